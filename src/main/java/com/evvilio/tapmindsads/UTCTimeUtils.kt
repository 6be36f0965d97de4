/*
 * Gives the current instant as a "yyyy-MM-dd HH:mm:ss" UTC string for event bodies; a new
 * formatter on each call means threads share no formatter state.
 */
package com.evvilio.tapmindsads

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object UTCTimeUtils {
    /** The current time in UTC, for example "2026-12-16 18:40:05". */
    fun getUtcTimeString(): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(Date())
}
