/*
 * Lists the favourite products. initData shows the cached GlobalFavorite list at once, then
 * vm.getFavoriteList asks for a fresh one, which the newFavFetched observer draws. The empty label
 * follows whether the adapter holds items, and cart events re-sync the row quantities.
 */
package com.bravevo.ecom.activities.shoppinglist

import android.content.*
import androidx.lifecycle.*
import com.bravevo.ecom.*
import com.bravevo.ecom.activities.base.*
import com.bravevo.ecom.activities.viewmodel.*
import com.bravevo.ecom.adapters.product.*
import com.bravevo.ecom.db.model.*
import com.bravevo.ecom.ui.extension.*
import com.bravevo.ecom.utils.eventbus.*
import com.mbh.hfradapter.*
import kotlinx.android.synthetic.main.product_list.*
import org.greenrobot.eventbus.*

class FavoriteProductListActivity : BaseActivity() {

    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, FavoriteProductListActivity::class.java))
    }

    private val adapter = ProductAdapter(1)
    private lateinit var vm: ProductVM

    override fun getLayoutID() = R.layout.product_list

    override fun initUI() {
        super.initUI()
        toolbar_productList.setTitle(R.string.favorites)
        setBarIcon(R.drawable.abc_ic_ab_back_material)
        tv_productListEmpty.setText(R.string.favorites_empty)
        vm = productVM()
        // Each fetched list replaces the shown one.
        vm.newFavFetched.observe(this, Observer { show(it) })
        adapter.useProductVM(this, vm)
        rv_productListItems.layoutManager = ALinearLayoutManager(this)
        rv_productListItems.adapter = adapter
    }

    override fun initData() {
        super.initData()
        // The cached list fills the screen while the fresh one loads.
        show(GlobalFavorite.instance.favs)
        vm.getFavoriteList()
    }

    private fun show(favs: List<Product>?) {
        adapter.showProducts(favs)
        // Checks adapter.items rather than favs, so the label matches what the adapter actually
        // holds.
        tv_productListEmpty.setHidden(adapter.items.isNotEmpty())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCartUpdated(event: EBCartMessage) = adapter.matchQuantitiesWith(GlobalCart.instance.cartProducts)
}
