/*
 * Native ad callbacks. NativeAdListener passes null for every extras bundle.
 */
package com.evvilio.ads.native_

import android.os.Bundle
import com.evvilio.adapter.listener.IxveTiaAdapterError

interface IxveTiaNativeAdAdapterListener {
    fun onNativeAdLoaded(nativeAd: IxveTiaNativeAd?, extraInfo: Bundle?)
    fun onNativeAdLoadFailed(error: IxveTiaAdapterError)
    fun onNativeAdClicked()
    fun onNativeAdClicked(bundle: Bundle?)
    fun onNativeAdDisplayed(extraInfo: Bundle?)
}
