/*
 * Runs the login use cases against a local server. LoginUsernameUseCaseImpl sends the alias and
 * gets back a challenge. LoginHashedUseCaseImpl answers it and maps each kind of reply to a
 * LoginAuthenticationResult. The first test serves both steps from one dispatcher that checks the
 * hash in the request body, so a wrong password falls through to a failure reply. The later tests
 * queue replies in order, covering each challenge kind, the fields whose absence gives a
 * FailedAttempt, and a hash type that sends nothing.
 */
package com.privalix.modules.rmg.domain.usecase.login

import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.privalix.modules.api.service.ApiService
import com.privalix.modules.environment.service.UrlDataService
import com.privalix.modules.network.service.NetworkApiService
import com.privalix.modules.rmg.domain.usecase.login.hash.Digest
import com.privalix.modules.rmg.domain.usecase.login.hash.LoginHashedUseCaseImpl
import com.privalix.modules.rmg.domain.usecase.login.username.LoginUsernameUseCaseImpl
import com.privalix.modules.rmg.domain.usecase.result.LoginAuthenticationResult
import java.security.MessageDigest
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The login's alias step and hashed step, through the real use cases against a local server. */
@RunWith(RobolectricTestRunner::class)
class LoginChainTest {

    private val server = MockWebServer().apply { start(java.net.InetAddress.getByName("127.0.0.1"), 0) }

    private val apiService = ApiService(
        object : UrlDataService {
            override var baseUrl = server.url("/").toString()
        },
        NetworkApiService(
            PersistentCookieJar(SetCookieCache(), SharedPrefsCookiePersistor(RuntimeEnvironment.getApplication()))
        )
    )

    /**
     * One instance serves every call in a test; Digest computes the hash the dispatcher compares.
     */
    private val loginHashed = LoginHashedUseCaseImpl(Digest(), apiService)

    @After
    fun stopServer() = server.shutdown()

    /**
     * Lowercase hex of the SHA-512 digest, two digits per byte, so it matches the hash string sent
     * in the request body.
     */
    private fun sha512(text: String) =
        MessageDigest.getInstance("SHA-512").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    private fun reply(body: String) = MockResponse().setHeader("Content-Type", "application/json").setBody(body)

    @Test
    fun theAliasGivesAHashChallengeThatTheRightDigestAnswers() = runBlocking {
        // The server knows the password only as sha512(password + salt) and wants that hashed with its nonce.
        val expectedHash = sha512(sha512("secret" + "s4lt") + "n0nce")
        // The dispatcher answers by path and body instead of queue order, so the hash reply
        // depends on what the client sent.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = when {
                // The username request matches on path alone, so its body stays unread for
                // takeRequest below.
                request.path == "/api/login/oceanResortCasino/username" -> reply(
                    """{"status":"OUTSTANDING_CHALLENGE","reference":"r1","challenge":{"name":"HASH_AUTH",
                       "salt":"s4lt","nonce":"n0nce","passwordHashType":"HASH_512"}}"""
                )
                // Only the hash computed from "secret", the salt and the nonce reaches the success
                // reply; any other body gets FAILURE.
                request.path == "/api/login/oceanResortCasino/r1/hash" && request.body.readUtf8() == "hash=$expectedHash" -> reply(
                    """{"status":"SUCCESS","reference":"r1","data":{"sessionId":42,"token":"tok","deviceRef":"dev",
                       "player":{"playerGuid":"guid","alias":"al"}}}"""
                )
                else -> reply("""{"status":"FAILURE","reference":"r1","error":{"code":2,"message":"Wrong"}}""")
            }
        }

        // The cast fails the test if the alias step gives any other result.
        val challenge = LoginUsernameUseCaseImpl(apiService)("al", "oceanResortCasino", null)
            as LoginAuthenticationResult.HashAuthenticationChallenge
        assertEquals(LoginAuthenticationResult.HashAuthenticationChallenge("s4lt", "n0nce", "HASH_512", "r1"), challenge)
        // takeRequest returns the first recorded request, the username one, whose JSON body
        // carries only the alias.
        assertEquals("{\"username\":\"al\"}", server.takeRequest().body.readUtf8())

        // Tries a password with the challenge's salt, nonce, hash type and reference, the same for
        // each attempt.
        val answer = { password: String -> runBlocking {
            loginHashed(password, challenge.salt, challenge.nonce, challenge.passwordHashType, challenge.reference, "oceanResortCasino")
        } }
        val success = answer("secret") as LoginAuthenticationResult.Success
        // sessionId 42 in the JSON comes back as the string "42".
        assertEquals(listOf("guid", "al", "tok", "42", "dev"),
            listOf(success.playerGuid, success.alias, success.apiToken, success.sessionId, success.deviceRef))
        // A wrong password gets the FAILURE reply, whose code and message pass through unchanged.
        assertEquals(LoginAuthenticationResult.FailedAttempt(2, "Wrong", null), answer("wrong"))
    }

    @Test
    fun eachChallengeReplyGivesItsResult() = runBlocking {
        // Each pair is a challenge object and the result it must map to. A challenge missing the
        // fields it needs, such as terms without version and text or strong auth with one
        // question, maps to a plain FailedAttempt.
        val replies = listOf(
            """{"name":"TWO_FACTOR_TOKEN_AUTH"}""" to LoginAuthenticationResult.TwoFactorAuthenticationChallenge("r"),
            """{"name":"TRUSTED_DEVICE_TOKEN_AUTH"}""" to LoginAuthenticationResult.TrustedDeviceTokenAuthenticationChallenge("r"),
            """{"name":"TERMS_AND_CONDITIONS","version":3,"text":"T"}""" to LoginAuthenticationResult.TermsAndConditionsChallenge(3, "T", "r"),
            """{"name":"TERMS_AND_CONDITIONS"}""" to LoginAuthenticationResult.FailedAttempt(),
            """{"name":"STRONG_AUTH","questions":[{"id":1,"text":"Q1"},{"id":2,"text":"Q2"}]}"""
                to LoginAuthenticationResult.StrongAuthenticationChallenge(1, "Q1", 2, "Q2", "r"),
            """{"name":"STRONG_AUTH","questions":[{"id":1,"text":"Q1"}]}""" to LoginAuthenticationResult.FailedAttempt(),
            """{"name":"FIT_FOR_PLAY_CHALLENGE","playerFitForPlayConfirmationRequired":true}"""
                to LoginAuthenticationResult.FitForPlayChallenge("r"),
            """{"name":"FIT_FOR_PLAY_CHALLENGE"}""" to LoginAuthenticationResult.FailedAttempt(),
            """{"name":"ANNUAL_VERIFICATION","firstName":"F","pep":true,"occupations":[{"id":7,"name":"O"}]}"""
                to LoginAuthenticationResult.AnnualVerificationRequired("F", null, null, null, true, null, null, null, "r",
                    null, null, null, null, listOf(LoginAuthenticationResult.Occupation(7, "O")), null),
        )
        // The replies are queued in list order, and the loop below makes its calls in that same
        // order.
        replies.forEach { (challenge, _) ->
            server.enqueue(reply("""{"status":"OUTSTANDING_CHALLENGE","reference":"r","challenge":$challenge}"""))
        }
        // A last reply with status 503 tests the error path after all the challenges.
        server.enqueue(MockResponse().setResponseCode(503).setBody("""{"error_description":"Down"}"""))

        // The challenge text is the assertion message, so a failure names the reply that broke.
        replies.forEach { (challenge, expected) ->
            assertEquals(challenge, expected, loginHashed("p", "s", "n", "LEGACY", "r", "oceanResortCasino"))
        }
        // The status code and the error_description become the GenericError.
        assertEquals(LoginAuthenticationResult.GenericError(503, "Down"), loginHashed("p", "s", "n", "MD5", "r", "oceanResortCasino"))
    }

    @Test
    fun aSuccessWithoutDataKeepsTheSessionIdNullAndAnUnknownHashTypeSendsNoProof() = runBlocking {
        // SUCCESS without a data object still gives Success.
        server.enqueue(reply("""{"status":"SUCCESS","reference":"r"}"""))
        val success = loginHashed("p", "s", "n", "LEGACY", "r", "oceanResortCasino") as LoginAuthenticationResult.Success
        assertEquals(null, success.sessionId)
        // SHA3 is a hash type the use case does not know, so it returns FailedAttempt without
        // calling the server.
        assertEquals(LoginAuthenticationResult.FailedAttempt(), loginHashed("p", "s", "n", "SHA3", "r", "oceanResortCasino"))
        // Only the LEGACY call reached the server, so the SHA3 attempt sent nothing.
        assertEquals(1, server.requestCount)
    }
}
