/*
 * Retrofit service for the bid POST, called from a coroutine.
 */
package com.evvilio.network

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface IxveTiaApiService {
    @POST("bid")
    suspend fun bidRequest(@Body params: AdRequest): Response<AdData>
}
