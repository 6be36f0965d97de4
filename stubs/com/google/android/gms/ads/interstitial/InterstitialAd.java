// Stand-in for Google Mobile Ads: an interstitial full-screen ad. Loads on the main looper;
// closing happens only through the user-action method.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.Ads;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import java.util.UUID;

public class InterstitialAd {
    private final ResponseInfo responseInfo = new ResponseInfo(UUID.randomUUID().toString());
    private OnPaidEventListener paidListener;
    private FullScreenContentCallback callback;
    private boolean shown;
    private boolean closed;

    private InterstitialAd() {}

    public static void load(Context context, String adUnitId, AdRequest request,
            InterstitialAdLoadCallback loadCallback) {
        Ads.post(() -> {
            // Fill depends only on the format of the ad unit id.
            LoadAdError error = Ads.check(adUnitId);
            if (error == null) {
                loadCallback.onAdLoaded(new InterstitialAd());
            } else {
                loadCallback.onAdFailedToLoad(error);
            }
        });
    }

    public ResponseInfo getResponseInfo() { return responseInfo; }

    public void setOnPaidEventListener(OnPaidEventListener l) { paidListener = l; }

    public void setFullScreenContentCallback(FullScreenContentCallback c) { callback = c; }

    public void show(Activity activity) {
        FullScreenContentCallback c = callback();
        if (shown) {
            c.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown", Ads.DOMAIN));
            return;
        }
        shown = true;
        // Nothing is drawn: showed and impression fire at once, and dismissal waits for close,
        // which is not Google Mobile Ads API.
        c.onAdShowedFullScreenContent();
        c.onAdImpression();
    }

    private boolean onScreen() { return shown && !closed; }

    private FullScreenContentCallback callback() {
        return callback != null ? callback : new FullScreenContentCallback() {};
    }

    /** User action: the user closes the ad. */
    public void close() {
        if (onScreen()) {
            closed = true;
            callback().onAdDismissedFullScreenContent();
        }
    }
}
