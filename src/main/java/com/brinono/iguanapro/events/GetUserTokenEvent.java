/*
 * Reports a token lookup: the token-and-email constructor leaves success true, while the error
 * constructor marks failure and leaves both strings null.
 */
package com.brinono.iguanapro.events;

public class GetUserTokenEvent extends BaseEvent {

    private String userToken;
    private String userEmail;

    public GetUserTokenEvent(String userToken, String userEmail) {
        this.userToken = userToken;
        this.userEmail = userEmail;
    }

    public GetUserTokenEvent(Integer errorCode, String errorMsg) {
        super(errorCode, errorMsg);
    }

    public String getUserToken() {
        return userToken;
    }


    public String getUserEmail() {
        return userEmail;
    }
}
