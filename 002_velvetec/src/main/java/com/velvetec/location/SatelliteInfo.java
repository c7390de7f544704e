package com.velvetec.location;

import android.location.GpsSatellite;

import com.velvetec.util.AndroidVersion;

/**
 * Represents information about a satellite.
 * 
 * <p>
 * Instances of this class are immutable.
 * </p>
 */
public final class SatelliteInfo {

	/**
	 * Fields not set by a constructor keep these defaults. The GpsSatellite constructor leaves
	 * svid, cn0 and constellationType at -1, and the other constructor leaves prn and snr at -1.
	 */
	private int svid = -1;
	private int prn = -1;
	private float cn0 = -1f;
	private int constellationType = -1;
	private float snr = -1f;
	private float azimuth = -1f;
	private float elevation = -1f;
	private boolean usedInFix = false;
	private boolean hasAlmanac = false;
	private boolean hasEphemeris = false;

	/**
	 * Used by the pre-Nougat tracker, which identifies satellites by PRN.
	 */
	public SatelliteInfo(GpsSatellite gpsSatellite) {
		prn = gpsSatellite.getPrn();
		snr = gpsSatellite.getSnr();
		azimuth = gpsSatellite.getAzimuth();
		elevation = gpsSatellite.getElevation();
		usedInFix = gpsSatellite.usedInFix();
		hasAlmanac = gpsSatellite.hasAlmanac();
		hasEphemeris = gpsSatellite.hasEphemeris();
	}

	/**
	 * Used by the GnssStatus tracker; svid is numbered per constellation, not globally.
	 */
	public SatelliteInfo(int svid, float azimuthDegrees,
			float elevationDegrees, boolean usedInFix, boolean hasAlmanacData,
			boolean hasEphemerisData, final float cn0DbHz,
			final int constellationType) {
		this.svid = svid;
		this.azimuth = azimuthDegrees;
		this.elevation = elevationDegrees;
		this.usedInFix = usedInFix;
		this.hasAlmanac = hasAlmanacData;
		this.hasEphemeris = hasEphemerisData;
		this.cn0 = cn0DbHz;
		this.constellationType = constellationType;
	}

	/**
	 * Returns the satellite vehicle ID number.
	 * 
	 * @return The satellite vehicle ID number.
	 */
	public int getSvid() {
		return svid;
	}

	/**
	 * Pseudo-random number for the satellite.
	 * 
	 * @return Pseudo-random number for the satellite.
	 */
	public int getPrn() {
		return prn;
	}

	/**
	 * Returns the signal to noise ratio for the satellite.
	 * 
	 * @return The signal to noise ratio for the satellite.
	 */
	public float getSnr() {
		return snr;
	}

	/**
	 * Returns the elevation of the satellite in degrees.
	 * 
	 * @return The elevation of the satellite, in degrees.
	 */
	public float getElevation() {
		return elevation;
	}

	/**
	 * Returns the azimuth of the satellite in degrees.
	 * 
	 * @return The azimuth of the satellite, in degrees.
	 */
	public float getAzimuth() {
		return azimuth;
	}

	/**
	 * Returns true if the satellite has ephemeris data
	 * 
	 * @return true if the satellite has ephemeris data
	 */
	public boolean hasEphemeris() {
		return hasEphemeris;
	}

	/**
	 * Returns true if the satellite has almanac data
	 * 
	 * @return true if the satellite has almanac data
	 */
	public boolean hasAlmanac() {
		return hasAlmanac;
	}

	/**
	 * Returns true if the satellite was used by the GPS engine when calculating
	 * the most recent GPS fix.
	 * 
	 * @return true if the satellite was used to compute the most recent fix.
	 */
	public boolean isUsedInFix() {
		return usedInFix;
	}

	/**
	 * Returns the carrier-to-noise density in dB-Hz.
	 * 
	 * <p>
	 * Requires Android 7.0 or later.
	 * 
	 * @return The carrier-to-noise density in dB-Hz.
	 */
	public float getCn0DbHz() {
		return cn0;
	}

	/**
	 * Returns the constellation type.
	 * 
	 * @return The constellation type or -1 if the type is unknown.
	 *         <p>
	 *         Requires Android 7.0 or later.
	 */
	public int getConstellationType() {
		return constellationType;
	}

	/**
	 * Returns user friendly name of constellation on which given satellite is
	 * assigned to.
	 * 
	 * @return Name of constellation.
	 */
	public String getConstellationName() {
		String result;

		// Below API 24 every satellite reports "unsupported", whatever its stored type.
		if (AndroidVersion.isAtLeastApi24()) {
			final int type = getConstellationType();
			// Values follow the GnssStatus CONSTELLATION_* constants; 0 and any value not listed
			// map to "unknown".
			switch (type) {
			case 2:
				result = "SBAS";
				break;
			case 3:
				result = "GLONASS";
				break;
			case 4:
				result = "QZSS";
				break;
			case 5:
				result = "BEIDOU";
				break;
			case 6:
				result = "GALILEO";
				break;
			case 1:
				result = "GPS";
				break;
			default:
				result = "unknown";
				break;
			}
		} else {
			result = "unsupported";
		}

		return result;
	}
}
