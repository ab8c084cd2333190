/*
 * Covers the product list reached through categories: sorting, filtering, login prompts for
 * guests, region list order, cart amounts sent from the list, the details screen and favourites.
 * fruit() navigates from the categories tab to the "Meyve" list and waits for its four products.
 * names() reads the adapter's items, so it reports the sorted or filtered order directly. One test
 * registers this instance on the EventBus, so onCart records the cart after each cart message.
 */
package com.bravevo.ecom.activities.product;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.bravevo.ecom.AppTestBase;
import com.bravevo.ecom.GlobalCart;
import com.bravevo.ecom.R;
import com.bravevo.ecom.activities.OnBoardingActivity;
import com.bravevo.ecom.activities.address.SelectRegionActivity;
import com.bravevo.ecom.activities.bmain.BottomMainActivity;
import com.bravevo.ecom.activities.category.CategoryActivity;
import com.bravevo.ecom.activities.common.ImagePreviewActivity;
import com.bravevo.ecom.activities.shoppinglist.FavoriteProductListActivity;
import com.bravevo.ecom.adapters.product.ProductAdapter;
import com.bravevo.ecom.db.model.Product;
import com.bravevo.ecom.host.Start;
import com.bravevo.ecom.utils.eventbus.EBCartMessage;

import java.util.*;

import org.greenrobot.eventbus.*;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static java.util.stream.Collectors.*;
import static org.junit.Assert.*;

public class ProductListsTest extends AppTestBase {
    /**
     * Message of the dialog a guest gets for cart, favourite and list actions.
     */
    private static final String LOGIN = "Bu işlem için giriş yapmalısınız.";
    /**
     * One id-to-quantity snapshot per cart message; JUnit creates a new instance per test, so it
     * starts empty each time.
     */
    private final List<Map<String, Float>> carts = new ArrayList<>();

    /**
     * Receives messages only after register(this); an empty cart adds no snapshot.
     */
    @Subscribe
    public void onCart(EBCartMessage event) {
        List<Product> products = GlobalCart.Companion.getInstance().getCartProducts();
        if (!products.isEmpty()) carts.add(products.stream().collect(toMap(Product::getId, Product::getQuantity)));
    }

    /** The categories tab, Meyve & Sebze, then Meyve: that category's products. */
    private ProductActivity fruit(BottomMainActivity main) throws Exception {
        tap(main, R.id.tv_tabCategory);
        waitFor(() -> texts(main).contains("Meyve & Sebze"));
        tap(main, "Meyve & Sebze");
        CategoryActivity category = expectScreen(CategoryActivity.class);
        waitFor(() -> texts(category).contains("Meyve"));
        tap(category, "Meyve");
        ProductActivity products = expectScreen(ProductActivity.class);
        // Waiting for four items ensures the list has loaded before sorting or tapping.
        waitFor(() -> names(products).size() == 4);
        return products;
    }

    private static List<String> names(Activity products) {
        // Item names in the adapter's current order, whether or not each row is laid out.
        return ((ProductAdapter) ((RecyclerView) products.findViewById(R.id.rv_productList)).getAdapter()).getItems().stream().map(p -> ((Product) p).getName()).collect(toList());
    }

    private static void tapInDialog(String... texts) {
        // Taps each text in turn within the latest dialog, so a choice and "Uygula" land in the
        // same filter dialog.
        for (String text : texts) Start.tap(Start.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
    }

    @Test
    public void categoriesLeadToTheShopsProductsWhichSortByPriceAndTurkishNameFilterAndAskForLogin() throws Exception {
        ProductActivity products = fruit(mainScreen());
        tap(products, "Fiyat ↑");
        assertEquals(List.of("Portakal", "Elma Amasya", "Çilek 500 g", "Muz İthal"), names(products));
        tap(products, "Fiyat ↓");
        assertEquals(List.of("Muz İthal", "Çilek 500 g", "Elma Amasya", "Portakal"), names(products));
        tap(products, "A-Z");
        // A-Z puts "Çilek" before "Elma": Turkish alphabet order, where plain code-point order
        // would put Ç after every ASCII letter and "Çilek" last.
        assertEquals(List.of("Çilek 500 g", "Elma Amasya", "Muz İthal", "Portakal"), names(products));
        tap(products, "Z-A");
        assertEquals(List.of("Portakal", "Muz İthal", "Elma Amasya", "Çilek 500 g"), names(products));
        tap(products, "Filtre");
        // The "Bahçem" filter keeps Portakal and Elma Amasya; "Temizle" then brings back all four.
        tapInDialog("Bahçem", "Uygula");
        assertEquals(List.of("Portakal", "Elma Amasya"), names(products));
        tap(products, "Filtre");
        tapInDialog("Temizle", "Uygula");
        assertEquals(4, names(products).size());

        // As a guest, both the add button and the heart open the login dialog. It is dismissed
        // each time, so the next check reads a new dialog.
        for (int id : new int[] {R.id.btn_addToCart, R.id.ib_productFav}) {
            tapInRow(products, "Portakal", id);
            assertTrue(dialogTexts().contains(LOGIN));
            ShadowDialog.getLatestDialog().dismiss();
        }
        tap(products, "Listem");
        assertTrue(dialogTexts().contains(LOGIN));
        tap(products, "Ana Sayfa");
        // "Ana Sayfa" must start BottomMainActivity.
        assertEquals(BottomMainActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void regionListsSortInTurkishOrder() throws Exception {
        launcher();
        tap(expectScreen(OnBoardingActivity.class), R.id.btn_onboardingSkip);
        SelectRegionActivity region = expectScreen(SelectRegionActivity.class);
        waitFor(() -> texts(region).contains("Ankara"));
        tap(region, "Ankara");
        waitFor(() -> texts(region).contains("Keçiören"));
        // Ankara's districts list Çankaya before Keçiören, which plain code-point order would
        // reverse.
        assertEquals(List.of("Çankaya", "Keçiören"), texts(region.findViewById(R.id.lv_selectRegion)));
    }

    @Test
    public void listAmountsReachTheCartInOrderCollapsedAndFollowIt() throws Exception {
        BottomMainActivity main = mainScreen();
        loginDemo(main);
        ProductActivity products = fruit(main);
        EventBus.getDefault().register(this);
        // Elma (p1), Muz (p2) and Portakal (p3) are added in that order, each at its starting
        // amount.
        for (String name : List.of("Elma Amasya", "Muz İthal", "Portakal")) tapInRow(products, name, R.id.btn_addToCart);
        waitFor(() -> text(products, R.id.badge_cartItems).equals("3"));
        // Three taps on Elma take it 0.5 → 1 → 1.5 → 1, yet only one more cart message follows.
        // That gives four snapshots ending with p1 at 1, as the assertion below spells out.
        for (int id : new int[] {R.id.btn_increase, R.id.btn_increase, R.id.btn_decrease}) tapInRow(products, "Elma Amasya", id);
        waitFor(() -> carts.size() == 4);
        assertTrue(texts(row(products, "Elma Amasya")).contains("1"));
        assertEquals(List.of(Map.of("p1", .5f), Map.of("p1", .5f, "p2", .5f), Map.of("p1", .5f, "p2", .5f, "p3", 1f), Map.of("p1", 1f, "p2", .5f, "p3", 1f)), carts);
        products.finish();
        // After the list closes, the main screen's cart badge counts the three products.
        waitFor(() -> text(main, R.id.badge_cart).equals("3"));
    }

    @Test
    public void detailsShowAmountFavouriteRelatedProductsAndImageAndTheListFollows() throws Exception {
        BottomMainActivity main = mainScreen();
        loginDemo(main);
        ProductActivity products = fruit(main);
        tap(products, "Elma Amasya");
        ProductDetailsCardActivity details = expectScreen(ProductDetailsCardActivity.class);
        waitFor(() -> texts(details).contains("Benzer Ürünler"));
        // Details show the name with its current and older price before any action.
        assertTrue(texts(details).containsAll(List.of("Elma Amasya", "24,90 ₺", "29,90 ₺")));
        ((RecyclerView) details.findViewById(R.id.rv_detailRelated)).getChildAt(0).findViewById(R.id.btn_addToCart).performClick();
        tap(details, R.id.btn_detailIncrease);
        // The first related product plus Elma, added by the increase button, make two cart
        // products. Elma then shows "0,50".
        waitFor(() -> GlobalCart.Companion.getInstance().getCartProductsNumber() == 2);
        assertEquals("0,50", text(details, R.id.tv_detailQuantity));
        tap(details, "Favorilere Ekle");
        // The favourite button toggles its text once the service accepts.
        waitFor(() -> texts(details).contains("Favorilerden Çıkar"));

        tap(details, R.id.iv_detailImage);
        ImagePreviewActivity preview = expectScreen(ImagePreviewActivity.class);
        tap(preview, R.id.fab_close);
        assertTrue(preview.isFinishing());
        details.finish();
        // Back on the list, Elma's row follows the amount set on the details screen.
        waitFor(() -> texts(row(products, "Elma Amasya")).contains("0,50"));
    }

    @Test
    public void heartsChangeTheFavouritesListWhichShowsTheirCartAmounts() throws Exception {
        BottomMainActivity main = mainScreen();
        loginDemo(main);
        ProductActivity products = fruit(main);
        // Portakal is hearted and added, so the favourites list shows it next to the demo user's
        // existing favourites.
        tapInRow(products, "Portakal", R.id.ib_productFav);
        tapInRow(products, "Portakal", R.id.btn_addToCart);
        waitFor(() -> text(products, R.id.badge_cartItems).equals("1"));
        tap(products, "Listem");
        FavoriteProductListActivity favourites = expectScreen(FavoriteProductListActivity.class);
        waitFor(() -> texts(favourites).containsAll(List.of("Günlük Süt 1 L", "Rize Çayı 1 kg", "Portakal")));
        // Favourite rows show the cart amount when the product is in the cart, and the add button
        // when it is not.
        assertTrue(texts(row(favourites, "Portakal")).contains("1"));
        assertTrue(texts(row(favourites, "Günlük Süt 1 L")).contains("Sepete Ekle"));
        tapInRow(favourites, "Günlük Süt 1 L", R.id.ib_productFav);
        // Removing the heart from the favourites screen drops the row.
        waitFor(() -> !texts(favourites).contains("Günlük Süt 1 L"));
    }

    @Test
    public void aRefusedHeartLetsTheScreenGo() throws Exception {
        BottomMainActivity main = mainScreen();
        loginDemo(main);
        ProductActivity products = fruit(main);
        tap(products, "Listem");
        FavoriteProductListActivity favourites = expectScreen(FavoriteProductListActivity.class);
        waitFor(() -> texts(favourites).contains("Günlük Süt 1 L"));
        // From here the service refuses calls. The unfavourite only has to end its loading state,
        // and the product list must resume so a second refused heart also ends loading.
        stopService();
        tapInRow(favourites, "Günlük Süt 1 L", R.id.ib_productFav);
        waitFor(() -> !loadingShown());
        favourites.finish();
        waitFor(() -> products.getLifecycle().getCurrentState() == androidx.lifecycle.Lifecycle.State.RESUMED);
        tapInRow(products, "Portakal", R.id.ib_productFav);
        waitFor(() -> !loadingShown());
    }
}
