/*
 * Adds the dismiss shadow image across the full width of its FrameLayout parent, pinned to the
 * bottom, with its height taken from the image.
 */
package com.telmetia.android.chathead.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.telmetia.android.chathead.R;

public class CloseButtonShadowImageView extends AppCompatImageView {

	public CloseButtonShadowImageView(Context context) {
		super(context);

		setImageResource(R.drawable.chatheads_dismiss_shadow);

		createLayoutParams();
	}

	private void createLayoutParams() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.BOTTOM;
		setLayoutParams(lp);
	}
}
