package com.BrabeLix.IndianChef

import android.app.Activity
import android.os.Looper
import com.applovin.mediation.ads.AdNetworkStandIn
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/**
 * Starts the app as the launcher would: the manifest's launcher activity, then the activity it
 * starts, printing the app's log. With no ad filled, the loads fail and are retried; then the
 * example plays the ad network (three interstitial units at three revenues, one rewarded unit)
 * and has the game show an interstitial and a rewarded ad. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartExample {
    @Test
    fun start() {
        ShadowLog.stream = System.out
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        println("Launching ${launch.component!!.className}")
        val main = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        val next = shadowOf(main).nextStartedActivity
        println("${main.javaClass.simpleName} started ${next.component!!.className}")
        val game = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

        println("The ad network fills the units")
        AdNetworkStandIn.fill("YOUR_AD_UNIT_ID_1", "AppLovin", 0.01)
        AdNetworkStandIn.fill("YOUR_AD_UNIT_ID_2", "AppLovin", 0.03)
        AdNetworkStandIn.fill("YOUR_AD_UNIT_ID_3", "AppLovin", 0.02)
        AdNetworkStandIn.fill("YOUR_REWARDED_AD_UNIT_ID_1", "AppLovin", 0.05, 1, "coins")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(64))
        (game as MainUnityActivity).interstitialAd.showApplovinInterAd("level_end")
        shadowOf(Looper.getMainLooper()).idle()
        game.rewardedAd.showApplovinMaxRewardedAd("double_coins")
        shadowOf(Looper.getMainLooper()).idle()
    }
}
