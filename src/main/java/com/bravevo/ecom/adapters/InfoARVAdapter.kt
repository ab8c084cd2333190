/*
 * Expandable list of info sections. Each InfoGroupItem is a bold title row, and its items are
 * plain rows with an icon that call the item's listener when tapped. Rows are bare TextViews built
 * in code, with one holder type for both levels. Every group starts expanded and can be collapsed
 * and expanded again.
 */
package com.bravevo.ecom.adapters

import android.graphics.*
import android.view.*
import android.widget.*
import androidx.recyclerview.widget.*
import com.bravevo.ecom.db.model.infoexpandablelist.*
import com.h6ah4i.android.widget.advrecyclerview.utils.*

class InfoARVAdapter(private val sections: MutableList<InfoGroupItem>) : AbstractExpandableItemAdapter<InfoARVAdapter.VH, InfoARVAdapter.VH>() {

    class VH(val text: TextView) : AbstractExpandableItemViewHolder(text)

    init {
        /**
         * Group ids are positions and child ids are each item's id, so item ids should differ
         * within a group for the stable ids to hold.
         */
        setHasStableIds(true)
    }

    override fun getGroupCount() = sections.size

    override fun getChildCount(groupPosition: Int) = sections[groupPosition].items.size

    override fun getGroupId(groupPosition: Int) = groupPosition.toLong()

    override fun getChildId(groupPosition: Int, childPosition: Int) = sections[groupPosition].items[childPosition].id.toLong()

    override fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int) = VH(row(parent).apply { setTypeface(typeface, Typeface.BOLD) })

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int) = VH(row(parent))

    override fun onBindGroupViewHolder(holder: VH, groupPosition: Int, viewType: Int) {
        holder.text.text = sections[groupPosition].title
    }

    override fun onBindChildViewHolder(holder: VH, groupPosition: Int, childPosition: Int, viewType: Int) {
        val item = sections[groupPosition].items[childPosition]
        holder.text.text = item.title
        // The icon goes on the start side, left or right by layout direction; 0 for the other
        // sides means no drawable there.
        holder.text.setCompoundDrawablesRelativeWithIntrinsicBounds(item.icon, 0, 0, 0)
        holder.text.setOnClickListener { item.listener.onInfoItemClicked(item) }
    }

    override fun onCheckCanExpandOrCollapseGroup(holder: VH, groupPosition: Int, x: Int, y: Int, expand: Boolean) = true

    override fun getInitialGroupExpandedState(groupPosition: Int) = true

    private fun row(parent: ViewGroup) = TextView(parent.context).apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Padding and icon gap are raw pixels, not dp, so they look smaller on denser screens.
        setPadding(40, 32, 40, 32)
        compoundDrawablePadding = 32
    }
}
