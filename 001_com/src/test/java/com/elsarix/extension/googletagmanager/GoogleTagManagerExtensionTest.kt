/*
 * Calls the Tag Manager extension's functions by name through AirHost, which records each
 * dispatched event as a name and JSON payload pair. The test publishes a container to TagManager
 * first, so opening it succeeds while an unknown id produces an error event. After a republish,
 * container_refresh picks up the new value. dataLayer_push copies only the listed keys of its map
 * into TagManager's data layer.
 */
package com.elsarix.extension.googletagmanager

import android.app.Activity
import android.os.Looper
import anehost.AirHost
import com.google.android.gms.tagmanager.TagManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GoogleTagManagerExtensionTest {

    @Test
    fun aContainerOpensRefreshesGivesItsStringsAndThePushReachesTheDataLayer() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val tagManager = TagManager.getInstance(activity)
        tagManager.publishContainer("GTM-TEST", mapOf("welcome" to "Hello"))
        val gtm = AirHost(GoogleTagManagerExtension(), activity)
        val container = mapOf("containerId" to "GTM-TEST")

        gtm.call("openContainer", "GTM-TEST")
        gtm.call("openContainer", "GTM-UNKNOWN")
        // Opening finishes through the main looper, so idling lets both opens complete and send
        // their events before any value is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Hello", gtm.call("container_stringForKey", container, "welcome")!!.asString)
        // A container that failed to open answers with an empty string rather than null.
        assertEquals("", gtm.call("container_stringForKey", mapOf("containerId" to "GTM-UNKNOWN"), "welcome")!!.asString)

        tagManager.publishContainer("GTM-TEST", mapOf("welcome" to "Welcome back"))
        gtm.call("container_refresh", container)
        assertEquals("Welcome back", gtm.call("container_stringForKey", container, "welcome")!!.asString)

        // "other" is in the map but not in the key list, so it never reaches the data layer.
        gtm.call("dataLayer_push", listOf("event", "screen"), mapOf("event" to "open", "screen" to "lobby", "other" to "x"))
        assertEquals(listOf("open", "lobby", null), listOf("event", "screen", "other").map { tagManager.dataLayer.get(it) })

        // Events arrive in call order: available for the open, error for the unknown id, update
        // for the refresh.
        assertEquals(listOf("container:available", "container:error", "container:update"), gtm.events.map { it.first })
        assertEquals("GTM-TEST", JSONObject(gtm.events[0].second).getString("containerId"))
        assertEquals("Error loading container", JSONObject(gtm.events[1].second).getString("error"))
        assertEquals("GTM-TEST", JSONObject(gtm.events[2].second).getString("containerId"))
    }
}
