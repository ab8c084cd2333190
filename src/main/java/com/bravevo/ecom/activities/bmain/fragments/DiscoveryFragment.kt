package com.bravevo.ecom.activities.bmain.fragments

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.*
import com.bravevo.ecom.*
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseFragment
import com.bravevo.ecom.activities.viewmodel.ProductVM
import com.bravevo.ecom.adapters.product.*
import com.bravevo.ecom.db.model.Product
import com.bravevo.ecom.utils.*
import com.bravevo.ecom.utils.eventbus.*
import com.mbh.hfradapter.ALinearLayoutManager
import kotlinx.android.synthetic.main.fragment_discovery.*
import org.greenrobot.eventbus.*

internal fun Fragment.subscribeWhileStarted() = lifecycle.addObserver(LifecycleEventObserver { _, e ->
    if (e == Lifecycle.Event.ON_START) EventBusUtils.safeRegister(this)
    if (e == Lifecycle.Event.ON_STOP) EventBusUtils.safeUnregister(this)
})

// until destroyed, so a shop change or login made on a screen above still reaches the tab
internal fun Fragment.subscribeUntilDestroyed() = lifecycle.addObserver(LifecycleEventObserver { _, e ->
    if (e == Lifecycle.Event.ON_START) EventBusUtils.safeRegister(this)
    if (e == Lifecycle.Event.ON_DESTROY) EventBusUtils.safeUnregister(this)
})

// Segmentify counts clicks on its recommendations while it has products
internal fun segmentifyClick(instanceId: String?, p: Product) {
    if (MSegmentify.hasProduct && instanceId != null) p.id?.let { MSegmentify.sendClick(instanceId, it) }
}

internal fun BaseFragment.postCartUpdating(vm: ProductVM) {
    vm.isUpdatingMLD.observe(viewLifecycleOwner, Observer { EventBusUtils.safePost(EBCartIsUpdating(it == true)) })
}

class DiscoveryFragment : BaseFragment() {
    private lateinit var productVM: ProductVM
    private lateinit var adapter: ProductAdapter
    private var segmentifyInstanceId: String? = null

    init {
        subscribeUntilDestroyed()
    }

    override fun layoutID() = R.layout.fragment_discovery

    override fun preInitUI(v: View) {
        super.preInitUI(v)
        productVM = ViewModelProviders.of(this)[ProductVM::class.java]
        prepareWithBaseVM(productVM)
        productVM.showMessagesOn(baseActivity!!, viewLifecycleOwner)
        postCartUpdating(productVM)
    }

    override fun initUI() {
        super.initUI()
        adapter = ProductAdapter(1)
        adapter.useProductVM(baseActivity!!, productVM) { segmentifyClick(segmentifyInstanceId, it) }
        rv_discovery.layoutManager = ALinearLayoutManager(requireContext())
        rv_discovery.adapter = adapter
    }

    override fun initData() {
        super.initData()
        load()
    }

    private fun load() {
        MSegmentify.viewHomePage { response ->
            val first = response.firstOrNull()
            val actionId = first?.actionId
            segmentifyInstanceId = first?.instanceId
            if (!actionId.isNullOrBlank() && !segmentifyInstanceId.isNullOrBlank()) MSegmentify.widgetView(segmentifyInstanceId ?: "", actionId)
            val products = first?.products ?: arrayListOf()
            MSegmentify.hasProduct = products.isNotEmpty()
            if (view == null) return@viewHomePage
            tv_discoveryTitle.text = first?.notificationTitle
            adapter.setAll(Product.matchWithCartProducts(GlobalCart.instance.cartProducts, products.map { MSegmentify.fromProductModelToBravevoProduct(it) }))
            adapter.matchFavWith(GlobalFavorite.instance.favs)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginStateChanged(event: EBLoginLogoutUpdate) {
        load()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDiscoverFragmentIsSelected(event: EBMDiscoverIsVisible) {
        activity?.let { FBAnalytics.logScreen(it, "discovery") }
        if (adapter.items.isEmpty()) load()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCartUpdated(event: EBCartMessage) {
        adapter.matchQuantitiesWith(GlobalCart.instance.cartProducts)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFavsUpdated(event: EBFavChangedMessage) {
        adapter.matchFavWith(GlobalFavorite.instance.favs)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShopChanged(event: EBShopChanged) {
        load()
    }
}
