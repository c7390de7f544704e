package com.privalix.modules.velvetec.data.api

import com.privalix.modules.environment.service.UrlDataService
import com.privalix.modules.velvetec.data.api.model.ClientIpAddressResponse
import com.privalix.modules.network.helper.ResultWrapper
import com.privalix.modules.network.helper.safeApiCall
import com.privalix.modules.network.service.NetworkApiService
import kotlinx.coroutines.Dispatchers

/**
 * Represents the VelveTec API service for the Velvetec module.
 *
 * @property urlDataService The URL data service.
 * @property networkApiService The network API service.
 */
open class VelveTecGanApiService(
    private val urlDataService: UrlDataService,
    private val networkApiService: NetworkApiService
) {

    /**
     * Created on first use, so the base URL is read once at that moment. constructUrl rereads the
     * base URL on every call, so request addresses follow later changes while the client keeps the
     * first value.
     */
    private val velveTecApiDefinition by lazy {
        networkApiService.initRetrofit(
            okHttpClient = networkApiService.createOkHttpClient(),
            baseUrl = urlDataService.baseUrl
        ).create(VelveTecApiDefinition::class.java)
    }

    /**
     * Retrieves the VelveTec license scalar.
     *
     * @param region The region code.
     * @return The result wrapper containing the license scalar.
     */
    suspend fun getLicenseScalar(region: String = ""): ResultWrapper<String> {
        return safeApiCall(Dispatchers.IO) {
            velveTecApiDefinition.getVelveTecLicense(
                constructUrl(
                    "velvetec/service/license".run {
                        // An empty region requests the plain license path. Otherwise the region is
                        // appended, e.g. "nj" gives velvetec/service/license/nj.
                        if (region.isNotEmpty()) {
                            "$this/$region"
                        } else {
                            this
                        }
                    })
            )
        }
    }

    /**
     * Retrieves the new VelveTec license scalar.
     *
     * @param region The region code.
     * @return The result wrapper containing the new license scalar.
     */
    suspend fun getNewLicenseScalar(region: String = ""): ResultWrapper<String> {
        return safeApiCall(Dispatchers.IO) {
            velveTecApiDefinition.getVelveTecNewLicense(
                constructUrl(
                    "velvetec/service/newlicense".run {
                        // Same rule as the license call: an empty region leaves the path
                        // unchanged.
                        if (region.isNotEmpty()) {
                            "$this/$region"
                        } else {
                            this
                        }
                    })
            )
        }
    }

    /**
     * Submits the VelveTec data.
     *
     * @param geoLocationData The geolocation data.
     * @param identifier The player identifier, sent empty when null.
     * @param region The region code.
     * @return The result wrapper containing the service response.
     */
    suspend fun postSubmit(
        geoLocationData: String,
        identifier: String? = null,
        region: String,
    ): ResultWrapper<String> {
        // A null identifier is sent as an empty alias field rather than leaving the field out.
        return safeApiCall(Dispatchers.IO) {
            velveTecApiDefinition.postSubmitVelveTec(
                constructUrl("velvetec/service/submit"),
                geoLocationData,
                identifier ?: "",
                region
            )
        }
    }

    /**
     * Checks the VelveTec data.
     *
     * @param identifier The player identifier, sent empty when null.
     * @param region The region code.
     * @return The result wrapper containing the service response.
     */
    suspend fun postVelveTecCheck(identifier: String? = null, region: String): ResultWrapper<String> {
        // A null identifier is sent as an empty key field.
        return safeApiCall(Dispatchers.IO) {
            velveTecApiDefinition.postVelveTecCheck(
                constructUrl("velvetec/service/check"),
                identifier ?: "",
                region
            )
        }
    }

    /**
     * Unlike the string calls, a success here wraps a non-null parsed model.
     */
    suspend fun getClientExternalIp(): ResultWrapper<ClientIpAddressResponse> {
        return safeApiCall(Dispatchers.IO) {
            velveTecApiDefinition.getCheckClientConnection(
                constructUrl("api/players/ip_address")
            )
        }
    }

    private fun constructUrl(endpoint: String) = "${urlDataService.baseUrl}$endpoint"
}
