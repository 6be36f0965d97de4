package com.evvilio.network

/**
 * The backend's bid response: the tags to try in priority order, the banner refresh rules and
 * whether events are reported. Every field may be missing from the JSON.
 */
data class AdData(
    val appId: String? = null,
    val placementId: String? = null,
    val versionId: Int? = null,
    val requestId: String? = null,
    val tags: List<DataItem>? = null,
    val refreshTags: List<DataItem>? = null,
    val enableRefresh: Boolean? = null,
    val refreshMs: Long? = null,
    val noFillRetryMs: Long? = null,
    val maxNoFillAttempts: Int? = null,
    val perTagTimeoutMs: Int? = null,
    val impressionReporting: Boolean? = null
)
