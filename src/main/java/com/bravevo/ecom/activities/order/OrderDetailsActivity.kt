/*
 * Shows one order's details: it reads the order id and reference number from the launching intent,
 * fetches the order from the web service on every resume, and fills a product list, a header view,
 * cancel and repeat buttons and a rating section. fillWithOrder is where each fetched or cancelled
 * order is applied; it stores currentOrder, which the cancel, repeat, rate, info and time-slot
 * actions then read. The rating section is editable only while the order is rateable and unscored;
 * otherwise prepareOrderScore shows it read-only or hides it, and a successful submission switches
 * to that read-only view. Each web call shows a loading HUD first and hides it in both its success
 * and error handlers. Between onStart and onStop the activity is registered on the event bus to
 * refresh a cart badge.
 */
package com.bravevo.ecom.activities.order

import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.bravevo.ecom.GlobalCart
import com.bravevo.ecom.GlobalCoreConfig
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.TimeSlotActivity
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.activities.bmain.BottomMainActivity
import com.bravevo.ecom.activities.checkout.fragments.TimeSlotFragment
import com.bravevo.ecom.activities.product.ProductDetailsCardActivity
import com.bravevo.ecom.adapters.EOrderDetailsAdapter
import com.bravevo.ecom.adapters.RatingAdapter
import com.bravevo.ecom.db.model.Order
import com.bravevo.ecom.db.model.OrderCancelRequest
import com.bravevo.ecom.db.model.Timeslot
import com.bravevo.ecom.db.model.requests.OrderRateRequestNew
import com.bravevo.ecom.ui.extension.setHidden
import com.bravevo.ecom.ui.widget.MBEditText
import com.bravevo.ecom.utils.RxUtils
import com.bravevo.ecom.utils.StringUtils
import com.bravevo.ecom.utils.eventbus.EBCartMessage
import com.bravevo.ecom.utils.eventbus.EventBusUtils
import com.bravevo.ecom.utils.thread.doAfter
import com.mbh.hfradapter.ALinearLayoutManager

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

class OrderDetailsActivity: BaseActivity(), TimeSlotFragment.OnTimeslotListFragmentInteractionListener {
    private lateinit var adapter: EOrderDetailsAdapter
    private lateinit var headerView: OrderDetailsHeaderView
    /**
     * Set only by fillWithOrder, so it stays null until a fetch or cancel response arrives; the
     * action handlers read it with safe calls.
     */
    private var currentOrder: Order? = null
    private var adapterRating: RatingAdapter? = null
    /**
     * Built from the rating widgets right before sendOrderRate, then reused to render the
     * submitted score read-only.
     */
    private var orderRating: OrderRateRequestNew? = null
    /**
     * refreshOrderInfo force-unwraps this, so the early finish() calls in preInitUI are what keep
     * a missing id from reaching that call.
     */
    private var mCurrentOrderId: String? = null

    override fun getLayoutID(): Int = R.layout.activity_order_details

    override fun preInitUI() {
        super.preInitUI()

        // start always writes both extras, so a missing reference number means the screen was
        // opened some other way and is closed before anything is read.
        if (!intent.hasExtra(KEY_ORDER_REF_NO)) {
            finish()
            return
        }

        mCurrentOrderId = intent.getStringExtra(KEY_ORDER_ID)
        val referenceNumber = intent.getStringExtra(KEY_ORDER_REF_NO)

        findViewById<TextView>(R.id.tv_toolbar).text = "#$referenceNumber"

        // Unlike the check above there is no return here, so the toolbar title has already been
        // set when the screen closes.
        if (StringUtils.isEmpty(mCurrentOrderId)) {
            finish()
        }
    }

    override fun needsToRefontTitle(): Boolean = true

    override fun onResume() {
        super.onResume()

        // Refetching on every resume means changes made elsewhere, such as in the time-slot screen
        // opened from the header, show up on return.
        refreshOrderInfo()
    }

    override fun onTimeslotListFragmentInteraction(item: Timeslot) {
        System.out.print("Update Order Time slot")
    }

    override fun initData() {
        super.initData()
    }

    override fun initUI() {
        super.initUI()

        adapter = EOrderDetailsAdapter(context)
        val recyclerView = findViewById<RecyclerView>(R.id.rv_orderDetails)
        recyclerView.layoutManager = ALinearLayoutManager(context)
        recyclerView.adapter = adapter

        // The header goes in before any data, with the adapter's loading state on, and stays
        // hidden until fillWithOrder receives an order with products.
        headerView = OrderDetailsHeaderView(context)
        adapter.addHeader(headerView)
        adapter.setLoading(true)

        headerView.setHidden(true)
        headerView.onChangeTimeSlotClicked = { showTimeSlotDialog() }

        adapter.setOnItemClickedListener { _, i ->
            ProductDetailsCardActivity.startProduct(getCompatActivity(), adapter.getItem(i))
        }

        val btnCancel = findViewById<Button>(R.id.btnCancelOrder)
        btnCancel.setOnClickListener { showCancelOrderDialog() }

        val btnRepeat = findViewById<Button>(R.id.btnRepeatOrder)
        btnRepeat.setOnClickListener { showRepeatOrderDialog() }

        // The request is rebuilt from the current widget values first, so sendOrderRate always
        // sends what is on screen.
        findViewById<CardView>(R.id.cv_button).setOnClickListener {
            prepareOrderRateRequest()
            sendOrderRate()
        }

        findViewById<ImageView>(R.id.iv_info).setOnClickListener {
            // Taps do nothing until an order has been loaded.
            currentOrder?.let {
                val orderInfoBottomSheet = OrderInfoBottomSheet(it)
                orderInfoBottomSheet.show(supportFragmentManager, orderInfoBottomSheet.tag)
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // Pairing register in onStart with unregister in onStop limits cart events to while the
        // activity is started.
        EventBusUtils.safeRegister(this)
    }

    override fun onStop() {
        super.onStop()

        EventBusUtils.safeUnregister(this)
    }

    private fun prepareRatingView() {
        findViewById<ConstraintLayout>(R.id.cl_rateContainer).setHidden(false)
        // A non-blank configured text wins; otherwise the static string resource is used.
        findViewById<TextView>(R.id.tv_ratingName).text =
            if(GlobalCoreConfig.appConfig?.orderRatingText.isNullOrBlank()){
                getString(R.string.order_rating_static_question)
            }else{
                GlobalCoreConfig.appConfig?.orderRatingText
            }

        // Fires on every change, including programmatic ones, and feeds the truncated star count
        // to setRatingBarMessages.
        findViewById<RatingBar>(R.id.rb_ratingStar).setOnRatingBarChangeListener { ratingBar, rating, fromUser ->
            setRatingBarMessages(rating.toInt())
        }
    }

    private fun prepareOrderScore(orderScore: OrderRateRequestNew?) {
        // Hidden only when there is no comment and the rate is null or 0; for example rate 3 with
        // a null comment shows disabled stars and hides the note.
        if (orderScore?.comment.isNullOrBlank() && (orderScore?.rate == null || orderScore?.rate == 0)) {
            findViewById<ConstraintLayout>(R.id.cl_rateContainer).setHidden(true)
            return
        }

        findViewById<ConstraintLayout>(R.id.cl_rateContainer).setHidden(false)
        findViewById<TextView>(R.id.tv_ratingName).text =
            if(GlobalCoreConfig.appConfig?.orderRatingText.isNullOrBlank()){
                getString(R.string.order_rating_static_question)
            }else{
                GlobalCoreConfig.appConfig?.orderRatingText
            }
        // Disabled so a score that is already saved cannot be edited here.
        findViewById<RatingBar>(R.id.rb_ratingStar).apply {
            setClickable(false)
            setEnabled(false)
            rating = orderScore?.rate?.toFloat() ?: 0f
        }

        if (orderScore?.comment.isNullOrBlank()) {
            findViewById<MBEditText>(R.id.et_orderNote).setHidden(true)
            findViewById<TextView>(R.id.tv_ratingMessage).setHidden(true)
        } else {
            findViewById<MBEditText>(R.id.et_orderNote).setHidden(false)
            findViewById<MBEditText>(R.id.et_orderNote).apply {
                setClickable(false)
                setEnabled(false)
                setText(orderScore?.comment ?: "")
            }
            findViewById<TextView>(R.id.tv_ratingMessage).setHidden(false)
            findViewById<TextView>(R.id.tv_ratingMessage).text = "Görüşünüz:"
        }

        // Hiding the submit card stops the same score being sent again from this view.
        findViewById<CardView>(R.id.cv_button).setHidden(true)
    }

    private fun setRatingBarMessages(rating: Int) {
        // Values outside 1 to 5, such as 0, leave the current message unchanged; a 3.5-star bar
        // arrives here as 3 and shows the low message.
        when (rating) {
            1, 2, 3 -> {
                findViewById<TextView>(R.id.tv_ratingMessage).text = getString(R.string.order_rating_low_msg)
            }
            4, 5 -> {
                findViewById<TextView>(R.id.tv_ratingMessage).text = getString(R.string.order_rating_high_msg)
            }
        }
    }

    private fun prepareOrderRateRequest() {
        // The float rating is truncated, so 4.5 stars are sent as 4.
        val rating = findViewById<RatingBar>(R.id.rb_ratingStar).rating.toInt()
        val ratingNote = findViewById<MBEditText>(R.id.et_orderNote)
            .text
            .toString()

        orderRating = OrderRateRequestNew(rating, ratingNote)
    }

    private fun showCancelOrderDialog() {
        val cancelInformationArea = currentOrder?.cancelInformationMessage ?: ""
        // After the elvis fallback the value is never null, so this is an emptiness check; a
        // non-empty message gets a leading newline.
        val cancelMessage = if (cancelInformationArea.isNullOrEmpty()) {
            ""
        } else {
            "\n" + cancelInformationArea
        }

        val cancelOrderBottomSheet = CancelOrderBottomSheet(cancelMessage)
        cancelOrderBottomSheet.show(supportFragmentManager, cancelOrderBottomSheet.tag)

        // The callback runs later on the user's choice: it sends the cancel request and then
        // dismisses the sheet.
        cancelOrderBottomSheet.mCancelOrderFunc = { reasonId, reasonMessage ->
            val cancelOrderRequest = OrderCancelRequest(reasonId, reasonMessage)
            tryCancelOrderOnWS(cancelOrderRequest)
            cancelOrderBottomSheet.dismiss()
        }
    }

    private fun showRepeatOrderDialog() {
        MaterialDialog(context).show {
            title(R.string.note)
            message(R.string.dialog_repeat_order_message)
            positiveButton(R.string.repeat_order) {
                tryRepeatOrderOnWS()
            }
            negativeButton(R.string.close)
        }
    }

    private fun sendOrderRate() {
        // A rate of 0 counts as not rated and only shows a prompt.
        if (orderRating != null && orderRating?.rate != 0) {
            showLoadingHUD()
            addDisposable(
                RxUtils.androidDefaults(mBravevoWS.updateOrderRating(currentOrder?.id ?:"", orderRating ?: OrderRateRequestNew(0, "")))
                    .subscribe({
                        hideLoadingHUD()
                        checkForErrWarMes(it)
                        // Both isSuccess and a true data flag are needed; only then does the
                        // section turn read-only, and only a 5-star rate offers the store dialog.
                        if (it.isSuccess && it.data) {
                            toast(R.string.done)
                            prepareOrderScore(orderRating)
                            if (orderRating?.rate == 5) {
                                showGooglePlayDialog()
                            }
                        }
                    }, {
                        hideLoadingHUD()
                        // Any stream error, network or otherwise, shows the same generic error
                        // dialog.
                        showErrWarMesDialog(listOf(getString(R.string.error)), 0, "X")
                    })
            )
        } else {
            toast(getString(R.string.please_fill_ratings_first))
        }

    }

    private fun showGooglePlayDialog() {
        MaterialDialog(context).show {
            title(R.string.rate_us_google_msg)
            positiveButton(R.string.ok) {
                goToStorePage()
            }
            negativeButton(R.string.close)
        }
    }

    private fun tryRepeatOrderOnWS() {
        showLoadingHUD()
        addDisposable(
            RxUtils.androidDefaults(mBravevoWS.repeatOrder(currentOrder?.id ?: ""))
                .subscribe({
                    hideLoadingHUD()
                    checkForErrWarMes(it)
                    // The returned cart goes to GlobalCart after the error/warning check, whatever
                    // isSuccess holds.
                    GlobalCart.instance.updateCart(it.data)
                }, {
                    hideLoadingHUD()
                    showErrWarMesDialog(listOf(getString(R.string.error)), 0, "X")
                })
        )
    }

    private fun tryCancelOrderOnWS(cancelOrderRequest: OrderCancelRequest) {
        showLoadingHUD()
        addDisposable(
            RxUtils.androidDefaults(mBravevoWS.cancelOrder(currentOrder?.id ?: "", cancelOrderRequest))
                .subscribe({
                    hideLoadingHUD()
                    checkForErrWarMes(it)
                    // The returned order is applied straight away, so the screen shows the
                    // cancelled state without another fetch; the success dialog depends on
                    // isSuccess.
                    fillWithOrder(it.data)
                    if (it.isSuccess) {
                        showErrWarMesDialog(listOf(getString(R.string.order_was_canceled)), 0, getString(R.string.done))
                    }
                }, {
                    hideLoadingHUD()
                    showErrWarMesDialog(listOf(getString(R.string.error)), 0, "X")
                })
        )
    }

    private fun refreshOrderInfo() {
        showLoadingHUD()
        addDisposable(RxUtils.androidDefaults(mBravevoWS.getOrderDetails(mCurrentOrderId!!))
            .subscribe({
                hideLoadingHUD()
                checkForErrWarMes(it)
                fillWithOrder(it.data)
            }, {
                hideLoadingHUD()
                Timber.e(it)
                // A failed fetch is logged and closes the screen rather than leaving it in its
                // loading state.
                finish()
            })
        )
    }

    private fun fillWithOrder(order: Order?) {
        currentOrder = order

        // A null order or one with no products closes the screen after 1000 ms instead of at once;
        // currentOrder has already been set to that value.
        if (currentOrder?.products.isNullOrEmpty()) {
            postDelayed({
                finish()
            }, 1000)

            return
        }

        findViewById<TextView>(R.id.tv_toolbar).text = "#${currentOrder?.referenceNo}"

        // The force-unwraps hold because the check above returns when products are null or empty.
        adapter.setAll(currentOrder?.products!!)
        headerView.setOrderDetails(currentOrder!!)
        headerView.setHidden(false)
        adapter.setLoading(false)

        // Hidden only when isCancelable is exactly false; a null value leaves the button visible.
        findViewById<Button>(R.id.btnCancelOrder).setHidden(currentOrder?.isCancelable == false)

        // isRateable is force-unwrapped, so a null value throws here; rateable and unscored gives
        // the editable view, anything else the read-only or hidden one.
        if (currentOrder?.isRateable!! && currentOrder?.orderScore == null) {
            prepareRatingView()
        } else {
            prepareOrderScore(currentOrder?.orderScore)
        }
    }

    private fun showTimeSlotDialog() {
        TimeSlotActivity.startForOrder(context, currentOrder?.id ?: "")
    }

    companion object {
        private val KEY_ORDER_ID = "oid"
        private val KEY_ORDER_REF_NO = "orf"

        /**
         * A null context is ignored, and a null reference number is stored as an empty string,
         * which still passes the hasExtra check in preInitUI.
         */
        fun start(context: Context?, orderRefNumber: String?, orderID: String) {
            if (context == null) {
                return
            }

            val intent = Intent(context, OrderDetailsActivity::class.java)
            intent.putExtra(KEY_ORDER_REF_NO, orderRefNumber ?: "")
            intent.putExtra(KEY_ORDER_ID, orderID)

            context.startActivity(intent)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCartUpdatedEvent(event: EBCartMessage) {
        // The badge is set 100 ms later, and only when activity is a BottomMainActivity; otherwise
        // nothing happens.
        doAfter(100) {
            (activity as? BottomMainActivity)?.badge_cart?.setBadgeNumber(GlobalCart.instance.cartProductsNumber)
        }
    }
}
