/*
 * Butter Knife binding for PhotoView: it looks up the title text view and the photo button in a
 * source view, assigns them to the fields, and sets them back to null on unbind.
 */
package com.brinono.iguanapro.checklist.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinono.iguanapro.R;

public class PhotoView_ViewBinding implements Unbinder {
  private PhotoView target;

  @UiThread
  public PhotoView_ViewBinding(PhotoView target) {
    // The one-argument form uses the PhotoView itself as the view to search.
    this(target, target);
  }

  @UiThread
  public PhotoView_ViewBinding(PhotoView target, View source) {
    this.target = target;

    // Throws if the id is absent or the view has another type, and the message names the field.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.photoButton = Utils.findRequiredViewAsType(source, R.id.photoButton, "field 'photoButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoView target = this.target;
    // target is set to null on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.photoButton = null;
  }
}
