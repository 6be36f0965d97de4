// Stand-in for the AppLovin MAX SDK: MaxAdViewAdapterListener (Bundle overloads call the
// plain callbacks).
package com.applovin.mediation.adapter.listeners;

import android.os.Bundle;
import android.view.View;

import com.applovin.mediation.adapter.MaxAdapterError;

public interface MaxAdViewAdapterListener {
    void onAdViewAdLoaded(View adView);

    void onAdViewAdLoadFailed(MaxAdapterError error);

    void onAdViewAdDisplayed();

    void onAdViewAdDisplayFailed(MaxAdapterError error);

    void onAdViewAdClicked();

    void onAdViewAdHidden();

    void onAdViewAdExpanded();

    void onAdViewAdCollapsed();

    default void onAdViewAdLoaded(View adView, Bundle extraInfo) {
        onAdViewAdLoaded(adView);
    }

    default void onAdViewAdDisplayed(Bundle extraInfo) {
        onAdViewAdDisplayed();
    }

    default void onAdViewAdDisplayFailed(MaxAdapterError error, Bundle extraInfo) {
        onAdViewAdDisplayFailed(error);
    }

    default void onAdViewAdClicked(Bundle extraInfo) {
        onAdViewAdClicked();
    }

    default void onAdViewAdHidden(Bundle extraInfo) {
        onAdViewAdHidden();
    }

    default void onAdViewAdExpanded(Bundle extraInfo) {
        onAdViewAdExpanded();
    }

    default void onAdViewAdCollapsed(Bundle extraInfo) {
        onAdViewAdCollapsed();
    }
}
