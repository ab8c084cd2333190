package com.bravevo.ecom.activities.bmain.fragments

import androidx.recyclerview.widget.GridLayoutManager
import com.bravevo.ecom.*
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseFragment
import com.bravevo.ecom.activities.bmain.BottomMainActivity
import com.bravevo.ecom.activities.category.CategoryActivity
import com.bravevo.ecom.adapters.category.CategoryPHFAdapter
import com.bravevo.ecom.utils.RxUtils
import com.bravevo.ecom.utils.datastructure.TreeNode
import com.bravevo.ecom.utils.eventbus.*
import kotlinx.android.synthetic.main.fragment_category.*
import org.greenrobot.eventbus.*
import timber.log.Timber

class CategoryFragment : BaseFragment() {
    private val adapter = CategoryPHFAdapter(true)

    init {
        subscribeUntilDestroyed()
    }

    override fun layoutID() = R.layout.fragment_category

    override fun initUI() {
        super.initUI()
        rv_category.layoutManager = GridLayoutManager(requireContext(), 2)
        rv_category.adapter = adapter
        adapter.setOnItemClickedListener { _, i -> CategoryActivity.start(requireContext(), adapter.getCategory(i)?.id ?: "") }
    }

    override fun initData() {
        super.initData()
        load()
    }

    private fun load() {
        addDisposable(RxUtils.androidDefaults(mBravevoWS.getCategories()).subscribe({
            checkForErrWarMes(it)
            adapter.setAll(it.data.orEmpty().filter { c -> c.isRoot != false }.map { c -> TreeNode(c) }.toMutableList())
        }, { Timber.e(it) }))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCartUpdated(event: EBCartMessage) {
        (activity as? BottomMainActivity)?.badge_cart?.setBadgeNumber(GlobalCart.instance.cartProductsNumber)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShopChanged(event: EBShopChanged) {
        load()
    }
}
