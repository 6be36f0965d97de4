/*
 * Runs two AppLovin MAX rewarded ad units and one interstitial unit as one rewarded-ad source for
 * the Unity activity. createRewardedAd builds and loads all three, with this object as their
 * shared listener. onAdLoaded records each loaded MaxAd by its ad unit id, and
 * showApplovinMaxRewardedAd shows the recorded ad with the highest reported revenue. The display,
 * failure and hide callbacks clear or reload units and send GameAnalytics events. On hide,
 * MainUnityActivity is told whether a reward was earned through the shared isRewardEarned flag,
 * which onUserRewarded or a hidden interstitial sets and onAdHidden reads and clears.
 */
package com.BrabeLix.IndianChef;

import android.os.Handler;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.gameanalytics.sdk.GAAdAction;
import com.gameanalytics.sdk.GAAdType;
import com.gameanalytics.sdk.GameAnalytics;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplovinRewardedAd implements MaxRewardedAdListener
{
    /**
     * Placement label sent with every Loaded analytics event, in place of adName, because loads
     * are not tied to a show request.
     */
    private static final String PRELOAD_PLACEMENT = "Preload";
    private MaxRewardedAd rewardedAdApplovin = null;
    private MaxRewardedAd rewardedAdApplovinTwo = null;

    private MaxInterstitialAd interstitialAdOne = null;
    /**
     * These ids are compared with MaxAd.getAdUnitId() in each callback to route the ad to its
     * matching ad object and slot; an id matching none of the three falls through every branch and
     * is ignored.
     */
    private String rv1 = "YOUR_REWARDED_AD_UNIT_ID_1";
    private String rv2 = "YOUR_REWARDED_AD_UNIT_ID_2";
    private String it1 = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    /**
     * Placement name of the latest show request, reused by the Show, FailedShow, Clicked and
     * RewardReceived events fired for that show; it stays "None" until the first show.
     */
    private String adName = "None";

    /**
     * One counter shared by all three units, so failures of different units compound the backoff;
     * any successful load resets it to zero.
     */
    private int retryAttemptRewardedAd;
    /**
     * Set by onUserRewarded, or in onAdHidden for the interstitial, and consumed and cleared in
     * onAdHidden.
     */
    private boolean isRewardEarned = false;

    // Store ads with their revenue information
    private MaxAd firstRewardedAd = null;  // Corresponds to rv1 (first rewarded ad)
    /**
     * A slot holds the last loaded MaxAd for its unit, or null; getHighestRevenueAd reads only
     * these slots, so onAdDisplayed and onAdDisplayFailed null them once the ad is used.
     */
    private MaxAd secondRewardedAd = null; // Corresponds to rv2 (second rewarded ad)
    private MaxAd interstitialAd = null;   // Corresponds to it1 (interstitial ad)

    // Shows the loaded ad with the highest revenue
    public void showApplovinMaxRewardedAd(String adName)
    {
        // Stored before showing because the callbacks raised by this show read adName; clearing
        // the flag keeps an earlier reward from carrying over.
        this.adName = adName;
        isRewardEarned = false;

        // Find the ad with the highest revenue to show
        MaxAd bestAd = getHighestRevenueAd();

        if (bestAd != null)
        {
            // The chosen ad is matched back to its ad object by unit id. Each branch also needs
            // isReady, so if that object is not ready the method returns without showing, sends no
            // Show event and tries no other unit.
            String adUnitId = bestAd.getAdUnitId();
            Log.d(Utility.LOG_TAG, "Showing ad with highest revenue: " + bestAd.getRevenue() + ", AdUnitId: " + adUnitId);

            // Show the ad based on its ad unit ID
            if (adUnitId.equals(it1) && interstitialAdOne != null && interstitialAdOne.isReady())
            {
                interstitialAdOne.showAd();
            }
            else if (adUnitId.equals(rv1) && rewardedAdApplovin != null && rewardedAdApplovin.isReady())
            {
                rewardedAdApplovin.showAd();
            }
            else if (adUnitId.equals(rv2) && rewardedAdApplovinTwo != null && rewardedAdApplovinTwo.isReady())
            {
                rewardedAdApplovinTwo.showAd();
            }
            else
            {
                // Nothing was shown
                return;
            }

            // Log the event with GameAnalytics
            GameAnalytics.addAdEvent(GAAdAction.Show, GAAdType.RewardedVideo, "ApplovinMax", adName);
        }
        else
        {
            // Fall back to the first rewarded ad if no loaded ad is tracked
            if (rewardedAdApplovin != null && rewardedAdApplovin.isReady())
            {
                // Reached when getHighestRevenueAd returns null; only the first rewarded unit is
                // tried here.
                rewardedAdApplovin.showAd();
                GameAnalytics.addAdEvent(GAAdAction.Show, GAAdType.RewardedVideo, "ApplovinMax", adName);
            }
        }
    }

    // Helper method to determine which ad has the highest revenue
    private MaxAd getHighestRevenueAd()
    {
        // An empty slot counts as revenue 0 in the comparison.
        double rewardedAd1Revenue = (firstRewardedAd != null) ? firstRewardedAd.getRevenue() : 0;
        double rewardedAd2Revenue = (secondRewardedAd != null) ? secondRewardedAd.getRevenue() : 0;
        double interstitialRevenue = (interstitialAd != null) ? interstitialAd.getRevenue() : 0;

        Log.d(Utility.LOG_TAG, "Revenue comparison - Rewarded1: " + rewardedAd1Revenue +
                ", Rewarded2: " + rewardedAd2Revenue +
                ", Interstitial: " + interstitialRevenue);

        // The check order settles ties: rv1 wins, then rv2, then the interstitial. Example:
        // revenues 0.02, 0.02, 0.01 return firstRewardedAd. With rv1 empty, rv2 at 0.01 and the
        // interstitial at 0.03, the first two checks fail and the interstitial is returned.
        if (rewardedAd1Revenue >= rewardedAd2Revenue && rewardedAd1Revenue >= interstitialRevenue && firstRewardedAd != null)
        {
            return firstRewardedAd;
        }
        else if (rewardedAd2Revenue >= rewardedAd1Revenue && rewardedAd2Revenue >= interstitialRevenue && secondRewardedAd != null)
        {
            return secondRewardedAd;
        }
        else if (interstitialRevenue >= rewardedAd1Revenue && interstitialRevenue >= rewardedAd2Revenue && interstitialAd != null)
        {
            return interstitialAd;
        }

        // No ad is available with revenue data
        return null;
    }

    /**
     * Reads each ad object's isReady directly rather than the revenue slots, so it reports
     * readiness even when no slot is filled.
     */
    public boolean isApplovinRewardedAdLoaded()
    {
        return (rewardedAdApplovin != null && rewardedAdApplovin.isReady()) ||
                (rewardedAdApplovinTwo != null && rewardedAdApplovinTwo.isReady()) ||
                (interstitialAdOne != null && interstitialAdOne.isReady());
    }

    // Initializes and loads the rewarded and interstitial ads
    public void createRewardedAd(MainUnityActivity mainUnityActivity)
    {
        // One try covers all three units. An exception partway through leaves the later units
        // null, and the null checks elsewhere then skip them.
        try
        {
            // Initialize first rewarded ad
            rewardedAdApplovin = MaxRewardedAd.getInstance(rv1, mainUnityActivity);
            // The listener is attached before loadAd so the load callbacks reach this object.
            rewardedAdApplovin.setListener(this);
            rewardedAdApplovin.loadAd();

            // Initialize second rewarded ad
            rewardedAdApplovinTwo = MaxRewardedAd.getInstance(rv2, mainUnityActivity);
            rewardedAdApplovinTwo.setListener(this);
            rewardedAdApplovinTwo.loadAd();

            // Initialize interstitial ad
            interstitialAdOne = new MaxInterstitialAd(it1, mainUnityActivity);
            interstitialAdOne.setListener(this);
            interstitialAdOne.loadAd();
        }
        catch (Exception exception)
        {
            Log.e(Utility.LOG_TAG, "Error creating ads: " + exception.getMessage());
        }
    }

    /**
     * Reloads whichever ad objects exist; before createRewardedAd has run, all are null and
     * nothing happens.
     */
    public void loadAd()
    {
        // Load all ad types
        if (rewardedAdApplovin != null)
        {
            rewardedAdApplovin.loadAd();
        }

        if (rewardedAdApplovinTwo != null)
        {
            rewardedAdApplovinTwo.loadAd();
        }

        if (interstitialAdOne != null)
        {
            interstitialAdOne.loadAd();
        }
    }

    @Override
    public void onAdLoaded(MaxAd ad)
    {
        Log.d(MainActivity.TAG, "Applovin Ad Load: " + ad.getAdUnitId() + ", Revenue: " + ad.getRevenue());
        // Any successful load ends the backoff for all units.
        retryAttemptRewardedAd = 0;

        String adUnitId = ad.getAdUnitId();
        // Every unit other than it1 is reported as RewardedVideo.
        GAAdType gaAdType = adUnitId.equals(it1) ? GAAdType.Interstitial : GAAdType.RewardedVideo;
        GameAnalytics.addAdEvent(GAAdAction.Loaded, gaAdType, "ApplovinMax", PRELOAD_PLACEMENT);

        // Store the ad in the appropriate variable based on its ad unit ID
        if (adUnitId.equals(rv1))
        {
            firstRewardedAd = ad;  // Store as firstRewardedAd which corresponds to rv1
            Log.d(MainActivity.TAG, "Stored as firstRewardedAd (first rewarded ad)");
        }
        else if (adUnitId.equals(rv2))
        {
            secondRewardedAd = ad;  // Store as secondRewardedAd which corresponds to rv2
            Log.d(MainActivity.TAG, "Stored as secondRewardedAd");
        }
        else if (adUnitId.equals(it1))
        {
            interstitialAd = ad;
            Log.d(MainActivity.TAG, "Stored as interstitialAd");
        }
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, MaxError error)
    {
        Log.d(Utility.LOG_TAG, "Applovin Ad Load Failed for adUnitId: " + adUnitId);

        // Exponentially increase retries (Exponential Backoff)
        retryAttemptRewardedAd++;
        // The delay is 2^min(6, n) seconds. The first failure waits 2 s, the second 4 s, and the
        // sixth and later 64 s. If rv1 and rv2 each fail once, they wait 2 s and 4 s.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttemptRewardedAd)));

        // The Handler binds to the looper of the thread running this callback, and the retry runs
        // on that thread.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // Retry loading the appropriate ad based on its ID
                if (adUnitId.equals(rv1) && rewardedAdApplovin != null)
                {
                    Log.d(Utility.LOG_TAG, "Retrying to load first rewarded ad: " + rv1);
                    rewardedAdApplovin.loadAd();
                }
                else if (adUnitId.equals(rv2) && rewardedAdApplovinTwo != null)
                {
                    Log.d(Utility.LOG_TAG, "Retrying to load second rewarded ad: " + rv2);
                    rewardedAdApplovinTwo.loadAd();
                }
                else if (adUnitId.equals(it1) && interstitialAdOne != null)
                {
                    Log.d(Utility.LOG_TAG, "Retrying to load interstitial ad: " + it1);
                    interstitialAdOne.loadAd();
                }
            }
        }, delayMillis);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error)
    {
        Log.d(Utility.LOG_TAG, "Ad failed to display: " + ad.getAdUnitId() + ", error: " + error.getMessage());
        // Reported as RewardedVideo for all three units, including the interstitial.
        GameAnalytics.addAdEvent(GAAdAction.FailedShow, GAAdType.RewardedVideo, "ApplovinMax", adName);

        // Reset reward tracking
        isRewardEarned = false;

        // Unity gets the close callback with no reward call, the same as an ad closed before
        // reward.
        MainUnityActivity.onRewardedApplovinAdClose();

        // Load the appropriate ad again, clear its reference
        String adUnitId = ad.getAdUnitId();
        // The failed ad's slot is cleared and its unit reloaded at once, without the backoff
        // delay.
        if (adUnitId.equals(rv1))
        {
            firstRewardedAd = null;
            if (rewardedAdApplovin != null)
            {
                rewardedAdApplovin.loadAd();
            }
        }
        else if (adUnitId.equals(rv2))
        {
            secondRewardedAd = null;
            if (rewardedAdApplovinTwo != null)
            {
                rewardedAdApplovinTwo.loadAd();
            }
        }
        else if (adUnitId.equals(it1))
        {
            interstitialAd = null;
            if (interstitialAdOne != null)
            {
                interstitialAdOne.loadAd();
            }
        }
    }

    @Override
    public void onAdDisplayed(MaxAd ad)
    {
        Log.d(Utility.LOG_TAG, "Ad displayed: " + ad.getAdUnitId() + ", Revenue: " + ad.getRevenue());

        // Clear reference to the displayed ad
        if (ad == firstRewardedAd)
        {
            firstRewardedAd = null;
        }
        else if (ad == secondRewardedAd)
        {
            secondRewardedAd = null;
        }
        else if (ad == interstitialAd)
        {
            interstitialAd = null;
        }

        // Builds the impression payload for GameAnalytics. If a JSONException occurs, the
        // remaining fields are skipped, but the event is still sent with whatever was added.
        JSONObject impressionData = new JSONObject();
        try
        {
            // Country info
            String countryCode = AppLovinSdk.getInstance(MainUnityActivity.instance).getConfiguration().getCountryCode();
            impressionData.put("country", countryCode);

            // Ad details
            impressionData.put("network_name", ad.getNetworkName());
            impressionData.put("adunit_id", ad.getAdUnitId());
            impressionData.put("adunit_format", ad.getFormat().getLabel());
            impressionData.put("placement", ad.getPlacement());
            impressionData.put("creative_id", ad.getCreativeId());

            // Revenue
            impressionData.put("revenue", ad.getRevenue());
        }
        catch (JSONException e)
        {
            Log.e(Utility.LOG_TAG, "Error creating JSON: " + e.getMessage());
        }

        GameAnalytics.addImpressionMaxEvent(AppLovinSdk.VERSION, impressionData);
    }

    @Override
    public void onAdClicked(MaxAd ad)
    {

        // Uses the latest adName and the RewardedVideo type, whichever unit was clicked.
        GameAnalytics.addAdEvent(GAAdAction.Clicked, GAAdType.RewardedVideo, "ApplovinMax", adName);

    }

    @Override
    public void onAdHidden(MaxAd ad)
    {
        Log.d(Utility.LOG_TAG, "Ad hidden: " + ad.getAdUnitId());

        // Load a new ad in place of the one that was hidden
        String adUnitId = ad.getAdUnitId();
        // The hidden unit is reloaded so it can be shown again; its slot was already cleared in
        // onAdDisplayed.
        if (adUnitId.equals(rv1))
        {
            if (rewardedAdApplovin != null)
            {
                rewardedAdApplovin.loadAd();
            }
        }
        else if (adUnitId.equals(rv2))
        {
            if (rewardedAdApplovinTwo != null)
            {
                rewardedAdApplovinTwo.loadAd();
            }
        }
        else if (adUnitId.equals(it1))
        {
            if (interstitialAdOne != null)
            {
                interstitialAdOne.loadAd();
            }
            // Interstitials have no reward callback, so closing one counts as earned
            isRewardEarned = true;
        }

        // Called for every hidden ad, whether or not a reward was earned.
        MainUnityActivity.mainActvityInstance.AddWatchSuccess(ad);

        // Check if user earned the reward before sending callbacks
        if (isRewardEarned)
        {
            Log.d(Utility.LOG_TAG, "User rewarded: " + ad.getAdUnitId() + ", Revenue: " + ad.getRevenue());
            MainUnityActivity.onRewardedAdApplovinUserEarnReward();
            GameAnalytics.addAdEvent(GAAdAction.RewardReceived, GAAdType.RewardedVideo, "ApplovinMax", adName);
        }
        else
        {
            Log.d(Utility.LOG_TAG, "Ad closed before reward: " + ad.getAdUnitId());
        }

        // Reset reward tracker AFTER processing the reward event
        isRewardEarned = false;

        // The close callback comes after the reward callback, so Unity sees the reward before the
        // close.
        MainUnityActivity.onRewardedApplovinAdClose();
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward)
    {
        // Only records the reward; the reward callback to Unity is deferred until onAdHidden.
        isRewardEarned = true;
    }
}
