// Stand-in for Google Mobile Ads: events of a full-screen ad (all no-op by default).
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {}

    public void onAdFailedToShowFullScreenContent(AdError error) {}

    public void onAdDismissedFullScreenContent() {}

    public void onAdImpression() {}

    public void onAdClicked() {}
}
