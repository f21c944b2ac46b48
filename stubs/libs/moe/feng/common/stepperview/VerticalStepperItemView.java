// Stand-in for MaterialStepperView's VerticalStepperItemView (moe.feng.common.stepperview): one
// step with a numbered point, a title (android:title) and a summary (android:summary). The child
// views given in XML are the step's content, shown only while the step is selected.
package moe.feng.common.stepperview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class VerticalStepperItemView extends LinearLayout {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_SELECTED = 1;
    public static final int STATE_DONE = 2;

    private static final int COLOR_ACTIVE = 0xFF3F51B5;
    private static final int COLOR_INACTIVE = 0xFFBDBDBD;

    private final TextView pointView;
    private final TextView titleView;
    private final TextView summaryView;
    private LinearLayout contentView;

    private int index = 1;
    private int state = STATE_NORMAL;
    private VerticalStepperItemView prevItem;
    private VerticalStepperItemView nextItem;

    public VerticalStepperItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int dp = Math.round(getResources().getDisplayMetrics().density);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(16 * dp, 12 * dp, 16 * dp, 12 * dp);
        pointView = new TextView(context);
        pointView.setGravity(Gravity.CENTER);
        pointView.setTextColor(0xFFFFFFFF);
        header.addView(pointView, new LayoutParams(24 * dp, 24 * dp));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(12 * dp, 0, 0, 0);
        titleView = new TextView(context);
        titleView.setTextSize(16);
        summaryView = new TextView(context);
        texts.addView(titleView);
        texts.addView(summaryView);
        header.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(VERTICAL);
        content.setPadding(52 * dp, 0, 16 * dp, 12 * dp);
        super.addView(content, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        contentView = content;

        // Title and summary are read from android:title and android:summary here, while
        // MaterialStepperView reads its own step_title and step_summary attributes along with a
        // step index and state, which this stub does not read.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.title, android.R.attr.summary});
        titleView.setText(a.getText(0));
        setSummary(a.getText(1));
        a.recycle();
        updateViews();
    }

    /** Children from XML go into the content area, below the header. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (contentView == null) {
            super.addView(child, index, params);
        } else {
            contentView.addView(child, index, params);
        }
    }

    /**
     * Links the items in order and numbers them from 1. The first item is selected when none is.
     */
    public static void bindSteppers(VerticalStepperItemView... items) {
        boolean anySelected = false;
        for (int i = 0; i < items.length; i++) {
            items[i].index = i + 1;
            items[i].prevItem = i > 0 ? items[i - 1] : null;
            items[i].nextItem = i < items.length - 1 ? items[i + 1] : null;
            anySelected |= items[i].state == STATE_SELECTED;
            items[i].updateViews();
        }
        if (!anySelected && items.length > 0) {
            items[0].setState(STATE_SELECTED);
        }
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        updateViews();
    }

    public void setSummary(CharSequence summary) {
        summaryView.setText(summary);
        summaryView.setVisibility(TextUtils.isEmpty(summary) ? GONE : VISIBLE);
    }

    /** Marks this step done and selects the next one. False when this is the last step. */
    public boolean nextStep() {
        if (nextItem == null) {
            return false;
        }
        setState(STATE_DONE);
        nextItem.setState(STATE_SELECTED);
        return true;
    }

    /** Returns this step to normal and selects the previous one. False when this is the first. */
    public boolean prevStep() {
        if (prevItem == null) {
            return false;
        }
        setState(STATE_NORMAL);
        prevItem.setState(STATE_SELECTED);
        return true;
    }

    private void updateViews() {
        GradientDrawable point = new GradientDrawable();
        point.setShape(GradientDrawable.OVAL);
        point.setColor(state == STATE_NORMAL ? COLOR_INACTIVE : COLOR_ACTIVE);
        pointView.setBackground(point);
        pointView.setText(state == STATE_DONE ? "\u2713" : String.valueOf(index));
        titleView.setTypeface(null, state == STATE_SELECTED ? Typeface.BOLD : Typeface.NORMAL);
        titleView.setTextColor(state == STATE_NORMAL ? 0x8A000000 : 0xDE000000);
        contentView.setVisibility(state == STATE_SELECTED ? VISIBLE : GONE);
    }
}
