package com.brinono.iguanapro.adapter

import android.view.View

/**
 * It references the holder itself, so each click acts on its current binding.
 */
class UpcomingVisitItemClickListener(private val holder: UpcomingVisitAdapter.UpcomingVisitHolder) : View.OnClickListener {

    /**
     * Relays the event for the [UpcomingVisitAdapter.UpcomingVisitHolder] to handle.
     */
    override fun onClick(view: View?) {
        holder.itemViewOnClickListener()
    }

}
