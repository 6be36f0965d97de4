/*
 * When a load succeeds, the ad is stored first. Then a revenue listener and a full-screen callback
 * are attached to it, onAdLoaded is reported and, last, the host is told. Later show events go
 * through that callback, which removes the stored ad once it is dismissed or fails to show. A
 * failed load clears the slot, reports the failure and tells the host with code 204. Every report
 * goes through the manager's ApiUtils with the ad type "Interstitial".
 */
package com.evvilio.admob

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.evvilio.adapter.listener.IxveTiaAdapterError
import com.evvilio.adapter.listener.IxveTiaAdapterResponseParameters
import com.evvilio.ads.interstitial.IxveTiaInterstitialAdapterListener
import com.evvilio.network.AdData
import com.evvilio.network.DataItem

/**
 * Keeps a loaded interstitial under its parameters' hash code until it is shown, and reports its
 * load, revenue, impression and click.
 */
class InterstitialLoadCallback(
    private val parameters: IxveTiaAdapterResponseParameters?,
    private val manager: AdMobManager,
    private val adData: AdData,
    private val adapter: DataItem,
    private val adapterName: String,
    private val sdkVersion: String,
    private val country: String,
    private val adPartner: String,
    private val listener: IxveTiaInterstitialAdapterListener
) : InterstitialAdLoadCallback() {
    /**
     * This must match the params.hashCode() that showInterstitialAd looks up. Null parameters use
     * 0.
     */
    private val key = parameters?.hashCode() ?: 0

    override fun onAdLoaded(ad: InterstitialAd) {
        // The ad is stored before the host is told, so a show call made from
        // onInterstitialAdLoaded finds it.
        manager.interstitialAds[key] = ad
        val responseId = ad.responseInfo.responseId
        // Only this report carries Google's paid value in micros; every other event sends 0.
        ad.setOnPaidEventListener { adValue -> report("revenue", "", responseId, adValue.valueMicros) }
        ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() {
                listener.onInterstitialAdDisplayed()
            }

            override fun onAdImpression() {
                report("onAdImpression", "", responseId, 0L)
            }

            override fun onAdClicked() {
                listener.onInterstitialAdClicked()
                report("onAdClicked", "", responseId, 0L)
            }

            override fun onAdDismissedFullScreenContent() {
                manager.interstitialAds.remove(key)
                listener.onInterstitialAdHidden()
            }

            override fun onAdFailedToShowFullScreenContent(error: AdError) {
                manager.interstitialAds.remove(key)
                listener.onInterstitialAdDisplayFailed(IxveTiaAdapterError(error.code, error.message))
            }
        })
        report("onAdLoaded", "", responseId, 0L)
        listener.onInterstitialAdLoaded()
    }

    /**
     * Clears the slot even though nothing was stored for this load, so an earlier ad under the
     * same key is dropped. The host gets code 204 instead of Google's code, and the report's
     * responseId is empty.
     */
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        manager.interstitialAds.remove(key)
        report("onAdFailedToLoad", loadAdError.message, "", 0L)
        listener.onInterstitialAdLoadFailed(IxveTiaAdapterError(204, loadAdError.message))
    }

    /**
     * The size id is always empty, and the status is always "SUCCESS".
     */
    private fun report(event: String, message: String, responseId: String?, valueMicros: Long) {
        manager.apiUtils.callImpressionRequestAPI(
            adData.appId.toString(), adapter.adapterId.toString(), adData.placementId.toString(), "Interstitial", event,
            message, adapter.partner.toString(), "SUCCESS", adData.requestId.toString(), adData.versionId.toString(),
            responseId.toString(), adapterName, sdkVersion, valueMicros, country, "", adPartner
        )
    }
}
