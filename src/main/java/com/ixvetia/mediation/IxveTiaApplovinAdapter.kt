/*
 * Connects AppLovin MAX mediation calls to IxveTia ad loaders for banner, interstitial, rewarded
 * and native formats. Initialization runs on the main thread and uses a shared SDK state so that
 * only one caller performs setup. Each load call first records a tracking event, then builds a
 * loader for that format and starts it. Interstitial and rewarded loaders are stored by ad unit
 * id, so a show call finds only a loader that an earlier load stored under the same id. The banner
 * uses a single replaceable field, and the native format uses a shared instance on the loader's
 * companion.
 */
package com.ixvetia.mediation

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.MaxAdViewAdapter
import com.applovin.mediation.adapter.MaxAdapter
import com.applovin.mediation.adapter.MaxInterstitialAdapter
import com.applovin.mediation.adapter.MaxRewardedAdapter
import com.applovin.mediation.adapter.MaxSignalProvider
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener
import com.applovin.mediation.adapter.listeners.MaxAppOpenAdapterListener
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener
import com.applovin.mediation.adapter.listeners.MaxSignalCollectionListener
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.mediation.adapter.parameters.MaxAdapterSignalCollectionParameters
import com.applovin.mediation.adapters.MediationAdapterBase
import com.applovin.sdk.AppLovinSdk
import com.ixvetia.applovinobf.AdViewListenerAdapter
import com.ixvetia.applovinobf.AppLovinUtils
import com.ixvetia.applovinobf.trackBlockedBeforeBid
import com.ixvetia.applovinobf.trackLoadStarted
import com.evvilio.adapter.EvviLioMediationAdapter
import com.evvilio.network.ApiUtils
import com.evvilio.tapmindsads.SDKState
import com.evvilio.tapmindsads.IxveTiaSdkStateManager

/**
 * Serves the interstitial, rewarded and ad view formats and signal collection for MAX, using the
 * SDK instance passed to the base class.
 */
class IxveTiaApplovinAdapter(appLovinSdk: AppLovinSdk) :
    MediationAdapterBase(
    appLovinSdk
),
    MaxInterstitialAdapter,
    MaxRewardedAdapter,
    MaxAdViewAdapter,
    MaxSignalProvider {
    /**
     * Holds at most one banner loader at a time; each new banner load and onDestroy destroy the
     * previous one.
     */
    private var bannerLoader: AppLovinBannerCustomEventLoader? = null
    private val TAG = "IxveTiaAdapter"
    private val adapterName = "IxveTiaAdapterApplovin"
    private val apiUtils = ApiUtils()

    /**
     * Keyed by ad unit id; loading the same id again overwrites the entry, so a later show uses
     * the newest loader.
     */
    private val interstitialLoaders = mutableMapOf<String, AppLovinInterstitialCustomEventLoader>()
    private val rewardedLoaders = mutableMapOf<String, AppLovinRewardedCustomEventLoader>()
    override fun getAdapterVersion(): String {
        return "1.0.0"
    }

    override fun getSdkVersion(): String {
        return EvviLioMediationAdapter.SDK_VERSION
    }

    override fun initialize(
        parameters: MaxAdapterInitializationParameters,
        activity: Activity,
        callback: MaxAdapter.OnCompletionListener?
    ) {
        // Off the main thread, the call posts itself to the main looper and returns at once, so
        // the callback fires only from the reposted run. Before returning, it also reports an
        // error code with the app's package name.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler(Looper.getMainLooper()).post {
                initialize(parameters,activity,callback)
            }
            apiUtils.callErrorAPI("CFG-015",AppLovinUtils.getAppInfo(activity).packageName,"3.0.0")
            return
        }

        // The atomic compare-and-set lets exactly one caller move the state from UNINITIALIZED to
        // INITIALIZING and continue with setup. Every other caller takes the branch below and
        // returns without repeating setup.
        if (!IxveTiaSdkStateManager.sdkState.compareAndSet(
                SDKState.UNINITIALIZED,
                SDKState.INITIALIZING
            )
        ) {
            when (val state = IxveTiaSdkStateManager.sdkState.get()) {
                // A call that arrives while another is still INITIALIZING is reported as a
                // success, even though ready() has not run yet.
                SDKState.READY, SDKState.INITIALIZING -> {
                    callback?.onCompletion(
                        MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS,
                        null
                    )
                }

                else -> {
                    // Any other state is reported as a failure, with the state's name placed in
                    // the message.
                    callback?.onCompletion(
                        MaxAdapter.InitializationStatus.INITIALIZED_FAILURE,
                        "SDK state: $state"
                    )
                }
            }
            return
        }
        // Checks by reflection that both classes can be loaded. Class.forName throws when a class
        // is absent, and runCatching turns that into a failure, so missingClasses lists every
        // absent name.
        val requiredClasses = listOf(
            "com.evvilio.adapter.EvviLioMediationAdapter",
            "com.evvilio.admob.AdMobManager"

        )
        val missingClasses = requiredClasses.filter {
            runCatching { Class.forName(it) }.isFailure
        }
        if (missingClasses.isNotEmpty()) {
            // The shared state is killed before the failure callback, so the callback never
            // reports success once classes are missing.
            IxveTiaSdkStateManager.kill()
            callback?.onCompletion(
                MaxAdapter.InitializationStatus.INITIALIZED_FAILURE,
                "IxveTia classes missing"
            )
            apiUtils.callErrorAPI("CFG-014",AppLovinUtils.getAppInfo(activity).packageName,"3.0.0")
            return
        }
        try {

            // If ready() throws, the catch below kills the state and reports the exception
            // message, or a fixed text when the message is null.
            IxveTiaSdkStateManager.ready()

            callback?.onCompletion(
                MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS,
                null
            )
        } catch (e: Exception) {
            IxveTiaSdkStateManager.kill()
            callback?.onCompletion(
                MaxAdapter.InitializationStatus.INITIALIZED_FAILURE,
                e.message ?: "Initialization failed"
            )

        }

    }



    override fun loadAdViewAd(
        maxAdapterResponseParameters: MaxAdapterResponseParameters,
        maxAdFormat: MaxAdFormat,
        activity: Activity,
        maxAdViewAdapterListener: MaxAdViewAdapterListener
    ) {

        // Tracking is wrapped so that any Throwable from it is only logged, and the banner load
        // still goes ahead.
        try {

            trackLoadStarted(
                activity,
                "Banner",
                maxAdapterResponseParameters.adUnitId,
                maxAdapterResponseParameters.customParameters,
                adapterName
            )

        }catch (t:Throwable) {
            Log.e(TAG, adapterName + " trackLoadStarted Banner failed", t)
        }

        // The previous banner loader is destroyed before a new one is built, which leaves only one
        // live banner loader per adapter.
        bannerLoader?.destroy()

        bannerLoader = AppLovinBannerCustomEventLoader(
            maxAdapterResponseParameters,
            maxAdFormat,
            activity,
            AdViewListenerAdapter(maxAdViewAdapterListener)
        )

        bannerLoader?.loadAd()
    }


    override fun loadInterstitialAd(
        maxAdapterResponseParameters: MaxAdapterResponseParameters?,
        activity: Activity?,
        maxInterstitialAdapterListener: MaxInterstitialAdapterListener
    ) {

        try {
            // Unlike the banner and native paths, interstitial tracking passes null in place of
            // the ad unit id.
            trackLoadStarted(
                activity,"Interstitial", null,
                maxAdapterResponseParameters?.customParameters,
                adapterName)

        }catch (t:  Throwable) {
            Log.e(TAG, adapterName + " trackLoadStarted Interstitial failed", t)
        }

        val adUnitId = maxAdapterResponseParameters?.adUnitId
        // With no ad unit id, nothing is loaded and the MAX listener is not called here; only the
        // blocked event is tracked.
        if (adUnitId == null) {
            try {
                trackBlockedBeforeBid(activity,"Interstitial",
                    null,
                    null,
                    adapterName,"adUnitId missing")

            }catch (t: Throwable) {

                Log.e(TAG, adapterName + " trackBlockedBeforeBid Interstitial failed", t)
            }
            return
        }

        val loader = AppLovinInterstitialCustomEventLoader(
            maxAdapterResponseParameters = maxAdapterResponseParameters,
            context = activity,
            listener = maxInterstitialAdapterListener
        )

        // The loader is stored before loadAd starts, so a show call for this id can find it from
        // then on.
        interstitialLoaders[adUnitId] = loader
        loader.loadAd()
    }

    override fun loadNativeAd(
        maxAdapterResponseParameters: MaxAdapterResponseParameters?,
        activity: Activity?,
        maxNativeAdapterListener: MaxNativeAdAdapterListener?
    ) {

        try {
            trackLoadStarted(
                activity,"Native",
                maxAdapterResponseParameters?.adUnitId,
                maxAdapterResponseParameters?.customParameters,
                adapterName)
        }catch (t: Throwable) {

            Log.e(TAG, adapterName + " trackLoadStarted Native failed", t)
        }


        // The native loader is a shared singleton created under a lock, with a double check. It is
        // reused only by a call with the parameters, activity and listener it was built with; any
        // other call builds a new loader, which becomes the shared one.
        val builtForThisCall = { shared: AppLovinNativeCustomEventLoader ->
            shared.maxAdapterResponseParameters === maxAdapterResponseParameters && shared.context === activity &&
                shared.maxListener === maxNativeAdapterListener
        }
        val loader = AppLovinNativeCustomEventLoader.INSTANCE?.takeIf(builtForThisCall)
            ?: synchronized(AppLovinNativeCustomEventLoader) {
                AppLovinNativeCustomEventLoader.INSTANCE?.takeIf(builtForThisCall)
                    ?: AppLovinNativeCustomEventLoader(
                        maxAdapterResponseParameters = maxAdapterResponseParameters,
                        context = activity,
                        maxListener = maxNativeAdapterListener
                    ).also {
                        AppLovinNativeCustomEventLoader.INSTANCE = it
                    }
            }


        // loadAd runs outside the lock. A repeated call with the same parameters, activity and
        // listener therefore calls loadAd again on the reused loader.
        loader.loadAd()
    }

    override fun loadRewardedAd(
        maxAdapterResponseParameters: MaxAdapterResponseParameters?,
        activity: Activity?,
        maxRewardedAdapterListener: MaxRewardedAdapterListener?
    ) {

        try {
            trackLoadStarted(
                activity,"Rewarded",
                null,
                maxAdapterResponseParameters?.customParameters,
                adapterName)
        }catch (t: Throwable) {

            Log.e(TAG, adapterName + " trackLoadStarted Rewarded failed", t)
        }

        val adUnitId = maxAdapterResponseParameters?.adUnitId
        // A null ad unit id ends the request after tracking, the same way as on the interstitial
        // path.
        if (adUnitId == null) {
            try {
                trackBlockedBeforeBid(activity,"Rewarded",
                    null,
                    null,
                    adapterName, "adUnitId missing")
            }catch (t: Throwable) {

                Log.e(TAG, adapterName + " trackBlockedBeforeBid Rewarded failed", t)
            }

            return
        }

        val loader = AppLovinRewardedCustomEventLoader(
            maxAdapterResponseParameters = maxAdapterResponseParameters,
            context = activity,
            listener = maxRewardedAdapterListener!!
        )

        // Stored by ad unit id, and the stored loader is what showRewardedAd later looks up.
        rewardedLoaders[adUnitId] = loader
        loader.loadAd()
    }

    override fun onDestroy() {
        // Destroying and clearing the field means the next loadAdViewAd has no previous loader to
        // destroy.
        bannerLoader?.destroy()
        bannerLoader = null
    }

    override fun collectSignal(
        parameters: MaxAdapterSignalCollectionParameters?,
        activity: Activity?,
        callback: MaxSignalCollectionListener?
    ) {

    }

    override fun loadAppOpenAd(
        maxAdapterResponseParameters: MaxAdapterResponseParameters,
        activity: Activity?,
        maxAppOpenAdapterListener: MaxAppOpenAdapterListener
    ) {
    }

    override fun showAppOpenAd(
        maxAdapterResponseParameters: MaxAdapterResponseParameters,
        activity: Activity?,
        maxAppOpenAdapterListener: MaxAppOpenAdapterListener
    ) {
    }

    override fun showInterstitialAd(
        maxAdapterResponseParameters: MaxAdapterResponseParameters?,
        activity: Activity?,
        maxInterstitialAdapterListener:  MaxInterstitialAdapterListener?
    ) {
        // Show returns silently when the id or activity is null or no loader is stored. For
        // example, calling show for "unitA" before any interstitial load for "unitA" finds no map
        // entry and returns.
        val adUnitId = maxAdapterResponseParameters?.adUnitId
            ?: return
        if (activity == null) return

        val loader = interstitialLoaders[adUnitId] ?: return

        loader.showAd(activity)
    }

    override fun showRewardedAd(
        maxAdapterResponseParameters: MaxAdapterResponseParameters?,
        activity: Activity?,
        maxRewardedAdapterListener: MaxRewardedAdapterListener?
    ) {
        val adUnitId = maxAdapterResponseParameters?.adUnitId
            ?: return

        // The lookup uses the ad unit id from the show call's parameters, so it must match the id
        // given to loadRewardedAd.
        val loader = rewardedLoaders[adUnitId] ?: return

        loader.showAd(activity!!)
    }

}
