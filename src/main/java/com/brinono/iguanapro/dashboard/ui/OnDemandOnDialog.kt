/*
 * Shows OnDemandStatusDialog with true and the on_demand_on title and message; display shows it
 * under a fixed tag and returns it.
 */
package com.brinono.iguanapro.dashboard.ui

import androidx.fragment.app.FragmentManager
import com.brinono.iguanapro.R

class OnDemandOnDialog : OnDemandStatusDialog(true, R.string.on_demand_on_title, R.string.on_demand_on_message) {

    companion object {
        private const val TAG = "onDemandOnDialog"

        fun display(fm: FragmentManager): OnDemandOnDialog = OnDemandOnDialog().apply { show(fm, TAG) }
    }
}
