/*
 * Pairs a route with an optional JSON form of it for a list row. routeJson stays null until
 * setRouteJson is called, because the constructor sets only the route.
 */
package com.brinono.iguanapro.holder;

import android.content.Context;

import com.brinono.iguanapro.model.MobileRoute;

public class RouteDataHolder {

    protected MobileRoute route;
    protected String routeJson;

    public RouteDataHolder(MobileRoute route, Context contx) {
        this.route = route;
    }

    public MobileRoute getRoute() {
        return route;
    }

    public void setRoute(MobileRoute route) {
        this.route = route;
    }

    public String getRouteJson() {
        return routeJson;
    }

    public void setRouteJson(String routeJson) {
        this.routeJson = routeJson;
    }
}
