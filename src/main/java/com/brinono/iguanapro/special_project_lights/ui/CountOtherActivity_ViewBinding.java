/*
 * Binds CountOtherActivity's views into its fields, after the parent binding has handled its own
 * views, and routes clicks on the add and finish views to onAddOther and onFinishOthers. Both
 * click handlers use debouncing listeners, so a burst of taps triggers a single call. unbind
 * reverses this and may be called only once, since a second call throws.
 */
package com.brinono.iguanapro.special_project_lights.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brinono.iguanapro.R;

public class CountOtherActivity_ViewBinding extends AbstractRecyclerActivity_ViewBinding {
    private CountOtherActivity target;

    private View addOtherView;
    private View finishView;

    @UiThread
    public CountOtherActivity_ViewBinding(CountOtherActivity target) {
        // Uses the window's decor view as the root, so each lookup searches the whole activity
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CountOtherActivity_ViewBinding(final CountOtherActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView throws when the id is not found; this text names the field and method
        // in that error.
        view = Utils.findRequiredView(source, R.id.addOther, "field 'addOther' and method 'onAddOther'");
        target.addOther = view;
        addOtherView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onAddOther();
            }
        });
        view = Utils.findRequiredView(source, R.id.finish, "field 'finish' and method 'onFinishOthers'");
        target.finish = view;
        finishView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onFinishOthers();
            }
        });
        target.finishText = Utils.findRequiredViewAsType(source, R.id.finishText, "field 'finishText'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, io.intercom.android.sdk.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        CountOtherActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.addOther = null;
        target.finish = null;
        target.finishText = null;
        target.toolbar = null;

        // The listeners are detached through the kept views because the target's fields were
        // already cleared; the superclass unbinds last, the reverse of the constructor's order.
        addOtherView.setOnClickListener(null);
        addOtherView = null;
        finishView.setOnClickListener(null);
        finishView = null;

        super.unbind();
    }
}
