/*
 * Opens orders from the account menu's history dialog and exercises the order details screen. It
 * covers the info and cancel sheets across recreation, changing the delivery slot, cancelling with
 * a typed reason, repeating an order into the cart, rating, and an unknown order id. order() keeps
 * the main screen and account menu in fields, so repeatFillsCartTabAndBadge can finish that chain
 * and read the main screen's badge.
 */
package com.bravevo.ecom.activities.order;

import android.app.Activity;
import android.widget.*;

import com.bravevo.ecom.*;
import com.bravevo.ecom.activities.TimeSlotActivity;
import com.bravevo.ecom.activities.bmain.BottomMainActivity;
import com.bravevo.ecom.db.model.requests.OrderRateRequestNew;
import com.bravevo.ecom.network.WSClient;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.util.List;

import static org.junit.Assert.*;

@Config(qualifiers = "h891dp")
public class OrderDetailsTest extends AppTestBase {
    /**
     * Set by order(); a test can later finish the account menu or check the main screen.
     */
    private BottomMainActivity main;
    private Activity info;

    private OrderDetailsActivity order(String row) throws Exception {
        main = mainScreen();
        info = accountMenu(main);
        tap(info, R.id.tv_userInfoMyHistory);
        waitForDialog(row);
        tapDialog(row);
        OrderDetailsActivity order = expectScreen(OrderDetailsActivity.class);
        // History rows read "<number>  <status>" with two spaces; the details screen must show the
        // status part.
        waitFor(() -> texts(order).contains(row.split("  ")[1]));
        return order;
    }

    /** Whether a dialog or sheet that is showing holds the text. */
    private static boolean shows(String text) {
        // Looks through every dialog Robolectric recorded rather than only the latest one, and
        // isShowing skips those already dismissed.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && texts(d.getWindow().getDecorView()).contains(text));
    }

    @Test
    public void detailsSlotAndCancel() throws Exception {
        // Order #100231 is still being prepared, so it can be cancelled and rescheduled.
        OrderDetailsActivity first = order("#100231  Hazırlanıyor");
        assertTrue(texts(first).containsAll(List.of("Toplam 152,15 ₺", "Türk Kahvesi 100 g")));
        tap(first, R.id.iv_info);
        assertTrue(dialogTexts().contains("Kapıda arayın."));
        OrderDetailsActivity rotated = recreate(first); // the sheet comes back with the order
        assertTrue(shows("Kapıda arayın."));
        waitFor(() -> texts(rotated).contains("Toplam 152,15 ₺"));
        tap(rotated, R.id.btnCancelOrder);
        OrderDetailsActivity order = recreate(rotated); // the cancel sheet, which lost its caller, closes
        assertFalse(shows("Diğer"));
        waitFor(() -> texts(order).contains("Toplam 152,15 ₺"));
        tap(order, "Teslimat Zamanını Değiştir");
        TimeSlotActivity slots = expectScreen(TimeSlotActivity.class);
        // More than one text means the slots have loaded; the last text is the last slot, which
        // must then show as 18:00 - 21:00.
        waitFor(() -> texts(slots).size() > 1);
        List<String> shown = texts(slots);
        tap(slots, shown.get(shown.size() - 1));
        waitFor(() -> text(order, R.id.tvOrderTimeSlot).endsWith("18:00 - 21:00"));
        // Cancel flow: confirm, choose "Diğer", continue. After continuing, the fixed reason
        // "Adreste olmayacağım" is no longer listed. The typed reason is then submitted.
        tap(order, R.id.btnCancelOrder);
        tapDialog("Siparişi İptal Et");
        tapDialog("Diğer");
        tapDialog("Devam Et");
        assertFalse(dialogTexts().contains("Adreste olmayacağım"));
        tapDialog("Siparişi İptal Et");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_cancelReason)).setText("Vazgeçtim");
        tapDialog("Siparişi İptal Et");
        waitForDialog("Siparişiniz iptal edildi");
        // A cancelled order shows its new status and hides the cancel button.
        assertTrue(texts(order).contains("İptal Edildi"));
        assertFalse(order.findViewById(R.id.btnCancelOrder).isShown());
    }

    @Test
    public void repeatFillsCartTabAndBadge() throws Exception {
        OrderDetailsActivity order = order("#100198  Teslim Edildi");
        // A delivered order offers no cancel button.
        assertFalse(order.findViewById(R.id.btnCancelOrder).isShown());
        tap(order, "Siparişi Tekrarla");
        tapDialog("Siparişi Tekrarla");
        waitForDialog("Siparişinizdeki ürünler sepetinize eklendi.");
        // Finishing the details screen and the account menu returns to the main screen, whose cart
        // badge must reach 3 after the repeat.
        order.finish();
        info.finish();
        waitFor(() -> "3".equals(text(main, R.id.badge_cart)));
        tap(main, R.id.fl_tabCart);
        waitFor(() -> texts(main).contains("Beyaz Peynir 500 g"));
    }

    @Test
    public void ratingBranches() throws Exception {
        OrderDetailsActivity order = order("#100198  Teslim Edildi");
        // Sending with no stars only raises a toast. Three stars show the low-rating message and
        // four stars the high one.
        tap(order, "Gönder");
        assertEquals("Lütfen önce puan veriniz", ShadowToast.getTextOfLatestToast());
        RatingBar stars = order.findViewById(R.id.rb_ratingStar);
        stars.setRating(3);
        assertEquals(order.getString(R.string.order_rating_low_msg), text(order, R.id.tv_ratingMessage));
        stars.setRating(4);
        assertEquals(order.getString(R.string.order_rating_high_msg), text(order, R.id.tv_ratingMessage));
        stars.setRating(5);
        ((EditText) order.findViewById(R.id.et_orderNote)).setText("Taze geldi");
        tap(order, "Gönder");
        // A five-star rating with a note is sent, and accepting the store prompt starts a market
        // intent for the app's package.
        waitForDialog("Bizi Google Play'de değerlendirmek ister misiniz?");
        tapDialog("Tamam");
        assertEquals("market://details?id=com.bravevo.ecom", nextScreen().getDataString());
        assertFalse(stars.isEnabled() || order.findViewById(R.id.cv_button).isShown());
        // Rated controls are disabled and hidden, and the service stores score 5 with the note on
        // order "o2", the id behind row #100198.
        assertEquals(new OrderRateRequestNew(5, "Taze geldi"), WSClient.getWs().getOrderDetails("o2").blockingFirst().getData().getOrderScore());
    }

    @Test
    public void unknownOrderCloses() throws Exception {
        // An id the service does not know makes the screen show a not-found dialog and finish.
        OrderDetailsActivity.Companion.start(accountMenu(mainScreen()), null, "o999");
        OrderDetailsActivity unknown = expectScreen(OrderDetailsActivity.class);
        waitForDialog("Sipariş bulunamadı.");
        waitFor(unknown::isFinishing);
    }
}
