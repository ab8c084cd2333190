/*
 * Sends each app event, from screens, ads, cart, checkout, favorites, search and login, to several
 * sinks at once: App.fbAnalytics(), App.facebookAnalytics(), the global and ecommerce Google
 * Analytics trackers from App, and Netmera when Constants.NETMERA_ENABLED is set. Cart changes and
 * purchases also go to SegmentifyManager. Public entry points build a Bundle or a HitBuilders hit
 * from the domain models, then hand it to the private helpers logEventFB, logFacebookEvent, logAd
 * and convertProductToAnalyticsProduct, which hold the shared sending code. Checkout and cart
 * events read totals, coupons and discounts from GlobalCart, and region data comes from
 * EasySharedPref, so both must be filled before these calls. The object keeps no mutable state;
 * its only field is the currency code used for every money value.
 */
package com.bravevo.ecom.utils

import android.app.Activity
import android.os.Bundle

import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.ecommerce.ProductAction
import com.google.android.gms.analytics.ecommerce.Promotion
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.bravevo.ecom.App
import com.bravevo.ecom.Constants
import com.bravevo.ecom.GlobalCart
import com.bravevo.ecom.db.EasySharedPref
import com.bravevo.ecom.db.model.Category
import com.bravevo.ecom.db.model.PaymentProviders
import com.bravevo.ecom.db.model.Product
import com.bravevo.ecom.db.model.Timeslot
import com.bravevo.ecom.db.model.User
import com.bravevo.ecom.db.model.UserToWS
import com.bravevo.ecom.db.model.core.CBaseAd
import com.netmera.Netmera
import com.netmera.NetmeraUser
import com.netmera.events.NetmeraEventCategoryView
import com.netmera.events.NetmeraEventLogin
import com.netmera.events.NetmeraEventRegister
import com.netmera.events.NetmeraEventSearch
import com.netmera.events.commerce.NetmeraEventCartAddProduct
import com.netmera.events.commerce.NetmeraEventCartRemoveProduct
import com.netmera.events.commerce.NetmeraEventCartView
import com.netmera.events.commerce.NetmeraEventProductView
import com.netmera.events.commerce.NetmeraEventPurchase
import com.netmera.events.commerce.NetmeraEventWishList
import com.netmera.events.commerce.NetmeraProduct
import com.segmentify.segmentifyandroidsdk.SegmentifyManager
import com.segmentify.segmentifyandroidsdk.model.BasketModel
import com.segmentify.segmentifyandroidsdk.model.CheckoutModel
import com.segmentify.segmentifyandroidsdk.model.ProductModel
import com.segmentify.segmentifyandroidsdk.model.RecommendationModel
import com.segmentify.segmentifyandroidsdk.utils.SegmentifyCallback

import java.math.BigDecimal
import java.util.ArrayList
import java.util.Currency

import timber.log.Timber

object FBAnalytics {

    /**
     * Currency code written into every currency and fb_currency parameter and into the &cu tracker
     * field. logFinishCheckout also resolves it with Currency.getInstance, which throws for a code
     * it does not know.
     */
    private val CURRENCY = "TRY"

    /**
     * Logs login to App.fbAnalytics() only. The Netmera branch also sends the login with the user
     * id, or an empty string when it is null, and pushes the profile through the User overload of
     * setNetmeraUser.
     */
    fun loginEvent(user: User) {
        logEventFB("login")
        if (Constants.NETMERA_ENABLED) {
            Netmera.sendEvent(NetmeraEventLogin(user.id ?: ""))
            setNetmeraUser(user)
        }
    }

    /**
     * Unlike loginEvent, sign_up also goes to the second sink. The Netmera registration uses the
     * same id fallback and profile update as login.
     */
    fun logSignUp(user: User) {
        logEventFB("sign_up")
        logFacebookEvent("sign_up")
        if (Constants.NETMERA_ENABLED) {
            Netmera.sendEvent(NetmeraEventRegister(user.id ?: ""))
            setNetmeraUser(user)
        }
    }

    /**
     * Sends the given code as the only parameter of a status_code_error event, through logEventFB
     * alone.
     */
    @JvmStatic
    fun logServiceErrorEvent(code: String) {
        val bundle = Bundle()
        bundle.putString("code", code)
        logEventFB("status_code_error", bundle)
    }

    /**
     * Sends the same user/register event hit, with an empty label, to both trackers. The screen
     * name is set on each tracker before its send because setScreenName stays on the tracker and
     * applies to the hits sent after it.
     */
    @JvmStatic
    fun logNewUserRegistered(user: UserToWS) {
        val trackGlobal = App.instance.getDefaultTracker(
            App.TrackerName.GLOBAL_TRACKER
        )
        trackGlobal.setScreenName("user_registered")
        trackGlobal.send(
            HitBuilders.EventBuilder()
                .setCategory("user")
                .setAction("register")
                .setLabel("")
                .build()
        )

        val trackEcom = App.instance.getDefaultTracker(
            App.TrackerName.ECOMMERCE_TRACKER
        )
        trackEcom.setScreenName("user_registered")
        trackEcom.send(
            HitBuilders.EventBuilder()
                .setCategory("user")
                .setAction("register")
                .setLabel("")
                .build()
        )
    }

    /**
     * A failure in setCurrentScreen is caught and only logged through Timber, so it does not reach
     * the calling activity.
     */
    @JvmStatic
    fun logScreen(activity: Activity, screenName: String) {
        try {
            App.fbAnalytics().setCurrentScreen(activity, screenName, null)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * Category AD
     */

    @JvmStatic
    fun logAdSponsorViewMain(ad: CBaseAd) {
        // The main-screen sponsor slot uses the fixed creative name start_shopping_icon. logAd
        // appends the ad version, so version 3 gives promo_creative start_shopping_icon_3.
        logAdSponsorView(ad, "start_shopping_icon")
    }

    /**
     * Click counterpart of logAdSponsorViewMain, with the same creative name, so a view and a
     * click on one ad share promo_creative.
     */
    @JvmStatic
    fun logAdSponsorClickMain(ad: CBaseAd) {
        logAdSponsorClick(ad, "start_shopping_icon")
    }

    /**
     * Sponsor placements use promo_sponsor_ event names, kept apart from the A_promo_ names of the
     * other banners. The _view suffix makes logAd send the view promotion action.
     */
    @JvmStatic
    fun logAdSponsorView(ad: CBaseAd, creativeName: String) {
        logAd("promo_sponsor_view", ad, creativeName)
    }

    /**
     * promo_sponsor_click does not end in _view, so logAd's suffix check gives the click action.
     */
    @JvmStatic
    fun logAdSponsorClick(ad: CBaseAd, creativeName: String) {
        logAd("promo_sponsor_click", ad, creativeName)
    }

    /**
     * Category page top banner. Like every ad wrapper it only fixes the creative name and leaves
     * the event name to the generic view or click method.
     */
    @JvmStatic
    fun logAdViewCategory(ad: CBaseAd) {
        logAdView(ad, "cat_top_masthead")
    }

    /**
     * Click pair of logAdViewCategory, using the same cat_top_masthead creative name.
     */
    @JvmStatic
    fun logAdClickCategory(ad: CBaseAd) {
        logAdClick(ad, "cat_top_masthead")
    }

    /**
     * Generic banner view. Any creative name passed here is reported under the A_promo_view event
     * and screen name.
     */
    @JvmStatic
    fun logAdView(ad: CBaseAd, creativeName: String) {
        logAd("A_promo_view", ad, creativeName)
    }

    /**
     * Generic banner click. Its event name lacks the _view suffix, so the trackers receive the
     * click promotion action.
     */
    @JvmStatic
    fun logAdClick(ad: CBaseAd, creativeName: String) {
        logAd("A_promo_click", ad, creativeName)
    }

    /**
     * Category List
     */

    @JvmStatic
    fun logAdProductView(ad: CBaseAd) {
        // Product listing mid banner. It calls logAd directly with A_promo_view, which gives the
        // same result as logAdView.
        logAd("A_promo_view", ad, "listcat_mid_banner")
    }

    @JvmStatic
    fun logAdProductClick(ad: CBaseAd) {
        logAd("A_promo_click", ad, "listcat_mid_banner")
    }

    /**
     * CART
     */

    @JvmStatic
    fun logAdCartView(ad: CBaseAd) {
        // Cart screen has two banner slots, cart_mid_banner and cart_end_banner, so the two can be
        // told apart in reports.
        logAd("A_promo_view", ad, "cart_mid_banner")
    }

    @JvmStatic
    fun logAdCartClick(ad: CBaseAd) {
        logAd("A_promo_click", ad, "cart_mid_banner")
    }

    /**
     * End-of-cart slot, separate from the mid banner above.
     */
    @JvmStatic
    fun logAdCartEndView(ad: CBaseAd) {
        logAd("A_promo_view", ad, "cart_end_banner")
    }

    @JvmStatic
    fun logAdCartEndClick(ad: CBaseAd) {
        logAd("A_promo_click", ad, "cart_end_banner")
    }

    /**
     * CHECKOUT
     */

    @JvmStatic
    fun logAdCheckoutView(ad: CBaseAd) {
        // Checkout banner. Its click pair below uses the same creative name.
        logAd("A_promo_view", ad, "checkout_banner")
    }

    @JvmStatic
    fun logAdCheckoutClick(ad: CBaseAd) {
        logAd("A_promo_click", ad, "checkout_banner")
    }

    /**
     * LOG ADS BASE
     */
    @JvmStatic
    private fun logAd(eventName: String, ad: CBaseAd, creativeName: String, extraParams: Bundle = Bundle()) {
        // Builds the shared promo fields. For ad id 42, brand B, title T, version 2 and creative
        // cat_top_masthead, the values are prom_42, B_T and cat_top_masthead_2. A null field
        // appears as the text null through string concatenation. extraParams is merged last, so
        // its keys overwrite these three.
        val params = Bundle()
        params.putString("promo_id", "prom_" + ad.id)
        params.putString("promo_name", ad.brand + "_" + ad.title)
        params.putString("promo_creative", creativeName + "_" + ad.version)
        params.putAll(extraParams)
        logEventFB(eventName, params)

        // The second sink gets its own Bundle with the same keys and merged extras, rather than
        // the one already handed to logEventFB.
        val fbParams = Bundle()
        fbParams.putString("promo_id", "prom_" + ad.id)
        fbParams.putString("promo_name", ad.brand + "_" + ad.title)
        fbParams.putString("promo_creative", creativeName + "_" + ad.version)
        fbParams.putAll(extraParams)
        logFacebookEvent(eventName, fbParams)

        // Views ("A_promo_view", "promo_sponsor_view") give the "view" action. Every other event
        // name passed to logAd is sent as "click".
        val action = if (eventName.endsWith("_view")) "view" else "click"

        // The promotion repeats the same id, name and creative strings, so the tracker hits line
        // up with the event parameters.
        val promotion = Promotion()
            .setId("prom_" + ad.id)
            .setName(ad.brand + "_" + ad.title)
            .setCreative(creativeName + "_" + ad.version)

        // One builder feeds both trackers, and build() is called separately for each send.
        val builder = HitBuilders.ScreenViewBuilder().addPromotion(promotion)
            .setPromotionAction(action)

        val globalTracker = App.instance.getDefaultTracker(
            App.TrackerName.GLOBAL_TRACKER
        )
        // The event name doubles as the screen name. Because setScreenName stays set on the
        // tracker, later hits from this tracker carry it until another call changes it.
        globalTracker.setScreenName(eventName)
        globalTracker.send(builder.build())
        val ecomTracker = App.instance.getDefaultTracker(
            App.TrackerName.ECOMMERCE_TRACKER
        )
        ecomTracker.setScreenName(eventName)
        ecomTracker.send(builder.build())
    }

    /**
     * Prefixes the screen name with onload_, so cart becomes onload_cart. The same params object
     * goes to both sinks. A null params is replaced by an empty Bundle only on the logEventFB
     * side.
     */
    @JvmStatic
    @JvmOverloads
    fun logLoadEvent(screenName: String, params: Bundle? = Bundle()) {
        logEventFB("onload_" + screenName, params)
        logFacebookEvent("onload_" + screenName, params)
    }

    /**
     * Same pattern as logLoadEvent with the click_ prefix, so login_button becomes
     * click_login_button.
     */
    @JvmStatic
    @JvmOverloads
    fun logClickEvent(clickName: String, params: Bundle? = Bundle()) {
        logEventFB("click_" + clickName, params)
        logFacebookEvent("click_" + clickName, params)
    }

    /**
     * All sends sit inside one try, so an exception from any sink stops every send after it and is
     * only logged through Timber.
     */
    @JvmStatic
    fun logBeginCheckout(globalCart: GlobalCart) {
        try {
            val couponId = globalCart.userCart?.cart?.idUserCoupon
            var type = ""
            var label = ""
            var id = ""

            // A coupon wins over discounts. With a non-blank idUserCoupon the type is coupon and
            // that id is used; otherwise the first selected discount fills type, label and id.
            // With neither, all three stay empty strings and are still sent.
            if (couponId.isNullOrBlank()) {
                val discounts = globalCart.userCart?.selectedDiscounts

                if (discounts?.isNotEmpty() == true) {
                    type = "discount"
                    label = discounts.firstOrNull()?.label ?: ""
                    id = discounts.firstOrNull()?.discountId ?: ""
                }
            } else {
                type = "coupon"
                label = globalCart.userCart?.appliedCoupon?.name ?: ""
                id = couponId
            }

            val cartId = globalCart.userCart?.cart?.id
            val params = Bundle()
            // value is the GlobalCart total. A null cart id is stored as a null transaction_id
            // rather than skipped.
            params.putDouble("value", globalCart.cartTotal.toDouble())
            params.putString("currency", CURRENCY)
            params.putString("transaction_id", cartId)
            params.putString("discount_id", id)
            params.putString("discount_type", type)
            params.putString("discount_label", label)
            logEventFB("begin_checkout", params)

            // The second sink uses fb_ keys. The cart total goes as logFacebookEvent's valueToSum
            // argument rather than as a bundle key.
            val fbParams = Bundle()
            fbParams.putString("fb_content_id", cartId)
            fbParams.putInt("fb_num_items", globalCart.cartProductsNumber)
            fbParams.putString("fb_currency", CURRENCY)
            fbParams.putInt("fb_payment_info_available", 0) // 0 is false 1 is true
            fbParams.putString("discount_id", id)
            fbParams.putString("discount_type", type)
            fbParams.putString("discount_label", label)
            logFacebookEvent("fb_mobile_initiated_checkout", fbParams, globalCart.cartTotal.toDouble())

            // Every cart product is attached to one checkout-step-1 hit, which is sent to both
            // trackers under the A_checkout screen name.
            val action = ProductAction("checkout")
                .setCheckoutStep(1)

            val builder = HitBuilders.ScreenViewBuilder()
                .setProductAction(action)

            // A null cartProducts list sends the hit with no products.
            globalCart.cartProducts?.forEach {
                builder.addProduct(convertProductToAnalyticsProduct(it))
            }

            val globalTracker = App.instance.getDefaultTracker(
                App.TrackerName.GLOBAL_TRACKER
            )
            globalTracker.setScreenName("A_checkout")
            globalTracker.send(builder.build())
            val ecomTracker = App.instance.getDefaultTracker(
                App.TrackerName.ECOMMERCE_TRACKER
            )
            ecomTracker.setScreenName("A_checkout")
            ecomTracker.send(builder.build())

            // usedCampaign reads GlobalCart.instance, not the globalCart argument.
            if (Constants.NETMERA_ENABLED) {
                usedCampaign()
            }

        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    @JvmStatic
    fun logFinishCheckout(globalCart: GlobalCart) {
        try {
            val cartId = globalCart.userCart?.cart?.id

            // Each discount total falls back to 0.0 when userCart or the field is null, so every
            // discount key is present in the event.
            val params = Bundle()
            params.putDouble("value", globalCart.cartTotal.toDouble())
            params.putString("currency", CURRENCY)
            params.putDouble("shipping", globalCart.serviceFee)
            params.putString("transaction_id", cartId)
            // The coupon name may be null, and the key is then stored with a null value.
            params.putString("coupon", globalCart.userCart?.appliedCoupon?.name)
            params.putDouble("total_discount", globalCart.userCart?.totalFinalDiscount?.toDouble() ?: 0.0)
            params.putDouble("campaign_discount", globalCart.userCart?.campaignDiscountTotal?.toDouble() ?: 0.0)
            params.putDouble("product_discount", globalCart.userCart?.productTotalDiscount?.toDouble() ?: 0.0)
            params.putDouble("cartTotal_discount", globalCart.userCart?.cartTotalEndDiscount?.toDouble() ?: 0.0)
            params.putDouble("shipping_discount", globalCart.userCart?.shippingTotalDiscount?.toDouble()?: 0.0)
            params.putDouble("coupon_discount", globalCart.userCart?.couponDiscountTotal?.toDouble() ?: 0.0)

            logEventFB("ecommerce_purchase", params)

            val fbAppEvents = App.facebookAnalytics()
            // Building the BigDecimal from the total's string keeps the digits as printed. A total
            // printed as 12.3 becomes exactly 12.3, not the binary expansion a double would give.
            val purchaseAmount = BigDecimal(globalCart.cartTotal.toString())

            val currency = Currency.getInstance(CURRENCY)
            val fbParams = Bundle()
            fbParams.putString("fb_content_id", cartId)
            fbParams.putInt("fb_num_items", globalCart.cartProductsNumber)
            fbParams.putInt("fb_payment_info_available", 0) // 0 is false 1 is true
            fbParams.putString("fb_currency", CURRENCY)
            fbParams.putDouble("total_discount", globalCart.userCart?.totalFinalDiscount?.toDouble() ?: 0.0)
            fbParams.putDouble("campaign_discount", globalCart.userCart?.campaignDiscountTotal?.toDouble() ?: 0.0)
            fbParams.putDouble("product_discount", globalCart.userCart?.productTotalDiscount?.toDouble() ?: 0.0)
            fbParams.putDouble("cartTotal_discount", globalCart.userCart?.cartTotalEndDiscount?.toDouble() ?: 0.0)
            fbParams.putDouble("shipping_discount", globalCart.userCart?.shippingTotalDiscount?.toDouble()?: 0.0)
            fbParams.putDouble("coupon_discount", globalCart.userCart?.couponDiscountTotal?.toDouble() ?: 0.0)

            // logPurchase takes the amount and currency as arguments. fbParams carries the count,
            // the fb_currency copy and the discount breakdown.
            fbAppEvents.logPurchase(purchaseAmount, currency, fbParams)


            // segmentify
            val products: ArrayList<ProductModel> = ArrayList()

            // Segmentify gets one ProductModel per entry in userCart.products, with the price
            // passed through MathUtils.roundTo2Digits and a null price as 0. The tracker hit below
            // uses globalCart.cartProducts instead.
            globalCart.userCart?.products?.forEach { product ->
                val productModel = ProductModel()
                productModel.productId = product.id
                productModel.price = MathUtils.roundTo2Digits(product.price?: 0f).toDouble()
                productModel.quantity = product.quantity.toInt()
                products.add(productModel)
            }

            val checkoutModel = CheckoutModel()
            checkoutModel.productList = products
            checkoutModel.totalPrice = globalCart.cartTotal.toDouble()

            // The callback receives the recommendations returned for the purchase and does nothing
            // with them.
            SegmentifyManager.sendPurchase(checkoutModel, object : SegmentifyCallback<ArrayList<RecommendationModel>> {
                override fun onDataLoaded(recommendationModelList: ArrayList<RecommendationModel>) {
                    // Do any action you want after Checkout Event
                }
            })


            // The purchase action carries the cart id as transaction id and the service fee as
            // shipping. Each cart product is added to the same hit below.
            val action = ProductAction("purchase")
                .setTransactionId(cartId)
                .setTransactionShipping(globalCart.serviceFee)

            val builder = HitBuilders.ScreenViewBuilder()
                .setProductAction(action)

            globalCart.cartProducts?.forEach {
                builder.addProduct(convertProductToAnalyticsProduct(it))
            }

            val globalTracker = App.instance.getDefaultTracker(
                App.TrackerName.GLOBAL_TRACKER
            )
            globalTracker.setScreenName("A_transaction")
            // &cu is the tracker's currency field. It is set before the send so the purchase hit
            // is tied to CURRENCY, and it stays on the tracker for later hits.
            globalTracker.set("&cu", CURRENCY)
            globalTracker.send(builder.build())

            val ecomTracker = App.instance.getDefaultTracker(
                App.TrackerName.ECOMMERCE_TRACKER
            )
            ecomTracker.setScreenName("A_transaction")
            ecomTracker.set("&cu", CURRENCY)
            ecomTracker.send(builder.build())

            if (Constants.NETMERA_ENABLED) {
                // The Netmera purchase takes subtotal, total and coupon label from
                // GlobalCart.instance rather than the globalCart argument.
                val netmeraPurchaseEvent = NetmeraEventPurchase(
                    GlobalCart.instance.cartSubtotal, // Sepet parasal değeri
                    GlobalCart.instance.cartTotal.toDouble(), // Ödenen toplam para
                    emptyList<NetmeraProduct>() // Ödenen ürünler
                )
                netmeraPurchaseEvent.setCoupon(GlobalCart.instance.userCart?.appliedCoupon?.label) // Uygulanan kuponun etiketi (label)
                Netmera.sendEvent(netmeraPurchaseEvent)
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * STEPS
     * 1. Address
     * 2. Cargo
     * 3. Payment
     */

    @JvmStatic
    @JvmOverloads
    fun logCheckoutStep(stepName: String, option: String, extraBundle: Bundle? = null) {
        // checkout_option and checkout_step are written first and extraBundle is merged after, so
        // an extra key with either name replaces them.
        try {
            val params = Bundle()
            params.putString("checkout_option", option)
            params.putString("checkout_step", stepName)
            if (extraBundle != null) {
                params.putAll(extraBundle)
            }
            logEventFB("checkout_progress", params)

            // The second sink gets a separately built Bundle with the same keys and extras.
            val fbParams = Bundle()
            fbParams.putString("checkout_option", option)
            fbParams.putString("checkout_step", stepName)
            if (extraBundle != null) {
                fbParams.putAll(extraBundle)
            }
            logFacebookEvent("checkout_progress", fbParams)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * Address selection is step 1. The option text comes from the caller unchanged.
     */
    @JvmStatic
    fun logCheckoutStepAddress(option: String) {
        logCheckoutStep("1", option)
    }

    @JvmStatic
    fun logCheckoutStepDelivery(carrier: String?, timeSlot: Timeslot?) {
        // String concatenation turns missing values into the text null: a null timeslot gives
        // "null - null", and start 9 with end 12 gives "9 - 12".
        val option = "" + timeSlot?.timeStart + " - " + timeSlot?.timeEnd
        val bundle = Bundle()
        // carrier may be null. It rides in the extra bundle, so both checkout_progress events
        // carry it.
        bundle.putString("carrier", carrier)
        logCheckoutStep("2", option, bundle)
    }

    @JvmStatic
    fun logCheckoutStepPayment(paymentProviders: PaymentProviders?) {
        // toString on a null name gives the string null, so a missing provider is logged as step 3
        // with option null.
        logCheckoutStep("3", paymentProviders?.name.toString())
    }

    @JvmStatic
    fun logCategoryLoadEvent(category: Category?) {
        val customParams = Bundle()
        // A null category sends cat_list with no cat_name. Every root category is reported as main
        // instead of its own name.
        if (category != null) {
            if (category.isRoot == true) {
                customParams.putString("cat_name", "main") // main categori
            } else {
                customParams.putString("cat_name", category.name)
            }
        }

        // logLoadEvent turns this into the onload_cat_list event on both sinks.
        logLoadEvent("cat_list", customParams)

        if (Constants.NETMERA_ENABLED) {
            // With a null category, Netmera still receives a category view with an empty id and
            // name.
            val netmeraCatView = NetmeraEventCategoryView(category?.id ?: "", category?.name ?: "")
            Netmera.sendEvent(netmeraCatView)
        }
    }

    /**
     * Central send for App.fbAnalytics(). A null bundle becomes an empty one, and any exception is
     * caught and logged through Timber.
     */
    private fun logEventFB(eventName: String, bundle: Bundle? = Bundle()) {
        try {
            App.fbAnalytics().logEvent(eventName, bundle ?: Bundle())
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * With valueToSum null, the logEvent overload without an amount is used. Otherwise the amount
     * is passed as value to sum: logBeginCheckout passes the cart total and logProductView passes
     * 0.0. Exceptions are logged.
     */
    private fun logFacebookEvent(eventName: String, bundle: Bundle? = Bundle(), valueToSum: Double? = null) {
        try {
            if (valueToSum == null) {
                App.facebookAnalytics().logEvent(eventName, bundle)
            } else {
                App.facebookAnalytics().logEvent(eventName, valueToSum, bundle)
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    @JvmStatic
    fun logViewList(products: List<Product>?, currentCategory: Category?) {
        // A null list sends nothing, while an empty list still sends view_item_list.
        if (products == null) {
            return
        }
        val gson = Gson()
        val params = Bundle()
        // The category name and the JSON of the whole product list are added only when a category
        // is known. Without one, both events go out with an empty bundle.
        if (currentCategory != null) {
            params.putString("item_category", currentCategory.name)
            // The whole list is serialized by Gson into one item_list string, so its length grows
            // with the number of products.
            val json = gson.toJson(products, MutableList::class.java)
            params.putString("item_list", json)
        }
        logEventFB("view_item_list", params)
        logFacebookEvent("view_item_list", params)
    }

    @JvmStatic
    fun logProductView(product: Product?, currentCategory: Category?) {
        if (product == null) {
            return
        }
        // The current category name fills both item_category and item_list.
        val params = Bundle()
        if (currentCategory != null) {
            params.putString("item_category", currentCategory.name)
            params.putString("item_list", currentCategory.name)
        }
        params.putString("item_id", product.id)
        params.putString("currency", CURRENCY)
        params.putString("item_name", product.name)
        params.putDouble("value", product.currentAmount)
        params.putDouble("price", product.price?.toDouble()?: 0.0)

        logEventFB("view_item", params)

        val fbParams = Bundle()
        // fb_content_type uses the current category name first, then the product's own category,
        // then an empty string.
        fbParams.putString("fb_content_type", currentCategory?.name ?: product.category ?: "")
        fbParams.putString("fb_content", product.name ?: "")
        fbParams.putString("fb_content_id", product.id ?: "")
        fbParams.putString("fb_currency", CURRENCY)
        // Passing 0.0 selects the value-to-sum overload with a zero amount.
        logFacebookEvent("fb_mobile_content_view", fbParams, 0.0)

        val eventProduct = convertProductToAnalyticsProduct(product)
        // The tracker's detail action uses the product's own category as list name, while the
        // event params above use currentCategory.
        val action = ProductAction("detail")
            .setProductActionList(product.category)
        val builder = HitBuilders.ScreenViewBuilder()
            .addProduct(eventProduct)
            .setProductAction(action)

        val globalTracker = App.instance.getDefaultTracker(
            App.TrackerName.GLOBAL_TRACKER
        )
        globalTracker.setScreenName("A_product_view")
        globalTracker.send(builder.build())

        val ecomTracker = App.instance.getDefaultTracker(
            App.TrackerName.ECOMMERCE_TRACKER
        )
        ecomTracker.setScreenName("A_product_view")
        ecomTracker.send(builder.build())
    }

    @JvmStatic
    fun logProductImpression(product: Product) {
        // Sends only a tracker impression, listed under the product's category, to both trackers
        // under A_list_view. No event goes to the other sinks.
        val eventProduct = convertProductToAnalyticsProduct(product)
        val builder = HitBuilders.ScreenViewBuilder()
            .addImpression(eventProduct, product.category)

        val globalTracker = App.instance.getDefaultTracker(
            App.TrackerName.GLOBAL_TRACKER
        )
        globalTracker.setScreenName("A_list_view")
        globalTracker.send(builder.build())

        val ecomTracker = App.instance.getDefaultTracker(
            App.TrackerName.ECOMMERCE_TRACKER
        )
        ecomTracker.setScreenName("A_list_view")
        ecomTracker.send(builder.build())
    }

    /**
     * Maps the app Product to a Google Analytics ecommerce Product. A null price becomes 0.0, the
     * brand is its name or null, and quantity is converted with toInt().
     */
    private fun convertProductToAnalyticsProduct(product: Product): com.google.android.gms.analytics.ecommerce.Product {
        val eventProduct = com.google.android.gms.analytics.ecommerce.Product()
        eventProduct.setId(product.id)
        eventProduct.setName(product.name)
        eventProduct.setCategory(product.category)
        eventProduct.setBrand(product.brand?.name)
        eventProduct.setPrice(product.price?.toDouble() ?: 0.0)
        eventProduct.setQuantity(product.quantity.toInt())
        return eventProduct
    }

    /**
     * Unlike logLoadEvent, the screen is not in the event name. Every call logs on_load with the
     * name under content, using the same bundle for both sinks.
     */
    @JvmStatic
    fun logOnLoad(eventName: String) {
        try {
            val bundle = Bundle()
            bundle.putString("content", eventName)
            App.fbAnalytics().logEvent("on_load", bundle)
            App.facebookAnalytics().logEvent("on_load", bundle)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    @JvmStatic
    fun logAddToCart(product: Product, addedAmount: Float, categoryName: String?) {
        // Add passes the amount as given; the removal path below negates it.
        logAddRemoveOnCart(product, addedAmount, categoryName, true)
    }

    @JvmStatic
    fun logRemoveFromCart(product: Product, removedAmount: Float, categoryName: String?) {
        // The amount is negated, so removing 2 reaches logAddRemoveOnCart as -2 and every quantity
        // derived from it comes out negative.
        logAddRemoveOnCart(product, -removedAmount, categoryName, false)
    }

    private fun logAddRemoveOnCart(product: Product, addedAmount: Float, categoryName: String?, isAddToCart: Boolean) {
        try {
            val bundle = Bundle()
            bundle.putString("item_name", product.name)
            bundle.putDouble("price", product.price?.toDouble() ?: 0.0)
            bundle.putString("item_id", product.id)
            bundle.putString("currency", CURRENCY)
            bundle.putDouble("value", product.currentAmount)
            // quantity is step size times the change: stepAmount 0.5 and addedAmount 3 give 1.5. A
            // null stepAmount gives 0, and removals give a negative value.
            val quantity = (product.stepAmount ?: 0f) * addedAmount
            bundle.putDouble("quantity", quantity.toDouble())

            if (categoryName != null) {
                bundle.putString("item_category", categoryName)
                bundle.putString("item_list", categoryName)
            }
            logEventFB(if (isAddToCart) "add_to_cart" else "remove_from_cart", bundle)

            val fbParams = Bundle()
            fbParams.putString("fb_content", product.name ?: "")
            fbParams.putString("fb_content_id", product.id ?: "")
            fbParams.putString("fb_content_type", product.category ?: "")
            // fb_num_items truncates that quantity, so 1.5 becomes 1 and -1.5 becomes -1.
            fbParams.putInt("fb_num_items", quantity.toInt())
            fbParams.putString("fb_currency", CURRENCY)
            fbParams.putDouble("value", product.price?.toDouble() ?: 0.0)
            // Adds and removes both use the fb_mobile_add_to_cart event name, with the unit price
            // as value to sum.
            logFacebookEvent("fb_mobile_add_to_cart", fbParams, product.price?.toDouble() ?: 0.0)

            // segmentify
            val basketModel = BasketModel()
            // The Segmentify step is add or remove, following isAddToCart.
            if (isAddToCart) {
                basketModel.step = "add"
            } else {
                basketModel.step = "remove"
            }
            basketModel.productId = product.id
            // Segmentify's quantity is the product's own quantity field, not the change amount
            // used in the events above.
            basketModel.quantity = product.quantity.toInt()
            basketModel.price = MathUtils.roundTo2Digits(product.price ?: 0f).toDouble()

            SegmentifyManager.sendAddOrRemoveBasket(basketModel)


            // The screen name and the tracker action both follow isAddToCart, so a removal is
            // reported as A_remove_from_cart with the remove action.
            val screenName = if (isAddToCart) "A_add_to_cart" else "A_remove_from_cart"
            val gaAction = if (isAddToCart) "add" else "remove"

            val eventProduct = convertProductToAnalyticsProduct(product)
            val action = ProductAction(gaAction)
            val builder = HitBuilders.ScreenViewBuilder()
                .addProduct(eventProduct)
                .setProductAction(action)

            val globalTracker = App.instance.getDefaultTracker(
                App.TrackerName.GLOBAL_TRACKER
            )
            globalTracker.setScreenName(screenName)
            globalTracker.set("&cu", CURRENCY)
            globalTracker.send(builder.build())

            val ecomTracker = App.instance.getDefaultTracker(
                App.TrackerName.ECOMMERCE_TRACKER
            )
            ecomTracker.setScreenName(screenName)
            ecomTracker.set("&cu", CURRENCY)
            ecomTracker.send(builder.build())

            if (Constants.NETMERA_ENABLED) {
                // addedAmount.toInt() truncates, and for removals it is the negated amount, so
                // removing 2 sends -2. Only the add event carries the cart value without discount.
                val netProduct = convertToNetmeraProduct(product)
                if (isAddToCart) {
                    Netmera.sendEvent(NetmeraEventCartAddProduct(
                            netProduct, // Sepete eklenen/çıkarılan ürün
                            addedAmount.toInt(), // Sepete eklenen/çıkarılan miktar
                            GlobalCart.instance.cartProductTotalWithoutDiscount // Sepetin o anki parasal değeri
                    ))
                } else {
                    Netmera.sendEvent(NetmeraEventCartRemoveProduct(
                            netProduct, // Sepete eklenen/çıkarılan ürün
                            addedAmount.toInt() // Sepete eklenen/çıkarılan miktar
                    ))
                }
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    @JvmStatic
    fun logAddToFavorite(product: Product) {
        // Add path of logAddRemoveOnFavorite. Only this path reaches Netmera's wish list event.
        logAddRemoveOnFavorite(product, true)
    }

    @JvmStatic
    fun logRemoveFromFavorite(product: Product) {
        // Remove path. It reaches only the first two sinks.
        logAddRemoveOnFavorite(product, false)
    }

    @JvmStatic
    fun logAddRemoveOnFavorite(product: Product, isAdded: Boolean) {
        try {
            val fbAnalytics = App.fbAnalytics()
            val bundle = Bundle()
            bundle.putString("product_name", product.name)
            bundle.putString("product_id", product.id)
            // The same bundle, with product_name and product_id, goes to both sinks under
            // add_to_favorite or remove_from_favorite.
            fbAnalytics.logEvent(if (isAdded) "add_to_favorite" else "remove_from_favorite", bundle)

            App.facebookAnalytics().logEvent(if (isAdded) "add_to_favorite" else "remove_from_favorite", bundle)

            // Only additions reach Netmera, as a wish list event.
            if (isAdded) {
                if (Constants.NETMERA_ENABLED) {
                    val netProduct = convertToNetmeraProduct(product)
                    Netmera.sendEvent(NetmeraEventWishList(netProduct)) // İstek listesine yeni bir ürün eklendi.
                }
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * Both sinks receive only the query. The result count is used only by the Netmera search
     * event.
     */
    fun logSearchEvent(searchTerm: String, count: Int) {
        val params = Bundle()
        params.putString("query", searchTerm)
        logEventFB("search", params)

        val fbParams = Bundle()
        fbParams.putString("query", searchTerm)
        logFacebookEvent("search", fbParams)

        if (Constants.NETMERA_ENABLED) {
            val netmeraSearch = NetmeraEventSearch(searchTerm, count)
            Netmera.sendEvent(netmeraSearch)
        }
    }

    /**
     * All clicks share one event name, click_event, with the click name under button. value and
     * screenName are added only when they are non-null.
     */
    @JvmStatic
    @JvmOverloads
    fun logClick(clickName: String, value: String? = null, screenName: String? = null) {
        try {
            val fbAnalytics = App.fbAnalytics()
            val bundle = Bundle()
            bundle.putString("button", clickName)
            if (value != null) {
                bundle.putString("value", value)
            }
            if (screenName != null) {
                bundle.putString("screenName", screenName)
            }
            fbAnalytics.logEvent("click_event", bundle)
            App.facebookAnalytics().logEvent("click_event", bundle)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * Sends only a tracker click hit, with the product's category as list name, to both trackers
     * under A_product_click.
     */
    @JvmStatic
    fun logProductClickSelection(product: Product) {
        val eventProduct = convertProductToAnalyticsProduct(product)
        val action = ProductAction("click")
            .setProductActionList(product.category)
        val builder = HitBuilders.ScreenViewBuilder()
            .addProduct(eventProduct)
            .setProductAction(action)

        val globalTracker = App.instance.getDefaultTracker(
            App.TrackerName.GLOBAL_TRACKER
        )
        globalTracker.setScreenName("A_product_click")
        globalTracker.send(builder.build())

        val ecomTracker = App.instance.getDefaultTracker(
            App.TrackerName.ECOMMERCE_TRACKER
        )
        ecomTracker.setScreenName("A_product_click")
        ecomTracker.send(builder.build())
    }

    @JvmStatic
    fun logViewProduct(product: Product) {
        try {
            val fbAnalytics = App.fbAnalytics()
            val bundle = Bundle()
            bundle.putString("product_name", product.name)
            // The !! on price and id throws on null. The catch below then logs it, and nothing is
            // sent because this happens before the first sink call.
            bundle.putString("product_price", "" + MathUtils.roundTo2Digits(product.price!!))
            bundle.putString("product_id", product.id!!)
            fbAnalytics.logEvent("view_product", bundle)

            val fbAnalyticsFacebook = App.facebookAnalytics()
            val params = Bundle()
            params.putString("fb_content_type", product.category)
            params.putString("fb_content", product.name)
            params.putString("fb_content_id", product.id)
            params.putString("fb_currency", CURRENCY)
            params.putDouble("value", product.price?.toDouble() ?: 0.0)
            // No value to sum is passed here, unlike logProductView, so the price appears only
            // under the value key.
            fbAnalyticsFacebook.logEvent("fb_mobile_content_view", params)

            if (Constants.NETMERA_ENABLED) {
                Netmera.sendEvent(NetmeraEventProductView(convertToNetmeraProduct(product)))
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * Records the exception in Crashlytics as a non-fatal. Unlike most methods here, this one has
     * no try/catch.
     */
    @JvmStatic
    fun logNonFatalError(exception: Exception) {
        FirebaseCrashlytics.getInstance().recordException(exception)
    }

    fun logViewCartEvent() {
        if (Constants.NETMERA_ENABLED) {
            // The item count is the number of product entries in the cart, not the sum of their
            // quantities. A null list counts as 0.
            val products = GlobalCart.instance.cartProducts
            Netmera.sendEvent(
                NetmeraEventCartView(
                GlobalCart.instance.cartSubtotal , // Sepetin o anki parasal değeri
                products?.size ?: 0 // Sepetin o anki toplam ürün miktarı
            ))
        }
    }

    /**
     * Profile push for a UserToWS. A null user is ignored, and a null id is sent as the text null.
     * The district field is filled with the shop name from EasySharedPref.
     */
    private fun setNetmeraUser(user: UserToWS?) {
        if(user == null) return

        val netmeraUser = NetmeraUser()
        netmeraUser.setUserId(user.id ?: "null")
        netmeraUser.setEmail(user.email)
        netmeraUser.setName(user.firstName)
        netmeraUser.setSurname(user.lastName)
        netmeraUser.setLanguage(Constants.CURRENT_LANGUAGE)
        // The birth date string is converted through DateUtils.fromServerFormattedDate before
        // being set.
        netmeraUser.setDateOfBirth(DateUtils.fromServerFormattedDate(user.birthDate))
        // app gender 1 -> 0, 2 -> 1, anything else -> 2
        netmeraUser.setGender(
            when(user.gender) {
                1 -> 0
                2 -> 1
                else -> 2
            }
        )

        // region
        netmeraUser.setDistrict(EasySharedPref.getShopName())
        Netmera.updateUser(netmeraUser)
    }

    /**
     * Same mapping as the UserToWS overload, except that region comes from the stored city and
     * district names, each defaulting to an empty string.
     */
    private fun setNetmeraUser(user: User?) {
        if(user == null) return

        val netmeraUser = NetmeraUser()
        netmeraUser.setUserId(user.id ?: "null")
        netmeraUser.setEmail(user.email)
        netmeraUser.setName(user.firstName)
        netmeraUser.setSurname(user.lastName)
        netmeraUser.setLanguage(Constants.CURRENT_LANGUAGE)
        netmeraUser.setDateOfBirth(DateUtils.fromServerFormattedDate(user.birthDate))
        // app gender 1 -> 0, 2 -> 1, anything else -> 2
        netmeraUser.setGender(
            when(user.gender) {
                1 -> 0
                2 -> 1
                else -> 2
            }
        )

        // region
        netmeraUser.setCity(EasySharedPref.getCityName() ?: "")
        netmeraUser.setDistrict(EasySharedPref.getDistName() ?: "")
        Netmera.updateUser(netmeraUser)
    }


    /**
     * Sends a NetmeraUser holding only city and district from EasySharedPref, then the region pick
     * event. Nothing is sent when Netmera is disabled.
     */
    fun updateNetmeraUser() {
        if (Constants.NETMERA_ENABLED) {
            val netmeraUser = NetmeraUser()
            netmeraUser.setCity(EasySharedPref.getCityName() ?: "") // NetmeraUser sınıfının şehir alanını set eder.
            netmeraUser.setDistrict(EasySharedPref.getDistName() ?: "") // NetmeraUser sınıfının ilçe alanını set eder.
            Netmera.updateUser(netmeraUser)

            pickRegionEvent()
        }
    }

    private fun pickRegionEvent() {
        // Missing stored names for the three region levels are sent as empty strings.
        val netmeraPickregion = Pickregion()
        netmeraPickregion.setIl(EasySharedPref.getCityName() ?: "") // Bölge seçiminde ilin değerini set eder.
        netmeraPickregion.setIlce(EasySharedPref.getDistName() ?: "") // Bölge seçiminde ilçenin değerini set eder.
        netmeraPickregion.setMahalle(EasySharedPref.getNeighbName() ?: "") // Bölge seçiminde mahallenin değerini set eder.
        Netmera.sendEvent(netmeraPickregion)
    }

    /**
     * Null fields become an empty string or 0.0. The single category becomes a one-element list,
     * so a product with no category gets listOf("").
     */
    private fun convertToNetmeraProduct(product: Product): NetmeraProduct {
        return NetmeraProduct.Builder(
            product.id ?: "",
            product.name ?: "",
            product.price?.toDouble() ?: 0.0
        )
            .setBrandName(product.brand?.name ?: "")
            .setCategoryNames(listOf(product.category ?: ""))
            .build()
    }

    private fun usedCampaign() {
        // The check is that selectedDiscounts is non-null, but the name is taken from the first
        // entry of appliedDiscounts. A null or empty appliedDiscounts sends an empty campaign
        // name.
        if (GlobalCart.instance.userCart?.selectedDiscounts != null) {
            val usedCampain = NetmeraUsedCampain()
            val campainName = GlobalCart.instance.userCart?.appliedDiscounts?.firstOrNull()?.label ?: ""
            usedCampain.setCampainName(campainName) // Kullanıcın satın alırken uygulanmış olan kampanyaların isimleri.
            Netmera.sendEvent(usedCampain)
        }
    }


}
