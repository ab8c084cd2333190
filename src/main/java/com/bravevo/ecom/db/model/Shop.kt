package com.bravevo.ecom.db.model

/**
 * Plain model of a shop: id, name, city and district, all nullable.
 */
class Shop {
    var id: String? = null
    var name: String? = null
    var city: String? = null
    var district: String? = null
}
