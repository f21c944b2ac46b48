/*
 * Result holder whose no-argument constructor leaves success true, while the error constructors
 * set it false and store a code, a message and optionally a uow value.
 */
package com.brinono.iguanapro.events;

public class BaseEvent {

    private boolean success = true;

    /** Optional field to indicate the type of failure. */
    int errorCode;

    private String errorMsg;

    private String uow;

    public boolean isSuccess() {
        return success;
    }

    public BaseEvent(Integer errorCode, String errorMsg) {
        // A null code leaves errorCode at 0, which getErrorCode then returns.
        if (errorCode != null) {
            this.errorCode = errorCode;
        }
        this.errorMsg = errorMsg;
        this.success = false;
    }

    public BaseEvent(Integer errorCode, String errorMsg, String uow) {
        this(errorCode, errorMsg);
        this.uow = uow;
    }

    public BaseEvent(){}

    public String getUow() {
        return uow;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
