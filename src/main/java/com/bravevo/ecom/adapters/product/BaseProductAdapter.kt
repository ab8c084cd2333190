/*
 * Binds a list of products mixed with ad banners, with a favorite toggle, an add button and +/-
 * controls on each product row. Each bind sizes the row from the screen width. A tap on a quantity
 * control changes the bound Product in place through stepQuantity, logs the change, redraws the
 * controls and hands a detached copy to the increase or decrease listener. The match functions
 * later overwrite amounts and favorite flags from the cart and favorite lists and redraw every
 * row. The extension functions below wire an adapter to a ProductVM and keep it in step with the
 * cart.
 */
package com.bravevo.ecom.adapters.product

import android.graphics.*
import android.view.*
import android.widget.*
import androidx.lifecycle.*
import androidx.recyclerview.widget.*
import com.bravevo.ecom.*
import com.bravevo.ecom.activities.base.*
import com.bravevo.ecom.activities.product.*
import com.bravevo.ecom.activities.viewmodel.*
import com.bravevo.ecom.db.model.*
import com.bravevo.ecom.db.model.core.*
import com.bravevo.ecom.ui.extension.*
import com.bravevo.ecom.utils.*
import com.google.gson.Gson
import com.mbh.hfradapter.*
import java.util.Locale
import kotlin.math.roundToInt

abstract class BaseProductAdapter(val productTheme: Int) : HFRAdapter<Any, RecyclerView.ViewHolder>() {
    companion object {
        /**
         * View type of CBaseAd items; every other item has type 0.
         */
        const val TYPE_BANNER = 1
    }

    /**
     * Listeners stay null until set and are called with ?., so an unset one makes its tap do
     * nothing.
     */
    private var onDetails: ((Product, View?, Int) -> Unit)? = null
    private var onLogin: (() -> Unit)? = null
    private var onFav: ((Product, Int) -> Unit)? = null
    private var onIncrease: ((Product, Int) -> Unit)? = null
    private var onDecrease: ((Product, Int) -> Unit)? = null

    fun setOnShowProductDetailsListener(f: (product: Product, avatar: View?, position: Int) -> Unit) { onDetails = f }
    fun setShouldUserLoginListener(f: () -> Unit) { onLogin = f }
    fun setOnAddToFavoriteClickedListener(f: (Product, Int) -> Unit) { onFav = f }
    fun setOnIncreaseClickedListener(f: (Product, Int) -> Unit) { onIncrease = f }
    fun setOnDecreaseClickedListener(f: (Product, Int) -> Unit) { onDecrease = f }

    /**
     * Banner height as a fraction of its width, applied after the width is set.
     */
    protected abstract fun widthHeightRatioAdsBanner(): Double
    protected abstract fun suggestedAdsBannerItemWidthRelativeToScreen(): Double
    protected open fun suggestedItemWidthRelativeToScreen() = 0.5

    override fun getItemType(position: Int) = if (items[position] is CBaseAd) TYPE_BANNER else 0

    override fun viewHolder(view: View, type: Int): RecyclerView.ViewHolder = object : RecyclerView.ViewHolder(view) {}

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int, type: Int) {
        val v = holder.itemView
        val lp = v.layoutParams
        val screen = v.resources.displayMetrics.widthPixels
        val p = items[position]
        // A banner row on a 1080 px screen, with a width share of 0.9 and a ratio of 0.5, is 972 ×
        // 486 px. Its view is logged on every bind, so scrolling back to it logs again.
        if (p is CBaseAd) {
            lp.width = (screen * suggestedAdsBannerItemWidthRelativeToScreen()).toInt()
            lp.height = (lp.width * widthHeightRatioAdsBanner()).toInt()
            ImageLoader.loadImage(v.context, v.findViewById(R.id.iv_banner), p.imageUrl, R.drawable.ic_category_item)
            FBAnalytics.logAdProductView(p)
            v.setOnClickListener { FBAnalytics.logAdProductClick(p) }
            return
        }
        // Any item that is not an ad is taken as a Product; another type would throw here.
        p as Product
        // Unless the row fills the width, it takes half the screen by default: 540 px on a 1080 px
        // screen.
        if (!onCreateItemFillWidth()) lp.width = (screen * suggestedItemWidthRelativeToScreen()).toInt()
        val image = v.findViewById<ImageView>(R.id.iv_productImage)
        ImageLoader.loadImage(v.context, image, p.coverImage, R.drawable.ic_category_item)
        v.findViewById<TextView>(R.id.tv_productName).text = p.name
        showPrices(p, v.findViewById(R.id.tv_productPrice), v.findViewById(R.id.tv_productOldPrice))
        v.findViewById<View>(R.id.ib_productFav).apply {
            // A favorite shows the button fully opaque, and any other state shows it at 30%.
            alpha = if (p.isFav == true) 1f else 0.3f
            setOnClickListener { onFav?.invoke(p, position) }
        }
        v.setOnClickListener { onDetails?.invoke(p, image, position) }
        // Order matters: index 0 is add, 1 increase, 2 decrease and 3 the amount label; each may
        // be missing from a layout and is then skipped.
        val buttons = listOf(R.id.btn_addToCart, R.id.btn_increase, R.id.btn_decrease, R.id.tv_quantity).map { v.findViewById<TextView?>(it) }
        // With amount 0 only the add button shows; above 0, add hides and +, − and the amount
        // show.
        val showAmount = {
            buttons[0]?.setHidden(p.quantity > 0f)
            buttons.drop(1).forEach { it?.setHidden(p.quantity <= 0f) }
            buttons[3]?.text = p.quantityText()
        }
        showAmount()
        // Pairs by index with the buttons: add and + step up, − steps down, and the label gets no
        // listener.
        listOf(1, 1, -1).forEachIndexed { i, direction ->
            buttons[i]?.setOnClickListener {
                // A logged-out tap leaves the amount alone and only asks for login.
                if (!LoginHelper.isUserLoggedIn) onLogin?.invoke()
                else {
                    val before = p.quantity
                    p.stepQuantity(direction)
                    p.logAmountChange(before)
                    showAmount()
                    (if (direction > 0) onIncrease else onDecrease)?.invoke(p.detachedCopy(), position)
                }
            }
        }
    }

    fun matchFavWith(favs: List<Product>?) = match(null, favs, false)

    fun matchQuantitiesWith(cart: List<Product>?) = match(cart, null, true)

    fun matchQuantitiesWithCartAndFavs(cart: List<Product>?, favs: List<Product>?) = match(cart, favs, true, true)

    /**
     * withFavs defaults to !withCart, so matchFavWith updates favorites only, matchQuantitiesWith
     * updates amounts only, and the third sets both.
     */
    private fun match(cart: List<Product>?, favs: List<Product>?, withCart: Boolean, withFavs: Boolean = !withCart) {
        items.filterIsInstance<Product>().forEach { p ->
            if (withCart) p.quantity = Product.cartContainesProduct(cart, p)?.quantity ?: 0f
            // A null favorites list clears every flag.
            if (withFavs) p.isFav = favs.orEmpty().any { it.id == p.id }
        }
        // Redraws all rows, since any product may have changed.
        notifyChildDataSetChanged()
    }
}

fun Product.stepQuantity(direction: Int) {
    // A missing or non-positive step becomes 1, and the minimum then defaults to the step.
    val step = stepAmount?.takeIf { it > 0f } ?: 1f
    val min = minimumAmount?.takeIf { it > 0f } ?: step
    // E.g. step 0.5, minimum 1: + from 0 gives 0.5, raised to 1; − from 1 gives 0.5, below 1, so
    // 0; with maximum 3, + from 3 gives 3.5, capped at 3.
    val next = quantity + direction * step
    // from 0 the amount starts at the minimum; below the minimum the product leaves the cart
    quantity = (if (direction > 0) maxOf(next, min) else if (next < min) 0f else next).coerceIn(0f, maximumAmount?.takeIf { it > 0f } ?: Float.MAX_VALUE)
}

// a +/- reaches the analytics sinks with the steps the amount changed by
fun Product.logAmountChange(before: Float) {
    // Rounding removes float drift: going from 0 to 1.5 with step 0.5 is 3 steps. A tap that
    // changes nothing, e.g. at the maximum, logs neither event.
    val steps = ((quantity - before) / (stepAmount?.takeIf { it > 0f } ?: 1f)).roundToInt().toFloat()
    if (steps > 0f) FBAnalytics.logAddToCart(this, steps, category).also { MSegmentify.addToCart(this) }
    if (steps < 0f) FBAnalytics.logRemoveFromCart(this, -steps, category).also { MSegmentify.removeFromCart(this) }
}

// the list's row is matched with the cart again on each cart change; a change waiting to be sent keeps its own amount
fun Product.detachedCopy(): Product = Gson().run { fromJson(toJson(this@detachedCopy), Product::class.java) }

/**
 * Whole amounts print without decimals, e.g. 2; others get two decimals with the Turkish comma, so
 * 1.5 prints as "1,50".
 */
fun Product.quantityText(): String = if (quantity % 1f == 0f) "${quantity.toInt()}" else String.format(Locale("tr"), "%.2f", quantity)

fun showPrices(p: Product, price: TextView, old: TextView) {
    price.text = MathUtils.getFormattedPrice(p.price ?: 0f)
    // The old price shows only when it is above the current one: 12 over 10 is shown struck
    // through, while a missing old price counts as 0 and is hidden.
    old.setHidden((p.priceWithoutReduction ?: 0f) <= (p.price ?: 0f))
    old.text = MathUtils.getFormattedPrice(p.priceWithoutReduction ?: 0f)
    // OR keeps the view's other paint flags; the flag is set on every bind, hidden or not.
    old.paintFlags = old.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
}

/**
 * Logged out, only the login dialog shows. Otherwise the favorite event is logged, then the add or
 * remove call goes out with the id, or an empty string when there is none. The flag itself is not
 * flipped here.
 */
fun ProductVM.toggleFavorite(activity: BaseActivity, p: Product) = when {
    !LoginHelper.isUserLoggedIn -> activity.showNeedToLoginDialog()
    p.isFav == true -> FBAnalytics.logRemoveFromFavorite(p).also { removeFromFavorites(p.id ?: "") }
    else -> FBAnalytics.logAddToFavorite(p).also { addToFavorites(p.id ?: "") }
}

fun BaseProductAdapter.useProductVM(activity: BaseActivity, vm: ProductVM, onClicked: (Product) -> Unit = {}) {
    // also brings the amounts up to date when the screen comes back from one where the cart changed
    vm.cartUpdated.observe(activity, Observer { matchQuantitiesWith(it.cartProducts) })
    // onClicked runs before details and before both quantity changes, but not for the favorite
    // toggle.
    setOnShowProductDetailsListener { p, avatar, _ -> onClicked(p); ProductDetailsCardActivity.startProduct(activity, p, avatar) }
    setShouldUserLoginListener { activity.showNeedToLoginDialog() }
    setOnAddToFavoriteClickedListener { p, _ -> vm.toggleFavorite(activity, p) }
    // Increase and decrease both send the copy, which already carries the new amount, to the same
    // update call.
    setOnIncreaseClickedListener { p, _ -> onClicked(p); vm.updateProductInCartWS(p) }
    setOnDecreaseClickedListener { p, _ -> onClicked(p); vm.updateProductInCartWS(p) }
}

fun ProductVM.showMessagesOn(activity: BaseActivity, owner: LifecycleOwner = activity) =
    checkForErrWarMes.observe(owner, Observer { if (it != null) activity.checkForErrWarMes(it) })

/**
 * ViewModelProviders returns the activity's single ProductVM, but each call also prepares it again
 * and adds another message observer.
 */
fun BaseActivity.productVM(): ProductVM = ViewModelProviders.of(this).get(ProductVM::class.java).also { prepareWithBaseVM(it); it.showMessagesOn(this) }

fun BaseProductAdapter.showProducts(products: List<Product>?) {
    // Cart amounts are written into the given products, which become the items; matchFavWith then
    // sets the favorites and redraws.
    items = Product.matchWithCartProducts(GlobalCart.instance.cartProducts, products.orEmpty())
    matchFavWith(GlobalFavorite.instance.favs)
}
