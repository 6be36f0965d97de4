/*
 * Runs a MAX full-screen load in a fixed order. It reports and stops when there is no activity,
 * resets the response flag, arms the timeout on the main looper and registers the activity. Then,
 * in a later main-looper message, it stores the request payload and calls the subclass's load. The
 * timeout and a response race through isAdResponseReceived: whichever sets it first wins, so each
 * armed timeout reports only while the flag is still false.
 */
package com.ixvetia.mediation

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.ixvetia.applovinobf.AppLovinUtils
import com.ixvetia.applovinobf.trackBlockedBeforeBid
import com.ixvetia.applovinobf.trackTimeoutBeforeBid
import com.evvilio.network.AdRequestPayload
import com.evvilio.network.AdRequestPayloadHolder
import com.evvilio.tapmindsads.AdapterActivityHolder
import java.util.Locale

/**
 * Loads a MAX full-screen ad through the EvviLio adapter, as the banner and native loaders do:
 * the timeout from AdapterActivityHolder, the payload stored, then the adapter's load. If no
 * response arrives within the timeout, [onTimeout] reports NO_FILL once.
 */
abstract class FullscreenCustomEventLoader<L : Any>(
    val maxAdapterResponseParameters: MaxAdapterResponseParameters?,
    val context: Activity?,
    val maxListener: L,
    private val adType: String,
    private val adapterName: String
) {
    /**
     * Volatile, so a write from any thread is seen by the timeout check on the main looper.
     */
    @JvmField
    @Volatile
    var isAdResponseReceived = false
    /**
     * When the timeout fires after a response has set the flag, it does nothing.
     */
    @JvmField
    val timeoutHandler = Handler(Looper.getMainLooper())

    /**
     * Runs on the main looper at most once per armed timeout, to fail the load on the subclass's
     * MAX listener.
     */
    protected abstract fun onTimeout()

    /**
     * Called after this load's payload has been stored in AdRequestPayloadHolder.
     */
    protected abstract fun load(activity: Activity)

    abstract fun showAd(activity: Activity)

    fun loadAd() {
        val maxAdUnitId = maxAdapterResponseParameters?.adUnitId
        val serverParameters = maxAdapterResponseParameters?.customParameters
        // Without an activity, no timeout is armed, nothing is loaded and no listener callback
        // comes from here; only the block is reported, without a context.
        if (context == null) {
            trackBlockedBeforeBid(null, adType, maxAdUnitId, serverParameters, adapterName, "activity not found")
            return
        }
        // Reset before arming, so a flag left true by a previous load or timeout does not silence
        // this load's timeout.
        isAdResponseReceived = false
        val timeOutValue = AdapterActivityHolder.timeoutMs
        // The check and the set run together on the main looper, so once the flag is true a later
        // firing does nothing; the timeout is reported before onTimeout runs.
        timeoutHandler.postDelayed({
            if (!isAdResponseReceived) {
                isAdResponseReceived = true
                trackTimeoutBeforeBid(context, adType, maxAdUnitId, serverParameters, adapterName, timeOutValue)
                // onTimeout goes into a further main-looper message, so it runs after the timeout
                // report and after messages already queued.
                Handler(Looper.getMainLooper()).post { onTimeout() }
            }
        }, timeOutValue)
        AdapterActivityHolder.register(context)

        // Placement and app info are read before the post; only storing the payload and loading
        // wait for the main looper.
        val placementInfo = AppLovinUtils.getPlacementInfo(serverParameters, "")
        val appInfo = AppLovinUtils.getAppInfo(context)
        val country = Locale.getDefault().country
        // Storing the payload and calling load share one message, so no other main-looper message
        // can replace the payload before load is called.
        Handler(Looper.getMainLooper()).post {
            // Width and height keep their defaults of 0; appLovinSdkVersion is filled with the
            // adapter name, and adapterVersion is the fixed "3.0.0".
            AdRequestPayloadHolder.setPayload(
                AdRequestPayload(
                    appName = appInfo.appName,
                    routeTag = placementInfo.placementName,
                    appVersion = appInfo.versionName,
                    adType = adType,
                    country = country,
                    packageName = appInfo.packageName,
                    appLovinSdkVersion = adapterName,
                    adapterVersion = "3.0.0",
                    appVersionCode = appInfo.versionCode,
                    mediationSdkTag = "AppLovin",
                    placementFlag = placementInfo.placementFlag,
                    isDebug = appInfo.isDebuggable
                )
            )
            load(context)
        }
    }
}
