package com.BrabeLix.IndianChef

import android.app.Activity
import android.os.Looper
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
 * starts, printing the app's log. Run it with the README's start command.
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
        Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
    }
}
