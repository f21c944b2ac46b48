package com.brinono.commons.util;

import android.location.Location;

public class LocationUtils {

    /**
     * Distance in meters between two coordinates, along the WGS84 ellipsoid.
     */
    public static double getDistanceBetweenCordenates(double lat1, double lng1, double lat2, double lng2) {
        float[] results = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, results);
        return results[0];
    }
}
