// Stand-in control, NOT part of the AppLovin MAX SDK: lets a test or an example play the
// ad network by saying which ad units have an ad (and its revenue and reward).
package com.applovin.mediation.ads;

import java.util.HashMap;
import java.util.Map;

public final class AdNetworkStandIn {
    record Fill(String networkName, double revenue, int rewardAmount, String rewardLabel) {
    }

    private static final Map<String, Fill> FILLS = new HashMap<>();

    private AdNetworkStandIn() {
    }

    public static void fill(String adUnitId, String networkName, double revenue) {
        fill(adUnitId, networkName, revenue, 0, "");
    }

    public static synchronized void fill(String adUnitId, String networkName, double revenue,
                                         int rewardAmount, String rewardLabel) {
        FILLS.put(adUnitId, new Fill(networkName, revenue, rewardAmount, rewardLabel == null ? "" : rewardLabel));
    }

    /** Forgets all fills and the ads already handed out (a new run of the network). */
    public static synchronized void clear() {
        FILLS.clear();
        MaxRewardedAd.forgetInstances();
    }

    static synchronized Fill fillFor(String adUnitId) {
        return FILLS.get(adUnitId);
    }
}
