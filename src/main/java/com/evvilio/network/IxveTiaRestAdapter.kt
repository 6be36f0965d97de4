/*
 * The bid call as an interface, with IxveTiaApiService's signature.
 */
package com.evvilio.network

import retrofit2.Response

interface IxveTiaRestAdapter {
    suspend fun bidRequest(params: AdRequest): Response<AdData>
}
