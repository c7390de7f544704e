/*
 * Feeds NMEA sentences to a fresh GpsSatelliteTracker and checks which of them change the fix that
 * getLocation returns.
 */
package com.velvetec.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GpsSatelliteTrackerTest {

    @Test
    public void ggaSentenceGivesTheFixItEncodesAndOthersChangeNothing() {
        GpsSatelliteTracker tracker = new GpsSatelliteTracker();

        tracker.onNmeaReceived(1L, "$GPZDA,065855.29,17,12,2026,00,00*4B");
        // After only a ZDA sentence, getLocation still returns null.
        assertNull(tracker.getLocation());

        tracker.onNmeaReceived(2L,
                "$GPGGA,065855.291,5032.7589,N,00630.0647,W,2,09,0.92,104.198,M,49.187,M,,*75");
        GpsFix fix = tracker.getLocation();
        // 5032.7589 is degrees and minutes: 50 + 32.7589/60 ≈ 50.546; 00630.0647 W gives -(6 +
        // 30.0647/60) ≈ -6.501.
        assertEquals(50.546, fix.getLatitude(), 1e-3);
        assertEquals(-6.501, fix.getLongitude(), 1e-3);
        assertEquals(104.198, fix.getAltitude(), 1e-3);
        assertEquals(65855.29f, fix.getUtcTime(), 0.01f);

        // A GGA with empty position fields and quality 0 leaves the earlier fix in place.
        tracker.onNmeaReceived(3L, "$GPGGA,065856.000,,N,,W,0,00,,,M,,M,,*4A");
        assertEquals(50.546, tracker.getLocation().getLatitude(), 1e-3);
    }

    @Test
    public void gllAndVtgSentencesAreReadAndAVoidRmcIsNot() {
        GpsSatelliteTracker tracker = new GpsSatelliteTracker();

        tracker.onNmeaReceived(1L, "$GPRMC,065917.000,V,5032.7550,N,00630.0682,W,1.31,296.29,171226,,,N*3C");
        // With status V the RMC position is not taken, so latitude stays 0.0.
        assertEquals(0.0, tracker.getLocation().getLatitude(), 1e-9);

        tracker.onNmeaReceived(2L, "$GPGLL,5032.7550,N,00630.0682,W,065917.000,A,A*62");
        assertEquals(50.546, tracker.getLocation().getLatitude(), 1e-3);

        tracker.onNmeaReceived(3L, "$GPVTG,296.29,T,298.83,M,1.31,N,2.43,K,A*2B");
        // Speed comes from the knots field 1.31, not from the 2.43 km/h field.
        assertEquals(1.31f, tracker.getLocation().getSpeed(), 1e-3f);
    }
}
