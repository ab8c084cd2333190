package com.bravevo.ecom.db.model

/**
 * Cancel reason with a title and key; equality uses only those two, not isSelected.
 */
data class OrderCancelReasons(val title: String, val key: Int) {
    var isSelected: Boolean? = false
}
