package com.telmetia.android.chathead.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Full-size layer that shows the selected chat head's view while the heads are maximized. Touches
 * on the shown view stay here; touches around it reach the views below (the overlay).
 */
@SuppressLint("ViewConstructor")
public class MaximizedViewGroup extends FrameLayout {

	public MaximizedViewGroup(Context context) {
		super(context);

		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
		                                             FrameLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Replaces the shown view, placing it top pixels below the top edge with the given side margin.
	 */
	public void showContent(View view, int top, int sideMargin) {
		removeAllViews();
		// A view keeps its parent until removed, so it is taken out of any earlier one first.
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup)view.getParent()).removeView(view);
		}

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(sideMargin, top, sideMargin, 0);
		addView(view, lp);
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		if (getChildCount() == 0) {
			return false;
		}
		View content = getChildAt(0);
		return event.getX() >= content.getLeft() && event.getX() < content.getRight()
		       && event.getY() >= content.getTop() && event.getY() < content.getBottom();
	}
}
