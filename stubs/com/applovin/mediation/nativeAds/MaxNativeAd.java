// Stand-in for the AppLovin MAX SDK: MaxNativeAd, a plain value built by its Builder.
package com.applovin.mediation.nativeAds;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import com.applovin.mediation.MaxAdFormat;

public class MaxNativeAd {
    private final MaxAdFormat format;
    private final String title, advertiser, body, callToAction;
    private final MaxNativeAdImage icon, mainImage;
    private final Double starRating;
    private final float aspectRatio;
    private final View mediaView, optionsView, iconView;

    private MaxNativeAd(Builder b) {
        format = b.format;
        title = b.title;
        advertiser = b.advertiser;
        body = b.body;
        callToAction = b.callToAction;
        icon = b.icon;
        mainImage = b.mainImage;
        starRating = b.starRating;
        aspectRatio = b.aspectRatio;
        mediaView = b.mediaView;
        optionsView = b.optionsView;
        iconView = b.iconView;
    }

    public MaxAdFormat getFormat() { return format; }

    public String getTitle() { return title; }

    public String getAdvertiser() { return advertiser; }

    public String getBody() { return body; }

    public String getCallToAction() { return callToAction; }

    public MaxNativeAdImage getIcon() { return icon; }

    public MaxNativeAdImage getMainImage() { return mainImage; }

    public Double getStarRating() { return starRating; }

    public float getMediaContentAspectRatio() { return aspectRatio; }

    public View getMediaView() { return mediaView; }

    public View getOptionsView() { return optionsView; }

    public View getIconView() { return iconView; }

    public static class Builder {
        private MaxAdFormat format;
        private String title, advertiser, body, callToAction;
        private MaxNativeAdImage icon, mainImage;
        private Double starRating;
        private float aspectRatio;
        private View mediaView, optionsView, iconView;

        public Builder setAdFormat(MaxAdFormat v) { format = v; return this; }

        public Builder setTitle(String v) { title = v; return this; }

        public Builder setAdvertiser(String v) { advertiser = v; return this; }

        public Builder setBody(String v) { body = v; return this; }

        public Builder setCallToAction(String v) { callToAction = v; return this; }

        public Builder setIcon(MaxNativeAdImage v) { icon = v; return this; }

        public Builder setMainImage(MaxNativeAdImage v) { mainImage = v; return this; }

        public Builder setStarRating(Double v) { starRating = v; return this; }

        public Builder setMediaContentAspectRatio(float v) { aspectRatio = v; return this; }

        public Builder setMediaView(View v) { mediaView = v; return this; }

        public Builder setOptionsView(View v) { optionsView = v; return this; }

        public Builder setIconView(View v) { iconView = v; return this; }

        public MaxNativeAd build() { return new MaxNativeAd(this); }
    }

    public static class MaxNativeAdImage {
        private final Uri uri;
        private final Drawable drawable;

        public MaxNativeAdImage(Uri uri) { this.uri = uri; this.drawable = null; }

        public MaxNativeAdImage(Drawable drawable) { this.uri = null; this.drawable = drawable; }

        public Uri getUri() { return uri; }

        public Drawable getDrawable() { return drawable; }
    }
}
