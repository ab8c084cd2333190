package com.bravevo.ecom.db.model

/**
 * Plain model holding one nullable provider name, null until set.
 */
class PaymentProviders {
    var name: String? = null
}
