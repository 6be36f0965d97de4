package com.evvilio.network

/**
 * What the adapter tells the SDK about the app and the ad it wants, stored before each load.
 */
data class AdRequestPayload(
    val appName: String,
    val routeTag: String,
    val appVersion: String,
    val adType: String,
    val country: String,
    val packageName: String,
    val appLovinSdkVersion: String,
    val adapterVersion: String,
    val appVersionCode: String,
    val mediationSdkTag: String,
    val placementFlag: Int,
    val width: Int = 0,
    val height: Int = 0,
    val isDebug: Boolean
)

/**
 * Holds the payload of the latest load; the SDK reads it when it builds the bid request.
 */
object AdRequestPayloadHolder {
    @Volatile
    var payload: AdRequestPayload? = null
        private set

    fun setPayload(payload: AdRequestPayload) {
        this.payload = payload
    }
}
