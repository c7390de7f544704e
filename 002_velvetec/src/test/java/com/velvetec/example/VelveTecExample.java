/*
 * Runs a single geolocation request as a usage example, printing every callback and error instead
 * of asserting. geolocate first sets up what a host app provides. It then builds the client,
 * registers both listeners, sets user id, reason and licence, and sends the request. main drives
 * the class through JUnitCore and turns the outcome into an exit status.
 */
package com.velvetec.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.velvetec.client.Error;
import com.velvetec.client.InvalidLicenseFormatException;
import com.velvetec.client.VelveTecClient;
import com.velvetec.client.VelveTecClientException;
import com.velvetec.client.VelveTecClientListener;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Example of the SDK (README): one geolocation with the client, hosted by Robolectric. main runs
 * the example method under Robolectric's runner.
 */
@RunWith(RobolectricTestRunner.class)
public class VelveTecExample {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(VelveTecExample.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit status is 0 only when the run had no failures and 1 otherwise; each failure's
        // stack trace is printed first.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void geolocate() throws Exception {
        // The host app's part: location permissions and the Play services entry of its manifest
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // This is the package manager's mutable copy of the app info, so the meta-data set below
        // is what later lookups see.
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        info.metaData = new Bundle();
        // Play services availability checks compare this manifest entry with the library's own
        // version code.
        info.metaData.putInt("com.google.android.gms.version", GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE);

        VelveTecClient client = new VelveTecClient(app);
        client.setEventListener(new VelveTecClientListener() {
            @Override
            public void onGeolocationAvailable(String data) {
                System.out.println("geolocation: " + data);
            }

            @Override
            public void onGeolocationFailed(Error error, String message) {
                System.out.println("geolocation failed: " + error + " (" + error.getCode() + ") " + message);
            }
        });
        client.setDeviceConfigEventListener(disabled -> {
            System.out.println("location services disabled: " + disabled);
            return false;
        });
        client.setUserId("player-1");
        client.setGeolocationReason("login");
        try {
            // A refused licence only prints its error, numeric code and message; the example then
            // goes on to the request.
            client.setLicense("PGxpY2Vuc2Ugdj0iMSI+PC9saWNlbnNlPg==");
        } catch (InvalidLicenseFormatException e) {
            System.out.println("setLicense: " + e.getCode() + " (" + e.getCode().getCode() + ") " + e.getMessage());
        }
        try {
            client.requestGeolocation();
            System.out.println("request " + client.getRequestUUID() + " sent");
        } catch (VelveTecClientException e) {
            System.out.println("requestGeolocation: " + e.getCode() + " (" + e.getCode().getCode() + ") " + e.getMessage());
        }
        // Runs the messages queued on the main looper once before the test returns.
        ShadowLooper.idleMainLooper();
    }
}
