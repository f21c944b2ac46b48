/*
 * Grows a row's confirmation container from zero toward targetHeight by setting its layout height
 * on each frame.
 */
package com.brinono.iguanapro.adapter

import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation

class UpcomingVisitExpandAnimation(private val holder: UpcomingVisitAdapter.UpcomingVisitHolder, private val targetHeight: Int) : Animation() {

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        val params = holder.upcomingVisitConfirmationContainer.layoutParams

        // At time 1 the height becomes WRAP_CONTENT so the container then sizes to its content.
        // For example, targetHeight 300 at time 0.5 gives 150.
        params.height = if(interpolatedTime == 1f) ViewGroup.LayoutParams.WRAP_CONTENT else (targetHeight * interpolatedTime).toInt()
        holder.upcomingVisitConfirmationContainer.requestLayout()
    }

    override fun willChangeBounds(): Boolean { return true }

}
