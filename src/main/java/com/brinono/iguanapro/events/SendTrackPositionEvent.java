/*
 * Stores a nullable success flag given at construction.
 */
package com.brinono.iguanapro.events;

public class SendTrackPositionEvent {

    private Boolean success;

    public SendTrackPositionEvent(Boolean success) {
        this.success = success;
    }
}
