/*
 * Runs the product search screen: text typed into the SearchView, submitted in it, pushed in
 * through the event bus or passed as the keyword argument goes into a subject, which is debounced
 * before a web-service search fills the vertical product list. A footer under that list holds a
 * carousel of suggested products from Segmentify. The carousel is loaded for the search page at
 * start and whenever the query is cleared, and it is refilled for each search. Both adapters send
 * cart and favorite actions to ProductVM, and cart and favorite changes are matched back into
 * their items from event-bus messages and the view model. preInitUI must inflate the footer before
 * initUI attaches it, and initData creates the suggested-products adapter that later callbacks
 * write into.
 */
package com.bravevo.ecom.activities.bmain.fragments

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.bravevo.ecom.App
import com.bravevo.ecom.GlobalCart
import com.bravevo.ecom.GlobalFavorite
import com.bravevo.ecom.LoginHelper
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseFragment
import com.bravevo.ecom.activities.product.ProductDetailsCardActivity
import com.bravevo.ecom.activities.viewmodel.ProductVM
import com.bravevo.ecom.adapters.product.ProductAdapter
import com.bravevo.ecom.db.model.Product
import com.bravevo.ecom.db.model.requests.LogRequest
import com.bravevo.ecom.db.model.requests.SearchRequest
import com.bravevo.ecom.ui.extension.setHidden
import com.bravevo.ecom.ui.widget.CarouselHeaderedRV
import com.bravevo.ecom.ui.widget.GridRecyclerView
import com.bravevo.ecom.utils.FBAnalytics
import com.bravevo.ecom.utils.MSegmentify
import com.bravevo.ecom.utils.RxUtils
import com.bravevo.ecom.utils.eventbus.EBCartMessage
import com.bravevo.ecom.utils.eventbus.EBFavChangedMessage
import com.bravevo.ecom.utils.eventbus.EBSearchQuery
import com.bravevo.ecom.utils.eventbus.EventBusUtils
import com.mbh.hfradapter.ALinearLayoutManager

import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

import java.util.UUID
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

class SearchFragment : BaseFragment() {

    companion object {
        /**
         * Stores both values under the keys that preInitUI reads back, with the same defaults of
         * true and an empty keyword; a non-blank keyword is submitted as a query one second into
         * initUI.
         */
        @JvmStatic fun newInstance(isComingFromNavBar: Boolean = true, keyword: String = ""): SearchFragment {
            val frag: SearchFragment = SearchFragment()
            val args = Bundle()
            args.putBoolean("isComingFromNavBar", isComingFromNavBar)
            args.putString("keyword", keyword)
            frag.arguments = args
            return frag
        }
    }

    /**
     * Receives every query text change and submission; registerObservables debounces it, so only
     * text left unchanged for 750 ms triggers a search or, when empty, a reload of the Segmentify
     * page products.
     */
    private val subject_search = PublishSubject.create<String>()
    /**
     * Holds only the current search call, apart from addDisposable, so search can cancel the
     * previous request before starting a new one, and clearing the query or onDestroy can cancel
     * it too.
     */
    private var productDisposable: Disposable? = null

    /**
     * Replaced with a new tracking id by each logSearch; logSearchProductClicked adds the clicked
     * product to whichever request is held here, so a click is logged against the last search, or
     * against a default request if none has run.
     */
    private var logRequest: LogRequest = LogRequest()
    private lateinit var adapter_product: ProductAdapter
    private lateinit var relatedProductsAdapter: ProductAdapter
    private lateinit var vFooter: View

    private lateinit var productVM: ProductVM
    private var isComingFromNavBar = true
    private var keyword = ""
    /**
     * Set from the first Segmentify search-page response and used as the instance id of every
     * suggested-product click; until then it is null and sent as an empty string.
     */
    private var segmentifyInstanceId: String? = null

    fun isLoading() : Boolean {
        return adapter_product.isLoading
    }

    /**
     * Turns the adapter's loading state on or off and does nothing when it already matches.
     * Turning it on also empties the list: with 5 results shown, setLoading(true) clears them so
     * only the loading view remains, and a second setLoading(true) returns early.
     */
    fun setLoading(value:Boolean) {
        if (adapter_product.isLoading == value) {
            return
        }
        adapter_product.isLoading = value
        if (value) {
            if (adapter_product.itemCount > 0) {
                adapter_product.items = emptyList()
            }
        }
    }

    override fun preInitUI(v:View) {
        super.preInitUI(v)

        productVM = ViewModelProviders.of(this)[ProductVM::class.java]

        compatActivity?.setSupportActionBar(requireView().findViewById(R.id.toolbar_common))
        ViewCompat.setElevation(requireView().findViewById<Toolbar>(R.id.toolbar_common), 10f)

        prepareWithBaseVM(productVM)
        initVMListeners()

        val container = requireView().findViewById<GridRecyclerView>(R.id.rv_categoryList)
        // Inflated here, before initUI adds it as the product list's footer and initData attaches
        // the suggested carousel inside it; both read this lateinit field, so this must run first.
        vFooter = layoutInflater.inflate(R.layout.footer_search, container, false)

        isComingFromNavBar = arguments?.getBoolean("isComingFromNavBar", true) ?: true
        keyword = arguments?.getString("keyword", "") ?: ""

    }

    private fun initVMListeners() {
        productVM.checkForErrWarMes.observe(this, Observer { response ->
            if (response != null) {
                checkForErrWarMes(response)
            }
        })
        // A null list hides the related-products carousel; otherwise each product is matched
        // against the cart products before display.
        productVM.relatedProducts.observe(this, Observer { response ->
            if (response == null) {
                requireView().findViewById<CarouselHeaderedRV>(R.id.chrv_relatedProducts).setHidden(true)
            } else {
                relatedProductsAdapter.items = Product.matchWithCartProducts(GlobalCart.instance.cartProducts, response)
            }
        })
        // Cart changes made while this screen was stopped reach the lists when it starts again.
        productVM.cartUpdated.observe(this, Observer { onCartUpdated(EBCartMessage()) })
    }

    override fun initUI() {
        super.initUI()
        try {

            // Tints the SearchView's internal text field, and outside this flavor also its close
            // and search icons, found by the widget's internal view ids; any failure here is
            // ignored, so the rest of initUI still runs.
            if (App.IsYunusFlavor) {

                val searchEditText = requireView().findViewById<SearchView>(R.id.searchView).findViewById<EditText>(R.id.search_src_text)
                searchEditText.setTextColor(getColorById(R.color.colorAccent))
                searchEditText.setHintTextColor(getColorById(R.color.darker_grey))

            } else {

                val searchEditText = requireView().findViewById<SearchView>(R.id.searchView).findViewById<EditText>(R.id.search_src_text)
                searchEditText.setTextColor(getColorById(R.color.toolbar_text_color))
                searchEditText.setHintTextColor(getColorById(R.color.toolbar_tint_color))

                val closeBtn = requireView().findViewById<SearchView>(R.id.searchView).findViewById<ImageView>(R.id.search_close_btn)
                closeBtn.setColorFilter(getColorById(R.color.toolbar_tint_color))

                val searchIcon = requireView().findViewById<SearchView>(R.id.searchView).findViewById<ImageView>(R.id.search_mag_icon)
                searchIcon.setColorFilter(getColorById(R.color.toolbar_tint_color))

            }

        } catch (ignored:Exception) {

        }

        requireView().findViewById<SearchView>(R.id.searchView).setOnQueryTextListener(object : SearchView.OnQueryTextListener {

            // A submitted query goes through the same debounced subject as typed text, and the
            // loading view is shown only for a non-empty query.
            override fun onQueryTextSubmit(query:String?) : Boolean {
                subject_search.onNext(query?:"")
                setLoading(query?.isNotEmpty() == true)

                return true
            }

            // Every edit hides the not-found message, pushes the text into the subject and shows
            // loading for non-empty text. For example, typing s, sh and sho less than 750 ms apart
            // and then pausing issues one search, for sho.
            override fun onQueryTextChange(newText:String?) : Boolean {

                val key = newText?:""
                requireView().findViewById<TextView>(R.id.tv_productNotFound).setHidden(true)
                subject_search.onNext(key)
                setLoading(key.isNotEmpty())
                if (key.isEmpty()) {
                    // A search still in flight would fill the cleared list when it answers.
                    productDisposable?.dispose()
                    // The list is emptied at once, while the Segmentify page products reload only
                    // after the empty string passes the 750 ms debounce.
                    adapter_product.items = emptyList()
                }

                return true

            }

        })

        // When opened from the navigation bar the back button is hidden; otherwise it forwards to
        // the activity's back handling.
        if (isComingFromNavBar) {
            requireView().findViewById<ImageButton>(R.id.ib_back).visibility = View.GONE
        } else {
            requireView().findViewById<ImageButton>(R.id.ib_back).setOnClickListener {
                activity?.onBackPressed()
            }
        }

        // Needs vFooter from preInitUI, since the suggested carousel is shown as this adapter's
        // footer below the results.
        adapter_product = ProductAdapter(1)
        adapter_product.addFooter(vFooter)
        adapter_product.setLoadingView(context, R.layout.progress_view)

        requireView().findViewById<RecyclerView>(R.id.rv_products).layoutManager = ALinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_products).adapter = adapter_product

        // Subscribes only after adapter_product exists, because the debounced handler and search
        // write into it.
        registerObservables()

        // Returning false leaves the touch to the list, so it still scrolls; the down event only
        // takes focus off the search field.
        requireView().findViewById<RecyclerView>(R.id.rv_products).setOnTouchListener { _, event ->

            if (event.action == MotionEvent.ACTION_DOWN) {
                requireView().findViewById<SearchView>(R.id.searchView).clearFocus()
            }

            return@setOnTouchListener false
        }

        requireView().findViewById<RecyclerView>(R.id.rv_products).addOnScrollListener(object:RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView:RecyclerView, newState:Int) {
                super.onScrollStateChanged(recyclerView, newState)
                requireView().findViewById<SearchView>(R.id.searchView).clearFocus()
            }

        })

        // Logs the click against the current search log request before opening the details screen.
        adapter_product.setOnShowProductDetailsListener { product, avatar, _ ->
            logSearchProductClicked(product)
            ProductDetailsCardActivity.startProduct(compatActivity!!, product, avatar)
        }
        adapter_product.setShouldUserLoginListener { baseActivity?.showNeedToLoginDialog() }
        // isFav false means add, and any other value, including null, means remove; the HUD is
        // shown for a fixed 1000 ms rather than until the request ends.
        adapter_product.setOnAddToFavoriteClickedListener { product, _ ->
            if (isUserLoggedIn) {

                if (product.isFav == false) {
                    FBAnalytics.logAddToFavorite(product)
                    productVM.addToFavorites(product.id!!)
                } else {
                    FBAnalytics.logRemoveFromFavorite(product)
                    productVM.removeFromFavorites(product.id!!)
                }

                baseActivity?.showLoadingHUDForWhile(1000)

            } else showNeedToLoginDialog()
        }

        adapter_product.setOnIncreaseClickedListener { product, _ -> productVM.updateProductInCartWS(product) }

        adapter_product.setOnDecreaseClickedListener { product, _ -> productVM.updateProductInCartWS(product) }

        productVM.isUpdatingMLD.observe(this, Observer { })

        // Waits 1000 ms, then sets the keyword and submits it, which runs both query listeners;
        // the field is cleared after use.
        if (!keyword.isBlank()) {
            postDelayed(1000) {
                requireView().findViewById<SearchView>(R.id.searchView).setQuery(keyword, true)
                keyword = ""
            }
        }

    }

    override fun initData()
    {
        super.initData()

        GlobalFavorite.instance.updateFavs(true)
        // Must run before showSegmentifyPageProducts, whose callback writes into the
        // relatedProductsAdapter created here.
        initSuggestedListeners()

        showSegmentifyPageProducts(true)

    }

    /**
     * With isFirstViewed true, as from initData, the first response's instance id is saved, and a
     * widget view is reported only when both its action id and instance id are non-blank. Every
     * call shows the footer carousel and fills it from the first response's products, or with an
     * empty list if there is none. It also records in MSegmentify.hasProduct whether any products
     * came back.
     */
    private fun showSegmentifyPageProducts(isFirstViewed : Boolean = false)
    {
        MSegmentify.viewSearchPage { response ->
            if(isFirstViewed) {
                val firstResponse = response.firstOrNull()
                val actionId = firstResponse?.actionId
                segmentifyInstanceId = firstResponse?.instanceId
                if (!actionId.isNullOrBlank() && segmentifyInstanceId.isNullOrBlank().not()) {
                    MSegmentify.widgetView(segmentifyInstanceId ?: "",actionId)
                }
            }
            vFooter.findViewById<CarouselHeaderedRV>(R.id.chrv_relatedProductsSearch).visibility = View.VISIBLE
            Timber.i("Response from Segmentify for ViewSearchPage: ${response.size} Products")
            val products = response.firstOrNull()?.products ?: arrayListOf()
            MSegmentify.hasProduct = products.isNotEmpty()
            // Segmentify models are converted to Product and matched with the cart, then with
            // favorites, so the carousel shows current quantities and favorite state.
            relatedProductsAdapter.setAll(Product.matchWithCartProducts(GlobalCart.instance.cartProducts, products.map { MSegmentify.fromProductModelToBravevoProduct(it) }))
            relatedProductsAdapter.matchFavWith(GlobalFavorite.instance.favs)

            vFooter.findViewById<CarouselHeaderedRV>(R.id.chrv_relatedProductsSearch).setTitle(response.firstOrNull()?.notificationTitle)
        }
    }

    private fun initSuggestedListeners() {
        relatedProductsAdapter = ProductAdapter(2)
        // Increase, decrease and detail clicks are reported to Segmentify only when the carousel
        // was filled with Segmentify products and the product has an id; the cart update runs
        // either way.
        relatedProductsAdapter.setOnIncreaseClickedListener { product, position ->
            if (MSegmentify.hasProduct) {
                if (product.id.isNullOrBlank().not()) {
                    MSegmentify.sendClick(segmentifyInstanceId ?: "", product.id ?: "")
                }
            }

            productVM.updateProductInCartWS(product)
        }

        relatedProductsAdapter.setOnDecreaseClickedListener { product, position ->
            if (MSegmentify.hasProduct) {
                if (product.id.isNullOrBlank().not()) {
                    MSegmentify.sendClick(segmentifyInstanceId ?: "", product.id ?: "")
                }
            }
            productVM.updateProductInCartWS(product)
        }

        relatedProductsAdapter.setShouldUserLoginListener {
            showNeedToLoginDialog()
        }

        relatedProductsAdapter.setOnAddToFavoriteClickedListener { product, position ->
            if (isUserLoggedIn) {

                if (product.isFav == false) {
                    FBAnalytics.logAddToFavorite(product)
                    productVM.addToFavorites(product.id!!)
                } else {
                    FBAnalytics.logRemoveFromFavorite(product)
                    productVM.removeFromFavorites(product.id!!)
                }

            } else showNeedToLoginDialog()
        }
        relatedProductsAdapter.setOnShowProductDetailsListener { product, avatar, _ ->
            if (MSegmentify.hasProduct) {
                if (product.id.isNullOrBlank().not()) {
                    MSegmentify.sendClick(segmentifyInstanceId ?: "", product.id ?: "")
                }
            }
            ProductDetailsCardActivity.startProduct(compatActivity!!, product, avatar)
        }
        // The carousel lives inside the product list's footer, not in the fragment layout, so it
        // scrolls with the results.
        vFooter.findViewById<CarouselHeaderedRV>(R.id.chrv_relatedProductsSearch).rvList.adapter = relatedProductsAdapter
        vFooter.findViewById<CarouselHeaderedRV>(R.id.chrv_relatedProductsSearch).prepareRvWithSnapAndLinearLayoutManager()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFavsUpdated(event: EBFavChangedMessage) {

        // Empty lists are skipped; matchFavWith updates the favorite state of the items already
        // shown.
        if (adapter_product.items.isNotEmpty()) {
            adapter_product.matchFavWith(GlobalFavorite.instance.favs)
        }

        if (relatedProductsAdapter.items.isNotEmpty()) {
            relatedProductsAdapter.matchFavWith(GlobalFavorite.instance.favs)
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCartUpdated(event: EBCartMessage) {

        // Any exception, including one from an adapter property not yet set, is logged instead of
        // thrown.
        try {
            adapter_product.matchQuantitiesWith(GlobalCart.instance.cartProducts)
            relatedProductsAdapter.matchQuantitiesWith(GlobalCart.instance.cartProducts)
        } catch (e: Exception) {
            Timber.e(e)
        }

    }

    private fun registerObservables() {
        // debounce emits a value only after 750 ms without a newer one, and stream errors are
        // logged. Non-empty text starts a search; empty text hides the not-found message and
        // reloads the search-page suggestions without the first-view reporting.
        addDisposable(RxUtils.androidDefaults(subject_search.debounce(750L, TimeUnit.MILLISECONDS)).subscribe({
            if (it.isNotEmpty()) {
                search(it)
            } else {
                requireView().findViewById<TextView>(R.id.tv_productNotFound).setHidden(true)
                showSegmentifyPageProducts()
            }
        }, { Timber.e(it) }))

    }

    private fun search(query: String) {
        // Cancelling the previous call keeps a slower, older response from overwriting newer
        // results.
        productDisposable?.dispose()
        productDisposable = RxUtils.androidDefaults(mBravevoWS.Search(SearchRequest.qrcodeSearchRequest(query))).subscribe({ response ->

            setLoading(false)
            val products = response.data?.products ?: emptyList()
            adapter_product.items = products
            FBAnalytics.logSearchEvent(query, products.size)

            // Only logged-in users get cart quantities and favorites matched into the results.
            if (LoginHelper.isUserLoggedIn) {
                adapter_product.matchQuantitiesWithCartAndFavs(GlobalCart.instance.cartProducts, GlobalFavorite.instance.favs)
            }

            // The not-found message shows only when the list is empty: 0 products shows it, and 3
            // hide it.
            requireView().findViewById<TextView>(R.id.tv_productNotFound).setHidden(adapter_product.items.isNotEmpty())
            logSearch(query, products.size)
            // A second request per query refills the suggested carousel from Segmentify's search
            // results, sets hasProduct for click tracking and clears the title that the
            // search-page load set.
            MSegmentify.searchQuery(query) { segmentifyResponse ->
                Timber.i("We got Segmentify Response: ${segmentifyResponse.products?.size ?: 0} Product")
                val segmentifyProducts = segmentifyResponse.products ?: arrayListOf()
                MSegmentify.hasProduct = segmentifyProducts.isNotEmpty()
                relatedProductsAdapter.setAll(Product.matchWithCartProducts(GlobalCart.instance.cartProducts, segmentifyProducts.map { MSegmentify.fromProductModelToBravevoProduct(it) }))
                relatedProductsAdapter.matchFavWith(GlobalFavorite.instance.favs)
                vFooter.findViewById<CarouselHeaderedRV>(R.id.chrv_relatedProductsSearch).setTitle("")
            }

        }, {
            // On failure the list is cleared and the not-found message stays hidden, so an error
            // is not shown as an empty result.
            setLoading(false)
            adapter_product.items = emptyList()
            requireView().findViewById<TextView>(R.id.tv_productNotFound).setHidden(true)
            Timber.e(it)
        })
    }

    fun logSearch(query: String, resultCount: Int) {
        // Each search gets a fresh random tracking id, and the request is kept so later product
        // clicks reuse it.
        logRequest = LogRequest(resultCount, query, trackingId = UUID.randomUUID().toString())
        RxUtils.androidDefaults(mBravevoWS.LogRequest(logRequest)).subscribe({ response ->

            if (response.isSuccess == true) {
                Timber.i("Log sent successfully \nLogRequest: $logRequest\nUUID: ${logRequest.trackingId}")
            }

        }, { Timber.e(it) })
    }

    fun logSearchProductClicked(product: Product) {
        // Changes the stored request in place, so a click on a second product overwrites the
        // target fields and is sent with the same tracking id.
        logRequest.targetProductId = product.id
        logRequest.targetProductName = product.name
        RxUtils.androidDefaults(mBravevoWS.LogRequest(logRequest)).subscribe({ response ->

            if (response.isSuccess == true) {
                Timber.i("Log sent successfully \nLogRequest: $logRequest\nUUID: ${logRequest.trackingId}")
            }

        }, { Timber.e(it) })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSearchQuery(ebSearchQuery:EBSearchQuery) {
        // Submitting through the SearchView runs its normal listeners, so a query from the event
        // bus behaves like one the user submitted.
        requireView().findViewById<SearchView>(R.id.searchView).setQuery(ebSearchQuery.searchKey, true)
    }

    private fun onProductAdapterAddToTodoClicked(product: Product, position: Int) {
        if (LoginHelper.isUserLoggedIn) {
            if (product.isFav == false) {
                showLoadingHUD(R.string.adding_to_favorite)
                FBAnalytics.logAddToFavorite(product)
                addDisposable(RxUtils.androidDefaults(mBravevoWS.addToFavorite(product.id ?: "")).subscribe({
                    product.isFav = true
                    adapter_product.notifyChildDataSetChanged()
                    Toast.makeText(context, R.string.product_added, Toast.LENGTH_SHORT).show()
                    hideLoadingHUD()
                }, {
                    Toast.makeText(context, R.string.product_couldnt_be_added, Toast.LENGTH_SHORT).show()
                    hideLoadingHUD()
                    Timber.e(it)
                }))
            } else {
                showLoadingHUD(R.string.delete_from_favorite)
                FBAnalytics.logRemoveFromFavorite(product)
                addDisposable(RxUtils.androidDefaults(mBravevoWS.deleteFromFavorite(product.id ?: "")).subscribe({
                    product.isFav = false
                    adapter_product.notifyChildDataSetChanged()
                    Toast.makeText(context, R.string.removing_from_favorite, Toast.LENGTH_SHORT).show()
                    hideLoadingHUD()
                }, {
                    Toast.makeText(context, R.string.product_couldnt_be_removed, Toast.LENGTH_SHORT).show()
                    hideLoadingHUD()
                    Timber.e(it)
                }))
            }
        } else baseActivity?.showNeedToLoginDialog()
    }

    override fun onStart()
    {
        super.onStart()
        // Cart, favorite and query messages from the event bus reach this fragment only between
        // onStart and onStop.
        EventBusUtils.safeRegister(this)
    }

    override fun onStop()
    {
        super.onStop()
        EventBusUtils.safeUnregister(this)
    }

    override fun onDestroy()
    {
        // productDisposable is never passed to addDisposable, so it is cancelled here.
        productDisposable?.dispose()
        super.onDestroy()
    }

    override fun layoutID() = R.layout.fragment_search
}
