/*
 * Creates a new address or edits an existing one, then returns RESULT_OK to the activity that
 * started it for a result. An address passed in the intent fills the form and is updated; without
 * one, a new address is added. When a new address is created from checkout, it is also set as the
 * cart's delivery address before finishing. A failed save keeps the form open.
 */
package com.bravevo.ecom.activities.address

import android.app.Activity
import android.content.Intent
import com.bravevo.ecom.*
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.db.model.core.CAddress
import com.bravevo.ecom.utils.RxUtils
import kotlinx.android.synthetic.main.activity_address_cru.*
import timber.log.Timber

class AddressCRUActivity : BaseActivity() {

    companion object {
        const val KEY_ADDRESS = "address"
        const val KEY_FROM_CHECKOUT = "fromCheckout"
        /**
         * Request codes the caller can match in onActivityResult to tell a new address from an
         * edit.
         */
        const val REQUEST_NEW = 12321
        const val REQUEST_EDIT = 12322

        fun start(activity: Activity, address: CAddress) =
            activity.startActivityForResult(Intent(activity, AddressCRUActivity::class.java).putExtra(KEY_ADDRESS, address), REQUEST_EDIT)

        fun startForNew(activity: Activity, isFromCheckout: Boolean) =
            activity.startActivityForResult(Intent(activity, AddressCRUActivity::class.java).putExtra(KEY_FROM_CHECKOUT, isFromCheckout), REQUEST_NEW)
    }

    private var address: CAddress? = null

    override fun getLayoutID() = R.layout.activity_address_cru

    override fun preInitUI() {
        super.preInitUI()
        setBarIcon(R.drawable.ic_x_white)
        // A missing extra, or one of another type, leaves address null, which puts the screen in
        // create mode.
        address = intent.getSerializableExtra(KEY_ADDRESS) as? CAddress
    }

    override fun initUI() {
        super.initUI()
        // geo names run from the city down; the narrower ones share one field, split by "/"
        address?.let {
            tv_toolbar.setText(R.string.edit_address)
            et_addressAlias.setText(it.alias)
            et_addressCity.setText(it.geoNames?.firstOrNull()?.name)
            // Example: geo names [CityA, DistA, AreaA] show CityA as the city and "DistA/AreaA" as
            // the district.
            et_addressDistrict.setText(it.geoNames?.drop(1)?.joinToString("/") { g -> g.name ?: "" })
            et_addressFull.setText(it.fullAddress)
            et_addressDescription.setText(it.description)
        }
        btn_addressSave.setOnClickListener { save() }
    }

    private fun save() {
        // The first blank required field gets the error and saving stops. The description may stay
        // empty.
        listOf(et_addressAlias, et_addressCity, et_addressDistrict, et_addressFull)
            .firstOrNull { it.string.isBlank() }?.let { return it.setError(R.string.required_field) }
        // Editing fills the object received in the intent, so its id remains and selects the
        // update call below.
        val toSave = address ?: CAddress()
        toSave.alias = et_addressAlias.string.trim()
        // Reverses the form's split. City "CityA" with district "DistA/ /AreaA " gives geo names
        // [CityA, DistA, AreaA], because blank pieces are dropped and each name is trimmed.
        toSave.geoNames = (listOf(et_addressCity.string) + et_addressDistrict.string.split("/"))
            .filter { it.isNotBlank() }
            .map { n -> CAddress.GeoName().also { it.name = n.trim() } }
        toSave.fullAddress = et_addressFull.string.trim()
        toSave.description = et_addressDescription.string.trim()
        val id = toSave.id
        showLoadingHUD()
        addDisposable(RxUtils.androidDefaults(if (id == null) mBravevoWS.addAddress(toSave) else mBravevoWS.updateAddress(id, toSave))
            .subscribe({
                checkForErrWarMes(it)
                when {
                    // On failure only the dialog is hidden. On success it stays up until the
                    // activity finishes.
                    !it.isSuccess -> hideLoadingHUD()
                    intent.getBooleanExtra(KEY_FROM_CHECKOUT, false) -> setAsCartAddress(it.data?.id)
                    else -> done()
                }
            }, { logErrorAndHideHUD(it) }))
    }

    // an address added during checkout becomes the cart's delivery address
    private fun setAsCartAddress(id: String?) {
        // Success and failure both finish with RESULT_OK, since the address itself is already
        // saved. A missing id is sent as an empty string.
        addDisposable(RxUtils.androidDefaults(mBravevoWS.setCartAddress(id ?: "")).subscribe({
            // A null cart in the answer keeps the current one, but observers are still notified.
            GlobalCart.instance.updateCart(it.data)
            done()
        }, {
            Timber.e(it)
            done()
        }))
    }

    private fun done() {
        setResult(RESULT_OK)
        finish()
    }
}
