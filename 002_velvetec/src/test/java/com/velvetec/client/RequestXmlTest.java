/*
 * Builds one engine request document from a parsed configuration, custom fields, a shadowed Wi-Fi
 * scan, two location fixes, a cell tower and collected device information, then checks fragments
 * of the resulting XML. Device information is gathered asynchronously and reported as message 116
 * on the main looper, so the test waits for it before building the request. A second test only
 * checks that root detection gives a result when no configuration is passed.
 */
package com.velvetec.client;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velvetec.core.LocationFix;
import com.velvetec.core.SortedFixSet;
import com.velvetec.location.CellTower;
import com.velvetec.util.DeviceInfo;
import com.velvetec.util.RootDetector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Behind the licence: the engine request built from a configuration and scan data. */
@RunWith(RobolectricTestRunner.class)
public class RequestXmlTest {

    @Test
    public void requestHoldsLocationWifiCellsCustomFieldsAndMockResults() throws Exception {
        ScanResult ap = new ScanResult();
        ap.BSSID = "aa:bb:cc:dd:ee:ff";
        ap.SSID = "Lobby";
        ap.level = -55;
        ap.frequency = 2412;
        // Robolectric's shadow WifiManager returns this single access point as the scan result the
        // client reads.
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
                .setScanResults(Collections.singletonList(ap));
        VelveTecClient client = ClientHost.newClient();
        client.getCustomFields().put("table", "7");
        // The timing keys are hidden (blank) in this build, so <events> is listed as omittable.
        client.applyRequestConfig(ConfigurationService.parseConfiguration(
                "<config><url>http://127.0.0.1:1/engine</url><gps_count>1</gps_count>"
                        + "<cellular_only>1</cellular_only><tags>events</tags></config>"));
        client.initTimings();
        DeviceInfo.recordElapsedSinceNow(client.timings, "geolocation.start");

        Location gps = new Location("gps");
        gps.setLatitude(40.5);
        gps.setLongitude(-74.25);
        gps.setAccuracy(8);
        Location network = new Location("network");
        network.setLatitude(40.6);
        network.setLongitude(-74.3);
        network.setAccuracy(30);
        // The mocked_location assertion below relies on this network fix being marked as mock.
        network.setMock(true);
        Map<String, SortedFixSet> fixes = new HashMap<>();
        fixes.put("gps", new SortedFixSet(null));
        fixes.get("gps").add(new LocationFix(gps, 1));
        fixes.put("network", new SortedFixSet(null));
        fixes.get("network").add(new LocationFix(network, 1));
        client.resultSender.setLocationData(new HashMap<String, Location>(), fixes, null);
        // Its first five values appear in the XML as cid, lac, mcc, mnc and ss.
        client.resultSender.importCellTowers(Collections.singletonList(
                new CellTower(1234, 56, 310, 260, -70, 0, 0, System.currentTimeMillis())));

        final boolean[] collected = {false};
        client.resultSender.collectDeviceInfo(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                collected[0] = msg.what == 116;
            }
        }, 0);
        // Up to 200 rounds of 50 ms, about 10 s, idling the main looper each time so the Handler
        // can see message 116.
        for (int i = 0; i < 200 && !collected[0]; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        String xml = client.resultSender.toXmlString(client.resultSender.buildRequestDocument(
                "", 0, false, null, 0, false, 0, "", false, 0, "", 1));

        // Only the gps fix is looked for here, under id SP with its exact coordinates.
        assertTrue(xml, xml.contains("id=\"SP\" lat=\"40.5\" lon=\"-74.25\""));
        // The BSSID given in lower case is expected in upper case as macAddress.
        assertTrue(xml, xml.contains("macAddress=\"AA:BB:CC:DD:EE:FF\" signalStrength=\"-55\" ssid=\"Lobby\""));
        assertTrue(xml, xml.contains("cid=\"1234\" lac=\"56\" mcc=\"310\" mnc=\"260\" ss=\"-70\""));
        assertTrue(xml, xml.contains("<custom_field id=\"table\">7</custom_field>"));
        assertTrue(xml, xml.contains("<mocked_location>1</mocked_location>"));
        // cellular-only with a mocked location counts as rooted
        assertTrue(xml, xml.contains("<rooted>1</rooted>"));
    }

    @Test
    public void rootChecksRunWithoutAConfiguration() throws Exception {
        ClientHost.newClient();
        // A fresh client is created first; collectResults(null) must still return a non-null
        // result.
        assertNotNull(RootDetector.collectResults(null));
    }
}
