/*
 * Shows an order's price breakdown, carrier, addresses, note and alternative-product preference in
 * a rounded bottom sheet. The secondary constructor stores the order as JSON in the arguments. The
 * lazy order property decodes it on first read. onCreateView inflates the layout and hands it to
 * setInfo, which reads that property to fill each text field.
 */
package com.bravevo.ecom.activities.order

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.bravevo.ecom.R
import com.bravevo.ecom.db.model.Order
import com.bravevo.ecom.ui.dialog.RoundedBottomSheetDialogFragment
import com.google.gson.Gson

class OrderInfoBottomSheet () : RoundedBottomSheetDialogFragment(){

    // The order travels in the arguments, so a sheet that the system recreates still shows it.
    constructor(order: Order?) : this() { arguments = Bundle().apply { putString("order", Gson().toJson(order)) } }

    /**
     * Decoded once, on first access during onCreateView; with no arguments Gson gets a null string
     * and the order is null.
     */
    val order: Order? by lazy { Gson().fromJson(arguments?.getString("order"), Order::class.java) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.order_details_bottom_sheet, container, false)
        setInfo(view)
        return view
    }

    private fun setInfo(view : View){
        // Falls back to the total product price when no undiscounted total is set
        val totalProductWithoutDiscount = if (order?.totalProductWithoutDiscount == 0f || order?.totalProductWithoutDiscount == null) order?.totalProduct else order?.totalProductWithoutDiscount
        // When both totals are missing, only the currency sign is shown.
        view.findViewById<TextView>(R.id.tv_totalPrice).text = "${totalProductWithoutDiscount ?: ""}₺"
        view.findViewById<TextView>(R.id.tv_discount).text = "${order?.totalCampaignDiscount.toString()}₺"
        view.findViewById<TextView>(R.id.tv_serviceFee).text = "${order?.totalDelivery.toString()}₺"
        view.findViewById<TextView>(R.id.tv_type).text = order?.carrier
        view.findViewById<TextView>(R.id.tv_address).text = order?.addresses?.deliveryAddress?.other
        view.findViewById<TextView>(R.id.tv_invoiceAddress).text = order?.addresses?.invoiceAddress?.other
        view.findViewById<TextView>(R.id.tv_note).text = order?.note
        view.findViewById<TextView>(R.id.tv_alternative).text = order?.alternativeProductPreference
    }
}
