/*
 * Keeps the state of the signed-in user: identity, role, access and sudo tokens, last known
 * position and the selected visit. The time of the last geolocation search is stored as text in
 * DATE_FORMAT. It is read either as a Date, by parsing, or as the raw string. getAccessLevel and
 * availableToSendCurrentLocation compute their answers from the access token, the sudo flag and
 * the coordinates instead of reading a stored field.
 */
package com.brinono.iguanapro.model;

import com.brinono.iguanapro.network.UniversalAccessToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class UserInfo extends BaseModel {

    private static final long serialVersionUID = -1074697111259249845L;
    /**
     * Paired with Locale.US in both the formatter and the parser, so the stored text does not vary
     * with the device locale.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private String email;

    private String name;

    private boolean isLogged;

    private String regId;

    /**
     * Held as text, not as a Date. It is written in DATE_FORMAT by setLastGeoLocSearch, or as-is
     * by setLastGeoLocString.
     */
    private String lastGeoLocSearch;

    private String lastCities;

    private String locationCode;

    private String currentCountry;

    private UniversalAccessToken accessToken;

    /**
     * Stays 0 unless set by the four-argument constructor or by setUserId.
     */
    private long userId;

    private double lastLat;

    private double lastLng;

    private Date lastLatLngDate;

    private String picture;

    private UserType userType;

    private String companyName;

    private boolean suspended;

    private int appVersion;

    /**
     * 0 means no visit is selected, which is the test hasVisitSelected applies.
     */
    private long selectedVisitId;

    /**
     * Sudo state is kept apart from accessToken. availableToSendCurrentLocation returns false
     * while this flag is on.
     */
    private boolean sudoMode;

    private String sudoUser;

    private UniversalAccessToken sudoToken;

    public String getLastCities() {
        return lastCities;
    }

    public void setLastCities(String lastCities) {
        this.lastCities = lastCities;
    }

    /**
     * Delegates with a null token, so getAccessLevel reports NONE and userId stays 0 until they
     * are set.
     */
    public UserInfo(String email, String locationCode) {
        this(email, locationCode, null);
    }

    public UserInfo(String email, String locationCode, UniversalAccessToken accessToken) {
        this.email = email;
        this.locationCode = locationCode;
        this.accessToken = accessToken;
    }

    public UserInfo(String email, String locationCode, UniversalAccessToken accessToken, long userId) {
        this.email = email;
        this.locationCode = locationCode;
        this.accessToken = accessToken;
        this.userId = userId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLocationCode() {
        return locationCode;
    }

    public void setLocationCode(String location) {
        this.locationCode = location;
    }

    public String getCurrentCountry() {
        return currentCountry;
    }

    public void setCurrentCountry(String currentCountry) {
        this.currentCountry = currentCountry;
    }

    public boolean isLogged() {
        return isLogged;
    }

    public void setLogged(boolean isLogged) {
        this.isLogged = isLogged;
    }

    public String getRegId() {
        return regId;
    }

    public void setRegId(String regId) {
        this.regId = regId;
    }

    /**
     * Null or empty text gives Date(0), the epoch. Text that does not parse prints a stack trace
     * and returns null. A new formatter is built on each call, so no formatter state is shared
     * between calls.
     */
    public Date getLastGeoLocSearch() {

        if (StringUtils.isEmpty(lastGeoLocSearch)) {
            return new Date(0);
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        Date date = null;
        try {
            date = dateFormat.parse(lastGeoLocSearch);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Keeps seconds precision only, so a Date at 10:15:30.750 reads back as 10:15:30.000. A null
     * argument throws from format.
     */
    public void setLastGeoLocSearch(Date lastGeoLocSearch) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        this.lastGeoLocSearch = dateFormat.format(lastGeoLocSearch);
    }

    public String getLastGeoLocString() {
        return lastGeoLocSearch;
    }

    /**
     * Stores the text without checking it. A value not in DATE_FORMAT later makes
     * getLastGeoLocSearch return null.
     */
    public void setLastGeoLocString(String lastGeoLocSearch) {
        this.lastGeoLocSearch = lastGeoLocSearch;
    }

    public UniversalAccessToken getAccessToken() {
        return accessToken;
    }

    /**
     * Returns NONE when there is no token or the token is inactive; otherwise returns the token's
     * own level.
     */
    public AccessLevel getAccessLevel() {
        if(accessToken == null) return AccessLevel.NONE;

        return accessToken.isActive() ? accessToken.getAccessLevel() : AccessLevel.NONE;
    }

    public void setAccessToken(UniversalAccessToken accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Boxes the primitive field, so the result is never null.
     */
    public Long getUserId() {
        return userId;
    }

    /**
     * Unboxes into a primitive, so a null argument throws NullPointerException.
     */
    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public double getLastlat() {
        return lastLat;
    }

    public void setLastLat(double lastLat) {
        this.lastLat = lastLat;
    }

    public double getLastLng() {
        return lastLng;
    }

    public void setLastLng(double lastLng) {
        this.lastLng = lastLng;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public UserType getUserType() {
        return userType;
    }

    public void setUserType(UserType userType) {
        this.userType = userType;
    }

    public boolean isSuspended() {
        return suspended;
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public long getSelectedVisitId() {
        return selectedVisitId;
    }

    public void setSelectedVisitId(long selectedVisitId) {
        this.selectedVisitId = selectedVisitId;
    }

    public boolean isSudoMode() {
        return sudoMode;
    }

    public void setSudoMode(boolean sudoMode) {
        this.sudoMode = sudoMode;
    }

    public String getSudoUser() {
        return sudoUser;
    }

    public void setSudoUser(String sudoUser) {
        this.sudoUser = sudoUser;
    }

    public UniversalAccessToken getSudoToken() {
        return sudoToken;
    }

    public void setSudoToken(UniversalAccessToken sudoToken) {
        this.sudoToken = sudoToken;
    }

    public boolean hasVisitSelected(){
        return selectedVisitId != 0;
    }

    /**
     * True only when sudo mode is off, the access token is present and active, and both
     * coordinates are non-zero. A latitude or longitude of exactly 0 counts as no position. The
     * sudo token is not consulted.
     */
    public Boolean availableToSendCurrentLocation(){
        return  !isSudoMode()
                && getAccessToken() != null
                && getAccessToken().isActive()
                && this.lastLat != 0
                && this.lastLng != 0;
    }



    public Date getLastLatLngDate() {
        return lastLatLngDate;
    }

    /**
     * Not updated by setLastLat or setLastLng; it has to be set separately.
     */
    public void setLastLatLngDate(Date lastLatLngDate) {
        this.lastLatLngDate = lastLatLngDate;
    }

    /**
     * Includes only email, name, login flag, userId and selectedVisitId; tokens and location are
     * left out.
     */
    public String toReadableString(){
        return "UserInfo [email=" + email
                + ", "
                + " name=" + name
                + ", isLogged=" + isLogged
                + ", userId=" + userId
                + ", selectedVisitId=" + selectedVisitId
                + "]";
    }
}
