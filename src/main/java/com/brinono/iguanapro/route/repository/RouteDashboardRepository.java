/*
 * Holds one MutableLiveData with the route dashboard state and fills it from the network or from
 * the local database. getRouteDashboard first publishes LOADING. Online, it enqueues the network
 * call, and RouteDashboardCallback writes the result into the same field. Offline, it reads the
 * local database on a worker thread and posts SUCCESS.
 */
package com.brinono.iguanapro.route.repository;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.brinono.iguanapro.TelmeTiaProApplication;
import com.brinono.iguanapro.db.TelmeTiaProSQLiteHelper;
import com.brinono.iguanapro.model.Resource;
import com.brinono.iguanapro.model.RouteDashboard;

import java.util.concurrent.Executors;

public class RouteDashboardRepository {

    /**
     * Package-private so that RouteDashboardCallback can write to it.
     */
    MutableLiveData<Resource<RouteDashboard>> routeDashboardResource = new MutableLiveData<>();

    public MutableLiveData<Resource<RouteDashboard>> getRouteDashboardResource() {
        return routeDashboardResource;
    }

    public LiveData<Resource<RouteDashboard>> getRouteDashboard(boolean isConnected) {

        // setValue must run on the main thread, so getRouteDashboard has to be called from there.
        routeDashboardResource.setValue(Resource.Companion.loading(null));

        if (isConnected) {

            TelmeTiaProApplication.routeService.getRouteDashboard()
                    .enqueue(new RouteDashboardCallback(this));

        } else {
            Executors.newCachedThreadPool().execute(() -> routeDashboardResource.postValue(Resource.Companion.success(fetchRoutesFromLocalDb())));
        }
        return routeDashboardResource;
    }

    public void setRouteDashboard(RouteDashboard value) {
        routeDashboardResource.setValue(Resource.Companion.success(value));
    }

    /**
     * Reads the database synchronously on the calling thread: getRoutes(0) fills the unassigned
     * list and getRoutes(1) fills the claimed list.
     */
    final RouteDashboard fetchRoutesFromLocalDb() {

        TelmeTiaProSQLiteHelper localDb = TelmeTiaProSQLiteHelper.getInstance();
        Log.i("RouteDashboardFragment", "Fetching routes from local db");
        RouteDashboard routeDashboard = RouteDashboard.getInstance();
        routeDashboard.setUnassignedRoutes(localDb.getRoutes(0));
        routeDashboard.setClaimedRoutes(localDb.getRoutes(1));
        return routeDashboard;
    }
}
