/*
 * Sends bid requests through a Retrofit service that is built once, on first use, from
 * ApiClient.baseUrl with an OkHttp client that logs full bodies. Each call logs the request as
 * JSON, awaits the service, logs the code, body and error text, and returns the response
 * unchanged.
 */
package com.evvilio.network

import android.util.Log
import com.google.gson.Gson
import com.evvilio.tapmindsads.IxveTiaLog
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object IxveTiaRestAdapterImpl : IxveTiaRestAdapter {

    private val restApi by
            lazy {
                val logging =
                        HttpLoggingInterceptor { message -> Log.d("TAPOK", message) }
                                .apply { level = HttpLoggingInterceptor.Level.BODY }

                val client = OkHttpClient.Builder().addInterceptor(logging).build()

                Retrofit.Builder()
                        .baseUrl(ApiClient.baseUrl)
                        .client(client)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
                        .create(IxveTiaApiService::class.java)
            }

    /** Sends a bidding request to backend and returns the raw response */
    override suspend fun bidRequest(params: AdRequest): Response<AdData> {
        IxveTiaLog.d("IxveTiaAPI", "Request: ${Gson().toJson(params)}")

        val response = restApi.bidRequest(params)

        // The error body is read through peek(), which reads without consuming the source, so
        // callers can still read errorBody() from the returned response.
        IxveTiaLog.d(
                "IxveTiaAPI",
                "Response Code: ${response.code()}, Body: ${response.body()}, Error: ${response.errorBody()?.source()?.peek()?.readUtf8()}"
        )

        return response
    }
}
