/*
 * Binds the close button of an ImagePreviewActivity so that a click calls the activity's close
 * handler, and detaches that listener on unbind.
 */
package com.bravevo.ecom.activities.common;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravevo.ecom.R;

public final class ImagePreviewActivity_ViewBinding implements Unbinder {
  private ImagePreviewActivity target;

  private View view2131362041;

  public ImagePreviewActivity_ViewBinding(ImagePreviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ImagePreviewActivity_ViewBinding(final ImagePreviewActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description is only used in the exception thrown when fab_close is missing. The
    // call in the listener must match the activity's method name exactly as written.
    view = Utils.findRequiredView(source, R.id.fab_close, "method 'closeClicked$app_bildiriciRelease'");
    view2131362041 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeClicked$app_bildiriciRelease();
      }
    });
  }

  @Override
  public void unbind() {
    // unbind may run only once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listener releases the activity captured by the anonymous class.
    view2131362041.setOnClickListener(null);
    view2131362041 = null;
  }
}
