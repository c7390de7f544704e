package com.velvetec.location;

import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.support.annotation.Nullable;

import com.velvetec.util.AndroidVersion;

import java.util.LinkedHashMap;
import java.util.Map;

/** Base implementation of SatelliteTracker with GnssStatus used in Nougat only. */
abstract class SatelliteTrackerBase implements SatelliteTracker {

	/**
	 * A factory method for creating proper implementation of satellite tracker
	 * depending current Android version.
	 */
	static SatelliteTracker createProvider() {
		// GnssStatus needs API 24; older versions use the GpsStatus listener.
		if (AndroidVersion.isAtLeastApi24()) {
			return new GnssSatelliteTracker();
		} else {
			return new GpsSatelliteTracker();
		}
	}

	protected int fixTime = -1;
	protected GpsStatus gpsStatus = null;
	protected GpsFix location = null;
	protected boolean fixed = false;
	protected Map<Integer, SatelliteInfo> satellites = new LinkedHashMap<Integer, SatelliteInfo>();

	/**
	 * Only the NMEA fix is dropped. Satellites stay, and the next supported sentence starts a new
	 * GpsFix.
	 */
	@Override
	public void clear() {
		location = null;
	}

	@Override
	public GpsFix getLocation() {
		return location;
	}

	/**
	 * Returns the live map, not a copy; nothing here ever empties it.
	 */
	@Override
	public synchronized Map<Integer, SatelliteInfo> getSatellites() {
		return satellites;
	}

	void onStart(final LocationManager m, final int event) {
		fixTime = -1;
	}

	void onStop(final LocationManager m, final int event) {
		fixTime = -1;
	}

	/**
	 * Setting fixed stops both trackers' onStatus from adding satellites.
	 */
	void onFirstFix(final LocationManager m, final int event, final int ttff) {
		fixed = true;
		fixTime = ttff;
	}

	protected void onSatelliteCount(int count) {
		if (3 >= count && fixTime > 0) {
			// nothing is done here
		}
	}

	abstract void onStatus(final LocationManager m,
			final @Nullable GnssStatus status, final int event);

	/**
	 * The GpsFix is created on the first supported sentence.
	 */
	protected void onNmeaSentence(final String sentence, final long timestamp) {
		if (NmeaParser.isSupported(sentence)) {
			if (location == null) {
				this.location = new GpsFix();
			}
			NmeaParser.parseSentence(sentence, location);
		}
	}
}
