package com.velvetec.location;

import android.location.Location;
import android.os.Bundle;
import android.os.SystemClock;

import com.velvetec.util.AndroidVersion;

import java.util.LinkedHashMap;

/**
 * A Location from provider "gps" that also carries the NMEA UTC time and fix quality.
 */
public class GpsFix extends Location {
	private int fixQuality = 0;
	private float utcTime = 0;
	private boolean timeSet = false;

	public GpsFix(double lat, double lon, double altitude, float accuracy,
			float bearing, float speed, long time, long elapsedRealtimeNanos,
			float utcTime, int fixQuality) {
		super("gps");

		new LinkedHashMap<Object, Object>();

		setLatitude(lat);
		setLongitude(lon);
		setAltitude(altitude);
		setAccuracy(accuracy);
		setBearing(bearing);
		setSpeed(speed);
		setTime(time);
		// setElapsedRealtimeNanos exists only from API 17.
		if (AndroidVersion.isAtLeastJellyBeanMr1()) {
			setElapsedRealtimeNanos(elapsedRealtimeNanos);
		}
		this.utcTime = utcTime;
		this.fixQuality = fixQuality;
		this.timeSet = false;
		setExtras(new Bundle());
	}

	public GpsFix() {
		this(0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	/**
	 * Stamps wall-clock and elapsed time once, at the start of each run of positive fix quality. A
	 * quality of 0 resets this, so the next positive value stamps again.
	 */
	public void refreshTimestamp() {
		if (fixQuality > 0) {
			if (!timeSet) {
				try {
					setTime(System.currentTimeMillis());
				} catch (Exception e) {
					// Ignore
				}
				try {
					if (AndroidVersion.isAtLeastJellyBeanMr1()) {
						setElapsedRealtimeNanos(SystemClock
								.elapsedRealtimeNanos());
					}
				} catch (Exception e) {
					// Ignore
				}
			}
			timeSet = true;
		} else {
			timeSet = false;
		}
	}

	public void setFixQuality(int fixQuality) {
		this.fixQuality = fixQuality;
	}

	public float getUtcTime() {
		return utcTime;
	}

	public void setUtcTime(float utcTime) {
		this.utcTime = utcTime;
	}

	public boolean isTimeSet() {
		return timeSet;
	}
}
