/*
 * Drives the app through search, adding a product from the results, its details screen, a quantity
 * increase and decrease, and cart checkout. After each step it checks what reached the analytics
 * sinks: Facebook logger events, Google Analytics tracker hits, Netmera sent events and the
 * Segmentify basket. Each helper searches one sink's recorded list for the latest matching entry
 * and fails the test when there is none.
 */
package com.bravevo.ecom.utils;

import android.os.Bundle;

import androidx.appcompat.widget.SearchView;

import com.bravevo.ecom.App;
import com.bravevo.ecom.AppTestBase;
import com.bravevo.ecom.GlobalCart;
import com.bravevo.ecom.R;
import com.bravevo.ecom.activities.bmain.BottomMainActivity;
import com.bravevo.ecom.activities.checkout.CheckoutAddressActivityNewTheme;
import com.bravevo.ecom.activities.product.ProductDetailsCardActivity;
import com.facebook.appevents.AppEventsLogger;
import com.netmera.Netmera;
import com.netmera.NetmeraEvent;
import com.segmentify.segmentifyandroidsdk.SegmentifyManager;

import java.util.*;

import kotlin.Triple;
import org.junit.Test;

import static org.junit.Assert.*;

public class AnalyticsTest extends AppTestBase {
    private static final SegmentifyManager SEGMENTIFY = SegmentifyManager.INSTANCE;

    private static Bundle facebook(String name) {
        Bundle last = null;
        // Scans every event and keeps overwriting last, so the parameters of the newest event with
        // that name are returned.
        for (Triple<String, Double, Bundle> event : AppEventsLogger.events) if (event.getFirst().equals(name)) last = event.getThird();
        assertNotNull("no Facebook " + name, last);
        return last;
    }

    private static Map<String, String> googleAnalytics(String screen) {
        List<Map<String, String>> hits = App.instance.getDefaultTracker(App.TrackerName.ECOMMERCE_TRACKER).getHits();
        // Hits are searched newest first by their &cd field, which the tracker copies into each
        // hit from its current screen name.
        for (int i = hits.size() - 1; i >= 0; i--) if (screen.equals(hits.get(i).get("&cd"))) return hits.get(i);
        throw new AssertionError("no Google Analytics " + screen);
    }

    private static Map<String, Object> netmera(String code) {
        List<NetmeraEvent> events = Netmera.sentEvents;
        // Newest first by event code, and only that event's values map is returned.
        for (int i = events.size() - 1; i >= 0; i--) if (code.equals(events.get(i).getCode())) return events.get(i).getValues();
        throw new AssertionError("no Netmera " + code);
    }

    @Test
    public void searchProductViewCartChangesAndCheckoutReachEachSink() throws Exception {
        BottomMainActivity main = mainScreen();
        loginDemo(main);
        tap(main, R.id.tv_tabSearch);
        ((SearchView) main.findViewById(R.id.searchView)).setQuery("portakal", true);
        waitFor(() -> texts(main).contains("Portakal"));
        assertEquals("portakal", facebook("search").getString("query"));
        assertEquals(1, netmera("search").get("resultCount"));

        tap(main, "Sepete Ekle"); // from a list
        assertEquals("p3", facebook("fb_mobile_add_to_cart").getString("fb_content_id"));
        assertEquals("add", googleAnalytics("A_add_to_cart").get("&pa"));
        assertEquals(1, netmera("cartAdd").get("count"));
        // The Segmentify basket holds the product's current quantity: 1 after adding, 2 after the
        // increase and 1 again after the decrease.
        assertEquals(Integer.valueOf(1), SEGMENTIFY.getBasket().get("p3"));
        waitFor(() -> GlobalCart.Companion.getInstance().getCartProductsNumber() == 1);

        tap(main, "Portakal");
        ProductDetailsCardActivity product = expectScreen(ProductDetailsCardActivity.class);
        waitFor(() -> AppEventsLogger.events.stream().anyMatch(e -> "p3".equals(e.getThird().getString("fb_content_id")) && e.getFirst().equals("fb_mobile_content_view")));
        assertEquals("p3", googleAnalytics("A_product_view").get("&pr1id"));
        tap(product, R.id.btn_detailIncrease);
        // &pr1qt is the quantity of the first product added to the hit, since the builder numbers
        // products from 1.
        assertEquals("2", googleAnalytics("A_add_to_cart").get("&pr1qt"));
        assertEquals(Integer.valueOf(2), SEGMENTIFY.getBasket().get("p3"));
        tap(product, R.id.btn_detailDecrease);
        assertEquals("1", googleAnalytics("A_remove_from_cart").get("&pr1qt"));
        // Netmera cart events carry a signed count, +1 for the add and -1 for this removal.
        assertEquals(-1, netmera("cartRemove").get("count"));
        assertEquals(Integer.valueOf(1), SEGMENTIFY.getBasket().get("p3"));
        product.finish();

        tap(main, R.id.fl_tabCart);
        waitFor(() -> texts(main).contains("Sepeti Onayla"));
        tap(main, "Sepeti Onayla");
        expectScreen(CheckoutAddressActivityNewTheme.class);
        assertEquals(1, facebook("fb_mobile_initiated_checkout").getInt("fb_num_items"));
        assertEquals("p3", googleAnalytics("A_checkout").get("&pr1id"));
    }
}
