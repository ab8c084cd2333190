/*
 * Binds a RegisterActivity by finding btn_register in its layout and attaching a debounced
 * listener that calls onRegisterClicked$app_bildiriciRelease. No views are stored on the activity,
 * so unbind only clears the target and detaches that listener.
 */
package com.bravevo.ecom.activities.userinfo;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravevo.bildirici.R;

public final class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  private View view2131296407;

  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_register, "method 'onRegisterClicked$app_bildiriciRelease'");
    view2131296407 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRegisterClicked$app_bildiriciRelease();
      }
    });
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


    // Removing the listener drops the activity reference captured by the anonymous listener class.
    view2131296407.setOnClickListener(null);
    view2131296407 = null;
  }
}
