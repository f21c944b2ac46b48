/*
 * Adds the spacing given at construction above and below every RecyclerView item, so neighbouring
 * items sit twice that apart (for example, 8 px gives a 16 px gap); left and right offsets stay
 * unset.
 */
package com.brinono.iguanapro.adapter.decorators;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class CommonItemDecorator extends RecyclerView.ItemDecoration {

    private int space;

    public CommonItemDecorator(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {

        int position = parent.getChildAdapterPosition(view);

        outRect.bottom = space;

        outRect.top = space;
    }
}
