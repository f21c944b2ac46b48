/*
 * Extends the job detail holder with a header, an arrow and an expandable container. setExpanded
 * switches the container's visibility at once, with no animation. setExpandedWithAnimation turns
 * the arrow between 0 and 90 degrees in 120 ms and animates the container's height over 700 ms.
 * Expanding measures the container's full height at the parent's width and grows it from zero.
 * Collapsing shrinks it from its current height and ends with the container GONE and WRAP_CONTENT
 * restored.
 */
package com.brinono.iguanapro.billing.ui.viewholder

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.view.animation.Transformation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.brinono.iguanapro.R

open class ViewHolderItemWitDetails constructor(itemView: View) :
    ViewHolderItemDetails(itemView) {
    /**
     * Unlike the parent's lookups, these use !!, so a layout missing any of these four ids throws
     * during construction.
     */
    var jobHeaderTitle: TextView = itemView.findViewById<TextView>(R.id.jobHeaderTitle)!!
    var jobAmount: TextView = itemView.findViewById<TextView>(R.id.jobAmount)!!
    var jobHeaderLayout: View = itemView.findViewById<View>(R.id.headerWithArrow)!!
    var arrowImage: ImageView = itemView.findViewById<ImageView>(R.id.arrowImage)!!

    /**
     * Finds expandedContainer on each call and leaves the arrow's rotation untouched.
     */
    fun setExpanded(expanded: Boolean) {
        if (expanded) {
            val view = itemView.findViewById<RelativeLayout>(R.id.expandedContainer)
            view.visibility = View.VISIBLE
        } else {
            val view = itemView.findViewById<RelativeLayout>(R.id.expandedContainer)
            view.visibility = View.GONE
        }
    }

    fun setExpandedWithAnimation(expanded: Boolean) {

        // When expanding, the arrow turns from 0 to 90 degrees; when collapsing, it turns from 90
        // back to 0, pivoting on its centre.
        val fromDegrees = if (expanded) 0F else 90F
        val toDegrees = if (expanded) 90F else 0F

        // rotates the arrow image
        val rotate = RotateAnimation(
            fromDegrees,
            toDegrees,
            Animation.RELATIVE_TO_SELF,
            .5f,
            Animation.RELATIVE_TO_SELF,
            .5f
        )
        rotate.interpolator = LinearInterpolator()
        rotate.repeatCount = 0
        rotate.duration = 120
        rotate.fillAfter = true // for continuing from the last state - value defaults to false
        arrowImage.animation = rotate
        arrowImage.startAnimation(rotate)

        if (expanded) {
            expand()
        } else {
            collapse()
        }

    }

    private fun collapse() {
        val view: RelativeLayout = itemView.findViewById(R.id.expandedContainer)
        // This is the height from the last layout pass, so the shrink starts from the size now on
        // screen.
        val initialHeight = view.measuredHeight
        val animation = object : Animation() {
            override fun willChangeBounds(): Boolean {
                return true
            }

            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                if (interpolatedTime == 1f) {
                    view.visibility = View.GONE
                    // Restoring WRAP_CONTENT after hiding lets a later setExpanded(true) show the
                    // container at its natural height.
                    view.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                } else {
                    val heightNew = initialHeight - (initialHeight * interpolatedTime).toInt()
                    view.layoutParams.height = heightNew
                    view.requestLayout()
                }
            }
        }
        animation.duration = 700
        view.startAnimation(animation)
    }

    private fun expand() {
        val view: RelativeLayout = itemView.findViewById(R.id.expandedContainer)
        // An EXACTLY spec at the parent's width with an UNSPECIFIED height yields the height the
        // content needs at that width.
        view.measure(
            View.MeasureSpec.makeMeasureSpec((view.parent as View).width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val targetHeight: Int = view.measuredHeight
        // Setting height 0 before VISIBLE keeps the container from flashing at full size before
        // the first frame.
        view.layoutParams.height = 0
        view.visibility = View.VISIBLE
        val animation = object : Animation() {
            override fun willChangeBounds(): Boolean {
                return true
            }

            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                // For example, a target of 300 at time 0.5 gives 150. The last frame uses
                // WRAP_CONTENT instead of a fixed height, so later content changes can resize the
                // container.
                view.layoutParams.height = if (interpolatedTime == 1f) {
                    ViewGroup.LayoutParams.WRAP_CONTENT
                } else {
                    (targetHeight * interpolatedTime).toInt()
                }
                view.requestLayout()
            }
        }
        animation.duration = 700
        view.startAnimation(animation)
    }
}
