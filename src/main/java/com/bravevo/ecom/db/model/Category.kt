package com.bravevo.ecom.db.model

/**
 * Nullable category model; children nests more categories, and isSelected starts false rather than
 * null.
 */
class Category {
    var id: String? = null
    var name: String? = null
    var isRoot: Boolean? = null
    var iconUrl: String? = null
    var imageUrl: String? = null
    var children: List<Category>? = null
    // client state
    var isSelected: Boolean = false
    var adsImage: String? = null
}
