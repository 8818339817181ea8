package com.solmevio.autobuser.util;

import android.location.Location;

/**
 * Coordinates are passed longitude first.
 */
public class GeoUtils {

    private static final double METERS_PER_DEGREE = 111320.0;

    /**
     * The box that holds the circle of radiusMeters around the point.
     */
    public static BoundingBox getBoundingBox(double longitude, double latitude, double radiusMeters) {
        double latDelta = radiusMeters / METERS_PER_DEGREE;
        double lonDelta = latDelta / Math.cos(Math.toRadians(latitude));
        BoundingBox box = new BoundingBox();
        box.minLatitude = latitude - latDelta;
        box.maxLatitude = latitude + latDelta;
        box.minLongitude = longitude - lonDelta;
        box.maxLongitude = longitude + lonDelta;
        return box;
    }

    /**
     * Distance in metres between two points.
     */
    public static double distance(double lon1, double lat1, double lon2, double lat2) {
        float[] results = new float[1];
        Location.distanceBetween(lat1, lon1, lat2, lon2, results);
        return results[0];
    }
}
