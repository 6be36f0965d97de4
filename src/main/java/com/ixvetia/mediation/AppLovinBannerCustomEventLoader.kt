/*
 * Starts a MAX banner request through the EvviLio mediation adapter and reports NO_FILL back to
 * MAX when a timeout wins. loadAd arms a main-looper timeout, registers the activity, builds an
 * AdRequestPayload from app, placement, locale and adaptive-size data, stores it in
 * AdRequestPayloadHolder, then asks the adapter for an ad view through a forwarder that wraps this
 * loader. The isAdResponseReceived flag is the shared state that decides whether the timeout still
 * reports anything. destroy ends the banner session tied to bannerContainer and drops any pending
 * timeout.
 */
package com.ixvetia.mediation

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.ixvetia.applovinobf.AdViewListenerForwarder
import com.ixvetia.applovinobf.AppLovinUtils
import com.ixvetia.applovinobf.EmptyResponseParameters
import com.ixvetia.applovinobf.trackBlockedBeforeBid
import com.ixvetia.applovinobf.trackTimeoutBeforeBid
import com.evvilio.adapter.EvviLioMediationAdapter
import com.evvilio.network.AdRequestPayload
import com.evvilio.network.AdRequestPayloadHolder
import com.evvilio.tapmindsads.AdapterActivityHolder
import com.evvilio.tapmindsads.IxveTiaAdFormat
import java.util.Locale

/**
 * Loads a MAX banner through the EvviLio adapter. If no response arrives within the timeout, it
 * reports NO_FILL to the MAX listener.
 */
class AppLovinBannerCustomEventLoader(
    val maxAdapterResponseParameters: MaxAdapterResponseParameters,
    val maxAdFormat: MaxAdFormat,
    val activity: Activity,
    val maxAdViewAdapterListener: MaxAdViewAdapterListener
) {

    private val TAG = "IxveTiaAdapter"
    private val adapterName = "AppLovinBannerCustomEventLoader"
    /**
     * Exposed as a plain JVM field; destroy hands it to destroyBannerSessionForView and then
     * clears it to null.
     */
    @JvmField
    var bannerContainer: View? = null
    /**
     * Volatile so a write made on one thread is seen by the timeout runnable on the main looper;
     * once true, a pending timeout reports nothing.
     */
    @JvmField
    @Volatile
    var isAdResponseReceived = false
    /**
     * Bound to the main looper, so the timeout runnable runs on the UI thread and one
     * removeCallbacksAndMessages call cancels it.
     */
    @JvmField
    val timeoutHandler = Handler(Looper.getMainLooper())


     fun destroy() {
         EvviLioMediationAdapter.getInstance().destroyBannerSessionForView(bannerContainer)
         bannerContainer = null
         // Passing null removes every callback and message on this handler, including the timeout
         // posted by loadAd, so no NO_FILL follows destroy.
         timeoutHandler.removeCallbacksAndMessages(null)
    }

    fun loadAd() {
        val serverParameters = maxAdapterResponseParameters.customParameters
        val maxAdUnitId = maxAdapterResponseParameters.adUnitId
        // Reset so a repeated loadAd on the same loader starts a fresh race against the new
        // timeout.
        isAdResponseReceived = false
        val timeoutMs = AdapterActivityHolder.timeoutMs
        // Single timeout for entire banner flow
        val timeoutRunnable = Runnable {
            // Checking and then setting the flag means this runnable reports at most once, and not
            // at all if a response was recorded first.
            if (!isAdResponseReceived) {
                isAdResponseReceived = true
                trackTimeoutBeforeBid(
                    activity,
                    "Banner",
                    maxAdUnitId,
                    serverParameters,
                    adapterName,
                    timeoutMs
                )
                // Ensure timeout callback is on Main Thread
                Handler(Looper.getMainLooper()).post {
                    maxAdViewAdapterListener.onAdViewAdLoadFailed(MaxAdapterError.NO_FILL)
                }
            }
        }

        // Armed before any other work; with timeoutMs of 5000, for example, NO_FILL is posted
        // about 5 seconds after loadAd unless the flag was set by then.
        timeoutHandler.postDelayed(
            timeoutRunnable,
            timeoutMs
        )

        if (activity == null) {
            trackBlockedBeforeBid(
                null,
                "Banner",
                maxAdUnitId,
                serverParameters,
                adapterName,
                "activity not found"
            )
            return

        }
        AdapterActivityHolder.register(activity)

        val placementInfo = AppLovinUtils.getPlacementInfo(serverParameters, "")
        val appInfo = AppLovinUtils.getAppInfo(activity)
        val country = Locale.getDefault().country
        // Width and height come from MAX's adaptive size for this activity and are sent in the
        // payload.
        val adSize = maxAdFormat.getAdaptiveSize(activity)
        val maxAdFormatString = maxAdFormat.label

        // Storing the payload and calling the adapter run as one posted task, so setPayload always
        // precedes loadAdViewAd, and loadAd returns before either runs.
        Handler(Looper.getMainLooper()).post {
            // ifBlank maps a placement name such as "  " to "", and adapterName is sent in the
            // appLovinSdkVersion slot next to a fixed adapter version.
            AdRequestPayloadHolder.setPayload(
                AdRequestPayload(
                    appName =
                        appInfo.appName,
                    routeTag =
                        placementInfo.placementName.ifBlank { "" },
                    appVersion =
                        appInfo.versionName,
                    adType = "Banner",
                    country = country,
                    packageName = appInfo.packageName,
                    appLovinSdkVersion = adapterName,
                    adapterVersion = "3.0.0",
                    appVersionCode = appInfo.versionCode,
                    mediationSdkTag = "AppLovin",
                    placementFlag = placementInfo.placementFlag,
                    width =
                        adSize.width,
                    height =
                        adSize.height,
                    isDebug =
                        appInfo.isDebuggable
                )
            )
            // The MAX format label must map to a IxveTiaAdFormat. Otherwise !! throws inside this
            // posted task.
            EvviLioMediationAdapter.getInstance().loadAdViewAd(
                EmptyResponseParameters(),
                IxveTiaAdFormat.formatFromString(maxAdFormatString)!!,
                activity,
                AdViewListenerForwarder(this)
            )
        }
    }
}
