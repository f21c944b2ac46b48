/*
 * Shows the dismiss button. Its rest centre is at half the width and 90% of the height of the size
 * given to resize, x and y springs hold an offset from that centre, and a scale spring sets its
 * size. show makes it visible, shrinks it and nudges it toward the finger within a small span.
 * hide slides it below the bottom edge and scales it almost to nothing. Until resize runs, centerX
 * and centerY are 0.
 */
package com.telmetia.android.chathead.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;
import com.telmetia.android.chathead.R;
import com.telmetia.android.chathead.logic.ChatHeadConfig;
import com.telmetia.android.chathead.utils.SpringSystemHelper;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CloseButtonImageView extends AppCompatImageView {

	private static final float PERC_PARENT_WIDTH = 0.10f;
	private static final float PERC_PARENT_HEIGHT = 0.05f;

	private int centerX;
	private int centerY;
	private Spring scaleSpring;
	private boolean hidden;
	private Spring ySpring;
	private Spring xSpring;

	public CloseButtonImageView(Context context) {
		super(context);

		setImageResource(R.drawable.chatheads_dismiss_big);

		createLayoutParams();
		createSprings();
	}

	private void createLayoutParams() {
		ChatHeadConfig config = ChatHeadConfig.getInstance(getContext());
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
			config.getCloseButtonWidth(), config.getCloseButtonHeight());
		lp.gravity = Gravity.TOP | Gravity.START;
		setLayoutParams(lp);
	}

	private void createSprings() {
		SpringSystem springSystem = SpringSystemHelper.getInstance().getSpringSystem();
		xSpring = springSystem.createSpring();
		xSpring.addListener(new SimpleSpringListener() {
			@Override
			public void onSpringUpdate(Spring spring) {
				// The translation is recomputed from the spring's current offset rather than
				// copied from it, which places the view's centre at centerX plus that offset.
				CloseButtonImageView.this.setTranslationX(getHorizontalEndValue());
			}
		});

		ySpring = springSystem.createSpring();
		ySpring.addListener(new SimpleSpringListener() {
			@Override
			public void onSpringUpdate(Spring spring) {
				CloseButtonImageView.this.setTranslationY(getVerticalEndValue());
			}
		});

		scaleSpring = springSystem.createSpring();
		scaleSpring.addListener(new SimpleSpringListener() {
			@Override
			public void onSpringUpdate(Spring spring) {
				double value = spring.getCurrentValue();

				CloseButtonImageView.this.setScaleX((float)value);
				CloseButtonImageView.this.setScaleY((float)value);
			}
		});
	}

	public boolean isHidden() {
		return hidden;
	}

	public int getVerticalEndValue() {
		return centerY + (int)ySpring.getCurrentValue()
		       - getMeasuredHeight() / 2;
	}

	public int getHorizontalEndValue() {
		return centerX + (int)xSpring.getCurrentValue()
		       - getMeasuredWidth() / 2;
	}

	public void grow() {
		scaleSpring.setEndValue(1);
	}

	public void shrink() {
		scaleSpring.setEndValue(0.8d);
	}

	/**
	 * Shows the button, shifting it slightly towards the given coordinates.
	 *
	 * @param x
	 * 		x coordinate within the root view's width
	 * @param y
	 * 		y coordinate within the root view's height
	 */
	public void show(float x, float y) {
		setVisibility(View.VISIBLE);

		// A disabled button is made visible but is neither marked as shown nor moved.
		if (isEnabled()) {
			hidden = false;

			shrink();

			ySpring.setSpringConfig(SpringSystemHelper.notDragging);
			xSpring.setSpringConfig(SpringSystemHelper.notDragging);
			// A finger at 0 maps to minus half the span and one at full size maps to plus half.
			// With a 1080 px root width the span is 108, so x = 0 gives -54, x = 540 gives 0 and x
			// = 1080 gives 54.
			double hx = getTranslationFromSpring(x, PERC_PARENT_WIDTH, getRootView().getWidth());
			double hy = getTranslationFromSpring(y, PERC_PARENT_HEIGHT, getRootView().getHeight());

			xSpring.setEndValue(hx);
			ySpring.setEndValue(hy);
		}
	}

	public void hide() {
		xSpring.setSpringConfig(SpringSystemHelper.notDragging);
		ySpring.setSpringConfig(SpringSystemHelper.notDragging);

		xSpring.setEndValue(0);
		// This offset pushes the top edge past the root's bottom. With root height 1920, centerY
		// 1728 and height 150, the offset is 342, so the top sits at 1728 + 342 - 75 = 1995.
		ySpring.setEndValue(
			(getRootView().getHeight() - centerY) + getHeight());
		scaleSpring.setEndValue(0.01f);

		hidden = true;
	}

	public void resize(int width, int height) {
		int newCenterX = (int)(width * 0.5f);
		int newCenterY = (int)(height * 0.90f);

		// Only a changed centre resets the offsets, so repeated layout passes with the same size
		// leave a running animation alone.
		if ((newCenterX != centerX) || (newCenterY != centerY)) {
			centerX = newCenterX;
			centerY = newCenterY;

			xSpring.setCurrentValue(0, false);
			ySpring.setCurrentValue(0, false);
		}
	}

	private double getTranslationFromSpring(double position, float viewPerc, int size) {
		float actualSize = viewPerc * size;
		return SpringUtil.mapValueFromRangeToRange(
			position, 0, size, -actualSize / 2, actualSize / 2);
	}

	/**
	 * @return a {@link Point} containing the center of this view.
	 */
	public Point getCenterPoint() {
		Point point = new Point();

		// The half-width terms cancel, so x equals getLeft() + centerX + the x offset. With left
		// 0, centre 540 and offset 10, x is 550.
		point.x = getLeft() + getHorizontalEndValue() + getMeasuredWidth() / 2;
		point.y = getTop() + getVerticalEndValue() + getMeasuredHeight() / 2;

		return point;
	}
}
