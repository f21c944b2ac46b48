/*
 * The pager asks getItem for a fragment when a page needs one, and each call builds a fresh
 * instance. getCount fixes the page count, so positions run from 0 to 4.
 */
package com.brinono.iguanapro.billing.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.brinono.iguanapro.billing.ui.BillCollectedFragment
import com.brinono.iguanapro.billing.ui.BillPendingFragment
import com.brinono.iguanapro.billing.ui.BillRetainFragment
import com.brinono.iguanapro.billing.ui.BillToBillFragment
import com.brinono.iguanapro.billing.ui.BillToCollectFragment

/**
 * The five billing tabs in the order BillingActivity adds them: 0 to collect, 1 to bill, 2 retain,
 * 3 pending, 4 collected.
 */
class BillTabAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    /**
     * Any position that is not 0 to 3, position 4 included, falls to the collected tab.
     */
    override fun getItem(position: Int): Fragment = when (position) {
        0 -> BillToCollectFragment.newInstance()
        1 -> BillToBillFragment.newInstance()
        2 -> BillRetainFragment.newInstance()
        3 -> BillPendingFragment.newInstance()
        else -> BillCollectedFragment.newInstance()
    }

    /**
     * Must match the number of positions getItem covers.
     */
    override fun getCount(): Int = 5
}
