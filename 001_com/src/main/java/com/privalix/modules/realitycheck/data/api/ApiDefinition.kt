/*
 * Declares a Retrofit call that fetches the amount wagered. The caller passes the full request URL
 * and the player and token header values on each call, and gets the body back as an
 * AmountWageredResponse.
 */
package com.privalix.modules.realitycheck.data.api

import com.privalix.modules.network.converter.ApiType
import com.privalix.modules.network.converter.Types
import com.privalix.modules.realitycheck.data.model.response.amountwagered.AmountWageredResponse
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Url

internal interface ApiDefinition {

    /**
     * Being suspend, this runs inside a coroutine, and Retrofit throws on a non-2xx response
     * instead of returning it.
     */
    @ApiType(Types.API_JSON)
    @GET
    suspend fun getAmountWagered(
        @Url url: String,
        @Header("gan-api-player") ganApiPlayer: String,
        @Header("gan-api-token") ganApiToken: String,
    ): AmountWageredResponse

}
