/*
 * Starts a MAX native ad request through the EvviLio mediation adapter, guarded by a main-looper
 * timeout that reports NO_FILL. loadAd tracks a block and stops when context is null; otherwise it
 * arms the timeout, builds an AdRequestPayload from app, placement and locale data, stores it in
 * AdRequestPayloadHolder and asks the adapter for a native ad through a forwarder wrapping this
 * loader. The volatile isAdResponseReceived flag decides whether the timeout still fires. Unlike
 * the banner flow, the payload has no width or height.
 */
package com.ixvetia.mediation

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.ixvetia.applovinobf.AppLovinNativeAdForwarder
import com.ixvetia.applovinobf.AppLovinUtils
import com.ixvetia.applovinobf.BlankResponseParameters
import com.ixvetia.applovinobf.trackBlockedBeforeBid
import com.ixvetia.applovinobf.trackTimeoutBeforeBid
import com.evvilio.adapter.EvviLioMediationAdapter
import com.evvilio.network.AdRequestPayload
import com.evvilio.network.AdRequestPayloadHolder
import com.evvilio.tapmindsads.AdapterActivityHolder
import java.util.Locale

/**
 * Loads a MAX native ad through the EvviLio adapter. Both the response parameters and the
 * listener may be null.
 */
class AppLovinNativeCustomEventLoader(
    val maxAdapterResponseParameters: MaxAdapterResponseParameters?,
    val context: Context?,
    val maxListener: MaxNativeAdAdapterListener?
) {

    /**
     * Used both as the name in tracking calls and as the payload's appLovinSdkVersion value.
     */
    private val adapterName = "AppLovinNativeCustomEventLoader"
    /**
     * Volatile so the timeout runnable on the main looper sees a write made on another thread;
     * once true, the timeout stays silent.
     */
    @JvmField
    @Volatile
    var isAdResponseReceived = false
    /**
     * Holds the pending timeout on the main looper.
     */
    @JvmField
    val timeoutHandler = Handler(Looper.getMainLooper())

    fun loadAd() {
        // Stays null when the response parameters are null, and that null then goes to both
        // tracking calls.
        var maxAdUnitId: String? = null
        val serverParameters = maxAdapterResponseParameters?.customParameters
        maxAdapterResponseParameters?.let {
            maxAdUnitId = it.adUnitId
        }
        // Checked before the timeout is armed, so a null context yields a tracked block and no
        // NO_FILL callback at all.
        if (context == null) {
            trackBlockedBeforeBid(
                null,
                "Native",
                maxAdUnitId,
                serverParameters,
                adapterName,
                "activity not found"
            )
            return
        }

        // Reset so a repeated loadAd on the same loader races a fresh timeout.
        isAdResponseReceived = false
        val timeOutValue = AdapterActivityHolder.timeoutMs
        val timeoutRunnable = Runnable {
            // Check-then-set keeps this runnable from reporting more than once or after a response
            // was recorded.
            if (!isAdResponseReceived) {
                isAdResponseReceived = true
                trackTimeoutBeforeBid(
                    context,
                    "Native",
                    maxAdUnitId,
                    serverParameters,
                    adapterName,
                    timeOutValue
                )
                // Ensure timeout callback is on Main Thread

                Handler(Looper.getMainLooper()).post {
                    // With a null listener the timeout is still tracked but no failure callback is
                    // made.
                    maxListener?.onNativeAdLoadFailed(MaxAdapterError.NO_FILL)
                }
            }
        }
        // For example, a timeOutValue of 3000 posts this check about 3 seconds after loadAd.
        timeoutHandler.postDelayed(timeoutRunnable, timeOutValue)

        val placementInfo = AppLovinUtils.getPlacementInfo(serverParameters, "")
        val appInfo = AppLovinUtils.getAppInfo(context)
        val country = Locale.getDefault().country
        // Payload storage and the adapter call share one posted task, so setPayload always
        // precedes loadNativeAd.
        Handler(Looper.getMainLooper()).post {
            AdRequestPayloadHolder.setPayload(
                AdRequestPayload(
                    appName =
                        appInfo.appName,
                    routeTag =
                        placementInfo.placementName.ifBlank { "" },
                    appVersion =
                        appInfo.versionName,
                    adType = "Native",
                    country = country,
                    packageName = appInfo.packageName,
                    appLovinSdkVersion = adapterName,
                    adapterVersion = "3.0.0",
                    appVersionCode = appInfo.versionCode,
                    mediationSdkTag = "AppLovin",
                    placementFlag = placementInfo.placementFlag,
                    isDebug =
                        appInfo.isDebuggable

                )
            )

            // The forwarder receives this loader, giving it access to the public
            // isAdResponseReceived field.
            EvviLioMediationAdapter.getInstance().loadNativeAd(
                BlankResponseParameters(),
                context,
                0,
                AppLovinNativeAdForwarder(this)
            )
        }
    }

    /**
     * A volatile nullable slot shared by all loaders of this class, starting as null.
     */
    companion object {
        @Volatile
        var INSTANCE: AppLovinNativeCustomEventLoader? = null

    }
}
