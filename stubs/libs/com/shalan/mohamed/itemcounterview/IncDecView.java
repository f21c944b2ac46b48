// Stand-in for itemcounterview's IncDecView (com.shalan.mohamed.itemcounterview): a "-" button, the
// counter and a "+" button in a row. The counter does not go below 0.
package com.shalan.mohamed.itemcounterview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class IncDecView extends LinearLayout {

    private final TextView counterView;
    private int counter;
    private CounterListener counterListener;

    public IncDecView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = Math.round(40 * getResources().getDisplayMetrics().density);

        counterView = new TextView(context);
        counterView.setGravity(Gravity.CENTER);
        counterView.setTextSize(18);
        Button decButton = new Button(context);
        decButton.setText("-");
        decButton.setPadding(0, 0, 0, 0);
        decButton.setOnClickListener(view -> {
            if (counter > 0) {
                setCounter(counter - 1);
                if (counterListener != null) counterListener.onDecClick(counterView.getText().toString());
            }
        });
        Button incButton = new Button(context);
        incButton.setText("+");
        incButton.setPadding(0, 0, 0, 0);
        incButton.setOnClickListener(view -> {
            setCounter(counter + 1);
            if (counterListener != null) counterListener.onIncClick(counterView.getText().toString());
        });

        addView(decButton, new LayoutParams(size, size));
        addView(counterView, new LayoutParams(size, LayoutParams.WRAP_CONTENT));
        addView(incButton, new LayoutParams(size, size));
        setCounter(0);
    }

    /** Shows the value without telling the listener. */
    public void setStartCounterValue(String value) {
        setCounter(Integer.parseInt(value));
    }

    public void setCounterListener(CounterListener counterListener) {
        this.counterListener = counterListener;
    }

    private void setCounter(int value) {
        counter = value;
        counterView.setText(String.valueOf(value));
    }
}
