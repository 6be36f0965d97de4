/*
 * Adapts a MAX rewarded request to the EvviLio adapter in the same way as the interstitial loader.
 * The differences are that it passes a NullResponseParameters built once per loader, rather than
 * parameters taken from MAX, and that it wraps itself in a new AppLovinRewardedAdForwarder for
 * each call. A timeout fails the load with NO_FILL.
 */
package com.ixvetia.mediation

import android.app.Activity
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.ixvetia.applovinobf.AppLovinRewardedAdForwarder
import com.ixvetia.applovinobf.NullResponseParameters
import com.evvilio.adapter.EvviLioMediationAdapter

/**
 * A MAX rewarded ad loaded and shown through the EvviLio adapter; the same parameters object
 * keys the loaded ad for the show.
 */
class AppLovinRewardedCustomEventLoader(
    maxAdapterResponseParameters: MaxAdapterResponseParameters?,
    context: Activity?,
    listener: MaxRewardedAdapterListener
) : FullscreenCustomEventLoader<MaxRewardedAdapterListener>(
    maxAdapterResponseParameters, context, listener, "Rewarded", "AppLovinRewardedCustomEventLoader"
) {
    /**
     * The one instance given to both load and show; nothing from maxAdapterResponseParameters goes
     * into it.
     */
    private val responseParameters = NullResponseParameters()

    override fun onTimeout() {
        maxListener.onRewardedAdLoadFailed(MaxAdapterError.NO_FILL)
    }

    override fun load(activity: Activity) {
        EvviLioMediationAdapter.getInstance().loadRewardedAd(responseParameters, activity, AppLovinRewardedAdForwarder(this))
    }

    override fun showAd(activity: Activity) {
        EvviLioMediationAdapter.getInstance().showRewardedAd(responseParameters, activity, AppLovinRewardedAdForwarder(this))
    }
}
