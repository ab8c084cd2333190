/*
 * Product as both the service model and a list row's state: quantity holds the amount in the cart
 * and isFav the favorite flag, and the match functions overwrite both. It is Serializable along
 * with Brand, so it can go into an Intent or Bundle.
 */
package com.bravevo.ecom.db.model

import java.io.Serializable

class Product : Serializable {
    var id: String? = null
    var name: String? = null
    var quantity: Float = 0f
    var price: Float? = null
    var priceWithoutReduction: Float? = null
    var brand: Brand? = null
    var category: String? = null
    var images: List<String>? = null
    var img: String? = null
    var kg: Boolean? = null
    var minimumAmount: Float? = null
    var maximumAmount: Float? = null
    var stepAmount: Float? = null
    var initialAmount: Float? = null
    var isFav: Boolean? = null
    var customerNote: String? = null

    /**
     * The first image wins; img is used only when images is null or empty.
     */
    val coverImage: String?
        get() = images?.firstOrNull() ?: img

    val currentAmount: Double
        get() = quantity.toDouble()

    class Brand : Serializable {
        var id: String? = null
        var name: String? = null
    }

    companion object {
        fun matchWithCartProducts(cartProducts: List<Product>?, products: List<Product>): List<Product> =
            products.onEach { it.quantity = cartContainesProduct(cartProducts, it)?.quantity ?: 0f }

        fun cartContainesProduct(cartProducts: List<Product>?, product: Product?): Product? {
            // A null product or id finds nothing; otherwise the first cart entry with the same id
            // is returned.
            val id = product?.id ?: return null
            return cartProducts?.firstOrNull { it.id == id }
        }
    }
}
