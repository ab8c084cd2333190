/*
 * Wraps another adapter and adds one footer row after its items that shows the app name and
 * version. Header and footer rows are centered TextViews built in code and bound with the same
 * text, but the header count is 0, so only the footer appears.
 */
package com.bravevo.ecom.adapters

import android.view.*
import android.widget.*
import androidx.recyclerview.widget.*
import com.bravevo.ecom.*
import com.h6ah4i.android.widget.advrecyclerview.headerfooter.*

class InfoHeaderFooterARVAdapterWrapper(adapter: RecyclerView.Adapter<*>) : AbstractHeaderFooterWrapperAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder>() {
    init {
        setAdapter(adapter)
    }

    override fun getHeaderItemCount() = 0
    override fun getFooterItemCount() = 1
    // With one footer the only local position is 0, giving id 0.
    override fun getFooterItemId(localPosition: Int) = localPosition.toLong()
    override fun onCreateHeaderItemViewHolder(parent: ViewGroup, viewType: Int) = holder(parent)
    override fun onCreateFooterItemViewHolder(parent: ViewGroup, viewType: Int) = holder(parent)
    override fun onBindHeaderItemViewHolder(holder: RecyclerView.ViewHolder, localPosition: Int) = showVersion(holder.itemView as TextView)
    override fun onBindFooterItemViewHolder(holder: RecyclerView.ViewHolder, localPosition: Int) = showVersion(holder.itemView as TextView)

    private fun holder(parent: ViewGroup): RecyclerView.ViewHolder = object : RecyclerView.ViewHolder(TextView(parent.context).apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        gravity = Gravity.CENTER
        setPadding(0, 48, 0, 48)
    }) {}

    private fun showVersion(v: TextView) {
        val c = v.context
        // App name, a space, then versionName, e.g. "Shop 1.4"; a null versionName leaves a
        // trailing space.
        v.text = "${c.getString(R.string.app_name)} ${c.packageManager.getPackageInfo(c.packageName, 0).versionName.orEmpty()}"
    }
}
