package com.bravevo.ecom.db.model

/**
 * UserToWS plus password fields and preferences, all nullable.
 */
class User : UserToWS() {
    var oldPassword: String? = null
    var password: String? = null
    var passwordConfirmation: String? = null
    var userPreferences: UserPreferences? = null
}
