package com.velvetec.location;

import android.content.Context;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;

import com.velvetec.util.AppContext;

import java.util.Map;

/**
 * Satellite tracker implementation for Marshmallow and older. It is based on
 * GpsStatus.Listener with fairly limited support for satellite tracking.
 */
public class GpsSatelliteTracker implements GpsStatus.Listener,
		SatelliteTracker, GpsStatus.NmeaListener {

	private SatelliteTrackerBase delegate = new SatelliteTrackerBase() {

		// Ignores the ttff argument (-1 from onGpsStatusChanged) and reads the time to first fix
		// from GpsStatus instead.
		@Override
		void onFirstFix(final LocationManager m, final int event, final int ttff) {
			// Passing the previous GpsStatus lets LocationManager refill it instead of allocating
			// a new one.
			gpsStatus = m.getGpsStatus(gpsStatus);
			super.onFirstFix(m, event, gpsStatus.getTimeToFirstFix());
		}

		@Override
		void onStatus(final LocationManager m, final GnssStatus status,
				final int event) {
			if (!fixed) {
				gpsStatus = m.getGpsStatus(gpsStatus);
				this.fixTime = gpsStatus.getTimeToFirstFix();

				// Counts every entry, null ones included, but stores only non-null satellites,
				// keyed by PRN.
				int count = 0;
				for (GpsSatellite gsat : gpsStatus.getSatellites()) {
					count++;
					final GpsSatellite sat = gsat;
					if (sat != null) {
						this.satellites.put(sat.getPrn(), new SatelliteInfo(
								sat));
					}
				}
				onSatelliteCount(count);
			}
		}
	};

	@Override
	public Map<Integer, SatelliteInfo> getSatellites() {
		return delegate.getSatellites();
	}

	@Override
	public void clear() {
		delegate.clear();
	}

	@Override
	public GpsFix getLocation() {
		return delegate.getLocation();
	}

	@Override
	public void onGpsStatusChanged(int event) {
		final LocationManager manager = (LocationManager) AppContext
				.getSystemServiceSafely(Context.LOCATION_SERVICE);
		switch (event) {
		case GpsStatus.GPS_EVENT_FIRST_FIX:
			delegate.onFirstFix(manager, event, -1);
			break;

		case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
			// No GnssStatus exists on this path; the delegate reads GpsStatus itself.
			delegate.onStatus(manager, null, event);
			break;

		case GpsStatus.GPS_EVENT_STARTED:
			delegate.onStart(manager, event);
			break;

		case GpsStatus.GPS_EVENT_STOPPED:
			delegate.onStop(manager, event);
			break;

		default:
			break;
		}

	}

	@Override
	public void onNmeaReceived(long timestamp, String nmea) {
		delegate.onNmeaSentence(nmea, timestamp);
	}

}
