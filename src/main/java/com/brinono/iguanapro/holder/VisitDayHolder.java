/*
 * Holds a day header row in a visit list: ButterKnife binds its single text view at construction,
 * and bindDay writes the given date string into it unchanged.
 */
package com.brinono.iguanapro.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brinono.iguanapro.R;

public class VisitDayHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.tvVisitDay)
    TextView tvVisitDay;

    public VisitDayHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bindDay(String visitDate){
        tvVisitDay.setText(visitDate);
    }

}
