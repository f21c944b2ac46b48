/*
 * Assigns QuestionRoomsFragment's five room buttons from the inflated view and clears them again
 * when unbind is called.
 */
package com.brinono.iguanapro.finaljobquestions.ui;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinono.iguanapro.R;

public class QuestionRoomsFragment_ViewBinding implements Unbinder {
  private QuestionRoomsFragment target;

  @UiThread
  public QuestionRoomsFragment_ViewBinding(QuestionRoomsFragment target, View source) {
    this.target = target;

    // Throws at bind time if the id is absent or the view is not a Button; the field name string
    // is used in that message.
    target.oneRoomButton = Utils.findRequiredViewAsType(source, R.id.oneRoomButton, "field 'oneRoomButton'", Button.class);
    target.twoRoomButton = Utils.findRequiredViewAsType(source, R.id.twoRoomButton, "field 'twoRoomButton'", Button.class);
    target.threeRoomButton = Utils.findRequiredViewAsType(source, R.id.threeRoomButton, "field 'threeRoomButton'", Button.class);
    target.fourRoomButton = Utils.findRequiredViewAsType(source, R.id.fourRoomButton, "field 'fourRoomButton'", Button.class);
    target.fiveRoomButton = Utils.findRequiredViewAsType(source, R.id.fiveRoomButton, "field 'fiveRoomButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionRoomsFragment target = this.target;
    // Guards against a second unbind, since the first one sets target to null before clearing the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment holds no references to these buttons until a new binding assigns
    // them.
    target.oneRoomButton = null;
    target.twoRoomButton = null;
    target.threeRoomButton = null;
    target.fourRoomButton = null;
    target.fiveRoomButton = null;
  }
}
