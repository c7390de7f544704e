package com.velvetec.location;

import android.annotation.TargetApi;
import android.content.Context;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.support.annotation.Nullable;

import com.velvetec.util.AppContext;

import java.util.Map;

/**
 * SatelliteTracker implementation based on GnssStatus (Android 7.0 and later),
 * also receiving NMEA messages.
 */
@TargetApi(24)
public class GnssSatelliteTracker extends GnssStatus.Callback implements
		SatelliteTracker, OnNmeaMessageListener {

	/**
	 * Fills the shared map keyed by svid, so satellites of different constellations that share an
	 * svid replace each other.
	 */
	private SatelliteTrackerBase delegate = new SatelliteTrackerBase() {
		@Override
		void onStatus(final LocationManager m,
				final @Nullable GnssStatus status, final int event) {
			// Once the first fix is reported, updates stop and the map keeps the last snapshot
			// taken before the fix.
			if (!fixed && status != null) {
				final int count = status.getSatelliteCount();
				for (int i = 0; i < count; i++) {
					// A failure for one index is swallowed so the remaining satellites are still
					// recorded.
					try {
						final SatelliteInfo si = new SatelliteInfo(
								status.getSvid(i),
								status.getAzimuthDegrees(i), status
										.getElevationDegrees(i), status
										.usedInFix(i), status.hasAlmanacData(i),
								status.hasEphemerisData(i), status
										.getCn0DbHz(i),
								status.getConstellationType(i));
						satellites.put(status.getSvid(i), si);
					} catch (Exception ex) {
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
	public void onStarted() {
		super.onStarted();
		// The base ignores the LocationManager for these events, so null is passed. GpsStatus
		// event codes keep both trackers on the same values.
		delegate.onStart(null, GpsStatus.GPS_EVENT_STARTED);
	}

	@Override
	public void onStopped() {
		super.onStopped();
		delegate.onStop(null, GpsStatus.GPS_EVENT_STOPPED);
	}

	@Override
	public void onFirstFix(int ttffMillis) {
		super.onFirstFix(ttffMillis);
		delegate.onFirstFix(null, GpsStatus.GPS_EVENT_FIRST_FIX, ttffMillis);
	}

	@Override
	public void onSatelliteStatusChanged(GnssStatus status) {
		super.onSatelliteStatusChanged(status);
		final LocationManager manager = (LocationManager) AppContext
				.getSystemServiceSafely(Context.LOCATION_SERVICE);
		delegate.onStatus(manager, status,
				GpsStatus.GPS_EVENT_SATELLITE_STATUS);
	}

	@Override
	public void onNmeaMessage(String nmea, long timestamp) {
		delegate.onNmeaSentence(nmea, timestamp);
	}
}
