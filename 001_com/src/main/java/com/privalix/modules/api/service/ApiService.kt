/*
 * Each method forwards its arguments, in the same order, to the ApiDefinition method of the same
 * name through apiDefinition, which comes from ClientApi. safeApiCall switches to Dispatchers.IO,
 * so callers on the main thread can await these calls. Whatever the Retrofit call returns or
 * throws, HTTP errors included, goes to safeApiCall to be turned into the ResultWrapper.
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
import com.privalix.modules.api.retrofit.ClientApi
import com.privalix.modules.environment.service.UrlDataService
import com.privalix.modules.network.helper.ResultWrapper
import com.privalix.modules.network.helper.safeApiCall
import com.privalix.modules.network.service.NetworkApiService
import kotlinx.coroutines.Dispatchers

/**
 * The operator's API for the app; every call runs on the IO dispatcher and reports its outcome as
 * a ResultWrapper.
 */
open class ApiService(urlDataService: UrlDataService, networkApiService: NetworkApiService) :
    ClientApi(urlDataService, networkApiService) {

    /**
     * A successful result carries only Unit.
     */
    suspend fun logout(): ResultWrapper<Unit> =
        safeApiCall(Dispatchers.IO) { apiDefinition.logout() }

    suspend fun getCheckSession(jsessionId: String): ResultWrapper<CheckSessionResponse> =
        safeApiCall(Dispatchers.IO) { apiDefinition.getCheckSession(jsessionId) }

    /**
     * A successful result only means the request succeeded; there is no body to read.
     */
    suspend fun getSessionCheck(apiToken: String?, apiPlayer: String?): ResultWrapper<Unit> =
        safeApiCall(Dispatchers.IO) { apiDefinition.getSessionCheck(apiToken, apiPlayer) }

    /**
     * The first login step. Every later step needs webKey and a reference.
     */
    suspend fun postLoginNew(
        loginRequest: LoginRequestNew,
        webKey: String,
        deviceRef: String?
    ): ResultWrapper<LoginResponseNew> =
        safeApiCall(Dispatchers.IO) { apiDefinition.postLoginNew(loginRequest, webKey, deviceRef) }

    suspend fun postLoginUserNameNew(
        loginUserNameRequest: LoginUserNameRequestNew,
        webKey: String,
        deviceRef: String?
    ): ResultWrapper<LoginResponseNew> =
        safeApiCall(Dispatchers.IO) { apiDefinition.postLoginUserNameNew(loginUserNameRequest, webKey, deviceRef) }

    /**
     * This takes reference before webKey, as putReIssueTwoFactorAuthToken does, while the other
     * step calls take webKey first. Both are Strings, so swapped arguments still compile but build
     * the wrong URL.
     */
    suspend fun postLoginHashedAuthNew(reference: String, webKey: String, hash: String): ResultWrapper<LoginResponseNew> =
        safeApiCall(Dispatchers.IO) { apiDefinition.postLoginHashedAuthNew(reference, webKey, hash) }

    suspend fun postFitForPlay(
        fitForPlayRequest: FitForPlayRequest,
        webKey: String?,
        reference: String?
    ): ResultWrapper<LoginResponseNew> =
        safeApiCall(Dispatchers.IO) { apiDefinition.postFitForPlay(fitForPlayRequest, webKey, reference) }

    suspend fun postSecurityQuestions(
        securityQuestions: SecurityQuestionsRequest,
        webKey: String?,
        reference: String?
    ): ResultWrapper<LoginResponseNew> =
        safeApiCall(Dispatchers.IO) { apiDefinition.postSecurityQuestions(securityQuestions, webKey, reference) }

    suspend fun postTermsAndConditions(
        termsConditionsRequest: TermsConditionsRequest,
        webKey: String?,
        reference: String?
    ): ResultWrapper<LoginResponseNew> =
        safeApiCall(Dispatchers.IO) { apiDefinition.postTermsAndConditions(termsConditionsRequest, webKey, reference) }

    /**
     * Goes out as the PUT on the token path, with reference first.
     */
    suspend fun putReIssueTwoFactorAuthToken(reference: String?, webKey: String?): ResultWrapper<LoginResponseNew> =
        safeApiCall(Dispatchers.IO) { apiDefinition.putReIssueTwoFactorAuthToken(reference, webKey) }

    /**
     * Goes out as the POST on that same token path.
     */
    suspend fun postAuthTokenNew(
        twoFactorAuthRequest: TwoFactorAuthRequest,
        webKey: String?,
        reference: String?
    ): ResultWrapper<LoginResponseNew> =
        safeApiCall(Dispatchers.IO) { apiDefinition.postAuthTokenNew(twoFactorAuthRequest, webKey, reference) }
}
