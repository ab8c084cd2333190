/*
 * Lists the products of a promotion whose id comes as the argument. The ViewModel is scoped to
 * this fragment, but its messages appear on the host activity. The fragment registers with the
 * event bus only between onStart and onStop, so cart events posted while it is stopped do not
 * reach it, and while it is started each one re-syncs the row quantities.
 */
package com.bravevo.ecom.activities.promotion

import android.os.*
import androidx.lifecycle.*
import com.bravevo.ecom.*
import com.bravevo.ecom.activities.base.*
import com.bravevo.ecom.activities.viewmodel.*
import com.bravevo.ecom.adapters.product.*
import com.bravevo.ecom.db.model.*
import com.bravevo.ecom.ui.extension.*
import com.bravevo.ecom.utils.*
import com.bravevo.ecom.utils.eventbus.*
import com.mbh.hfradapter.*
import kotlinx.android.synthetic.main.product_list.*
import org.greenrobot.eventbus.*
import timber.log.*

class PromotionProductsFragment : BaseFragment() {

    companion object {
        const val KEY_PROMOTION_ID = "promotionId"

        fun newInstance(promotionId: String) = PromotionProductsFragment().apply {
            arguments = Bundle().apply { putString(KEY_PROMOTION_ID, promotionId) }
        }
    }

    private val adapter = ProductAdapter(1)

    override fun layoutID() = R.layout.product_list

    override fun initUI() {
        super.initUI()
        toolbar_productList.setTitle(R.string.promotion_products)
        tv_productListEmpty.setText(R.string.no_products)
        // Scoped to this fragment, so the ViewModel lives as long as the fragment does.
        val vm = ViewModelProviders.of(this)[ProductVM::class.java]
        prepareWithBaseVM(vm)
        // The host must be a BaseActivity; any other host makes this cast throw.
        val host = requireActivity() as BaseActivity
        // viewLifecycleOwner ends the message observation together with the fragment's view.
        vm.showMessagesOn(host, viewLifecycleOwner)
        adapter.useProductVM(host, vm)
        rv_productListItems.layoutManager = ALinearLayoutManager(requireContext())
        rv_productListItems.adapter = adapter
    }

    override fun initData() {
        super.initData()
        addDisposable(RxUtils.androidDefaults(mBravevoWS.getPromotionProducts(arguments?.getString(KEY_PROMOTION_ID).orEmpty())).subscribe({
            checkForErrWarMes(it)
            adapter.showProducts(it.data)
            // The empty label is shown only when the adapter holds no items after showProducts.
            tv_productListEmpty.setHidden(adapter.items.isNotEmpty())
        }, { Timber.e(it) }))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCartUpdated(event: EBCartMessage) = adapter.matchQuantitiesWith(GlobalCart.instance.cartProducts)

    override fun onStart() {
        super.onStart()
        EventBusUtils.safeRegister(this)
    }

    override fun onStop() {
        super.onStop()
        EventBusUtils.safeUnregister(this)
    }
}
