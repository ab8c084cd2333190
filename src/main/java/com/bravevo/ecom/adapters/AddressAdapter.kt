/*
 * Shows a list of CAddress rows from one layout, each with the alias, the address text plus
 * description, and a slash-joined chain of place names. Tapping a row's more button passes that
 * address and its bound position to onMoreOptionsFunc, if it is set.
 */
package com.bravevo.ecom.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bravevo.ecom.R
import com.bravevo.ecom.db.model.core.CAddress
import com.mbh.hfradapter.HFRAdapter

class AddressAdapter : HFRAdapter<CAddress, AddressAdapter.VH>() {
    /**
     * Each row's click listener keeps the value that was passed to bind, so a later change reaches
     * only rows bound after it.
     */
    var onMoreOptionsFunc: ((data: CAddress, pos: Int) -> Unit?)? = null
    override fun layoutId(type: Int): Int {
        return R.layout.item_address2
    }

    override fun viewHolder(view: View?, type: Int): VH {
        return VH(view!!)
    }

    override fun onBindItemViewHolder(viewHolder: VH?, position: Int, type: Int) {
        val item = items[position]
        viewHolder?.bind(item, position, onMoreOptionsFunc)
    }

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(
            data: CAddress,
            pos: Int,
            onMoreOptionsFunc: ((data: CAddress, pos: Int) -> Unit?)?
        ) {
            // Place names after the first one, separated by '/'
            val city = data.geoNames?.drop(1)?.let {
                var s = ""
                for (i in it) {
                    // The last name gets no trailing slash, so names [A, B, C] give "B/C". A null
                    // list, or a list with one name, gives an empty string.
                    s += if (i == data.geoNames?.lastOrNull()) {
                        i.name
                    } else {
                        "${i.name}/"
                    }
                }
                s
            } ?: ""

            itemView.apply {
                findViewById<TextView>(R.id.tv_addressAlias).text = data.alias
                // Null parts become empty strings, so a null description leaves a trailing space.
                findViewById<TextView>(R.id.tv_addressExp).text = "${data.fullAddress ?: ""}" + " ${data.description ?: ""}"
                findViewById<TextView>(R.id.tv_addressDesc).text = city
                findViewById<ImageView>(R.id.ib_addressMoreButton).setOnClickListener{
                    onMoreOptionsFunc?.invoke(data, pos)
                }
            }
        }

    }
}
