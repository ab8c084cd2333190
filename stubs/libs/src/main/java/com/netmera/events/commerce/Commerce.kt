// Stand-in for the Netmera SDK (not the real one).
package com.netmera.events.commerce

import com.netmera.NetmeraEvent

class NetmeraProduct(val id: String, val name: String, val price: Double) {
    var brandName: String? = null
    var categoryNames: List<String> = emptyList()

    class Builder(id: String, name: String, price: Double) {
        private val product = NetmeraProduct(id, name, price)

        fun setBrandName(brandName: String?) = apply { product.brandName = brandName }
        fun setCategoryNames(categoryNames: List<String>) = apply { product.categoryNames = categoryNames }
        fun build() = product
    }
}

class NetmeraEventCartAddProduct(product: NetmeraProduct, count: Int, subTotal: Double) :
    NetmeraEvent("cartAdd", "product", product, "count", count, "subTotal", subTotal)

class NetmeraEventCartRemoveProduct(product: NetmeraProduct, count: Int) :
    NetmeraEvent("cartRemove", "product", product, "count", count)

class NetmeraEventCartView(subTotal: Double, itemCount: Int) :
    NetmeraEvent("cartView", "subTotal", subTotal, "itemCount", itemCount)

class NetmeraEventProductView(product: NetmeraProduct) : NetmeraEvent("productView", "product", product)

class NetmeraEventWishList(product: NetmeraProduct) : NetmeraEvent("wishList", "product", product)

class NetmeraEventPurchase(subTotal: Double, grandTotal: Double, items: List<NetmeraProduct>) :
    NetmeraEvent("purchase", "subTotal", subTotal, "grandTotal", grandTotal, "items", items) {
    fun setCoupon(coupon: String?) = values.put("coupon", coupon)
}
