/*
 * Exercises the main screen's search and home tabs for a logged-in demo user. The search test
 * types queries and checks the results' favourite marks and cart amounts. It also reads the
 * service's search log over HTTP to confirm searches, taps and empty results were reported in
 * order. Detail screens opened from a tab are finished, so the main screen resumes and its rows
 * refresh. The home test asks for more of a product than the service allows and expects the amount
 * to be put back.
 */
package com.bravevo.ecom.activities.bmain.fragments;

import android.os.Looper;

import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevo.ecom.AppTestBase;
import com.bravevo.ecom.R;
import com.bravevo.ecom.activities.bmain.BottomMainActivity;
import com.bravevo.ecom.activities.product.ProductDetailsCardActivity;
import com.bravevo.ecom.adapters.product.ProductAdapter;

import java.io.*;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MainTabsTest extends AppTestBase {

    /**
     * Does not submit, so the query follows the typing path with its wait for more input.
     */
    private static void search(BottomMainActivity main, String query) {
        ((SearchView) main.findViewById(R.id.searchView)).setQuery(query, false);
    }

    private static String searchLogs() {
        // The base URL comes from a system property; an IO failure becomes unchecked so the call
        // can sit inside a waitFor lambda.
        try (InputStream logs = new URL(System.getProperty("bravevo.ws.url") + "search/logs").openStream()) {
            return new String(logs.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void searchShowsResultsWithAmountsAndFavouritesAndLogsSearchesAndTaps() throws Exception {
        BottomMainActivity main = mainScreen();
        loginDemo(main);
        tap(main, R.id.tv_tabSearch);
        search(main, "süt");
        waitFor(() -> texts(main).contains("Beyaz Peynir 500 g"));
        // A favourite product's heart is fully opaque, and a non-favourite one is drawn at 0.3
        // alpha.
        assertEquals(1f, row(main, "Günlük Süt 1 L").findViewById(R.id.ib_productFav).getAlpha(), 0f);
        assertEquals(0.3f, row(main, "Beyaz Peynir 500 g").findViewById(R.id.ib_productFav).getAlpha(), 0.01f);
        tap(main, "Süzme Yoğurt 1 kg");
        ProductDetailsCardActivity details = expectScreen(ProductDetailsCardActivity.class);
        tap(details, R.id.btn_detailIncrease);
        // The badge sits on the main screen behind the details, so a single increase from the
        // details must show as 1 there.
        waitFor(() -> text(main, R.id.badge_cart).equals("1"));
        details.finish();
        waitFor(() -> texts(row(main, "Süzme Yoğurt 1 kg")).contains("1"));
        tap(main, "Beyaz Peynir 500 g"); // viewed and not in the basket: the recommendations below show it
        ProductDetailsCardActivity cheese = expectScreen(ProductDetailsCardActivity.class);
        waitFor(() -> texts(cheese).contains("Benzer Ürünler"));
        cheese.finish();

        search(main, "xyzzy");
        waitFor(() -> texts(main).contains("Aradığınız ürün bulunamadı"));
        assertFalse(texts(main).contains("Beyaz Peynir 500 g"));
        // With (?s) the dot spans line breaks; the log must hold, in order, the süt search, the
        // tap on p10 and then the xyzzy search with zero results.
        waitFor(() -> searchLogs().matches("(?s).*\"query\":\"süt\".*\"targetProductId\":\"p10\".*\"resultCount\":0,\"query\":\"xyzzy\".*"));

        // Clearing the query shows the recently viewed section instead of results.
        search(main, "");
        waitFor(() -> texts(main).contains("Son İncelediğiniz Ürünler"));
        assertTrue(texts(main).contains("Beyaz Peynir 500 g"));

        search(main, "süt");
        Thread.sleep(1000); // the query passes the wait for more typing
        shadowOf(Looper.getMainLooper()).idle(); // and its search is sent; the field is cleared before it answers
        // Cleared after the süt search was sent but before it answered; its late answer must not
        // fill the emptied list.
        search(main, "");
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((ProductAdapter) ((RecyclerView) main.findViewById(R.id.rv_products)).getAdapter()).getItems().isEmpty());
    }

    @Test
    public void homeRecommendsViewedProductsAndPutsBackARefusedAmount() throws Exception {
        BottomMainActivity main = mainScreen();
        loginDemo(main);
        // Opens the product directly, so the home tab's recently viewed section has an entry.
        ProductDetailsCardActivity.Companion.startProductWithId(main, "p15");
        ProductDetailsCardActivity cheese = expectScreen(ProductDetailsCardActivity.class);
        waitFor(() -> texts(cheese).contains("Benzer Ürünler"));
        cheese.finish();
        waitFor(() -> main.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED);
        tap(main, R.id.tv_tabHome);
        waitFor(() -> texts(main).contains("Doğal Kaynak Suyu 5 L"));
        assertTrue(texts(main).contains("Son İncelediğiniz Ürünler"));

        tapInRow(main, "Doğal Kaynak Suyu 5 L", R.id.btn_addToCart);
        // The add gives 1 and six increases ask for 7, one above the limit of 6 that the dialog
        // states.
        for (int i = 0; i < 6; i++) tapInRow(main, "Doğal Kaynak Suyu 5 L", R.id.btn_increase);
        // Checked before the looper runs the service's answers, while the cart update is still in
        // flight.
        assertTrue(main.findViewById(R.id.pb_cartUpdating).isShown());
        waitFor(() -> !main.findViewById(R.id.pb_cartUpdating).isShown());
        // The refused amount is put back, so the row shows its add button again instead of an
        // amount.
        assertTrue(texts(row(main, "Doğal Kaynak Suyu 5 L")).contains("Sepete Ekle"));
        assertTrue(dialogTexts().contains("Bu üründen en fazla 6 adet alabilirsiniz."));
    }
}
