/*
 * Connects LoginActivity's bound fields and its forgotPassword click to views in the inflated
 * layout, and undoes that in unbind. The one-argument constructor searches the window's decor
 * view, so it works only after setContentView. Each lookup is required: a missing id or a view of
 * the wrong type throws, and the message names the field. unbind clears every field and the click
 * listener once; a second call throws IllegalStateException.
 */
package com.brinono.iguanapro.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.brinono.iguanapro.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Kept so that unbind can remove the click listener after the target's field has been nulled.
   */
  private View forgotPasswordView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.emailLayout = Utils.findRequiredViewAsType(source, R.id.emailLayout, "field 'emailLayout'", TextInputLayout.class);
    target.emailText = Utils.findRequiredViewAsType(source, R.id.editTextEmail, "field 'emailText'", EditText.class);
    target.passwordLayout = Utils.findRequiredViewAsType(source, R.id.passwordLayout, "field 'passwordLayout'", TextInputLayout.class);
    target.passwordText = Utils.findRequiredViewAsType(source, R.id.editTextPassword, "field 'passwordText'", EditText.class);
    target.loginButton = Utils.findRequiredViewAsType(source, R.id.button1, "field 'loginButton'", Button.class);
    view = Utils.findRequiredView(source, R.id.forgotPassword, "field 'forgotPassword' and method 'forgotPassword'");
    target.forgotPassword = Utils.castView(view, R.id.forgotPassword, "field 'forgotPassword'", AppCompatTextView.class);
    forgotPasswordView = view;
    // ButterKnife's debouncing listener drops repeated clicks that arrive in quick succession, so
    // a double tap opens the reset page once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.forgotPassword();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a second unbind fails at the null check above.
    this.target = null;

    target.tabLayout = null;
    target.emailLayout = null;
    target.emailText = null;
    target.passwordLayout = null;
    target.passwordText = null;
    target.loginButton = null;
    target.forgotPassword = null;

    forgotPasswordView.setOnClickListener(null);
    forgotPasswordView = null;
  }
}
