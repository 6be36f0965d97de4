package com.evvilio.banner

import android.content.Context
import com.evvilio.network.AdData
import com.evvilio.network.DataItem
import com.evvilio.network.byPriority

/**
 * Reads a banner's load and refresh rules from its bid response, with defaults for what the bid
 * leaves out.
 */
object BannerRefreshBridge {
    const val DEFAULT_REFRESH_MS = 30_000L
    const val DEFAULT_NO_FILL_RETRY_MS = 15_000L
    const val DEFAULT_MAX_NO_FILL_ATTEMPTS = 3
    const val DEFAULT_PER_TAG_TIMEOUT_MS = 5_000

    class Config(val requestId: String?, val load: Load, val refresh: Refresh)

    class Load(val tags: List<DataItem>)

    class Refresh(
        val tags: List<DataItem>,
        val enableRefresh: Boolean,
        val refreshMs: Long,
        val noFillRetryMs: Long,
        val maxNoFillAttempts: Int,
        val perTagTimeoutMs: Int
    )

    fun fromBidResponse(context: Context, adData: AdData): Config = Config(
        requestId = adData.requestId,
        load = Load(adData.tags.byPriority()),
        refresh = Refresh(
            tags = adData.refreshTags.byPriority(),
            enableRefresh = adData.enableRefresh ?: false,
            refreshMs = adData.refreshMs ?: DEFAULT_REFRESH_MS,
            noFillRetryMs = adData.noFillRetryMs ?: DEFAULT_NO_FILL_RETRY_MS,
            maxNoFillAttempts = adData.maxNoFillAttempts ?: DEFAULT_MAX_NO_FILL_ATTEMPTS,
            perTagTimeoutMs = adData.perTagTimeoutMs ?: DEFAULT_PER_TAG_TIMEOUT_MS
        )
    )

    /** A tag's own timeout when it has a positive one, else the session's default. */
    fun perTagTimeoutMs(tag: DataItem, defaultMs: Int): Int = tag.timeoutMs?.takeIf { it > 0 } ?: defaultMs
}
