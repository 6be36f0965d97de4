/*
 * Pairs a placement name with the flag from getPlacementInfo and compares by value. equals and the
 * 31-based hash combine both fields, so objects with the same name and flag are equal.
 */
package com.ixvetia.applovinobf

class PlacementInfo(
    val placementName: String,
    val placementFlag: Int
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlacementInfo) return false
        return placementName == other.placementName && placementFlag == other.placementFlag
    }

    override fun hashCode(): Int {
        return 31 * placementName.hashCode() + placementFlag.hashCode()
    }

    override fun toString(): String {
        return "PlacementInfoAppLovin(placementName=$placementName, placementFlag=$placementFlag)"
    }
}
