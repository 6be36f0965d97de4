// Stand-in for Google Mobile Ads: a loaded native ad whose text assets come from its ad unit id.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import java.util.UUID;

public class NativeAd {
    private final String adUnitId;
    private final AdListener adListener;
    private final ResponseInfo responseInfo = new ResponseInfo(UUID.randomUUID().toString());
    private OnPaidEventListener paidListener;
    private boolean destroyed;

    /** Made by AdLoader on a successful load; impressions and clicks go to adListener. */
    public NativeAd(String adUnitId, AdListener adListener) {
        this.adUnitId = adUnitId;
        this.adListener = adListener;
    }

    public String getHeadline() { return "Ad " + adUnitId; }

    public String getBody() { return "Ad body for " + adUnitId; }

    public String getCallToAction() { return "Open"; }

    /** The publisher part of the ad unit id, e.g. "ca-app-pub-123". */
    public String getAdvertiser() {
        int slash = adUnitId.indexOf('/');
        return slash < 0 ? adUnitId : adUnitId.substring(0, slash);
    }

    /** 3.0 to 5.0 in steps of 0.1, fixed per ad unit id. */
    public Double getStarRating() { return 3.0 + Math.floorMod(adUnitId.hashCode(), 21) / 10.0; }

    public Image getIcon() { return null; }

    public ResponseInfo getResponseInfo() { return responseInfo; }

    public void setOnPaidEventListener(OnPaidEventListener l) { paidListener = l; }

    public void destroy() { destroyed = true; }

    /** User action: the ad is seen. */
    public void recordImpression() {
        if (!destroyed && adListener != null) adListener.onAdImpression();
    }

    /** User action: a tap on the ad. */
    public void performClick() {
        if (!destroyed && adListener != null) adListener.onAdClicked();
    }

    /** User action: the ad earns revenue. */
    public void pay(long valueMicros) {
        if (!destroyed && paidListener != null) paidListener.onPaidEvent(new AdValue(valueMicros));
    }

    public abstract static class Image {
        public abstract Uri getUri();

        public abstract Drawable getDrawable();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
