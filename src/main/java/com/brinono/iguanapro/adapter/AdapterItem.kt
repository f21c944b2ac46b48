/*
 * Base for a per-type list item that creates a RecyclerView.ViewHolder for a parent and binds the
 * entry at a given position of a shared item list.
 */
package com.brinono.iguanapro.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList

abstract class AdapterItem(val context: Context) {

    /**
     * Looked up once per instance from the Context passed to the constructor.
     */
    protected val layoutInflater: LayoutInflater = context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    abstract fun createViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder

    abstract fun bindView(holder: RecyclerView.ViewHolder,
                          items: ArrayList<Any>,
                          position: Int)

}
