package com.brinono.util;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class GoogleMapsUtils {

    /**
     * Make a direction URL.
     *
     * @param startLatitude       The a latitude
     * @param startLongitude      The a longitude
     * @param destinationLatitude The b latitude
     * @param destinationLongitude       The b longitude
     * @param waypoints See if there is any points between A and B
     * @return The complete URL
     */
    public static String makeDirectionsURL(double startLatitude, double startLongitude,
            double destinationLatitude, double destinationLongitude, ArrayList<LatLng> waypoints) {

        StringBuilder urlString = new StringBuilder();
        urlString.append("https://maps.googleapis.com/maps/api/directions/json");
        urlString.append("?origin=");// from

        urlString.append(Double.toString(startLatitude));
        urlString.append(",");
        urlString.append(Double.toString(startLongitude));

        // Waypoints are joined with %7C, the URL-encoded '|'. A non-null empty list still adds an
        // empty waypoints parameter.
        if (waypoints != null) {
            urlString.append("&waypoints=");

            // 1-based counter so that no separator follows the last waypoint.
            int i = 1;
            for(LatLng waypoint : waypoints){

                urlString.append(Double.toString(waypoint.latitude));
                urlString.append(",");
                urlString.append(Double.toString(waypoint.longitude));

                if(i++ != waypoints.size()) urlString.append("%7C");
            }
        }

        urlString.append("&destination=");// to

        urlString.append(Double.toString(destinationLatitude));
        urlString.append(",");
        urlString.append(Double.toString(destinationLongitude));

        // Requests a driving route along with alternative routes.
        urlString.append("&sensor=false&mode=driving&alternatives=true");
        urlString.append("&key=" + "YOUR_GOOGLE_MAPS_API_KEY");

        return urlString.toString();
    }

    /**
     * Reverse geo coding
     *
     * @param lat The latitude.
     * @param lng The longitude.
     * @return The address for the location.
     */
    public static String getAddressFromLatLng(Activity activity, double lat, double lng) {
        String address = "";
        try {

            Geocoder geocoder = new Geocoder(activity.getApplicationContext());

            // Geocoder does blocking I/O. Up to five matches are requested, but only the first is
            // used; any exception leaves "" as the result.
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 5);

            if (addresses != null && addresses.size() > 0) {
                Log.i("addresses size", "" + addresses.size());
                Address returnedAddress = addresses.get(0);
                address = getCleanStrAddress(returnedAddress);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return address;
    }

    /**
     * Produces "thoroughfare subThoroughfare, subLocality, locality", skipping missing parts.
     */
    public static String getCleanStrAddress(Address returnedAddress){
        String address = "";

        if (returnedAddress.getThoroughfare() != null) address += returnedAddress.getThoroughfare()+" ";
        if (returnedAddress.getSubThoroughfare() != null) address += returnedAddress.getSubThoroughfare()+", ";
        if (returnedAddress.getSubLocality() != null) address += returnedAddress.getSubLocality()+", ";
        if (returnedAddress.getLocality() != null) address += returnedAddress.getLocality();

        return address;
    }

    /**
     * Method to decode polyline points.
     *
     * @param encodedStr The encoded string to be decoded.
     * @return The decoded array list
     */
    public static List<LatLng> decodePoly(String encodedStr) {
        List<LatLng> poly = new ArrayList<>();
        int index = 0, len = encodedStr.length();
        int lat = 0, lng = 0;

        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                // Subtracting 63 undoes the printable offset. The low 5 bits are payload, and bit
                // 0x20 means another chunk follows.
                b = encodedStr.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // The low bit marks a negative value: result 4 gives 2, result 3 gives ~1 = -2.
            int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lat += dlat;

            shift = 0;
            result = 0;
            do {
                b = encodedStr.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lng += dlng;

            // Running totals are scaled back: 3850000 becomes 38.5 degrees.
            LatLng p = new LatLng((((double) lat / 1E5)), (((double) lng / 1E5)));
            poly.add(p);
        }

        return poly;
    }

}
