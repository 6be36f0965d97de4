/*
 * Holds a continent and a region and compares them by value: equality and the 31-based hash both
 * use the two strings, and toString prints them under the GeoInfoAppLovin label.
 */
package com.ixvetia.applovinobf

class GeoInfo(
    val continent: String,
    val region: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GeoInfo) return false
        return continent == other.continent && region == other.region
    }

    override fun hashCode(): Int {
        return 31 * continent.hashCode() + region.hashCode()
    }

    override fun toString(): String {
        return "GeoInfoAppLovin(continent=$continent, region=$region)"
    }
}
