package com.velvetec.location;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class GeoRegion {
	private String name;
	private double latitude;
	private double longitude;
	private int radius;

	/**
	 * Expects exactly "name,latitude,longitude,radius", e.g. "Home,40.7,-74.0,500". A comma in the
	 * name breaks the count, and number parse errors propagate.
	 */
	public static GeoRegion fromString(@NonNull final String input)
			throws Exception {
		final String[] parts = input.split(",");
		final GeoRegion region = new GeoRegion();
		if (parts.length == 4) {
			region.setName(parts[0]);
			region.setLatitude(Double.parseDouble(parts[1]));
			region.setLongitude(Double.parseDouble(parts[2]));
			region.setRadius(Integer.parseInt(parts[3]));
		} else {
			throw new Exception("Invalid region format: " + input);
		}
		return region;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	@Override
	public boolean equals(@Nullable final Object o) {
		// Regions are equal by name alone; coordinates and radius are ignored.
		if (!(o instanceof GeoRegion)) {
			return false;
		} else {
			final GeoRegion rhs = (GeoRegion) o;
			return this.name.equals(rhs.getName());
		}
	}

	@Override
	public String toString() {
		// For example, "Home(40.7,-74.0,500)".
		return this.name + "(" + this.latitude + "," + this.longitude + ","
				+ this.radius + ')';
	}
}
