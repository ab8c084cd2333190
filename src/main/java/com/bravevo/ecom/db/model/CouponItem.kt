package com.bravevo.ecom.db.model

/**
 * Nullable coupon model; couponEndAt stays a raw string, and couponReason holds several texts as a
 * list.
 */
class CouponItem {
    var couponId: String? = null
    var couponTitle: String? = null
    var couponDescription: String? = null
    var couponEndAt: String? = null
    var couponIsActive: Boolean? = null
    var couponIsApplicable: Boolean? = null
    var couponReason: List<String>? = null
}
