// Stand-in for the AppLovin MAX SDK: shared load/show logic of the full-screen ads
// (package-private, not SDK API).
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.UUID;

final class FullscreenAdStandIn {
    record Ad(String getAdUnitId, String getNetworkName, double getRevenue, MaxAdFormat getFormat,
              String getPlacement, String getCreativeId) implements MaxAd {
    }

    record AdError(int getCode, String getMessage) implements MaxError {
    }

    record Reward(int getAmount, String getLabel) implements MaxReward {
    }

    final String adUnitId;
    private final MaxAdFormat format;
    private MaxAdListener listener;
    private Ad ad;
    private AdNetworkStandIn.Fill fill;
    private volatile boolean ready;

    FullscreenAdStandIn(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    synchronized void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    boolean isReady() {
        return ready;
    }

    void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Whether the ad fills comes from AdNetworkStandIn rather than from a network request.
            AdNetworkStandIn.Fill found = AdNetworkStandIn.fillFor(adUnitId);
            MaxAdListener l;
            synchronized (this) {
                l = listener;
                if (found != null) {
                    fill = found;
                    ad = new Ad(adUnitId, found.networkName(), found.revenue(), format, null,
                            UUID.randomUUID().toString());
                    ready = true;
                }
            }
            if (l == null) {
                return;
            }
            if (found != null) {
                l.onAdLoaded(ad);
            } else {
                l.onAdLoadFailed(adUnitId, new AdError(204, "No Fill"));
            }
        });
    }

    void show() {
        new Handler(Looper.getMainLooper()).post(() -> {
            MaxAdListener l;
            boolean wasReady;
            synchronized (this) {
                l = listener;
                wasReady = ready;
                ready = false;
            }
            if (l == null) {
                return;
            }
            if (!wasReady) {
                Ad failed = ad == null
                        ? new Ad(adUnitId, null, 0, format, null, null)
                        : new Ad(adUnitId, ad.getNetworkName(), 0, format, null, ad.getCreativeId());
                l.onAdDisplayFailed(failed, new AdError(-24, "Ad not ready"));
                return;
            }
            // Displayed, the reward and hidden all fire at once with nothing on screen, while in
            // the MAX SDK the ad shows full screen and hidden comes only when the user closes it.
            l.onAdDisplayed(ad);
            if (format == MaxAdFormat.REWARDED && l instanceof MaxRewardedAdListener rl) {
                rl.onUserRewarded(ad, new Reward(fill.rewardAmount(), fill.rewardLabel()));
            }
            l.onAdHidden(ad);
        });
    }
}
