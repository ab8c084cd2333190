/*
 * Renders each CartDiscounts item as a row with its label and an applied-campaign icon. One layout
 * serves every view type, rows are bound by position, and there is no click handling.
 */
package com.bravevo.ecom.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bravevo.ecom.R
import com.bravevo.ecom.db.model.CartDiscounts
import com.mbh.hfradapter.HFRAdapter

class CartDiscountAdapter : HFRAdapter<CartDiscounts, CartDiscountAdapter.VH>(){
    override fun onBindItemViewHolder(vh: VH?, position: Int, type: Int) {
        vh?.bind(items[position])
    }

    override fun viewHolder(view: View?, type: Int): VH {
        return VH(view!!)
    }

    override fun layoutId(type: Int): Int {
        return R.layout.item_cart_discount
    }

    class VH(view : View) : RecyclerView.ViewHolder(view){
        fun bind(cartDiscounts: CartDiscounts) {
            itemView.apply {
                findViewById<TextView>(R.id.tv_cartDiscountLabel).text = cartDiscounts.label
                // isApplied must be non-null, or the !! throws. INVISIBLE hides the icon but keeps
                // its space in the layout.
                if (cartDiscounts.isApplied!!) {
                    findViewById<ImageView>(R.id.iv_appliedCampaign).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.iv_appliedCampaign).visibility = View.INVISIBLE
                }
            }
        }
    }
}
