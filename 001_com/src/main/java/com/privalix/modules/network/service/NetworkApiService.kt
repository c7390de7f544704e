package com.privalix.modules.network.service

import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.privalix.modules.network.converter.ApiTypeConverterFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * Builds the HTTP clients; all of them share the one cookie jar, so they share the session.
 */
class NetworkApiService(private val cookieJar: PersistentCookieJar) {

    fun createOkHttpClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .cookieJar(cookieJar)
            .build()
    }

    fun initRetrofit(okHttpClient: OkHttpClient, baseUrl: String): Retrofit {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(ApiTypeConverterFactory())
            .build()
    }
}
