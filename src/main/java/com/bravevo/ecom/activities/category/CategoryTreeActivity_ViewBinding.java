/*
 * Connects the home, cart, shopping-list and search buttons of a CategoryTreeActivity to its click
 * handlers. Binding starts from the root view, either one the caller passes or the window's decor
 * view. Each button is looked up by id, remembered in a private field and given a debouncing
 * listener that forwards the click to the activity. unbind reverses this exactly once: it clears
 * the target, then strips and forgets each listener.
 */
package com.bravevo.ecom.activities.category;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravevo.bildirici.R;

public final class CategoryTreeActivity_ViewBinding implements Unbinder {
  private CategoryTreeActivity target;

  private View view2131361847;

  private View view2131361862;

  private View view2131361852;

  private View view2131361856;

  public CategoryTreeActivity_ViewBinding(CategoryTreeActivity target) {
    // Binding from the decor view only works after the activity's content view is in place.
    this(target, target.getWindow().getDecorView());
  }

  public CategoryTreeActivity_ViewBinding(final CategoryTreeActivity target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException naming the handler if ib_home is not in the layout, so binding
    // aborts at the first missing button.
    view = Utils.findRequiredView(source, R.id.ib_home, "method 'onHomeClicked'");
    view2131361862 = view;
    // DebouncingOnClickListener drops further clicks until the current one has been handled and
    // re-enabled on the main thread, so a double tap opens one screen, not two.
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
    // Guards against a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // The anonymous listeners hold the activity through the captured constructor parameter, so
    // removing them is what releases it.
    view2131361862.setOnClickListener(null);
    view2131361862 = null;
    view2131361847.setOnClickListener(null);
    view2131361847 = null;
    view2131361852.setOnClickListener(null);
    view2131361852 = null;
    view2131361856.setOnClickListener(null);
    view2131361856 = null;
  }
}
