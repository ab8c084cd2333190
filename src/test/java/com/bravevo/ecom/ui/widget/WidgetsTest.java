/*
 * Robolectric tests for the checkout and payment bottom views, the address row and its popup menu,
 * each placed in a bare AppCompatActivity host. The first test checks the attribute texts, the
 * discounted fee, the next callback, the expanding top panel and the spinner. The second checks
 * the address texts and where the popup opens, and that the popup hands back its id and position.
 * Callbacks append to got, so one list assertion proves both which callbacks fired and in what
 * order.
 */
package com.bravevo.ecom.ui.widget;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.bravevo.ecom.*;
import com.bravevo.ecom.db.model.UserCart;
import com.bravevo.ecom.db.model.core.CAddress;
import com.bravevo.ecom.ui.widget.RelativePopupWindow.*;
import com.github.ybq.android.spinkit.style.MultiplePulseRing;

import java.util.*;

import kotlin.Unit;
import org.junit.Test;
import org.robolectric.Robolectric;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** CheckoutBottomView's totals and zero rows are tested on the cart screen. */
public class WidgetsTest extends AppTestBase {
    /**
     * JUnit builds a new test instance for each test method, so each test gets a fresh host
     * activity and an empty got list.
     */
    private final Activity host = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
    private final List<String> got = new ArrayList<>();

    @Test
    public void bottomViewsTakeAttributesToggleThePanelAndShowTheSpinnerPaymentStrikesTheDiscountedFee() {
        android.util.AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.goToNextText, "Devam").addAttribute(R.attr.producPrice, "10 ₺").build();
        CheckoutBottomView checkout = new CheckoutBottomView(host, attrs);
        PaymentBottomView payment = new PaymentBottomView(host, attrs);
        LinearLayout content = new LinearLayout(host);
        content.addView(checkout);
        content.addView(payment);
        host.setContentView(content);
        // Both views take the same two attributes, so each string must appear exactly twice on
        // screen.
        assertEquals(asList(2, 2), asList(Collections.frequency(texts(host), "Devam"), Collections.frequency(texts(host), "10 ₺")));

        UserCart cart = new UserCart();
        cart.setShippingFee(7.5f);
        cart.setShippingFeeWithoutDiscount(10f);
        payment.setBottomViewInfoWithCart(cart, "Öde");
        TextView fullFee = payment.findViewById(R.id.tv_serviceFeeWithoutDiscount);
        // A fee of 7.5 against an undiscounted 10 shows both amounts, written with a comma and two
        // decimals, and the 10 struck through.
        assertTrue(texts(host).containsAll(asList("Öde", "7,50 ₺", "10,00 ₺")) && (fullFee.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        cart.setShippingFee(10f);
        payment.setBottomViewInfoWithCart(cart, "Öde");
        // With the fee equal to the undiscounted fee there is no discount, so the struck-through
        // fee is hidden.
        assertFalse(fullFee.isShown());

        // ArrayList.add returns true here, so the lambda yields Unit, as the Kotlin callback type
        // expects.
        payment.setMOnNextClickedFunc(() -> got.add("next") ? Unit.INSTANCE : null);
        payment.findViewById(R.id.tv_goToNext).performClick();
        assertEquals(asList("next"), got);
        // Runs the main-looper tasks due within the next two seconds before the panels and
        // spinners are checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        checkout.isHiddenPB(false);
        payment.isHiddenPB(false);
        for (ViewGroup view : asList(checkout, payment)) {
            assertFalse(view.findViewById(R.id.cv_top).isShown());
            view.findViewById(R.id.iv_upArrow).performClick();
            assertTrue(view.findViewById(R.id.cv_top).isShown());
            ProgressBar spinner = view.findViewById(R.id.pb_bottom);
            assertTrue(spinner.isShown() && spinner.getIndeterminateDrawable() instanceof MultiplePulseRing && !view.findViewById(R.id.tv_goToNext).isShown());
        }
    }

    @Test
    public void addressViewShowsTheAddressAndItsMoreButtonAnchorsThePopupMenuThatHandsBackIdAndPosition() {
        CAddress address = new CAddress();
        address.setId("a7");
        address.setAlias("Ev");
        address.setGeoNames(asList(new CAddress.GeoName(), new CAddress.GeoName()));
        address.getGeoNames().get(0).setName("İstanbul");
        address.getGeoNames().get(1).setName("Kadıköy");
        AddressView view = new AddressView(host);
        host.setContentView(view);
        view.setAddress(address);
        view.setOnSelectClicked(shown -> got.add("select " + shown.getId()) ? Unit.INSTANCE : null);
        view.findViewById(R.id.btn_addressSelectAddress).performClick();
        assertEquals(asList("Ev", "İstanbul", "Kadıköy", "Bu Adresi Seç"), texts(host));

        View more = view.findViewById(R.id.ib_addressMoreButton);
        // The id a7 and position 3 given here are what the edit and delete callbacks receive, as
        // the final assertion expects.
        ListItemPopupMenu menu = new ListItemPopupMenu(host, "a7", 3)
                .setOnListItemPopupMenuEditClicked((id, position) -> got.add("edit " + id + " " + position))
                .setOnListItemPopupMenuDeleteClicked((id, position) -> got.add("delete " + id + " " + position));
        view.setOnMoreClicked(shown -> {
            menu.showOnAnchor(more, VerticalPosition.Companion.getABOVE(), HorizontalPosition.Companion.getRIGHT(), false);
            return Unit.INSTANCE;
        });
        // Runs pending layout so the button has a size and a window position before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        int[] moreAt = new int[2];
        more.getLocationInWindow(moreAt);
        for (int button : new int[]{R.id.iv_popupEdit, R.id.iv_popupDelete}) {
            more.performClick();
            WindowManager.LayoutParams at = (WindowManager.LayoutParams) menu.getContentView().getRootView().getLayoutParams();
            // right of the button, its bottom on the button's top
            assertEquals(asList(moreAt[0] + more.getWidth(), moreAt[1] - menu.getContentView().getMeasuredHeight()), asList(at.x, at.y));
            menu.getContentView().findViewById(button).performClick();
            shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes taps again only once the looper has run
            assertFalse(menu.isShowing());
        }
        assertEquals(asList("select a7", "edit a7 3", "delete a7 3"), got);
    }
}
