/*
 * Shows coupons and cart campaigns together in one RecyclerView, with both kinds of row using the
 * same item layout. getItemType picks a type from each item's runtime class, viewHolder builds the
 * matching holder, and onBindItemViewHolder casts the holder and passes the item on. A coupon row
 * reports a tap on its use button through the ItemClickListener given to setClickListener. A
 * campaign row calls mApplyCampaignFunc instead. The coupon click path calls the listener with !!,
 * so setClickListener must run before a usable coupon's button can be tapped.
 */
package com.bravevo.ecom.adapters

import android.graphics.PorterDuff
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.bravevo.ecom.R
import com.bravevo.ecom.db.model.CartDiscounts
import com.bravevo.ecom.db.model.CouponItem
import com.bravevo.ecom.ui.extension.bold
import com.bravevo.ecom.ui.extension.getColorCompat
import com.bravevo.ecom.ui.extension.setHidden
import com.bravevo.ecom.ui.extension.tint
import com.bravevo.ecom.ui.extension.toggleVisibility
import com.bravevo.ecom.utils.DateUtils
import com.mbh.hfradapter.HFRAdapter
import kotlinx.android.synthetic.main.item_coupon.view.*

class CouponRVAdapter(private val isComingFromMyAccount: Boolean?) : HFRAdapter<Any, RecyclerView.ViewHolder>() {
    // View type codes returned by getItemType. layoutId, viewHolder and onBindItemViewHolder test
    // only for COUPON and send every other code down the campaign path.
    private var COUPON = 0
    private val CAMPAIGN = 1
    private lateinit var couponAdapterListener: CouponAdapterListener
    private var mClickListener: ItemClickListener? = null
    // Read when a campaign row is bound, so assigning a new function later affects only rows bound
    // after that.
    var mApplyCampaignFunc: ((CartDiscounts) -> Unit)? = null

    // coupons and campaigns share the same item layout
    override fun layoutId(type: Int): Int {
        return when (type) {
            COUPON -> R.layout.item_coupon
            else -> R.layout.item_coupon
        }
    }

    // The type passed in comes from getItemType for the same position, so each cast matches the
    // holder that viewHolder built for that type.
    override fun onBindItemViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int, type: Int) {
        when (type) {
            COUPON -> {
                val vh = viewHolder as VH
                val item = items[position]
                vh.bind(item, position)
            }
            else -> {
                val vh = viewHolder as CampaignVH
                val item = items[position]
                vh.bind(item, position, mApplyCampaignFunc)
            }
        }
    }

    override fun viewHolder(view: View, type: Int): RecyclerView.ViewHolder {
        return when (type) {
            COUPON -> VH(view)
            else -> CampaignVH(view)
        }
    }

    // Any other item gets -1, which falls into the else branches, so it is bound as a campaign and
    // must therefore be a CartDiscounts.
    override fun getItemType(position: Int): Int {
        val item = items[position]
        return when (item) {
            is CouponItem -> COUPON
            is CartDiscounts -> CAMPAIGN
            else -> -1
        }
    }

    fun setCouponAdapterListener(couponAdapterListener: CouponAdapterListener) {
        this.couponAdapterListener = couponAdapterListener
    }

    // allows clicks events to be caught
    fun setClickListener(itemClickListener: ItemClickListener) {
        mClickListener = itemClickListener
    }

    interface ItemClickListener {
        fun onItemClick(view: View?, position: Int, couponId: String, title: String)
    }

    interface CouponAdapterListener {
        fun onCouponClicked()
    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(item: Any, position: Int) {

            item as CouponItem

            with(itemView) {

                tv_couponCode.text = ""
                tv_couponCondition.text = item.couponDescription
                // The string template turns a null end date into the text "null" before it is
                // parsed.
                tv_couponEndDate.text = DateUtils.serverFormattedDate(
                    DateUtils.fromServerFormattedDateTimeZone("${item.couponEndAt}"))
                tv_couponName.text = item.couponTitle
                tv_couponName.bold()

                // Both flags must be non-null. Both branches set the same views because holders
                // are reused between rows. For example, active true and applicable false gives the
                // greyed style with the reasons shown and the button hidden.
                if ((item.couponIsActive!!) && (item.couponIsApplicable!!)) {
                    tv_couponNotActive.setHidden(true)
                    tv_whyNotActive.setHidden(true)
                    tv_couponName.setTextColor(context.getColorCompat(R.color.black))
                    tv_couponEndDate.setTextColor(context.getColorCompat(R.color.black))
                    iv_couponDiscountAmount.tint(
                            resources.getColor(R.color.black),
                            PorterDuff.Mode.MULTIPLY)
                    // The use button is hidden when the list is opened from the account screen.
                    // The constructor flag must be non-null for any coupon row.
                    btn_useCoupon.setHidden(isComingFromMyAccount!!)

                } else {
                    tv_couponNotActive.setHidden(false)
                    tv_whyNotActive.setHidden(false)
                    // Puts one reason on each line. A null list leaves the text empty.
                    tv_couponNotActive.text = item.couponReason?.joinToString("\n") ?: ""
                    btn_useCoupon.setHidden(true)
                    iv_couponDiscountAmount.tint(
                            resources.getColor(R.color.darker_grey),
                            PorterDuff.Mode.MULTIPLY)
                    tv_couponName.setTextColor(context.getColorCompat(R.color.darker_grey))
                    tv_couponEndDate.setTextColor(context.getColorCompat(R.color.darker_grey))
                }

                btn_useCoupon.setOnClickListener(object:View.OnClickListener{
                    override fun onClick(v: View?) {
                        // Checks the flags again at tap time and sends layout_couponItem, not the
                        // tapped button, together with the coupon's id and title, both of which
                        // must be non-null.
                        if((item.couponIsActive!!) && (item.couponIsApplicable!!)){
                            mClickListener!!.onItemClick(layout_couponItem,
                                                         position, item.couponId!!,
                                                         item.couponTitle!!)
                        }
                    }
                })

                tv_whyNotActive.setOnClickListener(object:View.OnClickListener{
                    override fun onClick(v: View?) {
                        // Shows or hides the reason text that the inactive branch filled in.
                        tv_couponNotActive.toggleVisibility()
                    }
                })
            }
        }
    }

    inner class CampaignVH(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(item: Any, position: Int, mApplyCampaignFunc: ((CartDiscounts) -> Unit)?) {
           with(itemView) {

               item as CartDiscounts

               tv_couponName.text = item.label
               // Campaign rows reuse the coupon layout, so the date, code and reason views are
               // hidden here.
               tv_couponNotActive.setHidden(true)
               tv_couponEndDate.setHidden(true)
               tv_couponCode.setHidden(true)
               tv_couponName.bold()
               tv_couponName.setTextColor(context.getColorCompat(R.color.black))
               // If no function is set, tapping the button does nothing.
               btn_useCoupon.setOnClickListener { mApplyCampaignFunc?.invoke(item) }

               // A null or blank description hides the condition line. Otherwise the line is shown
               // again, because this holder may earlier have shown a row where it was hidden.
               when (item.description.isNullOrBlank()) {
                   true -> tv_couponCondition.setHidden(true)
                   false -> {
                       tv_couponCondition.setHidden(false)
                       tv_couponCondition.text = item.description
                   }
               }
            }
        }
    }
}
