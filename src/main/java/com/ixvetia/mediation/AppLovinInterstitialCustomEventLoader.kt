/*
 * Adapts a MAX interstitial request to the EvviLio adapter. The base class runs the load sequence,
 * then this class passes its own PlacementResponseParameters, with an InterstitialListenerAdapter
 * over itself, to the adapter's load, and later passes the same parameters to show. A timeout
 * fails the load on the MAX listener with NO_FILL.
 */
package com.ixvetia.mediation

import android.app.Activity
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.ixvetia.applovinobf.InterstitialListenerAdapter
import com.ixvetia.applovinobf.PlacementResponseParameters
import com.evvilio.adapter.EvviLioMediationAdapter

/**
 * A MAX interstitial loaded and shown through the EvviLio adapter; the same parameters object
 * keys the loaded ad for the show.
 */
class AppLovinInterstitialCustomEventLoader(
    maxAdapterResponseParameters: MaxAdapterResponseParameters?,
    context: Activity?,
    listener: MaxInterstitialAdapterListener
) : FullscreenCustomEventLoader<MaxInterstitialAdapterListener>(
    maxAdapterResponseParameters, context, listener, "Interstitial", "AppLovinInterstitialCustomEventLoader"
) {
    /**
     * Built once from MAX's custom parameters and ad unit id, both null when MAX gave no
     * parameters; this single instance goes to both load and show.
     */
    private val responseParameters = PlacementResponseParameters(
        maxAdapterResponseParameters?.customParameters,
        maxAdapterResponseParameters?.adUnitId
    )

    override fun onTimeout() {
        maxListener.onInterstitialAdLoadFailed(MaxAdapterError.NO_FILL)
    }

    override fun load(activity: Activity) {
        // Each call wraps this loader in a new InterstitialListenerAdapter, so load and show
        // callbacks come through separate wrappers over the same loader.
        EvviLioMediationAdapter.getInstance().loadInterstitialAd(responseParameters, activity, InterstitialListenerAdapter(this))
    }

    override fun showAd(activity: Activity) {
        EvviLioMediationAdapter.getInstance().showInterstitialAd(responseParameters, activity, InterstitialListenerAdapter(this))
    }
}
