/*
 * Nullable model of the cart as the service reports it: its products, many total and discount
 * amounts, the selected and applied discounts, and any applied coupon. UserInfoActivity hands
 * GlobalCart an empty UserCart(), with every field null, to clear the cart on logout.
 */
package com.bravevo.ecom.db.model

class UserCart {
    var cart: Cart? = null
    var products: List<Product>? = null
    var cartTotal: Float? = null
    var totalGross: Float? = null
    var productTotalWithoutDiscount: Float? = null
    var bagPriceTotal: Float? = null
    var shippingFee: Float? = null
    var shippingFeeWithoutDiscount: Float? = null
    var totalFinalDiscount: Float? = null
    var campaignDiscountTotal: Float? = null
    var productTotalDiscount: Float? = null
    var cartTotalEndDiscount: Float? = null
    var shippingTotalDiscount: Float? = null
    var couponDiscountTotal: Float? = null
    var selectedDiscounts: List<CartDiscounts>? = null
    var appliedDiscounts: List<CartDiscounts>? = null
    var appliedCoupon: AppliedCoupon? = null

    /**
     * Ids that link the cart to a user coupon and an address.
     */
    class Cart {
        var id: String? = null
        var idUserCoupon: String? = null
        var addressId: String? = null
    }

    class AppliedCoupon {
        var name: String? = null
        var label: String? = null
    }
}
