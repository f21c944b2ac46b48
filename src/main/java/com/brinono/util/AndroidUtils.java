/*
 * Static helpers for network checks, device and locale info, regional web base URLs, price
 * arithmetic in cents, integer pairing and path handling. Several methods read the single stored
 * user record from UserInfoDao, so that record should exist before they are called. The filename
 * helper reports bad paths through CrashlyticsUtils.
 */
package com.brinono.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.google.gson.JsonObject;
import com.brinono.commons.geoloc.domain.Country;
import com.brinono.iguanapro.db.UserInfoDao;
import com.brinono.iguanapro.model.UserInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.Locale;

public class AndroidUtils {

    /**
     * Share of the full price kept as commission, used by getFullPrice.
     */
    private static final double COMMISSION = 0.15;

    /**
     * Utility method to close an InputStream
     *
     * @param is the input stream to close
     */
    public static void closeSafely(InputStream is) {
        // A null stream is ignored, and an IOException is printed rather than rethrown.
        if (is != null) {
            try {
                is.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
    }

    public static boolean isConnected(Context context) {
        boolean connected = false;

        // Uses the application context, so passing an Activity does not tie the service lookup to
        // it.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            NetworkInfo nInfo = cm.getActiveNetworkInfo();
            // Counts a network that is still connecting as connected.
            connected = nInfo != null && nInfo.isConnectedOrConnecting();
        }
        return connected;
    }

    public static boolean isGoodConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = cm.getActiveNetworkInfo();
        // Below Jelly Bean this is always false, so the method returns true; from Jelly Bean on,
        // no active network or a poor-link verification state returns false.
        boolean poorConnection = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && (info == null || info.getDetailedState().equals(NetworkInfo.DetailedState.VERIFYING_POOR_LINK));
        return !poorConnection;
    }

    public static boolean shouldSearchAndShowMap(Context context) {
        // isConnected runs first and short-circuits, so the quality check only runs when some
        // network is up.
        return isConnected(context) && isGoodConnection(context);
    }

    public static JsonObject buildDeviceJson() {

        // Brand, model and OS come from Build; the registration id and last known coordinates come
        // from the stored user.
        UserInfo userInfo = UserInfoDao.getInstance().get();
        JsonObject device = new JsonObject();
        device.addProperty("brand", Build.MANUFACTURER);
        device.addProperty("model", Build.MODEL);
        device.addProperty("regId", userInfo.getRegId());
        JsonObject os = new JsonObject();
        os.addProperty("name", "ANDROID");
        os.addProperty("version", Build.VERSION.RELEASE);
        device.add("os", os);
        device.addProperty("appId", "PROS");
        // The app id and version are fixed values, not read from the package.
        device.addProperty("appVersion", 96);
        device.addProperty("lat", userInfo.getLastlat());
        device.addProperty("lng", userInfo.getLastLng());

        return device;
    }

    public static String getCurrentLanguage(String defaultLanguage) {
        Locale current = Locale.getDefault();
        // Only Spanish or Portuguese are kept, lowercased; any other language, for example "en",
        // yields defaultLanguage.
        return current.getLanguage().equalsIgnoreCase("es") || current.getLanguage().equalsIgnoreCase("pt") ?
                current.getLanguage().toLowerCase(Locale.US) : defaultLanguage;
    }

    public static String getWebBaseUrl() {
        String countryCode = UserInfoDao.getInstance().get().getCurrentCountry();

        // Only the stored country "br", in any case, picks the Brazil site; a blank or any other
        // code falls back to the Argentina site.
        return org.apache.commons.lang3.StringUtils.isNotBlank(countryCode) && countryCode.equalsIgnoreCase("br") ? "https://www.telmetia.com.br/" : "https://www.telmetia.com.ar/";
    }

    public static String getWebBaseUrl(String countryCode) {
        if(org.apache.commons.lang3.StringUtils.isNotBlank(countryCode)){
            // The code is trimmed and uppercased before matching, so " br " matches Brazil; Mexico
            // has its own site and everything else gets Argentina.
            if(countryCode.trim().toUpperCase().equals(Country.BRAZIL.getIsoCode())){
                return "https://www.telmetia.com.br/";
            } else if (countryCode.trim().toUpperCase().equals(Country.MEXICO.getIsoCode())){
                return "https://www.telmetia.com.mx/";
            }
        }
        return "https://www.telmetia.com.ar/";
    }

    /**
     * Creating hash code between 2 integers.
     *
     * @param a An integer
     * @param b Another integer
     * @return The hashCode
     */
    public static long hashInts(int a, int b) {

        // Do this with BigIntegers so the intermediate values can't overflow.
        BigInteger aBig = BigInteger.valueOf(a >= 0 ? (long) a * 2 : (long) a * -2 - 1);
        // Maps each int to a non-negative long: 0 and positives become even numbers, negatives
        // become odd ones, for example -1 to 1 and 2 to 4.
        BigInteger bBig = BigInteger.valueOf(b >= 0 ? (long) b * 2 : (long) b * -2 - 1);
        // The larger mapped value is squared; for a=1, b=2 the mapped values are 2 and 4, and
        // since 2 < 4 the result is 2 + 4*4 = 18.
        BigInteger cBig = aBig.compareTo(bBig) >= 0 ? aBig.multiply(aBig).add(aBig).add(bBig) : aBig.add(bBig.multiply(bBig));
        long hash = cBig.longValue();

        // hash is now the pairing function value for (a, b). Need to use the sign function
        // to handle negatives.
        if ((a >= 0 || b >= 0) && (a < 0 || b < 0))
            hash = -hash - 1;
        return hash;
    }

    /**
     * Text that does not parse counts as 0. The result is rounded to the nearest cent, so
     * "12.344" becomes 1234.
     */
    public static int convertPriceToCents(String priceText) {
        double price = 0.0;
        try {
            price = Double.parseDouble(priceText);
        } catch (NumberFormatException nfe) {
            // FAIL SILENTLY;
        }
        // The cast to int means a price above about 21 million units no longer fits.
        return (int) Math.round(price * 100);
    }

    public static int convertPriceToCents(double price) {
        // Same rounding as the String overload, for example 1.5 becomes 150.
        return (int) Math.round(price * 100);
    }

    public static double convertCentsToPrice(int priceInCents){
        // Divides as a double so cents survive, for example 1234 becomes 12.34.
        return (double)priceInCents/100;
    }

    public static String convertPriceDecimal(double price){
        // Whole values drop the ".0": 3.0 gives "3" while 3.5 stays "3.5".
        if(price % 1 == 0){
            return String.valueOf((int) price);
        }else{
            return String.valueOf(price);
        }
    }
    
    public static double getFullPrice(double price){
        // Grosses up a net price so that removing the commission leaves it, rounded up to a whole
        // unit: 85 gives 100 and 10 gives 12.
        return Math.ceil(price/(1-COMMISSION));
    }

    public static String getFilenameFromFullPath(String fullPath) {
        // A separator that is missing (-1) or only at index 0, as in "/a.txt", is logged as an
        // error and yields an empty name; "dir/a.txt" yields "a.txt".
        if(fullPath.lastIndexOf(File.separator) < 1) {
            CrashlyticsUtils.logExceptionWithExtraInfo(new Exception("ERROR SpecialProject! " + fullPath));
            return "";
        }
        return fullPath.substring(fullPath.lastIndexOf(File.separator)+1);
    }
}
