// Stand-in for Google Mobile Ads: loads native ads on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener nativeListener;
    private final AdListener adListener;

    private AdLoader(Builder b) {
        adUnitId = b.adUnitId;
        nativeListener = b.nativeListener;
        adListener = b.adListener;
    }

    public void loadAd(AdRequest request) {
        Ads.post(() -> {
            AdListener l = Ads.orNone(adListener);
            // Success depends only on the id matching ca-app-pub-digits/digits, whereas the real
            // SDK asks the ad server and may not fill.
            LoadAdError error = Ads.check(adUnitId);
            if (error != null) {
                l.onAdFailedToLoad(error);
            } else if (nativeListener != null) {
                nativeListener.onNativeAdLoaded(new NativeAd(adUnitId));
            }
        });
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
