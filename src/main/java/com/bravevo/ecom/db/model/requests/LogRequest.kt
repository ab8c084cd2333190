/*
 * Body of BravevoWS.LogRequest; its fields are mutable, and Gson omits any left null.
 */
package com.bravevo.ecom.db.model.requests

data class LogRequest(
    var resultCount: Int? = null,
    var query: String? = null,
    var targetProductId: String? = null,
    var targetProductName: String? = null,
    var trackingId: String? = null
)
