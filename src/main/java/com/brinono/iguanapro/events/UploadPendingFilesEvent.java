/*
 * Carries its own process-ok flag apart from the inherited success flag, which stays true.
 */
package com.brinono.iguanapro.events;

public class UploadPendingFilesEvent extends BaseEvent {

    private boolean isProcessOk;

    public boolean isProcessOk() {
        return isProcessOk;
    }

    public UploadPendingFilesEvent(boolean processOk) {
        isProcessOk = processOk;
    }

}
