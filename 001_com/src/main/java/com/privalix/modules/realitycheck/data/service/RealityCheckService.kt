package com.privalix.modules.realitycheck.data.service

import com.privalix.modules.environment.service.UrlDataService
import com.privalix.modules.network.helper.ResultWrapper
import com.privalix.modules.network.helper.safeApiCall
import com.privalix.modules.network.service.NetworkApiService
import com.privalix.modules.realitycheck.data.api.ApiDefinition
import com.privalix.modules.realitycheck.data.model.response.amountwagered.AmountWageredResponse
import kotlinx.coroutines.Dispatchers

/**
 * Data service for the "reality check" module; calls the reality check API definitions and does any data manipulation necessary.
 *
 * @property networkApiService The service that handles the network calls
 * @property urlDataService The service that contains API base urls
 */
class RealityCheckService(private val networkApiService: NetworkApiService,
                                   private val urlDataService: UrlDataService) {

    /**
     * Built on first use rather than at construction, then reused for every request made by this
     * service instance.
     */
    private val apiDefinition: ApiDefinition by lazy {
        val retrofit = networkApiService.initRetrofit(networkApiService.createOkHttpClient(), urlDataService.baseUrl)
        retrofit.create(ApiDefinition::class.java)
    }

    /**
     * Gets the amount wagered data for the player.
     *
     * @param playerGuid The user's logged in player guid
     * @param ganApiPlayer The user's logged in token
     * @param ganApiToken The user's logged in token
     * @return A wrapper holding the amountwagered data
     */
    suspend fun getAmountWagered(playerGuid: String, ganApiPlayer: String, ganApiToken: String): ResultWrapper<AmountWageredResponse> {
        // The request runs on Dispatchers.IO, so callers may invoke this from the main thread.
        return safeApiCall(Dispatchers.IO) {
            apiDefinition.getAmountWagered(constructUrl(playerGuid), ganApiPlayer, ganApiToken)
        }
    }

    /**
     * Helper method to construct the URL for the request.
     *
     * @param playerGuid The logged in user's guid
     * @return the fully formatted string for the URL
     */
    private fun constructUrl(playerGuid: String): String {
        // No separator is added, so baseUrl must end with "/": a base of "host/" and guid "abc"
        // give "host/api/reality-check/players/abc".
        return "${urlDataService.baseUrl}api/reality-check/players/$playerGuid"
    }
}
