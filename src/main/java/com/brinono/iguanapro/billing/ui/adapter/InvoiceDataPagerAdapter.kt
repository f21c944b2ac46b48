/*
 * Shows five fixed invoice sample images in a ViewPager, one per page. The Positions enum sets
 * both the page count and which drawable each page index gets, and each page's ImageView doubles
 * as the key object that ViewPager passes back to isViewFromObject and destroyItem.
 */
package com.brinono.iguanapro.billing.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.brinono.iguanapro.R

/**
 * ViewPager adapter to show sample invoices with numbers in them
 *
 */
class InvoiceDataPagerAdapter(val context: Context) : PagerAdapter() {

    enum class Positions(val value: Int) {
        LETTER(0),
        POINT_OF_SALE(1),
        NUMBER(2),
        DATE(3),
        DUE_DATE(4)
    }

    override fun getCount(): Int = Positions.values().size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj as ImageView

    /**
     * A new ImageView is created for each instantiation and returned as the page key.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(context)
        imageView.setImageResource(getImageResource(position))
        container.addView(imageView, 0)
        return imageView
    }

    /**
     * The page index is matched against the enum values; any index outside 0 to 4 throws.
     */
    private fun getImageResource(position: Int): Int = when (position) {
        Positions.LETTER.value -> R.drawable.invoice_letter
        Positions.POINT_OF_SALE.value -> R.drawable.invoice_sale_point
        Positions.NUMBER.value -> R.drawable.invoice_number
        Positions.DATE.value -> R.drawable.invoice_date
        Positions.DUE_DATE.value -> R.drawable.invoice_due_date
        else -> throw IllegalArgumentException("Invalid position")
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        (container as ViewPager).removeView(obj as ImageView)
    }
}
