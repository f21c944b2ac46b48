/*
 * Forwards the start and end of an upcoming-visit row's animation to UpcomingVisitActions with
 * that row's position. Repeats are ignored.
 */
package com.brinono.iguanapro.adapter

import android.view.animation.Animation

class UpcomingVisitAnimationListener(
        private val holder: UpcomingVisitAdapter.UpcomingVisitHolder,
        private val upcomingVisitActions: UpcomingVisitAdapter.UpcomingVisitActions) : Animation.AnimationListener {
    override fun onAnimationRepeat(animation: Animation?) { /* Do nothing */}

    override fun onAnimationEnd(animation: Animation?) {
        // adapterPosition is read at each callback rather than at construction, so it reflects
        // where the row is at that moment.
        upcomingVisitActions.onJobSelectedAnimationFinished(holder.adapterPosition)
    }

    override fun onAnimationStart(animation: Animation?) {
        upcomingVisitActions.onJobSelected(holder.adapterPosition)
    }
}
