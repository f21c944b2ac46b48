/*
 * Holds the views of a header row in a RecyclerView: a bill amount, an update date and a help
 * panel with its text and link. Tapping the close button shrinks the help panel's height to zero
 * over 700 ms and then hides it.
 */
package com.brinono.iguanapro.billing.ui.viewholder

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.brinono.iguanapro.R

class ViewHolderHeader constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Every lookup uses !!, so the inflated layout must contain all six ids or construction
     * throws.
     */
    var amountBill: TextView = itemView.findViewById<TextView>(R.id.amountBill)!!
    var updateDate: TextView = itemView.findViewById<TextView>(R.id.updateDate)!!
    var helpClose: AppCompatImageButton = itemView.findViewById<AppCompatImageButton>(R.id.helpClose)!!
    var billHelper: View = itemView.findViewById<View>(R.id.billHelper)!!
    var billHelpText: AppCompatTextView = itemView.findViewById<AppCompatTextView>(R.id.helpText)!!
    var helpTextLink: AppCompatTextView = itemView.findViewById<AppCompatTextView>(R.id.helpTextLink)!!
    init {
        helpClose.setOnClickListener {
            collapse()
        }
    }

    /**
     * Reads the panel's height once at the start, then on each frame sets the remaining fraction
     * of it as a fixed pixel height.
     */
    private fun collapse() {
        val initialHeight = billHelper.measuredHeight
        val animation = object : Animation() {
            // Returning true tells the framework that the view's bounds change during the
            // animation.
            override fun willChangeBounds(): Boolean {
                return true
            }

            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                // On the final frame the panel is hidden rather than left at height 0.
                if (interpolatedTime == 1f) {
                    billHelper.visibility = View.GONE
                } else {
                    // For example, initialHeight 200 at interpolatedTime 0.25 gives 200 - 50 =
                    // 150.
                    val heightNew = initialHeight - (initialHeight * interpolatedTime).toInt()
                    billHelper.layoutParams.height = heightNew
                    billHelper.requestLayout()
                }
            }
        }
        animation.duration = 700
        billHelper.startAnimation(animation)
    }

}
