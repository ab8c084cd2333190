/*
 * Data of a Search response; products is null when the JSON carries none.
 */
package com.bravevo.ecom.db.model.responses

import com.bravevo.ecom.db.model.Product

class SearchResult {
    var products: List<Product>? = null
}
