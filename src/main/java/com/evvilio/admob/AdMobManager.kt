/*
 * Each load call builds a Google Mobile Ads request for one tag and hands the result to a load
 * callback. InterstitialLoadCallback and RewardedLoadCallback get the manager itself, and
 * full-screen ads loaded through it are kept in the maps. Those maps link a load to its show:
 * showInterstitialAd and showRewardedAd look up the same key, and dismissal or a failed show
 * removes the entry. The banner, rewarded and native listeners send their events through one
 * ApiUtils instance. Banner events that belong to a session are queued rather than sent.
 */
package com.evvilio.admob

import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.evvilio.adapter.listener.IxveTiaAdapterError
import com.evvilio.adapter.listener.IxveTiaAdapterResponseParameters
import com.evvilio.ads.banner.IxveTiaAdViewAdapterListener
import com.evvilio.ads.interstitial.IxveTiaInterstitialAdapterListener
import com.evvilio.ads.native_.IxveTiaNativeAd
import com.evvilio.ads.native_.IxveTiaNativeAdAdapterListener
import com.evvilio.ads.reward.IxveTiaReward
import com.evvilio.ads.reward.IxveTiaRewardedAdapterListener
import com.evvilio.banner.BannerEventContext
import com.evvilio.banner.BannerEventQueue
import com.evvilio.network.AdData
import com.evvilio.network.ApiUtils
import com.evvilio.network.DataItem
import com.evvilio.tapmindsads.IxveTiaAdFormat
import java.util.concurrent.ConcurrentHashMap

/**
 * Loads one Google Mobile Ads tag at a time for the SDK and reports what each ad does to the
 * backend. Full-screen ads are kept under their parameters' hash code until shown.
 */
class AdMobManager private constructor() {
    /**
     * Used by this class and its inner classes for logging. NativeAdListener is nested, not inner,
     * and so writes the same text as a literal.
     */
    val TAG = "IxveTiaAdMob"
    /**
     * Shared by every report. InterstitialLoadCallback reaches it through its manager, and
     * NativeAdListener through getInstance().
     */
    val apiUtils = ApiUtils()

    var adViewListener: AdViewListener? = null
    var loadedNativeAd: NativeAd? = null
    /**
     * The key is the loading parameters' hashCode(). Two parameter objects with equal hash codes
     * share one slot, and a later load replaces the earlier ad. A ConcurrentHashMap takes neither
     * null keys nor null values.
     */
    val rewardedAds: MutableMap<Int, RewardedAd> = ConcurrentHashMap()
    /**
     * Kept under the same key as rewardedAds. RewardedAdListener.release removes both entries
     * together.
     */
    val rewardedAdListeners: MutableMap<Int, RewardedAdListener> = ConcurrentHashMap()
    /**
     * InterstitialLoadCallback writes here on load and removes the entry on load failure, on
     * dismissal and on a failed show.
     */
    val interstitialAds: MutableMap<Int, InterstitialAd> = ConcurrentHashMap()

    fun loadAdViewAd(
        adData: AdData,
        tag: DataItem,
        params: IxveTiaAdapterResponseParameters,
        format: IxveTiaAdFormat,
        context: Context,
        listener: IxveTiaAdViewAdapterListener,
        adapterName: String,
        sdkVersion: String,
        country: String,
        adPartner: String,
        adSizeWidth: Int,
        adSizeHeight: Int,
        eventContext: BannerEventContext?
    ) {
        Log.d(TAG, "Banner ${format.label} ${tag.adUnitId} ${adSizeWidth}x$adSizeHeight for ${params.getAdUnitId()}")
        val adView = AdView(context)
        // Google's AdSize takes width and height in density-independent pixels. The size is set
        // before loadAd, as the ad view needs.
        adView.setAdSize(AdSize(adSizeWidth, adSizeHeight))
        // A null ad unit id becomes an empty one, so the setter never gets null.
        adView.adUnitId = tag.adUnitId.orEmpty()
        // The listener gets the view and every value it needs for its reports. The load result,
        // and what follows it, arrive there rather than here.
        adView.adListener = AdViewLoadListener(
            adView, tag, this, format, listener, adData, adapterName, sdkVersion, country, adPartner, context, eventContext
        )
        // Returns at once; the result arrives on the listener set above.
        adView.loadAd(AdRequest.Builder().build())
    }

    fun loadNativeAd(
        adData: AdData,
        tag: DataItem,
        params: IxveTiaAdapterResponseParameters,
        context: Context,
        listener: IxveTiaNativeAdAdapterListener,
        adapterName: String,
        sdkVersion: String,
        country: String,
        adPartner: String
    ) {
        // The load start time is taken here, before the request. Ids turn into strings with
        // toString(), so a null id becomes "null".
        val nativeListener = NativeAdLoadListener(
            this, params, context, listener, adData, adapterName, sdkVersion, country, adPartner, tag,
            System.currentTimeMillis(), adData.placementId.toString(), tag.adapterId.toString(), tag.partner.toString()
        )
        // One listener object serves as both the native-ad callback and the ad listener. It
        // therefore gets the loaded ad as well as the failure, impression and click events.
        AdLoader.Builder(context, tag.adUnitId.orEmpty())
            .forNativeAd(nativeListener)
            .withAdListener(nativeListener)
            .build()
            .loadAd(AdRequest.Builder().build())
    }

    fun loadRewardedAd(
        adData: AdData,
        tag: DataItem,
        params: IxveTiaAdapterResponseParameters,
        context: Context,
        listener: IxveTiaRewardedAdapterListener,
        adapterName: String,
        sdkVersion: String,
        country: String,
        adPartner: String
    ) {
        // The load result goes to RewardedLoadCallback, which gets this manager and the
        // parameters.
        RewardedAd.load(
            context, tag.adUnitId.orEmpty(), AdRequest.Builder().build(),
            RewardedLoadCallback(params, this, adData, tag, adapterName, sdkVersion, country, adPartner, listener)
        )
    }

    fun showRewardedAd(params: IxveTiaAdapterResponseParameters, activity: Activity, listener: IxveTiaRewardedAdapterListener) {
        // A missing ad ends the call with code -1, and nothing is shown.
        val ad = rewardedAds[params.hashCode()]
            ?: return listener.onRewardedAdDisplayFailed(IxveTiaAdapterError(-1, "No rewarded ad loaded"))
        // Google's reward is handed on as an IxveTiaReward, with its type as the label.
        ad.show(activity) { item ->
            listener.onUserRewarded(object : IxveTiaReward {
                override val amount = item.amount
                override val label: String? = item.type
            })
        }
    }

    fun loadInterstitialAd(
        adData: AdData,
        tag: DataItem,
        params: IxveTiaAdapterResponseParameters,
        context: Context,
        listener: IxveTiaInterstitialAdapterListener,
        adapterName: String,
        sdkVersion: String,
        country: String,
        adPartner: String
    ) {
        InterstitialAd.load(
            context, tag.adUnitId.orEmpty(), AdRequest.Builder().build(),
            InterstitialLoadCallback(params, this, adData, tag, adapterName, sdkVersion, country, adPartner, listener)
        )
    }

    fun showInterstitialAd(params: IxveTiaAdapterResponseParameters, activity: Activity, listener: IxveTiaInterstitialAdapterListener) {
        // The ad stays in the map while it is shown. Only the callback set by
        // InterstitialLoadCallback removes it.
        val ad = interstitialAds[params.hashCode()]
            ?: return listener.onInterstitialAdDisplayFailed(IxveTiaAdapterError(-1, "No interstitial ad loaded"))
        // Displayed, clicked, hidden and failed-to-show events arrive through that callback, not
        // here.
        ad.show(activity)
    }

    /**
     * A banner event. Events of a banner session go through BannerEventQueue, in order with the
     * session's own events; the others are sent at once.
     */
    fun reportBannerEvent(
        context: Context,
        bannerEventContext: BannerEventContext?,
        appId: String,
        adapterId: String,
        placementId: String,
        event: String,
        message: String,
        partner: String,
        status: String,
        requestId: String?,
        versionId: String,
        responseId: String,
        adapterName: String,
        sdkVersion: String,
        valueMicros: Long,
        country: String,
        sizeId: String,
        adPartner: String
    ) {
        // Wrapping the call lets it be sent now or held in the queue. The ad type is always
        // "Banner", and a null requestId is sent as "null".
        val send = {
            apiUtils.callImpressionRequestAPI(
                appId, adapterId, placementId, "Banner", event, message, partner, status, requestId.toString(),
                versionId, responseId, adapterName, sdkVersion, valueMicros, country, sizeId, adPartner
            )
        }
        // Without a session context the event is sent at once, whatever the network state.
        if (bannerEventContext == null) {
            send()
        } else {
            // Each call stores the application context again, so the queue can check connectivity.
            // enqueue then either sends everything pending or holds the event until a later call
            // finds the device online.
            BannerEventQueue.init(context)
            BannerEventQueue.enqueue(send)
        }
    }

    /**
     * Takes over a loaded banner's callbacks: impression is the host's display, tap and overlay
     * are click, expand and collapse.
     */
    inner class AdViewListener(
        private val adFormat: IxveTiaAdFormat,
        private val listener: IxveTiaAdViewAdapterListener,
        private val adapterId: String,
        private val partner: String,
        private val adData: AdData,
        private val responseId: String?,
        private val adapterName: String,
        private val sdkVersion: String,
        private val country: String,
        private val sizeId: String,
        private val adPartner: String,
        private val context: Context,
        private val bannerEventContext: BannerEventContext?
    ) : AdListener() {
        /**
         * A Google impression counts as the host's display, and it is reported.
         */
        override fun onAdImpression() {
            Log.d(TAG, "${adFormat.label} impression, responseId=$responseId")
            listener.onAdViewAdDisplayed()
            report("onAdImpression")
        }

        /**
         * A click is forwarded and reported.
         */
        override fun onAdClicked() {
            listener.onAdViewAdClicked()
            report("onAdClicked")
        }

        /**
         * Opening and closing an overlay are forwarded as expand and collapse but not reported.
         */
        override fun onAdOpened() {
            listener.onAdViewAdExpanded()
        }

        override fun onAdClosed() {
            listener.onAdViewAdCollapsed()
        }

        /**
         * Every report here has status "SUCCESS", an empty message and a value of 0. A null
         * responseId is sent as "null".
         */
        private fun report(event: String) {
            reportBannerEvent(
                context, bannerEventContext, adData.appId.toString(), adapterId, adData.placementId.toString(),
                event, "", partner, "SUCCESS", adData.requestId, adData.versionId.toString(), responseId.toString(),
                adapterName, sdkVersion, 0L, country, sizeId, adPartner
            )
        }
    }

    /**
     * A shown rewarded ad's callbacks. Its ad and this listener are dropped once it is dismissed
     * or fails to show.
     */
    inner class RewardedAdListener(
        private val listener: IxveTiaRewardedAdapterListener,
        private val adData: AdData,
        private val adapterId: String,
        private val partner: String,
        private val responseId: String?,
        private val adapterName: String,
        private val sdkVersion: String,
        private val country: String,
        private val sizeId: String,
        private val adPartner: String,
        private val key: Int
    ) : FullScreenContentCallback() {
        /**
         * Display is forwarded to the host but not reported.
         */
        override fun onAdShowedFullScreenContent() {
            listener.onRewardedAdDisplayed()
        }

        /**
         * The impression is reported but not forwarded to the host.
         */
        override fun onAdImpression() {
            report("onAdImpression", "")
        }

        override fun onAdClicked() {
            listener.onRewardedAdClicked()
            report("onAdClicked", "")
        }

        /**
         * The entries are released before the host is told. So a show call made from inside
         * onRewardedAdHidden finds no ad, and the spent ad is not shown again.
         */
        override fun onAdDismissedFullScreenContent() {
            release()
            listener.onRewardedAdHidden()
        }

        /**
         * Releases the ad, reports the failure with Google's message, then passes Google's code
         * and message to the host.
         */
        override fun onAdFailedToShowFullScreenContent(error: AdError) {
            release()
            report("onAdFailedToShowFullScreenContent", error.message)
            listener.onRewardedAdDisplayFailed(IxveTiaAdapterError(error.code, error.message))
        }

        /**
         * Removes both the ad and this listener from their maps under the same key.
         */
        private fun release() {
            rewardedAds.remove(key)
            rewardedAdListeners.remove(key)
        }

        /**
         * The status is "SUCCESS" even for a failed show; the event name tells the cases apart.
         */
        private fun report(event: String, message: String) {
            apiUtils.callImpressionRequestAPI(
                adData.appId.toString(), adapterId, adData.placementId.toString(), "Rewarded", event, message, partner,
                "SUCCESS", adData.requestId.toString(), adData.versionId.toString(), responseId.toString(),
                adapterName, sdkVersion, 0L, country, sizeId, adPartner
            )
        }
    }

    /**
     * Hands a loaded native ad's assets to the SDK's listener and reports its impressions and
     * clicks.
     */
    open class NativeAdListener(
        private val parameters: IxveTiaAdapterResponseParameters,
        private val context: Context,
        private val listener: IxveTiaNativeAdAdapterListener,
        private val adData: AdData,
        private val placementId: String,
        private val adapterId: String,
        private val partner: String,
        private val adapterName: String,
        private val sdkVersion: String,
        private val country: String,
        private val adSize: String,
        private val adPartner: String
    ) : AdListener(), NativeAd.OnNativeAdLoadedListener {
        /**
         * Stays null until onNativeAdLoaded, so any earlier report sends "null".
         */
        private var responseId: String? = null

        /**
         * Google's error code and message go to the listener unchanged.
         */
        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            listener.onNativeAdLoadFailed(IxveTiaAdapterError(loadAdError.code, loadAdError.message))
        }

        override fun onNativeAdLoaded(nativeAd: NativeAd) {
            Log.d("IxveTiaAdMob", "Native ${parameters.getAdUnitId()} loaded for ${context.packageName}")
            // Captured before the listener is told, so the impression and click reports that
            // follow carry it.
            responseId = nativeAd.responseInfo?.responseId
            // Only the first image becomes mainImage. The media, ad-choices and icon views stay
            // null, and the extras are null.
            listener.onNativeAdLoaded(
                IxveTiaNativeAd(
                    title = nativeAd.headline,
                    advertiser = nativeAd.advertiser,
                    body = nativeAd.body,
                    callToAction = nativeAd.callToAction,
                    icon = nativeAd.icon?.let { IxveTiaNativeAd.Image(it.uri, it.drawable) },
                    mainImage = nativeAd.images.firstOrNull()?.let { IxveTiaNativeAd.Image(it.uri, it.drawable) },
                    starRating = nativeAd.starRating
                ),
                null
            )
        }

        /**
         * Display is forwarded with null extras and also reported.
         */
        override fun onAdImpression() {
            listener.onNativeAdDisplayed(null)
            report("onAdImpression")
        }

        override fun onAdClicked() {
            listener.onNativeAdClicked()
            report("onAdClicked")
        }

        /**
         * The ad type is always "Native". The placement id comes from the constructor, not from
         * adData.
         */
        private fun report(event: String) {
            getInstance().apiUtils.callImpressionRequestAPI(
                adData.appId.toString(), adapterId, placementId, "Native", event, "", partner, "SUCCESS",
                adData.requestId.toString(), adData.versionId.toString(), responseId.toString(), adapterName,
                sdkVersion, 0L, country, adSize, adPartner
            )
        }
    }

    companion object {
        /**
         * The constructor is private, so this lazily built instance is the only one, and the
         * callbacks reach it through getInstance().
         */
        private val INSTANCE by lazy { AdMobManager() }

        @JvmStatic
        fun getInstance(): AdMobManager = INSTANCE
    }
}
