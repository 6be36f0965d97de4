package com.evvilio.network

/**
 * The reporting switch from the latest bid response. Reporting stays on until a bid turns it off.
 */
object BidConfigHolder {
    @Volatile
    private var impressionReportingEnabled = true

    fun update(adData: AdData) {
        impressionReportingEnabled = adData.impressionReporting ?: true
    }

    fun isImpressionReportingEnabled(): Boolean = impressionReportingEnabled
}
