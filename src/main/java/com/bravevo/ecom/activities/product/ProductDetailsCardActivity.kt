/*
 * Product details screen. It is opened either with a full Product, shown at once, or with only an
 * id. Either way the product is fetched through ProductVM, and the fetched version is shown with
 * its favourite state and related products. The product field holds the shown product, and the
 * favourite button, the image tap and the quantity buttons all act on it. Cart and favourite
 * updates re-render it and the related list.
 */
package com.bravevo.ecom.activities.product

import android.content.*
import android.view.*
import androidx.appcompat.app.*
import androidx.core.app.*
import androidx.lifecycle.*
import androidx.recyclerview.widget.*
import com.bravevo.ecom.*
import com.bravevo.ecom.activities.base.*
import com.bravevo.ecom.activities.common.*
import com.bravevo.ecom.activities.viewmodel.*
import com.bravevo.ecom.adapters.product.*
import com.bravevo.ecom.db.model.*
import com.bravevo.ecom.ui.extension.*
import com.bravevo.ecom.utils.*
import com.bravevo.ecom.utils.eventbus.*
import kotlinx.android.synthetic.main.activity_product_details.*
import org.greenrobot.eventbus.*

class ProductDetailsCardActivity : BaseActivity() {

    companion object {
        const val KEY_PRODUCT = "product"
        const val KEY_PRODUCT_ID = "productId"

        // Segmentify instance of the related products, for their click reports
        var segmentifyInstanceId: String? = null
            private set

        fun startProduct(activity: AppCompatActivity?, product: Product, avatar: View? = null) {
            // No avatar means no shared-element options; a null activity returns without starting
            // anything.
            val options = avatar?.let { ActivityOptionsCompat.makeSceneTransitionAnimation(activity ?: return, it, "product_image").toBundle() }
            activity?.startActivity(Intent(activity, ProductDetailsCardActivity::class.java).putExtra(KEY_PRODUCT, product), options)
        }

        fun startProductWithId(context: Context, id: String) =
            context.startActivity(Intent(context, ProductDetailsCardActivity::class.java).putExtra(KEY_PRODUCT_ID, id))

        fun setSegmentifyInstanceIdDetails(id: String?) {
            segmentifyInstanceId = id
        }
    }

    private lateinit var vm: ProductVM
    private val related = ProductAdapter(2)
    private var product: Product? = null

    override fun getLayoutID() = R.layout.activity_product_details

    override fun initUI() {
        super.initUI()
        setBarIcon(R.drawable.abc_ic_ab_back_material)
        vm = productVM()
        vm.fetchedProduct.observe(this, Observer { p ->
            p ?: return@Observer
            // The fetched product's favourite flag is recomputed from the global favourites before
            // it is shown.
            p.isFav = GlobalFavorite.instance.favs.orEmpty().any { it.id == p.id }
            show(p)
            // Each fetched product triggers a related-products request.
            vm.getRelatedProducts(p)
            FBAnalytics.logProductView(p, null)
        })
        vm.relatedProducts.observe(this, Observer {
            // The related label is hidden when the list is null or empty.
            tv_detailRelated.setHidden(it.isNullOrEmpty())
            related.showProducts(it)
        })
        vm.newFavFetched.observe(this, Observer { favs ->
            product?.let { p -> p.isFav = favs.orEmpty().any { it.id == p.id }; show(p) }
            related.matchFavWith(favs)
        })
        // Click reports go out only when MSegmentify.hasProduct is true.
        related.useProductVM(this, vm) { if (MSegmentify.hasProduct) MSegmentify.sendClick(segmentifyInstanceId ?: "", it.id ?: "") }
        rv_detailRelated.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rv_detailRelated.adapter = related
        iv_detailImage.setOnClickListener { ImagePreviewActivity.start(this, product?.coverImage) }
        btn_detailFav.setOnClickListener { product?.let { vm.toggleFavorite(this, it) } }
        btn_detailIncrease.setOnClickListener { changeQuantity(1) }
        btn_detailDecrease.setOnClickListener { changeQuantity(-1) }
    }

    override fun initData() {
        super.initData()
        val passed = intent.getSerializableExtra(KEY_PRODUCT) as? Product
        passed?.let { show(it) }
        // The id comes from the passed product first, then from the id extra; with neither, the
        // activity finishes without a request.
        vm.getProductFromWS(passed?.id ?: intent.getStringExtra(KEY_PRODUCT_ID) ?: return finish())
    }

    private fun show(p: Product) {
        product = p
        toolbar_productDetails.title = p.name
        ImageLoader.loadImage(this, iv_detailImage, p.coverImage, R.drawable.ic_category_item)
        tv_detailName.text = p.name
        showPrices(p, tv_detailPrice, tv_detailOldPrice)
        btn_detailFav.setText(if (p.isFav == true) R.string.remove_favorite else R.string.add_favorite)
        tv_detailQuantity.text = p.quantityText()
    }

    private fun changeQuantity(direction: Int) {
        val p = product ?: return
        // A logged-out user gets the login dialog, and the quantity is left unchanged.
        if (!LoginHelper.isUserLoggedIn) return showNeedToLoginDialog()
        // The old quantity is kept for logAmountChange. The new one is shown locally before the
        // server call, so the screen changes before any answer.
        val before = p.quantity
        p.stepQuantity(direction)
        p.logAmountChange(before)
        show(p)
        vm.updateProductInCartWS(p)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCartUpdated(event: EBCartMessage) {
        // Works on detachedCopy's result and sets its quantity to the cart's, or 0 when the cart
        // lacks it; show() then makes that copy the current product.
        product?.detachedCopy()?.let { it.quantity = Product.cartContainesProduct(GlobalCart.instance.cartProducts, it)?.quantity ?: 0f; show(it) }
        related.matchQuantitiesWith(GlobalCart.instance.cartProducts)
    }
}
