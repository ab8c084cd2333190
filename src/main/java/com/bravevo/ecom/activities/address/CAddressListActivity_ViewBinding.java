/*
 * Connects the add button in CAddressListActivity's layout to the activity's
 * onAddAddressFabClicked$app_bildiriciRelease method, and disconnects it on unbind.
 */
package com.bravevo.ecom.activities.address;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.*;

import com.bravevo.ecom.R;

public final class CAddressListActivity_ViewBinding implements Unbinder {
  private CAddressListActivity target;

  private View view2131296471;

  public CAddressListActivity_ViewBinding(CAddressListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CAddressListActivity_ViewBinding(final CAddressListActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.fabAdd, "method 'onAddAddressFabClicked$app_bildiriciRelease'");
    view2131296471 = view;
    // ButterKnife's debouncing listener forwards a click to the activity's handler while filtering
    // rapid repeated taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddAddressFabClicked$app_bildiriciRelease();
      }
    });
  }

  @Override
  public void unbind() {
    CAddressListActivity target = this.target;
    // A second unbind fails here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


    // Removing the listener drops the view's reference, through the anonymous listener, to the
    // activity.
    view2131296471.setOnClickListener(null);
    view2131296471 = null;
  }
}
