/*
 * Maps each route status to a numeric id spaced in steps of ten, and finds statuses either by
 * exact id or by a prefix of the constant name.
 */
package com.brinono.iguanapro.model;

import java.util.ArrayList;
import java.util.List;

public enum RouteStatus {

    UNASSIGNED(10),
    PENDING_APPROVAL(20),
    APPROVED(30),
    CANCELLED(40),
    FINISHED(50);

    private int id;

    RouteStatus(int id){
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * The match is case-sensitive and keeps declaration order. For example, "PEND" gives
     * [PENDING_APPROVAL], and an empty string matches all five constants.
     */
    public static List<RouteStatus> getByName(String name){
        List<RouteStatus> filterStatus = new ArrayList<>();

        for(RouteStatus status : RouteStatus.values()){
            if(status.name().startsWith(name)){
                filterStatus.add(status);
            }
        }

        return filterStatus;

    }

    /**
     * Returns null when no constant carries the id, for example 15.
     */
    public static RouteStatus getById(int id){
        for(RouteStatus routeStatus : RouteStatus.values()){
            if(routeStatus.getId() == id){
                return routeStatus;
            }
        }

        return null;
    }
}
