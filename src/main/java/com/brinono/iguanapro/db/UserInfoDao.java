/*
 * Keeps one user profile (UserInfo) in the private SharedPreferences file "user-info" and mirrors
 * it in a static in-memory copy. init must run before getInstance returns anything but null, and
 * get() loads the copy from preferences on its first call. Each mutator edits the cached object
 * and then calls update, which writes every field back and makes the passed object the new cache.
 * getCurrentCountry fills an empty country from the SIM or the default locale, and the logout
 * methods clear tokens before persisting.
 */
package com.brinono.iguanapro.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.telephony.TelephonyManager;

import com.brinono.iguanapro.model.AccessLevel;
import com.brinono.iguanapro.model.BaseModel;
import com.brinono.iguanapro.model.UserInfo;
import com.brinono.iguanapro.model.UserType;
import com.brinono.iguanapro.network.UniversalAccessToken;

import io.intercom.android.sdk.Intercom;

import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class UserInfoDao extends BaseModel {

    private static final long serialVersionUID = 5012515490563816601L;
    /**
     * Shared token with AccessLevel.NONE that get() uses when no token string is stored and the
     * logout methods use to clear one, so the profile holds a token object instead of null.
     */
    private static final UniversalAccessToken EMPTY_ACCESS_TOKEN;
    /**
     * Preference keys; renaming one makes values saved under the old key unreadable, and get()
     * falls back to its defaults.
     */
    private static final String NAME = "user_name";
    private static final String COMPANY_NAME = "company_name";
    private static final String SUSPENDED = "suspended";
    private static final String EMAIL_KEY = "email";
    private static final String PICTURE = "user_picture";
    private static final String LAST_LAT_KEY = "lastlat";
    private static final String LAST_LNG_KEY = "lastlng";
    private static final String LAST_LAT_LNG_DATE_KEY = "lastLatLngDate";
    private static final String ACCESS_TOKEN = "aToken";
    private static final String REG_ID = "registration_id";
    private static final String USER_ID = "user_id";
    private static final String APP_VERSION = "app_version";
    private static final String LAST_GEO_LOC_SEARCH = "geoLocSearch";
    private static final String LOCATION_CODE_KEY = "locationCode";
    private static final String CURRENT_COUNTRY = "curCountry";
    private static final String LAST_CITIES = "lastCities";
    private static final String USER_TYPE = "user_type";
    private static final String SEL_VISIT_ID = "sel_visit_id";
    private static final String SUDO_MODE = "sudo_mode";
    private static final String SUDO_USER = "sudo_user";
    private static final String SUDO_TOKEN = "sudo_token";

    /**
     * Both are static, so the instance and its cached profile are shared by the whole process;
     * userInfo stays null until get() loads it or update stores an object.
     */
    private static UserInfoDao instance = null;
    private static UserInfo userInfo = null;
    private final Context context;
    private SharedPreferences preferences;

    static {
        EMPTY_ACCESS_TOKEN = new UniversalAccessToken("", AccessLevel.NONE);
    }

    private UserInfoDao(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("user-info", Context.MODE_PRIVATE);
    }

    /**
     * Only the first call creates the instance; later calls are ignored, so the context passed
     * first is kept for the process lifetime.
     */
    public static void init(Context applicationContext) {
        if (instance == null) {
            instance = new UserInfoDao(applicationContext);
        }
    }

    public static UserInfoDao getInstance() {
        return instance;
    }

    /**
     * Writes every field into one editor and commits with apply(), which updates the in-memory
     * preferences at once and saves to disk in the background. The user type, location date,
     * access token, registration id and sudo token are written only when non-null, so a null there
     * leaves the earlier stored value in place.
     */
    private synchronized void update(UserInfo userInfo) {
        SharedPreferences.Editor changeValues = preferences.edit();
        changeValues.putString(EMAIL_KEY, userInfo.getEmail());
        changeValues.putString(LOCATION_CODE_KEY, userInfo.getLocationCode());
        changeValues.putString(CURRENT_COUNTRY, userInfo.getCurrentCountry());
        changeValues.putString(LAST_GEO_LOC_SEARCH, userInfo.getLastGeoLocString());
        changeValues.putLong(USER_ID, userInfo.getUserId());
        changeValues.putString(PICTURE, userInfo.getPicture());
        changeValues.putString(NAME, userInfo.getName());
        changeValues.putString(COMPANY_NAME, userInfo.getCompanyName());
        changeValues.putBoolean(SUSPENDED, userInfo.isSuspended());
        if (userInfo.getUserType() != null) {
            changeValues.putString(USER_TYPE, userInfo.getUserType().name());
        }
        // Coordinates are narrowed from double to float, which keeps about seven significant
        // digits, so a stored latitude comes back within a few millionths of a degree.
        changeValues.putFloat(LAST_LAT_KEY, (float) userInfo.getLastlat());
        changeValues.putFloat(LAST_LNG_KEY, (float) userInfo.getLastLng());
        if (userInfo.getLastLatLngDate() != null) {
            changeValues.putLong(LAST_LAT_LNG_DATE_KEY, userInfo.getLastLatLngDate().getTime());
        }
        changeValues.putInt(APP_VERSION, userInfo.getAppVersion());
        changeValues.putLong(SEL_VISIT_ID, userInfo.getSelectedVisitId());
        changeValues.putString(LAST_CITIES, userInfo.getLastCities());
        UniversalAccessToken accessToken = userInfo.getAccessToken();
        if (accessToken != null) {
            changeValues.putString(ACCESS_TOKEN, accessToken.asString());
        }
        if (userInfo.getRegId() != null) {
            changeValues.putString(REG_ID, userInfo.getRegId());
        }

        changeValues.putBoolean(SUDO_MODE, userInfo.isSudoMode());
        changeValues.putString(SUDO_USER, userInfo.getSudoUser());
        UniversalAccessToken accessTokenSudo = userInfo.getSudoToken();
        if (accessTokenSudo != null) {
            changeValues.putString(SUDO_TOKEN, accessTokenSudo.asString());
        }
        changeValues.apply();
        // Replacing the cache last makes later get() calls return this object instead of a fresh
        // load.
        UserInfoDao.userInfo = userInfo;
    }

    /**
     * Builds the profile from preferences only while the cache is empty and returns the same
     * object on each later call. Missing keys fall back to empty strings, zero, false or
     * COMPANY_USER, and the logged flag is always false after a load.
     */
    public synchronized UserInfo get() {
        if (userInfo == null) {
            String email = preferences.getString(EMAIL_KEY, "");
            String locationCode = preferences.getString(LOCATION_CODE_KEY, "");
            userInfo = new UserInfo(email, locationCode);
            userInfo.setCurrentCountry(preferences.getString(CURRENT_COUNTRY, ""));
            userInfo.setLogged(false);
            userInfo.setLastGeoLocString(preferences.getString(LAST_GEO_LOC_SEARCH, ""));
            userInfo.setUserId(preferences.getLong(USER_ID, 0L));

            // A blank stored token becomes EMPTY_ACCESS_TOKEN, so a loaded profile never holds a
            // null access token; the sudo token below follows the same rule.
            String accessTokenString = preferences.getString(ACCESS_TOKEN, "");
            if (StringUtils.isNotBlank(accessTokenString)) {
                userInfo.setAccessToken(new UniversalAccessToken(accessTokenString));
            } else {
                userInfo.setAccessToken(EMPTY_ACCESS_TOKEN);
            }

            userInfo.setLastLat(preferences.getFloat(LAST_LAT_KEY, 0F));
            userInfo.setLastLng(preferences.getFloat(LAST_LNG_KEY, 0F));

            // Zero marks a date that was never stored, so the profile's date is left unset.
            long date = preferences.getLong(LAST_LAT_LNG_DATE_KEY, 0L);
            if (date != 0) {
                userInfo.setLastLatLngDate(new Date(date));
            }

            userInfo.setPicture(preferences.getString(PICTURE, ""));
            userInfo.setName(preferences.getString(NAME, ""));
            userInfo.setCompanyName(preferences.getString(COMPANY_NAME, ""));
            userInfo.setSuspended(preferences.getBoolean(SUSPENDED, false));
            userInfo.setRegId(preferences.getString(REG_ID, ""));
            String userTypeName = preferences.getString(USER_TYPE, UserType.COMPANY_USER.name());
            // valueOf throws IllegalArgumentException if the stored name matches no UserType
            // constant.
            userInfo.setUserType(UserType.valueOf(userTypeName));
            userInfo.setAppVersion(preferences.getInt(APP_VERSION, 0));
            userInfo.setSelectedVisitId(preferences.getLong(SEL_VISIT_ID, 0));
            userInfo.setSudoMode(preferences.getBoolean(SUDO_MODE, false));
            userInfo.setSudoUser(preferences.getString(SUDO_USER, ""));
            userInfo.setLastCities(preferences.getString(LAST_CITIES, ""));

            String accessTokenStringSudo = preferences.getString(SUDO_TOKEN, "");
            if (StringUtils.isNotBlank(accessTokenStringSudo)) {
                userInfo.setSudoToken(new UniversalAccessToken(accessTokenStringSudo));
            } else {
                userInfo.setSudoToken(EMPTY_ACCESS_TOKEN);
            }
        }

        return userInfo;
    }

    /**
     * Assumes get() or update() has already filled the cache; an empty country triggers a lookup
     * whose result is also persisted.
     */
    public synchronized String getCurrentCountry() {
        if (userInfo.getCurrentCountry().isEmpty()) {
            setCurrentCountryInUserInfo();
        }
        return userInfo.getCurrentCountry();
    }

    /**
     * Starts from the default locale's country and prefers the SIM's country ISO code when the
     * telephony service exists and reports one; with locale country "US" and a SIM reporting "mx",
     * "mx" is stored.
     */
    private void setCurrentCountryInUserInfo() {
        String currentCountryCode = Locale.getDefault().getCountry();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            String telephoneCountryCode = tm.getSimCountryIso();
            if (StringUtils.isNotEmpty(telephoneCountryCode)) {
                currentCountryCode = telephoneCountryCode;
            }
        }
        userInfo.setCurrentCountry(currentCountryCode);
        update(userInfo);
    }

    /**
     * Clears the logged flag and the access token, persists the profile, then ends the Intercom
     * SDK session.
     */
    public synchronized void logout() {
        userInfo.setLogged(false);
        userInfo.setAccessToken(EMPTY_ACCESS_TOKEN);
        update(userInfo);
        Intercom.client().logout();
    }

    /**
     * Clears the sudo flag, token and user, then delegates to logout, so a single update writes
     * both the sudo and the regular changes. Putting a null sudo user removes that key, and get()
     * later reads it back as an empty string.
     */
    public synchronized void logoutAdmin() {
        userInfo.setSudoMode(false);
        userInfo.setSudoToken(EMPTY_ACCESS_TOKEN);
        userInfo.setSudoUser(null);
        logout();
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    /**
     * Stores the fix's own timestamp, not the current time, as the location date. Like the
     * mutators below, it does nothing until the cache has been filled.
     */
    public synchronized void updateLocation(Location location) {
        if (userInfo != null) {
            userInfo.setLastLat(location.getLatitude());
            userInfo.setLastLng(location.getLongitude());
            userInfo.setLastLatLngDate(new Date(location.getTime()));
            update(userInfo);
        }
    }

    /**
     * Zero matches the default get() loads when no visit id was stored.
     */
    public synchronized void resetSelVisitId() {
        if (userInfo != null) {
            userInfo.setSelectedVisitId(0);
            update(userInfo);
        }
    }

    public synchronized void selectVisit(long id) {
        if (userInfo != null) {
            userInfo.setSelectedVisitId(id);
            update(userInfo);
        }
    }

    public synchronized void refreshRegId(String regId) {
        if (userInfo != null) {
            userInfo.setRegId(regId);
            update(userInfo);
        }
    }

    public synchronized void setLogged(boolean isLogged) {
        if (userInfo != null) {
            userInfo.setLogged(isLogged);
            update(userInfo);
        }
    }

    public synchronized void setUserName(String userName) {
        if (userInfo != null) {
            userInfo.setName(userName);
            update(userInfo);
        }
    }

    /**
     * Replaces both the stored profile and the cache with the given object; keys that update
     * writes only when non-null keep their earlier values if they are null in ui.
     */
    public void updateOnLoggedIn(UserInfo ui) {
        update(ui);
    }

    public void updateOnLoggedInAdmin(UserInfo ui) {
        update(ui);
    }

}
