/*
 * Banner callbacks the SDK sends to the adapter. Each event comes in a plain form and in a form
 * that takes an extras bundle.
 */
package com.evvilio.ads.banner

import android.os.Bundle
import android.view.View
import com.evvilio.adapter.listener.IxveTiaAdapterError

interface IxveTiaAdViewAdapterListener {
    /**
     * AdMobManager.AdViewListener uses only the plain forms: displayed on impression, clicked,
     * expanded on open and collapsed on close.
     */
    fun onAdViewAdLoaded(view: View)
    fun onAdViewAdLoaded(view: View, extras: Bundle?)
    /**
     * A failed bid in loadAdViewAd arrives here with code 204.
     */
    fun onAdViewAdLoadFailed(error: IxveTiaAdapterError)
    fun onAdViewAdDisplayed()
    fun onAdViewAdDisplayed(extras: Bundle?)
    fun onAdViewAdDisplayFailed(error: IxveTiaAdapterError)
    fun onAdViewAdDisplayFailed(error: IxveTiaAdapterError, extras: Bundle?)
    fun onAdViewAdClicked()
    fun onAdViewAdClicked(extras: Bundle?)
    fun onAdViewAdHidden()
    fun onAdViewAdHidden(extras: Bundle?)
    fun onAdViewAdExpanded()
    fun onAdViewAdExpanded(extras: Bundle?)
    fun onAdViewAdCollapsed()
    fun onAdViewAdCollapsed(extras: Bundle?)
}
