/*
 * Runs banner ad sessions. Each createAndLoad call builds a container FrameLayout tagged with a
 * fresh session id, stores a BannerSession in the session map and then tries the ordered tags one
 * at a time through AdMobManager until one fills or all fail. Each tag attempt gets its own
 * timeout on the main handler, and a shared handled flag lets only the first outcome (load,
 * failure or timeout) move the waterfall on. Once an ad is displayed, a session timer re-runs the
 * waterfall as a soft refresh that keeps the shown ad until a new one loads, and stops after too
 * many no-fill rounds. A session ends through destroySession, either on an initial total no-fill
 * or two seconds after its container leaves the window.
 */
package com.evvilio.banner

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.gms.ads.BaseAdView
import com.evvilio.R
import com.evvilio.adapter.listener.IxveTiaAdapterError
import com.evvilio.adapter.listener.IxveTiaAdapterResponseParameters
import com.evvilio.admob.AdMobManager
import com.evvilio.ads.banner.IxveTiaAdViewAdapterListener
import com.evvilio.network.AdData
import com.evvilio.network.DataItem
import com.evvilio.tapmindsads.AdapterActivityHolder
import com.evvilio.tapmindsads.IxveTiaAdFormat
import com.evvilio.tapmindsads.IxveTiaLog
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

object BannerSessionManager {

    private const val AREA = "DDDDDDDDDDDDDDD"
    /**
     * Holds the live sessions by session id. Entries are removed only in destroySession, so the
     * attach listener uses a missing entry to mean the session is already gone.
     */
    private val sessions = ConcurrentHashMap<String, BannerSession>()
    /**
     * Tag timeouts, the delayed detach destroy, session.clear and the winner swap all go through
     * this handler, so that work runs on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Hands out tag attempt ids. A tag timeout acts only while its attempt id is still the latest
     * one its own session started.
     */
    private val tagAttemptSeq = AtomicInteger(0)

    /**
     * Used only for logs, for example a 36-character UUID is cut to its first 8 characters.
     */
    private fun shortId(sessionId: String) = if (sessionId.length > 8) sessionId.take(8) else sessionId

    /**
     * Builds and registers one session, copies the refresh settings from the bid config into it
     * and starts the waterfall at tag 0. The host gets the container only through
     * onAdViewAdLoaded, once, on the first successful load.
     */
    fun createAndLoad(
        params: IxveTiaAdapterResponseParameters,
        format: IxveTiaAdFormat,
        context: Context,
        hostListener: IxveTiaAdViewAdapterListener,
        tags: List<DataItem>,
        adData: AdData,
        adapterName: String?,
        sdkVersion: String?,
        country: String?,
        adPartner: String?,
        adSizeWidth: Int,
        adSizeHeight: Int,
        placementName: String?
    ) {
        BannerEventQueue.init(context)
        // The config wins over the passed arguments. Its load tags replace the tags parameter
        // unless they are empty, and its request id wins over adData's.
        val config = BannerRefreshBridge.fromBidResponse(context, adData)
        val sessionId = UUID.randomUUID().toString()
        val container = FrameLayout(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            // This view tag is what destroySessionForView reads back to find the session.
            setTag(R.id.ixvetia_banner_session_id, sessionId)
        }
        // The listener is attached before the session is in the map. Its callbacks look the
        // session up and do nothing when it is absent.
        attachDestroyOnDetach(container, sessionId)

        val session = BannerSession(
            sessionId = sessionId,
            placementName = placementName,
            adPartner = adPartner,
            container = container,
            params = params,
            format = format,
            adapterName = adapterName,
            sdkVersion = sdkVersion,
            country = country,
            adSizeWidth = adSizeWidth,
            adSizeHeight = adSizeHeight
        )
        session.setContext(context)
        // For example, if the config has no load tags, the tags argument is used as given.
        session.tags = config.load.tags.ifEmpty { tags }
        session.refreshTags =
            config.refresh.tags
        session.adData = adData
        session.hostListener = hostListener
        session.lastBidAtMs = System.currentTimeMillis()
        session.requestId = config.requestId ?: adData.requestId
        session.enableRefresh = config.refresh.enableRefresh
        // A null value means no refresh, and scheduleSuccessRefresh treats null or a value of 0 or
        // less the same way.
        session.refreshMs =
            if (config.refresh.enableRefresh) {
                config.refresh.refreshMs
            } else {
                null
            }
        session.noFillRetryMs = config.refresh.noFillRetryMs
        session.maxNoFillAttempts = config.refresh.maxNoFillAttempts
        session.defaultPerTagTimeoutMs = config.refresh.perTagTimeoutMs
        // Counters and flags start clean. onTagLoaded resets noFillAttempts on each success, and
        // onRefreshTimer increments refreshNumber.
        session.refreshNumber = 0
        session.noFillAttempts = 0
        session.isFromRefresh = false
        session.refreshStopped = false

        // The session must be registered before the waterfall starts. The initial failure path
        // calls destroySession, which only clears sessions found in the map.
        sessions[sessionId] = session

        val tagsSummary = session.tags.joinToString(" → ") { "${it.partner}:${it.adUnitId}(p${it.priority})" }
        IxveTiaLog.i(
            AREA,
            "LOADING session=${shortId(sessionId)} placement=$placementName requestId=${session.requestId} " +
                "partner=$adPartner tags=${session.tags.size} " +
                "enableRefresh=${session.enableRefresh} refresh=${session.refreshMs}ms maxNoFill=${session.maxNoFillAttempts} " +
                "tagTimeout=${session.defaultPerTagTimeoutMs}ms | $tagsSummary"
        )

        loadWaterfall(session, session.tags, tagAttempt = 0, isSoftRefresh = false)
    }

    /**
     * Removing the session from the map first makes a second call a no-op, and a blank or unknown
     * id is ignored. The clear is posted so it runs on the main thread even when this is called
     * from elsewhere.
     */
    fun destroySession(sessionId: String?) {
        if (sessionId.isNullOrBlank()) return
        val session = sessions.remove(sessionId) ?: return
        IxveTiaLog.i(
            AREA,
            "DESTROYED session=${shortId(sessionId)} refresh#=${session.refreshNumber} noFillAttempts=${session.noFillAttempts}"
        )
        mainHandler.post { session.clear() }
    }

    fun destroySessionForView(view: View?) {
        // Views without the session id tag give null here and are ignored.
        destroySession(view?.getTag(R.id.ixvetia_banner_session_id) as? String)
    }

    fun activeSessionCount(): Int = sessions.size

    /**
     * On detach, the refresh timer is paused and a destroy is scheduled for 2000 ms later.
     * Attaching again within that time cancels the destroy and resumes the timer, so moving the
     * container between parents keeps the session.
     */
    private fun attachDestroyOnDetach(container: FrameLayout, sessionId: String) {
        container.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            // This is owned by this one listener instance, so each container tracks only its own
            // pending destroy.
            private var pendingDestroy: Runnable? = null
            override fun onViewAttachedToWindow(v: View) {
                pendingDestroy?.let { mainHandler.removeCallbacks(it) }
                pendingDestroy = null
                val session = sessions[sessionId] ?: return
                session.resumeTimer("refresh") { s -> onRefreshTimer(s) }
                IxveTiaLog.d(AREA, "ATTACHED session=${shortId(sessionId)} → resume timer")
            }
            override fun onViewDetachedFromWindow(v: View) {
                val session = sessions[sessionId] ?: return
                session.pauseTimer()
                IxveTiaLog.d(AREA, "DETACHED session=${shortId(sessionId)} → pause timer")
                val runnable = Runnable {
                    // This check is repeated at run time because an attach may arrive after the
                    // runnable has already been dequeued.
                    if (!v.isAttachedToWindow) {
                        destroySession(sessionId)
                    }
                }
                pendingDestroy = runnable
                mainHandler.postDelayed(runnable, 2000L)
            }
        })
    }

    /**
     * Tries orderedTags[tagAttempt]. A failure or timeout calls this again with tagAttempt + 1, so
     * the index past the end means every tag failed. For example, with 3 tags, the third failing
     * leads to tagAttempt 3 >= 3. A soft refresh then counts a no-fill and keeps the old ad, while
     * an initial load reports failure and ends the session.
     */
    private fun loadWaterfall(
        session: BannerSession,
        orderedTags: List<DataItem>,
        tagAttempt: Int,
        isSoftRefresh: Boolean
    ) {
        // This stops a chained retry or timeout from loading into a destroyed or stopped session.
        if (session.isDestroyed || session.refreshStopped) return

        val hostListener =
            session.hostListener
        // This flag is only ever set to true here and in onRefreshTimer, so it stays on for later
        // cycles.
        if (isSoftRefresh) {
            session.isFromRefresh = true
        }

        if (tagAttempt >= orderedTags.size) {
            session.isLoading = false
            if (isSoftRefresh) {
                session.noFillAttempts++
                IxveTiaLog.i(
                    AREA,
                    "REFRESH NO-FILL session=${shortId(session.sessionId)} " +
                        "keeping previous ad | noFill ${session.noFillAttempts}/${session.maxNoFillAttempts}"
                )
                // The round is counted above, before this limit check, so the attempt that reaches
                // the maximum stops refresh instead of scheduling another retry.
                if (session.shouldStopForNoFill()) {
                    stopSoftRefresh(
                        session,
                        "max no-fill attempts (${session.noFillAttempts}/${session.maxNoFillAttempts})"
                    )
                } else {
                    scheduleNoFillRetry(session)
                }
                return
            }
            IxveTiaLog.i(AREA, "LOAD FAILED session=${shortId(session.sessionId)} — no fill from any tag")
            // The event is attributed to the last tag tried, or to null when the list was empty.
            val lastTag =
                orderedTags.lastOrNull()
            BannerEventReporter.queueSessionEvent(
                session = session,
                tag = lastTag,
                event = "onAdFailedToLoad",
                message = "No fill from all networks",
                status = "FAILURE"
            )
            hostListener?.onAdViewAdLoadFailed(IxveTiaAdapterError(204, "No fill from all networks"))
            destroySession(session.sessionId)
            return
        }

        val tag =
            orderedTags[tagAttempt]
        val context =
            session.context() ?: session.container.context
        // Without ad data no adapter call can be made. The session ends even during a soft
        // refresh, and the host is told with code 204.
        val adData =
            session.adData
        if (adData == null) {
            hostListener?.onAdViewAdLoadFailed(IxveTiaAdapterError(204, "Missing ad data"))
            destroySession(session.sessionId)
            return
        }

        session.isLoading = true
        val tagTimeoutMs =
            BannerRefreshBridge.perTagTimeoutMs(tag, session.defaultPerTagTimeoutMs)
        // A new global id is stored on the session, so any timeout still queued from an earlier
        // attempt of this session sees a mismatch and does nothing.
        val attemptId = tagAttemptSeq.incrementAndGet().also { session.tagAttemptId = it }
        IxveTiaLog.i(
            AREA,
            "${if (isSoftRefresh) "REFRESH TRY" else "LOAD TRY"} session=${shortId(session.sessionId)} " +
                "refresh#=${session.refreshNumber} is_refresh=${session.isFromRefresh} " +
                "tag ${tagAttempt + 1}/${orderedTags.size} → ${tag.partner} ${tag.adUnitId} timeout=${tagTimeoutMs}ms (priority=${tag.priority})"
        )

        // This flag is shared by the timeout runnable and the listener below. Whichever outcome
        // comes first sets it, and the others then return early.
        var responseHandled = false
        val timeoutRunnable = Runnable {
            // The attempt id check drops a timeout whose attempt is no longer the newest one
            // this session started.
            if (responseHandled || attemptId != session.tagAttemptId) return@Runnable
            responseHandled = true
            IxveTiaLog.w(
                AREA,
                "TAG TIMEOUT ${tag.partner} ${tag.adUnitId} ${tagTimeoutMs}ms → next tag"
            )
            IxveTiaLog.i(AREA, "TAG TIMEOUT ${tag.partner} ${tag.adUnitId} → next tag")
            BannerEventReporter.queueSessionEvent(
                session = session,
                tag = tag,
                event = "onAdFailedToLoad",
                message = "Tag timeout after ${tagTimeoutMs}ms",
                status = "FAILURE"
            )
            loadWaterfall(session, orderedTags, tagAttempt + 1, isSoftRefresh)
        }
        // The timeout is posted before the adapter call, so an adapter that never calls back still
        // moves the waterfall on.
        mainHandler.postDelayed(timeoutRunnable, tagTimeoutMs.toLong())

        // This marks the attempt handled and removes the pending timeout. It is a no-op if the
        // timeout or another callback already handled the attempt.
        fun clearTagTimer() {
            if (responseHandled) return
            responseHandled = true
            mainHandler.removeCallbacks(timeoutRunnable)
        }

        val innerListener = object : IxveTiaAdViewAdapterListener {
            override fun onAdViewAdLoaded(view: View) {
                // A load after this tag's timeout is stale: the waterfall has moved on.
                if (responseHandled) {
                    (view as? BaseAdView)?.destroy()
                    return
                }
                clearTagTimer()
                // After clearTagTimer this runs at most once per tag attempt.
                onTagLoaded(session, tag, view, isSoftRefresh, orderedTags)
            }

            override fun onAdViewAdLoaded(view: View, extras: Bundle?) {
                if (responseHandled) {
                    (view as? BaseAdView)?.destroy()
                    return
                }
                clearTagTimer()
                onTagLoaded(session, tag, view, isSoftRefresh, orderedTags)
            }

            // A failure arriving after the timeout is ignored, because the timeout already
            // advanced to the next tag.
            override fun onAdViewAdLoadFailed(error: IxveTiaAdapterError) {
                if (responseHandled) return
                clearTagTimer()
                IxveTiaLog.i(
                    AREA,
                    "TAG FAIL ${tag.partner} ${tag.adUnitId} code=${error.errorCode} msg=${error.message} → next tag"
                )
                BannerEventReporter.queueSessionEvent(
                    session = session,
                    tag = tag,
                    event = "onAdFailedToLoad",
                    message = error.message,
                    status = "FAILURE"
                )
                loadWaterfall(session, orderedTags, tagAttempt + 1, isSoftRefresh)
            }

            // Every display event schedules the next refresh, so the refresh cycle is driven by
            // displays rather than by loads.
            override fun onAdViewAdDisplayed() {
                scheduleSuccessRefresh(session)
                hostListener?.onAdViewAdDisplayed()
            }

            override fun onAdViewAdDisplayed(extras: Bundle?) {
                scheduleSuccessRefresh(session)
                hostListener?.onAdViewAdDisplayed(extras)
            }

            // During a soft refresh the previous ad stays in place, so a display failure of the
            // new one is not passed to the host.
            override fun onAdViewAdDisplayFailed(error: IxveTiaAdapterError) {
                if (!isSoftRefresh) hostListener?.onAdViewAdDisplayFailed(error)
            }

            override fun onAdViewAdDisplayFailed(error: IxveTiaAdapterError, extras: Bundle?) {
                if (!isSoftRefresh) hostListener?.onAdViewAdDisplayFailed(error, extras)
            }

            // Clicks, hides, expands and collapses are forwarded unchanged, with or without
            // extras.
            override fun onAdViewAdClicked() {
                hostListener?.onAdViewAdClicked()
            }

            override fun onAdViewAdClicked(extras: Bundle?) {
                hostListener?.onAdViewAdClicked(extras)
            }

            override fun onAdViewAdHidden() {
                hostListener?.onAdViewAdHidden()
            }

            override fun onAdViewAdHidden(extras: Bundle?) {
                hostListener?.onAdViewAdHidden(extras)
            }

            override fun onAdViewAdExpanded() {
                hostListener?.onAdViewAdExpanded()
            }

            override fun onAdViewAdExpanded(extras: Bundle?) {
                hostListener?.onAdViewAdExpanded(extras)
            }

            override fun onAdViewAdCollapsed() {
                hostListener?.onAdViewAdCollapsed()
            }

            override fun onAdViewAdCollapsed(extras: Bundle?) {
                hostListener?.onAdViewAdCollapsed(extras)
            }
        }

        // Null session strings are passed as empty strings. The adapter reports back only through
        // innerListener.
        AdMobManager.getInstance().loadAdViewAd(
            adData,
            tag,
            session.params,
            session.format,
            context,
            innerListener,
            session.adapterName ?: "",
            session.sdkVersion ?: "",
            session.country ?: "",
            session.adPartner ?: "",
            session.adSizeWidth,
            session.adSizeHeight,
            session.eventContext()
        )
    }

    /**
     * Records which tag won and swaps the new view into the container, on the main thread.
     */
    private fun onTagLoaded(
        session: BannerSession,
        tag: DataItem,
        view: View,
        isSoftRefresh: Boolean,
        orderedTags: List<DataItem>
    ) {
        if (session.isDestroyed) {
            (view as? BaseAdView)?.destroy()
            return
        }
        session.isLoading = false
        // Any fill resets the no-fill count, so the no-fill limit counts only consecutive empty
        // rounds.
        session.noFillAttempts = 0

        // During a soft refresh, the winner index refers to refreshTags when that list is set, and
        // to tags otherwise.
        val listForWinnerIndex = when {
            isSoftRefresh && session.refreshTags.isNotEmpty() -> session.refreshTags
            isSoftRefresh -> session.tags
            else -> session.tags
        }
        // Tags are matched by ad unit id, priority and partner, with equality as a fallback. If
        // neither matches, the index is -1.
        val idx = listForWinnerIndex.indexOfFirst {
            it.adUnitId == tag.adUnitId &&
                it.priority == tag.priority &&
                it.partner == tag.partner
        }
        session.currentWinnerIndex =
            if (idx >= 0) {
                idx
            } else {
                listForWinnerIndex.indexOf(tag)
            }

        // Hard rule: keep old banner until new tag loaded.
        val showWinner = Runnable {
            if (session.isDestroyed) {
                (view as? BaseAdView)?.destroy()
                return@Runnable
            }

            // A view still held by another parent would make addView throw, so it is detached
            // first.
            if (view.parent is ViewGroup) {
                (view.parent as ViewGroup).removeView(view)
            }
            // The previous view is read before the swap, so the old banner stays shown until the
            // new one is in place.
            val previous = session.currentAdView
            session.container.removeAllViews()
            session.container.addView(
                view,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
            )
            session.currentAdView = view

            // The old ad is destroyed only after the swap, and never when the adapter returned the
            // same view again.
            if (previous != null && previous !== view) {
                (previous as? BaseAdView)?.destroy()
            }

            // The host is told once, only on an initial load, and it is given the container rather
            // than the inner view, so refreshed ads appear without a new callback.
            if (!isSoftRefresh && !session.hasNotifiedHost) {
                session.hasNotifiedHost = true
                session.hostListener?.onAdViewAdLoaded(session.container)
            }

            val logMsg =
                if (isSoftRefresh) {
                    "REFRESH SUCCESS session=${shortId(session.sessionId)} winner=${tag.partner} ${tag.adUnitId} " +
                        "| refresh#=${session.refreshNumber} is_refresh=${session.isFromRefresh}"
                } else {
                    "AD LOADED session=${shortId(session.sessionId)} winner=${tag.partner} ${tag.adUnitId} " +
                        "| refresh every ${session.refreshMs ?: 0}ms (maxNoFill=${session.maxNoFillAttempts})"
                }
            IxveTiaLog.i(AREA, logMsg)
        }
        // On the main thread the swap runs at once. From other threads it is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showWinner.run()
            return
        }
        mainHandler.post(showWinner)
    }

    /**
     * Calling this again is safe to repeat for the timer: it still cancels the timer, but logs
     * only once.
     */
    private fun stopSoftRefresh(session: BannerSession, reason: String) {
        if (session.refreshStopped) {
            session.cancelTimer()
            return
        }
        session.refreshStopped = true
        session.cancelTimer()
        IxveTiaLog.i(
            AREA,
            "STOP soft-refresh timer session=${shortId(session.sessionId)} — $reason"
        )
    }

    /**
     * Schedules the next soft refresh after refreshMs. It does nothing when refresh is disabled,
     * has no positive interval, or was stopped.
     */
    private fun scheduleSuccessRefresh(session: BannerSession) {
        if (!session.enableRefresh) {
            IxveTiaLog.i(AREA, "Refresh DISABLED (enableRefresh=false) session=${shortId(session.sessionId)}")
            return
        }
        val refreshMs = session.refreshMs
        if (refreshMs == null || refreshMs <= 0L) {
            IxveTiaLog.i(AREA, "No auto-refresh for session=${shortId(session.sessionId)}")
            return
        }
        if (session.refreshStopped) return
        IxveTiaLog.i(
            AREA,
            "TIMER ${refreshMs}ms → next refresh session=${shortId(session.sessionId)} " +
                "refresh#=${session.refreshNumber} noFill=${session.noFillAttempts}"
        )
        session.scheduleRefresh(refreshMs, "refresh") { s -> onRefreshTimer(s) }
    }

    /**
     * Unlike a success refresh, the retry waits noFillRetryMs and is labelled no_fill_retry. Both
     * still end in onRefreshTimer.
     */
    private fun scheduleNoFillRetry(session: BannerSession) {
        if (!session.enableRefresh || session.refreshStopped) {
            IxveTiaLog.i(AREA, "Refresh DISABLED/STOPPED — skip no-fill retry session=${shortId(session.sessionId)}")
            return
        }
        if (session.shouldStopForNoFill()) {
            stopSoftRefresh(
                session,
                "max no-fill attempts (${session.noFillAttempts}/${session.maxNoFillAttempts})"
            )
            return
        }
        val delay = session.noFillRetryMs
        IxveTiaLog.i(
            AREA,
            "NO-FILL WAIT ${delay}ms session=${shortId(session.sessionId)} attempts=${session.noFillAttempts}/${session.maxNoFillAttempts}"
        )
        session.scheduleRefresh(delay, "no_fill_retry") { s -> onRefreshTimer(s) }
    }

    /**
     * Runs when the refresh timer fires. If the banner cannot be seen or a load is running, it
     * waits another full refreshMs instead of loading. Otherwise it starts the next soft-refresh
     * waterfall.
     */
    private fun onRefreshTimer(session: BannerSession) {
        if (session.isDestroyed || session.refreshStopped || !session.enableRefresh) return
        if (session.shouldStopForNoFill()) {
            stopSoftRefresh(
                session,
                "max no-fill attempts (${session.noFillAttempts}/${session.maxNoFillAttempts})"
            )
            return
        }
        if (!canRefreshNow(session)) {
            IxveTiaLog.i(
                AREA,
                "REFRESH SKIPPED (not visible / not resumed) session=${shortId(session.sessionId)} — will retry"
            )
            scheduleSuccessRefresh(session)
            return
        }
        if (session.isLoading) {
            IxveTiaLog.w(AREA, "Skip refresh, already loading session=${shortId(session.sessionId)}")
            scheduleSuccessRefresh(session)
            return
        }
        session.refreshNumber++
        session.isFromRefresh = true
        val order =
            session.reorderTagsForRefresh()
        IxveTiaLog.i(
            AREA,
            "REFRESH CYCLE #${session.refreshNumber} session=${shortId(session.sessionId)} " +
                "is_refresh=true order=${order.map { it.adUnitId }}"
        )
        loadWaterfall(session, order, 0, isSoftRefresh = true)
    }

    /**
     * Refresh is allowed only when the container is attached, VISIBLE, has an activity that is
     * neither finishing nor destroyed, and shows at least 50% of its area on screen.
     */
    private fun canRefreshNow(session: BannerSession): Boolean {
        val container = session.container
        if (!container.isAttachedToWindow) {
            IxveTiaLog.d(AREA, "gate: not attached")
            return false
        }
        if (container.visibility != View.VISIBLE) {
            IxveTiaLog.d(AREA, "gate: container not VISIBLE")
            return false
        }
        val activity =
            (AdapterActivityHolder.getActivity()
                ?: container.context as? Activity)
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            IxveTiaLog.d(AREA, "gate: no resumed activity")
            return false
        }
        val rect = Rect()
        if (!container.getGlobalVisibleRect(rect) || rect.width() <= 0 || rect.height() <= 0) {
            IxveTiaLog.d(AREA, "gate: not on screen")
            return false
        }
        val total = container.width * container.height
        // A container with zero measured area but a non-empty visible rect passes the gate.
        if (total <= 0) return true
        // This is an integer percent. For example, 320x50 = 16000 total and a visible 320x20 =
        // 6400 gives 6400*100/16000 = 40, which is below 50, so the refresh is skipped.
        val visibleRatio = rect.width() * rect.height() * 100 / total
        if (visibleRatio < 50) {
            IxveTiaLog.d(AREA, "gate: visible=$visibleRatio% < 50%")
            return false
        }
        return true
    }
}
