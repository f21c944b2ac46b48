/*
 * Reports route detail: the route constructor yields success, while the error constructor yields
 * failure and getMobileRoute returns null.
 */
package com.brinono.iguanapro.events;

import com.brinono.iguanapro.model.MobileRoute;

public class RouteDetailEvent extends BaseEvent {

    private MobileRoute mobileRoute;

    public RouteDetailEvent(MobileRoute mobileRoute) {
        this.mobileRoute = mobileRoute;
    }

    public RouteDetailEvent(Integer errorCode, String errorMsg) {
        super(errorCode, errorMsg);
    }

    public MobileRoute getMobileRoute() {
        return mobileRoute;
    }
}
