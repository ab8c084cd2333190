/*
 * Hooks the edit and delete views of a ListItemPopupMenu to its click handlers, and removes those
 * listeners on unbind.
 */
package com.bravevo.ecom.ui.widget;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravevo.ecom.R;

public final class ListItemPopupMenu_ViewBinding implements Unbinder {
  private ListItemPopupMenu target;

  /**
   * Held so that unbind can detach the edit listener; view7f080293 does the same for delete.
   */
  private View view7f080292;

  private View view7f080293;

  public ListItemPopupMenu_ViewBinding(final ListItemPopupMenu target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is absent, unlike an optional one, so both views must
    // exist in the layout.
    view = Utils.findRequiredView(source, R.id.iv_popupEdit, "method 'onShoppingListEditClicked'");
    view7f080292 = view;
    // The debouncing listener ignores further clicks until a re-enable step posted to the main
    // thread has run, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShoppingListEditClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_popupDelete, "method 'onShoppingListDeleteClicked'");
    view7f080293 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShoppingListDeleteClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Throws on a second call, since target is already null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;


    view7f080292.setOnClickListener(null);
    view7f080292 = null;
    view7f080293.setOnClickListener(null);
    view7f080293 = null;
  }
}
