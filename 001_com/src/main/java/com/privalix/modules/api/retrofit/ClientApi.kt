/*
 * Builds the Retrofit-backed ApiDefinition from a freshly created OkHttp client and the base URL
 * held by UrlDataService.
 */
package com.privalix.modules.api.retrofit

import com.privalix.modules.api.service.ApiDefinition
import com.privalix.modules.environment.service.UrlDataService
import com.privalix.modules.network.service.NetworkApiService

open class ClientApi(private val urlDataService: UrlDataService, private val networkApiService: NetworkApiService) {
    /**
     * Lazy, so the base URL is read only on first access; later changes to it do not rebuild the
     * service.
     */
    open val apiDefinition: ApiDefinition by lazy {
        networkApiService.initRetrofit(networkApiService.createOkHttpClient(), urlDataService.baseUrl).create(ApiDefinition::class.java)
    }
}
