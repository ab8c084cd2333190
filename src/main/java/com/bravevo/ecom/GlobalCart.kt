package com.bravevo.ecom

import com.bravevo.ecom.db.model.*
import com.bravevo.ecom.utils.eventbus.*

class GlobalCart private constructor() {
    var userCart: UserCart? = null
        private set

    val cartProducts: List<Product>? get() = userCart?.products
    val cartProductsNumber: Int get() = cartProducts?.size ?: 0
    val cartTotal: Float get() = userCart?.cartTotal ?: 0f
    val cartSubtotal: Double get() = userCart?.totalGross?.toDouble() ?: 0.0
    val serviceFee: Double get() = userCart?.shippingFee?.toDouble() ?: 0.0
    val cartProductTotalWithoutDiscount: Double get() = userCart?.productTotalWithoutDiscount?.toDouble() ?: 0.0

    /** A null cart (a failed answer) keeps the last one; the event is posted every time so observers re-sync. */
    fun updateCart(cart: UserCart?) {
        if (cart != null) userCart = cart
        EventBusUtils.safePost(EBCartMessage())
    }

    companion object {
        val instance = GlobalCart()
    }
}
