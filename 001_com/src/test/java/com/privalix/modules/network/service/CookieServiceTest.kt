/*
 * Checks CookieService moving cookies between the web view's CookieManager and the HTTP client's
 * persistent cookie jar in both directions, and clearing session cookies on both sides. Both
 * stores are real: the jar keeps cookies in the application's shared preferences, and the
 * CookieManager is Robolectric's.
 */
package com.privalix.modules.network.service

import android.os.Looper
import android.webkit.CookieManager
import org.robolectric.RuntimeEnvironment
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import okhttp3.Cookie
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CookieServiceTest {

    private val baseUrl = "http://127.0.0.1/"
    private val cookieManager = CookieManager.getInstance()
    private val cookieJar = PersistentCookieJar(
        SetCookieCache(), SharedPrefsCookiePersistor(RuntimeEnvironment.getApplication())
    )
    private val cookieService = CookieService(cookieManager, cookieJar)

    @Test
    fun aSessionCookieMovesBetweenTheWebViewAndTheHttpClient() {
        cookieManager.setCookie(baseUrl, "JSESSIONID=web")
        cookieService.syncCookiesFromManagerWithHttpClient(baseUrl)
        // After syncing from the manager, the JSESSIONID set in the web view is visible to the
        // service.
        assertEquals("web", cookieService.getJsessionId(baseUrl))

        // A cookie saved as if from an API response is only in the jar until it is synced the
        // other way.
        cookieJar.saveFromResponse(baseUrl.toHttpUrl(), listOf(Cookie.parse(baseUrl.toHttpUrl(), "apiSession=api")!!))
        var synced = false
        // The callback marks the end of the sync, and the check below needs both the callback and
        // the cookie.
        cookieService.syncCookiesFromHttpClientWithManager(baseUrl) { synced = true }
        assertTrue(synced && cookieManager.getCookie(baseUrl).contains("apiSession=api"))
    }

    @Test
    fun removingSessionCookiesClearsThemOnBothSides() {
        cookieManager.setCookie(baseUrl, "JSESSIONID=web")
        cookieService.syncCookiesFromManagerWithHttpClient(baseUrl)

        var removed = false
        cookieService.removeSessionCookies { removed = true }
        // Removal finishes through the main looper, so idling runs the clearing and the callback.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(removed)
        assertNull(cookieManager.getCookie(baseUrl))
        // With no session cookie left, getJsessionId gives an empty string, not null.
        assertEquals("", cookieService.getJsessionId(baseUrl))
    }
}
