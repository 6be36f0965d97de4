// Stand-in for the AppLovin MAX SDK: MaxInterstitialAd (the ad network is played by
// AdNetworkStandIn).
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
    private final FullscreenAdStandIn ad;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.ad = new FullscreenAdStandIn(adUnitId, MaxAdFormat.INTERSTITIAL);
    }

    public void setListener(MaxAdListener listener) {
        ad.setListener(listener);
    }

    public void loadAd() {
        // Whether the ad fills comes from AdNetworkStandIn, not from a real network request.
        ad.load();
    }

    public void showAd() {
        ad.show();
    }

    public boolean isReady() {
        return ad.isReady();
    }

    public String getAdUnitId() {
        return ad.adUnitId;
    }
}
