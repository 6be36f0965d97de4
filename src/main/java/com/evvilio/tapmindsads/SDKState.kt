/*
 * The SDK lifecycle states; IxveTiaSdkStateManager starts at UNINITIALIZED.
 */
package com.evvilio.tapmindsads

enum class SDKState {
    UNINITIALIZED,
    INITIALIZING,
    READY,
    KILLED
}
