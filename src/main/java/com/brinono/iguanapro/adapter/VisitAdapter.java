/*
 * Shows one list that mixes day headers and company visits in a RecyclerView. getItemViewType tags
 * each String item as a day and every other item as a visit. onCreateViewHolder inflates the
 * matching layout and holder. onBindViewHolder passes the day text or the CompanyVisit to that
 * holder, and visit holders receive the visitActions callbacks.
 */
package com.brinono.iguanapro.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinono.iguanapro.R;
import com.brinono.iguanapro.holder.VisitDayHolder;
import com.brinono.iguanapro.holder.VisitHolder;
import com.brinono.iguanapro.model.CompanyVisit;

import java.util.List;

public class VisitAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int DAY_VIEW_TYPE = 0;
    private static final int VISIT_VIEW_TYPE = 1;

    /**
     * Every element that is not a String must be a CompanyVisit, because binding casts it without
     * checking.
     */
    private List<Object> items;
    private VisitHolder.VisitActions visitActions;

    public VisitAdapter(List<Object> items, VisitHolder.VisitActions visitActions) {
        this.items = items;
        this.visitActions = visitActions;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // The view type comes from getItemViewType. Any value other than the two constants leaves
        // the holder null.
        switch (viewType) {
            case DAY_VIEW_TYPE:
                view = layoutInflater.inflate(R.layout.visit_day, parent, false);
                viewHolder = new VisitDayHolder(view);
                break;
            case VISIT_VIEW_TYPE:
                view = layoutInflater.inflate(R.layout.visit, parent, false);
                viewHolder = new VisitHolder(view, visitActions);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        // The holder class decides how the item is bound. Day headers bind the item's toString
        // text.
        if (holder instanceof VisitDayHolder) {
            VisitDayHolder visitDayHolder = (VisitDayHolder) holder;
            visitDayHolder.bindDay(item.toString());
        }
        if (holder instanceof VisitHolder) {
            VisitHolder visitHolder = (VisitHolder) holder;
            CompanyVisit companyVisit = (CompanyVisit) item;
            visitHolder.bindVisit(companyVisit);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Choosing the type by instanceof String means item order alone places the headers. For
        // example, a String followed by two visits gives types 0, 1, 1.
        return items.get(position) instanceof String ? DAY_VIEW_TYPE : VISIT_VIEW_TYPE;
    }
}
