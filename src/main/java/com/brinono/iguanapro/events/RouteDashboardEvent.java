/*
 * Reports a route dashboard load: the dashboard constructor yields success, while the error
 * constructor sets failure and leaves the dashboard null.
 */
package com.brinono.iguanapro.events;

import com.brinono.iguanapro.model.RouteDashboard;

public class RouteDashboardEvent extends BaseEvent {

    private RouteDashboard routeDashboard;

    public RouteDashboardEvent(RouteDashboard routeDashboard) {
        this.routeDashboard = routeDashboard;
    }

    public RouteDashboardEvent(Integer errorCode, String errorMsg) {
        super(errorCode, errorMsg);
    }

    public RouteDashboard getRouteDashboard() {
        return routeDashboard;
    }
}
