package com.telmetia.android.chathead.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

public class ChatHeadUtils {

	/**
	 * Converts DIP to Pixels
	 *
	 * @param metrics
	 * 		the DisplayMetrics object that contains the object
	 * @param dp
	 * 		size in DP (Device Independent Pixels)
	 *
	 * @return int value of the size in Pixels
	 *         Pixels = (dpi / 160) * dp;
	 */
	public static int dpToPx(DisplayMetrics metrics, int dp) {
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);

		// Any result under one pixel, including for zero or negative dp, becomes 1, so a size
		// never truncates to 0.
		if (px < 1) {
			px = 1f;
		}

		// Truncates rather than rounds: 3 dp at density 1.5 gives 4.5 px, returned as 4.
		return (int)px;
	}

	public static int dpToPx(Context context, int dp) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

		windowManager.getDefaultDisplay().getMetrics(dm);

		return dpToPx(dm, dp);
	}

	public static int pxToDp(Context ctx, int px) {
		Resources r = ctx.getResources();
		float dpi = r.getDisplayMetrics().xdpi;
		// Divides by xdpi, not the density used in dpToPx. Example: 320 px at xdpi 320 gives 320 /
		// 2 = 160 dp.
		return Math.round(px / (dpi / DisplayMetrics.DENSITY_DEFAULT));
	}

	@SuppressWarnings({"deprecation", "RedundantSuppression"})
	public static int getWindowManagerLayoutFlagForChatHead() {
		// From Android O, overlay windows have to use TYPE_APPLICATION_OVERLAY. Older releases get
		// TYPE_PHONE.
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		       ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
		       : WindowManager.LayoutParams.TYPE_PHONE;
	}
}
