/*
 * Shows a two-level category browser: a horizontal strip of root categories, a strip of the chosen
 * root's children, and the products of the selected category below them. initData fetches the
 * categories, keeps the roots and then calls select with any id left by a deep-link event, so a
 * notification that arrives before the categories load is applied once they do. Choosing a root
 * refills the child strip and loads that root's products, and choosing a child loads its products.
 * Only one product request stays live, because loadProducts disposes the previous one first, and
 * cart and favourite events re-sync the product rows.
 */
package com.bravevo.ecom.activities.category

import android.content.*
import androidx.lifecycle.*
import androidx.recyclerview.widget.*
import com.bravevo.ecom.*
import com.bravevo.ecom.activities.viewmodel.*
import com.bravevo.ecom.adapters.category.*
import com.bravevo.ecom.adapters.product.*
import com.bravevo.ecom.db.model.*
import com.bravevo.ecom.utils.*
import com.bravevo.ecom.utils.datastructure.*
import com.bravevo.ecom.utils.eventbus.*
import io.reactivex.disposables.*
import kotlinx.android.synthetic.main.activity_category_tree.*
import kotlinx.android.synthetic.main.category_bar.*
import org.greenrobot.eventbus.*
import timber.log.*

class CategoryTreeActivity : CatalogueActivity() {

    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, CategoryTreeActivity::class.java))
    }

    private val mainAdapter = CategoryPHFAdapter().apply { isTreeActivity = true }
    private val subAdapter = CategoryPHFAdapter().apply { isTreeActivity = true }
    private val productAdapter = ProductAdapter(1)
    // Root categories from the last fetch, in server order; positions in mainAdapter match indexes
    // here.
    private var roots: List<Category> = emptyList()
    // Category id from the latest deep-link event, kept so initData can apply it after the
    // categories arrive.
    private var pendingId: String? = null
    // The product request in flight, kept so a newer selection can cancel it before its answer
    // overwrites the list.
    private var request: Disposable? = null

    override fun getLayoutID() = R.layout.activity_category_tree

    override fun initUI() {
        super.initUI()
        tv_toolbarTitle.setText(R.string.categories)
        val vm = productVM()
        productAdapter.useProductVM(this, vm)
        rv_mainCategories.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rv_mainCategories.adapter = mainAdapter
        mainAdapter.setOnItemClickedListener { _, i -> selectRoot(i) }
        // The child strip is a header of the product adapter, so it scrolls away together with the
        // product rows.
        productAdapter.addHeader(RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = subAdapter
        })
        subAdapter.setOnItemClickedListener { _, i ->
            subAdapter.setSelectedCategoryPosition(i)
            loadProducts(subAdapter.getCategory(i))
        }
        rv_treeProducts.layoutManager = LinearLayoutManager(this)
        rv_treeProducts.adapter = productAdapter
    }

    override fun initData() {
        super.initData()
        addDisposable(RxUtils.androidDefaults(mBravevoWS.getCategories()).subscribe({
            checkForErrWarMes(it)
            // A category with a null isRoot counts as a root, so only an explicit false is left
            // out.
            roots = it.data.orEmpty().filter { c -> c.isRoot != false }
            mainAdapter.setAll(roots.map { c -> TreeNode(c) }.toMutableList())
            select(pendingId)
        }, { Timber.e(it) }))
    }

    private fun select(id: String?) {
        // Before the categories load, or when none came back, there is nothing to index, so this
        // returns and initData retries with pendingId.
        if (roots.isEmpty()) return
        // Picks the first root whose findCategory result for id is non-null; when no root matches,
        // indexOfFirst gives -1 and coerceAtLeast turns it into 0, the first root.
        val root = roots.indexOfFirst { listOf(it).findCategory(id) != null }.coerceAtLeast(0)
        selectRoot(root)
        // Highlights the child that holds id, or passes -1 when no child matches.
        subAdapter.setSelectedCategoryPosition(roots[root].children.orEmpty().indexOfFirst { listOf(it).findCategory(id) != null })
        // When id is the root itself, selectRoot has already loaded its products. Otherwise the
        // matched category's products are loaded, and that request disposes the root request
        // selectRoot just started.
        if (roots[root].id != id) roots.findCategory(id)?.let { loadProducts(it) }
    }

    private fun selectRoot(i: Int) {
        mainAdapter.setSelectedCategoryPosition(i)
        subAdapter.setAll(roots[i].children.orEmpty().map { TreeNode(it) }.toMutableList())
        loadProducts(roots[i])
    }

    private fun loadProducts(category: Category?) {
        request?.dispose()
        // Clears the rows at once so the old category's products are not shown under the new
        // selection while the request runs.
        productAdapter.items = emptyList()
        // A null category or a null id returns here, after the old request is disposed and the
        // list cleared, so the list stays empty.
        request = RxUtils.androidDefaults(mBravevoWS.getCategoryProducts(category?.id ?: return, null, null)).subscribe({
            checkForErrWarMes(it)
            productAdapter.showProducts(it.data)
        }, { Timber.e(it) }).also { addDisposable(it) }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCartUpdated(event: EBCartMessage) {
        showCartInBar()
        productAdapter.matchQuantitiesWith(GlobalCart.instance.cartProducts)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFavsUpdated(event: EBFavChangedMessage) = productAdapter.matchFavWith(GlobalFavorite.instance.favs)

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun notificationClickedWithCategory(event: EBNotifDeepLinkCategory) {
        // Removing the sticky event stops a later registration from replaying the same deep link.
        EventBusUtils.removeSticky(event)
        pendingId = event.id
        select(event.id)
    }
}
