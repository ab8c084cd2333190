// Stand-in for the Google Analytics tracker classes (not the real ones).
package com.google.android.gms.analytics.ecommerce

class Product {
    internal val params = LinkedHashMap<String, String>()
    private fun put(key: String, value: Any?) = apply { if (value != null) params[key] = value.toString() }

    fun setId(id: String?) = put("id", id)
    fun setName(name: String?) = put("nm", name)
    fun setCategory(category: String?) = put("ca", category)
    fun setBrand(brand: String?) = put("br", brand)
    fun setPrice(price: Double) = put("pr", price)
    fun setQuantity(quantity: Int) = put("qt", quantity)
}

class Promotion {
    internal val params = LinkedHashMap<String, String>()
    private fun put(key: String, value: Any?) = apply { if (value != null) params[key] = value.toString() }

    fun setId(id: String?) = put("id", id)
    fun setName(name: String?) = put("nm", name)
    fun setCreative(creative: String?) = put("cr", creative)
}

class ProductAction(action: String) {
    internal val params = linkedMapOf("&pa" to action)
    private fun put(key: String, value: Any?) = apply { if (value != null) params[key] = value.toString() }

    fun setCheckoutStep(step: Int) = put("&cos", step)
    fun setTransactionId(transactionId: String?) = put("&ti", transactionId)
    fun setTransactionShipping(shipping: Double) = put("&ts", shipping)
    fun setProductActionList(list: String?) = put("&pal", list)
}
