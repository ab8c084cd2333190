/*
 * Binds a ProductActivity's screen. It sets twelve view fields on the activity and installs click
 * handlers on four views. The cart container and shopping-list button are both stored on the
 * activity and clickable, while home and search get only handlers. Lookups run in order from the
 * root view, and the first missing or mistyped id aborts with an IllegalStateException. Every
 * clickable view is also kept in a private field so unbind can remove its listener. unbind nulls
 * the activity's fields first, then detaches the listeners, and may run only once.
 */
package com.bravevo.ecom.activities.product;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravevo.bildirici.R;
import com.bravevo.ecom.ui.widget.MBBadgeTextView;

public final class ProductActivity_ViewBinding implements Unbinder {
  private ProductActivity target;

  private View view2131361847;

  private View view2131361852;

  private View view2131361861;

  private View view2131361856;

  public ProductActivity_ViewBinding(ProductActivity target) {
    // The decor view is the root, so the content layout must be set before this binding is
    // created.
    this(target, target.getWindow().getDecorView());
  }

  public ProductActivity_ViewBinding(final ProductActivity target, View source) {
    this.target = target;

    View view;
    target.v_mainContainer = Utils.findRequiredViewAsType(source, R.id.v_mainContainer, "field 'v_mainContainer'", RelativeLayout.class);
    // One lookup feeds both the activity field and the click binding. The view is also kept in
    // view2131361847 because unbind nulls the activity field before removing this listener.
    view = Utils.findRequiredView(source, com.bravevo.ecom.R.id.v_cartContainer, "field 'v_cartContainer'");
    target.v_cartContainer = view;
    view2131361847 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCartClicked();
      }
    });
    // The field named toolbar is bound to the toolbar_cart_todo id.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_cart_todo, "field 'toolbar'", Toolbar.class);
    target.tv_cartAmountMoney = Utils.findRequiredViewAsType(source, com.bravevo.ecom.R.id.tv_cartAmountMoney, "field 'tv_cartAmountMoney'", TextView.class);
    target.tv_toolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbarTitle, "field 'tv_toolbarTitle'", TextView.class);
    // The description names both the field and the handler, so a missing view reports both uses in
    // the exception.
    view = Utils.findRequiredView(source, R.id.ib_categoryBarShoppingList, "field 'ib_categoryBarShoppingList' and method 'onTodoClicked'");
    target.ib_categoryBarShoppingList = view;
    view2131361852 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTodoClicked();
      }
    });
    target.rv_productList = Utils.findRequiredViewAsType(source, R.id.rv_productList, "field 'rv_productList'", RecyclerView.class);
    target.badge_cartItems = Utils.findRequiredViewAsType(source, R.id.badge_cartItems, "field 'badge_cartItems'", MBBadgeTextView.class);
    // These four ordering views use the untyped lookup, so any kind of view with these ids is
    // accepted.
    target.v_orderPriceAsc = Utils.findRequiredView(source, R.id.v_orderPriceAsc, "field 'v_orderPriceAsc'");
    target.v_orderPriceDesc = Utils.findRequiredView(source, R.id.v_orderPriceDesc, "field 'v_orderPriceDesc'");
    target.v_orderAlphaAsc = Utils.findRequiredView(source, R.id.v_orderAlphaAsc, "field 'v_orderAlphaAsc'");
    target.v_orderAlphaDesc = Utils.findRequiredView(source, R.id.v_orderAlphaDesc, "field 'v_orderAlphaDesc'");
    // Home and search are reachable only through the private fields, which unbind needs to remove
    // their listeners.
    view = Utils.findRequiredView(source, R.id.ib_home, "method 'onHomeClicked'");
    view2131361861 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHomeClicked();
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
    // The local copy keeps the activity reachable for clearing its fields after this.target is set
    // to null.
    ProductActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared before listeners. This is safe because the listener removal below reads
    // only the private view fields.
    target.v_mainContainer = null;
    target.v_cartContainer = null;
    target.toolbar = null;
    target.tv_cartAmountMoney = null;
    target.tv_toolbarTitle = null;
    target.ib_categoryBarShoppingList = null;
    target.rv_productList = null;
    target.badge_cartItems = null;
    target.v_orderPriceAsc = null;
    target.v_orderPriceDesc = null;
    target.v_orderAlphaAsc = null;
    target.v_orderAlphaDesc = null;

    // Each anonymous listener captured the constructor's final target, so these removals are what
    // stop the views from keeping the activity alive.
    view2131361847.setOnClickListener(null);
    view2131361847 = null;
    view2131361852.setOnClickListener(null);
    view2131361852 = null;
    view2131361861.setOnClickListener(null);
    view2131361861 = null;
    view2131361856.setOnClickListener(null);
    view2131361856 = null;
  }
}
