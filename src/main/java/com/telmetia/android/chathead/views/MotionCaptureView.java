package com.telmetia.android.chathead.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.telmetia.android.chathead.logic.ChatHeadConfig;
import com.telmetia.android.chathead.utils.ChatHeadUtils;

/**
 * Small window of its own placed over the minimized chat heads, so that only that area takes
 * touches while the host window lets them through. Its touches are handed on in the host's
 * coordinates.
 */
@SuppressLint("ViewConstructor")
public class MotionCaptureView extends View {

	private WindowManager windowManager;
	private OnDispatchTouchEventListener onDispatchTouchEventListener;

	public MotionCaptureView(Context context, WindowManager windowManager,
	                         OnDispatchTouchEventListener onDispatchTouchEventListener) {
		super(context);

		this.windowManager = windowManager;
		this.onDispatchTouchEventListener = onDispatchTouchEventListener;

		createLayoutParams();
		resetView();
	}

	private void createLayoutParams() {
		final int topFlag = ChatHeadUtils.getWindowManagerLayoutFlagForChatHead();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(topFlag,
		                                                               WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
		                                                               PixelFormat.TRANSLUCENT);
		lp.gravity = Gravity.TOP | Gravity.START;

		setLayoutParams(lp);
	}

	/**
	 * Back to a touchable avatar-sized window at the configured initial position.
	 */
	public void resetView() {
		ChatHeadConfig config = ChatHeadConfig.getInstance(getContext());
		Point initialPosition = config.getInitialPosition();
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams)getLayoutParams();

		lp.x = initialPosition.x;
		lp.y = initialPosition.y;
		lp.width = config.getAvatarWidth();
		lp.height = config.getAvatarHeight();
		lp.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

		update(lp);
	}

	public void resize(int x, int y, int width, int height) {
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams)getLayoutParams();

		lp.x = x;
		lp.y = y;
		lp.width = width;
		lp.height = height;

		update(lp);
	}

	/**
	 * Changes the size only; the position stays.
	 */
	public void resize(int width, int height) {
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams)getLayoutParams();

		lp.width = width;
		lp.height = height;

		update(lp);
	}

	public void setTouchBehaviour(boolean isTouchable) {
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams)getLayoutParams();

		if (isTouchable) {
			lp.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		}
		else {
			lp.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		}

		update(lp);
	}

	/**
	 * Only a view attached to the window manager can be updated; detached, the params are kept for
	 * the next addView.
	 */
	private void update(WindowManager.LayoutParams lp) {
		if (getParent() != null) {
			windowManager.updateViewLayout(this, lp);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams)getLayoutParams();
		// Read once: the listener can move this window while it handles the event.
		float offsetX = lp.x;
		float offsetY = lp.y;

		event.offsetLocation(offsetX, offsetY);
		boolean handled = onDispatchTouchEventListener.dispatchTouchEvent(event);
		event.offsetLocation(-offsetX, -offsetY);

		return handled;
	}

	public interface OnDispatchTouchEventListener {
		boolean dispatchTouchEvent(MotionEvent event);
	}
}
