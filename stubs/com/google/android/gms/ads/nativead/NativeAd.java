// Stand-in for Google Mobile Ads: a loaded native ad whose text assets come from its ad unit id and
// whose icon and image are plain placeholders made for each ad; its paid event happens when a user
// (or a test acting as one) makes it.
package com.google.android.gms.ads.nativead;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class NativeAd {
    private final String adUnitId;
    private final ResponseInfo responseInfo = new ResponseInfo(UUID.randomUUID().toString());
    private final Image icon = new Placeholder(Color.rgb(33, 150, 243), 64, 64);
    private final List<Image> images = Collections.singletonList(new Placeholder(Color.rgb(255, 152, 0), 320, 180));
    private OnPaidEventListener paidListener;

    /** Made by AdLoader on a successful load. */
    public NativeAd(String adUnitId) {
        this.adUnitId = adUnitId;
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

    public Image getIcon() { return icon; }

    public List<Image> getImages() { return images; }

    public ResponseInfo getResponseInfo() { return responseInfo; }

    public void setOnPaidEventListener(OnPaidEventListener l) { paidListener = l; }

    /** User action: the loaded native ad earns revenue. */
    public void pay(long valueMicros) {
        if (paidListener != null) paidListener.onPaidEvent(new AdValue(valueMicros));
    }

    public abstract static class Image {
        public abstract Uri getUri();

        public abstract Drawable getDrawable();
    }

    /** A solid rectangle of one colour: blue for the icon, orange for the main image. */
    private static final class Placeholder extends Image {
        private final ShapeDrawable drawable = new ShapeDrawable();

        Placeholder(int color, int width, int height) {
            drawable.getPaint().setColor(color);
            drawable.setIntrinsicWidth(width);
            drawable.setIntrinsicHeight(height);
        }

        @Override
        public Uri getUri() { return null; }

        @Override
        public Drawable getDrawable() { return drawable; }
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
