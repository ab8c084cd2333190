/*
 * Wires a LoginActivity to its views: the container, the name and password inputs and the two
 * buttons are looked up and stored on the activity. Three views get debounced click listeners that
 * forward to the login, register and forgot-password handlers. Each clickable view is also kept in
 * a field of this binding so unbind can detach its listener after clearing the activity's fields,
 * and a binding can be unbound only once.
 */
package com.bravevo.ecom.activities.userinfo;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravevo.bildirici.R;
import com.bravevo.ecom.ui.widget.KeyboardSafeLinearLayout;
import com.bravevo.ecom.ui.widget.MaterialEditText;

public final class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View view2131296389;

  private View view2131296407;

  private View view2131296359;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window decor view as the search root, so call it only after the layout has been set
    // on the activity.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.v_mainContainer = Utils.findRequiredViewAsType(source, R.id.v_mainContainer, "field 'v_mainContainer'", KeyboardSafeLinearLayout.class);
    target.et_name = Utils.findRequiredViewAsType(source, com.bravevo.ecom.R.id.et_name, "field 'et_name'", MaterialEditText.class);
    target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", MaterialEditText.class);
    // One lookup serves both the field and the listener. castView then checks the type and throws
    // IllegalStateException with the quoted description on a mismatch.
    view = Utils.findRequiredView(source, com.bravevo.ecom.R.id.btn_login, "field 'btn_login' and method 'onLoginButtonClicked$app_bildiriciRelease'");
    target.btn_login = Utils.castView(view, com.bravevo.ecom.R.id.btn_login, "field 'btn_login'", Button.class);
    view2131296389 = view;
    // DebouncingOnClickListener ignores further clicks until its reset is posted back through the
    // main thread, so a quick double tap reaches the login handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoginButtonClicked$app_bildiriciRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_register, "field 'btn_register' and method 'onRegisterClicked$app_bildiriciRelease'");
    target.btn_register = Utils.castView(view, R.id.btn_register, "field 'btn_register'", Button.class);
    view2131296407 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRegisterClicked$app_bildiriciRelease();
      }
    });
    // The forgot-password view gets no activity field, so only this binding's field keeps it for
    // unbind.
    view = Utils.findRequiredView(source, com.bravevo.ecom.R.id.btn_forgotPassword, "method 'onForgotPasswordClicked$app_bildiriciRelease'");
    view2131296359 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onForgotPasswordClicked$app_bildiriciRelease();
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.v_mainContainer = null;
    target.et_name = null;
    target.et_password = null;
    target.btn_login = null;
    target.btn_register = null;

    view2131296389.setOnClickListener(null);
    view2131296389 = null;
    view2131296407.setOnClickListener(null);
    view2131296407 = null;
    view2131296359.setOnClickListener(null);
    view2131296359 = null;
  }
}
