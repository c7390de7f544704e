package com.privalix.modules.network.service

import android.webkit.CookieManager
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import okhttp3.Cookie
import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * Keeps the web view's cookies (CookieManager) and the HTTP clients' cookies (the jar) in step.
 */
class CookieService(
    private val cookieManager: CookieManager,
    private val cookieJar: PersistentCookieJar
) {

    fun hasCookies(): Boolean = cookieManager.hasCookies()

    /**
     * Clears the web view's cookies; the HTTP client's go with removeHttpClientCookies.
     */
    fun removeAllCookies(onRemoved: () -> Unit) {
        cookieManager.removeAllCookies {
            cookieManager.flush()
            onRemoved()
        }
    }

    /**
     * Ends the session on both sides; persistent cookies stay.
     */
    fun removeSessionCookies(onRemoved: () -> Unit) {
        cookieManager.removeSessionCookies {
            cookieJar.clearSession()
            cookieManager.flush()
            onRemoved()
        }
    }

    fun removeHttpClientCookies() {
        cookieJar.clear()
    }

    /**
     * Copies the HTTP client's cookies for baseUrl into the web view, e.g. the session of an API
     * login, so the pages load logged in.
     */
    fun syncCookiesFromHttpClientWithManager(baseUrl: String, onSynced: () -> Unit) {
        cookieJar.loadForRequest(baseUrl.toHttpUrl()).forEach {
            cookieManager.setCookie(baseUrl, it.toString())
        }
        cookieManager.flush()
        onSynced()
    }

    /**
     * Copies the web view's cookies for baseUrl into the HTTP client, so API calls use the session
     * the pages hold.
     */
    fun syncCookiesFromManagerWithHttpClient(baseUrl: String) {
        val url = baseUrl.toHttpUrl()
        val cookies = cookieManager.getCookie(baseUrl)?.split(";")
            ?.mapNotNull { Cookie.parse(url, it.trim()) }
            .orEmpty()
        cookieJar.saveFromResponse(url, cookies)
    }

    /**
     * The HTTP client's session id for baseUrl, or "" when it has none.
     */
    fun getJsessionId(baseUrl: String): String {
        return cookieJar.loadForRequest(baseUrl.toHttpUrl()).firstOrNull { it.name == JSESSIONID }?.value ?: ""
    }

    private companion object {
        const val JSESSIONID = "JSESSIONID"
    }
}
