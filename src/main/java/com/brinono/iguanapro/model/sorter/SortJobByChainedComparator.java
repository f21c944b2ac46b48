/*
 * Combines several job comparators into one that applies them in the given order, so each later
 * comparator only breaks ties left by the earlier ones.
 */
package com.brinono.iguanapro.model.sorter;

import com.brinono.iguanapro.model.MobileJob;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class SortJobByChainedComparator implements Comparator<MobileJob> {
    private List<Comparator<MobileJob>> listComparators;

    @SafeVarargs
    public SortJobByChainedComparator(Comparator<MobileJob>... comparators) {
        listComparators = Arrays.asList(comparators);
    }

    @Override
    public int compare(MobileJob job1, MobileJob job2) {
        // The first non-zero result decides; 0 comes back only when every comparator, or none at
        // all, reports a tie.
        for (Comparator<MobileJob> comparator : listComparators) {
            final int result = comparator.compare(job1, job2);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }
}
