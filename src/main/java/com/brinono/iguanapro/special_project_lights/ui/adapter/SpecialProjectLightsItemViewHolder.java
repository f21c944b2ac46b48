/*
 * Holds the views of one room row, and ButterKnife binds them from the inflated layout when the
 * holder is built.
 */
package com.brinono.iguanapro.special_project_lights.ui.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brinono.iguanapro.R;

public class SpecialProjectLightsItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * The fields are package-private so the generated binding class in this package can assign
     * them directly.
     */
    @BindView(R.id.avatarView)
    ImageView avatarView;
    @BindView(R.id.primaryText)
    TextView primaryText;
    @BindView(R.id.secondaryText)
    TextView secondaryText;
    @BindView(R.id.additionalOptionLayout)
    FrameLayout additionalOptionLayout;
    @BindView(R.id.primaryActionView)
    ImageView primaryActionView;

    public SpecialProjectLightsItemViewHolder(View itemView) {
        super(itemView);
        // Binding has to run in the constructor, because onBindViewHolder uses these fields
        // straight away.
        ButterKnife.bind(this, itemView);
    }

}
