/*
 * Orders jobs by their selected date, earliest first.
 */
package com.brinono.iguanapro.model.sorter;

import com.brinono.iguanapro.model.MobileJob;

import java.util.Comparator;
import java.util.Date;

public class SortJobByDate implements Comparator<MobileJob> {

    @Override
    public int compare(MobileJob job1, MobileJob job2) {
        final Date selectedDate1 = job1.getSelectedDate();
        final Date selectedDate2 = job2.getSelectedDate();
        // Equal instants give 0, which leaves the tie to any later comparator in a chain.
        return selectedDate1.compareTo(selectedDate2);
    }

}
