/*
 * Rounds prices half up to two places and formats them with the lira sign in the Turkish locale.
 */
package com.bravevo.ecom.utils

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale

object MathUtils {
    /**
     * The Turkish locale uses a comma, so 12.5 prints as "12,50 ₺".
     */
    fun getFormattedPrice(price: Float): String = String.format(Locale("tr", "TR"), "%.2f ₺", roundTo2Digits(price))

    /**
     * Going through toString keeps the float's short decimal form, so 2.675f becomes 2.68 rather
     * than 2.67.
     */
    fun roundTo2Digits(value: Float): Float = BigDecimal(value.toString()).setScale(2, RoundingMode.HALF_UP).toFloat()
}
