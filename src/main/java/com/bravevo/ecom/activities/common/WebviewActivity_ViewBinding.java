/*
 * Fills the web view and loading progress bar fields of a WebviewActivity from its layout, and
 * nulls them on unbind. No listeners are installed, so unbinding only clears fields.
 */
package com.bravevo.ecom.activities.common;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravevo.bildirici.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public final class WebviewActivity_ViewBinding implements Unbinder {
  private WebviewActivity target;

  public WebviewActivity_ViewBinding(WebviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WebviewActivity_ViewBinding(WebviewActivity target, View source) {
    this.target = target;

    // Throws IllegalStateException if the view is missing or is not of the requested class.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
    target.pb_loading = Utils.findRequiredViewAsType(source, com.bravevo.ecom.R.id.pb_loading, "field 'pb_loading'", MaterialProgressBar.class);
  }

  @Override
  public void unbind() {
    // The local copy keeps the activity reachable for clearing its fields after this.target is
    // nulled.
    WebviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.pb_loading = null;
  }
}
