/*
 * Read-only list of an order's products that reuses the product row layout. Each bind shows the
 * image, the name, the line "quantity × unit price" and the line total, then hides the favorite
 * and cart controls so the row offers no way to change amounts.
 */
package com.bravevo.ecom.adapters

import android.content.*
import android.view.*
import android.widget.*
import androidx.recyclerview.widget.*
import com.bravevo.ecom.*
import com.bravevo.ecom.adapters.product.*
import com.bravevo.ecom.db.model.*
import com.bravevo.ecom.ui.extension.*
import com.bravevo.ecom.utils.*
import com.mbh.hfradapter.*

class EOrderDetailsAdapter(context: Context) : HFRAdapter<Product, RecyclerView.ViewHolder>() {

    init {
        setLoadingView(context, R.layout.progress_view)
    }

    override fun layoutId(type: Int) = R.layout.item_product

    override fun viewHolder(view: View, type: Int): RecyclerView.ViewHolder = object : RecyclerView.ViewHolder(view) {}

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int, type: Int) {
        val p = getItem(position)
        val v = holder.itemView
        // A missing price counts as 0, so the line total is 0 too.
        val price = p.price ?: 0f
        ImageLoader.loadImage(v.context, v.findViewById(R.id.iv_productImage), p.coverImage, R.drawable.ic_category_item)
        v.findViewById<TextView>(R.id.tv_productName).text = p.name
        // E.g. quantity 2 and price 3.5 show "2 × " with 3.5 formatted, and the total line shows 7
        // formatted; an amount of 1.25 prints as "1,25".
        v.findViewById<TextView>(R.id.tv_productOldPrice).text = "${p.quantityText()} × ${MathUtils.getFormattedPrice(price)}"
        v.findViewById<TextView>(R.id.tv_productPrice).text = MathUtils.getFormattedPrice(p.quantity * price)
        listOf(R.id.ib_productFav, R.id.btn_addToCart, R.id.btn_decrease, R.id.tv_quantity, R.id.btn_increase).forEach { v.findViewById<View>(it).setHidden(true) }
    }
}
