/*
 * Body of BravevoWS.Search; qrcodeSearchRequest only wraps a non-null query.
 */
package com.bravevo.ecom.db.model.requests

data class SearchRequest(val query: String? = null) {
    companion object {
        fun qrcodeSearchRequest(query: String) = SearchRequest(query)
    }
}
