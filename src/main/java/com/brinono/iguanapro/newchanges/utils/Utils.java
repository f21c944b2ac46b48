package com.brinono.iguanapro.newchanges.utils;

import android.content.res.Resources;

import com.google.android.gms.maps.model.LatLng;

public class Utils {

    /**
     * Map center used when a job has no coordinates: Buenos Aires.
     */
    private static final LatLng DEFAULT_LAT_LNG = new LatLng(-34.6037, -58.3816);

    /**
     * Uses the system display metrics, so no Context is needed.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * 1430 gives 14.
     */
    public static int getHourInMilitaryTime(int militaryTime) {
        return militaryTime / 100;
    }

    /**
     * 1430 gives 30.
     */
    public static int getMinutesInMilitaryTime(int militaryTime) {
        return militaryTime % 100;
    }

    public static LatLng getDefaultLatLng() {
        return DEFAULT_LAT_LNG;
    }
}
