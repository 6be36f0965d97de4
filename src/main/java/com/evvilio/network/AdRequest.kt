package com.evvilio.network

/**
 * The bid request body: the adapter's payload, this SDK's version and the time it is sent.
 */
data class AdRequest(
    val payload: AdRequestPayload,
    val sdkVersion: String,
    val requestTime: String
)
