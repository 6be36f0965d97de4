// Stand-in for the AppLovin MAX SDK: MaxRewardedAd, one instance per ad unit id (the ad
// network is played by AdNetworkStandIn).
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private final FullscreenAdStandIn ad;

    private MaxRewardedAd(String adUnitId) {
        this.ad = new FullscreenAdStandIn(adUnitId, MaxAdFormat.REWARDED);
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return INSTANCES.computeIfAbsent(adUnitId, MaxRewardedAd::new);
    }

    /**
     * This is not MAX SDK API: AdNetworkStandIn.clear calls it so that later getInstance calls
     * build fresh ads.
     */
    static synchronized void forgetInstances() {
        INSTANCES.clear();
    }

    public void setListener(MaxRewardedAdListener listener) {
        ad.setListener(listener);
    }

    public void loadAd() {
        ad.load();
    }

    public void showAd() {
        ad.show();
    }

    public boolean isReady() {
        return ad.isReady();
    }
}
