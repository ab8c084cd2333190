/*
 * Body of BravevoWS.updateOrderRating; a null rate or comment is left out by Gson.
 */
package com.bravevo.ecom.db.model.requests

data class OrderRateRequestNew(val rate: Int? = null, val comment: String? = null)
