/*
 * Holds an access token string with its access level and expiry date, and can say whether it is
 * still valid. It round-trips through a single string: asString joins the token, the level name
 * and the expiry milliseconds with "-", and the one-string constructor splits them back.
 */
package com.brinono.iguanapro.network;

import com.brinono.iguanapro.model.AccessLevel;
import com.brinono.iguanapro.model.BaseModel;

import java.util.Calendar;
import java.util.Date;

public class UniversalAccessToken extends BaseModel {
    private static final long serialVersionUID = -6786544990534253093L;
    private static final String SEPARATOR = "-";

    private String token;
    private AccessLevel accessLevel;
    /**
     * Defaults to the creation time, so a token built without an expiry is never reported active.
     */
    private Date expires = new Date();

    /**
     * Build an access token from the persistent representation.
     * @param persistentRepresentation stored token.
     */
    public UniversalAccessToken(String persistentRepresentation) {
        // Expects exactly the asString layout: fields are read by position 0, 1 and 2, and the
        // level must name an AccessLevel constant.
        final String[] tmpArray = persistentRepresentation.split(SEPARATOR);
        this.token = tmpArray[0];
        this.accessLevel = AccessLevel.valueOf(tmpArray[1]);
        this.expires = new Date(Long.parseLong(tmpArray[2]));
    }

    public UniversalAccessToken(String token, AccessLevel accessLevel) {
        this.token = token;
        this.accessLevel = accessLevel;
    }

    public UniversalAccessToken(String token, AccessLevel accessLevel, Date expires) {
        this.token = token;
        this.accessLevel = accessLevel;
        this.expires = expires;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public AccessLevel getAccessLevel() {
        return accessLevel;
    }

    public void setAccessLevel(AccessLevel accessLevel) {
        this.accessLevel = accessLevel;
    }

    public Date getExpires() {
        return expires;
    }

    public void setExpires(Date expires) {
        this.expires = expires;
    }

    public boolean isActive() {
        // The expiry must be strictly after the current time, so a token expiring exactly now
        // counts as inactive.
        return expires.after(Calendar.getInstance().getTime());
    }

    public String asString() {
        return token + SEPARATOR + accessLevel.toString() + SEPARATOR + expires.getTime();
    }

}
