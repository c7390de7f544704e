package com.privalix.modules.velvetec.data.api

import com.privalix.modules.velvetec.data.api.model.ClientIpAddressResponse
import com.privalix.modules.network.converter.ApiType
import com.privalix.modules.network.converter.Types
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * The API Interface for the Velvetec module.
 *
 * This interface defines the REST API endpoints for interacting with the VelveTec service.
 */
interface VelveTecApiDefinition {

    @ApiType(type = Types.API_JSON)
    @GET
    suspend fun getCheckClientConnection(
        @Url url: String
    ): ClientIpAddressResponse

    /**
     * Retrieves the VelveTec license.
     *
     * @param url The URL to retrieve the VelveTec license from.
     * @return The VelveTec license.
     */
    @ApiType(type = Types.API_SCALAR)
    @GET
    suspend fun getVelveTecLicense(@Url url: String): String

    /**
     * Retrieves the new VelveTec license.
     *
     * @param url The URL to retrieve the new VelveTec license from.
     * @return The new VelveTec license.
     */
    @ApiType(type = Types.API_SCALAR)
    @GET
    suspend fun getVelveTecNewLicense(@Url url: String): String

    /**
     * Posts a request to check the VelveTec service.
     *
     * @param url The URL to post the request to.
     * @param key The player key.
     * @param region The region.
     * @return The response from the VelveTec service.
     */
    @ApiType(type = Types.API_SCALAR)
    @FormUrlEncoded
    @POST
    suspend fun postVelveTecCheck(
        @Url url: String,
        @Field("key") key: String,
        @Field("region") region: String
    ): String

    /**
     * Submits geolocation data to the VelveTec service.
     *
     * @param url The URL to post the request to.
     * @param geoLocationData The geolocation data to send to the service.
     * @param alias The player alias.
     * @param region The region.
     * @return The response from the VelveTec service.
     */
    @ApiType(type = Types.API_SCALAR)
    @FormUrlEncoded
    @POST
    suspend fun postSubmitVelveTec(
        @Url url: String,
        @Field("geoLocationData") geoLocationData: String,
        @Field("alias") alias: String,
        @Field("region") region: String,
    ): String
}
