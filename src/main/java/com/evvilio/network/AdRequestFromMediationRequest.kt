package com.evvilio.network

/**
 * An adRequestFromMediation event: what the mediation host asked for and how far it got.
 */
data class AdRequestFromMediationRequest(
    val adPartner: String,
    val adType: String,
    val adapterName: String,
    val packageName: String,
    val country: String,
    val errorMessage: String,
    val event: String,
    val placementName: String,
    val requestId: String,
    val versionId: String,
    val result: String,
    val sdkVersion: String,
    val time: String
)
