// Stand-in for the Segmentify Android SDK (not the real one).
package com.segmentify.segmentifyandroidsdk

import android.content.Context
import android.os.*
import com.segmentify.segmentifyandroidsdk.model.*
import com.segmentify.segmentifyandroidsdk.utils.SegmentifyCallback

/** Recommends products the app reported (viewed, clicked, basket) in the same region, newest first. */
object SegmentifyManager {
    var appKey: String? = null
        private set
    private val known = LinkedHashMap<String, ProductModel>()
    val basket = LinkedHashMap<String, Int>()
    val interactions = ArrayList<String>()

    /**
     * Only the app key is kept here, and the context, data center URL and subdomain are ignored.
     * The Segmentify SDK sends each event to that data center and gets its recommendations from
     * the service, while this stub builds them from products reported earlier.
     */
    fun config(context: Context, appKey: String, dataCenterUrl: String, subDomain: String) { this.appKey = appKey }

    fun sendPageView(model: PageModel, callback: SegmentifyCallback<ArrayList<RecommendationModel>>) {
        val page = model.category
        if (!page.isNullOrBlank()) deliver(callback, recommend(page, model.region))
    }

    fun sendSearchPageView(model: SearchPageModel, callback: SegmentifyCallback<SearchResponseModel>) {
        val q = model.query?.trim().orEmpty()
        val found = pool(model.region, null).filter { p ->
            q.isNotEmpty() && listOf(p.title, p.brand, p.category).any { it?.contains(q, true) == true }
        }
        deliver(callback, SearchResponseModel().apply { products = toRecommendations(found) })
    }

    fun sendProductView(model: ProductModel, callback: SegmentifyCallback<ArrayList<RecommendationModel>>) {
        remember(model, model.region)
        deliver(callback, recommend("Product", model.region, model.productId, model.category))
    }

    fun sendViewBasket(model: CheckoutModel, callback: SegmentifyCallback<ArrayList<RecommendationModel>>) {
        basket.clear()
        model.productList?.forEach { p ->
            remember(p, model.region)
            p.productId?.let { basket[it] = p.quantity ?: 1 }
        }
        deliver(callback, recommend("Basket", model.region))
    }

    fun sendPurchase(model: CheckoutModel, callback: SegmentifyCallback<ArrayList<RecommendationModel>>) {
        model.productList?.forEach { basket.remove(it.productId) }
        deliver(callback, recommend("Purchase", model.region))
    }

    /** The quantity is the product's amount in the basket after the change. */
    fun sendAddOrRemoveBasket(model: BasketModel) {
        val id = model.productId ?: return
        val quantity = model.quantity ?: return
        if (model.step == "add") basket[id] = maxOf(quantity, 1)
        else if (model.step == "remove") if (quantity > 0) basket[id] = quantity else basket.remove(id)
    }

    fun sendClickView(instanceId: String, interactionId: String) {
        // Clicks and widget views are only added to this local list, whereas the Segmentify SDK
        // sends them to the service.
        interactions.add("click $instanceId $interactionId")
        known.remove(interactionId)?.let { known[interactionId] = it }
    }

    fun sendWidgetView(instanceId: String, interactionId: String) {
        interactions.add("widget-view $instanceId $interactionId")
    }

    private fun remember(product: ProductModel, region: String?) {
        val id = product.productId ?: return
        if (product.region == null) product.region = region
        known.remove(id)
        known[id] = product
    }

    private fun pool(region: String?, exclude: String?) = known.values.reversed().filter {
        it.productId != exclude && (region == null || it.region == null || it.region == region)
    }

    private fun toRecommendations(products: List<ProductModel>) = ArrayList(products.take(10).map { p ->
        ProductRecommendationModel().apply {
            productId = p.productId
            name = p.title
            image = p.image
            category = p.category?.let { arrayListOf(it) }
            price = p.price
        }
    })

    private fun recommend(key: String, region: String?, exclude: String? = null, category: String? = null): ArrayList<RecommendationModel> {
        val picked = pool(region, exclude).filter { it.productId !in basket }.sortedByDescending { category != null && it.category == category }
        if (picked.isEmpty()) return arrayListOf()
        return arrayListOf(RecommendationModel().apply {
            actionId = "act_" + key.hashCode()
            instanceId = "ins_" + key.hashCode()
            notificationTitle = if (category != null) "Benzer Ürünler" else "Son İncelediğiniz Ürünler"
            products = toRecommendations(picked)
        })
    }

    private fun <T> deliver(callback: SegmentifyCallback<T>, data: T) {
        Handler(Looper.getMainLooper()).post { callback.onDataLoaded(data) }
    }
}
