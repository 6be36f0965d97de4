package com.evvilio.network

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    /**
     * The ad backend's base URL, shared by the bid and event calls. A run or a test points it at
     * its own server before the SDK's first request; both clients are built on first use.
     */
    @JvmStatic
    @Volatile
    var baseUrl: String = "https://srv.adserver.example"

    val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
}
