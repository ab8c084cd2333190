/*
 * Nullable model of one order as the service sends it. It carries its products, flags for the
 * later actions it allows, its totals, its pick location and its printed delivery and invoice
 * addresses. The nested classes hold only those location and address parts.
 */
package com.bravevo.ecom.db.model

import com.bravevo.ecom.db.model.requests.OrderRateRequestNew

class Order {
    var id: String? = null
    var referenceNo: String? = null
    var products: List<Product>? = null
    var isCancelable: Boolean? = null
    /**
     * Each of these flags is null when the service leaves it out, not false.
     */
    var isRateable: Boolean? = null
    var isSlotSwitchable: Boolean? = null
    var orderScore: OrderRateRequestNew? = null
    var cancelInformationMessage: String? = null
    var createdAt: String? = null
    var status: String? = null
    /**
     * total is a Double, while the sub-totals below are Float.
     */
    var total: Double? = null
    var paymentMethod: String? = null
    var deliveryDate: String? = null
    var deliveryAt: String? = null
    var carrier: String? = null
    var pickLocation: PickLocation? = null
    var totalProductWithoutDiscount: Float? = null
    var totalProduct: Float? = null
    var totalCampaignDiscount: Float? = null
    var totalDelivery: Float? = null
    var addresses: OrderAddresses? = null
    var note: String? = null
    var alternativeProductPreference: String? = null

    class PickLocation {
        var latitude: Double? = null
        var longitude: Double? = null
        var name: String? = null
        var address: String? = null
    }

    class OrderAddresses {
        var deliveryAddress: PrintedAddress? = null
        var invoiceAddress: PrintedAddress? = null
    }

    /**
     * A printed address carries its text only in other.
     */
    class PrintedAddress {
        var other: String? = null
    }
}
