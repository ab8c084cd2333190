/*
 * Vertical card that inflates view_address and fills it from one CAddress. The view fields are
 * nullable and every write goes through a safe call, so a field left unset is skipped. setAddress
 * fills the texts and rebinds both buttons so that each reports that same address through
 * onMoreClicked or onSelectClicked.
 */
package com.bravevo.ecom.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.*
import butterknife.ButterKnife
import com.bravevo.ecom.R
import com.bravevo.ecom.db.model.core.CAddress

class AddressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    @JvmField var tv_addressTitle: TextView? = null
    @JvmField var tv_addressAlias: TextView? = null
    @JvmField var tv_addressDistrict: TextView? = null
    @JvmField var tv_addressStreet: TextView? = null
    @JvmField var ib_addressMoreButton: ImageButton? = null
    @JvmField var btn_addressSelectAddress: Button? = null

    var onMoreClicked: ((CAddress) -> Unit)? = null
    var onSelectClicked: ((CAddress) -> Unit)? = null

    init {
        orientation = VERTICAL
        inflate(context, R.layout.view_address, this)
        ButterKnife.bind(this)
    }

    fun setAddress(address: CAddress) {
        tv_addressTitle?.text = address.alias
        // The first geo name goes to the alias line and the rest, joined by "/", to the district
        // line: names A, B, C give "A" and "B/C", and a null name becomes an empty segment.
        tv_addressAlias?.text = address.geoNames?.firstOrNull()?.name
        tv_addressDistrict?.text = address.geoNames?.drop(1)?.joinToString("/") { it.name ?: "" }
        // trim drops the space when either part is missing, so an address with only a description
        // shows just that text.
        tv_addressStreet?.text = "${address.fullAddress ?: ""} ${address.description ?: ""}".trim()
        // Listeners are replaced on every call and capture this address, while the callbacks are
        // read at click time, so callbacks set after setAddress still fire.
        ib_addressMoreButton?.setOnClickListener { onMoreClicked?.invoke(address) }
        btn_addressSelectAddress?.setOnClickListener { onSelectClicked?.invoke(address) }
    }
}
