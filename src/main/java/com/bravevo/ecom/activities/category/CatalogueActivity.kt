package com.bravevo.ecom.activities.category

import android.app.*
import android.graphics.*
import android.widget.*
import com.bravevo.ecom.*
import com.bravevo.ecom.activities.base.*
import com.bravevo.ecom.activities.bmain.*
import com.bravevo.ecom.activities.bmain.fragments.*
import com.bravevo.ecom.activities.product.*
import com.bravevo.ecom.activities.shoppinglist.*
import com.bravevo.ecom.db.model.*
import com.bravevo.ecom.ui.widget.*
import com.bravevo.ecom.utils.*
import com.bravevo.ecom.utils.eventbus.*

abstract class CatalogueActivity : BaseActivity() {

    fun onHomeClicked() = goToTab(BottomMainActivity.TAB_HOME)

    fun onCartClicked() = goToTab(BottomMainActivity.TAB_CART)

    fun onTodoClicked() = if (LoginHelper.isUserLoggedIn) FavoriteProductListActivity.start(this) else showNeedToLoginDialog()

    fun onSearchButtonClicked() {
        val search = SearchFragment.newInstance(false)
        supportFragmentManager.beginTransaction().add(android.R.id.content, search).addToBackStack(null).commit()
        supportFragmentManager.executePendingTransactions()
        search.view?.apply { setBackgroundColor(Color.WHITE); isClickable = true }
    }

    override fun onStart() {
        super.onStart()
        showCartInBar()
    }

    // home comes back on that tab, closing the screens above it
    private fun goToTab(tab: Int) {
        EventBusUtils.safePost(EBChangeFragment(tab))
        BottomMainActivity.start(this)
    }

    protected fun openCategory(c: Category) {
        if (c.children.isNullOrEmpty()) ProductActivity.start(this, c.id ?: "", c.name) else CategoryActivity.start(this, c.id ?: "")
    }
}

fun Activity.showCartInBar() {
    findViewById<MBBadgeTextView?>(R.id.badge_cartItems)?.setBadgeNumber(GlobalCart.instance.cartProductsNumber)
    findViewById<TextView?>(R.id.tv_cartAmountMoney)?.text = MathUtils.getFormattedPrice(GlobalCart.instance.cartTotal)
}

fun List<Category>.findCategory(id: String?): Category? {
    forEach { c -> if (c.id == id) return c else c.children?.findCategory(id)?.let { return it } }
    return null
}
