package com.BrabeLix.IndianChef;

import android.content.Context;
import android.os.Bundle;

import com.applovin.mediation.MaxAd;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's activity. It creates the ad objects, which start loading at once, and tells the game
 * each ad result through Unity messages. The game's scripts reach the ad objects through this
 * activity to show ads and to ask whether one is loaded.
 */
public class MainUnityActivity extends UnityPlayerActivity {
    // The game object whose scripts receive the ad messages.
    private static final String AD_RECEIVER = "AdManager";

    // The running game activity, as a context and as itself.
    public static Context instance;
    public static MainUnityActivity mainActvityInstance;

    public ApplovinInterstitialAd interstitialAd;
    public ApplovinRewardedAd rewardedAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        mainActvityInstance = this;

        interstitialAd = new ApplovinInterstitialAd();
        interstitialAd.createInterstitialAd(this);
        rewardedAd = new ApplovinRewardedAd();
        rewardedAd.createRewardedAd(this);
    }

    public static void onInterAdApplovinClose() {
        UnityPlayer.UnitySendMessage(AD_RECEIVER, "OnInterAdClose", "");
    }

    public static void trackAdRevenue(MaxAd ad) {
        UnityPlayer.UnitySendMessage(AD_RECEIVER, "TrackAdRevenue", String.valueOf(ad.getRevenue()));
    }

    public static void onRewardedApplovinAdClose() {
        UnityPlayer.UnitySendMessage(AD_RECEIVER, "OnRewardedAdClose", "");
    }

    public static void onRewardedAdApplovinUserEarnReward() {
        UnityPlayer.UnitySendMessage(AD_RECEIVER, "OnRewardedAdUserEarnReward", "");
    }

    public void AddWatchSuccess(MaxAd ad) {
        UnityPlayer.UnitySendMessage(AD_RECEIVER, "AddWatchSuccess", ad.getAdUnitId());
    }
}
