/*
 * Binds SpecialProjectLightsSectionActivity's stateLayout and finishButton fields and routes
 * addRoomButton clicks to addRoom, then undoes all of it in unbind. The add button is not stored
 * on the activity; only this binding keeps it, so the listener can be removed later. The finish
 * button's click is set by the activity itself, not here.
 */
package com.brinono.iguanapro.special_project_lights.ui;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telmetia.android.uicommons.uistate.view.UiStateLayout;
import com.brinono.iguanapro.R;

public class SpecialProjectLightsSectionActivity_ViewBinding implements Unbinder {
    private SpecialProjectLightsSectionActivity target;

    private View addRoomButton;

    @UiThread
    public SpecialProjectLightsSectionActivity_ViewBinding(SpecialProjectLightsSectionActivity target) {
        // Searches the activity's whole window, so setContentView has to run first, as the
        // activity's onCreate does.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SpecialProjectLightsSectionActivity_ViewBinding(final SpecialProjectLightsSectionActivity target, View source) {
        this.target = target;

        View view;
        target.stateLayout = Utils.findRequiredViewAsType(source, R.id.stateLayout, "field 'stateLayout'", UiStateLayout.class);
        target.finishButton = Utils.findRequiredViewAsType(source, R.id.finishButton, "field 'finishButton'", Button.class);
        view = Utils.findRequiredView(source, R.id.addRoomButton, "method 'addRoom'");
        addRoomButton = view;
        // The debouncing listener ignores a repeat tap that arrives before the first one is
        // handled, so one quick double tap calls addRoom once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.addRoom();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SpecialProjectLightsSectionActivity target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.stateLayout = null;
        target.finishButton = null;

        addRoomButton.setOnClickListener(null);
        addRoomButton = null;
    }
}
