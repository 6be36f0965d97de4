package com.evvilio.tapmindsads

object EvvilioSdkUtils {
    /** True for a string with at least one non-blank character. */
    fun isValidString(value: String?): Boolean = !value.isNullOrBlank()
}
