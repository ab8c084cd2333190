/*
 * Backs product detail and cart screens by calling the Bravevo web service through RxUtils and
 * publishing results to LiveData fields that the screens observe. Cart quantity changes are
 * collected in productsUpdateQueue and sent one request at a time by a repeating Timer. isUpdating
 * keeps those requests from overlapping, while isUpdatingMLD tells the UI that cart work is
 * pending. Related products come from Segmentify when it is active, and from the service's
 * related-products call otherwise. The class registers with EventBus on creation to hear cart and
 * favorite changes, and onCleared unregisters it and stops the timer.
 */
package com.bravevo.ecom.activities.viewmodel

import androidx.lifecycle.MutableLiveData

import com.bravevo.ecom.Constants
import com.bravevo.ecom.GlobalCart
import com.bravevo.ecom.GlobalFavorite
import com.bravevo.ecom.LoginHelper
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseVM
import com.bravevo.ecom.activities.cart.CartFragment
import com.bravevo.ecom.activities.product.ProductDetailsCardActivity
import com.bravevo.ecom.db.model.Product
import com.bravevo.ecom.db.model.UserCart
import com.bravevo.ecom.db.model.jet.JetProductNoteRequest
import com.bravevo.ecom.db.model.requests.UpdateProductRequest
import com.bravevo.ecom.utils.MSegmentify
import com.bravevo.ecom.utils.RxUtils
import com.bravevo.ecom.utils.eventbus.EBCartMessage
import com.bravevo.ecom.utils.eventbus.EBFavChangedMessage
import com.bravevo.ecom.utils.eventbus.EventBusUtils
import com.bravevo.ecom.utils.thread.doAfter

import java.util.Timer
import java.util.TimerTask

import kotlin.random.Random

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

class ProductVM: BaseVM() {
    /**
     * True from the moment a queued product is taken off the queue until its response or error
     * arrives; timer ticks check it so only one queued UpdateProduct request is in flight.
     */
    private var isUpdating = false
    /**
     * Null when no timer runs; startTimer replaces it and stopTimer cancels and nulls it.
     */
    var timer: Timer? = null
    /**
     * Holds at most one entry per product id, in first-queued order; updateFromQueueOnWS always
     * takes from the front.
     */
    var productsUpdateQueue = arrayListOf<Product>()

    init {
        // Pairs with safeUnregister in onCleared; the @Subscribe handlers below only run while
        // registered.
        EventBusUtils.safeRegister(this)
    }

    val fetchedProduct = MutableLiveData<Product>()
    val relatedProducts = MutableLiveData<List<Product>>()
    val relatedCartProducts = MutableLiveData<List<Product>>()

    val cartProducts = MutableLiveData<UserCart>()

    /**
     * Starts false; true while queued cart changes, a cart refresh or a note update are pending.
     */
    val isUpdatingMLD = MutableLiveData(false)
    val cartUpdated = MutableLiveData<GlobalCart>()

    val isCartEmptied = MutableLiveData<Boolean>()
    val newFavFetched = MutableLiveData<List<Product>>()

    fun getProductFromWS(id: String) {
        loadingHUD.value = true
        val fetchProductSource = RxUtils.androidDefaults(mBravevoWS.GetProductDetails(id))
            .subscribe(
            {
                checkForErrWarMes.value = it
                // When GlobalCart already holds this product, the cart's entry is published
                // instead of the fetched one.
                val maybeProductInCart = Product.cartContainesProduct(
                    GlobalCart.instance.cartProducts, it.data
                )
                fetchedProduct.value = maybeProductInCart ?: it.data
                loadingHUD.value = false
            },
            {
                // A failed fetch publishes null and asks the screen to finish.
                fetchedProduct.value = null
                finishActivity.value = true
                loadingHUD.value = false
            }
        )

        addDisposable(fetchProductSource)
    }

    fun updateProductInCartWS(product: Product) {
        if (isUpdatingMLD.value == false) {
            isUpdatingMLD.value = true
        }

        // Queue the change; a product already waiting only gets its quantity updated
        var idx = productsUpdateQueue.indexOfFirst { it.id == product.id }
        if (idx == -1) {
            productsUpdateQueue.add(product)
        } else {
            // Example: queue [A qty 1], then A arrives with qty 3: the queue stays [A qty 3], so
            // only the latest quantity is sent.
            productsUpdateQueue[idx].quantity = product.quantity
        }

        // isFirstInQueue is true when this product sits at the head, e.g. the queue was empty or
        // the head is changed again; the timer then restarts with the debounce delay, so repeated
        // taps on one product keep pushing its send back.
        startTimer(product.id == productsUpdateQueue.firstOrNull()?.id)
    }

    // Sends queued updates one at a time, debounced by DEF_DEBOUNCE_DELAY
    private fun startTimer(isFirstInQueue: Boolean) {
        // Example: a timer is running and B is queued behind A, so isFirstInQueue is false and the
        // timer is left alone; A and then B go out on successive ticks. With no timer and B not
        // first, a timer starts with no initial delay.
        if (timer == null || isFirstInQueue) {
            // Cancelling first keeps a single timer ticking.
            stopTimer()

            timer = Timer().apply {
                // The first run comes after the chosen delay, then every DEF_DEBOUNCE_DELAY until
                // stopTimer; ticks with an empty queue only reset isUpdating.
                schedule(object : TimerTask() {
                    // Ticks on the Timer's own thread and hands the work to the main thread, where
                    // the queue and the flag are changed. A tick is skipped while a request is
                    // still in flight.
                    override fun run() {
                        doAfter(0) {
                            if (!isUpdating) {
                                updateFromQueueOnWS()
                            }
                        }
                    }
                }, if (isFirstInQueue) Constants.DEF_DEBOUNCE_DELAY else 0L, Constants.DEF_DEBOUNCE_DELAY)
            }
        }
    }

    private fun stopTimer() {
        timer?.cancel()
        timer = null
    }

    fun updateFromQueueOnWS() {
        if (productsUpdateQueue.isEmpty()) {
            isUpdating = false
            return
        }

        // The product leaves the queue before the request, so a change to it made during the
        // request becomes a new entry sent on a later tick instead of merging into the one in
        // flight.
        val product = productsUpdateQueue.removeFirst()
        isUpdating = true

        val updateProductSource = RxUtils.androidDefaults(
            mBravevoWS.UpdateProduct(
                UpdateProductRequest.fromProduct(product)
            )
        )
            .subscribe(
                {
                    checkForErrWarMes.value = it
                    GlobalCart.instance.updateCart(it.data)
                    isUpdating = false
                    // The pending flag clears only once nothing else is queued, so it stays true
                    // until the last queued item returns.
                    if (productsUpdateQueue.isEmpty()) {
                        isUpdatingMLD.value = false
                    }
                },
                {
                    Timber.e(it)
                    // On failure GlobalCart is updated with the cart it already holds, so
                    // observers redraw from that last known state.
                    GlobalCart.instance.updateCart(GlobalCart.instance.userCart)
                    isUpdating = false
                    if (productsUpdateQueue.isEmpty()) {
                        isUpdatingMLD.value = false
                    }
                }
            )

        addDisposable(updateProductSource)
    }

    /**
     * A null or empty cart publishes null; every result here lands in relatedProducts.
     */
    fun getRelatedCartProducts(userCart: UserCart?) {
        val firstProdId = userCart?.products?.firstOrNull()?.id
        if (firstProdId == null) {
            relatedProducts.value = null
            return
        }
        else if (MSegmentify.isActive()) {
            MSegmentify.viewCartProducts(userCart) { models ->
                Timber.i("DONE")
                // Only the first model's ids are used; instanceId is stored on CartFragment even
                // when null, and widgetView is reported only when both ids are non-blank.
                val actionId = models.firstOrNull()?.actionId
                val instanceId = models.firstOrNull()?.instanceId
                CartFragment.setSegmentifyInstanceIdCartFragment(instanceId)
                if (!actionId.isNullOrBlank() && !instanceId.isNullOrBlank()) {
                    MSegmentify.widgetView(instanceId, actionId)
                }

                val models = models.firstOrNull()?.products ?: arrayListOf()

                // With no recommendations, the fallback lists products related to one randomly
                // chosen product from the global cart, unless it emptied while Segmentify answered.
                if (models.isEmpty()) {
                    val randomProduct = GlobalCart.instance.cartProducts?.randomOrNull() ?: return@viewCartProducts
                    getRelatedProductsBravevo(randomProduct)
                } else {
                    // hasProduct is set only when Segmentify supplied products.
                    MSegmentify.hasProduct = true
                    relatedProducts.value = models.map { MSegmentify.fromProductModelToBravevoProduct(it) }
                }
            }
        } else {
            // Picks a random index in 0 until the cart size.
            val randomProduct = GlobalCart.instance.cartProducts?.get(
                Random.nextInt(GlobalCart.instance.cartProducts?.size ?: 0)
            )
            getRelatedProductsBravevo(randomProduct!!)
        }
    }

    /**
     * Same flow as getRelatedProductsBravevo, but publishes to relatedCartProducts.
     */
    private fun getRelatedCartProductsBravevo(product: Product) {
        val disposable = RxUtils.androidDefaults(mBravevoWS.relatedProducts(product.id ?: ""))
            .subscribe(
                {
                    checkForErrWarMes.value = it
                    relatedCartProducts.value = (it.data ?: emptyList()).toMutableList().apply {
                        // Drops the source product from its own related list; a null id is
                        // compared as "".
                        removeAll { it.id == product.id ?: "" }
                    }
                },
                {
                    // An error publishes null rather than an empty list.
                    relatedCartProducts.value = null
                } ,
                { }
            )

        addDisposable(disposable)
    }

    /**
     * A product without an id clears relatedProducts; otherwise Segmentify is tried first when
     * active.
     */
    fun getRelatedProducts(product: Product) {
        if (product.id == null) {
            relatedProducts.value = null
            return
        } else if (MSegmentify.isActive()) {
            MSegmentify.viewProduct(product) {
                Timber.i("DONE")
                val actionId = it.firstOrNull()?.actionId
                val instanceId = it.firstOrNull()?.instanceId
                // The instance id is stored on ProductDetailsCardActivity whether or not it is
                // null.
                ProductDetailsCardActivity.setSegmentifyInstanceIdDetails(instanceId)
                if (!actionId.isNullOrBlank() && !instanceId.isNullOrBlank()) {
                    MSegmentify.widgetView(instanceId, actionId)
                }
                val models = it.firstOrNull()?.products ?: arrayListOf()
                if (models.isEmpty()) {
                    // An empty Segmentify answer falls back to the service's related products for
                    // the same product.
                    getRelatedProductsBravevo(product)
                } else {
                    MSegmentify.hasProduct = true
                    relatedProducts.value = models.map { MSegmentify.fromProductModelToBravevoProduct(it) }
                }
            }
        } else {
            getRelatedProductsBravevo(product)
        }
    }

    private fun getRelatedProductsBravevo(product: Product) {
        val disposable = RxUtils.androidDefaults(mBravevoWS.relatedProducts(product.id ?: ""))
            .subscribe(
                {
                    checkForErrWarMes.value = it
                    // Example: the service returns [P1, P2, P3] for P2, so relatedProducts becomes
                    // [P1, P3].
                    relatedProducts.value = (it.data ?: emptyList()).toMutableList().apply {
                        removeAll { it.id == product.id ?: "" }
                    }
                },
                {
                    relatedProducts.value = null
                },
                { }
            )

        addDisposable(disposable)
    }

    /**
     * Shows the HUD, marks the product as a favorite locally on success and posts
     * EBFavChangedMessage, which onFavsUpdated here also receives; the HUD hides on completion or
     * error.
     */
    fun addToFavorites(id: String) {
        loadingHUD.value = true
        val disposable = RxUtils.androidDefaults(mBravevoWS.addToFavorite(id))
            .subscribe(
                {
                    checkForErrWarMes.value = it
                    if (it.isSuccess) {
                        GlobalFavorite.instance.changedIsFav(id, true)
                        EventBusUtils.safePost(EBFavChangedMessage())
                    }
                    // Runs whether or not the response reported success.
                    getFavoriteList()
                },
                {
                    Timber.e(it)
                    loadingHUD.value = false
                },
                {
                    loadingHUD.value = false
                }
            )

        addDisposable(disposable)
    }

    /**
     * Mirror of addToFavorites, clearing the favorite flag on success.
     */
    fun removeFromFavorites(id: String) {
        loadingHUD.value = true
        val disposable = RxUtils.androidDefaults(mBravevoWS.deleteFromFavorite(id))
            .subscribe(
                {
                    checkForErrWarMes.value = it
                    if (it.isSuccess) {
                        GlobalFavorite.instance.changedIsFav(id, false)
                        EventBusUtils.safePost(EBFavChangedMessage())
                    }
                    getFavoriteList()
                },
                {
                    Timber.e(it)
                    loadingHUD.value = false
                },
                {
                    loadingHUD.value = false
                }
            )

        addDisposable(disposable)
    }

    fun getFavoriteList() {
        // Logged-out users skip the refresh; the disposable from updateFavs is tracked so it ends
        // with this view model.
        if (!LoginHelper.isUserLoggedIn) { return }

        val disposable = GlobalFavorite.instance.updateFavs(true)

        addDisposable(disposable)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFavsUpdated(event: EBFavChangedMessage) {
        // Republishes GlobalFavorite.favs on each EBFavChangedMessage, including ones posted by
        // this class.
        newFavFetched.value = GlobalFavorite.instance.favs
    }

    /**
     * Replaces GlobalCart with the server's cart; on error it republishes the current one.
     */
    fun refreshCart() {
        isUpdatingMLD.value = true
        val refreshCartSource = RxUtils.androidDefaults(mBravevoWS.getUserCart()).subscribe(
            {
                checkForErrWarMes.value = it
                GlobalCart.instance.updateCart(it.data)
                isUpdatingMLD.value = false
            },
            {
                GlobalCart.instance.updateCart(GlobalCart.instance.userCart)
                isUpdatingMLD.value = false
            }
        )

        addDisposable(refreshCartSource)
    }

    /**
     * Sends the product id and customerNote; a non-success response shows R.string.error and
     * republishes the current cart, while a network error is only logged.
     */
    fun updateProductNote(product: Product) {
        isUpdatingMLD.value = true
        val updateProductNoteSource = RxUtils.androidDefaults(
            mBravevoWS.updateProductNote(
                JetProductNoteRequest(product.id, product.customerNote)
            )
        ).subscribe(
            {
                if (it.isSuccess) {
                    GlobalCart.instance.updateCart(it.data)
                } else {
                    showToastRes.value = R.string.error
                    GlobalCart.instance.updateCart(GlobalCart.instance.userCart)
                }
                isUpdatingMLD.value = false
            },
            {
                Timber.e(it)
                isUpdatingMLD.value = false
            }
        )

        addDisposable(updateProductNoteSource)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCartUpdatedEvent(event: EBCartMessage) {
        // Publishes GlobalCart 100 ms after the event rather than at once.
        doAfter(100) {
            cartUpdated.value = GlobalCart.instance
        }
    }

    /**
     * Reads isUpdatingMLD, treating null as false.
     */
    val canContinue: Boolean
        get() = isUpdatingMLD.value ?: false

    override fun onCleared() {
        super.onCleared()

        EventBusUtils.safeUnregister(this)

        // Stops the timer so no ticks run after the view model is cleared.
        stopTimer()
    }
}
