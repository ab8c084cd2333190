/*
 * Lists CAddress items so the user can pick one, with the choice stored in each item's isSelected
 * flag. setSelected and setSelectedWithId rewrite the flags on all items and redraw the whole
 * list, and bind reads the flags back into the radio button. The constructor flag chooses between
 * a passive radio button and a tappable select label. In either mode a card tap goes to
 * onAddressSelectedListener and an edit-icon tap goes to onAddressEditListener.
 */
package com.bravevo.ecom.adapters

import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bravevo.ecom.R
import com.bravevo.ecom.db.model.core.CAddress
import com.mbh.hfradapter.HFRAdapter

class BottomMenuAddressesAdapter(private val isRadioButton: Boolean = false) : HFRAdapter<CAddress, BottomMenuAddressesAdapter.VH>() {
    var onAddressSelectedListener : ((data : CAddress, pos : Int) -> Unit)? = null
    var onAddressEditListener : ((data : CAddress, pos : Int) -> Unit)? = null

    override fun layoutId(type: Int): Int {
        return R.layout.item_bottom_menu_address
    }

    override fun viewHolder(view: View?, type: Int): VH {
        return VH(view!!)
    }

    override fun onBindItemViewHolder(vh: VH?, position: Int, type: Int) {
        val address = items[position]
        vh?.bind(address, onAddressSelectedListener, position, onAddressEditListener, isRadioButton)
    }

    /**
     * Clears every flag before setting one, so only one item stays marked. An index outside items
     * throws after the clearing, which leaves no item selected and the list not redrawn.
     */
    fun setSelected(index : Int){
        items.forEach {
            it.isSelected = false
        }
        items[index].isSelected = true
        notifyDataSetChanged()
    }

    /**
     * Matches ids ignoring case and returns the last match. If nothing matches, it returns null
     * with every flag cleared.
     */
    fun setSelectedWithId(itemId : String) : CAddress? {
        var selectedAddress : CAddress? = null
        items.forEach {
            it.isSelected = false
            if (itemId.equals(it.id, true)) {
                it.isSelected = true
                selectedAddress = it
            }
        }
        notifyDataSetChanged()
        return selectedAddress
    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view){
        fun bind(address: CAddress, onAddressSelectedListener : ((data : CAddress, pos : Int) -> Unit)?, position: Int, onAddressEditListener : ((data : CAddress, pos : Int) -> Unit)?, isRadioButton: Boolean?) {
            // Each geo name is followed by a space, so names A and B give "A B ". A null list
            // gives an empty string.
            val fullAddress = (address.geoNames?.fold("") { prev, next ->
                prev + next.name + " "
            } ?: "")
            // isSelected must be non-null here, or the !! throws.
            itemView.findViewById<RadioButton>(R.id.rb_selectedAddress).isChecked = address.isSelected!!
            // In radio mode the button only shows state and takes no clicks, so selection comes
            // through the card tap below.
            if (isRadioButton!!) {
                itemView.findViewById<TextView>(R.id.tv_selectAddress).visibility = View.GONE
                itemView.findViewById<RadioButton>(R.id.rb_selectedAddress).visibility = View.VISIBLE
                itemView.findViewById<RadioButton>(R.id.rb_selectedAddress).isClickable = false
            } else {
                itemView.findViewById<TextView>(R.id.tv_selectAddress).visibility = View.VISIBLE
                itemView.findViewById<RadioButton>(R.id.rb_selectedAddress).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tv_selectAddress).setOnClickListener{
                    onAddressSelectedListener?.invoke(address, position)
                }
            }
            itemView.findViewById<TextView>(R.id.tv_name).text = address.alias
            itemView.findViewById<TextView>(R.id.tv_desc).text = "${address.fullAddress ?: ""} $fullAddress"
            itemView.findViewById<ImageView>(R.id.iv_edit).setOnClickListener{ onAddressEditListener?.invoke(address, position)}
            // This listener is set in both modes, so a tap anywhere on the card selects the
            // address too.
            itemView.findViewById<CardView>(R.id.cb_address).setOnClickListener {
                onAddressSelectedListener?.invoke(address, position)
            }

        }
    }
}
