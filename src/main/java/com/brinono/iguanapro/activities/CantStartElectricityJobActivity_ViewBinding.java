/*
 * Generated ButterKnife binder for CantStartElectricityJobActivity: the constructor looks up each
 * annotated view by id in the given root and assigns it to the activity's field, and unbind clears
 * those fields again.
 */
package com.brinono.iguanapro.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinono.iguanapro.R;
import com.brinono.iguanapro.views.SearchableSpinner;

public class CantStartElectricityJobActivity_ViewBinding implements Unbinder {
  private CantStartElectricityJobActivity target;

  @UiThread
  public CantStartElectricityJobActivity_ViewBinding(CantStartElectricityJobActivity target) {
    // With no root given, the activity window's decor view is searched, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CantStartElectricityJobActivity_ViewBinding(CantStartElectricityJobActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails at once if a view is missing or of the wrong type, naming the
    // field in its message.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleTextView'", TextView.class);
    target.subtitleTextView = Utils.findRequiredViewAsType(source, R.id.title_desc_text, "field 'subtitleTextView'", TextView.class);
    target.reportTypeSpinner = Utils.findRequiredViewAsType(source, R.id.spinner_report_type, "field 'reportTypeSpinner'", Spinner.class);
    target.reportDetailsEditText = Utils.findRequiredViewAsType(source, R.id.extra_info_input_field, "field 'reportDetailsEditText'", EditText.class);
    target.reportSubTypeSpinner = Utils.findRequiredViewAsType(source, R.id.spinner_report_subtype, "field 'reportSubTypeSpinner'", SearchableSpinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CantStartElectricityJobActivity target = this.target;
    // The target is cleared on the first unbind, so a second call throws instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.subtitleTextView = null;
    target.reportTypeSpinner = null;
    target.reportDetailsEditText = null;
    target.reportSubTypeSpinner = null;
  }
}
