package com.evvilio.banner

import android.content.Context
import android.net.ConnectivityManager
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Holds banner session events while the device is offline and sends them, in the order they
 * happened, with the next event that finds it online.
 */
object BannerEventQueue {
    private val pending = ConcurrentLinkedQueue<() -> Unit>()

    @Volatile
    private var appContext: Context? = null

    fun init(context: Context) {
        appContext = context.applicationContext
    }

    fun enqueue(send: () -> Unit) {
        pending.add(send)
        if (!isOnline()) return
        while (true) {
            val next = pending.poll() ?: return
            next()
        }
    }

    @Suppress("DEPRECATION")
    private fun isOnline(): Boolean {
        val manager = appContext?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return true
        return manager.activeNetworkInfo?.isConnectedOrConnecting == true
    }
}
