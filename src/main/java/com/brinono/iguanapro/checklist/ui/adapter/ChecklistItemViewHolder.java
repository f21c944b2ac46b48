/*
 * Holds the views of one checklist segment row: its logo, its title and an optional clickable
 * container. The binding library fills these fields from the row layout when the holder is
 * constructed.
 */
package com.brinono.iguanapro.checklist.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brinono.iguanapro.R;

public class ChecklistItemViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.segmentLogo)
    ImageView segmentLogo;

    @BindView(R.id.segmentTitle)
    TextView segmentTitle;

    /**
     * May be null after binding, because the lookup is optional: any layout inflated for this
     * holder that lacks this id still binds without error, so callers must check for null before
     * use.
     */
    @BindView(R.id.segmentItemView)
    @Nullable
    LinearLayout segmentItemView;


    public ChecklistItemViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
