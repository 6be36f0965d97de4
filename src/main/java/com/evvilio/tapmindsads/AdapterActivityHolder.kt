/*
 * Tracks the current activity through lifecycle callbacks and holds at most one action deferred
 * until an activity resumes. register seeds the weak reference from a live Activity context and
 * registers the callbacks only once. getActivity returns that activity only while it is neither
 * finishing nor destroyed. runWhenResumed runs the action at once if an activity is available, or
 * else stores it over any earlier one. onActivityResumed posts the stored action to the main
 * looper unless it is older than 15 seconds, and onActivityCreated discards it once it is older
 * than 5 seconds.
 */
package com.evvilio.tapmindsads

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference

object AdapterActivityHolder : Application.ActivityLifecycleCallbacks {

    @Volatile
    private var currentActivityRef: WeakReference<Activity>? = null
    @Volatile
    private var isRegistered = false
    @Volatile
    var timeoutMs: Long = 10_000L

    private var pendingAction: (() -> Unit)? = null
    private var pendingActionTime: Long = 0L

    fun set(value: Int): Unit {
        timeoutMs = value.toLong()
    }

    fun set(value: Long): Unit {
        timeoutMs = value
    }

    fun register(context: Context) {
        if (context is Activity) {
            if (!context.isFinishing && !context.isDestroyed) {
                currentActivityRef = WeakReference(context)
            }
        }
        // Registration needs the Application; if applicationContext is not one, nothing is
        // registered, but an Activity reference set above is kept.
        val app: Application = (context.applicationContext as? Application) ?: return
        // This unlocked check is repeated inside synchronized, so two concurrent callers cannot
        // register the callbacks twice.
        if (isRegistered) return
        synchronized(this) {
            if (!isRegistered) {
                app.registerActivityLifecycleCallbacks(this)
                isRegistered = true
            }
        }
    }

    fun getActivity(): Activity? {
        val activity = currentActivityRef?.get()
        if (activity == null ||
                        activity.isFinishing ||
                        activity.isDestroyed
        ) {
            return null
        }
        return activity
    }

    fun runWhenResumed(action: () -> Unit) {
        val activity = getActivity()
        if (activity != null) {
            action()
            return
        }
        pendingAction = action
        pendingActionTime = System.currentTimeMillis()
    }

    fun cancelPendingAction() {
        pendingAction = null
        pendingActionTime = 0L
    }

    override fun onActivityCreated(
            activity: Activity,
            savedInstanceState: Bundle?
    ) {
        // When a new activity is created, drop any pending action only if it's truly stale
        if (pendingAction != null) {
            val now = System.currentTimeMillis()
            if (now - pendingActionTime > 5_000L) {
                cancelPendingAction()
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivityRef = WeakReference(activity)
        val now = System.currentTimeMillis()
        // Example: an action stored at t=0 with a resume at t=16000 ms gives 16000 > 15000, so the
        // action is dropped; the slot is cleared either way.
        val isStale = (now - pendingActionTime) > 15_000L
        val action = pendingAction
        if (action != null) {
            if (!isStale) {
                Handler(Looper.getMainLooper()).post { action() }
            }
            pendingAction = null
            pendingActionTime = 0L
        }
    }

    override fun onActivityStarted(activity: Activity) {
        // Track the most recently started activity
        currentActivityRef = WeakReference(activity)
    }

    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(
            activity: Activity,
            outState: Bundle
    ) {}

    override fun onActivityDestroyed(activity: Activity) {
        // The reference is cleared only when the destroyed activity is the tracked one, so
        // destroying a background activity keeps the newer reference.
        if (currentActivityRef?.get() == activity) {
            currentActivityRef?.clear()
            currentActivityRef = null
        }
    }
}
