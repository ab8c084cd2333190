// Stand-in for the Google Analytics tracker classes (not the real ones).
package com.google.android.gms.analytics

import android.content.Context
import com.google.android.gms.analytics.ecommerce.*

class GoogleAnalytics private constructor() {
    fun newTracker(trackingId: String) = Tracker(trackingId)

    companion object {
        private val instance = GoogleAnalytics()
        @JvmStatic fun getInstance(context: Context) = instance
    }
}

class Tracker internal constructor(trackingId: String) {
    private val fields = linkedMapOf("&tid" to trackingId)
    val hits = ArrayList<Map<String, String>>()

    fun set(key: String, value: String) = fields.put(key, value)
    fun setScreenName(screenName: String) = set("&cd", screenName)
    /**
     * Hits are only kept in hits, with the tracker's fields under each hit's params; the real
     * tracker sends them to Google Analytics.
     */
    fun send(params: Map<String, String>) = hits.add(LinkedHashMap(fields).apply { putAll(params) })
}

class HitBuilders {
    open class HitBuilder<T : HitBuilder<T>> internal constructor(type: String) {
        private val params = linkedMapOf("&t" to type)
        private var products = 0
        private var promotions = 0
        private var impressions = 0

        @Suppress("UNCHECKED_CAST")
        private fun put(prefix: String, fields: Map<String, String>): T {
            fields.forEach { (k, v) -> params[prefix + k] = v }
            return this as T
        }

        protected fun set(key: String, value: String) = put(key, mapOf("" to value))

        fun setProductAction(action: ProductAction) = put("", action.params)
        fun addProduct(product: Product) = put("&pr${++products}", product.params)
        fun addPromotion(promotion: Promotion) = put("&promo${++promotions}", promotion.params)
        fun setPromotionAction(action: String) = set("&promoa", action)

        /** The app adds impressions of one list per hit. */
        fun addImpression(product: Product, list: String?): T {
            params["&il1nm"] = list ?: ""
            return put("&il1pi${++impressions}", product.params)
        }

        fun build(): Map<String, String> = LinkedHashMap(params)
    }

    class EventBuilder : HitBuilder<EventBuilder>("event") {
        fun setCategory(category: String) = set("&ec", category)
        fun setAction(action: String) = set("&ea", action)
        fun setLabel(label: String) = set("&el", label)
    }

    class ScreenViewBuilder : HitBuilder<ScreenViewBuilder>("screenview")
}
