/*
 * Shrinks a row's confirmation container from initialHeight toward zero by rewriting its layout
 * height on each frame, then hides it.
 */
package com.brinono.iguanapro.adapter

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation

class UpcomingVisitCollapseAnimation(private val holder: UpcomingVisitAdapter.UpcomingVisitHolder, private val initialHeight: Int) : Animation() {

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        var params: ViewGroup.LayoutParams

        // On the last frame the container becomes GONE, and its height is not set. For example,
        // initialHeight 200 at time 0.25 gives 150.
        if(interpolatedTime == 1f) {
            holder.upcomingVisitConfirmationContainer.visibility = View.GONE
        } else {
            params = holder.upcomingVisitConfirmationContainer.layoutParams
            params.height = initialHeight - (initialHeight * interpolatedTime).toInt()
            holder.upcomingVisitConfirmationContainer.requestLayout()
        }
    }

    override fun willChangeBounds(): Boolean {
        return true
    }

}
