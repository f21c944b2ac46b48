/*
 * Serves as the root view of an overlay window. It builds window layout params that start out
 * neither touchable nor focusable, and it reports each positive laid-out size to a resize
 * listener. It also turns a back key release that no child handled into a callback.
 * setTouchBehaviour switches the window between passing touches through and taking them, and it
 * only takes effect once the view is attached.
 */
package com.telmetia.android.chathead.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.telmetia.android.chathead.utils.ChatHeadUtils;

/**
 * HostFrameLayout is the root view attached to the Window Manager.
 * It reports its size to a listener on every layout pass.
 */
@SuppressLint("ViewConstructor")
public class HostFrameLayout extends FrameLayout {

	private OnResizedListener onHostLayoutChangedListener;
	private OnBackKeyPressedListener onBackKeyPressedListener;
	private WindowManager windowManager;

	public HostFrameLayout(Context context, WindowManager windowManager,
	                       OnBackKeyPressedListener
		                       onBackKeyPressedListener,
	                       OnResizedListener onHostLayoutChangedListener) {
		super(context);

		this.windowManager = windowManager;
		this.onBackKeyPressedListener = onBackKeyPressedListener;
		this.onHostLayoutChangedListener = onHostLayoutChangedListener;

		createLayoutParams();
	}

	private void createLayoutParams() {
		final int topFlag = ChatHeadUtils.getWindowManagerLayoutFlagForChatHead();
		final int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
		                  | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		// This constructor sizes the window to MATCH_PARENT in both directions. With both NOT
		// flags set, touches and key focus pass to whatever lies beneath.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(topFlag, flags, PixelFormat.TRANSLUCENT);
		lp.x = 0;
		lp.y = 0;
		lp.gravity = Gravity.TOP | Gravity.START;

		setLayoutParams(lp);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		int width = getMeasuredWidth();
		int height = getMeasuredHeight();

		// A pass with zero width or height, such as before the window is sized, is not reported.
		if ((width > 0) && (height > 0)) {
			onHostLayoutChangedListener.onResized(width, height);
		}
	}

	/**
	 * Toggles whether the overlay window receives touches and focus.
	 *
	 * @param isTouchable
	 * 		true to make the window touchable and focusable
	 */
	public void setTouchBehaviour(boolean isTouchable) {
		// Without a window token the view is not attached, so the call does nothing and the flags
		// stay as they were.
		if (getWindowToken() != null) {
			WindowManager.LayoutParams defaultLp = (WindowManager.LayoutParams)this.getLayoutParams();

			if (isTouchable) {
				// Remove the FLAG_NOT_FOCUSABLE and FLAG_NOT_TOUCHABLE.
				defaultLp.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
				defaultLp.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

				// Add the FLAG_NOT_TOUCH_MODAL
				defaultLp.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			}
			else {
				// Add the FLAG_NOT_TOUCHABLE and FLAG_NOT_FOCUSABLE.
				defaultLp.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
				defaultLp.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			}

			windowManager.updateViewLayout(HostFrameLayout.this, defaultLp);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean superDispatch = super.dispatchKeyEvent(event);

		// Only a back key release that no child consumed goes to the listener. The window receives
		// keys only while it is focusable, that is after setTouchBehaviour(true).
		if (!superDispatch && (event.getAction() == KeyEvent.ACTION_UP) &&
		    (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
			onBackKeyPressedListener.onBackKeyPressed();
			return true;
		}
		else {
			return superDispatch;
		}
	}

	public interface OnResizedListener {
		void onResized(int width, int height);
	}

	public interface OnBackKeyPressedListener {
		void onBackKeyPressed();
	}
}
