/*
 * Keeps three AppLovin MAX interstitial ad units loaded and, on request, shows whichever ready
 * unit last loaded with the highest reported revenue. createInterstitialAd builds the three units,
 * registers this object as their shared listener and starts loading; it has to run before
 * showApplovinInterAd, since the selection calls isReady on all three. The listener callbacks
 * store each loaded ad by unit id, retry failed loads with growing delays, reload a unit after it
 * is hidden or fails to display, and forward events to GameAnalytics. The placement from the last
 * show call is kept in shared state so later callbacks can tag their events with it.
 */
package com.BrabeLix.IndianChef;

import android.os.Handler;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.gameanalytics.sdk.GAAdAction;
import com.gameanalytics.sdk.GAAdType;
import com.gameanalytics.sdk.GameAnalytics;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplovinInterstitialAd implements MaxAdListener {
    private static final String PRELOAD_PLACEMENT = "Preload";

    /**
     * Placement of the most recent show request; click, display-failure and hidden events report
     * it, so it stays "None" until the first show.
     */
    private String adName = "None";
    /**
     * Last ad loaded for each unit, matched by unit id in onAdLoaded; nothing clears them when
     * shown, so their revenue counts in the next comparison until a new load replaces them.
     */
    private MaxAd adOne;
    private MaxAd adTwo;
    private MaxAd adThree;

    /**
     * Consecutive load failures, one counter shared by all three units; any successful load resets
     * it to 0.
     */
    private int retryAttempt;

    /**
     * Callbacks tell units apart by comparing the ad's unit id to these strings; if two were
     * equal, the first matching branch would always win.
     */
    private String adUnitIdOne = "YOUR_AD_UNIT_ID_1"; //INT1
    private String adUnitIdTwo = "YOUR_AD_UNIT_ID_2"; //INT2
    private String adUnitIdThree = "YOUR_AD_UNIT_ID_3"; //INT3

    private MaxInterstitialAd interstitialAdOne;
    private MaxInterstitialAd interstitialAdTwo;
    private MaxInterstitialAd interstitialAdThree;

    /**
     * Set before choosing so that the display-failure, click and hidden callbacks for this show
     * are tagged with this placement.
     */
    public void showApplovinInterAd(String placement) {
        adName = placement;
        // Get the ad with the highest revenue among available ads
        MaxInterstitialAd highestRevenueAd = getHighestRevenueInterstitialAd();

        // With no ready unit nothing is shown and no GameAnalytics event is sent; the method
        // returns void, so only the log records it.
        if (highestRevenueAd != null) {
            // Show the ad with the highest revenue
            highestRevenueAd.showAd();
            String adUnitId = highestRevenueAd.getAdUnitId();
            Log.d(Utility.LOG_TAG, "Showing IntAd with highest revenue: , AdUnitId: " + adUnitId + ", Placement: " + placement);
            GameAnalytics.addAdEvent(GAAdAction.Show, GAAdType.Interstitial, "ApplovinMax", placement);
        } else {
            Log.d(MainActivity.TAG, "No interstitial ad ready to show.");
        }
    }

    /**
     * The null checks let this run before createInterstitialAd, in which case it returns false.
     */
    public boolean isApplovinInterAdLoaded() {
        return (interstitialAdOne != null && interstitialAdOne.isReady())
                || (interstitialAdTwo != null && interstitialAdTwo.isReady())
                || (interstitialAdThree != null && interstitialAdThree.isReady());
    }

    /**
     * All three units share this object as listener, so every callback must work out its unit from
     * the ad unit id. Any exception is logged and swallowed, which can leave some units created
     * and later ones null.
     */
    public void createInterstitialAd(MainUnityActivity activity) {
        try {
            interstitialAdOne = new MaxInterstitialAd(adUnitIdOne, activity);
            interstitialAdTwo = new MaxInterstitialAd(adUnitIdTwo, activity);
            interstitialAdThree = new MaxInterstitialAd(adUnitIdThree, activity);

            // Set AdListener for each ad
            interstitialAdOne.setListener(this);
            interstitialAdTwo.setListener(this);
            interstitialAdThree.setListener(this);

            // Load interstitial ads
            interstitialAdOne.loadAd();
            interstitialAdTwo.loadAd();
            interstitialAdThree.loadAd();
        } catch (Exception e) {
            Log.e(Utility.LOG_TAG, "Error creating ads: " + e.getMessage());
        }
    }



    /**
     * Missing ads count as revenue 0.0. The >= comparisons send ties to the lower-numbered unit:
     * revenues 0.5, 0.5, 0.2 with all ready return unit one. If the top unit is not ready, the
     * fallback takes the first ready unit in order one, two, three rather than the next highest:
     * revenues 0.1, 0.4, 0.3 with unit two not ready return unit one.
     */
    private MaxInterstitialAd getHighestRevenueInterstitialAd() {
        double revenueOne = (adOne != null) ? adOne.getRevenue() : 0.0;
        double revenueTwo = (adTwo != null) ? adTwo.getRevenue() : 0.0;
        double revenueThree = (adThree != null) ? adThree.getRevenue() : 0.0;

        // Print the revenue of each ad
        Log.d(Utility.LOG_TAG, "Revenue comparison - INT1: " + revenueOne + ", INT2: " + revenueTwo + ", INT3: " + revenueThree);

        // Compare revenues and return the ad with the highest revenue
        if (revenueOne >= revenueTwo && revenueOne >= revenueThree && interstitialAdOne.isReady()) {
            return interstitialAdOne;
        } else if (revenueTwo >= revenueOne && revenueTwo >= revenueThree && interstitialAdTwo.isReady()) {
            return interstitialAdTwo;
        } else if (revenueThree >= revenueOne && revenueThree >= revenueTwo && interstitialAdThree.isReady()) {
            return interstitialAdThree;
        } else if (interstitialAdOne.isReady()) {
            return interstitialAdOne;
        } else if (interstitialAdTwo.isReady()) {
            return interstitialAdTwo;
        } else if (interstitialAdThree.isReady()) {
            return interstitialAdThree;
        } else {
            return null;
        }
    }

    /**
     * Reloads each created unit; units left null by a failed setup are skipped.
     */
    public void loadAd() {
        if (interstitialAdOne != null) interstitialAdOne.loadAd();
        if (interstitialAdTwo != null) interstitialAdTwo.loadAd();
        if (interstitialAdThree != null) interstitialAdThree.loadAd();
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        Log.d(MainActivity.TAG, "Applovin Inter Ad Loaded: " + ad.getAdUnitId() + ", Revenue: " + ad.getRevenue());
        // Stored by unit id so getHighestRevenueInterstitialAd compares the latest revenue of each
        // unit; an unknown id is logged and counted but not stored.
        if (ad.getAdUnitId().equals(adUnitIdOne)) {
            adOne = ad;
        } else if (ad.getAdUnitId().equals(adUnitIdTwo)) {
            adTwo = ad;
        } else if (ad.getAdUnitId().equals(adUnitIdThree)) {
            adThree = ad;
        }
        GameAnalytics.addAdEvent(GAAdAction.Loaded, GAAdType.Interstitial, "ApplovinMax", PRELOAD_PLACEMENT);
        // Because the counter is shared, a success on any unit shortens the next failure's delay
        // for all three.
        retryAttempt = 0;
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, MaxError error) {
        // this load failed, re-try later
        retryAttempt++;
        // Delay is 2^min(6, attempts) seconds: the first failure waits 2 s, the third 8 s, and
        // from the sixth on it stays at 64 s.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));

        // The delayed reload is routed by the failed unit id, using the same matching as the other
        // callbacks.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adUnitId.equals(adUnitIdOne) && interstitialAdOne != null) {
                    interstitialAdOne.loadAd();
                } else if (adUnitId.equals(adUnitIdTwo) && interstitialAdTwo != null) {
                    interstitialAdTwo.loadAd();
                } else if (adUnitId.equals(adUnitIdThree) && interstitialAdThree != null) {
                    interstitialAdThree.loadAd();
                }
            }
        }, delayMillis);

    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        String adUnitId = ad.getAdUnitId();
        GameAnalytics.addAdEvent(GAAdAction.FailedShow, GAAdType.Interstitial, "ApplovinMax", adName);
        // MainUnityActivity gets the same close notification on a display failure as after a
        // normal close.
        MainUnityActivity.onInterAdApplovinClose();

        // Reload the failed ad
        if (adUnitId.equals(adUnitIdOne) && interstitialAdOne != null) {
            interstitialAdOne.loadAd();
        } else if (adUnitId.equals(adUnitIdTwo) && interstitialAdTwo != null) {
            interstitialAdTwo.loadAd();
        } else if (adUnitId.equals(adUnitIdThree) && interstitialAdThree != null) {
            interstitialAdThree.loadAd();
        }
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        // Impression details go into a JSON object for GameAnalytics; if a put throws, the event
        // is still sent with the fields added before it.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("country", AppLovinSdk.getInstance(MainUnityActivity.instance).getConfiguration().getCountryCode());
            jsonObject.put("network_name", ad.getNetworkName());
            jsonObject.put("adunit_id", ad.getAdUnitId());
            jsonObject.put("adunit_format", ad.getFormat().getLabel());
            jsonObject.put("placement", ad.getPlacement());
            jsonObject.put("creative_id", ad.getCreativeId());
            jsonObject.put("revenue", ad.getRevenue());
        } catch (JSONException e) {
            Log.e(Utility.LOG_TAG, "Error creating JSON: " + e.getMessage());
        }

        // Call the method with the created JSON object
        GameAnalytics.addImpressionMaxEvent(AppLovinSdk.VERSION, jsonObject);
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        GameAnalytics.addAdEvent(GAAdAction.Clicked, GAAdType.Interstitial, "ApplovinMax", adName);
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        // Revenue is reported and the unit's reload is started before MainUnityActivity gets the
        // close notification.
        MainUnityActivity.trackAdRevenue(ad);
        if (ad.getAdUnitId().equals(adUnitIdOne)) {
            interstitialAdOne.loadAd();
        } else if (ad.getAdUnitId().equals(adUnitIdTwo)) {
            interstitialAdTwo.loadAd();
        } else if (ad.getAdUnitId().equals(adUnitIdThree)) {
            interstitialAdThree.loadAd();
        }

        MainUnityActivity.onInterAdApplovinClose();
        GameAnalytics.addAdEvent(GAAdAction.RewardReceived, GAAdType.Interstitial, "ApplovinMax", adName);
    }


}
