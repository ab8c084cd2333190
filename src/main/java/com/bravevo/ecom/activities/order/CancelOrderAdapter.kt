/*
 * Shows each cancel reason as a radio button and keeps at most one of them checked through the
 * isSelected flag on the items. The sheet calls setSelected when a row is clicked and hasSelected
 * before it acts, and binding reads the same flags back.
 */
package com.bravevo.ecom.activities.order

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.bravevo.ecom.R
import com.bravevo.ecom.db.model.OrderCancelReasons
import com.mbh.hfradapter.HFRAdapter
import kotlinx.android.synthetic.main.item_cancel_reasons.view.*

class CancelOrderAdapter : HFRAdapter<OrderCancelReasons, CancelOrderAdapter.VH>() {

    override fun onBindItemViewHolder(viewHolder: VH?, position: Int, type: Int) {
        val data = items[position]
        viewHolder?.bind(data, position)
    }

    // Clears every flag before setting the one at index, so only that row stays checked. The full
    // refresh redraws the row that was checked before. An index outside the list throws.
    fun setSelected(index: Int) {
        items.forEach { it.isSelected = false }
        items[index].isSelected = true
        notifyDataSetChanged()
    }

    // A null isSelected counts as not selected.
    fun hasSelected() = items.find { it.isSelected ?: false } != null

    override fun viewHolder(view: View?, type: Int) = VH(view!!)

    override fun layoutId(type: Int) = R.layout.item_cancel_reasons

    inner class VH(view : View) : RecyclerView.ViewHolder(view) {

        fun bind(data: OrderCancelReasons, position: Int) {

            with(itemView) {
                rb_radio.text = data.title
                rb_radio.isChecked = data.isSelected ?: false
            }

        }
    }
}
