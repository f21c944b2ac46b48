/*
 * Login outcome; the code-and-message constructor marks it failed.
 */
package com.brinono.iguanapro.events;

public class LoginEvent extends BaseEvent {

    public LoginEvent() {
    }

    public LoginEvent(int errorCode, String errorMsg) {
        super(errorCode, errorMsg);
    }

}
