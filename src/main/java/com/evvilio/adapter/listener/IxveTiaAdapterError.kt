package com.evvilio.adapter.listener

/**
 * An error the SDK reports to the adapter: a numeric code and an optional message.
 */
class IxveTiaAdapterError(val errorCode: Int, val message: String?) {
    override fun toString(): String = "IxveTiaAdapterError(errorCode=$errorCode, message=$message)"
}
