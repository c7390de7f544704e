/*
 * Computes the great-circle distance between two points on a sphere with the mean earth radius.
 */
package com.velvetec.util;

public class GeoDistance {
    private static final double EARTH_RADIUS_METERS = 6371000.0;

    /**
     * Great-circle distance in meters; note the order: both latitudes, then both longitudes.
     */
    public static double haversineDistance(double lat1, double lat2, double lon1, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // min caps sqrt(a) at 1, so rounding can't push asin outside its domain for nearly
        // antipodal points.
        return 2 * EARTH_RADIUS_METERS * Math.asin(Math.min(1.0, Math.sqrt(a)));
    }
}
