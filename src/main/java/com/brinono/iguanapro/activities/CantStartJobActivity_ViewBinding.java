/*
 * Generated ButterKnife binder for CantStartJobActivity: it assigns the four layout views found by
 * id to the activity's fields, and unbind resets them to null.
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

public class CantStartJobActivity_ViewBinding implements Unbinder {
  private CantStartJobActivity target;

  @UiThread
  public CantStartJobActivity_ViewBinding(CantStartJobActivity target) {
    // Defaults the search root to the window's decor view, which holds the content view set in
    // onCreate.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CantStartJobActivity_ViewBinding(CantStartJobActivity target, View source) {
    this.target = target;

    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", TextView.class);
    target.mSubtitleText = Utils.findRequiredViewAsType(source, R.id.title_desc_text, "field 'mSubtitleText'", TextView.class);
    target.reportTypeSpinner = Utils.findRequiredViewAsType(source, R.id.spinner_report_type, "field 'reportTypeSpinner'", Spinner.class);
    target.extraInfoEditText = Utils.findRequiredViewAsType(source, R.id.extra_info_input_field, "field 'extraInfoEditText'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CantStartJobActivity target = this.target;
    // A second unbind throws, because the first one already cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleText = null;
    target.mSubtitleText = null;
    target.reportTypeSpinner = null;
    target.extraInfoEditText = null;
  }
}
