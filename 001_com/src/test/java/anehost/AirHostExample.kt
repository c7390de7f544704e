package anehost

import android.app.Activity
import android.os.Looper
import com.elsarix.extension.googletagmanager.GoogleTagManagerExtension
import com.ga.ganNE.GanNativeExtension
import com.google.android.gms.tagmanager.TagManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Runs the GAN and Tag Manager extensions as AIR would, printing each call, its result and every event. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HostGeocoder::class])
class AirHostExample {
    @Test
    fun run() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        HostGeocoder.answers[39.3643 to -74.4229] = listOf("1 Boardwalk", "Atlantic City, NJ 08401")
        TagManager.getInstance(activity).publishContainer("GTM-EXAMPLE", mapOf("welcome" to "Hello from the container"))
        val container = mapOf("containerId" to "GTM-EXAMPLE")
        val gan = AirHost(GanNativeExtension(), activity) { code, level -> println("    event $code: $level") }
        val gtm = AirHost(GoogleTagManagerExtension(), activity) { code, level -> println("    event $code: $level") }

        for ((host, name, args) in listOf(
            Triple(gan, "initNativeCode", listOf()), Triple(gan, "getAndroidVersion", listOf()),
            Triple(gan, "setPersistentData", listOf("alias", "player1")), Triple(gan, "getPersistentData", listOf("alias")),
            Triple(gan, "addCookie", listOf("https://casino.example/", "session=abc")),
            Triple(gan, "getCookies", listOf("https://casino.example/")), Triple(gan, "clearCookies", listOf()),
            Triple(gan, "getCookies", listOf("https://casino.example/")), Triple(gan, "getGPSLoction", listOf(39.3643, -74.4229)),
            Triple(gtm, "openContainer", listOf("GTM-EXAMPLE")), Triple(gtm, "container_stringForKey", listOf(container, "welcome")),
            Triple(gtm, "container_refresh", listOf(container)),
            Triple(gtm, "dataLayer_push", listOf(listOf("event"), mapOf("event" to "lobbyOpened"))))) {
            println("${if (host == gan) "GAN" else "GTM"} $name$args")
            val result = host.call(name, *args.toTypedArray<Any>())
            shadowOf(Looper.getMainLooper()).idle()
            println("    returns ${result?.asString}")
        }
        println("data layer event: ${TagManager.getInstance(activity).dataLayer.get("event")}")
    }
}
