/*
 * Gives route screens one LiveData of the route dashboard and a way to build directions links. The
 * LiveData is taken from RouteDashboardRepository once, in the constructor, and the same object is
 * handed out on every getRouteDashboardResource call. getRouteDashboard only passes the
 * connectivity flag to that repository and returns nothing, so callers observe the LiveData
 * instead of waiting on a return value.
 */
package com.brinono.iguanapro.route.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.brinono.iguanapro.model.MobileRoute;
import com.brinono.iguanapro.model.Resource;
import com.brinono.iguanapro.model.RouteDashboard;
import com.brinono.iguanapro.route.repository.DirectionsRepository;
import com.brinono.iguanapro.route.repository.RouteDashboardRepository;

public class RouteViewModel extends ViewModel {

    private RouteDashboardRepository routeDashboardRepository = new RouteDashboardRepository();
    private DirectionsRepository directionsRepository = new DirectionsRepository();

    private LiveData<Resource<RouteDashboard>> routeDashboardResource;

    public RouteViewModel() {
        this.routeDashboardResource = routeDashboardRepository.getRouteDashboardResource();
    }

    public LiveData<Resource<RouteDashboard>> getRouteDashboardResource() {
        return routeDashboardResource;
    }

    public void getRouteDashboard(boolean isConnected) {
        routeDashboardRepository.getRouteDashboard(isConnected);
    }

    public String getGoogleMapDirectionLink(MobileRoute mobileRoute) {
        return directionsRepository.getGoogleMapsUrl(mobileRoute);
    }
}
