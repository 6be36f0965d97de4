/*
 * Drives BannerSessionManager.createAndLoad with AdData built in the test. Robolectric's main
 * looper advances in virtual time through idleFor, which makes the tag timeouts, refresh intervals
 * and detach delays deterministic. Outcomes are read from four places: Host's recorded listener
 * calls, counts of lines logged under one tag, the manager's active session count, and impression
 * bodies the backend received. The loaded container must be attached to the activity's content for
 * the visibility and detach rules to apply, so load puts it there.
 */
package com.evvilio.banner

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.evvilio.Backend
import com.evvilio.Host
import com.evvilio.ads.banner.IxveTiaAdViewAdapterListener
import com.evvilio.network.AdData
import com.evvilio.network.DataItem
import com.evvilio.tapmindsads.IxveTiaAdFormat
import com.ixvetia.applovinobf.EmptyResponseParameters
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/** Job C3: banner sessions' waterfall, soft refresh and end. */
@RunWith(RobolectricTestRunner::class)
class BannerSessionTest {
    /**
     * The first access starts the backend and points ApiClient at it, which happens here before
     * any load sends a request.
     */
    private val server = Backend.server
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
    private val host = Host()
    /**
     * invalid has priority 1 and valid priority 2. The tests expect the priority 1 tag to be tried
     * first.
     */
    private val valid = tag("tag-valid", "ca-app-pub-1000000000000001/2000000001", 2)
    private val invalid = tag("tag-invalid", "banner-unit-invalid", 1)

    /**
     * Each tag offers one 320x50 size. A null timeoutMs falls back to the bid's perTagTimeoutMs:
     * in aTagTimeoutMovesOnToTheNextTag the tag without one times out at 0 ms, while the one with
     * 5_000 loads.
     */
    private fun tag(id: String, unit: String, priority: Int, timeoutMs: Int? = null) =
        DataItem(id, "AdMob", priority, unit, listOf(DataItem.Size(320, 50, "s320x50")), timeoutMs)

    /**
     * Refresh is enabled only when refreshTags are given. refreshMs 1_000, noFillRetryMs 500 and
     * maxNoFillAttempts 2 are the numbers behind the timings in the soft refresh test.
     */
    private fun bid(vararg tags: DataItem, perTagTimeoutMs: Int = 5_000, refreshTags: List<DataItem> = emptyList()) = AdData(
        "app", "placement", 1, "request-1", tags.toList(), refreshTags, enableRefresh = refreshTags.isNotEmpty(),
        refreshMs = 1_000, noFillRetryMs = 500, maxNoFillAttempts = 2, perTagTimeoutMs = perTagTimeoutMs
    )

    /**
     * Moves the main looper clock forward by ms and runs every task that falls due. idleFor(0)
     * runs only what is already due.
     */
    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Counts matching lines rather than checking their order, so each assert is about how many
     * times an event happened.
     */
    private fun logged(text: String) = ShadowLog.getLogsForTag("IxveTia/DDDDDDDDDDDDDDD").count { text in it.msg }

    /** Loads a session (and any others started with it); the host puts the loaded container on screen. */
    private fun load(adData: AdData, vararg alongside: AdData): FrameLayout? {
        // Stays null unless a session reports a load during idleFor(0). Because every session
        // shares one listener, it ends up holding the last container loaded.
        var container: FrameLayout? = null
        val recorder = host.listener(IxveTiaAdViewAdapterListener::class.java, "banner")
        // Every other callback goes straight to the recorder. The load callback also records, then
        // attaches the view so that visibility and detachment can take effect.
        val listener = object : IxveTiaAdViewAdapterListener by recorder {
            override fun onAdViewAdLoaded(view: View) {
                recorder.onAdViewAdLoaded(view)
                container = view as FrameLayout
                content.addView(view)
            }
        }
        (listOf(adData) + alongside).forEach {
            BannerSessionManager.createAndLoad(
                EmptyResponseParameters(), IxveTiaAdFormat.BANNER, activity, listener, it.tags!!, it,
                "Loader", "3.0.0", "US", "AppLovin", 320, 50, "home"
            )
        }
        idleFor(0)
        return container
    }

    @Test
    fun noFillFromEveryTagFailsTheLoadAndEndsTheSession() {
        // The test compares against the count before the load rather than against zero.
        val sessions = BannerSessionManager.activeSessionCount()
        load(bid(invalid, tag("tag-invalid-2", "other-invalid", 2)))
        // All tags failing gives one failure callback with code 204 and no load callback.
        assertEquals(listOf("banner.onAdViewAdLoadFailed(IxveTiaAdapterError(errorCode=204, message=No fill from all networks))"), host.calls)
        assertEquals(sessions, BannerSessionManager.activeSessionCount())
        assertNotNull(server.awaitReceived("impression", { "No fill from all networks" in it && "\"status\":\"FAILURE\"" in it }, 5_000))
    }

    @Test
    fun aTagTimeoutMovesOnToTheNextTag() {
        // perTagTimeoutMs 0 makes the invalid tag time out at once, so the waterfall moves to the
        // slow tag, which has its own 5_000 ms.
        val container = load(bid(invalid, tag("tag-slow-ok", "ca-app-pub-1000000000000001/2000000001", 2, timeoutMs = 5_000), perTagTimeoutMs = 0))
        assertEquals(1, logged("TAG TIMEOUT AdMob banner-unit-invalid 0ms"))
        assertEquals(1, logged("AD LOADED"))
        assertNotNull(container)
        assertNotNull(server.awaitReceived("impression", { "Tag timeout after 0ms" in it && "tag-invalid" in it }, 5_000))
    }

    @Test
    fun aTimedOutTagStaysTimedOutWhileAnotherSessionLoadsAndItsLateAdIsNotShown() {
        val late = tag("tag-late", "ca-app-pub-1000000000000001/2000000003", 1)
        val next = tag("tag-next", "ca-app-pub-1000000000000001/2000000004", 2, timeoutMs = 5_000)
        // Two sessions load together. The late tag (priority 1, 0 ms timeout) must not become the
        // winner even after other work runs.
        load(bid(late, next, perTagTimeoutMs = 0), bid(valid))
        assertEquals(1, logged("TAG TIMEOUT AdMob ${late.adUnitId} 0ms"))
        assertEquals(0, logged("winner=AdMob ${late.adUnitId}"))
        assertEquals(1, logged("winner=AdMob ${next.adUnitId}"))
        assertEquals(1, logged("winner=AdMob ${valid.adUnitId}"))
    }

    @Test
    fun softRefreshWaitsForVisibilityKeepsTheAdOnNoFillAndStopsAfterTheMaximum() {
        // Refresh draws only from the invalid tag, so every refresh cycle ends in no-fill.
        val container = load(bid(valid, refreshTags = listOf(invalid)))!!
        val shown = container.getChildAt(0)
        // While the container is GONE, the cycle due at 1_000 ms is skipped and not run.
        container.visibility = View.GONE
        idleFor(1_000)
        assertEquals(1, logged("REFRESH SKIPPED"))
        assertEquals(0, logged("REFRESH CYCLE"))

        container.visibility = View.VISIBLE
        // Once visible, the next cycle runs and gets no fill (attempt 1 of 2).
        idleFor(1_000)
        assertEquals(1, logged("REFRESH NO-FILL"))
        // The retry after noFillRetryMs 500 is the second no-fill, which reaches maxNoFillAttempts
        // and stops refreshing.
        idleFor(500)
        assertEquals(1, logged("STOP soft-refresh"))
        idleFor(10_000)
        // Two cycles in total, the one at 1_000 ms and the retry. The extra 10 s adds none.
        assertEquals(2, logged("REFRESH CYCLE"))
        // A no-fill refresh leaves the ad already shown in place.
        assertSame(shown, container.getChildAt(0))
        assertEquals(listOf("banner.onAdViewAdLoaded", "banner.onAdViewAdDisplayed"), host.calls.map { it.substringBefore('(') })
    }

    @Test
    fun aDetachedContainerIsDestroyedAfterTwoSecondsUnlessReattached() {
        val container = load(bid(valid))!!
        val sessions = BannerSessionManager.activeSessionCount()
        content.removeView(container)
        // Detached for 1 s and then reattached, so the session survives the following 3 s.
        idleFor(1_000)
        content.addView(container)
        idleFor(3_000)
        assertEquals(sessions, BannerSessionManager.activeSessionCount())

        content.removeView(container)
        // Staying detached for 2 s destroys the session and empties the container.
        idleFor(2_000)
        assertEquals(sessions - 1, BannerSessionManager.activeSessionCount())
        assertEquals(0, container.childCount)
    }
}
