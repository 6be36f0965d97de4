/*
 * Turns IxveTia native ad callbacks into calls on the MAX listener that the loader holds. A load
 * result first sets the loader's response flag and clears its timeout handler. It then reports no
 * fill, copies the IxveTia ad's text, images and views into a MaxNativeAd, or wraps the error.
 * Click and display events skip the flag and go straight through.
 */
package com.ixvetia.applovinobf

import android.os.Bundle

import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.nativeAds.MaxNativeAd
import com.ixvetia.mediation.AppLovinNativeCustomEventLoader
import com.evvilio.adapter.listener.IxveTiaAdapterError
import com.evvilio.ads.native_.IxveTiaNativeAd
import com.evvilio.ads.native_.IxveTiaNativeAdAdapterListener

/**
 * Relays IxveTia native ad callbacks to the loader's MAX listener. Load success and load failure
 * share the loader's isAdResponseReceived flag, so only the first result is ever reported.
 */
class AppLovinNativeAdForwarder(private val loader: AppLovinNativeCustomEventLoader) : IxveTiaNativeAdAdapterListener {
    /**
     * If maxListener is null, the flag is still set and the timeout cleared, so the result is used
     * up without being reported.
     */
    override fun onNativeAdLoaded(nativeAd: IxveTiaNativeAd?, extraInfo: Bundle?) {
        if (!loader.isAdResponseReceived) {
            loader.isAdResponseReceived = true
            // A null token makes the handler drop every pending callback and message, so the
            // timeout cannot report a second result after this one.
            loader.timeoutHandler.removeCallbacksAndMessages(null)
            
            // A null ad is reported as no fill, as the timeout would have reported it.
            if (nativeAd == null) {
                loader.maxListener?.onNativeAdLoadFailed(MaxAdapterError.NO_FILL)
            } else {
                // Each image uses its URI first and its drawable second; with neither, null is
                // passed. The media aspect ratio is fixed at 1.78 whatever the ad's media is.
                loader.maxListener?.let { listener ->
                    val maxNativeAd = MaxNativeAd.Builder()
                        .setAdFormat(MaxAdFormat.NATIVE)
                        .setTitle(nativeAd.title)
                        .setAdvertiser(nativeAd.advertiser)
                        .setBody(nativeAd.body)
                        .setCallToAction(nativeAd.callToAction)
                        .setIcon(nativeAd.icon?.uri?.let { MaxNativeAd.MaxNativeAdImage(it) } 
                            ?: nativeAd.icon?.drawable?.let { MaxNativeAd.MaxNativeAdImage(it) })
                        .setMainImage(nativeAd.mainImage?.uri?.let { MaxNativeAd.MaxNativeAdImage(it) } 
                            ?: nativeAd.mainImage?.drawable?.let { MaxNativeAd.MaxNativeAdImage(it) })
                        .setStarRating(nativeAd.starRating)
                        .setMediaContentAspectRatio(1.78f)
                        .apply {
                            // Each optional view is set only when the IxveTia ad supplies it.
                            nativeAd.mediaView?.let { mediaView ->
                                setMediaView(mediaView)
                            }
                            nativeAd.adChoices?.let { adChoices ->
                                setOptionsView(adChoices)
                            }
                            nativeAd.iconView?.let { iconView ->
                                setIconView(iconView)
                            }
                        }
                        .build()
                    listener.onNativeAdLoaded(maxNativeAd, extraInfo)
                }
            }
        }
    }

    /**
     * This uses the same guard as a successful load, so a failure that follows a load, or a second
     * failure, is dropped. The IxveTia code and message are copied unchanged into the MAX error.
     */
    override fun onNativeAdLoadFailed(error: IxveTiaAdapterError) {
        if (!loader.isAdResponseReceived) {
            loader.isAdResponseReceived = true
            loader.timeoutHandler.removeCallbacksAndMessages(null)
            
            loader.maxListener?.onNativeAdLoadFailed(
                MaxAdapterError(error.errorCode, error.message)
            )
        }
    }

    /**
     * Click and display events are not gated by the response flag, and they are dropped silently
     * when no listener is set.
     */
    override fun onNativeAdClicked() {
        loader.maxListener?.onNativeAdClicked()
    }

    override fun onNativeAdClicked(bundle: Bundle?) {
        loader.maxListener?.onNativeAdClicked(bundle)
    }

    override fun onNativeAdDisplayed(extraInfo: Bundle?) {
        loader.maxListener?.onNativeAdDisplayed(extraInfo)
    }
}
