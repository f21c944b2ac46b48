package com.brinono.iguanapro.network;

import androidx.annotation.NonNull;

import com.brinono.iguanapro.events.MandatoryEvent;
import com.brinono.iguanapro.events.OtherDeviceConnectedEvent;
import com.brinono.iguanapro.exception.MobileError;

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
public abstract class GenericCallbackV2<T> implements Callback<T> {
    private static final String UOW_HEADER_KEY = "uow";
    private String uow;

    /**
     * Protected here, so only subclasses can read the uow.
     */
    protected String getUow() {
        return uow;
    }

    @Override
    public void onResponse(@NonNull Call<T> call, @NonNull Response<T> response) {
        if (response.body() != null) {
            processResponse(call, response);
        } else {
            onFailure(call, new Throwable());
        }
    }

    private void processResponse(Call<T> call, Response<T> response) {
        // Headers are captured before dispatch so getUow() is set inside onSuccess and onError.
        processHeaders(response);
        // T must be NetworkInnerResponse; any other body type fails this cast.
        final NetworkInnerResponse innerResponse = (NetworkInnerResponse) response.body();
        if (innerResponse != null) {
            // Any error management
            if (innerResponse.isSuccess()) {
                onSuccess(call, response);
            } else {
                processErrorResponse(call, response);
            }
        }
    }

    private void processHeaders(Response<T> response) {
        if (response.headers() != null) {
            uow = response.headers().get(UOW_HEADER_KEY);
        }
    }

    private void processErrorResponse(Call<T> call, Response<T> response) {
        final NetworkInnerResponse innerResponse = (NetworkInnerResponse) response.body();
        Integer errorCode = null;
        if (innerResponse != null) {
            if (innerResponse.getErrorCode() != null) {
                errorCode = Integer.valueOf(innerResponse.getErrorCode());
            } else {
                // No code in the response.
                errorCode = MobileError.UNKNOWN.getCode();
            }
        }
        String errorMessage = null;
        if (innerResponse != null) {
            errorMessage = innerResponse.getMessage();
        }

        // Mandatory-version and other-device errors go to the EventBus instead of onError.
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
        EventBus.getDefault().post(new MandatoryEvent());
    }

    private void onOtherDeviceConnectedError() {
        EventBus.getDefault().post(new OtherDeviceConnectedEvent());
    }

}
