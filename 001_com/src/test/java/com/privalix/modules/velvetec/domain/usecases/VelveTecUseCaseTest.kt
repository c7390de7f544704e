/*
 * Tests the location check use case against a MockWebServer. checkVelveTec grants location
 * permissions, points the API service at the server, builds the use case for region "nj" inside a
 * runBlocking scope, queues a check reply and a licence reply, and confirms the form-encoded first
 * request. Each check test then reads the listener events, the request count or WorkManager's
 * unique work to tell which branch the check reply chose, while theCheckReplyIsReadIntoTheResponse
 * parses replies directly.
 */
package com.privalix.modules.velvetec.domain.usecases

import air.com.gan.orc.real.usecases.GetVelveTecTimeLeftBufferUseCaseImpl
import android.Manifest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.privalix.modules.common.resources.StringResources
import com.privalix.modules.environment.service.UrlDataService
import com.privalix.modules.network.service.NetworkApiService
import com.privalix.modules.velvetec.data.api.VelveTecGanApiService
import com.privalix.modules.velvetec.domain.definitions.VelveTecListener
import com.privalix.modules.velvetec.domain.entities.VelveTecResponse
import com.privalix.modules.velvetec.domain.error.VelveTecError
import com.privalix.modules.velvetec.domain.provider.VelveTecClientProvider
import com.privalix.modules.velvetec.domain.service.VelveTecNetworkStateDataService
import com.privalix.modules.velvetec.domain.service.VelveTecServiceWorker
import com.privalix.modules.velvetec.domain.usecases.builder.VelveTecUseCaseBuilder
import com.privalix.modules.velvetec.domain.utils.VelveTecUtils
import java.net.InetAddress
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VelveTecUseCaseTest {
    private val server = MockWebServer().apply { start(InetAddress.getByName("127.0.0.1"), 0) }
    private val app = RuntimeEnvironment.getApplication()
    private val utils = VelveTecUtils(GetVelveTecTimeLeftBufferUseCaseImpl())
    /**
     * Records "available" and each error in call order; the tests compare the whole list, so an
     * extra event fails them.
     */
    private val events = mutableListOf<Any>()
    private val listener = object : VelveTecListener {
        override fun isVelveTecChecked() = true
        override fun onLocationAvailable(data: String?) { events.add("available") }
        override fun onLocationVerified(verified: Boolean) {}
        override fun onShowVelveTecError(error: VelveTecError) { events.add(error) }
        override fun isUserPlaying() = false
    }

    @After
    fun stopServer() = server.shutdown()

    /**
     * runBlocking returns only after coroutines launched in its scope complete, and scope(this)
     * hands that scope to the use case.
     */
    private fun checkVelveTec(checkReply: String) = runBlocking {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val apiService = VelveTecGanApiService(
            object : UrlDataService { override var baseUrl = server.url("/").toString() },
            NetworkApiService(PersistentCookieJar(SetCookieCache(), SharedPrefsCookiePersistor(app)))
        )
        val useCase = VelveTecUseCaseBuilder(
            utils, VelveTecServiceWorker(app), apiService, VelveTecClientProvider(app),
            VelveTecNetworkStateDataService(), StringResources(app)
        ).scope(this).region { "nj" }.listener(listener).build()
        assertTrue(useCase is VelveTecUseCase)
        server.enqueue(MockResponse().setBody(checkReply))
        // Answers the licence request; when no submit is needed it is never served.
        server.enqueue(MockResponse().setBody("bGljZW5zZQ=="))
        useCase.setIdentifier("player1")
        useCase.checkVelveTec()
        // takeRequest gives the first request received, the check, whose body carries the
        // identifier as key and the region.
        assertEquals("key=player1&region=nj", server.takeRequest().body.readUtf8())
    }

    @Test
    fun theCheckReplyIsReadIntoTheResponse() {
        // The reply lists the flag, the time, a code and a URL-encoded zone; the test expects the
        // zone decoded and 60000 read back as 45000.
        assertEquals(VelveTecResponse(true, 45000, "America/New_York", "E12"), utils.readGeoCsvResponse("true,60000,E12,America%2FNew_York"))
        // With an unreadable time the test expects 0 and the remaining fields at the constructor's
        // defaults, even though a code and zone follow.
        assertEquals(VelveTecResponse(false, 0), utils.readGeoCsvResponse("false,soon,E12,UTC"))
        assertEquals(VelveTecResponse(true, 45000), utils.readGeoCsvResponse("true,60000"))
    }

    @Test
    fun whenNoSubmitIsNeededTheNextCheckIsScheduled() {
        // WorkManager starts on first use from App, the host's application (an earlier test may have started it)
        checkVelveTec("false,60000,,UTC")

        assertEquals(listOf<Any>("available"), events)
        // One request only: the licence endpoint was never called.
        assertEquals(1, server.requestCount)
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("VelveTecWorker").get()
        // single() fails unless exactly one work item holds that unique name.
        assertEquals(WorkInfo.State.ENQUEUED, work.single().state)
    }

    @Test
    fun whenASubmitIsNeededALicenseIsFetchedAndTheClientRefusesIt() {
        checkVelveTec("true,60000,,UTC")

        // The second request fetches the licence for the region given to the builder.
        assertEquals("/velvetec/service/license/nj", server.takeRequest().path)
        // Only the refusal is recorded; "available" is not reported on this branch.
        assertEquals(listOf<Any>(VelveTecError.InvalidLicense), events)
    }
}
