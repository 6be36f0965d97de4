// Stand-in for Google Mobile Ads: a rewarded full-screen ad. Loads on the main looper; rewards
// and closing happen only through the user-action methods.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.Ads;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;
import java.util.UUID;

public class RewardedAd {
    private final ResponseInfo responseInfo = new ResponseInfo(UUID.randomUUID().toString());
    private OnPaidEventListener paidListener;
    private FullScreenContentCallback callback;
    private OnUserEarnedRewardListener rewardListener;
    private boolean shown;
    private boolean closed;

    private RewardedAd() {}

    public static void load(Context context, String adUnitId, AdRequest request,
            RewardedAdLoadCallback loadCallback) {
        Ads.post(() -> {
            // Fill depends only on the format of the ad unit id.
            LoadAdError error = Ads.check(adUnitId);
            if (error == null) {
                loadCallback.onAdLoaded(new RewardedAd());
            } else {
                loadCallback.onAdFailedToLoad(error);
            }
        });
    }

    public ResponseInfo getResponseInfo() { return responseInfo; }

    public void setOnPaidEventListener(OnPaidEventListener l) { paidListener = l; }

    public void setFullScreenContentCallback(FullScreenContentCallback c) { callback = c; }

    public FullScreenContentCallback getFullScreenContentCallback() { return callback; }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        FullScreenContentCallback c = callback();
        if (shown) {
            c.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown", Ads.DOMAIN));
            return;
        }
        shown = true;
        rewardListener = listener;
        // Nothing is drawn: showed and impression fire at once.
        c.onAdShowedFullScreenContent();
        c.onAdImpression();
    }

    private boolean onScreen() { return shown && !closed; }

    private FullScreenContentCallback callback() {
        return callback != null ? callback : new FullScreenContentCallback() {};
    }

    /** User action: the user earns the reward while the ad is on screen. */
    public void earnReward(int amount, String type) {
        // This is not Google Mobile Ads API: the real SDK grants the reward itself, while here
        // only a caller of earnReward can, with any amount and type.
        if (onScreen() && rewardListener != null) {
            rewardListener.onUserEarnedReward(new RewardItem(amount, type));
        }
    }

    /** User action: the user closes the ad. */
    public void close() {
        if (onScreen()) {
            closed = true;
            callback().onAdDismissedFullScreenContent();
        }
    }
}
