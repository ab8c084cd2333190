/*
 * Connects a ChangePasswordActivity to its layout by looking up the three password inputs and
 * storing them in the activity's fields. It also attaches a debounced click listener on btn_change
 * that calls the activity's handler with the clicked view. unbind reverses both steps and may run
 * only once.
 */
package com.bravevo.ecom.activities.userinfo;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravevo.ecom.R;
import com.bravevo.ecom.ui.widget.MaterialEditText;

public final class ChangePasswordActivity_ViewBinding implements Unbinder {
  private ChangePasswordActivity target;

  private View view2131296377;

  public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target) {
    // Searches the window's decor view, so the activity's content view must already be set or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public ChangePasswordActivity_ViewBinding(final ChangePasswordActivity target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException, naming the quoted field, if the id is absent or the view is
    // not a MaterialEditText.
    target.met_currentPassword = Utils.findRequiredViewAsType(source, R.id.met_currentPassword, "field 'met_currentPassword'", MaterialEditText.class);
    target.met_newPassword1 = Utils.findRequiredViewAsType(source, com.bravevo.bildirici.R.id.met_newPassword1, "field 'met_newPassword1'", MaterialEditText.class);
    target.met_newPassword2 = Utils.findRequiredViewAsType(source, com.bravevo.bildirici.R.id.met_newPassword2, "field 'met_newPassword2'", MaterialEditText.class);
    view = Utils.findRequiredView(source, R.id.btn_change, "method 'onChangeButtonClicked$app_bildiriciRelease'");
    view2131296377 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChangeButtonClicked$app_bildiriciRelease(v);
      }
    });
  }

  @Override
  public void unbind() {
    ChangePasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any second unbind throw instead of nulling the fields again.
    this.target = null;

    target.met_currentPassword = null;
    target.met_newPassword1 = null;
    target.met_newPassword2 = null;

    view2131296377.setOnClickListener(null);
    view2131296377 = null;
  }
}
