package com.brinono.iguanapro.model.sorter;

import com.brinono.iguanapro.model.MobileJob;

import java.util.Comparator;

/**
 * In a chain it leaves every decision to the next comparator.
 */
public class SortJobByDistance implements Comparator<MobileJob> {

    @Override
    public int compare(MobileJob job1, MobileJob job2) {
        // Distance ordering is not implemented: all jobs compare as equal.
        return 0;
    }
}
