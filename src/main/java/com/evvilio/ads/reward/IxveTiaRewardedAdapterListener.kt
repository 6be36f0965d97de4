/*
 * Rewarded ad callbacks the SDK sends to the adapter, each in a plain form and a form with a
 * bundle.
 */
package com.evvilio.ads.reward

import android.os.Bundle
import com.evvilio.adapter.listener.IxveTiaAdapterError

interface IxveTiaRewardedAdapterListener {
    fun onRewardedAdLoaded()
    fun onRewardedAdLoaded(bundle: Bundle?)
    fun onRewardedAdLoadFailed(error: IxveTiaAdapterError)
    fun onRewardedAdDisplayed()
    /**
     * Unlike the other bundle forms, this one takes a non-null bundle.
     */
    fun onRewardedAdDisplayed(bundle: Bundle)
    fun onRewardedAdDisplayFailed(error: IxveTiaAdapterError?)
    fun onRewardedAdDisplayFailed(error: IxveTiaAdapterError?, bundle: Bundle?)
    fun onRewardedAdClicked()
    fun onRewardedAdClicked(bundle: Bundle?)
    fun onRewardedAdHidden()
    fun onRewardedAdHidden(bundle: Bundle?)
    /**
     * showRewardedAd calls this with the amount of Google's reward and its type as the label.
     */
    fun onUserRewarded(reward: IxveTiaReward)
    fun onUserRewarded(reward: IxveTiaReward?, bundle: Bundle?)
}
