/*
 * Connects SelectCeilingActivity's bottomNavigation, toolbar and finishButton fields to views
 * found under a source view, and routes bottomNavigation clicks to onFinish. unbind nulls those
 * fields and removes the listener. The superclass binding runs first in the constructor and is
 * unbound last.
 */
package com.brinono.iguanapro.special_project_lights.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brinono.iguanapro.R;

public class SelectCeilingActivity_ViewBinding extends AbstractRecyclerActivity_ViewBinding {
    private SelectCeilingActivity target;

    private View bottomNavigationView;

    @UiThread
    public SelectCeilingActivity_ViewBinding(SelectCeilingActivity target) {
        // Searches the activity's whole window, so the content view has to be set before this
        // runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SelectCeilingActivity_ViewBinding(final SelectCeilingActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.bottomNavigation, "field 'bottomNavigation' and method 'onFinish'");
        target.bottomNavigation = view;
        // Kept here so unbind can still reach the view to remove its listener after the activity's
        // field has been cleared.
        bottomNavigationView = view;
        // The debouncing listener ignores a repeat tap that arrives before the first one is
        // handled, so a quick double tap calls onFinish once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onFinish();
            }
        });
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.finishButton = Utils.findRequiredViewAsType(source, R.id.finishButton, "field 'finishButton'", TextView.class);
    }

    @Override
    public void unbind() {
        SelectCeilingActivity target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bottomNavigation = null;
        target.toolbar = null;
        target.finishButton = null;

        bottomNavigationView.setOnClickListener(null);
        bottomNavigationView = null;

        super.unbind();
    }
}
