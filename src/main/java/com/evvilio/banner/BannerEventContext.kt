package com.evvilio.banner

/**
 * Marks a banner event as part of a session: its events go through the session's BannerEventQueue.
 */
class BannerEventContext(
    val sessionId: String,
    val refreshNumber: Int,
    val isRefresh: Boolean
)
