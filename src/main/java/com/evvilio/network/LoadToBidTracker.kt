/*
 * Each of the three public trackers picks a result label and an error message and passes
 * everything to send, which posts an adRequestFromMediation event through
 * MediationImpressionReporter. Only the message and the result differ between them.
 */
package com.evvilio.network

import android.app.Activity
import android.content.Context
import java.util.Locale

/**
 * Tells the backend how far a mediation load got before its bid: started, blocked or timed out.
 */
object LoadToBidTracker {

    /**
     * load_started carries an empty error message.
     */
    fun trackLoadStarted(
        activity: Activity?,
        adType: String,
        supplyAdUnitId: String,
        adapterName: String,
        mediation: String,
        adapterVersion: String
    ) = send(activity, adType, supplyAdUnitId, adapterName, mediation, adapterVersion, "", "load_started")

    fun trackBlockedBeforeBid(
        context: Context?,
        adType: String,
        supplyAdUnitId: String,
        adapterName: String,
        mediation: String,
        adapterVersion: String,
        reason: String
    ) = send(context, adType, supplyAdUnitId, adapterName, mediation, adapterVersion, reason, "blocked_before_bid")

    /**
     * The elapsed time becomes the message; for example, elapsedMs 5000 gives "no bid after
     * 5000ms".
     */
    fun trackTimeoutBeforeBid(
        context: Context?,
        adType: String,
        supplyAdUnitId: String,
        adapterName: String,
        mediation: String,
        adapterVersion: String,
        elapsedMs: Long
    ) = send(context, adType, supplyAdUnitId, adapterName, mediation, adapterVersion, "no bid after ${elapsedMs}ms", "timeout_before_bid")

    /**
     * Fields are renamed on the way out: supplyAdUnitId goes as placementName, adapterVersion as
     * sdkVersion and mediation as adPartner.
     */
    private fun send(
        context: Context?,
        adType: String,
        supplyAdUnitId: String,
        adapterName: String,
        mediation: String,
        adapterVersion: String,
        errorMessage: String,
        result: String
    ) {
        // The package name is read before the block is handed off, so the block captures a String,
        // not the context; a null context gives an empty name.
        val packageName = context?.packageName.orEmpty()
        MediationImpressionReporter.executeSafely {
            // Country is the default locale's country code when the block runs, which is empty for
            // a locale with only a language.
            MediationImpressionReporter.sendAdRequestFromMediation(
                packageName = packageName,
                placementName = supplyAdUnitId,
                adType = adType,
                sdkVersion = adapterVersion,
                errorMessage = errorMessage,
                result = result,
                adapterName = adapterName,
                country = Locale.getDefault().country,
                adPartner = mediation
            )
        }
    }
}
