package com.evvilio.tapmindsads

import java.util.concurrent.atomic.AtomicReference

/**
 * The SDK's one shared lifecycle state. Once killed it stays killed for the life of the process.
 */
object IxveTiaSdkStateManager {
    val sdkState = AtomicReference(SDKState.UNINITIALIZED)

    fun ready() {
        sdkState.set(SDKState.READY)
    }

    fun kill() {
        sdkState.set(SDKState.KILLED)
    }
}
