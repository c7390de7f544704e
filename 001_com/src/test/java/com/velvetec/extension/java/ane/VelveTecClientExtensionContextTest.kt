/*
 * Runs the extension's functions through AirHost as a host app would: permissions are requested
 * and granted, the native code starts, user ID and reason round-trip, and a licence the client
 * cannot read is refused. The refusal is read back as JSON from geoClient.getLastException, with
 * error code 606 (INVALID_LICENSE_FORMAT in Error) and a Base64 message, and the events the
 * extension sent are checked.
 */
package com.velvetec.extension.java.ane

import android.Manifest
import android.app.Activity
import android.util.Base64
import anehost.AirHost
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VelveTecClientExtensionContextTest {

    @Test
    fun theGeolocationFunctionsDriveTheClientAndTheLicenceRefusalComesBack() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val ane = AirHost(VelveTecClientAneProxy(), activity)

        ane.call("requestRuntimePermissions")
        // Starts PermissionActivity from the intent the extension launched, so its permission
        // result reaches the extension.
        Robolectric.buildActivity(PermissionActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
        ane.call("initNativeCode")
        // No exception is recorded before anything fails.
        assertNull(ane.call("geoClient.getLastException"))
        ane.call("geoClient.setUserId", "player-1")
        ane.call("geoClient.setGeolocationReason", "login")
        assertEquals(listOf("player-1", "login"), listOf("getUserId", "getGeolocationReason").map { ane.call("geoClient.$it")!!.asString })

        ane.call("geoClient.setLicense", "PGxpY2Vuc2Ugdj0iMSI+PC9saWNlbnNlPg==")
        // setLicense alone already records the refusal.
        assertEquals(606, JSONObject(ane.call("geoClient.getLastException")!!.asString).getInt("errorCode"))
        assertFalse(ane.call("geoClient.requestGeolocation")!!.asBool)
        val refusal = JSONObject(ane.call("geoClient.getLastException")!!.asString)
        assertEquals(606, refusal.getInt("errorCode"))
        assertEquals("Invalid license. Details: error while extracting license data",
            String(Base64.decode(refusal.getString("errorMessage"), Base64.NO_WRAP)))
        // The permission result is the first event sent.
        assertEquals("onRequestedPermissions" to "true", ane.events.first())
        assertTrue("onUpdateLog" to "Invalid license format" in ane.events)
    }
}
