/*
 * Quote outcome; the code-and-message constructor marks it failed.
 */
package com.brinono.iguanapro.events;

public class QuoteJobEvent extends BaseEvent {

    public QuoteJobEvent() {
    }

    public QuoteJobEvent(int errorCode, String errorMsg) {
        super(errorCode, errorMsg);
    }

}
