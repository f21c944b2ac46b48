/*
 * Connects NewRoomActivity's view fields and click handlers to the inflated layout, and later
 * disconnects them. The constructor looks up each view by id, fails at once if one is missing or
 * of the wrong type, stores it in the matching activity field, and gives the clickable ones
 * debounced listeners that call the activity's handler methods. It keeps its own references to
 * those clickable views so that unbind can remove their listeners. unbind nulls every field and
 * listener and may run only once.
 */
package com.brinono.iguanapro.special_project_lights.ui;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brinono.iguanapro.R;

import moe.feng.common.stepperview.VerticalStepperItemView;

public class NewRoomActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, which is how a second unbind call is detected.
   */
  private NewRoomActivity target;

  /**
   * Held only so unbind can detach the click listeners from these views.
   */
  private View spinnerContainerView;
  private View countLightsView;
  private View noLightsView;
  private View countCeilingView;
  private View noCeilingView;
  private View takePhotosView;
  private View finishButtonView;

  @UiThread
  public NewRoomActivity_ViewBinding(NewRoomActivity target) {
    // With no root given, the whole window's decor view is searched, so ids anywhere in the
    // activity's content are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewRoomActivity_ViewBinding(final NewRoomActivity target, View source) {
    this.target = target;

    View view;
    // The string names the field in the exception thrown when the id is missing or the view has
    // another type.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.roomTypeStepper = Utils.findRequiredViewAsType(source, R.id.roomTypeStepper, "field 'roomTypeStepper'", VerticalStepperItemView.class);
    target.lightsStepper = Utils.findRequiredViewAsType(source, R.id.lightsStepper, "field 'lightsStepper'", VerticalStepperItemView.class);
    target.ceilingStepper = Utils.findRequiredViewAsType(source, R.id.ceilingStepper, "field 'ceilingStepper'", VerticalStepperItemView.class);
    target.photoStepper = Utils.findRequiredViewAsType(source, R.id.photoStepper, "field 'photoStepper'", VerticalStepperItemView.class);
    target.doneStepper = Utils.findRequiredViewAsType(source, R.id.doneStepper, "field 'doneStepper'", VerticalStepperItemView.class);
    target.roomTypeSpinner = Utils.findRequiredViewAsType(source, R.id.roomTypeSpinner, "field 'roomTypeSpinner'", AppCompatSpinner.class);
    // Clickable views are fetched untyped first, so the same reference can be cast for the field
    // and also receive the listener.
    view = Utils.findRequiredView(source, R.id.spinnerContainer, "field 'spinnerContainer' and method 'onSpinnerContainerClick'");
    target.spinnerContainer = Utils.castView(view, R.id.spinnerContainer, "field 'spinnerContainer'", FrameLayout.class);
    spinnerContainerView = view;
    // The debouncing listener ignores a click that arrives while an earlier one is still pending.
    // A quick double tap therefore calls the handler once, for example opening PicturesActivity
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSpinnerContainerClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.countLights, "field 'countLights' and method 'onCountLights'");
    target.countLights = Utils.castView(view, R.id.countLights, "field 'countLights'", Button.class);
    countLightsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCountLights();
      }
    });
    view = Utils.findRequiredView(source, R.id.noLights, "field 'noLights' and method 'onNoLights'");
    target.noLights = Utils.castView(view, R.id.noLights, "field 'noLights'", Button.class);
    noLightsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onNoLights();
      }
    });
    view = Utils.findRequiredView(source, R.id.countCeiling, "field 'countCeiling' and method 'onCountCeiling'");
    target.countCeiling = Utils.castView(view, R.id.countCeiling, "field 'countCeiling'", Button.class);
    countCeilingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCountCeiling();
      }
    });
    view = Utils.findRequiredView(source, R.id.noCeiling, "field 'noCeiling' and method 'onNoCeiling'");
    target.noCeiling = Utils.castView(view, R.id.noCeiling, "field 'noCeiling'", Button.class);
    noCeilingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onNoCeiling();
      }
    });
    // Not clickable, so only a typed lookup is needed.
    target.photoTextView = Utils.findRequiredViewAsType(source, R.id.photoTextView, "field 'photoTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.takePhotos, "field 'takePhotos' and method 'onTakePhotos'");
    target.takePhotos = Utils.castView(view, R.id.takePhotos, "field 'takePhotos'", Button.class);
    takePhotosView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onTakePhotos();
      }
    });
    view = Utils.findRequiredView(source, R.id.finishButton, "field 'finishButton' and method 'onFinish'");
    target.finishButton = Utils.castView(view, R.id.finishButton, "field 'finishButton'", Button.class);
    finishButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onFinish();
      }
    });
  }

  /**
   * Clearing target first means any later call finds it null and throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    NewRoomActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.roomTypeStepper = null;
    target.lightsStepper = null;
    target.ceilingStepper = null;
    target.photoStepper = null;
    target.doneStepper = null;
    target.roomTypeSpinner = null;
    target.spinnerContainer = null;
    target.countLights = null;
    target.noLights = null;
    target.countCeiling = null;
    target.noCeiling = null;
    target.photoTextView = null;
    target.takePhotos = null;
    target.finishButton = null;

    // Detaching the listeners drops the views' references to the activity through the handler
    // callbacks.
    spinnerContainerView.setOnClickListener(null);
    spinnerContainerView = null;
    countLightsView.setOnClickListener(null);
    countLightsView = null;
    noLightsView.setOnClickListener(null);
    noLightsView = null;
    countCeilingView.setOnClickListener(null);
    countCeilingView = null;
    noCeilingView.setOnClickListener(null);
    noCeilingView = null;
    takePhotosView.setOnClickListener(null);
    takePhotosView = null;
    finishButtonView.setOnClickListener(null);
    finishButtonView = null;
  }
}
