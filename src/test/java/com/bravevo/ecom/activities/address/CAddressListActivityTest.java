/*
 * Works on the logged-in demo user's address book, opened from the main screen's account tab. Row
 * actions go through the row's more-menu dialog and then a confirmation dialog. Results are
 * checked by waiting for the list's texts, since saves and deletes answer asynchronously. One test
 * changes the service's data from the test thread, to make the app's next request be refused.
 */
package com.bravevo.ecom.activities.address;

import android.app.Dialog;
import android.widget.TextView;

import com.bravevo.ecom.*;
import com.bravevo.ecom.activities.bmain.BottomMainActivity;
import com.bravevo.ecom.db.model.core.CAddress;
import com.bravevo.ecom.network.WSClient;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;

public class CAddressListActivityTest extends AppTestBase {

    /**
     * Each choice is tapped in whichever dialog was shown last, so a menu choice followed by a
     * confirming choice walks both dialogs in order.
     */
    private static void choose(CAddressListActivity book, String alias, String... choices) {
        tapInRow(book, alias, R.id.ib_addressMoreButton);
        for (String choice : choices) tapDialog(choice);
    }

    @Test
    public void editRefusesEmptyFieldsDeleteNeedsTheServicesYesAddOpensAnEmptyForm() throws Exception {
        BottomMainActivity main = mainScreen();
        loginDemo(main);
        CAddressListActivity book = fromAccountTab(main, R.id.tv_accountAddresses, CAddressListActivity.class);
        waitFor(() -> texts(book).contains("İş"));
        choose(book, "Ev", "Düzenle");
        AddressCRUActivity form = expectScreen(AddressCRUActivity.class);
        TextView full = form.findViewById(R.id.et_addressFull);
        assertEquals("Moda Cad. No: 12 D: 3", full.getText().toString());
        full.setText("");
        tap(form, R.id.btn_addressSave);
        // An emptied full address is refused on the form itself, with a field error, and the form
        // stays open.
        assertEquals("Bu alan zorunludur", full.getError().toString());
        full.setText("Moda Cad. No: 14");
        tap(form, R.id.btn_addressSave);
        waitFor(form::isFinishing);
        // The row's text joins the edited full address with the rest of that address's saved text.
        waitFor(() -> texts(book).contains("Moda Cad. No: 14 Zile basmayın."));

        choose(book, "İş", "Sil", "Sil");
        waitFor(() -> !texts(book).contains("İş"));
        WSClient.getWs().deleteAddress("a1").blockingFirst(); // gone meanwhile: the service refuses
        choose(book, "Ev", "Sil", "Sil");
        // Taken right after the confirmation tap, this is the loading dialog; once it closes, the
        // refused delete has answered and the row must remain.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        assertTrue(texts(book).contains("Ev"));

        tap(book, R.id.fabAdd);
        // A new address form shows only its title and save-button texts, with no field filled in.
        assertEquals(java.util.Arrays.asList("Yeni Adres", "Kaydet"), texts(expectScreen(AddressCRUActivity.class)));
    }

    @Test
    @Config(qualifiers = "h1400dp")
    public void anAddressWithoutPlaceNamesShowsAndARefusedListLetsTheScreenGo() throws Exception {
        BottomMainActivity main = mainScreen();
        loginDemo(main);
        CAddress saved = new CAddress(); // saved elsewhere, with no place names
        saved.setAlias("Yazlık");
        saved.setFullAddress("Sahil Yolu 3");
        saved.setGeoNames(java.util.List.of());
        WSClient.getWs().addAddress(saved).blockingFirst();
        CAddressListActivity book = fromAccountTab(main, R.id.tv_accountAddresses, CAddressListActivity.class);
        waitFor(() -> texts(book).contains("Yazlık"));
        book.finish();
        // With the service stopped, reopening the list gets a refused request, and its loading
        // dialog must still close.
        stopService();
        fromAccountTab(main, R.id.tv_accountAddresses, CAddressListActivity.class);
        waitFor(() -> !loadingShown());
    }
}
