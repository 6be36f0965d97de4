// Stand-in for Google Mobile Ads: helpers shared by the banner view, AdLoader and the full-screen ads.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class Ads {
    public static final String DOMAIN = "com.google.android.gms.ads";
    static final AdListener NO_LISTENER = new AdListener() {};

    private Ads() {}

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Null when the ad unit id fills, else the invalid-request error. */
    public static LoadAdError check(String adUnitId) {
        if (adUnitId != null && adUnitId.matches("ca-app-pub-\\d+/\\d+")) return null;
        return new LoadAdError(1, "Invalid request: bad ad unit id '" + adUnitId + "'", DOMAIN);
    }

    static AdListener orNone(AdListener l) {
        return l != null ? l : NO_LISTENER;
    }
}
