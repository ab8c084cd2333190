package com.bravevo.ecom.activities.cart

import android.view.View
import android.widget.TextView
import androidx.lifecycle.*
import androidx.recyclerview.widget.RecyclerView
import com.bravevo.ecom.*
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.CouponActivity
import com.bravevo.ecom.activities.base.BaseFragment
import com.bravevo.ecom.activities.bmain.fragments.*
import com.bravevo.ecom.activities.checkout.CheckoutAddressActivityNewTheme
import com.bravevo.ecom.activities.viewmodel.ProductVM
import com.bravevo.ecom.adapters.CartDiscountAdapter
import com.bravevo.ecom.adapters.product.*
import com.bravevo.ecom.db.model.*
import com.bravevo.ecom.ui.extension.setHidden
import com.bravevo.ecom.ui.widget.CarouselHeaderedRV
import com.bravevo.ecom.utils.*
import com.bravevo.ecom.utils.eventbus.EBCartMessage
import com.mbh.hfradapter.ALinearLayoutManager
import kotlinx.android.synthetic.main.fragment_cart.*
import org.greenrobot.eventbus.*

class CartFragment : BaseFragment(), CouponActivity.CouponActivityListener {

    companion object {
        private var segmentifyInstanceId: String? = null

        fun setSegmentifyInstanceIdCartFragment(instanceId: String?) {
            segmentifyInstanceId = instanceId
        }
    }

    private lateinit var productVM: ProductVM
    private lateinit var vm: CartFragmentVM
    private lateinit var adapter: ProductAdapter
    private lateinit var relatedAdapter: ProductAdapter
    private lateinit var vFooter: View
    private val discountAdapter = CartDiscountAdapter()

    init {
        subscribeWhileStarted()
    }

    override fun layoutID() = R.layout.fragment_cart

    override fun preInitUI(v: View) {
        super.preInitUI(v)
        productVM = ViewModelProviders.of(this)[ProductVM::class.java]
        vm = ViewModelProviders.of(this)[CartFragmentVM::class.java]
        prepareWithBaseVM(productVM)
        prepareWithBaseVM(vm)
        postCartUpdating(productVM)
        rv_cart.layoutManager = ALinearLayoutManager(requireContext())
        vFooter = layoutInflater.inflate(R.layout.footer_cart, rv_cart, false)
    }

    override fun initUI() {
        super.initUI()
        adapter = ProductAdapter(1)
        adapter.useProductVM(baseActivity!!, productVM)
        adapter.addFooter(vFooter)
        rv_cart.adapter = adapter

        relatedAdapter = ProductAdapter(2)
        relatedAdapter.useProductVM(baseActivity!!, productVM) { segmentifyClick(segmentifyInstanceId, it) }
        val related = vFooter.findViewById<CarouselHeaderedRV>(R.id.chrv_cartRelated)
        related.rvList.adapter = relatedAdapter
        related.prepareRvWithSnapAndLinearLayoutManager()

        val discounts = vFooter.findViewById<RecyclerView>(R.id.rv_cartDiscounts)
        discounts.layoutManager = ALinearLayoutManager(requireContext())
        discounts.adapter = discountAdapter

        vFooter.findViewById<View>(R.id.tv_cartCoupon).setOnClickListener {
            CouponActivity.setCouponActivityListener(this)
            CouponActivity.start(requireContext(), applicableDiscountsList = discountAdapter.items)
        }
        cbv_cart.mOnNextClickedFunc = {
            FBAnalytics.logBeginCheckout(GlobalCart.instance)
            CheckoutAddressActivityNewTheme.start(requireContext())
        }

        productVM.checkForErrWarMes.observe(viewLifecycleOwner, Observer { if (it != null) checkForErrWarMes(it) })
        vm.cart.observe(viewLifecycleOwner, Observer { showCart(it) })
        vm.discounts.observe(viewLifecycleOwner, Observer {
            discountAdapter.items = it
            discounts.setHidden(it.isEmpty())
        })
        productVM.relatedProducts.observe(viewLifecycleOwner, Observer {
            related.setHidden(it.isNullOrEmpty())
            relatedAdapter.setAll(Product.matchWithCartProducts(GlobalCart.instance.cartProducts, it ?: emptyList()))
        })
    }

    override fun initData() {
        super.initData()
        vm.loadDiscounts()
        onShown()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) onShown()
    }

    private fun onShown() {
        MSegmentify.viewCartPage()
        FBAnalytics.logViewCartEvent()
        productVM.getRelatedCartProducts(GlobalCart.instance.userCart)
    }

    private fun showCart(cart: UserCart?) {
        val products = cart?.products ?: emptyList()
        adapter.items = products
        adapter.matchFavWith(GlobalFavorite.instance.favs)
        tv_cartEmpty.setHidden(products.isNotEmpty())
        rv_cart.setHidden(products.isEmpty())
        cbv_cart.setHidden(products.isEmpty())
        cbv_cart.setBottomViewInfoWithCart(cart, getString(R.string.cart_next))
        vFooter.findViewById<TextView>(R.id.tv_cartCoupon).text = cart?.appliedCoupon?.name ?: getString(R.string.cart_use_coupon)
    }

    override fun fillWithCartInfo(userCart: UserCart) {
        GlobalCart.instance.updateCart(userCart)
    }

    override fun changeCouponNote(title: String) {
        vFooter.findViewById<TextView>(R.id.tv_cartCoupon).text = title
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCartUpdated(event: EBCartMessage) {
        relatedAdapter.matchQuantitiesWith(GlobalCart.instance.cartProducts)
    }
}
