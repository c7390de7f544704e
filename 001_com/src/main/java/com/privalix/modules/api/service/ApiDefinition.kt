/*
 * Retrofit turns each suspend method into a request and returns the decoded body; a non-2xx
 * response throws instead. After postLoginNew or postLoginUserNameNew, each login step posts to
 * api/login/{webKey}/{reference} followed by a suffix for that step.
 */
package com.privalix.modules.api.service

import com.privalix.modules.api.model.server.request.newloginapi.FitForPlayRequest
import com.privalix.modules.api.model.server.request.newloginapi.LoginRequestNew
import com.privalix.modules.api.model.server.request.newloginapi.LoginUserNameRequestNew
import com.privalix.modules.api.model.server.request.newloginapi.SecurityQuestionsRequest
import com.privalix.modules.api.model.server.request.newloginapi.TwoFactorAuthRequest
import com.privalix.modules.api.model.server.request.terms.TermsConditionsRequest
import com.privalix.modules.api.model.server.response.checksession.CheckSessionResponse
import com.privalix.modules.api.model.server.response.newloginapi.LoginResponseNew
import com.privalix.modules.network.converter.ApiType
import com.privalix.modules.network.converter.Types
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The operator's API, relative to the base URL. A login starts with the credentials (or the alias)
 * under the brand's webKey; each later step answers the challenge named by the reference it gave.
 */
interface ApiDefinition {

    /**
     * Returns Unit, so any response body is ignored.
     */
    @POST("api/logout")
    suspend fun logout()

    /**
     * For example, jsessionId "abc" sends GET api/session/check?jsessionid=abc.
     */
    @ApiType(Types.API_JSON)
    @GET("api/session/check")
    suspend fun getCheckSession(@Query("jsessionid") jsessionId: String): CheckSessionResponse

    @GET("api/session")
    suspend fun getSessionCheck(
        @Header("gan-api-token") apiToken: String?,
        @Header("gan-api-player") apiPlayer: String?
    )

    /**
     * The same rule drops device-ref when deviceRef is null.
     */
    @ApiType(Types.API_JSON)
    @POST("api/login/{webKey}")
    suspend fun postLoginNew(
        @Body loginRequest: LoginRequestNew,
        @Path("webKey") webKey: String,
        @Header("device-ref") deviceRef: String?
    ): LoginResponseNew

    @ApiType(Types.API_JSON)
    @POST("api/login/{webKey}/username")
    suspend fun postLoginUserNameNew(
        @Body loginUserNameRequest: LoginUserNameRequestNew,
        @Path("webKey") webKey: String,
        @Header("device-ref") deviceRef: String?
    ): LoginResponseNew

    @ApiType(Types.API_JSON)
    @FormUrlEncoded
    @POST("api/login/{webKey}/{reference}/hash")
    suspend fun postLoginHashedAuthNew(
        @Path("reference") reference: String,
        @Path("webKey") webKey: String,
        @Field("hash") hash: String
    ): LoginResponseNew

    @ApiType(Types.API_JSON)
    @POST("api/login/{webKey}/{reference}/fit-for-play")
    suspend fun postFitForPlay(
        @Body fitForPlayRequest: FitForPlayRequest,
        @Path("webKey") webKey: String?,
        @Path("reference") reference: String?
    ): LoginResponseNew

    @ApiType(Types.API_JSON)
    @POST("api/login/{webKey}/{reference}/security-questions")
    suspend fun postSecurityQuestions(
        @Body securityQuestions: SecurityQuestionsRequest,
        @Path("webKey") webKey: String?,
        @Path("reference") reference: String?
    ): LoginResponseNew

    @ApiType(Types.API_JSON)
    @POST("api/login/{webKey}/{reference}/terms-and-conditions")
    suspend fun postTermsAndConditions(
        @Body termsConditionsRequest: TermsConditionsRequest,
        @Path("webKey") webKey: String?,
        @Path("reference") reference: String?
    ): LoginResponseNew

    /**
     * Same URL as postAuthTokenNew, but PUT with no body; reference again comes first.
     */
    @ApiType(Types.API_JSON)
    @PUT("api/login/{webKey}/{reference}/token")
    suspend fun putReIssueTwoFactorAuthToken(
        @Path("reference") reference: String?,
        @Path("webKey") webKey: String?
    ): LoginResponseNew

    /**
     * A POST to that URL carries the token body.
     */
    @ApiType(Types.API_JSON)
    @POST("api/login/{webKey}/{reference}/token")
    suspend fun postAuthTokenNew(
        @Body twoFactorAuthRequest: TwoFactorAuthRequest,
        @Path("webKey") webKey: String?,
        @Path("reference") reference: String?
    ): LoginResponseNew
}
