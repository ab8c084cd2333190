/*
 * Plain model holding one nullable text field, orderRatingText, null until set.
 */
package com.bravevo.ecom.db.model

class AppConfig {
    var orderRatingText: String? = null
}
