/*
 * Holds the single description text view of a checklist row, found in the row layout by the
 * binding library when the holder is constructed.
 */
package com.brinono.iguanapro.checklist.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brinono.iguanapro.R;

public class ChecklistItemTextViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.description)
    TextView description;

    public ChecklistItemTextViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
