/*
 * Drives the real activities under Robolectric against AdNetworkStandIn, which fills ad units at
 * set revenues. The tests check what the app tells the game through UnityPlayer.messages,
 * GameAnalytics.events and the Utility.LOG_TAG log. Fills are set before MainUnityActivity is
 * built so its first loads succeed, and idle runs posted main-looper work before each assertion.
 * Static state is reset before each test, and fills are forgotten after it.
 */
package com.BrabeLix.IndianChef

import android.Manifest
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.AdNetworkStandIn
import com.gameanalytics.sdk.GameAnalytics
import com.unity3d.player.UnityPlayer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkInfo
import java.time.Duration

/** Jobs A1-A5: the launch, the game shell and its interstitial and rewarded ads. */
@RunWith(RobolectricTestRunner::class)
class AppTest {
    /**
     * Interstitial units; at equal revenue, int1 is chosen over int2.
     */
    private val int1 = "YOUR_AD_UNIT_ID_1"
    private val int2 = "YOUR_AD_UNIT_ID_2"
    private val int3 = "YOUR_AD_UNIT_ID_3"
    /**
     * Rewarded units; it1 is filled in the rewarded tests as well, where it is a candidate for the
     * rewarded show.
     */
    private val rv1 = "YOUR_REWARDED_AD_UNIT_ID_1"
    private val rv2 = "YOUR_REWARDED_AD_UNIT_ID_2"
    private val it1 = "YOUR_INTERSTITIAL_AD_UNIT_ID"

    /**
     * MainActivity.instance, UnityPlayer.messages and GameAnalytics.events are static, so without
     * this reset one test would see another test's instance and messages.
     */
    @Before
    fun reset() {
        MainActivity.instance = null
        UnityPlayer.messages.clear()
        GameAnalytics.events.clear()
    }

    /**
     * Fills are static too; clearing them keeps a unit filled in one test from loading in the
     * next.
     */
    @After
    fun forgetFills() = AdNetworkStandIn.clear()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * True when any line under the app's log tag so far contains the text.
     */
    private fun logged(text: String) = ShadowLog.getLogsForTag(Utility.LOG_TAG).any { it.msg.contains(text) }

    /**
     * Fills must come before the activity is built, because setup starts the loads, and idle then
     * lets them finish; for example, game(int2 to 0.3) leaves only int2 loaded.
     */
    private fun game(vararg fills: Pair<String, Double>): MainUnityActivity {
        fills.forEach { (unit, revenue) -> AdNetworkStandIn.fill(unit, "AppLovin", revenue) }
        return Robolectric.buildActivity(MainUnityActivity::class.java).setup().get().also { idle() }
    }

    /**
     * A minimal MaxAd for calling the ad objects' callbacks directly; only the ad unit id changes
     * between uses.
     */
    private fun maxAd(unit: String) = object : MaxAd {
        override fun getRevenue() = 0.0
        override fun getAdUnitId() = unit
        override fun getNetworkName() = "AppLovin"
        override fun getFormat() = MaxAdFormat.REWARDED
        override fun getPlacement(): String? = null
        override fun getCreativeId() = "creative"
    }

    /**
     * A display error handed to onAdDisplayFailed in the failure tests.
     */
    private val notReady = object : MaxError {
        override fun getCode() = -24
        override fun getMessage() = "Ad not ready"
    }

    @Test
    fun launchAsksPermissionFetchesTokenStartsGameAndClearsInstanceOnDestroy() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<MainActivity>, launch).setup()
        val main = controller.get()
        assertTrue(main.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) is FrameLayout)
        assertSame(main, MainActivity.instance)

        // The launcher asks for exactly one permission; a denial still lets the launch go on to
        // log the token and start the game shell.
        val request = shadowOf(main).lastRequestedPermission
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions.single())
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        assertTrue(logged("Notification permission denied"))
        assertTrue(logged("FCM Token: "))
        val started = shadowOf(main).nextStartedActivity
        // The started intent is resolved first, so the check holds however the intent names its
        // target.
        assertEquals(MainUnityActivity::class.java.name, app.packageManager.resolveActivity(started, 0)!!.activityInfo.name)

        // Destroying the launcher activity must clear the static instance it set.
        controller.destroy()
        assertNull(MainActivity.instance)
    }

    @Test
    fun permissionIsNotAskedWhenAlreadyGranted() {
        // Granted before launch, so no request is recorded.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertNull(shadowOf(main).lastRequestedPermission)
    }

    @Test
    fun networkIsAvailableWhenConnectedOrConnecting() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val connectivity = shadowOf(main.getSystemService(ConnectivityManager::class.java))
        fun network(state: NetworkInfo.State, detailed: NetworkInfo.DetailedState) = connectivity.setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, true, state)
        )
        // Connecting counts as available, like connected; disconnected and no active network both
        // count as unavailable.
        network(NetworkInfo.State.CONNECTED, NetworkInfo.DetailedState.CONNECTED)
        assertTrue(main.isNetworkAvailable)
        network(NetworkInfo.State.CONNECTING, NetworkInfo.DetailedState.CONNECTING)
        assertTrue(main.isNetworkAvailable)
        network(NetworkInfo.State.DISCONNECTED, NetworkInfo.DetailedState.DISCONNECTED)
        assertFalse(main.isNetworkAvailable)
        connectivity.setActiveNetworkInfo(null)
        assertFalse(main.isNetworkAvailable)
    }

    @Test
    fun gameShellKeepsItselfAndStartsLoadingBothAdObjects() {
        // One filled unit per ad object is enough for each to report loaded.
        val game = game(int2 to 0.1, rv1 to 0.1)
        assertSame(game, MainUnityActivity.instance)
        assertSame(game, MainUnityActivity.mainActvityInstance)
        assertTrue(game.interstitialAd.isApplovinInterAdLoaded)
        assertTrue(game.rewardedAd.isApplovinRewardedAdLoaded)
    }

    @Test
    fun interstitialShowsTheHighestRevenueUnitAndTellsTheGame() {
        // With revenues 0.1, 0.3 and 0.2, int2 is shown; its revenue reaches the game before the
        // close, and an impression event carries the same unit and revenue.
        val game = game(int1 to 0.1, int2 to 0.3, int3 to 0.2)
        game.interstitialAd.showApplovinInterAd("level_end")
        idle()
        assertTrue(logged("AdUnitId: $int2, Placement: level_end"))
        assertEquals(listOf("AdManager.TrackAdRevenue(0.3)", "AdManager.OnInterAdClose()"), UnityPlayer.messages)
        assertTrue(GameAnalytics.events.containsAll(listOf(
            "ad Show Interstitial ApplovinMax level_end", "ad RewardReceived Interstitial ApplovinMax level_end"
        )))
        assertTrue(GameAnalytics.events.any {
            it.startsWith("impression max") && it.contains("\"adunit_id\":\"$int2\"") && it.contains("\"revenue\":0.3")
        })
        // The interstitial is loaded again after the show, because the units are still filled.
        assertTrue(game.interstitialAd.isApplovinInterAdLoaded)

        UnityPlayer.messages.clear()
        // A failed display still tells the game the ad closed, but sends no revenue.
        game.interstitialAd.onAdDisplayFailed(maxAd(int1), notReady)
        assertEquals(listOf("AdManager.OnInterAdClose()"), UnityPlayer.messages)
    }

    @Test
    fun interstitialTieGoesToTheLowerUnitAndANotReadyTopEarnerFallsBackToTheFirstReady() {
        // int1 and int2 both at 0.3: the tie goes to int1.
        game(int1 to 0.3, int2 to 0.3, int3 to 0.1).interstitialAd.showApplovinInterAd("tie")
        assertTrue(logged("AdUnitId: $int1, Placement: tie"))

        AdNetworkStandIn.clear()
        val game = game(int1 to 0.3, int2 to 0.2, int3 to 0.25)
        // int1 at 0.3 is shown, then the fills are cleared, so its reload fails.
        game.interstitialAd.showApplovinInterAd("top")
        AdNetworkStandIn.clear()
        idle()
        // With int1 not ready, int2 at 0.2 is chosen over int3 at 0.25, because the fallback takes
        // the first ready unit rather than the highest revenue.
        game.interstitialAd.showApplovinInterAd("fallback")
        assertTrue(logged("AdUnitId: $int2, Placement: fallback"))
    }

    @Test
    fun failedLoadsRetryWithOneSharedBackoff() {
        // No unit is filled, so the first loads fail and retries are scheduled.
        val game = game()
        assertFalse(game.interstitialAd.isApplovinInterAdLoaded)
        AdNetworkStandIn.fill(int3, "AppLovin", 0.1)
        // int3 is filled afterwards; after 7 s of main-looper time no retry has picked it up, and
        // by 8 s one has.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7))
        assertFalse(game.interstitialAd.isApplovinInterAdLoaded)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(game.interstitialAd.isApplovinInterAdLoaded)
    }

    @Test
    fun rewardedShowsTheHighestRevenueAndTellsTheRewardBeforeTheClose() {
        // A rewarded object shown before any game activity exists sends nothing to the game.
        ApplovinRewardedAd().showApplovinMaxRewardedAd("before_create")
        assertTrue(UnityPlayer.messages.isEmpty())
        // rv2 and it1 tie at 0.05 and rv2 is chosen; rv1 at 0.02 loses.
        val game = game(rv1 to 0.02, rv2 to 0.05, it1 to 0.05)
        game.rewardedAd.showApplovinMaxRewardedAd("revive")
        idle()
        // The game hears the watch, then the reward, then the close, in that order.
        assertEquals(
            listOf("AdManager.AddWatchSuccess($rv2)", "AdManager.OnRewardedAdUserEarnReward()", "AdManager.OnRewardedAdClose()"),
            UnityPlayer.messages
        )
        assertTrue(GameAnalytics.events.contains("ad RewardReceived RewardedVideo ApplovinMax revive"))
    }

    @Test
    fun rewardIsToldOnlyWhenEarnedAndAnInterstitialCloseCountsAsEarned() {
        val game = game(it1 to 0.1)
        // Only it1 is filled, so the rewarded show uses it, and its close counts as earned.
        game.rewardedAd.showApplovinMaxRewardedAd("bonus")
        idle()
        assertEquals(
            listOf("AdManager.AddWatchSuccess($it1)", "AdManager.OnRewardedAdUserEarnReward()", "AdManager.OnRewardedAdClose()"),
            UnityPlayer.messages
        )

        UnityPlayer.messages.clear()
        // Hidden without onUserRewarded: the watch and the close are sent, but the reward is not.
        game.rewardedAd.onAdHidden(maxAd(rv1))
        assertEquals(listOf("AdManager.AddWatchSuccess($rv1)", "AdManager.OnRewardedAdClose()"), UnityPlayer.messages)
    }

    @Test
    fun failedRewardedDisplayClosesWithoutReward() {
        val game = game(rv1 to 0.1)
        // A reward is earned and then the display fails: only the close is sent, and the earlier
        // reward is not told on a later hide.
        game.rewardedAd.onUserRewarded(maxAd(rv1), null)
        game.rewardedAd.onAdDisplayFailed(maxAd(rv1), notReady)
        assertEquals(listOf("AdManager.OnRewardedAdClose()"), UnityPlayer.messages)
        game.rewardedAd.onAdHidden(maxAd(rv2))
        assertFalse(UnityPlayer.messages.contains("AdManager.OnRewardedAdUserEarnReward()"))
    }
}
