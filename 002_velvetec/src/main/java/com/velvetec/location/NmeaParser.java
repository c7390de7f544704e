package com.velvetec.location;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class NmeaParser {
	/**
	 * Keys are full identifiers including the "GP" talker, so sentences such as "$GNGGA" are not
	 * recognised.
	 */
	private static final Map<String, SentenceParser> parsers = new LinkedHashMap<String, NmeaParser.SentenceParser>();
	static {
		parsers.put("$GPGGA", new GgaParser());
		parsers.put("$GPGLL", new GllParser());
		parsers.put("$GPRMC", new RmcParser());
		parsers.put("$GPRMZ", new RmzParser());
		parsers.put("$GPVTG", new VtgParser());
	}

	/**
	 * Upper-cases the first comma-separated field and looks it up; null or empty input is
	 * unsupported.
	 */
	public static boolean isSupported(final String sentence) {
		if (TextUtils.isEmpty(sentence)) {
			return false;
		}
		final String[] tokens = sentence.split(",");

		if (tokens.length > 0 && parsers.containsKey(tokens[0].toUpperCase())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Reads ddmm.mmmm: "5032.7589" with "N" gives 50 + 32.7589 / 60 = 50.54598. Any hemisphere but
	 * "S" stays positive. Float.MAX_VALUE marks a parse failure.
	 */
	private static float parseLatitude(final String latitude,
			final String hemisphere) {
		try {
			float result = Float.parseFloat(latitude.substring(2)) / 60F
					+ Float.parseFloat(latitude.substring(0, 2));
			if (hemisphere.startsWith("S")) {
				result = -result;
			}
			return result;
		} catch (Exception e) {
			return Float.MAX_VALUE;
		}
	}

	/**
	 * Reads dddmm.mmmm: "00630.0647" with "W" gives -(6 + 30.0647 / 60) = -6.50108.
	 */
	private static float parseLongitude(final String longitude,
			final String hemisphere) {
		try {
			float result = Float.parseFloat(longitude.substring(3)) / 60F
					+ Float.parseFloat(longitude.substring(0, 3));
			if (hemisphere.startsWith("W")) {
				result = -result;
			}
			return result;
		} catch (Exception e) {
			return Float.MAX_VALUE;
		}
	}

	/**
	 * The sentence must be non-null. Java's split drops trailing empty fields, so the length
	 * checks count only up to the last non-empty field.
	 */
	public static boolean parseSentence(final String sentence,
			final GpsFix location) {
		boolean result = false;

		if (sentence.startsWith("$")) {
			final String parts[] = sentence.split(",");
			if (parts.length == 0) {
				return false;
			}
			final String type = parts[0].toUpperCase();
			if (parsers.containsKey(type)) {
				result = parsers.get(type).parse(parts, location);
			}
			// Runs for every "$" sentence, even unknown or rejected ones, so a fix quality set by
			// an earlier GGA can stamp the time here.
			location.refreshTimestamp();
		}

		return result;
	}

	private static boolean isBlank(String input) {
		return TextUtils.isEmpty(input);
	}

	/**
	 * Only GGA sets fix quality, which GpsFix.refreshTimestamp depends on.
	 */
	private static class GgaParser implements SentenceParser {
		@Override
		public boolean parse(final String[] tokens, final GpsFix output) {
			// 0 $GPGGA,065855.291, (Global Positioning System Fix Data)
			// 1 time, 065855.291
			// 2 latitude, 5032.7589
			// 3 hemisphere, N
			// 4 longitude, 00630.0647
			// 5 hemisphere, W
			// 6 fix-quality, 2
			// 7 number-of-satellites, 09
			// 8 HDOP, 0.92
			// 9 altitude, 104.198
			// 10 altitude-unit, M
			// 11 geoid-height, 49.187
			// 12 geoid-height-unit, M
			// 13 D-GPS-data-time,
			// 14 DGPS-id, *75
			if (tokens.length < 10) {
				return false;
			}

			/**
			 * Validate
			 */
			if (isBlank(tokens[1]) || isBlank(tokens[2]) || isBlank(tokens[3])
					|| isBlank(tokens[4]) || isBlank(tokens[5])
					|| isBlank(tokens[6]) || isBlank(tokens[9])) {
				return false;
			}
			/**
			 * Extract
			 */
			final float latitude = parseLatitude(tokens[2], tokens[3]);
			if (latitude >= Float.MAX_VALUE) {
				return false;
			}

			final float longitude = parseLongitude(tokens[4], tokens[5]);
			if (longitude >= Float.MAX_VALUE) {
				return false;
			}

			// Nothing is written until both coordinates parse, so a rejected sentence leaves the
			// fix unchanged. A bad number in a later field throws NumberFormatException out of
			// parse after the coordinates are set.
			output.setLatitude(latitude);
			output.setLongitude(longitude);
			// The time is stored as a float, so "065855.291" becomes about 65855.29.
			output.setUtcTime(Float.parseFloat(tokens[1]));
			output.setFixQuality(Integer.parseInt(tokens[6]));
			output.setAltitude(Float.parseFloat(tokens[9]));

			return true;
		}
	}

	private static class GllParser implements SentenceParser {
		@Override
		public boolean parse(final String[] tokens, final GpsFix output) {
			// 0 $GPGLL,5032.7550,N,00630.0682,W,065917.000,A,A*62
			// 1 latitude, 5032.7550
			// 2 hemisphere, N
			// 3 longitude, 00630.0682
			// 4 hemisphere, W
			// 5 time, 065917.000
			// 6 status, A
			if (tokens.length < 6) {
				return false;
			}
			/**
			 * Validate
			 */
			if (isBlank(tokens[1]) || isBlank(tokens[2]) || isBlank(tokens[3])
					|| isBlank(tokens[4]) || isBlank(tokens[5])) {
				return false;
			}
			/**
			 * Extract
			 */
			final float latitude = parseLatitude(tokens[1], tokens[2]);
			if (latitude >= Float.MAX_VALUE) {
				return false;
			}

			final float longitude = parseLongitude(tokens[3], tokens[4]);
			if (longitude >= Float.MAX_VALUE) {
				return false;
			}

			output.setLatitude(latitude);
			output.setLongitude(longitude);
			output.setUtcTime(Float.parseFloat(tokens[5]));
			return true;
		}
	}

	private static class RmcParser implements SentenceParser {
		@Override
		public boolean parse(final String[] tokens, final GpsFix output) {

			// 0 $GPRMC,065912.000,A,5032.7560,N,00630.0676,W,1.31,296.29,0907
			// 12,2.54,W,A*3C
			// 1 time, 065912.000
			// 2 receiver-status, A
			// 3 latitude, 5032.7560
			// 4 N/S indicator, N
			// 5 longitude, 00630.0676
			// 6 E/W indicator, W
			// 7 speed over ground, 1.31
			// 8 course, 296.29
			// 9 date(UTC), 090712
			// 10 magnetic-variation, 2.54
			// 11 magnetic-variation-sign, W
			// 12 mode, A,*3C
			if (tokens.length < 9) {
				return false;
			}

			/**
			 * Validate
			 */
			if (isBlank(tokens[1]) || isBlank(tokens[3]) || isBlank(tokens[4])
					|| isBlank(tokens[5]) || isBlank(tokens[6])
					|| isBlank(tokens[7]) || isBlank(tokens[8])
					|| "V".equalsIgnoreCase(tokens[2])) {
				return false;
			}
			/**
			 * Extract
			 */
			final float latitude = parseLatitude(tokens[3], tokens[4]);
			if (latitude >= Float.MAX_VALUE) {
				return false;
			}

			final float longitude = parseLongitude(tokens[5], tokens[6]);
			if (longitude >= Float.MAX_VALUE) {
				return false;
			}

			output.setLatitude(latitude);
			output.setLongitude(longitude);
			output.setUtcTime(Float.parseFloat(tokens[1]));
			output.setSpeed(Float.parseFloat(tokens[7]));
			output.setBearing(Float.parseFloat(tokens[8]));
			return true;
		}
	}

	private static class RmzParser implements SentenceParser {
		@Override
		public boolean parse(final String[] tokens, final GpsFix output) {

			// 1 altitude
			if (tokens.length < 2) {
				return false;
			}

			/**
			 * Validate
			 */
			if (isBlank(tokens[1])) {
				return false;
			}
			/**
			 * Extract
			 */
			output.setAltitude(Float.parseFloat(tokens[1]));
			return true;
		}
	}

	private static class VtgParser implements SentenceParser {
		@Override
		public boolean parse(final String[] tokens, final GpsFix output) {

			// field 5 (speed over ground in knots) is read as speed
			if (tokens.length < 6) {
				return false;
			}

			/**
			 * Validate
			 */
			if (isBlank(tokens[5])) {
				return false;
			}
			/**
			 * Extract
			 */
			output.setSpeed(Float.parseFloat(tokens[5]));
			return true;
		}
	}

	public static interface SentenceParser {
		boolean parse(String[] sentence, GpsFix location);
	}

}
