/*
 * Walks from the cart to the checkout address screen as the demo user, edits an address, confirms
 * it and adds a new one, checking which address stays selected. picked reads the checked row from
 * the address list, and save fills AddressCRUActivity and waits for it to finish. Each later check
 * waits on the checkout screen, because the list updates only after the form closes.
 */
package com.bravevo.ecom.activities.checkout;

import android.view.View;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.bravevo.ecom.*;
import com.bravevo.ecom.activities.address.AddressCRUActivity;
import com.bravevo.ecom.activities.bmain.BottomMainActivity;
import com.facebook.appevents.AppEventsLogger;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.*;

/**
 * A tall screen keeps more address rows attached to the list, which picked() relies on.
 */
@Config(qualifiers = "h1400dp")
public class CheckoutAddressActivityNewThemeTest extends AppTestBase {

    /** The alias of the checked address. */
    private static String picked(CheckoutAddressActivityNewTheme checkout) {
        // Only the list's attached child views are scanned, not the adapter's data.
        RecyclerView list = checkout.findViewById(R.id.rv_checkoutAddress);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((RadioButton) row.findViewById(R.id.rb_selectedAddress)).isChecked()) return ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
        }
        // Null when no attached row has its radio button checked.
        return null;
    }

    private void save(String... values) throws Exception {
        AddressCRUActivity form = expectScreen(AddressCRUActivity.class);
        // Values fill alias, city, district and full address in that order; fewer values leave the
        // remaining fields untouched, so save("İş yeri") only renames.
        int[] fields = {R.id.et_addressAlias, R.id.et_addressCity, R.id.et_addressDistrict, R.id.et_addressFull};
        for (int i = 0; i < values.length; i++) ((TextView) form.findViewById(fields[i])).setText(values[i]);
        tap(form, R.id.btn_addressSave);
        waitFor(form::isFinishing);
    }

    @Test
    public void editKeepsThePickNextSetsItOnTheCartAndAnAddedAddressBecomesTheCartsOne() throws Exception {
        BottomMainActivity main = mainScreen();
        loginDemo(main);
        addToCart(main, "Portakal", 0);
        tap(main, R.id.fl_tabCart);
        tap(main, "Sepeti Onayla");
        CheckoutAddressActivityNewTheme checkout = expectScreen(CheckoutAddressActivityNewTheme.class);
        // "Ev" is the address selected when the screen opens.
        waitFor(() -> "Ev".equals(picked(checkout)));

        // Selecting "İş" and then editing it must keep that row selected under its new alias.
        tap(checkout, "İş");
        tapInRow(checkout, "İş", R.id.iv_edit);
        save("İş yeri");
        waitFor(() -> texts(checkout).contains("İş yeri"));
        assertEquals("İş yeri", picked(checkout));

        // Cleared so the first "checkout_progress" event found belongs to this confirmation.
        AppEventsLogger.events.clear();
        tap(checkout, "Adresi Onayla");
        // The edited address has id "a2"; the logged step must read step "1" with the alias as
        // option.
        waitFor(() -> "a2".equals(GlobalCart.Companion.getInstance().getUserCart().getCart().getAddressId()));
        android.os.Bundle step = AppEventsLogger.events.stream().filter(e -> e.getFirst().equals("checkout_progress")).findFirst().get().getThird();
        assertEquals("1 İş yeri", step.getString("checkout_step") + " " + step.getString("checkout_option"));

        // An address added from this screen becomes the selected one.
        tap(checkout, R.id.btn_checkoutAddAddress);
        save("Yazlık", "Muğla", "Bodrum/Gümbet", "Sahil Yolu 5");
        waitFor(() -> "Yazlık".equals(picked(checkout)));
    }
}
