/*
 * Runs every load request through two private helpers. bid turns the stored request payload into
 * one backend bid on the main thread, and waterfall walks that bid's tags through AdMobManager one
 * load at a time. Each full-screen or native load gives AdMobManager a delegating listener. The
 * listener passes every callback on to the caller's listener except a load failure, which moves on
 * to the next tag. The show calls skip the backend and pick up the ad that AdMobManager stored for
 * the same parameters object. No state is shared between calls except the scope and what the
 * holders keep.
 */
package com.evvilio.adapter

import android.app.Activity
import android.content.Context
import android.view.View
import com.evvilio.adapter.listener.IxveTiaAdapterError
import com.evvilio.adapter.listener.IxveTiaAdapterResponseParameters
import com.evvilio.admob.AdMobManager
import com.evvilio.ads.banner.IxveTiaAdViewAdapterListener
import com.evvilio.ads.interstitial.IxveTiaInterstitialAdapterListener
import com.evvilio.ads.native_.IxveTiaNativeAdAdapterListener
import com.evvilio.ads.reward.IxveTiaRewardedAdapterListener
import com.evvilio.banner.BannerSessionManager
import com.evvilio.network.AdData
import com.evvilio.network.AdRequest
import com.evvilio.network.AdRequestPayload
import com.evvilio.network.AdRequestPayloadHolder
import com.evvilio.network.BidConfigHolder
import com.evvilio.network.DataItem
import com.evvilio.network.IxveTiaRestAdapterImpl
import com.evvilio.network.byPriority
import com.evvilio.tapmindsads.IxveTiaAdFormat
import com.evvilio.tapmindsads.IxveTiaLog
import com.evvilio.tapmindsads.UTCTimeUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The SDK's entry point for mediation adapters: each load asks the backend for a bid with the
 * payload the adapter stored, then loads the bid's tags through Google Mobile Ads in priority
 * order. Banners go to BannerSessionManager, whose sessions refresh on their own.
 */
class EvviLioMediationAdapter private constructor() {
    /**
     * Every bid coroutine runs on Dispatchers.Main, so onFailed, onBid and every load call start
     * on the main thread. With SupervisorJob, one failed coroutine does not cancel the other bids
     * in this scope. The scope lives as long as the singleton.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Passes the view, even a null one, to BannerSessionManager. BannerSessionManager owns every
     * banner session, so the banner's lifetime is ended there.
     */
    fun destroyBannerSessionForView(view: View?) {
        BannerSessionManager.destroySessionForView(view)
    }

    /**
     * Banners get no waterfall here. The whole sorted tag list, the bid and the payload's fields,
     * size and route tag included, go to BannerSessionManager. It walks the tags and reports to
     * the listener itself, and only a failed bid comes back through onAdViewAdLoadFailed.
     */
    fun loadAdViewAd(
        params: IxveTiaAdapterResponseParameters,
        format: IxveTiaAdFormat,
        activity: Activity,
        listener: IxveTiaAdViewAdapterListener
    ) {
        bid(listener::onAdViewAdLoadFailed) { payload, adData ->
            BannerSessionManager.createAndLoad(
                params, format, activity, listener, adData.tags.byPriority(), adData,
                payload.appLovinSdkVersion, payload.adapterVersion, payload.country, payload.mediationSdkTag,
                payload.width, payload.height, payload.routeTag
            )
        }
    }

    /** Loads a native ad from the bid's tags, starting at the tag with index [fromIndex]. */
    fun loadNativeAd(
        params: IxveTiaAdapterResponseParameters,
        context: Context,
        fromIndex: Int,
        listener: IxveTiaNativeAdAdapterListener
    ) {
        // drop(fromIndex) skips tags that were already tried. With three tags and fromIndex 1,
        // only the second and third are loaded. If fromIndex is the tag count or more, the list is
        // empty and the caller gets the default "No fill from all networks" error at once.
        // fromIndex must not be negative, because drop rejects negative counts.
        bid(listener::onNativeAdLoadFailed) { payload, adData ->
            waterfall(adData.tags.byPriority().drop(fromIndex), listener::onNativeAdLoadFailed) { tag, next ->
                AdMobManager.getInstance().loadNativeAd(
                    adData, tag, params, context,
                    object : IxveTiaNativeAdAdapterListener by listener {
                        // The caller sees only the last tag's failure. Any earlier failure just
                        // starts the next attempt, and every other callback reaches the caller's
                        // listener through delegation.
                        override fun onNativeAdLoadFailed(error: IxveTiaAdapterError) = next(error)
                    },
                    payload.appLovinSdkVersion, payload.adapterVersion, payload.country, payload.mediationSdkTag
                )
            }
        }
    }

    /**
     * Tries every tag from the first. The ad that loads is kept by AdMobManager under
     * params.hashCode(), for showInterstitialAd.
     */
    fun loadInterstitialAd(
        params: IxveTiaAdapterResponseParameters,
        activity: Activity,
        listener: IxveTiaInterstitialAdapterListener
    ) {
        bid(listener::onInterstitialAdLoadFailed) { payload, adData ->
            waterfall(adData.tags.byPriority(), listener::onInterstitialAdLoadFailed) { tag, next ->
                AdMobManager.getInstance().loadInterstitialAd(
                    adData, tag, params, activity,
                    object : IxveTiaInterstitialAdapterListener by listener {
                        // This listener's failure callback takes a nullable error, but waterfall
                        // needs a non-null one. A null error is replaced by code 204 with no
                        // message.
                        override fun onInterstitialAdLoadFailed(error: IxveTiaAdapterError?) =
                            next(error ?: IxveTiaAdapterError(204, null))
                    },
                    payload.appLovinSdkVersion, payload.adapterVersion, payload.country, payload.mediationSdkTag
                )
            }
        }
    }

    /**
     * Needs the same parameters object, or one with the same hash code, that loaded the ad.
     * Otherwise AdMobManager reports a display failure with code -1.
     */
    fun showInterstitialAd(
        params: IxveTiaAdapterResponseParameters,
        activity: Activity,
        listener: IxveTiaInterstitialAdapterListener
    ) {
        AdMobManager.getInstance().showInterstitialAd(params, activity, listener)
    }

    /**
     * Same bid-then-waterfall path as interstitials. The loaded ad is handled through
     * RewardedLoadCallback in AdMobManager.
     */
    fun loadRewardedAd(
        params: IxveTiaAdapterResponseParameters,
        activity: Activity,
        listener: IxveTiaRewardedAdapterListener
    ) {
        bid(listener::onRewardedAdLoadFailed) { payload, adData ->
            waterfall(adData.tags.byPriority(), listener::onRewardedAdLoadFailed) { tag, next ->
                AdMobManager.getInstance().loadRewardedAd(
                    adData, tag, params, activity,
                    object : IxveTiaRewardedAdapterListener by listener {
                        override fun onRewardedAdLoadFailed(error: IxveTiaAdapterError) = next(error)
                    },
                    payload.appLovinSdkVersion, payload.adapterVersion, payload.country, payload.mediationSdkTag
                )
            }
        }
    }

    /**
     * Like showInterstitialAd, this finds the ad by params.hashCode(). The reward reaches the
     * listener through onUserRewarded.
     */
    fun showRewardedAd(
        params: IxveTiaAdapterResponseParameters,
        activity: Activity,
        listener: IxveTiaRewardedAdapterListener
    ) {
        AdMobManager.getInstance().showRewardedAd(params, activity, listener)
    }

    /**
     * Asks the backend for a bid with the stored payload, on the main thread. A missing payload,
     * a failed call or a bid without tags goes to [onFailed].
     */
    private fun bid(onFailed: (IxveTiaAdapterError) -> Unit, onBid: (AdRequestPayload, AdData) -> Unit) {
        // The payload is read once, before the coroutine starts. If it is missing, onFailed runs
        // synchronously on the caller's thread and no request is made.
        val payload = AdRequestPayloadHolder.payload
            ?: return onFailed(IxveTiaAdapterError(204, "No ad request payload"))
        // Everything after this point runs later, on the main thread. So for any loaded payload, a
        // load call returns before its result arrives.
        scope.launch {
            val adData = try {
                val response = IxveTiaRestAdapterImpl.bidRequest(
                    AdRequest(payload, SDK_VERSION, UTCTimeUtils.getUtcTimeString())
                )
                // The body is used only for a successful response. Any other status, or a
                // successful response with a null body, fails with the status code, for example
                // "Bid failed: HTTP 500".
                response.body().takeIf { response.isSuccessful }
                    ?: return@launch onFailed(IxveTiaAdapterError(204, "Bid failed: HTTP ${response.code()}"))
            } catch (e: Exception) {
                // Every exception from the call becomes a 204 error carrying its message. That
                // message reads "null" when the exception has none.
                return@launch onFailed(IxveTiaAdapterError(204, "Bid failed: ${e.message}"))
            }
            // The config holder is updated before the tag check, so a bid with no tags still
            // replaces the stored config.
            BidConfigHolder.update(adData)
            IxveTiaLog.i(TAG, "${payload.adType} bid ${adData.requestId}: ${adData.tags?.size ?: 0} tags")
            // A null and an empty tag list both fail here. This is why onBid can use adData.tags
            // without a null check.
            if (adData.tags.isNullOrEmpty()) {
                onFailed(IxveTiaAdapterError(204, "No tags in bid"))
            } else {
                onBid(payload, adData)
            }
        }
    }

    /** Tries the tags one after another until one loads; the last failure ends it. */
    private fun waterfall(
        tags: List<DataItem>,
        onFailed: (IxveTiaAdapterError) -> Unit,
        load: (DataItem, (IxveTiaAdapterError) -> Unit) -> Unit
    ) {
        // Each failure calls attempt with the next index and that failure. With tags A and B: A
        // fails with eA, which gives attempt(1, eA); B fails with eB, which gives attempt(2, eB);
        // then onFailed(eB) runs.
        fun attempt(index: Int, error: IxveTiaAdapterError) {
            if (index >= tags.size) onFailed(error) else load(tags[index]) { attempt(index + 1, it) }
        }
        // This starting error reaches onFailed only when the tag list is empty.
        attempt(0, IxveTiaAdapterError(204, "No fill from all networks"))
    }

    companion object {
        /**
         * Sent with every bid request as the SDK's version.
         */
        const val SDK_VERSION = "1.0.0"
        private const val TAG = "EvviLioMediationAdapter"
        /**
         * The constructor is private, so this lazily built, synchronized instance is the only one.
         */
        private val INSTANCE by lazy { EvviLioMediationAdapter() }

        /**
         * Lets Java callers reach the instance as a static method.
         */
        @JvmStatic
        fun getInstance(): EvviLioMediationAdapter = INSTANCE
    }
}
