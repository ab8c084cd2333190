/*
 * Drives the cart tab and the coupon screen through the UI as the logged-in demo user with oranges
 * in the cart. It checks totals, discounts and coupon codes, and what survives refused reloads and
 * a recreated screen. cartWithOranges builds the cart and waits for its total. openCoupons taps a
 * row that must start CouponActivity. enterCode submits a code and returns the dialog's message.
 * The steps must run in this order: the cart is shown before a coupon row can be tapped, and the
 * coupon screen is open before a code is typed.
 */
package com.bravevo.ecom.activities.cart;

import android.view.View;
import android.widget.TextView;

import com.bravevo.ecom.*;
import com.bravevo.ecom.activities.CouponActivity;
import com.bravevo.ecom.activities.bmain.BottomMainActivity;
import com.bravevo.ecom.host.Start;

import java.util.*;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;

/** The cart and the coupons its coupon row opens; a tall screen, so the cart's footer is laid out below its products. */
@Config(qualifiers = "h1400dp")
public class CartFragmentTest extends AppTestBase {
    /**
     * Coupon titles in the order the coupon list must show them; the second test keeps only these
     * from the screen's texts and compares them in sequence.
     */
    private static final List<String> COUPONS = Arrays.asList("10 TL indirim", "25 TL indirim", "Hoş geldin 15 TL", "5 TL indirim", "Sepette 5 TL indirim");

    /**
     * Logs in, adds oranges with `increases` extra taps, opens the cart tab and blocks until the
     * total text matches, so callers see a loaded cart. In these tests 2 increases show quantity
     * "3" and "69,85 ₺", and 3 increases show "89,75 ₺".
     */
    private BottomMainActivity cartWithOranges(int increases, String total) throws Exception {
        BottomMainActivity main = mainScreen();
        loginDemo(main);
        addToCart(main, "Portakal", increases);
        tap(main, R.id.fl_tabCart);
        waitFor(() -> text(main, R.id.tv_totalPrice).equals(total));
        return main;
    }

    /**
     * Waiting for `shown` makes sure the coupon list has loaded before a caller taps a row or
     * counts the adapter's items.
     */
    private CouponActivity openCoupons(BottomMainActivity main, String row, String shown) throws Exception {
        tap(main, row);
        CouponActivity coupons = expectScreen(CouponActivity.class);
        waitFor(() -> texts(coupons).contains(shown));
        return coupons;
    }

    /**
     * Waits until the latest dialog has a message view, dismisses it, then reads the message from
     * that same dialog; getLatestDialog still returns it after dismissal.
     */
    private String enterCode(CouponActivity coupons, String code) throws InterruptedException {
        ((TextView) coupons.findViewById(R.id.et_enterCouponCode)).setText(code);
        tap(coupons, R.id.tv_enterCouponCode);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        ShadowDialog.getLatestDialog().dismiss();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void showsProductsTotalsDiscountsAndRelatedProductsThenTheEmptyText() throws Exception {
        BottomMainActivity main = cartWithOranges(2, "69,85 ₺");
        assertTrue(texts(main).containsAll(Arrays.asList("Portakal", "3", "Kupon veya İndirim Kullan", "Sepette 5 TL indirim")));
        waitFor(() -> main.findViewById(R.id.chrv_cartRelated).isShown());
        // With three oranges and nothing applied, the campaign-gains and product-discount rows
        // stay hidden.
        assertEquals(View.GONE, main.findViewById(R.id.ll_campaignGains).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_productDiscount).getVisibility());

        // Dropping to two oranges takes the total from 69,85 to 49,95 ₺ and removes "Sepette 5 TL
        // indirim", so that discount is only offered on the larger cart here.
        tapInRow(main, "Portakal", R.id.btn_decrease);
        waitFor(() -> text(main, R.id.tv_totalPrice).equals("49,95 ₺") && !texts(main).contains("Sepette 5 TL indirim"));
        // Two more decreases take the quantity from 2 to 0, which swaps the cart view for the
        // empty text.
        tapInRow(main, "Portakal", R.id.btn_decrease);
        tapInRow(main, "Portakal", R.id.btn_decrease);
        waitFor(() -> main.findViewById(R.id.tv_cartEmpty).isShown());
        assertFalse(main.findViewById(R.id.cbv_cart).isShown());
    }

    @Test
    public void codesAddCouponsUseAppliesCouponOrDiscountAndTheAccountMenuOnlyShowsThem() throws Exception {
        BottomMainActivity main = cartWithOranges(3, "89,75 ₺");
        CouponActivity coupons = openCoupons(main, "Kupon veya İndirim Kullan", "Sepette 5 TL indirim");
        // An unknown code yields the invalid-code message, while "HOSGELDIN" adds the welcome
        // coupon to the list without a message being checked.
        assertEquals("Geçersiz kupon kodu.", enterCode(coupons, "YOKBOYLE"));
        enterCode(coupons, "HOSGELDIN");
        // active first (the added one before the expired one), then the cart's discounts
        assertEquals(COUPONS, texts(coupons).stream().filter(COUPONS::contains).collect(Collectors.toList()));
        assertTrue(texts(coupons).contains("Kuponun kullanım süresi doldu."));

        // Using the 15 TL welcome coupon takes 89,75 to 74,75 ₺. The cart's coupon row then
        // carries the coupon's title, which is why the next openCoupons call taps "Hoş geldin 15
        // TL".
        tapInRow(coupons, "Hoş geldin 15 TL", R.id.btn_useCoupon);
        waitFor(() -> text(main, R.id.tv_totalPrice).equals("74,75 ₺"));
        assertEquals("Hoş geldin 15 TL", text(main, R.id.tv_cartCoupon));
        // Applying the 5 TL cart discount on top takes 74,75 to 69,75 ₺, so a coupon and a
        // discount stack.
        tapInRow(openCoupons(main, "Hoş geldin 15 TL", "Sepette 5 TL indirim"), "Sepette 5 TL indirim", R.id.btn_useCoupon);
        waitFor(() -> text(main, R.id.tv_totalPrice).equals("69,75 ₺"));
        // The found text's parent is the discount row, whose applied icon must then show.
        View discount = (View) Start.find(main.findViewById(R.id.rv_cartDiscounts), "Sepette 5 TL indirim").getParent();
        waitFor(() -> discount.findViewById(R.id.iv_appliedCampaign).isShown());

        tap(main, R.id.tv_tabAccount);
        // Reached from the account tab, the coupon screen lists coupons without any "Kullan"
        // button.
        assertFalse(texts(openCoupons(main, "Kuponlarım", "10 TL indirim")).contains("Kullan"));
    }

    @Test
    public void refusedReloadsAndCodesKeepTheDiscountsOnceAndARestoredScreenOpens() throws Exception {
        CouponActivity coupons = openCoupons(cartWithOranges(3, "89,75 ₺"), "Kupon veya İndirim Kullan", "Sepette 5 TL indirim");
        // Row count taken while the service still answers, to compare after refused calls.
        int rows = coupons.getAdapter().getItemCount();
        stopService();
        leaveAndReturn(); // the coupons load again, and are refused
        waitFor(() -> !loadingShown());
        // A refused reload must leave the list as it was, neither cleared nor doubled.
        assertEquals(rows, coupons.getAdapter().getItemCount());
        ((TextView) coupons.findViewById(R.id.et_enterCouponCode)).setText("HOSGELDIN");
        tap(coupons, R.id.tv_enterCouponCode);
        waitFor(() -> !loadingShown());
        // A code submitted while the service refuses also keeps the row count unchanged.
        assertEquals(rows, coupons.getAdapter().getItemCount());

        // a new process holds none of the flags that start() left
        for (String flag : new String[] {"isComingFromMyAccount", "isComingFromLoyalty"}) {
            // Both static flags are nulled through reflection, and the companion's discount list
            // is cleared next, before recreating; the recreated screen must still open and show
            // "İndirimlerim".
            java.lang.reflect.Field field = CouponActivity.class.getDeclaredField(flag);
            field.setAccessible(true);
            field.set(null, null);
        }
        CouponActivity.Companion.setApplicableDiscountsList(null);
        assertTrue(texts(recreate(coupons)).contains("İndirimlerim"));
    }
}
