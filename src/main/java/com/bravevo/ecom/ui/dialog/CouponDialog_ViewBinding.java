/*
 * Binds a CouponDialog to a view tree passed in by the caller, attaching a debounced listener on
 * v_dialogBarcode that calls onScanByBarcodeClicked. unbind detaches that listener and may run
 * only once.
 */
package com.bravevo.ecom.ui.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravevo.ecom.R;

public final class CouponDialog_ViewBinding implements Unbinder {
  private CouponDialog target;

  private View view2131296435;

  /**
   * There is no window-based constructor here, so source must be a view tree that contains
   * v_dialogBarcode.
   */
  public CouponDialog_ViewBinding(final CouponDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.v_dialogBarcode, "method 'onScanByBarcodeClicked'");
    view2131296435 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onScanByBarcodeClicked();
      }
    });
  }

  @Override
  public void unbind() {
    CouponDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


    view2131296435.setOnClickListener(null);
    view2131296435 = null;
  }
}
