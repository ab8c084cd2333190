package com.bravevo.ecom.activities.category

import android.content.*
import com.bravevo.ecom.*
import com.bravevo.ecom.activities.product.*
import com.bravevo.ecom.adapters.category.*
import com.bravevo.ecom.utils.*
import com.bravevo.ecom.utils.datastructure.*
import com.bravevo.ecom.utils.eventbus.*
import com.mbh.hfradapter.*
import kotlinx.android.synthetic.main.activity_category.*
import kotlinx.android.synthetic.main.category_bar.*
import org.greenrobot.eventbus.*
import timber.log.*

class CategoryActivity : CatalogueActivity() {

    companion object {
        const val KEY_CATEGORY_ID = "categoryId"

        fun start(context: Context, categoryId: String) =
            context.startActivity(Intent(context, CategoryActivity::class.java).putExtra(KEY_CATEGORY_ID, categoryId))
    }

    private val adapter = CategoryPHFAdapter()

    override fun getLayoutID() = R.layout.activity_category

    override fun initUI() {
        super.initUI()
        rv_subCategories.layoutManager = ALinearLayoutManager(this)
        rv_subCategories.adapter = adapter
        adapter.setOnItemClickedListener { _, i -> adapter.getCategory(i)?.let { openCategory(it) } }
    }

    override fun initData() {
        super.initData()
        load()
    }

    private fun load() {
        addDisposable(RxUtils.androidDefaults(mBravevoWS.getCategories()).subscribe({
            checkForErrWarMes(it)
            val category = it.data.orEmpty().findCategory(intent.getStringExtra(KEY_CATEGORY_ID))
            val children = category?.children
            when {
                category == null -> finish()
                children.isNullOrEmpty() -> ProductActivity.start(this, category.id ?: "", category.name).also { finish() }
                else -> {
                    tv_toolbarTitle.text = category.name
                    adapter.setAll(children.map { c -> TreeNode(c) }.toMutableList())
                    FBAnalytics.logCategoryLoadEvent(category)
                }
            }
        }, { Timber.e(it) }))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShopChanged(event: EBShopChanged) = load()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCartUpdated(event: EBCartMessage) = showCartInBar()
}
