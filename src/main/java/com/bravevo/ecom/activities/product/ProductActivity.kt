/*
 * Lists the products of one category fetched once, with the brand filter and the sort order
 * applied locally. allProducts keeps the full list, brands and order hold the current filter and
 * comparator, and show() rebuilds the displayed list from them after every change. Cart events
 * refresh the bar's badge, the total and the row quantities, and favourite events refresh the
 * hearts.
 */
package com.bravevo.ecom.activities.product

import android.content.*
import android.view.*
import android.widget.*
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.*
import androidx.recyclerview.widget.*
import com.bravevo.ecom.*
import com.bravevo.ecom.activities.category.*
import com.bravevo.ecom.activities.dialogs.*
import com.bravevo.ecom.activities.viewmodel.*
import com.bravevo.ecom.adapters.product.*
import com.bravevo.ecom.db.model.*
import com.bravevo.ecom.ui.widget.*
import com.bravevo.ecom.utils.*
import com.bravevo.ecom.utils.eventbus.*
import com.mbh.hfradapter.*
import java.text.Collator
import java.util.Locale
import org.greenrobot.eventbus.*
import timber.log.*

class ProductActivity : CatalogueActivity() {

    companion object {
        const val KEY_CATEGORY_ID = "categoryId"
        const val KEY_TITLE = "title"

        fun start(context: Context, categoryId: String, title: String?) =
            context.startActivity(Intent(context, ProductActivity::class.java).putExtra(KEY_CATEGORY_ID, categoryId).putExtra(KEY_TITLE, title))
    }

    // bound by ProductActivity_ViewBinding
    lateinit var v_mainContainer: RelativeLayout
    lateinit var v_cartContainer: View
    @JvmField var toolbar: Toolbar? = null
    lateinit var tv_cartAmountMoney: TextView
    lateinit var tv_toolbarTitle: TextView
    lateinit var ib_categoryBarShoppingList: View
    lateinit var rv_productList: RecyclerView
    lateinit var badge_cartItems: MBBadgeTextView
    lateinit var v_orderPriceAsc: View
    lateinit var v_orderPriceDesc: View
    lateinit var v_orderAlphaAsc: View
    lateinit var v_orderAlphaDesc: View

    private val adapter = ProductAdapter(1)
    private var allProducts: List<Product> = emptyList()
    // An empty set means no brand filter.
    private var brands: Set<String> = emptySet()
    // Null keeps the server order; once a sort view is tapped there is no way back to it.
    private var order: Comparator<Product>? = null

    override fun getLayoutID() = R.layout.activity_product

    override fun initUI() {
        super.initUI()
        tv_toolbarTitle.text = intent.getStringExtra(KEY_TITLE)
        val vm = productVM()
        adapter.useProductVM(this, vm)
        rv_productList.layoutManager = ALinearLayoutManager(this)
        rv_productList.adapter = adapter

        // A null price sorts as 0, so it comes before every priced product in ascending order.
        val byPrice = compareBy<Product> { it.price ?: 0f }
        // Names are compared by Turkish alphabet rules, e.g. "Çay" sorts between "Cam" and "Dut"
        // rather than after "Z"; a null name counts as empty and comes first ascending.
        val byName = compareBy<Product, String>(Collator.getInstance(Locale("tr", "TR"))) { it.name.orEmpty() }
        // Each sort view sets its comparator, and reversed() gives the descending pair.
        mapOf(v_orderPriceAsc to byPrice, v_orderPriceDesc to byPrice.reversed(), v_orderAlphaAsc to byName, v_orderAlphaDesc to byName.reversed())
            .forEach { (view, comparator) -> view.setOnClickListener { order = comparator; show() } }
        findViewById<View>(R.id.tv_productFilter).setOnClickListener {
            // Brands come from all products, not only the shown ones, so a filtered-out brand can
            // be picked again; products without a brand name never appear in the dialog.
            val all = allProducts.mapNotNull { it.brand?.name }.distinct().sorted()
            // The dialog opens with the current brands ticked, and the applied set replaces them.
            FilterDialog(this, all, brands) { brands = it; show() }.show()
        }
    }

    override fun initData() {
        super.initData()
        addDisposable(RxUtils.androidDefaults(mBravevoWS.getCategoryProducts(intent.getStringExtra(KEY_CATEGORY_ID).orEmpty(), null, null)).subscribe({
            checkForErrWarMes(it)
            allProducts = it.data.orEmpty()
            show()
        }, { Timber.e(it) }))
    }

    private fun show() {
        // Once any brand is picked, a product without a brand is hidden, e.g. brands {A} with
        // products A, B and one without a brand shows only A.
        val shown = allProducts.filter { brands.isEmpty() || it.brand?.name in brands }
        // Filters first, then sorts the remaining products.
        adapter.showProducts(order?.let { shown.sortedWith(it) } ?: shown)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCartUpdated(event: EBCartMessage) {
        badge_cartItems.setBadgeNumber(GlobalCart.instance.cartProductsNumber)
        tv_cartAmountMoney.text = MathUtils.getFormattedPrice(GlobalCart.instance.cartTotal)
        adapter.matchQuantitiesWith(GlobalCart.instance.cartProducts)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFavsUpdated(event: EBFavChangedMessage) = adapter.matchFavWith(GlobalFavorite.instance.favs)
}
