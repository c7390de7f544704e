package com.velvetec.location;

import java.util.Map;

/**
 * Collects satellite information and a location parsed from NMEA sentences.
 */
public interface SatelliteTracker {

	/**
	 * Discards the location parsed from NMEA sentences. Satellite information
	 * is kept.
	 */
	void clear();

	/**
	 * Returns location information acquired from GPS NMEA sentences, or
	 * {@code null} if none is available.
	 * 
	 * @return GPS location information if available.
	 */
	GpsFix getLocation();

	/**
	 * Returns the satellites seen so far, keyed by satellite number.
	 * 
	 * @return Satellite status information.
	 */
	public Map<Integer, SatelliteInfo> getSatellites();
}
