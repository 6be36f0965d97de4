// Stand-in for the AppLovin MAX SDK: MaxNativeAd, a plain value built by its Builder. It keeps the
// assets that are read (title, icon, main image); the MAX SDK would render the rest.
package com.applovin.mediation.nativeAds;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import com.applovin.mediation.MaxAdFormat;

public class MaxNativeAd {
    private final String title;
    private final MaxNativeAdImage icon, mainImage;

    private MaxNativeAd(Builder b) {
        title = b.title;
        icon = b.icon;
        mainImage = b.mainImage;
    }

    public String getTitle() { return title; }

    public MaxNativeAdImage getIcon() { return icon; }

    public MaxNativeAdImage getMainImage() { return mainImage; }

    public static class Builder {
        private String title;
        private MaxNativeAdImage icon, mainImage;

        /**
         * Setters other than title, icon and main image drop their value in this stub, whereas the
         * MAX SDK builder keeps every asset for its native ad.
         */
        public Builder setAdFormat(MaxAdFormat v) { return this; }

        public Builder setTitle(String v) { title = v; return this; }

        public Builder setAdvertiser(String v) { return this; }

        public Builder setBody(String v) { return this; }

        public Builder setCallToAction(String v) { return this; }

        public Builder setIcon(MaxNativeAdImage v) { icon = v; return this; }

        public Builder setMainImage(MaxNativeAdImage v) { mainImage = v; return this; }

        public Builder setStarRating(Double v) { return this; }

        public Builder setMediaContentAspectRatio(float v) { return this; }

        public Builder setMediaView(View v) { return this; }

        public Builder setOptionsView(View v) { return this; }

        public Builder setIconView(View v) { return this; }

        public MaxNativeAd build() { return new MaxNativeAd(this); }
    }

    public static class MaxNativeAdImage {
        private final Uri uri;
        private final Drawable drawable;

        public MaxNativeAdImage(Uri uri) { this.uri = uri; this.drawable = null; }

        public MaxNativeAdImage(Drawable drawable) { this.uri = null; this.drawable = drawable; }

        public Drawable getDrawable() { return drawable; }
    }
}
