package com.bravevo.ecom.db.model

/**
 * Plain model of one cart discount: an id, texts and a nullable applied flag.
 */
class CartDiscounts {
    var discountId: String? = null
    var label: String? = null
    var description: String? = null
    var isApplied: Boolean? = null
}
