/*
 * Shows OnDemandStatusDialog with false and the on_demand_off title and message; display shows it
 * under a fixed tag and returns it.
 */
package com.brinono.iguanapro.dashboard.ui

import androidx.fragment.app.FragmentManager
import com.brinono.iguanapro.R

class OnDemandOffDialog : OnDemandStatusDialog(false, R.string.on_demand_off_title, R.string.on_demand_off_message) {

    companion object {
        private const val TAG = "onDemandOffDialog"

        fun display(fm: FragmentManager): OnDemandOffDialog = OnDemandOffDialog().apply { show(fm, TAG) }
    }
}
