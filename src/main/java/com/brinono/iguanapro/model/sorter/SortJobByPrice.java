/*
 * Orders jobs by final price, lowest first.
 */
package com.brinono.iguanapro.model.sorter;

import com.brinono.iguanapro.model.MobileJob;

import java.util.Comparator;

/**
 * Order in ascending order of price.
 */
public class SortJobByPrice implements Comparator<MobileJob> {

    @Override
    public int compare(MobileJob job1, MobileJob job2) {
        final Integer price1 = job1.getFinalPrice();
        final Integer price2 = job2.getFinalPrice();
        // Integer.compareTo returns -1, 0 or 1; prices 50 and 80 give -1, which puts the 50 job
        // first.
        return price1.compareTo(price2);
    }
}
