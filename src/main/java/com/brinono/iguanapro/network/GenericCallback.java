/*
 * Adapts a Retrofit callback for responses whose body is a Gson JsonObject carrying a success
 * flag, an errorCode and a message. onResponse sends a missing body to onFailure. Otherwise it
 * saves the uow header and passes a true success flag to onSuccess. Any other body is checked for
 * two error codes, which post app-wide EventBus events instead of reaching onError. Subclasses
 * supply onSuccess, onError and onFailure.
 */
package com.brinono.iguanapro.network;

import com.google.gson.JsonObject;
import com.brinono.iguanapro.events.MandatoryEvent;
import com.brinono.iguanapro.events.OtherDeviceConnectedEvent;
import com.brinono.iguanapro.exception.MobileError;
import com.brinono.util.CrashlyticsUtils;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Interface to implement in order to process Rest api call result.
 * <p>
 * The value of the UOW_HEADER_KEY response header is available through {@link #getUow()}.
 *
 * @param <T> response body type.
 */
@Deprecated
public abstract class GenericCallback<T> implements Callback<T> {
    private static final String UOW_HEADER_KEY = "uow";
    private static final String ERROR_CODE_KEY = "errorCode";
    private static final String ERROR_MESSAGE_KEY = "message";
    /**
     * Taken from the last processed response; it stays null until one arrives, and becomes null
     * when that response lacks the header.
     */
    private String uow;

    public String getUow() {
        return uow;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // A null body is treated as a failure with a bare Throwable, so onSuccess and onError
        // always receive a non-null body.
        if (response == null || response.body() == null) {
            onFailure(call, new Throwable());
        } else {
            processResponse(call, response);
        }
    }

    private void processResponse(Call<T> call, Response<T> response) {
        // Headers are read before dispatch so that getUow returns this response's value inside
        // onSuccess and onError.
        processHeaders(response);
        // Any error management
        if (isSuccessfulResponse(response)) {
            onSuccess(call, response);
        } else {
            processErrorResponse(call, response);
        }
    }

    private void processHeaders(Response<T> response) {
        if (response.headers() != null) {
            uow = response.headers().get(UOW_HEADER_KEY);
        }
    }

    private void processErrorResponse(Call<T> call, Response<T> response) {
        final JsonObject responseJson = (JsonObject) response.body();
        final Integer errorCode = getErrorCode(responseJson);
        final String errorMessage = getErrorMessage(responseJson);
        // The mandatory version and other-device codes are handled only by events, so onError is
        // not called for them; a missing code reaches onError as null.
        if (errorCode != null
                && MobileError.MANDATORY_VERSION_REQUIRED.getCode() == errorCode) {
            onMandatoryError();
        } else if (errorCode != null
                && MobileError.OTHER_DEVICE_CONNECTED.getCode() == errorCode) {
            onOtherDeviceConnectedError();
        } else {
            onError(call, response, errorCode, errorMessage);
        }
    }

    private String getErrorMessage(JsonObject responseJson) {
        String errorMessage = null;
        // A missing key, or one present with a JSON null value, yields null rather than throwing.
        if (responseJson.has(ERROR_MESSAGE_KEY) && responseJson.get(ERROR_MESSAGE_KEY) != null
                && !responseJson.get(ERROR_MESSAGE_KEY).isJsonNull()) {
            errorMessage = responseJson.get(ERROR_MESSAGE_KEY).getAsString();
        }
        return errorMessage;
    }

    private Integer getErrorCode(JsonObject responseJson) {
        Integer errorCode = null;
        if (responseJson.has(ERROR_CODE_KEY) && responseJson.get(ERROR_CODE_KEY) != null
                && !responseJson.get(ERROR_CODE_KEY).isJsonNull()) {
            errorCode = responseJson.get(ERROR_CODE_KEY).getAsInt();
        }
        return errorCode;
    }

    private boolean isSuccessfulResponse(Response<T> response) {
        // A body without a success key counts as unsuccessful. Any failure while reading the flag,
        // such as a body that is not a JsonObject, is logged and also counts as unsuccessful.
        try {
            final JsonObject responseJson = (JsonObject) response.body();
            if (responseJson.has("success")) {
                return responseJson.get("success").getAsBoolean();
            }
        } catch (Exception e) {
            CrashlyticsUtils.logExceptionWithExtraInfo(e);
        }
        return false;
    }

    /**
     * Callback on http service success
     * @param call request.
     * @param response result.
     */
    public abstract void onSuccess(Call<T> call, Response<T> response);

    /**
     * Callback on http service error
     * @param call request.
     * @param response result.
     * @param errorCode code.
     * @param errorMessage text.
     */
    public abstract void onError(Call<T> call, Response<T> response, Integer errorCode, String errorMessage);

    private void onMandatoryError() {
        // Posts to the default EventBus so subscribers elsewhere react; the subclass gets no
        // callback for this case.
        EventBus.getDefault().post(new MandatoryEvent());
    }

    private void onOtherDeviceConnectedError() {
        EventBus.getDefault().post(new OtherDeviceConnectedEvent());
    }

}
