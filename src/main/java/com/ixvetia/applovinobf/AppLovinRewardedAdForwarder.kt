package com.ixvetia.applovinobf

import android.os.Bundle

import com.applovin.mediation.adapter.MaxAdapterError
import com.ixvetia.mediation.AppLovinRewardedCustomEventLoader
import com.evvilio.adapter.listener.IxveTiaAdapterError
import com.evvilio.ads.reward.IxveTiaReward
import com.evvilio.ads.reward.IxveTiaRewardedAdapterListener

/**
 * Load results follow the same first-result-only rule as the native forwarder. The listener here
 * is called without a null check.
 */
class AppLovinRewardedAdForwarder(private val loader: AppLovinRewardedCustomEventLoader) : IxveTiaRewardedAdapterListener {
    override fun onRewardedAdClicked() {
        loader.maxAdViewAdapterListener.onRewardedAdClicked()
    }

    /**
     * A null error is reported as code -1 with the message "Display failed".
     */
    override fun onRewardedAdDisplayFailed(error: IxveTiaAdapterError?) {
        loader.maxAdViewAdapterListener.onRewardedAdDisplayFailed(
            MaxAdapterError(error?.errorCode ?: -1, error?.message  ?: "Display failed")
        )
    }

    override fun onRewardedAdDisplayed() {
        loader.maxAdViewAdapterListener.onRewardedAdDisplayed()
    }

    override fun onRewardedAdHidden() {
        loader.maxAdViewAdapterListener.onRewardedAdHidden()
    }

    override fun onRewardedAdLoadFailed(error: IxveTiaAdapterError) {
        // A failure counts as the response, so a load arriving after a timeout or after a failure
        // is ignored.
        if (!loader.isAdResponseReceived) {
            loader.isAdResponseReceived = true
            loader.timeoutHandler.removeCallbacksAndMessages(null)
            
            loader.maxAdViewAdapterListener.onRewardedAdLoadFailed(
                MaxAdapterError(error.errorCode, error.message)
            )
        }
    }

    /**
     * Both onRewardedAdLoaded overloads share one flag. Whichever fires first is forwarded, and
     * the other is ignored.
     */
    override fun onRewardedAdLoaded() {
        if (!loader.isAdResponseReceived) {
            loader.isAdResponseReceived = true
            loader.timeoutHandler.removeCallbacksAndMessages(null)
            
            loader.maxAdViewAdapterListener.onRewardedAdLoaded()
        }
    }

    override fun onUserRewarded(reward: IxveTiaReward) {
        loader.maxAdViewAdapterListener.onUserRewarded(RewardAdapter(reward))
    }

    override fun onRewardedAdClicked(bundle: Bundle?) {
        loader.maxAdViewAdapterListener.onRewardedAdClicked(bundle)
    }

    override fun onRewardedAdDisplayed(bundle: Bundle) {
        loader.maxAdViewAdapterListener.onRewardedAdDisplayed(bundle)
    }

    override fun onRewardedAdHidden(bundle: Bundle?) {
        loader.maxAdViewAdapterListener.onRewardedAdHidden(bundle)
    }

    /**
     * The reward may be null here, so it is wrapped in NullSafeRewardAdapter rather than
     * RewardAdapter.
     */
    override fun onUserRewarded(reward: IxveTiaReward?, bundle: Bundle?) {
        loader.maxAdViewAdapterListener.onUserRewarded(NullSafeRewardAdapter(reward), bundle)
    }

    override fun onRewardedAdLoaded(bundle: Bundle?) {
        if (!loader.isAdResponseReceived) {
            loader.isAdResponseReceived = true
            loader.timeoutHandler.removeCallbacksAndMessages(null)
            
            loader.maxAdViewAdapterListener.onRewardedAdLoaded(bundle)
        }
    }

    /**
     * Only the error reaches the listener. The bundle is not passed on.
     */
    override fun onRewardedAdDisplayFailed(error: IxveTiaAdapterError?, bundle: Bundle?) {
        loader.maxAdViewAdapterListener.onRewardedAdDisplayFailed(
            MaxAdapterError(error?.errorCode ?: -1, error?.message ?: "Display failed")
        )
    }
}
