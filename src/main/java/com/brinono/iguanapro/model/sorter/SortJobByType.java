/*
 * Orders jobs by the natural ordering of their job type values, as given by compareTo.
 */
package com.brinono.iguanapro.model.sorter;

import com.brinono.iguanapro.model.MobileJob;

import java.util.Comparator;

/**
 * Order alphabetically.
 */
public class SortJobByType implements Comparator<MobileJob> {

    @Override
    public int compare(MobileJob job1, MobileJob job2) {
        return job1.getJobType().compareTo(job2.getJobType());
    }

}
