/*
 * Lists the segments (sections) of a checklist, with a text description row at position 0 followed
 * by one row per section. Completed and incomplete sections inflate different layouts but share
 * one holder type. A tap on a row's container reports the section and its adapter position to the
 * supplied listener.
 */
package com.brinono.iguanapro.checklist.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinono.iguanapro.R;
import com.brinono.iguanapro.checklist.model.Section;

import java.util.List;

/**
 * View type 0 is the description row. The rows inflated for sections use their own layout
 * constants.
 */
public class SegmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int SEGMENT_COMPLETE_VIEW_TYPE = 1;
    private static final int SEGMENT_INCOMPLETE_VIEW_TYPE = 2;
    private static final int SEGMENT_DESCRIPTION = 0;

    private List<Section> sections;
    private SegmentListener segmentListener;

    public interface SegmentListener {
        void onSegmentSelected(Section section, int position);
    }

    public SegmentAdapter(List<Section> sections, SegmentListener segmentListener) {
        this.sections = sections;
        this.segmentListener = segmentListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case SEGMENT_COMPLETE_VIEW_TYPE:
                return new ChecklistItemViewHolder(
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.checklist_segment_item_complete_layout, parent, false)
                );
            case SEGMENT_INCOMPLETE_VIEW_TYPE:
                return new ChecklistItemViewHolder(
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.checklist_segment_item_layout, parent, false)
                );
            // Type 0 falls through here and is the only type the adapter produces that reaches
            // this branch.
            default:
                return new ChecklistItemTextViewHolder(
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.checklist_text_description_layout, parent, false)
                );
        }

    }

    @Override
    public int getItemViewType(int position) {

        // Position 0 is the description, so section k is at position k+1. For example, with 3
        // sections, position 2 shows the section at index 1.
        if(position == 0) return SEGMENT_DESCRIPTION;

        return sections.get(position - 1).isCompleted() ? SEGMENT_COMPLETE_VIEW_TYPE : SEGMENT_INCOMPLETE_VIEW_TYPE;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The description row's text is not set here.
        if(position == 0) return;

        ChecklistItemViewHolder checklistItemViewHolder = (ChecklistItemViewHolder) holder;
        Section section = sections.get(position - 1);

        checklistItemViewHolder.segmentTitle.setText(section.getName());

        if(checklistItemViewHolder.segmentItemView != null) {
            // Only bound when the layout has the optional container. The position passed includes
            // the description offset, so the first section is reported as 1, not 0.
            checklistItemViewHolder.segmentItemView.setOnClickListener(view -> segmentListener.onSegmentSelected(section, position));
        }

    }




    @Override
    public int getItemCount() {
        // One row per section plus the description row, so an empty list still shows one row.
        return sections.size() + 1;
    }
}
