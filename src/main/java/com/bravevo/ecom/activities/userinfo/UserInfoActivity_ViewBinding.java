/*
 * Connects nine views of a UserInfoActivity's layout to its handlers, with ids running from
 * btn_logout through tv_myCoupons. Each view gets a debounced click listener that calls one
 * no-argument method on the activity. The activity receives no view fields; this binding holds
 * each clickable view in its own field so unbind can detach every listener. Lookups run in the
 * order written, and the first missing id throws IllegalStateException, so the constructor fails
 * as a whole.
 */
package com.bravevo.ecom.activities.userinfo;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravevo.bildirici.R;

public final class UserInfoActivity_ViewBinding implements Unbinder {
  private UserInfoActivity target;

  /**
   * These fields hold the clickable views only for unbind; nothing else in this class reads them.
   */
  private View view2131296378;

  private View view2131296645;

  private View view2131296667;

  private View view2131296662;

  private View view2131296643;

  private View view2131296653;

  private View view2131296352;

  private View view2131296445;

  private View view2131296661;

  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    // Binds against the decor view of the activity's window, which must already contain the
    // inflated layout.
    this(target, target.getWindow().getDecorView());
  }

  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView checks only presence, not type, since setOnClickListener from View is all
    // that is needed.
    view = Utils.findRequiredView(source, R.id.btn_logout, "method 'btnLogoutClicked$app_bildiriciRelease'");
    view2131296378 = view;
    // While one click's reset is pending, clicks on any debounced view are ignored, so tapping two
    // entries at once fires only the first handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnLogoutClicked$app_bildiriciRelease();
      }
    });
    // Each following block repeats the same steps: find the view, remember it in a field for
    // unbind, then attach a forwarding listener.
    view = Utils.findRequiredView(source, R.id.tv_contactUs, "method 'btnContactsClicked$app_bildiriciRelease'");
    view2131296645 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnContactsClicked$app_bildiriciRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_help, "method 'btnHelpClicked$app_bildiriciRelease'");
    view2131296667 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnHelpClicked$app_bildiriciRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_userInfoChangePassword, "method 'viewChangePasswordClicked$app_bildiriciRelease'");
    view2131296662 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewChangePasswordClicked$app_bildiriciRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_userInfoMyHistory, "method 'viewUserInfoMyHistoryClicked$app_bildiriciRelease'");
    view2131296643 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewUserInfoMyHistoryClicked$app_bildiriciRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_userInfoMyData, "method 'viewMyDataClicked$app_bildiriciRelease'");
    view2131296653 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewMyDataClicked$app_bildiriciRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_myAddresses, "method 'viewMyAddressesClicked$app_bildiriciRelease'");
    view2131296352 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewMyAddressesClicked$app_bildiriciRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_shops, "method 'viewShopsClicked$app_bildiriciRelease'");
    view2131296445 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewShopsClicked$app_bildiriciRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_myCoupons, "method 'onStartCouponActivityClicked$app_bildiriciRelease'");
    view2131296661 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStartCouponActivityClicked$app_bildiriciRelease();
      }
    });
  }

  @Override
  public void unbind() {
    UserInfoActivity target = this.target;
    // target is cleared before the listeners are removed, so a repeated call throws before
    // touching any field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


    // Detaching every listener releases the activity references captured by the anonymous classes.
    view2131296378.setOnClickListener(null);
    view2131296378 = null;
    view2131296645.setOnClickListener(null);
    view2131296645 = null;
    view2131296667.setOnClickListener(null);
    view2131296667 = null;
    view2131296662.setOnClickListener(null);
    view2131296662 = null;
    view2131296643.setOnClickListener(null);
    view2131296643 = null;
    view2131296653.setOnClickListener(null);
    view2131296653 = null;
    view2131296352.setOnClickListener(null);
    view2131296352 = null;
    view2131296445.setOnClickListener(null);
    view2131296445 = null;
    view2131296661.setOnClickListener(null);
    view2131296661 = null;
  }
}
