/*
 * Wires four toolbar buttons of a CategoryActivity (home, cart, shopping list and search) to the
 * activity's click handlers, and later detaches them. The one-argument constructor passes the
 * window's decor view as the root. The two-argument constructor finds each button by id in that
 * root, keeps it in a private field and installs a debouncing listener that calls back into the
 * activity. unbind may run once after construction and removes every listener.
 */
package com.bravevo.ecom.activities.category;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravevo.bildirici.R;

public final class CategoryActivity_ViewBinding implements Unbinder {
  private CategoryActivity target;

  private View view2131361847;

  private View view2131361861;

  private View view2131361852;

  private View view2131361856;

  public CategoryActivity_ViewBinding(CategoryActivity target) {
    // The decor view covers the whole window, so the content layout must already be set or the
    // lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  public CategoryActivity_ViewBinding(final CategoryActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, quoting the method description, if the id is
    // absent from source. A layout missing any of the four buttons therefore fails here at bind
    // time.
    view = Utils.findRequiredView(source, R.id.ib_home, "method 'onHomeClicked'");
    view2131361861 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHomeClicked();
      }
    });
    view = Utils.findRequiredView(source, com.bravevo.ecom.R.id.v_cartContainer, "method 'onCartClicked'");
    view2131361847 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCartClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_categoryBarShoppingList, "method 'onTodoClicked'");
    view2131361852 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTodoClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_search, "method 'onSearchButtonClicked'");
    view2131361856 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSearchButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind fails loudly here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Each listener captures the constructor's final target parameter, not the field, so clearing
    // the field alone would leave the views holding the activity.
    view2131361861.setOnClickListener(null);
    view2131361861 = null;
    view2131361847.setOnClickListener(null);
    view2131361847 = null;
    view2131361852.setOnClickListener(null);
    view2131361852 = null;
    view2131361856.setOnClickListener(null);
    view2131361856 = null;
  }
}
