/*
 * Builds the view for one tab and lets callers change its selected state and its numeric badge.
 * The init block runs createView, so the view, the image button and the badge are all set before
 * the constructor returns. setTabSelected and setTextBadge rely on that order. The layout weight
 * of 1 makes tabs in a horizontal LinearLayout share the row width equally.
 */
package com.brinono.iguanapro.bottomtab

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.DrawableRes

import com.brinono.iguanapro.R

/**
 * Represents element of [BottomTabPanel]
 * */
class BottomTabItem(val context: Context, val id: Int, @DrawableRes private val imageResourceId: Int) {

    private lateinit var tabImageButton: ImageButton
    private lateinit var badgeTextView: TextView

    lateinit var view: View
        private set

    init {
        createView()
    }

    private fun createView() {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With no parent passed, the root's XML layout params are dropped, so the next line sets
        // them directly.
        view = layoutInflater.inflate(R.layout.view_tab_bottom, null, false)
        view.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)

        tabImageButton = view.findViewById(R.id.tabImageButton)
        badgeTextView = view.findViewById(R.id.badgeTextView)

        tabImageButton.setImageResource(imageResourceId)
        tabImageButton.setBackgroundColor(Color.TRANSPARENT)
    }

    fun setTabSelected(selected: Boolean) {
        tabImageButton.isSelected = selected
    }

    fun setTextBadge(total: Int) {
        badgeTextView.text = "$total"

        // A count of 3 shows "3", and 0 hides the badge. Negative counts are still shown.
        if (total == 0) {
            badgeTextView.visibility = View.GONE
        } else {
            badgeTextView.visibility = View.VISIBLE
        }
    }

}
