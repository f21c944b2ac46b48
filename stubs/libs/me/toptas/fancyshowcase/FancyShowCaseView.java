// Stand-in for FancyShowCaseView (me.toptas.fancyshowcase.FancyShowCaseView): a dimmed overlay over
// the activity with a clear circle around the focused view and a custom layout on top. showOnce
// ids are remembered in SharedPreferences, so such a showcase appears only the first time.
package me.toptas.fancyshowcase;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class FancyShowCaseView extends FrameLayout {

    private static final String TAG = "FancyShowCaseView";
    private static final String PREFS_NAME = "FancyShowCaseViewPrefs";
    private static final int BACKGROUND_COLOR = 0xBB000000;

    private final Activity activity;
    private final View focusView;
    private final double focusCircleRadiusFactor;
    private final String showOnceId;
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] location = new int[2];

    private FancyShowCaseView(Builder builder) {
        super(builder.activity);
        activity = builder.activity;
        focusView = builder.focusView;
        focusCircleRadiusFactor = builder.focusCircleRadiusFactor;
        showOnceId = builder.showOnceId;
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setTag(TAG);
        setWillNotDraw(false);
        setClickable(true);
        setFitsSystemWindows(builder.fitSystemWindows);
        if (builder.closeOnTouch) {
            setOnClickListener(view -> hide());
        }
        if (builder.customViewRes != 0) {
            View custom = LayoutInflater.from(activity).inflate(builder.customViewRes, this, false);
            addView(custom);
            if (builder.onViewInflateListener != null) {
                builder.onViewInflateListener.onViewInflated(custom);
            }
        }
    }

    /** Adds the showcase over the activity, unless its showOnce id was already shown. */
    public void show() {
        if (showOnceId != null) {
            SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            if (prefs.getBoolean(showOnceId, false)) {
                return;
            }
            prefs.edit().putBoolean(showOnceId, true).apply();
        }
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        // The showcase is attached at once with no enter animation, unlike FancyShowCaseView,
        // which by default animates its appearance.
        root.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void hide() {
        // Removal is immediate with no exit animation, unlike the library, whose hide plays one
        // before removing the view.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /** Removes the showcase currently shown over the activity, if any. */
    public static void hideCurrent(Activity activity) {
        View current = activity.getWindow().getDecorView().findViewWithTag(TAG);
        if (current instanceof FancyShowCaseView) {
            ((FancyShowCaseView) current).hide();
        }
    }

    /** The focus circle is measured on every draw, so it follows the view once it is laid out. */
    @Override
    protected void onDraw(Canvas canvas) {
        int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawColor(BACKGROUND_COLOR);
        if (focusView != null && focusView.getWidth() > 0) {
            int[] own = new int[2];
            getLocationInWindow(own);
            focusView.getLocationInWindow(location);
            float cx = location[0] - own[0] + focusView.getWidth() / 2f;
            float cy = location[1] - own[1] + focusView.getHeight() / 2f;
            float radius = (float) (Math.hypot(focusView.getWidth(), focusView.getHeight()) / 2 * focusCircleRadiusFactor);
            canvas.drawCircle(cx, cy, radius, clearPaint);
        }
        canvas.restoreToCount(saved);
    }

    public static class Builder {
        private final Activity activity;
        private View focusView;
        private boolean fitSystemWindows;
        private double focusCircleRadiusFactor = 1;
        private int customViewRes;
        private OnViewInflateListener onViewInflateListener;
        private boolean closeOnTouch = true;
        private String showOnceId;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder focusOn(View view) {
            focusView = view;
            return this;
        }

        public Builder fitSystemWindows(boolean fitSystemWindows) {
            this.fitSystemWindows = fitSystemWindows;
            return this;
        }

        public Builder focusCircleRadiusFactor(double factor) {
            focusCircleRadiusFactor = factor;
            return this;
        }

        public Builder customView(int layoutResource, OnViewInflateListener listener) {
            customViewRes = layoutResource;
            onViewInflateListener = listener;
            return this;
        }

        public Builder closeOnTouch(boolean closeOnTouch) {
            this.closeOnTouch = closeOnTouch;
            return this;
        }

        public Builder showOnce(String id) {
            showOnceId = id;
            return this;
        }

        public FancyShowCaseView build() {
            return new FancyShowCaseView(this);
        }
    }
}
