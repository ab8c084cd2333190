// Stand-in for the Facebook App Events logger (not the real one).
package com.facebook.appevents

import android.content.Context
import android.os.Bundle
import java.math.BigDecimal
import java.util.Currency

class AppEventsLogger private constructor() {
    /**
     * Only appended to the shared events list; the Facebook SDK sends events to Facebook.
     */
    fun logEvent(eventName: String, parameters: Bundle?) = events.add(Triple(eventName, null, parameters))

    fun logEvent(eventName: String, valueToSum: Double, parameters: Bundle?) =
        events.add(Triple(eventName, valueToSum, parameters))

    fun logPurchase(purchaseAmount: BigDecimal, currency: Currency, parameters: Bundle?) =
        logEvent("fb_mobile_purchase", purchaseAmount.toDouble(),
            Bundle(parameters ?: Bundle()).apply { putString("fb_currency", currency.currencyCode) })

    companion object {
        @JvmField val events = ArrayList<Triple<String, Double?, Bundle?>>()
        @JvmStatic fun newLogger(context: Context) = AppEventsLogger()
    }
}
