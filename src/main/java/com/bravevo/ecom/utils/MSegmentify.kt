/*
 * Wraps the Segmentify Android SDK in one app-wide object. `initialize` reads an API key from
 * resources and sets a flag. The page, product and basket senders check that flag and return early
 * while it is false. Each event is built into an SDK model carrying the current shop ID as region
 * and fixed language and currency strings, then sent through `SegmentifyManager`. Recommendations
 * from SDK callbacks are passed to an optional caller lambda. Products are converted both ways:
 * app `Product` into basket or product models for sending, and recommendation models back into
 * `Product`. `initialize` must run first, since the flag starts false.
 */
package com.bravevo.ecom.utils

import android.content.Context
import com.bravevo.ecom.Constants
import com.bravevo.ecom.R
import com.bravevo.ecom.db.model.Product
import com.bravevo.ecom.db.model.UserCart
import com.segmentify.segmentifyandroidsdk.SegmentifyManager
import com.segmentify.segmentifyandroidsdk.model.BasketModel
import com.segmentify.segmentifyandroidsdk.model.CheckoutModel
import com.segmentify.segmentifyandroidsdk.model.PageModel
import com.segmentify.segmentifyandroidsdk.model.ProductModel
import com.segmentify.segmentifyandroidsdk.model.ProductRecommendationModel
import com.segmentify.segmentifyandroidsdk.model.RecommendationModel
import com.segmentify.segmentifyandroidsdk.model.SearchPageModel
import com.segmentify.segmentifyandroidsdk.model.SearchResponseModel
import com.segmentify.segmentifyandroidsdk.utils.SegmentifyCallback
import timber.log.Timber

object MSegmentify {

    /**
     * Written only by `initialize`, so every gated method stays a no-op until a usable key has
     * been read.
     */
    private var hasSegmentify: Boolean = false

    private fun getRegion(): String {
        return Constants.CURRENT_SHOP_ID
    }

    fun initialize(context: Context) {
        val apiKey = context.getString(R.string.seg_api_key)
        // Segmentify is only enabled when an API key is configured
        hasSegmentify = apiKey.length > 1

        if (hasSegmentify) {
            // Runs only when the key is longer than one character; a key of length 0 or 1 leaves
            // the SDK unconfigured and the flag false.
            SegmentifyManager.config(context, apiKey, context.getString(R.string.seg_data_center), context.getString(R.string.seg_domain))
        }
    }

    fun isActive(): Boolean {
        return hasSegmentify
    }

    /**
     * These labels become `PageModel.category` in `genericViewPage`, so they are what the SDK
     * receives as the page type.
     */
    private const val HomePage = "Home Page"
    private const val ProductPage = "Product Page"
    private const val CategoryPage = "Category Page"
    private const val BasketPage = "Basket Page"
    private const val CheckoutPage = "Checkout Page"
    private const val SearchPage = "Search Page"
    private const val NotFoundPage = "404 Page"

    var hasProduct = false

    /**
     * Each view page wrapper passes its label to `genericViewPage`; with a null callback the
     * recommendations are only logged.
     */
    fun viewHomePage(recommendationCallback: ((List<RecommendationModel>) -> Unit)? = null) {
        genericViewPage(HomePage, recommendationCallback);
    }
    fun viewCartPage(recommendationCallback: ((List<RecommendationModel>) -> Unit)? = null) {
        genericViewPage(BasketPage, recommendationCallback);
    }
    fun viewCheckoutPage(recommendationCallback: ((List<RecommendationModel>) -> Unit)? = null) {
        genericViewPage(CheckoutPage, recommendationCallback);
    }

    fun viewSearchPage(recommendationCallback: ((List<RecommendationModel>) -> Unit)? = null) {
        hasProduct = false;
        genericViewPage(SearchPage, recommendationCallback);
    }

    fun viewProductPage(recommendationCallback: ((List<RecommendationModel>) -> Unit)? = null) {
        genericViewPage(ProductPage, recommendationCallback);
    }

    /**
     * Region comes from `getRegion`, which returns the same shop ID the other senders use; the
     * callback gets the whole response model, not a recommendation list.
     */
    fun searchQuery(query:String, searchRecommendationCallback: ((SearchResponseModel) -> Unit)? = null) {
        hasProduct = false;
        val model = SearchPageModel()
        model.region = getRegion()
        model.query = query;
        model.currency = "TRY"
        model.lang = "TR"

        SegmentifyManager.sendSearchPageView(model, object : SegmentifyCallback<SearchResponseModel> {
            override fun onDataLoaded(data: SearchResponseModel) {
                searchRecommendationCallback?.invoke(data)
            }
        })
    }

    fun addToCart(product: Product) {
        if (!hasSegmentify) {
            return;
        }
        // The helper sets step, product, quantity and price but no region, so region is added here
        // before sending.
        val model = fromProductToBasketModel(product, true)
        model.region = Constants.CURRENT_SHOP_ID
        SegmentifyManager.sendAddOrRemoveBasket(model)
    }

    fun removeFromCart(product: Product) {
        if (!hasSegmentify) {
            return;
        }
        val model = fromProductToBasketModel(product, false)
        model.region = Constants.CURRENT_SHOP_ID
        SegmentifyManager.sendAddOrRemoveBasket(model)
    }

    fun viewCartProducts(userCart: UserCart, recommendationCallback: ((List<RecommendationModel>) -> Unit)? = null) {
        if (!hasSegmentify) {
            return;
        }
        hasProduct = false
        // A null product list becomes an empty list, so the checkout view is still sent with no
        // products; a null cart total leaves `totalPrice` null.
        val list = userCart.products?.map { fromProductToProductModel(it) } ?: emptyList()

        var model = CheckoutModel()
        model.productList = ArrayList(list)
        model.totalPrice = userCart.cartTotal?.toDouble()
        model.region = Constants.CURRENT_SHOP_ID
        model.lang = "TR"
        model.currency = "TRY"

        // The callback logs the recommendation count, then forwards the list only when a caller
        // lambda was given.
        SegmentifyManager.sendViewBasket(model, object : SegmentifyCallback<ArrayList<RecommendationModel>> {
            override fun onDataLoaded(data: ArrayList<RecommendationModel>) {
                Timber.i("Recommendations are : "+data.size)
                if (recommendationCallback != null)
                    recommendationCallback(data)
            }
        })
    }

    fun viewProduct(product: Product, recommendationCallback: ((List<RecommendationModel>) -> Unit)? = null) {
        if (!hasSegmentify) {
            return;
        }
        hasProduct = false
        // The conversion helper leaves region unset, so it is filled in here, as in the basket
        // methods.
        var model = fromProductToProductModel(product)
        model.region = Constants.CURRENT_SHOP_ID
        model.lang = "TR"
        model.currency = "TRY"

        SegmentifyManager.sendProductView(model, object : SegmentifyCallback<ArrayList<RecommendationModel>> {
            override fun onDataLoaded(data: ArrayList<RecommendationModel>) {
                Timber.i("Recommendations are : "+data.size)
                if (recommendationCallback != null)
                    recommendationCallback(data)
            }
        })
    }

    /**
     * Forwards the click straight to the SDK with the widget instance ID and product ID.
     */
    fun sendClick(instanceId: String, productId:String) {
        SegmentifyManager.sendClickView(instanceId, productId)
    }

    fun widgetView(instanceId: String, interactionId: String) {
        SegmentifyManager.sendWidgetView(instanceId, interactionId)
    }

    /**
     * Shared path for every view page wrapper: builds a page model with the label, shop region,
     * language and currency, then hands recommendations to the callback.
     */
    private fun genericViewPage(page: String, recommendationCallback: ((List<RecommendationModel>) -> Unit)? = null) {
        if (!hasSegmentify) {
            return;
        }
        val model = PageModel()
        model.category = page
        model.region = Constants.CURRENT_SHOP_ID
        model.lang = "TR"
        model.currency = "TRY"
        SegmentifyManager.sendPageView(model, object : SegmentifyCallback<ArrayList<RecommendationModel>> {
            override fun onDataLoaded(data: ArrayList<RecommendationModel>) {
                Timber.i("Recommendations for "+page+" are : "+data.size)
                if (recommendationCallback != null)
                    recommendationCallback(data)
            }
        })
    }

    /**
     * `isAdd` picks the step string "add" or "remove". A missing price is sent as 0.0. `toInt`
     * drops any fractional quantity, so 1.5 would become 1.
     */
    private fun fromProductToBasketModel(product: Product, isAdd: Boolean): BasketModel {
        return BasketModel().apply {
            step = if (isAdd) "add" else "remove"
            productId = product.id
            quantity = product.quantity.toInt()
            price = product.price?.toDouble() ?: 0.0
            lang = "TR"
            currency = "TRY"
        }
    }

    private fun fromProductToProductModel(product: Product): ProductModel {
        return ProductModel().apply {
            // A null price rounds from 0f. Category falls back to "" and url is always "".
            // `oldPrice` stays null when there is no reduction price.
            price = MathUtils.roundTo2Digits(product.price ?: 0f).toDouble()
            quantity = product.quantity.toInt()
            productId = product.id
            title = product.name
            brand = product.brand?.name
            category = product.category ?: ""
            url = ""
            image = product.coverImage
            currency = "TRY"
            lang = "TR"
            oldPrice =  product.priceWithoutReduction?.toDouble()
        }
    }

    /**
     * Only the first recommended category is kept. A missing image still yields a one-element
     * images list holding "".
     */
    fun fromProductModelToBravevoProduct(recProduct: ProductRecommendationModel): Product {
        return Product().apply {
            id = recProduct.productId
            images = listOf(recProduct.image ?: "")
            category = recProduct.category?.firstOrNull()
            price = (recProduct.price ?: 0.0).toFloat()
            img = recProduct.image ?: ""
            name = recProduct.name ?: ""

            // The `isKg` flag is true when the param's string form contains "true" in any case,
            // for example "TRUE". It is null when the key is absent.
            kg = recProduct.params?.get("isKg")?.toString()?.contains("true", ignoreCase = true)
            // Amount params are trimmed and parsed, so " 0.5 " gives 0.5f. A missing key gives
            // null, and a non-numeric value makes `toFloat` throw `NumberFormatException`.
            minimumAmount = recProduct.params?.get("minAmount")?.toString()?.trim()?.toFloat()
            maximumAmount = recProduct.params?.get("maxAmount")?.toString()?.trim()?.toFloat()
            stepAmount = recProduct.params?.get("stepAmount")?.toString()?.trim()?.toFloat()
            initialAmount = recProduct.params?.get("initialamount")?.toString()?.trim()?.toFloat()
        }
    }
}
