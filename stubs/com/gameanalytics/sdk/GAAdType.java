// Stand-in for GameAnalytics: the kind of ad an event is about.
package com.gameanalytics.sdk;

public enum GAAdType { Interstitial, RewardedVideo }
