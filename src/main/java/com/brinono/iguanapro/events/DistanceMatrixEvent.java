/*
 * Pairs a visit id with its distance matrix; both are set once in the constructor and exposed only
 * through getters.
 */
package com.brinono.iguanapro.events;

import com.brinono.iguanapro.model.DistanceMatrix;

public class DistanceMatrixEvent{

    private DistanceMatrix distanceMatrix;
    private long visitId;


    public DistanceMatrixEvent(long visitId, DistanceMatrix distanceMatrix) {
        this.visitId = visitId;
        this.distanceMatrix = distanceMatrix;
    }

    public DistanceMatrix getDistanceMatrix() {
        return distanceMatrix;
    }

    public long getVisitId() {
        return visitId;
    }
}
