/*
 * Drives three AIR native extensions inside Robolectric through AirHost, calling their functions
 * by name with ActionScript-like arguments, and prints each call, its result and the events the
 * extensions dispatch. The host's answers are set up first: a geocoder answer for one coordinate
 * pair, a published Tag Manager container, and location permissions granted before the third host
 * is created. After each call the main looper is idled, so posted work and events have run before
 * the result is printed.
 */
package anehost

import android.Manifest
import android.app.Activity
import android.os.Looper
import com.elsarix.extension.googletagmanager.GoogleTagManagerExtension
import com.ga.ganNE.GanNativeExtension
import com.google.android.gms.tagmanager.TagManager
import com.velvetec.extension.java.ane.VelveTecClientAneProxy
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Runs the GAN, Tag Manager and VelveTec extensions as AIR would, printing each call, its result and every event. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HostGeocoder::class])
class AirHostExample {
    @Test
    fun run() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // HostGeocoder answers only for an exact coordinate pair, so the getGPSLoction call below
        // must pass these same two doubles to get an address back.
        HostGeocoder.answers[39.3643 to -74.4229] = listOf("1 Boardwalk", "Atlantic City, NJ 08401")
        // This is the container that openContainer finds, and its welcome key is the value
        // container_stringForKey reads.
        TagManager.getInstance(activity).publishContainer("GTM-EXAMPLE", mapOf("welcome" to "Hello from the container"))
        // The Tag Manager functions take the container as an ActionScript Object carrying its id,
        // and AirHost turns this map into one.
        val container = mapOf("containerId" to "GTM-EXAMPLE")
        val gan = AirHost(GanNativeExtension(), activity) { code, level -> println("    event $code: $level") }
        val gtm = AirHost(GoogleTagManagerExtension(), activity) { code, level -> println("    event $code: $level") }
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val vtc = AirHost(VelveTecClientAneProxy(), activity) { code, level -> println("    event $code: $level") }

        // Each entry is a host, a function name and its arguments. Arguments are Strings, Doubles,
        // Maps or Lists, the only kinds AirHost converts, and an empty list means a call with no
        // arguments. getCookies runs both before and after clearCookies so the change shows.
        for ((host, name, args) in listOf(
            Triple(gan, "initNativeCode", listOf()), Triple(gan, "getAndroidVersion", listOf()),
            Triple(gan, "setPersistentData", listOf("alias", "player1")), Triple(gan, "getPersistentData", listOf("alias")),
            Triple(gan, "addCookie", listOf("https://casino.example/", "session=abc")),
            Triple(gan, "getCookies", listOf("https://casino.example/")), Triple(gan, "clearCookies", listOf()),
            Triple(gan, "getCookies", listOf("https://casino.example/")), Triple(gan, "getGPSLoction", listOf(39.3643, -74.4229)),
            Triple(gtm, "openContainer", listOf("GTM-EXAMPLE")), Triple(gtm, "container_stringForKey", listOf(container, "welcome")),
            Triple(gtm, "container_refresh", listOf(container)),
            Triple(gtm, "dataLayer_push", listOf(listOf("event"), mapOf("event" to "lobbyOpened"))),
            Triple(vtc, "initNativeCode", listOf()), Triple(vtc, "geoClient.setUserId", listOf("player-1")),
            Triple(vtc, "geoClient.setGeolocationReason", listOf("login")),
            Triple(vtc, "geoClient.setLicense", listOf("PGxpY2Vuc2Ugdj0iMSI+PC9saWNlbnNlPg==")), Triple(vtc, "geoClient.getLastException", listOf()),
            Triple(vtc, "geoClient.requestGeolocation", listOf()), Triple(vtc, "geoClient.getLastException", listOf()))) {
            // Labels the line by the host that makes the call.
            println("${mapOf(gan to "GAN", gtm to "GTM", vtc to "VelveTec").getValue(host)} $name$args")
            val result = host.call(name, *args.toTypedArray<Any>())
            shadowOf(Looper.getMainLooper()).idle()
            // A result is read as a string first and, if that throws, as a boolean; a null result
            // prints as null.
            println("    returns ${result?.let { runCatching { it.asString }.getOrElse { _ -> it.asBool } }}")
        }
        // Reads back the value that dataLayer_push put in the data layer under event.
        println("data layer event: ${TagManager.getInstance(activity).dataLayer.get("event")}")
    }
}
