/*
 * Tests AdapterActivityHolder, a singleton that tracks the current activity and holds one action
 * until an activity resumes. Its private fields isRegistered and pendingActionTime are written by
 * reflection: the first to re-register with each test's new Application, the second to age a
 * queued action. The expected timings are these: an action 1 s old at create and 11 s old at
 * resume runs; one 9 s old throughout is dropped; one 1 s old at create and 19 s old at resume is
 * dropped and does not run on a later resume either.
 */
package com.evvilio.tapmindsads

import android.app.Activity
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job C5: the current activity and the action waiting for a resumed one. */
@RunWith(RobolectricTestRunner::class)
class AdapterActivityHolderTest {
    private var runs = 0

    /** Queues an action with no live activity, as if it had been queued [agoMs] ago. */
    private fun queue(agoMs: Long) {
        // A live activity would run the action at once instead of queuing it.
        assertNull(AdapterActivityHolder.getActivity())
        AdapterActivityHolder.runWhenResumed { runs++ }
        setQueuedAgo(agoMs)
    }

    /**
     * Writes on the singleton instance itself.
     */
    private fun setQueuedAgo(agoMs: Long) = AdapterActivityHolder::class.java.getDeclaredField("pendingActionTime")
        .apply { isAccessible = true }
        .setLong(AdapterActivityHolder, System.currentTimeMillis() - agoMs)

    private fun resumeNewActivity(beforeResume: () -> Unit = {}) {
        // The hook runs after create and before start and resume, so the age can be changed
        // between those lifecycle steps.
        val controller = Robolectric.buildActivity(Activity::class.java).create()
        beforeResume()
        controller.start().resume()
        // Runs any work the resume posted to the main looper before the action's effect is
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        // The activity is torn down so that the next queue sees no live activity.
        controller.pause().stop().destroy()
    }

    @Test
    fun actionsRunAtOnceWithALiveActivityElseOnTheNextResumeUnlessStale() {
        // Each test has a new Application: register the holder with this one.
        AdapterActivityHolder::class.java.getDeclaredField("isRegistered").apply { isAccessible = true }.setBoolean(AdapterActivityHolder, false)
        val live = Robolectric.buildActivity(Activity::class.java).setup()
        AdapterActivityHolder.register(live.get())
        assertSame(live.get(), AdapterActivityHolder.getActivity())
        AdapterActivityHolder.runWhenResumed { runs++ }
        // With a live activity, the action runs before runWhenResumed returns.
        assertEquals(1, runs)
        live.pause().stop().destroy()

        queue(agoMs = 1_000)
        resumeNewActivity { setQueuedAgo(11_000) }
        assertEquals(2, runs)

        queue(agoMs = 9_000)
        resumeNewActivity()
        assertEquals(2, runs)

        queue(agoMs = 1_000)
        resumeNewActivity { setQueuedAgo(19_000) }
        assertEquals(2, runs)
        resumeNewActivity()
        assertEquals(2, runs)
    }
}
