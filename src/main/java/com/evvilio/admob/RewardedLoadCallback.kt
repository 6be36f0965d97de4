/*
 * Receives the result of one rewarded ad load for the AdMob manager and keeps the manager's
 * per-request maps in step. The loaded ad and a RewardedAdListener built for it are stored under
 * the same key, which is the parameters' hash code, or 0 when no parameters were given. That
 * listener becomes the ad's full-screen content callback, so show-time events reach it. Paid
 * events and the load itself are reported as "Rewarded" rows through manager.apiUtils before the
 * caller is told the ad is ready, and a failure clears the key's ad entry and reports the error.
 */
package com.evvilio.admob

import android.os.Bundle
import android.util.Log

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.evvilio.adapter.listener.IxveTiaAdapterError
import com.evvilio.adapter.listener.IxveTiaAdapterResponseParameters
import com.evvilio.ads.reward.IxveTiaRewardedAdapterListener
import com.evvilio.network.AdData
import com.evvilio.network.DataItem
import com.evvilio.tapmindsads.EvvilioSdkUtils

class RewardedLoadCallback(
    private val parameters: IxveTiaAdapterResponseParameters?,
    private val manager: AdMobManager,
    private val adData: AdData,
    private val adapter: DataItem,
    private val adapterName: String,
    private val sdkVersion: String,
    private val country: String,
    private val adPartner: String,
    private val listener: IxveTiaRewardedAdapterListener
) : RewardedAdLoadCallback() {
    override fun onAdLoaded(ad: RewardedAd) {
        // Requests whose parameters hash alike, or that have no parameters, share a key, so a
        // later load overwrites the ad and listener stored by an earlier one.
        val key = parameters?.hashCode() ?: 0
        manager.rewardedAds[key] = ad

        ad.setOnPaidEventListener { adValue ->
            val valueMicros = adValue.valueMicros
            Log.d("IxveTiaAdapter", "valueMicros: $valueMicros")
            manager.apiUtils.callImpressionRequestAPI(
                adData.appId.toString(),
                adapter.adapterId.toString(),
                adData.placementId.toString(),
                "Rewarded",
                "revenue",
                "",
                adapter.partner.toString(),
                "SUCCESS",
                adData.requestId.toString(),
                adData.versionId.toString(),
                ad.responseInfo.responseId.toString(),
                adapterName,
                sdkVersion,
                valueMicros,
                country,
                "",
                adPartner
            )
        }

        manager.apiUtils.callImpressionRequestAPI(
            adData.appId.toString(),
            adapter.adapterId.toString(),
            adData.placementId.toString(),
            "Rewarded",
            "onAdLoaded",
            "",
            adapter.partner.toString(),
            "SUCCESS",
            adData.requestId.toString(),
            adData.versionId.toString(),
            ad.responseInfo.responseId.toString(),
            adapterName,
            sdkVersion,
            0L,
            country,
            "",
            adPartner
        )

        // The listener is given the same key under which it and the ad are stored.
        manager.rewardedAdListeners[key] = manager.RewardedAdListener(
            listener,
            adData,
            adapter.adapterId.toString(),
            adapter.partner.toString(),
            ad.responseInfo.responseId,
            adapterName,
            sdkVersion,
            country,
            "",
            adPartner,
            key
        )
        // Reads back the entry just stored, so the callback set on the ad is the listener
        // registered for this key.
        ad.fullScreenContentCallback = manager.rewardedAdListeners[key]
        val responseId = ad.responseInfo.responseId
        if (EvvilioSdkUtils.isValidString(responseId)) {
            val bundle = Bundle(1).apply {
                putString("creative_id", responseId)
            }
            listener.onRewardedAdLoaded()

        } else {
            listener.onRewardedAdLoaded()
        }
    }

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        Log.w(
            manager.TAG,
            "Rewarded failed at priority=${adapter.priority}, error=${loadAdError.code}"
        )
        // Removes any ad held under this request's key, so a failed reload leaves no earlier ad
        // reachable through that key.
        manager.rewardedAds.remove(parameters?.hashCode() ?: 0)
        // The response id is sent empty because a failed load produces no RewardedAd.
        manager.apiUtils.callImpressionRequestAPI(
            adData.appId.toString(),
            adapter.adapterId.toString(),
            adData.placementId.toString(),
            "Rewarded",
            "onAdFailedToLoad",
            loadAdError.message.toString(),
            adapter.partner.toString(),
            "FAILURE",
            adData.requestId.toString(),
            adData.versionId.toString(),
            "",

            adapterName,
            sdkVersion,
            0L,
            country,
            "",
            adPartner
        )
        listener.onRewardedAdLoadFailed(IxveTiaAdapterError(204, loadAdError.message))
    }
}
