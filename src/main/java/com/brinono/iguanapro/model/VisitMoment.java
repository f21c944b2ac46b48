/*
 * Visit time slots, each with an id, a start hour, an end hour and a validToAll flag. sortedValues
 * orders all slots by start hour. sortedPublicValues keeps only the flagged slots, in that same
 * order.
 */
package com.brinono.iguanapro.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum VisitMoment {

    MORNING(1, 8, 12, true),
    AFTERNOON(2, 16, 19, true),
    NOON(5, 12, 16, true),
    /**
     * The only slot whose start hour (19) is later than its end hour (8).
     */
    OOO(6, 19, 8, false),
    FULL_DAY(7, 8, 19, false);

    private VisitMoment(int id, int startHour, int endHour, boolean validToAll){
        this.id = id;
        this.startHour = startHour;
        this.endHour = endHour;
        this.validToAll = validToAll;
    }

    private int id;
    private int startHour;
    private int endHour;
    private boolean validToAll;

    public int getId(){
        return this.id;
    }

    public int getStartHour(){
        return this.startHour;
    }

    public int getEndHour(){
        return this.endHour;
    }

    /**
     * Returns null for an id no slot uses, such as 3 or 4.
     */
    public static VisitMoment byId(int id){
        for(VisitMoment visitMoment: VisitMoment.values()){
            if(visitMoment.id == id) return visitMoment;
        }
        return null;
    }

    /**
     * values() returns a new array, so sorting it leaves the enum untouched. The stable sort keeps
     * MORNING ahead of FULL_DAY at hour 8, giving MORNING, FULL_DAY, NOON, AFTERNOON, OOO.
     */
    public static VisitMoment[] sortedValues(){
        VisitMoment[] values = values();

        Arrays.sort(values, (VisitMoment o1, VisitMoment o2)
                -> o1.startHour - o2.startHour);

        return values;
    }

    /**
     * Yields MORNING, NOON, AFTERNOON.
     */
    public static List<VisitMoment> sortedPublicValues(){
        List<VisitMoment> moments = new ArrayList<>();

        for (VisitMoment visitMoment : sortedValues()){
            if(visitMoment.validToAll){
                moments.add(visitMoment);
            }
        }

        return moments;
    }

    /**
     * Shows the hours only, for example "8 - 12" for MORNING and "19 - 8" for OOO; name() still
     * gives the constant name.
     */
    public String toString(){
        return startHour + " - " + endHour;
    }

}
