/*
 * Calls the MAX adapter's initialize, load, show and destroy methods the way the MAX SDK would,
 * then checks two results: the callbacks each MAX listener gets, which host records in order, and
 * the JSON reports that reach the backend, matched by path and substrings. JUnit builds a new
 * activity, adapter and host for each test. The SDK state, AdMobManager's stored ads, the banner
 * session count and the value set through AdapterActivityHolder are held outside the test
 * instance, so the @Before reset and the finally block in the timeout test keep one test's changes
 * out of the next. Loads finish asynchronously, so tests poll with waitUntil before asserting, and
 * they idle Robolectric's main looper wherever work is posted to it.
 */
package com.ixvetia.mediation

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.MaxAdapter.InitializationStatus
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters
import com.applovin.mediation.nativeAds.MaxNativeAd
import com.applovin.sdk.AppLovinSdk
import com.evvilio.Backend
import com.evvilio.Host
import com.evvilio.admob.AdMobManager
import com.evvilio.banner.BannerSessionManager
import com.evvilio.tapmindsads.AdapterActivityHolder
import com.evvilio.tapmindsads.IxveTiaSdkStateManager
import com.evvilio.tapmindsads.SDKState
import com.evvilio.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration
import kotlin.concurrent.thread

/** Jobs B1-B5: the MAX adapter as the MAX SDK drives it, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class AdapterTest {
    private val server = Backend.server
    /**
     * setup() takes the activity through create, start and resume, so the adapter always gets a
     * resumed activity.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val adapter = IxveTiaApplovinAdapter(AppLovinSdk.getInstance(activity))
    private val host = Host()
    private val init = object : MaxAdapterInitializationParameters {}

    /**
     * The first test moves the shared state to READY and then KILLED, so each test is put back to
     * UNINITIALIZED before it runs.
     */
    @Before
    fun resetSdkState() = IxveTiaSdkStateManager.sdkState.set(SDKState.UNINITIALIZED)

    /**
     * Returns the completion result as "status error". This works only because, when called on the
     * test's main thread, the listener runs before initialize returns; if it were posted instead,
     * the result would still be empty.
     */
    private fun initialize(): String {
        var result = ""
        // A null error message is interpolated as the text null, which gives "INITIALIZED_SUCCESS
        // null".
        adapter.initialize(init, activity) { status, error -> result = "$status $error" }
        return result
    }

    /**
     * Waits up to 5,000 ms for a body on that path that contains every part; a timeout returns
     * null, which fails the assert. Bodies recorded by earlier tests also count, because the
     * server's record is never cleared.
     */
    private fun await(path: String, vararg parts: String) =
        assertNotNull(server.awaitReceived(path, { body -> parts.all { it in body } }, 5_000))

    @Test
    fun initializeSetsTheSdkReadyOnceAndAnswersLaterCallsFromItsState() {
        assertEquals("INITIALIZED_SUCCESS null", initialize())
        assertEquals(SDKState.READY, IxveTiaSdkStateManager.sdkState.get())
        // Once the state is READY, a repeat call still reports success.
        assertEquals("INITIALIZED_SUCCESS null", initialize())
        // After kill, the same call fails, and the state name KILLED appears in the message.
        IxveTiaSdkStateManager.kill()
        assertEquals("INITIALIZED_FAILURE SDK state: KILLED", initialize())
    }

    @Test
    fun initializeOffTheMainThreadReportsCfg015AndRunsOnTheMainThread() {
        var status: InitializationStatus? = null
        // join() waits for the worker thread's call to return; at that point the listener has not
        // run, because the adapter hands its real work to the main thread.
        thread { adapter.initialize(init, activity) { s, _ -> status = s } }.join()
        // The call from the wrong thread is still reported to the error endpoint, with code
        // CFG-015 and the app id, even though initialization later succeeds.
        await("error", "\"errorCode\":\"CFG-015\"", "\"appId\":\"com.BrabeLix.IndianChef\"")
        // The state has not moved yet, which shows that nothing was initialized on the worker
        // thread.
        assertEquals(SDKState.UNINITIALIZED, IxveTiaSdkStateManager.sdkState.get())
        // idle() runs the work posted to the paused main looper; only then does the listener get
        // INITIALIZED_SUCCESS.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(InitializationStatus.INITIALIZED_SUCCESS, status)
    }

    @Test
    fun bannerLoadsFromTheSecondTagAfterTheFirstFailsAndDestroyEndsItsSession() {
        var loaded: View? = null
        // host.listener returns a listener of the given interface. Host records each call on it as
        // "label.method(args)", as the lists expected below show.
        val max = host.listener(MaxAdViewAdapterListener::class.java, "banner")
        // Delegation with "by max" forwards every callback to the recording listener; only
        // onAdViewAdLoaded is overridden, so that it also keeps the view.
        adapter.loadAdViewAd(host.params("max-banner", "home"), MaxAdFormat.BANNER, activity, object : MaxAdViewAdapterListener by max {
            override fun onAdViewAdLoaded(view: View) = max.onAdViewAdLoaded(view).also { loaded = view }
        })
        waitUntil { loaded != null }
        // The view passed to MAX wraps the AdMob AdView as its first child. Its unit id shows
        // which tag was used in the end.
        val adView = (loaded as ViewGroup).getChildAt(0) as com.google.android.gms.ads.AdView
        assertEquals("ca-app-pub-1000000000000001/2000000001", adView.adUnitId)
        // The first tag fails and the second loads, and each outcome is sent as an impression
        // event carrying its own adapterId.
        await("impression", "\"adapterId\":\"admob-banner-a\"", "\"event\":\"onAdFailedToLoad\"")
        await("impression", "\"adapterId\":\"admob-banner-b\"", "\"event\":\"onAdLoaded\"")
        // The placement name "home" given to host.params reaches the load_started mediation
        // report.
        await("adRequestFromMediation", "load_started", "\"placementName\":\"home\"")
        // Paying 2,500 micros on the view must produce a revenue impression with the same
        // valueMicros and the banner size id s320x50.
        adView.pay(2_500)
        await("impression", "\"event\":\"revenue\"", "\"valueMicros\":2500", "\"sizeId\":\"s320x50\"")

        // The count is read before destroy so that sessions left open by other tests do not
        // matter; destroy must close exactly one.
        val sessions = BannerSessionManager.activeSessionCount()
        adapter.onDestroy()
        assertEquals(sessions - 1, BannerSessionManager.activeSessionCount())
    }

    @Test
    fun bannerTimeoutGivesNoFillOnceAndDropsTheLateLoad() {
        // Setting 0 makes the bid wait expire at once, as the "no bid after 0ms" report below
        // confirms. The finally block restores 10,000 even if the wait fails, so later tests get
        // the normal wait.
        AdapterActivityHolder.set(0L)
        try {
            adapter.loadAdViewAd(host.params("max-banner"), MaxAdFormat.BANNER, activity, host.listener(MaxAdViewAdapterListener::class.java, "banner"))
            // The wait ends only when the late load logs AD LOADED under this tag; by then the
            // timeout has already answered MAX.
            waitUntil { ShadowLog.getLogsForTag("IxveTia/DDDDDDDDDDDDDDD").any { "AD LOADED" in it.msg } }
        } finally {
            AdapterActivityHolder.set(10_000L)
        }
        // MAX receives exactly one callback: the No Fill failure with code 204 from the timeout.
        // The late load adds no onAdViewAdLoaded.
        assertEquals(listOf("banner.onAdViewAdLoadFailed(MaxAdapterError{code=204, message=No Fill})"), host.calls)
        await("adRequestFromMediation", "timeout_before_bid", "no bid after 0ms")
    }

    @Test
    fun interstitialLoadsShowsAndCloses() {
        val max = host.listener(MaxInterstitialAdapterListener::class.java, "inter")
        adapter.loadInterstitialAd(host.params("max-inter"), activity, max)
        waitUntil { host.got("inter.onInterstitialAdLoaded") }
        // show gets the same params and listener as the load did.
        adapter.showInterstitialAd(host.params("max-inter"), activity, max)
        // The test expects exactly one stored interstitial. Closing it acts as the user dismissing
        // the ad, and that must reach MAX as onInterstitialAdHidden.
        AdMobManager.getInstance().interstitialAds.values.single().close()
        waitUntil { host.got("inter.onInterstitialAdHidden") }
        // The order is checked as well: loaded, then displayed, then hidden, with nothing in
        // between.
        assertEquals(listOf("inter.onInterstitialAdLoaded()", "inter.onInterstitialAdDisplayed()", "inter.onInterstitialAdHidden()"), host.calls)
    }

    @Test
    fun rewardedLoadsShowsAndRewards() {
        var amount = 0
        val max = host.listener(MaxRewardedAdapterListener::class.java, "rewarded")
        val listener = object : MaxRewardedAdapterListener by max {
            override fun onUserRewarded(reward: com.applovin.mediation.MaxReward) = max.onUserRewarded(reward).also { amount = reward.amount }
        }
        adapter.loadRewardedAd(host.params("max-rewarded"), activity, listener)
        waitUntil { host.got("rewarded.onRewardedAdLoaded") }
        adapter.showRewardedAd(host.params("max-rewarded"), activity, listener)
        // Earning 25 "coins" and then closing must reach MAX as onUserRewarded with amount 25,
        // before onRewardedAdHidden.
        AdMobManager.getInstance().rewardedAds.values.single().apply { earnReward(25, "coins"); close() }
        waitUntil { host.got("rewarded.onRewardedAdHidden") }
        assertEquals(25, amount)
        // Only method names are compared: "rewarded.onUserRewarded(...)" becomes "onUserRewarded",
        // so reward arguments are ignored.
        assertEquals(listOf("onRewardedAdLoaded", "onRewardedAdDisplayed", "onUserRewarded", "onRewardedAdHidden"),
            host.calls.map { it.substringAfter('.').substringBefore('(') })
    }

    @Test
    fun onlyTheFirstFullscreenLoadResultReachesMax() {
        // The loaders are built directly and their forwarders are called by hand, so the test
        // chooses the order of the results.
        val inter = AppLovinInterstitialCustomEventLoader(host.params("max-inter"), activity, host.listener(MaxInterstitialAdapterListener::class.java, "inter"))
        com.ixvetia.applovinobf.InterstitialListenerAdapter(inter).apply {
            // A success followed by a late failure: only the success reaches MAX.
            onInterstitialAdLoaded()
            onInterstitialAdLoadFailed(com.evvilio.adapter.listener.IxveTiaAdapterError(204, "late"))
        }
        val rewarded = AppLovinRewardedCustomEventLoader(host.params("max-rewarded"), activity, host.listener(MaxRewardedAdapterListener::class.java, "rewarded"))
        com.ixvetia.applovinobf.AppLovinRewardedAdForwarder(rewarded).apply {
            // A failure first, then a success with a null ad: only the failure reaches MAX, with
            // its code 204 and message.
            onRewardedAdLoadFailed(com.evvilio.adapter.listener.IxveTiaAdapterError(204, "No fill"))
            onRewardedAdLoaded(null)
        }
        assertEquals(
            listOf("inter.onInterstitialAdLoaded()", "rewarded.onRewardedAdLoadFailed(MaxAdapterError{code=204, message=No fill})"),
            host.calls
        )
    }

    @Test
    fun aFailedRewardedReloadDropsTheStoredAdAndIsReported() {
        // AdMobManager stores the rewarded ad under this object's hashCode, as the two containsKey
        // checks show.
        val params = com.ixvetia.applovinobf.NullResponseParameters()
        val listener = host.listener(com.evvilio.ads.reward.IxveTiaRewardedAdapterListener::class.java, "rewarded")
        // The request id request-2 separates this test's failure report from reports sent by other
        // tests.
        val adData = com.evvilio.network.AdData(appId = "app", placementId = "placement", versionId = 1, requestId = "request-2")
        // Loads through AdMobManager directly, below the MAX adapter, using the ad unit id given.
        fun load(unit: String) = AdMobManager.getInstance().loadRewardedAd(
            adData, com.evvilio.network.DataItem("tag-r", "AdMob", 1, unit), params, activity, listener, "Loader", "3.0.0", "US", "AppLovin"
        )
        load("ca-app-pub-1000000000000004/5000000001")
        waitUntil { host.got("rewarded.onRewardedAdLoaded") }
        assertTrue(AdMobManager.getInstance().rewardedAds.containsKey(params.hashCode()))
        // A reload with an invalid unit fails and must remove the ad stored earlier under the same
        // key.
        load("rewarded-unit-invalid")
        waitUntil { host.got("rewarded.onRewardedAdLoadFailed") }
        assertTrue(!AdMobManager.getInstance().rewardedAds.containsKey(params.hashCode()))
        // The failure impression must carry FAILURE status, the bad unit id and request-2.
        await("impression", "\"event\":\"onAdFailedToLoad\"", "\"status\":\"FAILURE\"", "rewarded-unit-invalid", "request-2")
    }

    @Test
    fun nativeLoadsThroughTheSharedLoaderForEachCallerAndReportsAsNative() {
        var loaded: MaxNativeAd? = null
        val max = host.listener(MaxNativeAdAdapterListener::class.java, "native")
        adapter.loadNativeAd(host.params("max-native"), activity, object : MaxNativeAdAdapterListener by max {
            override fun onNativeAdLoaded(ad: MaxNativeAd, extras: android.os.Bundle?) = max.onNativeAdLoaded(ad, extras).also { loaded = ad }
        })
        waitUntil { loaded != null }
        // The expected title is "Ad " followed by the unit id, and both the icon and the main
        // image must hold drawables.
        assertEquals("Ad ca-app-pub-1000000000000002/3000000001", loaded!!.title)
        assertNotNull(loaded!!.icon.drawable)
        assertNotNull(loaded!!.mainImage.drawable)
        await("impression", "\"adType\":\"Native\"", "\"event\":\"onAdLoaded\"")
        // loadedNativeAd must be set after the load. Paying 1,200 micros on it must give a revenue
        // impression tagged Native.
        AdMobManager.getInstance().loadedNativeAd!!.pay(1_200)
        await("impression", "\"adType\":\"Native\"", "\"event\":\"revenue\"", "\"valueMicros\":1200")

        // A second caller gets its own result.
        adapter.loadNativeAd(host.params("max-native-2"), activity, host.listener(MaxNativeAdAdapterListener::class.java, "native2"))
        waitUntil { host.got("native2.onNativeAdLoaded") }

        // An invalid unit is sent straight to AdMobManager to test the native failure path, and
        // request-3 picks out its report.
        val adData = com.evvilio.network.AdData(appId = "app", placementId = "placement", versionId = 1, requestId = "request-3")
        AdMobManager.getInstance().loadNativeAd(
            adData, com.evvilio.network.DataItem("tag-n", "AdMob", 1, "native-unit-invalid"), com.ixvetia.applovinobf.NullResponseParameters(),
            activity, host.listener(com.evvilio.ads.native_.IxveTiaNativeAdAdapterListener::class.java, "sdk-native"), "Loader", "3.0.0", "US", "AppLovin"
        )
        waitUntil { host.got("sdk-native.onNativeAdLoadFailed") }
        await("impression", "\"adType\":\"Native\"", "\"event\":\"onAdFailedToLoad\"", "\"status\":\"FAILURE\"", "request-3")
    }

    @Test
    fun aMissingAdUnitIdIsReportedBlockedBeforeBidAndStops() {
        // A null ad unit id must stop the load before any bid and be reported as
        // blocked_before_bid for an Interstitial.
        adapter.loadInterstitialAd(host.params(null), activity, host.listener(MaxInterstitialAdapterListener::class.java, "inter"))
        await("adRequestFromMediation", "blocked_before_bid", "adUnitId missing", "\"adType\":\"Interstitial\"")
        // Thirty seconds of main-looper time let any delayed callback fire; none reaches MAX.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertTrue(host.calls.isEmpty())
    }
}
