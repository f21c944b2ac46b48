/*
 * Orders jobs so that corporate jobs come before the rest.
 */
package com.brinono.iguanapro.model.sorter;

import com.brinono.iguanapro.model.MobileJob;

import java.util.Comparator;

public class SortJobByCorp implements Comparator<MobileJob> {
    /**
     * The arguments are swapped so that true sorts before false.
     */
    @Override
    public int compare(MobileJob job1, MobileJob job2) {
        // CorpJobs are located on the top.
        return Boolean.compare(job2.isCorpJob(), job1.isCorpJob());
    }
}
