/*
 * Shows an order's header in a custom ConstraintLayout that inflates its own layout and fills it
 * from an Order. Every constructor funnels into init, which inflates the layout and connects the
 * change-time-slot button to a callback that the host can set. The host then calls
 * setOrderDetails, which writes the date, status, total, payment, time slot and carrier into
 * two-line texts and colours the label part of each. The maps card is shown and wired through
 * initComeAndTakeComponents only when the order has a pick location.
 */
package com.bravevo.ecom.activities.order

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.bravevo.ecom.R
import com.bravevo.ecom.db.model.Order
import com.bravevo.ecom.ui.extension.bold
import com.bravevo.ecom.ui.extension.setHidden
import com.bravevo.ecom.ui.extension.tint
import com.bravevo.ecom.utils.DateUtils
import com.bravevo.ecom.utils.MathUtils
import com.bravevo.ecom.utils.SpannableStringUtils

class OrderDetailsHeaderView : ConstraintLayout {

    /**
     * Set by init in every constructor; inflating with attachToRoot true returns the root, so this
     * is the view itself, which is why plain findViewById calls below reach the same children.
     */
    lateinit var containerView: View
    /**
     * Read at tap time, not at setup, so it can be assigned after construction; while it is null,
     * taps do nothing.
     */
    var onChangeTimeSlotClicked: (() -> Unit)? = null

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        containerView = LayoutInflater.from(context).inflate(R.layout.view_order_details_header, this, true)

        val changeTimeSlot = containerView.findViewById<Button>(R.id.btnChangeTimeSlot)
        changeTimeSlot.setOnClickListener {
            onChangeTimeSlotClicked?.invoke()
        }
    }

    /**
     * Runs on each setOrderDetails call that has a pick location, so the card's click listener is
     * replaced each time and always uses the latest order.
     */
    private fun initComeAndTakeComponents(order: Order) {
        findViewById<ImageView>(R.id.iv_maps).tint(resources.getColor(R.color.light_blue))
        findViewById<CardView>(R.id.cv_maps)
            .setOnClickListener {
                // Builds a directions link with the pick location's latitude and longitude as the
                // destination, for ACTION_VIEW to open.
                val uri = Uri.parse("http://maps.google.com/maps?daddr=${order.pickLocation?.latitude},${order.pickLocation?.longitude}")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                ContextCompat.startActivity(context, intent, null)
            }
        findViewById<TextView>(R.id.tv_mapsTitle).text =  order.pickLocation?.name
        findViewById<TextView>(R.id.tv_mapsTitle).bold()
        findViewById<TextView>(R.id.tv_mapsAddress).text = order.pickLocation?.address
    }

    /**
     * Can be called repeatedly; each call overwrites every field and re-decides the button and
     * maps card visibility.
     */
    fun setOrderDetails(order : Order) {
        try {
            val formattedDate = context.getString(
                R.string.formatted_order_date_2lines,
                DateUtils.serverFormattedDate(DateUtils.fromServerFormattedDate(order.createdAt)))
            // The phrase is the text before the first newline, so for "Label\nvalue" only "Label"
            // turns black.
            containerView.findViewById<TextView>(R.id.tvOrderDate).text =
                SpannableStringUtils.colorizePhraseInText(formattedDate, formattedDate.split("\n").first(), Color.BLACK)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val totalText = context.getString(R.string.total)
        val paymentText = context.getString(R.string.payment_type)
        containerView.findViewById<TextView>(R.id.tvOrderState).text =
            SpannableStringUtils.colorizePhraseInText(order.status, order.status, Color.WHITE)
        containerView.findViewById<TextView>(R.id.tvOrderTotal).text =
            SpannableStringUtils.colorizePhraseInText(
                "$totalText\n${MathUtils.getFormattedPrice(order.total?.toFloat() ?: 0f)}",
                totalText, Color.BLACK)
        containerView.findViewById<TextView>(R.id.tvOrderPayment).text =
            SpannableStringUtils.colorizePhraseInText(
                "$paymentText\n${order.paymentMethod}",
                paymentText, Color.BLACK)
        try {
            val formattedDateSlot = context.getString(
                R.string.formatted_order_timeslot_2lines,
                "${DateUtils.serverFormattedDate(DateUtils.fromServerFormattedDateTimeZone(order.deliveryDate))}" +
                        " \n${order.deliveryAt}")
            containerView.findViewById<TextView>(R.id.tvOrderTimeSlot).text =
                SpannableStringUtils.colorizePhraseInText(formattedDateSlot, formattedDateSlot.split("\n").first(), Color.BLACK)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val formattedCarrier = context.getString(
            R.string.formatted_carrier_2lines,
            "${order.carrier}")
        containerView.findViewById<TextView>(R.id.tv_carrier).text =
            SpannableStringUtils.colorizePhraseInText(formattedCarrier, formattedCarrier.split("\n").first(), Color.BLACK)

        // The button is hidden unless isSlotSwitchable is exactly true, so null counts as not
        // switchable.
        containerView.findViewById<Button>(R.id.btnChangeTimeSlot).setHidden(order.isSlotSwitchable != true)
        if (order.pickLocation != null){
            findViewById<CardView>(R.id.cv_maps).visibility = View.VISIBLE
            initComeAndTakeComponents(order)
        }else{
            findViewById<CardView>(R.id.cv_maps).visibility = View.GONE
        }
    }
}
