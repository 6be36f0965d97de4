package com.evvilio.network

/**
 * One tag of a bid: the ad network (partner) and its ad unit, tried in priority order (1 first).
 */
data class DataItem(
    val adapterId: String? = null,
    val partner: String? = null,
    val priority: Int? = null,
    val adUnitId: String? = null,
    val sizes: List<Size>? = null,
    val timeoutMs: Int? = null
) {
    data class Size(val width: Int? = null, val height: Int? = null, val sizeId: String? = null)
}

/** The tags in priority order, 1 first; a tag without a priority goes last. */
fun List<DataItem>?.byPriority(): List<DataItem> = orEmpty().sortedBy { it.priority ?: Int.MAX_VALUE }
