/*
 * Changes the current shop from the account menu and checks that the home tab follows. First, a
 * product sold only in some shops is viewed and found on the home tab. Then the shops row leads
 * through the landing screen to region selection, where a third shop is picked. The main screen is
 * started again with CLEAR_TOP. Afterwards both the stored shop and the current shop id hold the
 * new shop, and the home tab no longer lists the product.
 */
package com.bravevo.ecom.activities.address;

import android.content.Intent;

import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.Lifecycle;

import com.bravevo.ecom.AppTestBase;
import com.bravevo.ecom.Constants;
import com.bravevo.ecom.R;
import com.bravevo.ecom.activities.LandingActivityNew;
import com.bravevo.ecom.activities.bmain.BottomMainActivity;
import com.bravevo.ecom.activities.product.ProductDetailsCardActivity;
import com.bravevo.ecom.activities.userinfo.UserInfoActivity;
import com.bravevo.ecom.db.EasySharedPref;

import jonathanfinerty.once.Once;
import org.junit.Test;

import static org.junit.Assert.*;

public class ShopChangeTest extends AppTestBase {

    @Test
    public void anotherShopFromTheAccountMenuBecomesCurrentAndTheHomeTabFollows() throws Exception {
        // Marks onboarding as seen, so the landing screen started from the account menu does not
        // show it.
        Once.markDone("onBoarding");
        BottomMainActivity main = mainScreen();
        tap(main, R.id.tv_tabSearch);
        ((SearchView) main.findViewById(R.id.searchView)).setQuery("çilek", true);
        waitFor(() -> texts(main).contains("Çilek 500 g"));
        tap(main, "Çilek 500 g");
        ProductDetailsCardActivity product = expectScreen(ProductDetailsCardActivity.class);
        waitFor(() -> texts(product).contains("Benzer Ürünler"));
        product.finish();
        // the home tab reloads on the login made on the screen above it; Çilek is sold in s1 and s2 only
        loginDemo(main);
        tap(main, R.id.tv_tabHome);
        waitFor(() -> texts(main).contains("Çilek 500 g"));

        UserInfoActivity account = fromAccountTab(main, R.id.tv_accountUserInfo, UserInfoActivity.class);
        tap(account, R.id.cl_shops);
        // The shops row restarts the landing screen, which in turn starts region selection.
        expectScreen(LandingActivityNew.class);
        SelectRegionActivity region = expectScreen(SelectRegionActivity.class);
        waitFor(() -> texts(region).contains("Ankara"));
        tap(region, "Ankara");
        tap(region, "Çankaya");
        tap(region, "Çankaya Mağazası");
        Intent home = nextScreen();
        assertEquals(BottomMainActivity.class.getName(), home.getComponent().getClassName());
        // The main screen is restarted with CLEAR_TOP rather than opened anew, so the test reuses
        // the one already on the stack.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        account.finish(); // CLEAR_TOP brings the main screen back
        waitFor(() -> main.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED));

        assertEquals("s3", EasySharedPref.INSTANCE.getShop());
        assertEquals("s3", Constants.INSTANCE.getCURRENT_SHOP_ID());
        tap(main, R.id.tv_tabHome);
        // The product sold only in s1 and s2 must leave the home tab once s3 is current.
        waitFor(() -> !texts(main).contains("Çilek 500 g"));
    }
}
