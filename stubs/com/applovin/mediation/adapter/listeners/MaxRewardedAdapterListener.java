// Stand-in for the AppLovin MAX SDK: MaxRewardedAdapterListener (Bundle overloads call
// the plain callbacks).
package com.applovin.mediation.adapter.listeners;

import android.os.Bundle;

import com.applovin.mediation.MaxReward;
import com.applovin.mediation.adapter.MaxAdapterError;

public interface MaxRewardedAdapterListener {
    void onRewardedAdLoaded();

    void onRewardedAdLoadFailed(MaxAdapterError error);

    void onRewardedAdDisplayed();

    void onRewardedAdDisplayFailed(MaxAdapterError error);

    void onRewardedAdClicked();

    void onRewardedAdHidden();

    void onUserRewarded(MaxReward reward);

    default void onRewardedAdLoaded(Bundle extraInfo) {
        onRewardedAdLoaded();
    }

    default void onRewardedAdDisplayed(Bundle extraInfo) {
        onRewardedAdDisplayed();
    }

    default void onRewardedAdClicked(Bundle extraInfo) {
        onRewardedAdClicked();
    }

    default void onRewardedAdHidden(Bundle extraInfo) {
        onRewardedAdHidden();
    }

    default void onUserRewarded(MaxReward reward, Bundle extraInfo) {
        onUserRewarded(reward);
    }
}
