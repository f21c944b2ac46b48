/*
 * Maps numeric error codes to named errors, and fromCode turns a code back into its constant.
 */
package com.brinono.iguanapro.exception;

public enum MobileError {
    MISSING_ERROR(0),
    UNKNOWN(1),
    BAD_AUTHENTICATION(2),
    BAD_AUTHORIZATION(3),
    NETWORK(4),
    USER_COMPANY_SUSPENDED(7),
    USER_DISABLE(9),
    QUOTE_DISABLED_COMPANY(300),
    QUOTE_NO_CREDITS(301),
    QUOTE_ALREADY_QUOTED(302),
    QUOTE_NO_MORE_QUOTES(303),
    CANCELLED(203),
    MANDATORY_VERSION_REQUIRED(10),
    OTHER_DEVICE_CONNECTED(11),
    USER_COMPANY_REGISTRATION_PROCESS(13),
    INVALID_STATE_FOR_REVERSION(21),
    JOB_INVALID_STATE(200),
    TOKEN_EXPIRED(12),
    USER_NOT_FOUND(506),
    INVALID_TOKEN(507),
    API_NOT_ENABLED(613),
    ;

    /**
     * This is the numeric code, not the ordinal, and the constants are not listed in ascending
     * code order.
     */
    int code;
    MobileError(int code){
        this.code = code;
    }

    public int getCode() {
        return code;
    }


    /**
     * Scans every constant and keeps the last one whose code matches; with no match it returns
     * MISSING_ERROR, so fromCode(999) gives MISSING_ERROR and fromCode(301) gives
     * QUOTE_NO_CREDITS.
     */
    public static MobileError fromCode(int code) {
        MobileError result = MISSING_ERROR;
        for (MobileError error : MobileError.values()) {

            if (error.getCode() == code) {
                result = error;
            }
        }
        return result;
    }
}
