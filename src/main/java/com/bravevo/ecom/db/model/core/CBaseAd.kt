/*
 * Open ad model; BaseProductAdapter binds any item of this type as a banner row showing imageUrl.
 */
package com.bravevo.ecom.db.model.core

open class CBaseAd {
    var id: String? = null
    var brand: String? = null
    var title: String? = null
    var version: String? = null
    var imageUrl: String? = null
    var target: CTarget? = null

    class CTarget {
        var type: String? = null
        var payload: String? = null
    }
}
