/*
 * Handles the route dashboard network call and writes the outcome into the repository's
 * routeDashboardResource LiveData, which this class changes directly. A body whose isSuccess is
 * true publishes the fetched dashboard and then saves it to the local database on a worker thread.
 * Every other outcome publishes an error Resource whose data is the dashboard read back from the
 * local database, so observers still receive routes.
 */
package com.brinono.iguanapro.route.repository;

import androidx.annotation.NonNull;

import com.brinono.iguanapro.TelmeTiaProApplication;
import com.brinono.iguanapro.db.TelmeTiaProSQLiteHelper;
import com.brinono.iguanapro.model.Resource;
import com.brinono.iguanapro.model.RouteDashboard;
import com.brinono.iguanapro.network.GenericCallbackV2;
import com.brinono.iguanapro.network.NetworkInnerResponse;

import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Response;

class RouteDashboardCallback
extends GenericCallbackV2<NetworkInnerResponse<RouteDashboard>> {
    final RouteDashboardRepository repository;

    RouteDashboardCallback(RouteDashboardRepository routeDashboardRepository) {
        this.repository = routeDashboardRepository;
    }

    @Override
    public void onSuccess(Call<NetworkInnerResponse<RouteDashboard>> call, Response<NetworkInnerResponse<RouteDashboard>> response) {
        if (response.body() != null) {
            if (response.body().isSuccess()) {
                RouteDashboard data = response.body().getData();
                this.repository.routeDashboardResource.setValue(Resource.Companion.success(data));
                // The LiveData is updated before the save starts, and the save runs off the
                // calling thread so it does not hold it up.
                Executors.newCachedThreadPool().execute(() -> TelmeTiaProSQLiteHelper.getInstance().saveRouteDashboardOnLocalDb(data));
            } else {
                // The message is the server error code, which RouteDashboardFragment parses as an
                // integer to choose its dialog.
                this.repository.routeDashboardResource.setValue(Resource.Companion.error(response.body().getErrorCode(), this.repository.fetchRoutesFromLocalDb(), this.getUow()));
                TelmeTiaProApplication.getInstance().logEntriesLog("GETTING ROUTE DASHBOARD ERROR: " + response.body().getErrorCode() + " " + response.body().getMessage(), this.getUow());
            }
        } else {
            // -100 marks a missing response body.
            this.repository.routeDashboardResource.setValue(Resource.Companion.error(String.valueOf(-100), this.repository.fetchRoutesFromLocalDb(), this.getUow()));
            TelmeTiaProApplication.getInstance().logEntriesLog("GETTING ROUTE DASHBOARD ERROR: Response Body Null", this.getUow());
        }
    }

    @Override
    public void onError(Call<NetworkInnerResponse<RouteDashboard>> call, Response<NetworkInnerResponse<RouteDashboard>> response, Integer errorCode, String errorMessage) {
        // Here the HTTP status becomes the message, e.g. 401 becomes "401".
        this.repository.routeDashboardResource.setValue(Resource.Companion.error(String.valueOf(response.code()), this.repository.fetchRoutesFromLocalDb(), this.getUow()));
    }

    @Override
    public void onFailure(@NonNull Call<NetworkInnerResponse<RouteDashboard>> call, @NonNull Throwable throwable) {
        // The local read runs on a worker thread, so the result goes out with postValue rather
        // than setValue; if the throwable's message is not a number, the fragment falls back to
        // error code -1.
        Executors.newCachedThreadPool().execute(() -> this.repository.routeDashboardResource.postValue(Resource.Companion.error(throwable.getMessage(), this.repository.fetchRoutesFromLocalDb(), this.getUow())));
    }


}
