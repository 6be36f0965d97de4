package com.evvilio.tapmindsads

import android.util.Log

/**
 * The SDK's log: every line goes to Logcat under "IxveTia/<area>".
 */
object IxveTiaLog {
    fun d(tag: String, msg: String) {
        Log.d("IxveTia/$tag", msg)
    }

    fun i(tag: String, msg: String) {
        Log.i("IxveTia/$tag", msg)
    }

    fun w(tag: String, msg: String) {
        Log.w("IxveTia/$tag", msg)
    }
}
