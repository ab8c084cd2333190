/*
 * Wires an AddressView's six optional child views by looking each one up by id inside a source
 * view, and clears them again on unbind. The constructor has to run before the target reads those
 * fields, and unbind is the only teardown and works just once.
 */
package com.bravevo.ecom.ui.widget;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravevo.ecom.R;

public final class AddressView_ViewBinding implements Unbinder {
  private AddressView target;

  /**
   * Searches the target itself for the child views, for when the AddressView is its own root view.
   */
  public AddressView_ViewBinding(AddressView target) {
    this(target, target);
  }

  public AddressView_ViewBinding(AddressView target, View source) {
    this.target = target;

    // An optional lookup leaves the field null instead of failing when the id is absent from the
    // layout, so target code has to null-check all six fields.
    target.tv_addressTitle = Utils.findOptionalViewAsType(source, R.id.tv_addressTitle, "field 'tv_addressTitle'", TextView.class);
    target.tv_addressAlias = Utils.findOptionalViewAsType(source, com.bravevo.bildirici.R.id.tv_addressAlias, "field 'tv_addressAlias'", TextView.class);
    target.tv_addressDistrict = Utils.findOptionalViewAsType(source, R.id.tv_addressDistrict, "field 'tv_addressDistrict'", TextView.class);
    target.tv_addressStreet = Utils.findOptionalViewAsType(source, R.id.tv_addressStreet, "field 'tv_addressStreet'", TextView.class);
    target.ib_addressMoreButton = Utils.findOptionalViewAsType(source, com.bravevo.bildirici.R.id.ib_addressMoreButton, "field 'ib_addressMoreButton'", ImageButton.class);
    target.btn_addressSelectAddress = Utils.findOptionalViewAsType(source, R.id.btn_addressSelectAddress, "field 'btn_addressSelectAddress'", Button.class);
  }

  @Override
  public void unbind() {
    AddressView target = this.target;
    // A second call throws, because the first call already cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_addressTitle = null;
    target.tv_addressAlias = null;
    target.tv_addressDistrict = null;
    target.tv_addressStreet = null;
    target.ib_addressMoreButton = null;
    target.btn_addressSelectAddress = null;
  }
}
