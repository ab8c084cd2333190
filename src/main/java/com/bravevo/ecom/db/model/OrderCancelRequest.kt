package com.bravevo.ecom.db.model

/**
 * Immutable cancel request with an optional reason id and a free-text message, both null by
 * default.
 */
data class OrderCancelRequest(val reasonId: Int? = null, val reasonMessage: String? = null)
