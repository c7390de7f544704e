/*
 * Checks how ApiService turns a local server's replies into ResultWrapper values. A parsed body
 * becomes Success, an HTTP error status becomes GenericError with the code and the parsed error
 * body, and a dropped connection becomes NetworkError. The base URL comes from the UrlDataService
 * it is given, so every request goes to the server. The cookie jar is a real persistent one kept
 * in the Robolectric application's shared preferences.
 */
package com.privalix.modules.api.service

import org.robolectric.RuntimeEnvironment
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.privalix.modules.api.model.server.response.checksession.Status
import com.privalix.modules.environment.service.UrlDataService
import com.privalix.modules.network.helper.ErrorResponse
import com.privalix.modules.network.helper.ResultWrapper
import com.privalix.modules.network.service.NetworkApiService
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** safeApiCall's three outcomes, through ApiService against a local server. */
@RunWith(RobolectricTestRunner::class)
class ApiServiceTest {

    /**
     * Port 0 lets the system pick a free port on the loopback address, and server.url then gives
     * the actual address.
     */
    private val server = MockWebServer().apply { start(java.net.InetAddress.getByName("127.0.0.1"), 0) }

    private val apiService = ApiService(
        object : UrlDataService {
            override var baseUrl = server.url("/").toString()
        },
        NetworkApiService(
            PersistentCookieJar(SetCookieCache(), SharedPrefsCookiePersistor(RuntimeEnvironment.getApplication()))
        )
    )

    @After
    fun stopServer() = server.shutdown()

    @Test
    fun aGoodReplyIsSuccess() = runBlocking {
        // The reply's status OK must map to Status.LOGGED_IN.
        server.enqueue(MockResponse().setBody(
            """{"alias":"al","currency":"USD","currentSessionTimeMillis":5,"email":"e","firstName":"f",
               "lastName":"l","playerGuid":"g","playerId":7,"sessionId":9,"status":"OK","token":"t"}"""
        ))

        val result = apiService.getCheckSession("abc") as ResultWrapper.Success

        assertEquals(Status.LOGGED_IN, result.value.status)
        // The session id goes out as a jsessionid query parameter on the session check path.
        assertEquals("/api/session/check?jsessionid=abc", server.takeRequest().path)
    }

    @Test
    fun anHttpErrorIsGenericErrorWithTheParsedBody() = runBlocking {
        // The body's error_description becomes the ErrorResponse message.
        server.enqueue(MockResponse().setResponseCode(401).setBody("""{"error_description":"Session expired"}"""))

        assertEquals(ResultWrapper.GenericError(401, ErrorResponse("Session expired")), apiService.getCheckSession("abc"))
    }

    @Test
    fun anIoFailureIsNetworkError() = runBlocking {
        // DISCONNECT_AT_START closes the socket before any reply, so the client gets an I/O
        // failure instead of a status.
        server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START))

        assertEquals(ResultWrapper.NetworkError, apiService.getCheckSession("abc"))
    }
}
