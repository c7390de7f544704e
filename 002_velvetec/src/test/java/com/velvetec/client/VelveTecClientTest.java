/*
 * Checks that the client refuses the given licence both in setLicense and again in
 * requestGeolocation, and that a request with no device config listener fails with its own error.
 * It also checks that the indoor client refuses startUpdating yet reports Error.NONE to its stop
 * listener.
 */
package com.velvetec.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Geolocation requests and stops from the clients, where the hidden key material keeps the licence unreadable. */
@RunWith(RobolectricTestRunner.class)
public class VelveTecClientTest {

    @Test
    public void licenceIsRefusedOnSetAndOnRequest() throws Exception {
        VelveTecClient client = ClientHost.newClient();
        try {
            client.setLicense("PGxpY2Vuc2Ugdj0iMSI+PGFrZXk+YTwvYWtleT48L2xpY2Vuc2U+");
            fail();
        } catch (InvalidLicenseFormatException e) {
            assertEquals(Error.INVALID_LICENSE_FORMAT, e.getCode());
        }
        client.setUserId("player-1");
        client.setGeolocationReason("login");
        client.setDeviceConfigEventListener(services -> false);
        // Even with user id, reason and device config listener set, the request fails with the
        // same licence error.
        try {
            client.requestGeolocation();
            fail();
        } catch (InvalidLicenseFormatException e) {
            assertEquals(Error.INVALID_LICENSE_FORMAT, e.getCode());
            assertEquals("Invalid license format", e.getCode().getMessage());
        }
    }

    @Test
    public void requestWithoutDeviceConfigListenerIsRejected() throws Exception {
        VelveTecClient client = ClientHost.newClient();
        // With neither a licence nor a listener set, the listener error is the one expected.
        try {
            client.requestGeolocation();
            fail();
        } catch (ClientDeviceConfigListenerNotFoundException e) {
            assertEquals(Error.DEVICE_CALLBACK_NOT_FOUND, e.getCode());
        }
    }

    @Test
    public void indoorUpdatingIsRefusedAndStopReachesTheStopListener() throws Exception {
        IndoorVelveTecClient client = new IndoorVelveTecClient(ClientHost.host());
        client.setDeviceConfigListener(services -> false);
        try {
            client.startUpdating();
            fail();
        } catch (InvalidLicenseFormatException e) {
            assertEquals(Error.INVALID_LICENSE_FORMAT, e.getCode());
        }
        final Error[] stopped = {null};
        // The lambda keeps only the error and drops the reason.
        client.setStopUpdatingListener((error, reason) -> stopped[0] = error);
        client.stopUpdating();
        assertEquals(Error.NONE, stopped[0]);
    }
}
