package com.bravevo.ecom.db.model

/**
 * Open base holding the profile fields, which User extends with password fields and preferences.
 */
open class UserToWS {
    var id: String? = null
    var email: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var phone: String? = null
    var birthDate: String? = null
    var gender: Int? = null
}
