/*
 * Calls the native extension's functions through AirHost and checks either the returned value or
 * the events it sends, recorded as code and level pairs. The cookie functions act on the web view
 * cookie store for one site and report by event. Reverse geocoding goes through HostGeocoder,
 * whose answers map the test fills. The other functions read or change Android settings, the
 * activity's window and persistent storage.
 */
package com.ga.ganNE

import android.app.Activity
import android.provider.Settings
import android.telephony.TelephonyManager
import android.view.View
import android.view.WindowManager
import anehost.AirHost
import anehost.HostGeocoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HostGeocoder::class])
class GanNativeExtensionTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val gan = AirHost(GanNativeExtension(), activity)
    private val site = "https://casino.example/"

    @Test
    fun cookiesAreListedSessionCookiesThenAllCleared() {
        gan.call("addCookie", site, "session=abc")
        // The Expires date makes keep a persistent cookie, so clearSessionCookies removes only
        // session.
        gan.call("addCookie", site, "keep=1; Expires=Fri, 01 Jan 2100 00:00:00 GMT")
        gan.call("getCookies", site)
        gan.call("clearSessionCookies")
        gan.call("getCookies", site)
        gan.call("clearCookies")
        // With every cookie gone, getCookies sends an error event instead of an empty list.
        gan.call("getCookies", site)
        val cleared = "cookiesCleared" to "clearCookies success"
        assertEquals(listOf("cookieList" to "session=abc; keep=1", cleared, "cookieList" to "keep=1", cleared,
            "cookieGetError" to "GetCookies error "), gan.events)
    }

    @Test
    fun aLocationIsReverseGeocodedAndOneWithoutAddressIsAnError() {
        // Only this exact latitude and longitude pair has answers; the address lines come back
        // joined in one list string.
        HostGeocoder.answers[39.3643 to -74.4229] = listOf("1 Boardwalk", "Atlantic City, NJ 08401")
        gan.call("getGPSLoction", 39.3643, -74.4229)
        // The same numbers swapped have no entry, which the extension reports as an error rather
        // than an empty location.
        gan.call("getGPSLoction", -74.4229, 39.3643)
        assertEquals(listOf("GPS_LOCATION" to "[1 Boardwalk, Atlantic City, NJ 08401]", "GPS_LOCATION_ERROR" to "NO RESULTS"), gan.events)
    }

    @Test
    fun theOtherFunctionsReadAndSetTheDevice() {
        gan.call("initNativeCode")
        assertEquals("15", gan.call("getAndroidVersion")!!.asString)
        gan.call("setPersistentData", "alias", "player1")
        // A second extension instance reads the value, so it must have been stored persistently
        // rather than in the first instance.
        assertEquals("player1", AirHost(GanNativeExtension(), activity).call("getPersistentData", "alias")!!.asString)
        // A key that was never set gives null, not an empty string.
        assertNull(gan.call("getPersistentData", "never set")!!.asString)
        Settings.Secure.putString(activity.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3")
        assertEquals("a1b2c3", gan.call("getAndroidId")!!.asString)
        // The country comes from the telephony network's country ISO code.
        shadowOf(activity.getSystemService(TelephonyManager::class.java)).setNetworkCountryIso("us")
        assertEquals("us", gan.call("getLocationCountry")!!.asString)

        gan.call("setImmersiveMode")
        gan.call("hardwareAcceleratedMode")
        // Masking checks only these three flags, so other visibility bits the extension sets do
        // not matter; the same holds for the window flag below.
        val immersive = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
        assertEquals(immersive, activity.window.decorView.systemUiVisibility and immersive)
        val accelerated = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        assertEquals(accelerated, activity.window.attributes.flags and accelerated)
    }
}
