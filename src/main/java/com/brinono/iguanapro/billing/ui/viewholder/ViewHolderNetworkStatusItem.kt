/*
 * Holds a row's progress bar. bind(true) shows it, and bind(false) sets it GONE so it takes no
 * layout space.
 */
package com.brinono.iguanapro.billing.ui.viewholder

import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.brinono.iguanapro.R

class ViewHolderNetworkStatusItem(view: View) : RecyclerView.ViewHolder(view) {

    private val progressBar = view.findViewById<ProgressBar>(R.id.progressBar)!!

    fun bind(isLoading: Boolean) {
        progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

}
