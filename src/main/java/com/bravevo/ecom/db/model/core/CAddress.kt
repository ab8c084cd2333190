package com.bravevo.ecom.db.model.core

import java.io.Serializable

class CAddress : Serializable {
    var id: String? = null
    var alias: String? = null
    var fullAddress: String? = null
    var description: String? = null
    // ordered from the widest region (city) to the narrowest
    var geoNames: List<GeoName>? = null
    var isSelected: Boolean? = false

    class GeoName : Serializable {
        var id: String? = null
        var name: String? = null
    }
}
