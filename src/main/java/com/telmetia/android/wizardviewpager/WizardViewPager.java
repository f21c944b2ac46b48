/*
 * A ViewPager for step-by-step flows whose user swiping can be switched on and off, and whose page
 * transitions last a fixed time. Every constructor runs init, which disables paging, reads the
 * transition time from XML attributes, and uses reflection to replace ViewPager's private scroller
 * with one that ignores requested durations. The touch overrides then refuse touch input while
 * paging is off.
 */
package com.telmetia.android.wizardviewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class WizardViewPager extends ViewPager {

    private boolean enabled;
    /**
     * Milliseconds used for every page scroll when the transitionSpeed attribute is absent.
     */
    private static final int DEFAULT_TRANSITION_TIME = 350;

    public WizardViewPager(Context context, boolean enabled) {
        super(context);
        init(null);
        // Assigned after init, because init resets the flag to false.
        this.enabled = enabled;
    }

    public WizardViewPager(Context context, AttributeSet attrs, boolean enabled) {
        super(context, attrs);
        init(attrs);
        this.enabled = enabled;
    }

    public WizardViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    /**
     * Every constructor runs this, so paging starts disabled unless the constructor's enabled
     * argument is true; otherwise setPagingEnabled(true) is needed to allow swiping.
     */
    private void init(AttributeSet attrs) {
        this.enabled = false;
        int transitionTime = DEFAULT_TRANSITION_TIME;
        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.WizardViewPager,
                0, 0);
        try {
            transitionTime =
                    a.getInt(R.styleable.WizardViewPager_transitionSpeed, DEFAULT_TRANSITION_TIME);
        } finally {
            a.recycle();
        }
        try {
            // Reaches ViewPager's private scroller field. If the field is missing or access fails,
            // the catch logs a message and the stock scroller, with its own timing, stays in
            // place.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(this, new FixedSpeedScroller(getContext(), transitionTime, new FastOutSlowInInterpolator()));
        } catch (Exception e) {
            Log.i(getClass().getSimpleName(),"Cannot set custom translation time");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While paging is disabled, false is returned without calling super, so the pager never
        // handles the drag.
        return enabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting lets the page's child views still receive touches while paging is off.
        return enabled && super.onInterceptTouchEvent(ev);
    }

    public void setPagingEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isPagingEnabled() {
        return this.enabled;
    }

    /**
     * A Scroller whose scrolls always use the duration fixed at construction.
     */
    private static class FixedSpeedScroller extends Scroller {

        private int duration;

        public FixedSpeedScroller(Context context, int duration) {
            super(context);
            init(duration);
        }

        public FixedSpeedScroller(Context context, int duration, Interpolator interpolator) {
            super(context, interpolator);
            init(duration);
        }

        public FixedSpeedScroller(Context context, int duration, Interpolator interpolator, boolean flywheel) {
            super(context, interpolator, flywheel);
            init(duration);
        }

        private void init(int duration) {
            this.duration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The caller's duration is discarded. For example, a requested 600 ms scroll still
            // runs for the configured time, 350 ms by default.
            super.startScroll(startX, startY, dx, dy, this.duration);
        }
        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Without this override, the four-argument form would use Scroller's own default
            // duration, so it is routed through the fixed duration too.
            super.startScroll(startX, startY, dx, dy, this.duration);
        }

    }

}
