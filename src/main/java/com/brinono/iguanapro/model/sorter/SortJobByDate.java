package com.brinono.iguanapro.model.sorter;

import com.brinono.iguanapro.model.MobileJob;

import java.util.Comparator;

public class SortJobByDate implements Comparator<MobileJob> {

    @Override
    public int compare(MobileJob job1, MobileJob job2) {
        // Ascending by selected date; if either date is null, compareTo throws
        // NullPointerException.
        final Long selectedDate1 = job1.getSelectedDate();
        final Long selectedDate2 = job2.getSelectedDate();
        return selectedDate1.compareTo(selectedDate2);
    }

}
