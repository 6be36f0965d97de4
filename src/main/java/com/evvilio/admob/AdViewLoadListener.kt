/*
 * Connects a Google Mobile Ads banner AdView to the IxveTia banner listener and to the manager's
 * event reporting. On a successful load it works out a size id from the adapter's configured sizes
 * and adds a paid-event hook that reports revenue. It then hands the AdView's listener role to one
 * built by the manager, notifies the caller and reports the load. Failures are logged, reported
 * only when no BannerEventContext was supplied, and passed on as an IxveTiaAdapterError. The open,
 * click and close callbacks reach the caller through this object only while it is still the
 * AdView's listener.
 */
package com.evvilio.admob

import android.content.Context
import android.util.Log

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.evvilio.adapter.listener.IxveTiaAdapterError
import com.evvilio.ads.banner.IxveTiaAdViewAdapterListener
import com.evvilio.banner.BannerEventContext
import com.evvilio.network.AdData
import com.evvilio.network.DataItem
import com.evvilio.tapmindsads.IxveTiaAdFormat

/**
 * Holds the data used to build report rows. Both adapter and bannerEventContext may be null, and a
 * null adapter turns its id and partner into the text "null" through Kotlin's toString on a null
 * receiver.
 */
class AdViewLoadListener(
    private val adView: AdView,
    private val adapter: DataItem?,
    private val manager: AdMobManager,
    private val adFormat: IxveTiaAdFormat,
    private val listener: IxveTiaAdViewAdapterListener,
    private val adData: AdData,
    private val adapterName: String,
    private val sdkVersion: String,
    private val country: String,
    private val adPartner: String,
    private val context: Context,
    private val bannerEventContext: BannerEventContext?
) : AdListener() {
    override fun onAdLoaded() {
        val adSize = adView.adSize
        // Picks the first configured size whose width and height equal the loaded size. For adSize
        // 320x50 and sizes [300x250 "a", 320x50 "b"] this yields "b", while no match, a null
        // adapter or a null adSize leaves sizeId empty.
        val matchedSize = adapter?.sizes?.firstOrNull {
            it.width == adSize?.width && it.height == adSize?.height
        }
        val sizeId = matchedSize?.sizeId ?: ""
        // Each paid event sends its own "revenue" row carrying the SDK's micro-unit value, whereas
        // the load row below always sends 0.
        adView.setOnPaidEventListener { adValue ->
            val valueMicros = adValue.valueMicros
            Log.d("IxveTiaAdapter", "valueMicros: $valueMicros")
            manager.reportBannerEvent(
                context, bannerEventContext, adData.appId.toString(),
                adapter?.adapterId.toString(),
                adData.placementId.toString(),
                "revenue", "",
                adapter?.partner.toString(),
                "SUCCESS",
                adData.requestId,
                adData.versionId.toString(),
                adView.responseInfo?.responseId.toString(),
                adapterName,
                sdkVersion,
                valueMicros,
                country,
                sizeId,
                adPartner
            )
        }
        // The manager-held listener is installed before the caller hears about the load, so AdView
        // callbacks from then on reach it rather than this object.
        manager.adViewListener = manager.AdViewListener(
            adFormat,
            listener,
            adapter?.adapterId.toString(),
            adapter?.partner.toString(),
            adData,
            adView.responseInfo?.responseId,
            adapterName,
            sdkVersion,
            country,
            sizeId,
            adPartner,
            context,
            bannerEventContext
        )
        manager.adViewListener?.let { adView.adListener = it }
        listener.onAdViewAdLoaded(adView)
        manager.reportBannerEvent(
            context, bannerEventContext, adData.appId.toString(),
            adapter?.adapterId.toString(),
            adData.placementId.toString(),
            "onAdLoaded", "",
            adapter?.partner.toString(),
            "SUCCESS",
            adData.requestId,
            adData.versionId.toString(),
            adView.responseInfo?.responseId.toString(),
            adapterName,
            sdkVersion,
            0L,
            country,
            sizeId,
            adPartner
        )
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        Log.w(
            manager.TAG,
            "Banner failed at priority=${adapter?.priority}, error=${error.code}"
        )
        // A failure row is sent only when no BannerEventContext exists, and its size id is left
        // empty because no size was matched.
        if (bannerEventContext == null) {
            manager.reportBannerEvent(
                context, bannerEventContext, adData.appId.toString(),
                adapter?.adapterId.toString(),
                adData.placementId.toString(),
                "onAdFailedToLoad",
                error.message.toString(),
                adapter?.partner.toString(),
                "FAILURE",
                adData.requestId,
                adData.versionId.toString(),
                adView.responseInfo?.responseId.toString(),
                adapterName,
                sdkVersion,
                0L,
                country,
                "",
                adPartner
            )
        }
        listener.onAdViewAdLoadFailed(IxveTiaAdapterError(204, error.message))
    }

    override fun onAdOpened() {
        listener.onAdViewAdDisplayed()
    }

    override fun onAdClicked() {
        listener.onAdViewAdClicked()
    }

    override fun onAdClosed() {
        listener.onAdViewAdHidden()
    }
}
