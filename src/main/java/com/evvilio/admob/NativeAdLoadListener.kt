/*
 * Handles the outcome of one native ad request for the AdMob manager, adding reporting on top of
 * AdMobManager.NativeAdListener, which gets the shared parameters with an empty ad size. A
 * successful load first runs the base handler, then stores the ad as the manager's loaded native
 * ad. It then hooks paid events to send revenue rows and sends an "onAdLoaded" row. A failed load
 * sends a "FAILURE" row and hands the caller an IxveTiaAdapterError. All rows go through
 * manager.apiUtils.callImpressionRequestAPI tagged "Native".
 */
package com.evvilio.admob

import android.content.Context
import android.util.Log

import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.evvilio.adapter.listener.IxveTiaAdapterError
import com.evvilio.adapter.listener.IxveTiaAdapterResponseParameters
import com.evvilio.ads.native_.IxveTiaNativeAdAdapterListener
import com.evvilio.network.AdData
import com.evvilio.network.DataItem

/**
 * startTime must be a System.currentTimeMillis reading, since it is subtracted from one, and it is
 * used only to log load latency.
 */
class NativeAdLoadListener(
    private val manager: AdMobManager,
    parameters: IxveTiaAdapterResponseParameters,
    context: Context,
    private val listener: IxveTiaNativeAdAdapterListener,
    private val adData: AdData,
    private val adapterName: String,
    private val sdkVersion: String,
    private val country: String,
    private val adPartner: String,
    private val adapter: DataItem,
    private val startTime: Long,
    placementId: String,
    adapterId: String,
    partner: String
) : AdMobManager.NativeAdListener(
    parameters = parameters,
    context = context,
    listener = listener,
    adData = adData,
    placementId = placementId,
    adapterId = adapterId,
    partner = partner,
    adapterName = adapterName,
    sdkVersion = sdkVersion,
    country = country,
    adSize = "",
    adPartner = adPartner
) {
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        Log.w(manager.TAG, "Native failed at priority=${adapter.priority}, error=${loadAdError.code}")
        // A failed load produces no NativeAd, so the response id comes from whatever native ad the
        // manager holds at that moment; when none is held, toString yields "null".
        manager.apiUtils.callImpressionRequestAPI(
            adData.appId.toString(),
            adapter.adapterId.toString(),
            adData.placementId.toString(),
            "Native",
            "onAdFailedToLoad",
            loadAdError.message.toString(),
            adapter.partner.toString(),
            "FAILURE",
            adData.requestId.toString(),
            adData.versionId.toString(),
            manager.loadedNativeAd?.responseInfo?.responseId.toString(),
            adapterName,
            sdkVersion,
            0L,
            country,
            "",
            adPartner
        )
        listener.onNativeAdLoadFailed(IxveTiaAdapterError(204, loadAdError.message))
    }

    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        // For example, a startTime of 1000 and a current time of 1450 log 450 ms.
        val elapsedTime = System.currentTimeMillis() - startTime
        Log.d(manager.TAG, "Native ad loaded in $elapsedTime ms")
        super.onNativeAdLoaded(nativeAd)
        manager.loadedNativeAd = nativeAd

        // Report paid event
        nativeAd.setOnPaidEventListener { adValue: AdValue ->
            val valueMicros = adValue.valueMicros
            Log.d("IxveTiaAdapter", "valueMicros: $valueMicros")
            manager.apiUtils.callImpressionRequestAPI(
                adData.appId.toString(),
                adapter.adapterId.toString(),
                adData.placementId.toString(),
                "Native",
                "revenue",
                "",
                adapter.partner.toString(),
                "SUCCESS",
                adData.requestId.toString(),
                adData.versionId.toString(),
                nativeAd.responseInfo?.responseId.toString(),
                adapterName,
                sdkVersion,
                valueMicros,
                country,
                "",
                adPartner
            )
        }

        // Report load success
        manager.apiUtils.callImpressionRequestAPI(
            adData.appId.toString(),
            adapter.adapterId.toString(),
            adData.placementId.toString(),
            "Native",
            "onAdLoaded",
            "",
            adapter.partner.toString(),
            "SUCCESS",
            adData.requestId.toString(),
            adData.versionId.toString(),
            nativeAd.responseInfo?.responseId.toString(),
            adapterName,
            sdkVersion,
            0L,
            country,
            "",
            adPartner
        )
    }
}
