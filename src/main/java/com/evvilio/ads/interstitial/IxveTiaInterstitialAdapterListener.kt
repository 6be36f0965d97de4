/*
 * Interstitial callbacks the SDK sends to the adapter, each in a plain form and a form with
 * extras.
 */
package com.evvilio.ads.interstitial

import android.os.Bundle
import com.evvilio.adapter.listener.IxveTiaAdapterError

interface IxveTiaInterstitialAdapterListener {
    fun onInterstitialAdLoaded()
    fun onInterstitialAdLoaded(extras: Bundle?)
    fun onInterstitialAdDisplayed()
    fun onInterstitialAdDisplayed(extras: Bundle?)
    fun onInterstitialAdHidden()
    fun onInterstitialAdHidden(extras: Bundle?)
    fun onInterstitialAdClicked()
    fun onInterstitialAdClicked(extras: Bundle?)
    /**
     * Code -1 when no ad is stored; otherwise Google's code and message.
     */
    fun onInterstitialAdDisplayFailed(error: IxveTiaAdapterError?)
    fun onInterstitialAdDisplayFailed(error: IxveTiaAdapterError?, extras: Bundle?)
    /**
     * The waterfall wrapper replaces a null error with code 204.
     */
    fun onInterstitialAdLoadFailed(error: IxveTiaAdapterError?)
}
