/*
 * Body of BravevoWS.UpdateProduct; fromProduct copies a Product's id and quantity, and quantity
 * defaults to 0.
 */
package com.bravevo.ecom.db.model.requests

import com.bravevo.ecom.db.model.Product

data class UpdateProductRequest(val productId: String? = null, val quantity: Float = 0f) {
    companion object {
        fun fromProduct(product: Product) = UpdateProductRequest(product.id, product.quantity)
    }
}
