/*
 * Looks up seven views in a FilterDialog's content: two recycler views, a button, two text views,
 * an arrow image and the brands layout. It stores each one in a dialog field. No constructor takes
 * only the dialog, so the caller must supply the inflated root view. unbind clears all seven
 * fields and may run only once.
 */
package com.bravevo.ecom.activities.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravevo.ecom.R;

public final class FilterDialog_ViewBinding implements Unbinder {
  private FilterDialog target;

  /**
   * Lookups run in order, and the first missing or wrongly typed view throws
   * IllegalStateException. Fields assigned before it stay set and later ones stay untouched.
   */
  public FilterDialog_ViewBinding(FilterDialog target, View source) {
    this.target = target;

    target.rv_brandFilterDialog = Utils.findRequiredViewAsType(source, R.id.rv_brandFilterDialog, "field 'rv_brandFilterDialog'", RecyclerView.class);
    target.rv_attributes = Utils.findRequiredViewAsType(source, R.id.rv_attributes, "field 'rv_attributes'", RecyclerView.class);
    target.btn_filterDialog = Utils.findRequiredViewAsType(source, R.id.btn_filterDialog, "field 'btn_filterDialog'", Button.class);
    target.tv_filterSelected = Utils.findRequiredViewAsType(source, R.id.tv_filterSelected, "field 'tv_filterSelected'", TextView.class);
    target.tv_filterClean = Utils.findRequiredViewAsType(source, R.id.tv_filterClean, "field 'tv_filterClean'", TextView.class);
    // This id is taken from the other package's R class, but the search still runs in the same
    // source view.
    target.iv_filterArrow = Utils.findRequiredViewAsType(source, com.bravevo.bildirici.R.id.iv_filterArrow, "field 'iv_filterArrow'", ImageView.class);
    target.layout_brands = Utils.findRequiredViewAsType(source, R.id.layout_brands, "field 'layout_brands'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Copying to a local lets the fields be cleared after the binding forgets the dialog.
    FilterDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the dialog's references to its views. Any later use of them in
    // the dialog will hit null.
    target.rv_brandFilterDialog = null;
    target.rv_attributes = null;
    target.btn_filterDialog = null;
    target.tv_filterSelected = null;
    target.tv_filterClean = null;
    target.iv_filterArrow = null;
    target.layout_brands = null;
  }
}
