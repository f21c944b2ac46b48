/*
 * Pairs a loading dialog with either a Retrofit JSON response or an error code; each constructor
 * fills only its own field, so the other getter returns null.
 */
package com.brinono.iguanapro.events;

import com.google.gson.JsonObject;
import com.brinono.iguanapro.ui.dialog.LoadingDialog;

import retrofit2.Response;

public class DashboardEvent {

    LoadingDialog dialog;
    Integer errorCode;
    Response<JsonObject> response;

    public DashboardEvent(LoadingDialog dialog, Response<JsonObject> response) {
        this.response = response;
        this.dialog = dialog;
    }

    public DashboardEvent(LoadingDialog dialog, Integer errorCode) {
        this.errorCode = errorCode;
        this.dialog = dialog;
    }

    /**
     * Sets neither response nor error code, so both getters return null.
     */
    public DashboardEvent(LoadingDialog dialog) {
        this.dialog = dialog;
    }

    public LoadingDialog getDialog() {
        return dialog;
    }

    public Response<JsonObject> getResponse() {
        return response;
    }

    public Integer getErrorCode() {
        return errorCode;
    }
}
