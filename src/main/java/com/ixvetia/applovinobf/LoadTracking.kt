/*
 * Sends load, blocked and timeout events to LoadToBidTracker for the AppLovin adapter. Each call
 * resolves an ad unit id from the placement bundle and payload, tags the event with "AppLovin" and
 * "3.0.0", and sits inside runCatching, so a failure in tracking or id resolution is dropped and
 * never reaches the caller.
 */
package com.ixvetia.applovinobf

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.evvilio.network.LoadToBidTracker

fun trackLoadStarted(activity: Activity?, adType: String, supplyPayloadJson: String?, bundleForPlacement: Bundle?, adapterName: String) {
    // The Result is discarded, so any exception thrown here is lost without a trace.
    runCatching {
        LoadToBidTracker.trackLoadStarted(activity, adType, resolveSupplyAdUnitId(bundleForPlacement, supplyPayloadJson), adapterName, "AppLovin", "3.0.0")
    }
}

fun trackBlockedBeforeBid(context: Context?, adType: String, supplyPayloadJson: String?, bundleForPlacement: Bundle?, adapterName: String, reason: String) {
    runCatching {
        LoadToBidTracker.trackBlockedBeforeBid(context, adType, resolveSupplyAdUnitId(bundleForPlacement, supplyPayloadJson), adapterName, "AppLovin", "3.0.0", reason)
    }
}

/**
 * elapsedMs goes to the tracker as given, with no check or conversion.
 */
fun trackTimeoutBeforeBid(context: Context?, adType: String, supplyPayloadJson: String?, bundleForPlacement: Bundle?, adapterName: String, elapsedMs: Long) {
    runCatching {
        LoadToBidTracker.trackTimeoutBeforeBid(context, adType, resolveSupplyAdUnitId(bundleForPlacement, supplyPayloadJson), adapterName, "AppLovin", "3.0.0", elapsedMs)
    }
}

// Falls back to the given id when placement lookup fails or yields a blank id.
fun resolveSupplyAdUnitId(bundleForPlacement: Bundle?, supplyPayloadJson: String?): String {
    return runCatching {
        // ifBlank also treats whitespace-only names as blank: with payload "abc" and a
        // placementName of spaces, the result is "abc".
        AppLovinUtils.getPlacementInfo(bundleForPlacement, supplyPayloadJson.orEmpty()).placementName.ifBlank { supplyPayloadJson.orEmpty() }
    }.getOrDefault(supplyPayloadJson.orEmpty())
}
