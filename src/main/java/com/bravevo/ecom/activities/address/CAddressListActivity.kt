/*
 * Lists the user's saved addresses and lets them be added, edited or deleted. initUI sets up the
 * RecyclerView and adapter first, because initData then loads the list from the web service into
 * that adapter and toggles an empty-list placeholder. A row's more-options action opens an
 * edit/delete dialog. Delete asks for confirmation, calls the service and removes the row locally.
 * Add and edit open AddressCRUActivity, and the list is fetched again only when that form returns
 * RESULT_OK.
 */
package com.bravevo.ecom.activities.address

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.DividerItemDecoration
import butterknife.OnClick
import com.afollestad.materialdialogs.MaterialDialog
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.adapters.AddressAdapter
import com.bravevo.ecom.db.model.core.CAddress
import com.bravevo.ecom.ui.extension.setHidden
import com.bravevo.ecom.utils.RxUtils
import com.mbh.hfradapter.ALinearLayoutManager
import kotlinx.android.synthetic.main.activity_address_list.*
import timber.log.Timber

class CAddressListActivity : BaseActivity() {

    /**
     * Set in prepareAdapter during initUI, and used by every later list update, edit and delete.
     */
    private lateinit var newAdapter: AddressAdapter

    override fun needsToRefontTitle(): Boolean {
        return true
    }

    override fun initUI() {
        super.initUI()
        prepareAdapter()
        prepareToolbarBackground()
    }

    override fun initData() {
        super.initData()
        updateAddressList()
    }

    private fun updateAddressList() {

        // The HUD shown here is hidden by either the error or the completion callback, not by
        // onNext.
        showLoadingHUD()

        addDisposable(
            RxUtils.androidDefaults(
                mBravevoWS
                    .getUserAddresses()
            )
                .subscribe({
                    checkForErrWarMes(it)

                    // Null data is shown as an empty list, and the placeholder is visible unless
                    // at least one address came back.
                    newAdapter.items = it.data ?: emptyList()
                    ll_placeholder.setHidden(it.data.isNullOrEmpty().not())

                }, {
                    Timber.e(it)
                    hideLoadingHUD()
                }, {
                    hideLoadingHUD()
                })
        )
    }

    private fun prepareAdapter() {
        with(rv_addressList) {
            layoutManager = ALinearLayoutManager(this@CAddressListActivity)
            setHasFixedSize(true)
            setItemViewCacheSize(5)
            addItemDecoration(DividerItemDecoration(this@CAddressListActivity.getContext(), DividerItemDecoration.VERTICAL))
        }

        newAdapter = AddressAdapter()
        // The adapter reports the tapped address and its position. Both are kept by the dialogs
        // and used later for editing and removing the row.
        newAdapter.onMoreOptionsFunc = { address, position ->
            showEditDeleteAddressDialog(address, position)
        }
        rv_addressList.adapter = newAdapter
    }

    private fun showEditDeleteAddressDialog(address: CAddress, headerPos: Int) {
        // Edit opens the form with the adapter item at the stored position. Delete goes through a
        // second confirmation dialog before any request is sent.
        MaterialDialog(getContext())
            .title(text = address.alias)
            .positiveButton(R.string.edit, click = {
                AddressCRUActivity.start(getActivity(), newAdapter.getItem(headerPos))
            })
            .neutralButton(
                R.string.dialog_remove_address_title,
                getString(R.string.delete),
                click = {
                    showDeleteAddressDialog(address, headerPos)
                })
            .cancelable(true)
            .negativeButton(R.string.cancel)
            .show()
    }

    private fun showDeleteAddressDialog(address: CAddress, headerPos: Int) {
        MaterialDialog(getContext())
            .title(R.string.dialog_remove_address_title)
            .message(R.string.dialog_remove_address_message)
            .positiveButton(R.string.delete, click = {
                tryToDeleteAddress(address, headerPos)
            })
            .negativeButton(R.string.cancel)
            .show()
    }

    /**
     * An address without an id returns before the HUD is shown or any request is made.
     */
    private fun tryToDeleteAddress(address: CAddress, headerPos: Int) {

        (address.id ?: return).let {

            showLoadingHUD()

            addDisposable(
                RxUtils.androidDefaults(
                    mBravevoWS
                        .deleteAddress(it)
                )
                    .subscribe({
                        // When the service returns true, only that row is removed from the adapter
                        // instead of reloading the whole list. A false result leaves the list
                        // unchanged.
                        if (it.data)
                            newAdapter.removeChild(headerPos)
                        hideLoadingHUD()
                    }, {
                        Timber.e(it)
                        hideLoadingHUD()
                    })
            )
        }
    }

    @OnClick(R.id.fabAdd)
    internal fun onAddAddressFabClicked() {
        AddressCRUActivity.startForNew(getActivity(), false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request codes used when opening the address form
        if (requestCode == AddressCRUActivity.REQUEST_NEW || requestCode == AddressCRUActivity.REQUEST_EDIT) {
            if (resultCode == RESULT_OK) {
                updateAddressList()
            }
        } else super.onActivityResult(requestCode, resultCode, data)
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_address_list
    }

    companion object {

        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, CAddressListActivity::class.java)
            context.startActivity(intent)
        }
    }
}
