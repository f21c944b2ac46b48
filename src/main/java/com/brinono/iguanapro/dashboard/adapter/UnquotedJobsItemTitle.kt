/*
 * Shows a plain string from the shared item list as a section title row in a RecyclerView. Each
 * bind sets the text and rebuilds the title's layout params, so that only the first row in the
 * list sits flush at the top.
 */
package com.brinono.iguanapro.dashboard.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brinono.iguanapro.R
import com.brinono.iguanapro.adapter.AdapterItem
import com.brinono.iguanapro.newchanges.utils.Utils

class UnquotedJobsItemTitle(context: Context) : AdapterItem(context) {
    override fun createViewHolder(parent: ViewGroup): ViewHolder {
        return ViewHolder(layoutInflater.inflate(R.layout.fragment_unquoted_jobs_item_title, parent, false))
    }

    override fun bindView(holder: RecyclerView.ViewHolder, items: ArrayList<Any>, position: Int) {
        holder as ViewHolder

        // Throws ClassCastException if the item at this position is not a String.
        val title = items[position] as String

        holder.sectionTitleTextView.text = title

        // Only position 0 gets no top margin. A title at position 3, for example, gets
        // Utils.dpToPx(18) above it to set it apart from the previous rows.
        val mtop = if (position == 0) 0 else Utils.dpToPx(18)
        // New params are made on every bind, so a recycled holder never keeps the margin from its
        // last position.
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            setMargins(0, mtop, 0, 6)
        }
        holder.sectionTitleTextView.layoutParams = layoutParams
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val sectionTitleTextView: TextView = view.findViewById<TextView>(R.id.sectionTitleTextView)!!
    }
}
