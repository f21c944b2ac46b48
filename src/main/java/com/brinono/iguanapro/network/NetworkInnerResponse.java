package com.brinono.iguanapro.network;

/**
 * Envelope of the V2 backend responses: {"success":true,"data":{...}} or
 * {"success":false,"errorCode":12,"message":"..."}. errorCode is kept as text; Gson reads a JSON
 * number into it as its digits.
 */
public class NetworkInnerResponse<T> {

    private boolean success;
    private T data;
    private String errorCode;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public T getData() {
        return data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
