// Stand-in for the AppLovin MAX SDK: MaxInterstitialAdapterListener (Bundle overloads
// call the plain callbacks).
package com.applovin.mediation.adapter.listeners;

import android.os.Bundle;

import com.applovin.mediation.adapter.MaxAdapterError;

public interface MaxInterstitialAdapterListener {
    void onInterstitialAdLoaded();

    void onInterstitialAdLoadFailed(MaxAdapterError error);

    void onInterstitialAdDisplayed();

    void onInterstitialAdDisplayFailed(MaxAdapterError error);

    void onInterstitialAdClicked();

    void onInterstitialAdHidden();

    default void onInterstitialAdLoaded(Bundle extraInfo) {
        onInterstitialAdLoaded();
    }

    default void onInterstitialAdDisplayed(Bundle extraInfo) {
        onInterstitialAdDisplayed();
    }

    default void onInterstitialAdDisplayFailed(MaxAdapterError error, Bundle extraInfo) {
        onInterstitialAdDisplayFailed(error);
    }

    default void onInterstitialAdClicked(Bundle extraInfo) {
        onInterstitialAdClicked();
    }

    default void onInterstitialAdHidden(Bundle extraInfo) {
        onInterstitialAdHidden();
    }
}
