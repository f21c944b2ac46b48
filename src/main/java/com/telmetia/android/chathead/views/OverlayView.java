package com.telmetia.android.chathead.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Full-size dim layer shown behind the maximized chat heads. It starts hidden and fades in and
 * out.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class OverlayView extends View {

	private static final int OVERLAY_COLOR = 0x99000000;
	private static final long FADE_DURATION = 200;

	public OverlayView(Context context) {
		super(context);

		setBackgroundColor(OVERLAY_COLOR);
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
		                                             FrameLayout.LayoutParams.MATCH_PARENT));
		setAlpha(0f);
		setVisibility(View.GONE);
	}

	public void show() {
		setVisibility(View.VISIBLE);
		animate().cancel();
		animate().alpha(1f).setDuration(FADE_DURATION).start();
	}

	/**
	 * Goes GONE once faded out, so the hidden overlay takes no touches.
	 */
	public void hide() {
		animate().cancel();
		animate().alpha(0f).setDuration(FADE_DURATION).withEndAction(new Runnable() {
			@Override
			public void run() {
				setVisibility(View.GONE);
			}
		}).start();
	}
}
