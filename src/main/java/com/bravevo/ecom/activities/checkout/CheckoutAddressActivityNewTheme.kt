/*
 * Checkout step where the user picks a delivery address and saves it on the cart. Addresses load
 * in initData, and again when AddressCRUActivity returns a new or edited address, and each load
 * restores a selection. The selected field holds the choice between loads. The bottom bar's next
 * button sends it to setCartAddress and, on success, updates GlobalCart.
 */
package com.bravevo.ecom.activities.checkout

import android.content.*
import com.bravevo.ecom.*
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.address.AddressCRUActivity
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.adapters.BottomMenuAddressesAdapter
import com.bravevo.ecom.db.model.core.CAddress
import com.bravevo.ecom.utils.*
import com.mbh.hfradapter.ALinearLayoutManager
import kotlinx.android.synthetic.main.activity_checkout_address.*
import timber.log.Timber

class CheckoutAddressActivityNewTheme : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, CheckoutAddressActivityNewTheme::class.java))
        }
    }

    private val adapter = BottomMenuAddressesAdapter(true)
    /**
     * The address that saveCartAddress sends; it always matches the row the adapter highlights.
     */
    private var selected: CAddress? = null

    override fun getLayoutID() = R.layout.activity_checkout_address

    override fun initUI() {
        super.initUI()
        toolbar_checkoutAddress.setNavigationOnClickListener { finish() }
        rv_checkoutAddress.layoutManager = ALinearLayoutManager(this)
        rv_checkoutAddress.adapter = adapter
        adapter.onAddressSelectedListener = { address, pos ->
            adapter.setSelected(pos)
            selected = address
        }
        adapter.onAddressEditListener = { address, _ -> AddressCRUActivity.start(this, address) }
        btn_checkoutAddAddress.setOnClickListener { AddressCRUActivity.startForNew(this, true) }
        cbv_checkoutAddress.setBottomViewInfoWithCart(GlobalCart.instance.userCart, getString(R.string.checkout_next))
        cbv_checkoutAddress.mOnNextClickedFunc = { saveCartAddress() }
        MSegmentify.viewCheckoutPage()
    }

    override fun initData() {
        super.initData()
        loadAddresses()
    }

    private fun loadAddresses() {
        // The HUD is hidden in both the success and the error branch.
        showLoadingHUD()
        addDisposable(RxUtils.androidDefaults(mBravevoWS.getUserAddresses()).subscribe({
            hideLoadingHUD()
            checkForErrWarMes(it)
            // Null data becomes an empty list; then firstOrNull is null, selected ends up null,
            // and the next button only shows the pick prompt.
            adapter.items = it.data ?: emptyList()
            // the user's pick, else the cart's address, else the first one
            selected = adapter.setSelectedWithId(selected?.id ?: GlobalCart.instance.userCart?.cart?.addressId ?: "")
                ?: adapter.items.firstOrNull()?.also { adapter.setSelected(0) }
        }, {
            Timber.e(it)
            hideLoadingHUD()
            toast(R.string.error)
        }))
    }

    private fun saveCartAddress() {
        // With no selection it shows a prompt toast and returns without calling the service.
        val address = selected ?: return toast(R.string.checkout_pick_address)
        // The bottom view's progress bar is shown for the request and hidden in both branches
        // below.
        cbv_checkoutAddress.isHiddenPB(false)
        addDisposable(RxUtils.androidDefaults(mBravevoWS.setCartAddress(address.id ?: "")).subscribe({
            cbv_checkoutAddress.isHiddenPB(true)
            checkForErrWarMes(it)
            // Only a successful answer replaces the global cart and logs the checkout step;
            // otherwise the screen and the selection stay as they were.
            if (it.isSuccess) {
                GlobalCart.instance.updateCart(it.data)
                FBAnalytics.logCheckoutStepAddress(address.alias ?: "")
                toast(R.string.checkout_address_saved)
            }
        }, {
            Timber.e(it)
            cbv_checkoutAddress.isHiddenPB(true)
            toast(R.string.error)
        }))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // AddressCRUActivity: a new address (made the cart's address, so the pick gives way) or an edit
        if (resultCode == RESULT_OK && requestCode == AddressCRUActivity.REQUEST_NEW) selected = null
        // A cancelled or failed result leaves the list and the pick untouched; a new address
        // clears the pick first, so the reload falls back to the cart's address.
        if (resultCode == RESULT_OK && (requestCode == AddressCRUActivity.REQUEST_NEW || requestCode == AddressCRUActivity.REQUEST_EDIT)) loadAddresses()
    }
}
