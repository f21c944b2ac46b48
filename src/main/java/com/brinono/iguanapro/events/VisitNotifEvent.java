/*
 * Holds its own process-ok flag, while the inherited success flag stays true because the base
 * no-argument constructor runs.
 */
package com.brinono.iguanapro.events;

public class VisitNotifEvent extends BaseEvent {


    public boolean isProcessOk;

    public VisitNotifEvent(boolean isProcessOk) {
        this.isProcessOk = isProcessOk;
    }

    public boolean isProcessOk() {
        return isProcessOk;
    }
}
