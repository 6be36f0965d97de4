/*
 * Each report method builds a request body and hands it to send, which creates the service and
 * executes the call synchronously inside MediationImpressionReporter.executeSafely. The "time"
 * value is taken when that block runs, not when the report method is called, because the map is
 * built inside the block.
 */
package com.evvilio.network

import com.evvilio.tapmindsads.IxveTiaLog
import com.evvilio.tapmindsads.UTCTimeUtils
import retrofit2.Call

/**
 * Reports errors and ad events to the backend, one at a time on the reporter's worker thread.
 */
class ApiUtils {

    fun callErrorAPI(errorCode: String, appId: String, adapterVersion: String) {
        send {
            it.error(
                mapOf(
                    "errorCode" to errorCode,
                    "appId" to appId,
                    "adapterVersion" to adapterVersion,
                    "time" to UTCTimeUtils.getUtcTimeString()
                )
            )
        }
    }

    /**
     * The seventeen caller values go into the map unchanged; valueMicros stays a Long, so Gson
     * writes it as a JSON number while the rest are strings.
     */
    fun callImpressionRequestAPI(
        appId: String,
        adapterId: String,
        placementId: String,
        adType: String,
        event: String,
        message: String,
        partner: String,
        status: String,
        requestId: String,
        versionId: String,
        responseId: String,
        adapterName: String,
        sdkVersion: String,
        valueMicros: Long,
        country: String,
        sizeId: String,
        adPartner: String
    ) {
        send {
            it.impression(
                mapOf(
                    "appId" to appId,
                    "adapterId" to adapterId,
                    "placementId" to placementId,
                    "adType" to adType,
                    "event" to event,
                    "message" to message,
                    "partner" to partner,
                    "status" to status,
                    "requestId" to requestId,
                    "versionId" to versionId,
                    "responseId" to responseId,
                    "adapterName" to adapterName,
                    "sdkVersion" to sdkVersion,
                    "valueMicros" to valueMicros,
                    "country" to country,
                    "sizeId" to sizeId,
                    "adPartner" to adPartner,
                    "time" to UTCTimeUtils.getUtcTimeString()
                )
            )
        }
    }

    /**
     * A new APInterface is created from ApiClient.retrofit for each report; retrofit is lazy, so
     * once it is built, later changes to ApiClient.baseUrl are not seen.
     */
    private fun send(call: (APInterface) -> Call<ImpressionResponseV3>) {
        MediationImpressionReporter.executeSafely {
            val response = call(ApiClient.retrofit.create(APInterface::class.java)).execute()
            // A refused report is only logged with its status code; it is not retried and its body
            // is not read.
            if (!response.isSuccessful) IxveTiaLog.w("ApiUtils", "report refused: HTTP ${response.code()}")
        }
    }
}
