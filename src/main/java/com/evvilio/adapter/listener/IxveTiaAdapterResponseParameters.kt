package com.evvilio.adapter.listener

import android.os.Bundle

/**
 * What the adapter hands the SDK with each load: the ad unit, its parameters and the privacy flags.
 */
interface IxveTiaAdapterResponseParameters {
    fun getAdUnitId(): String?
    fun getServerParameters(): Bundle?
    fun getCustomParameters(): Bundle?
    fun getLocalExtraParameters(): Map<String, Any?>?
    fun getBidResponse(): String?
    fun getThirdPartyAdPlacementId(): String?
    fun hasUserConsent(): Boolean?
    fun isAgeRestrictedUser(): Boolean?
    fun isDoNotSell(): Boolean?
    fun getConsentString(): String?
    fun isTesting(): Boolean
}
