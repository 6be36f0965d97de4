// Stand-in for Google Mobile Ads: the banner view base. Loads on the main looper; impression,
// click and paid events happen only through the user-action methods or window attach.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;
import java.util.UUID;

public class BaseAdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private OnPaidEventListener paidListener;
    private ResponseInfo responseInfo;
    private boolean impressionDue;
    private boolean destroyed;

    BaseAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) { this.adSize = adSize; }

    public AdSize getAdSize() { return adSize; }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    public String getAdUnitId() { return adUnitId; }

    public void setAdListener(AdListener adListener) { this.adListener = adListener; }

    public AdListener getAdListener() { return adListener; }

    public void setOnPaidEventListener(OnPaidEventListener l) { this.paidListener = l; }

    public ResponseInfo getResponseInfo() { return responseInfo; }

    public void loadAd(AdRequest request) {
        String id = adUnitId;
        Ads.post(() -> {
            if (destroyed) return;
            LoadAdError error = Ads.check(id);
            if (error != null) {
                Ads.orNone(adListener).onAdFailedToLoad(error);
                return;
            }
            responseInfo = new ResponseInfo(UUID.randomUUID().toString());
            // No creative is drawn: a loaded banner is a light grey clickable box sized to the ad
            // size.
            setBackgroundColor(Color.LTGRAY);
            setClickable(true);
            if (adSize != null) {
                float density = getResources().getDisplayMetrics().density;
                setMinimumWidth(Math.round(adSize.getWidth() * density));
                setMinimumHeight(Math.round(adSize.getHeight() * density));
            }
            impressionDue = true;
            Ads.orNone(adListener).onAdLoaded();
            reportImpressionIfShown();
        });
    }

    public void destroy() {
        destroyed = true;
        impressionDue = false;
        removeAllViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportImpressionIfShown();
    }

    private void reportImpressionIfShown() {
        if (impressionDue && !destroyed && isAttachedToWindow()) {
            impressionDue = false;
            Ads.orNone(adListener).onAdImpression();
        }
    }

    private boolean live() {
        return responseInfo != null && !destroyed;
    }

    /** User action: a tap on the loaded banner. */
    @Override
    public boolean performClick() {
        if (live()) {
            AdListener l = Ads.orNone(adListener);
            l.onAdClicked();
            l.onAdOpened();
        }
        return super.performClick();
    }

    /** User action: the loaded banner earns revenue. */
    public void pay(long valueMicros) {
        // This is not Google Mobile Ads API: the real SDK fires paid events itself, while here
        // they fire only when pay is called.
        if (live() && paidListener != null) paidListener.onPaidEvent(new AdValue(valueMicros));
    }
}
