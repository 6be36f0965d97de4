/*
 * Declares the three event POSTs, each relative to ApiClient.baseUrl and returning a Call the
 * caller must execute; the impression and error bodies are free-form maps that Gson writes as JSON
 * objects.
 */
package com.evvilio.network

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The backend's event endpoints.
 */
interface APInterface {
    @POST("adRequestFromMediation")
    fun adRequestFromMediation(@Body body: AdRequestFromMediationRequest): Call<ImpressionResponseV3>

    @POST("impression")
    fun impression(@Body body: Map<String, @JvmSuppressWildcards Any?>): Call<ImpressionResponseV3>

    @POST("error")
    fun error(@Body body: Map<String, @JvmSuppressWildcards Any?>): Call<ImpressionResponseV3>
}
