package com.evvilio.banner

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.FrameLayout
import com.google.android.gms.ads.BaseAdView
import com.evvilio.adapter.listener.IxveTiaAdapterResponseParameters
import com.evvilio.ads.banner.IxveTiaAdViewAdapterListener
import com.evvilio.network.AdData
import com.evvilio.network.DataItem
import com.evvilio.tapmindsads.IxveTiaAdFormat
import com.evvilio.tapmindsads.IxveTiaLog
import java.lang.ref.WeakReference

/**
 * One banner placement's state: its container, the bid's tags and rules, the ad on screen and a
 * single refresh timer that pauses while the container is detached.
 */
class BannerSession(
    val sessionId: String,
    val placementName: String?,
    val adPartner: String?,
    val container: FrameLayout,
    val params: IxveTiaAdapterResponseParameters,
    val format: IxveTiaAdFormat,
    val adapterName: String?,
    val sdkVersion: String?,
    val country: String?,
    val adSizeWidth: Int,
    val adSizeHeight: Int
) {
    var isDestroyed = false
        private set
    var tags: List<DataItem> = emptyList()
    var refreshTags: List<DataItem> = emptyList()
    var adData: AdData? = null
    var hostListener: IxveTiaAdViewAdapterListener? = null
    var lastBidAtMs = 0L
    var requestId: String? = null
    var enableRefresh = false
    var refreshMs: Long? = null
    var noFillRetryMs = 0L
    var maxNoFillAttempts = 0
    var defaultPerTagTimeoutMs = 0
    var refreshNumber = 0
    var noFillAttempts = 0
    var isFromRefresh = false
    var refreshStopped = false
    var isLoading = false
    var tagAttemptId = 0
    var currentWinnerIndex = -1
    var currentAdView: View? = null
    var hasNotifiedHost = false

    private var contextRef: WeakReference<Context>? = null
    private val handler = Handler(Looper.getMainLooper())
    private var timer: Runnable? = null
    private var timerDueAtMs = 0L
    private var pausedRemainingMs: Long? = null

    fun setContext(context: Context) {
        contextRef = WeakReference(context)
    }

    fun context(): Context? = contextRef?.get()

    fun eventContext(): BannerEventContext? =
        if (isDestroyed) null else BannerEventContext(sessionId, refreshNumber, isFromRefresh)

    /** Arms the one timer, replacing any pending or paused one. */
    fun scheduleRefresh(delayMs: Long, name: String, onFire: (BannerSession) -> Unit) {
        cancelTimer()
        if (isDestroyed) return
        val runnable = Runnable {
            timer = null
            onFire(this)
        }
        timer = runnable
        timerDueAtMs = SystemClock.uptimeMillis() + delayMs
        IxveTiaLog.d("BannerSession", "timer $name in ${delayMs}ms")
        handler.postDelayed(runnable, delayMs)
    }

    /** Stops a pending timer and keeps the time it had left. */
    fun pauseTimer() {
        val runnable = timer ?: return
        handler.removeCallbacks(runnable)
        timer = null
        pausedRemainingMs = (timerDueAtMs - SystemClock.uptimeMillis()).coerceAtLeast(0L)
    }

    /** Re-arms a paused timer with the time it had left; does nothing when none is paused. */
    fun resumeTimer(name: String, onFire: (BannerSession) -> Unit) {
        val remaining = pausedRemainingMs ?: return
        scheduleRefresh(remaining, name, onFire)
    }

    fun cancelTimer() {
        timer?.let { handler.removeCallbacks(it) }
        timer = null
        pausedRemainingMs = null
    }

    fun shouldStopForNoFill(): Boolean = maxNoFillAttempts > 0 && noFillAttempts >= maxNoFillAttempts

    /**
     * The refresh order: refreshTags (or tags when there are none) starting at the last winner and
     * wrapping round, so the tag that filled last is tried first.
     */
    fun reorderTagsForRefresh(): List<DataItem> {
        val base = refreshTags.ifEmpty { tags }
        if (currentWinnerIndex !in base.indices) return base
        return base.drop(currentWinnerIndex) + base.take(currentWinnerIndex)
    }

    /** Ends the session: no timer, no listener, and the ad on screen is destroyed. */
    fun clear() {
        isDestroyed = true
        cancelTimer()
        hostListener = null
        container.removeAllViews()
        (currentAdView as? BaseAdView)?.destroy()
        currentAdView = null
        contextRef = null
    }
}
