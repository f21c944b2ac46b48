/*
 * Orders jobs by the rank that their subtype name maps to in ProductInstallationSubType, so custom
 * projects come before every other subtype.
 */
package com.brinono.iguanapro.model.sorter;

import com.brinono.iguanapro.model.MobileJob;
import com.brinono.iguanapro.model.sorter.enums.ProductInstallationSubType;

import java.util.Comparator;

/**
 * Order in ascending order.
 */
public class SortJobByTM implements Comparator<MobileJob> {

    @Override
    public int compare(MobileJob job1, MobileJob job2) {
        // valueOf needs the subtype string to match a constant name exactly, otherwise it throws
        // IllegalArgumentException.
        int order1 = ProductInstallationSubType.valueOf(job1.getJobSubtype()).getOrder();
        int order2 = ProductInstallationSubType.valueOf(job2.getJobSubtype()).getOrder();
        return order1 - order2;
    }

}
