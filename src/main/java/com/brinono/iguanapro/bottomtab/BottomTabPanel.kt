/*
 * Keeps an ordered list of tabs, places their views in the container and sends tab clicks to the
 * hosting context. Call addItem for each tab before show, because show only adds the items that
 * exist at that moment. The panel never changes selection itself: the listener must call
 * selectItem.
 */
package com.brinono.iguanapro.bottomtab

import android.content.Context
import android.view.View
import android.widget.LinearLayout

import androidx.annotation.DrawableRes

/**
 * Bottom tab panel
 * */
class BottomTabPanel(val context: Context, private val containerLayout: LinearLayout) {

    private val items = ArrayList<BottomTabItem>()
    /**
     * Throws ClassCastException at construction if the context does not implement
     * BottomTabPanelListener.
     */
    private var bottomTabPanelListener : BottomTabPanelListener = context as BottomTabPanelListener

    fun addItem(id: Int, @DrawableRes imageResourceId: Int): BottomTabItem {
        val item = BottomTabItem(context, id, imageResourceId)
        item.view.setOnClickListener(ItemClickListener(item))

        items.add(item)
        return item
    }

    fun show() {
        for (item in items) {
            containerLayout.addView(item.view)
        }
    }

    fun selectItem(id: Int) {
        val selectedItem = getItem(id)

        for (item in items) {
            // An unknown id deselects every tab. Tabs that share the selected id are all selected.
            val isSelected = (selectedItem != null && selectedItem.id == item.id)
            item.setTabSelected(isSelected)
        }
    }

    fun setBadge(id: Int, count: Int) {
        val item = getItem(id)
        item?.setTextBadge(count)
    }

    // Private methods
    private fun getItem(id: Int): BottomTabItem? {
        // With duplicate ids, setBadge updates only the first match. Null means no tab has that
        // id.
        return items.firstOrNull { it.id == id }
    }

    // Inner class
    private inner class ItemClickListener(val item: BottomTabItem) : View.OnClickListener {
        override fun onClick(v: View?) {
            // A click only reports the item to the listener; it does not change which tab is
            // selected.
            bottomTabPanelListener.onBottomTabPanelItemChanged(item)
        }
    }

    // Public interfaces
    interface BottomTabPanelListener {
        fun onBottomTabPanelItemChanged(item: BottomTabItem)
    }

}
