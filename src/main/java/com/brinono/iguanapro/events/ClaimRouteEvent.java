/*
 * Reports a route claim: the route constructor yields a successful event, while the error
 * constructor yields a failed one whose route stays null.
 */
package com.brinono.iguanapro.events;

import com.brinono.iguanapro.model.MobileRoute;

public class ClaimRouteEvent extends BaseEvent {

    private MobileRoute mobileRoute;

    public ClaimRouteEvent(MobileRoute mobileRoute) {
        this.mobileRoute = mobileRoute;
    }

    public ClaimRouteEvent(Integer errorCode, String errorMsg) {
        super(errorCode, errorMsg);
    }

    public MobileRoute getMobileRoute() {
        return mobileRoute;
    }
}
