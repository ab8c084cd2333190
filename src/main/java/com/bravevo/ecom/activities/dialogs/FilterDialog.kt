/*
 * Bottom sheet of brand checkboxes that edits a working copy of the selected brands and hands it
 * back through onApply. Checking boxes, clearing and the count label all act on picked, and the
 * caller's set stays untouched. Only the apply button passes a snapshot on and dismisses, so
 * closing the sheet any other way drops the changes.
 */
package com.bravevo.ecom.activities.dialogs

import android.content.*
import android.view.*
import android.widget.*
import androidx.recyclerview.widget.*
import butterknife.*
import com.bravevo.ecom.*
import com.bravevo.ecom.ui.extension.*
import com.google.android.material.bottomsheet.*

class FilterDialog(context: Context, private val brands: List<String>, selected: Set<String>, private val onApply: (Set<String>) -> Unit) : BottomSheetDialog(context) {
    // bound by FilterDialog_ViewBinding
    lateinit var rv_brandFilterDialog: RecyclerView
    lateinit var rv_attributes: RecyclerView
    lateinit var btn_filterDialog: Button
    lateinit var tv_filterSelected: TextView
    lateinit var tv_filterClean: TextView
    lateinit var iv_filterArrow: ImageView
    lateinit var layout_brands: LinearLayout

    // A copy of the caller's set, so edits stay local until apply.
    private val picked = selected.toMutableSet()

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.dialog_filter, null)
        setContentView(root)
        // Binding must follow setContentView on the inflated root and come before any bound field
        // is touched, since the fields are lateinit.
        ButterKnife.bind(this, root)
        rv_brandFilterDialog.layoutManager = LinearLayoutManager(context)
        rv_brandFilterDialog.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = brands.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(CheckBox(parent.context)) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val brand = brands[position]
                (holder.itemView as CheckBox).apply {
                    // The old listener is removed first so that setting isChecked on a recycled
                    // box does not add or remove the brand it showed before.
                    setOnCheckedChangeListener(null)
                    text = brand
                    isChecked = brand in picked
                    setOnCheckedChangeListener { _, on ->
                        if (on) picked.add(brand) else picked.remove(brand)
                        showSelection()
                    }
                }
            }
        }
        iv_filterArrow.setOnClickListener { layout_brands.toggleVisibility() }
        tv_filterClean.setOnClickListener {
            picked.clear()
            // Rebinds every row so the boxes uncheck; binding detaches the listeners, so this does
            // not refill picked.
            rv_brandFilterDialog.adapter?.notifyDataSetChanged()
            showSelection()
        }
        btn_filterDialog.setOnClickListener {
            // toSet hands over a snapshot, so later edits to picked cannot change what the caller
            // stored.
            onApply(picked.toSet())
            dismiss()
        }
        showSelection()
    }

    private fun showSelection() {
        // E.g. three checked brands format filter_selected with 3.
        tv_filterSelected.text = context.getString(R.string.filter_selected, picked.size)
    }
}
