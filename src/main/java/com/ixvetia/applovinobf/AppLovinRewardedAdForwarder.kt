/*
 * Forwards IxveTia rewarded ad callbacks to the loader's MAX listener, which is called here
 * without null checks. Only the load callbacks, with and without a bundle, check the loader's
 * isAdResponseReceived flag and clear its timeout handler. So only the first load result from
 * either overload is reported. Display, click, hide and reward events pass straight through.
 */
package com.ixvetia.applovinobf

import android.os.Bundle

import com.applovin.mediation.adapter.MaxAdapterError
import com.ixvetia.mediation.AppLovinRewardedCustomEventLoader
import com.evvilio.adapter.listener.IxveTiaAdapterError
import com.evvilio.ads.reward.IxveTiaReward
import com.evvilio.ads.reward.IxveTiaRewardedAdapterListener

class AppLovinRewardedAdForwarder(private val loader: AppLovinRewardedCustomEventLoader) : IxveTiaRewardedAdapterListener {
    override fun onRewardedAdClicked() {
        loader.maxListener.onRewardedAdClicked()
    }

    /**
     * A null error becomes code -1 with the message "Display failed".
     */
    override fun onRewardedAdDisplayFailed(error: IxveTiaAdapterError?) {
        loader.maxListener.onRewardedAdDisplayFailed(
            MaxAdapterError(error?.errorCode ?: -1, error?.message  ?: "Display failed")
        )
    }

    override fun onRewardedAdDisplayed() {
        loader.maxListener.onRewardedAdDisplayed()
    }

    override fun onRewardedAdHidden() {
        loader.maxListener.onRewardedAdHidden()
    }

    /**
     * The timeout handler is cleared after the flag is set, so a later timeout cannot report a
     * second load result.
     */
    override fun onRewardedAdLoadFailed(error: IxveTiaAdapterError) {
        if (!loader.isAdResponseReceived) {
            loader.isAdResponseReceived = true
            loader.timeoutHandler.removeCallbacksAndMessages(null)
            
            loader.maxListener.onRewardedAdLoadFailed(
                MaxAdapterError(error.errorCode, error.message)
            )
        }
    }

    override fun onRewardedAdLoaded() {
        if (!loader.isAdResponseReceived) {
            loader.isAdResponseReceived = true
            loader.timeoutHandler.removeCallbacksAndMessages(null)
            
            loader.maxListener.onRewardedAdLoaded()
        }
    }

    /**
     * The reward is wrapped in RewardAdapter for MAX; the nullable overload below uses
     * NullSafeRewardAdapter instead.
     */
    override fun onUserRewarded(reward: IxveTiaReward) {
        loader.maxListener.onUserRewarded(RewardAdapter(reward))
    }

    override fun onRewardedAdClicked(bundle: Bundle?) {
        loader.maxListener.onRewardedAdClicked(bundle)
    }

    override fun onRewardedAdDisplayed(bundle: Bundle) {
        loader.maxListener.onRewardedAdDisplayed(bundle)
    }

    override fun onRewardedAdHidden(bundle: Bundle?) {
        loader.maxListener.onRewardedAdHidden(bundle)
    }

    override fun onUserRewarded(reward: IxveTiaReward?, bundle: Bundle?) {
        loader.maxListener.onUserRewarded(NullSafeRewardAdapter(reward), bundle)
    }

    /**
     * This shares the flag with the no-argument load callback, so at most one of the two can ever
     * reach the listener.
     */
    override fun onRewardedAdLoaded(bundle: Bundle?) {
        if (!loader.isAdResponseReceived) {
            loader.isAdResponseReceived = true
            loader.timeoutHandler.removeCallbacksAndMessages(null)
            
            loader.maxListener.onRewardedAdLoaded(bundle)
        }
    }

    override fun onRewardedAdDisplayFailed(error: IxveTiaAdapterError?, bundle: Bundle?) {
        loader.maxListener.onRewardedAdDisplayFailed(
            MaxAdapterError(error?.errorCode ?: -1, error?.message ?: "Display failed")
        )
    }
}
