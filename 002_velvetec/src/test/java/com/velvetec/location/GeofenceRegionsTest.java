/*
 * Checks parseRegionsString of the shared GeofenceManager on a well-formed and a malformed regions
 * string.
 */
package com.velvetec.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The monitored regions string of the configuration. */
@RunWith(RobolectricTestRunner.class)
public class GeofenceRegionsTest {

    @Test
    public void regionsStringIsParsedAndAMalformedOneGivesNone() {
        // Each region is written as {name,latitude,longitude,radius}, and toString renders one as
        // name(lat,lon,radius).
        List<GeoRegion> regions = GeofenceManager.getInstance().parseRegionsString("{Casino,39.36,74.43,250},{Hotel,39.35,74.44,80}");
        assertEquals(2, regions.size());
        assertEquals("Casino(39.36,74.43,250)", regions.get(0).toString());
        assertEquals("Hotel", regions.get(1).getName());

        // A region with only three values yields an empty list.
        assertTrue(GeofenceManager.getInstance().parseRegionsString("{Casino,39.36,74.43}").isEmpty());
    }
}
