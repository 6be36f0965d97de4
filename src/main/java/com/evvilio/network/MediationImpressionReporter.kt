/*
 * Reports mediation ad-request events to the backend and runs reporting work on one background
 * thread. sendAdRequestFromMediation builds the payload with a fixed request ID, a fixed numeric
 * ID and the current UTC time string, then enqueues it through Retrofit. It logs transport
 * failures and ignores responses, and no exception escapes it. executeSafely does nothing when
 * BidConfigHolder has impression reporting disabled; otherwise it queues the block on the single
 * executor.
 */
package com.evvilio.network

import android.util.Log
import com.evvilio.tapmindsads.UTCTimeUtils
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Internal, safe event logger for mediation-network callbacks.
 */
object MediationImpressionReporter {
    /**
     * A single worker thread runs queued reports one at a time in submission order. It is a daemon
     * so it does not keep the process alive, and it runs at the lowest priority.
     */
    private val executor: ExecutorService =
            Executors.newSingleThreadExecutor { runnable ->
                Thread(runnable, "IxveTia-MediationImpression").apply {
                    isDaemon = true
                    priority = Thread.MIN_PRIORITY
                }
            }

    fun sendAdRequestFromMediation(
            packageName: String,
            placementName: String,
            adType: String,
            sdkVersion: String,
            errorMessage: String,
            result: String,
            adapterName: String,
            country: String,
            adPartner: String
    ) {
        // Payload construction and Retrofit service creation sit inside the try, so a failure in
        // either is logged instead of reaching the mediation caller.
        try {
            val payload =
                    AdRequestFromMediationRequest(
                            adPartner,
                            adType,
                            adapterName,
                            packageName,
                            country,
                            errorMessage,
                            EVENT_AD_REQUEST_FROM_MEDIATION,
                            placementName,
                            DEFAULT_REQUEST_ID,
                            DEFAULT_NUMERIC_ID,
                            result,
                            sdkVersion,
                            UTCTimeUtils.getUtcTimeString()
                    )

            ApiClient.retrofit
                    .create(APInterface::class.java)
                    .adRequestFromMediation(payload)
                    .enqueue(
                            object : Callback<ImpressionResponseV3> {
                                override fun onFailure(
                                        call: Call<ImpressionResponseV3>,
                                        t: Throwable
                                ) {
                                    Log.e(TAG, "adRequestFromMediation network failure", t)
                                }

                                // Any HTTP response, whether a success or an error status, is
                                // ignored; only transport failures reach onFailure.
                                override fun onResponse(
                                        call: Call<ImpressionResponseV3>,
                                        response: Response<ImpressionResponseV3>
                                ) = Unit
                            }
                    )
        } catch (t: Throwable) {
            Log.e(TAG, "sendAdRequestFromMediation failed", t)
        }
    }

    fun executeSafely(block: () -> Unit) {
        // The flag is checked on the calling thread, so disabling reporting stops new blocks but
        // not blocks already queued.
        if (!BidConfigHolder.isImpressionReportingEnabled()) return
        try {
            executor.execute {
                try {
                    block()
                } catch (t: Throwable) {
                    Log.e(TAG, "MediationImpressionReporter.executeSafely failed", t)
                }
            }
        } catch (_: RejectedExecutionException) {
            // Executor is shutting down; silently drop
        } catch (t: Throwable) {
            Log.e(TAG, "MediationImpressionReporter.executeSafely schedule failed", t)
        }
    }

    const val EVENT_AD_REQUEST_FROM_MEDIATION: String = "adRequestFromMediation"

    private const val TAG = "IxveTiaAdapter"
    private const val DEFAULT_NUMERIC_ID = "0"
    private const val DEFAULT_REQUEST_ID = ""
}
