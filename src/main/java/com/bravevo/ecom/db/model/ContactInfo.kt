package com.bravevo.ecom.db.model

/**
 * Plain model of phone, email and address texts, all null until set.
 */
class ContactInfo {
    var phone: String? = null
    var email: String? = null
    var address: String? = null
}
