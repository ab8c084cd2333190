/*
 * Gives EventBus a prebuilt table of which methods on each subscriber class take which event type,
 * on which thread, and whether they are sticky, so registration can read the table instead of
 * scanning the class. The static block fills one map keyed by subscriber class through putIndex,
 * and getSubscriberInfo is the lookup the bus calls when an object registers. The map is written
 * only while the class initialises and is only read afterwards. Each method-name string has to
 * match a real one-parameter method on that class, because the bus resolves it by name.
 */
package com.bravevo.ecom.utils.eventbus;

import com.bravevo.ecom.activities.CampaignFragment;
import com.bravevo.ecom.activities.MainActivity;
import com.bravevo.ecom.activities.base.BaseActivity;
import com.bravevo.ecom.activities.bmain.BottomMainActivity;
import com.bravevo.ecom.activities.bmain.fragments.CategoryFragment;
import com.bravevo.ecom.activities.bmain.fragments.DiscoveryFragment;
import com.bravevo.ecom.activities.bmain.fragments.MyAccountFragment;
import com.bravevo.ecom.activities.bmain.fragments.SearchFragment;
import com.bravevo.ecom.activities.cart.CartFragment;
import com.bravevo.ecom.activities.cart.CartFragmentVM;
import com.bravevo.ecom.activities.category.CategoryActivity;
import com.bravevo.ecom.activities.category.CategoryTreeActivity;
import com.bravevo.ecom.activities.checkout.fragments.TimeSlotFragment;
import com.bravevo.ecom.activities.order.OrderDetailsActivity;
import com.bravevo.ecom.activities.product.ProductActivity;
import com.bravevo.ecom.activities.product.ProductDetailsCardActivity;
import com.bravevo.ecom.activities.product.ProductDetailsFragment;
import com.bravevo.ecom.activities.promotion.PromotionProductsFragment;
import com.bravevo.ecom.activities.recipe.RecipeDetailsActivity;
import com.bravevo.ecom.activities.shoppinglist.FavoriteProductListActivity;
import com.bravevo.ecom.activities.viewmodel.ProductVM;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class MyEventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact subscriber class; a second putIndex for the same class would replace the
     * first entry.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Each entry passes the subscriber class, the check-superclass flag set to true, and its
        // methods. A method entry holds the method name, the event type, the thread mode and,
        // where given, the priority and the sticky flag.
        putIndex(new SimpleSubscriberInfo(FavoriteProductListActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCartUpdated", EBCartMessage.class, ThreadMode.MAIN),
        }));

        // Priority 0 with sticky true means that the last EBShowServiceError posted with
        // postSticky is delivered as soon as a BaseActivity registers, even if it was posted
        // earlier.
        putIndex(new SimpleSubscriberInfo(BaseActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("showServiceError", EBShowServiceError.class, ThreadMode.MAIN, 0, true),
        }));

        // MAIN delivers on the Android main thread, directly if the event is posted there and
        // otherwise queued to it, so these handlers may touch views.
        putIndex(new SimpleSubscriberInfo(SearchFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFavsUpdated", EBFavChangedMessage.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCartUpdated", EBCartMessage.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSearchQuery", EBSearchQuery.class, ThreadMode.MAIN),
        }));

        // EBCartMessage is the most widely subscribed event here, and a post reaches every
        // registered object whose class lists it, sixteen classes in all, including this fragment,
        // the cart screens and the view models.
        putIndex(new SimpleSubscriberInfo(ProductDetailsFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCartUpdated", EBCartMessage.class, ThreadMode.MAIN),
        }));

        // No thread mode is given, so the library default POSTING applies and
        // onCampaignFragmentVisible runs on whichever thread posted the event.
        putIndex(new SimpleSubscriberInfo(CampaignFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCampaignFragmentVisible", EBMCampaignsIsVisible.class),
        }));

        putIndex(new SimpleSubscriberInfo(TimeSlotFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCarrierChange", EBCarrierChange.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(RecipeDetailsActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCartUpdated", EBCartMessage.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ProductActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCartUpdated", EBCartMessage.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFavsUpdated", EBFavChangedMessage.class, ThreadMode.MAIN),
        }));

        // ProductVM, CartFragmentVM and OrderDetailsActivity name their cart handler
        // onCartUpdatedEvent rather than onCartUpdated; each string must follow that class's own
        // method name.
        putIndex(new SimpleSubscriberInfo(ProductVM.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFavsUpdated", EBFavChangedMessage.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCartUpdatedEvent", EBCartMessage.class, ThreadMode.MAIN),
        }));

        // EBShopChanged reaches CategoryActivity, DiscoveryFragment and CategoryFragment.
        putIndex(new SimpleSubscriberInfo(CategoryActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onShopChanged", EBShopChanged.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCartUpdated", EBCartMessage.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(MyAccountFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onChangeUsername", EBChangeUsername.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(CartFragmentVM.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCartUpdatedEvent", EBCartMessage.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(PromotionProductsFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCartUpdated", EBCartMessage.class, ThreadMode.MAIN),
        }));

        // The five deep-link events are sticky, so one posted with postSticky before this activity
        // registers is still delivered on registration; ordinary events posted while nothing is
        // registered are not.
        putIndex(new SimpleSubscriberInfo(BottomMainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("cartUpdatedEvent", EBCartMessage.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("loginStatusUpdated", EBLoginLogoutUpdate.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNotifDeepLinkCategory", EBNotifDeepLinkCategory.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onNotifDeepLinkProduct", EBNotifDeepLinkProduct.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onNotificationDeepLinkPromotion", EBNotifDeepLinkPromotion.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onNotificationDeepLinkWebLink", EBNotifyDeepLinkWebLink.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onNotificationDeepLinkRating", EBNotifyDeepLinkRating.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onChangeFragment", EBChangeFragment.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCartUpdating", EBCartIsUpdating.class, ThreadMode.MAIN),
        }));

        // MainActivity takes four of the same sticky deep-link events but not
        // EBNotifyDeepLinkWebLink. If both activities are registered, both receive each event.
        putIndex(new SimpleSubscriberInfo(MainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onNotifyDeepLinkCategory", EBNotifDeepLinkCategory.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onNotifyDeepLinkProduct", EBNotifDeepLinkProduct.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onNotificationDeepLinkPromotion", EBNotifDeepLinkPromotion.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onNotificationDeepLinkRating", EBNotifyDeepLinkRating.class, ThreadMode.MAIN, 0, true),
        }));

        // DiscoveryFragment listens for EBLoginLogoutUpdate just as BottomMainActivity does, each
        // under its own method name.
        putIndex(new SimpleSubscriberInfo(DiscoveryFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLoginStateChanged", EBLoginLogoutUpdate.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDiscoverFragmentIsSelected", EBMDiscoverIsVisible.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCartUpdated", EBCartMessage.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFavsUpdated", EBFavChangedMessage.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onShopChanged", EBShopChanged.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ProductDetailsCardActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCartUpdated", EBCartMessage.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(CartFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCartUpdated", EBCartMessage.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(OrderDetailsActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCartUpdatedEvent", EBCartMessage.class, ThreadMode.MAIN),
        }));

        // The sticky category deep link also reaches CategoryTreeActivity, under a third method
        // name, notificationClickedWithCategory.
        putIndex(new SimpleSubscriberInfo(CategoryTreeActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCartUpdated", EBCartMessage.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFavsUpdated", EBFavChangedMessage.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("notificationClickedWithCategory", EBNotifDeepLinkCategory.class, ThreadMode.MAIN, 0, true),
        }));

        putIndex(new SimpleSubscriberInfo(CategoryFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCartUpdated", EBCartMessage.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onShopChanged", EBShopChanged.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Stores one entry under the class that the info itself reports, so the key always agrees with
     * the subscriber it describes.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * The bus calls this once per class when an object registers. A class with no entry, including
     * a subclass of an indexed class, gets null, which tells the bus this index has nothing for
     * it.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
