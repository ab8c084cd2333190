/*
 * Lists the user's coupons and cart discounts, lets the user apply one or enter a code, and sends
 * each choice to the web service. A caller sets the listener and calls start, which stores the
 * launch flags, the extra discounts and the listener in the companion. Every resume reloads the
 * list. Each request shows the loading HUD, registers its subscription through addDisposable and
 * hides the HUD on every path. A coupon or discount that applies successfully passes the returned
 * cart to the listener and closes the screen.
 */
package com.bravevo.ecom.activities

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.bravevo.ecom.Constants
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.lylty.base.BaseLoyaltyActivity
import com.bravevo.ecom.adapters.CouponRVAdapter
import com.bravevo.ecom.db.model.CartDiscounts
import com.bravevo.ecom.db.model.UserCart
import com.bravevo.ecom.ui.extension.bold
import com.bravevo.ecom.ui.extension.setHidden
import com.bravevo.ecom.utils.FBAnalytics
import com.bravevo.ecom.utils.RxUtils
import com.mbh.hfradapter.ALinearLayoutManager
import kotlinx.android.synthetic.main.activity_coupon.*
import timber.log.Timber

class CouponActivity: BaseLoyaltyActivity(), CouponRVAdapter.ItemClickListener,
    CouponRVAdapter.CouponAdapterListener {

    /**
     * Set by onItemClick just before onCouponClicked reads it with !!, so onCouponClicked relies
     * on a click having stored an id first.
     */
    private var couponId: String? = null
    lateinit var adapter: CouponRVAdapter

    override fun getLayoutID(): Int {
        return R.layout.activity_coupon
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        layout_enterCouponCode.bringToFront()

        // Sends the typed code, and the list in the response replaces the one shown.
        tv_enterCouponCode.setOnClickListener {
            sendCouponWithIdToWS()
        }
    }

    override fun preInitUI() {
        super.preInitUI()

        FBAnalytics.logOnLoad("coupon")

        // The flag is nullable, so comparing with true treats null the same as false.
        if (isComingFromMyAccount == true) {
            toolbarCoupon.title = getString(R.string.my_coupons)
        } else {
            toolbarCoupon.title = getString(R.string.my_discounts)
        }
    }

    override fun onResume() {
        super.onResume()

        // Reloading on every resume refreshes the list after returning from another screen,
        // because setAll replaces the adapter contents rather than adding to them.
        getCouponsFromWS()
    }

    companion object {
        /**
         * Companion fields are shared by every instance and outlive finish(), so the listener set
         * here stays referenced until it is replaced.
         */
        private var couponActivityListener: CouponActivityListener? = null
        private var isComingFromMyAccount: Boolean? = null
        private var isComingFromLoyalty: Boolean? = null
        /**
         * These discounts are appended after the server coupons on each successful load, and
         * merged in without duplicates when a load fails.
         */
        var applicableDiscountsList: List<CartDiscounts>? = null
        /**
         * Written by onItemClick and read with !! only in onCouponClicked's success branch.
         */
        private var title: String? = null

        /**
         * The flags go into the companion rather than into Intent extras, so a screen that the
         * system recreates in a new process reads them as false.
         */
        fun start(context: Context, isComingFromLoyalty: Boolean = false, isComingFromMyAccount: Boolean = false, applicableDiscountsList: List<CartDiscounts>? = null) {
            val starter = Intent(context, CouponActivity::class.java)
            this.isComingFromLoyalty = isComingFromLoyalty
            this.isComingFromMyAccount = isComingFromMyAccount
            this.applicableDiscountsList = applicableDiscountsList
            context.startActivity(starter)
        }

        fun setCouponActivityListener(couponActivityListener: CouponActivityListener) {
            this.couponActivityListener = couponActivityListener
        }
    }

    /**
     * Receives the updated cart first, then the chosen coupon's title, both just before the screen
     * finishes.
     */
    interface CouponActivityListener {
        fun fillWithCartInfo(userCart: UserCart)

        fun changeCouponNote(title: String)
    }

    override fun initUI() {
        super.initUI()

        initRV()

        // Returning false leaves the touch unconsumed, so the list still scrolls and takes clicks;
        // only a press hides the keyboard.
        rv_coupons.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN)
                hideKeyboard(et_enterCouponCode)
            false
        }

        // The layout holds two toolbars, and this branch decides which one becomes the action bar
        // and hides the other. The loyalty toolbar has its own back and QR buttons.
        if (Constants.SHOW_LOYALTY_IN_MENU && isComingFromLoyalty == true) {
            setSupportActionBar(toolbarCoupon_showLoyaltyInMenu)
            toolbarCoupon.setHidden(isHidden = true)
            ll_loyalty_toolbar_back.setOnClickListener { onBackPressed() }
            iv_getCode.setOnClickListener { showQrCodeDialog() }
        } else {
            setSupportActionBar(toolbarCoupon)
            toolbarCoupon_showLoyaltyInMenu.setHidden(isHidden = true)

            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
            // SRC_IN keeps the arrow's shape but paints it entirely in toolbar_tint_color.
            val upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material)
            upArrow?.colorFilter = PorterDuffColorFilter(
                getColorById(R.color.toolbar_tint_color),
                PorterDuff.Mode.SRC_IN
            )
            toolbarCoupon.navigationIcon = upArrow
        }

        prepareToolbarBackground()

        // Assigned here because initRV, called above, has to create the adapter first.
        adapter.mApplyCampaignFunc = { discount -> applySubtotalDiscount(discount) }
    }

    private fun applySubtotalDiscount(discount: CartDiscounts) {
        showLoadingHUD()

        // A null discountId is sent as an empty string.
        addDisposable(RxUtils.androidDefaults(mBravevoWS.applySubtotalDiscount(discount.discountId ?: ""))
            .subscribe({ result ->
                checkForErrWarMes(result)

                if (result.isSuccess!!) {
                    couponActivityListener?.fillWithCartInfo(result.data!!)
                    hideLoadingHUD()
                    finish()
                } else {
                    Toast.makeText(this, resources.getString(R.string.error), Toast.LENGTH_SHORT).show()
                    hideLoadingHUD()
                }
            }, { e ->
                Timber.e(e)
                Toast.makeText(this, resources.getString(R.string.error), Toast.LENGTH_LONG).show()
                hideLoadingHUD()
            })
        )
    }

    override fun onItemClick(view: View?, position: Int, couponId: String, title: String) {
        this.couponId = couponId
        Companion.title = title
        onCouponClicked()
    }

    override fun onCouponClicked() {
        showLoadingHUD()

        addDisposable(RxUtils.androidDefaults(mBravevoWS.applyCoupon(couponId!!))
            .subscribe({ result ->
                checkForErrWarMes(result)

                if (result.isSuccess!!) {
                    couponActivityListener?.fillWithCartInfo(result.data!!)
                    hideLoadingHUD()
                    // Runs only after fillWithCartInfo, so the listener receives the cart before
                    // the coupon title.
                    couponActivityListener?.changeCouponNote(Companion.title!!)
                    finish()
                } else {
                    Toast.makeText(this, resources.getString(R.string.error), Toast.LENGTH_SHORT).show()
                    hideLoadingHUD()
                }
            }, { e ->
                Timber.e(e)
                Toast.makeText(this, resources.getString(R.string.error), Toast.LENGTH_LONG).show()
                hideLoadingHUD()
            })
        )
    }

    private fun getCouponCode(): String {
        return et_enterCouponCode.text.toString()
    }

    private fun getCouponsFromWS() {
        showLoadingHUD()

        addDisposable(RxUtils.androidDefaults(mBravevoWS.coupons)
            .subscribe({ result ->
                checkForErrWarMes(result)

                if (result.isSuccess!!) {
                    // Descending on a Boolean puts true first: [inactive A, active B] becomes [B,
                    // A]. The sort is stable, so server order is kept within each group.
                    val list = result.data?.sortedByDescending { t -> t.couponIsActive }
                    if (list != null) {
                        adapter.setAll(list)
                        // Discounts always follow the coupons, because setAll has just replaced
                        // the contents.
                        adapter.addAll(applicableDiscountsList ?: listOf())

                        // The empty message also counts the appended discounts, and it is never
                        // shown when the screen is opened from My Account.
                        if (adapter.items.isNullOrEmpty() && isComingFromMyAccount != true) {
                            tv_itemsEmpty.bold()
                            ll_itemsEmpty.visibility = View.VISIBLE
                        } else {
                            ll_itemsEmpty.visibility = View.GONE
                        }

                        // For loyalty, the empty card depends only on the server list, so it shows
                        // even when appended discounts are present.
                        if ((Constants.SHOW_LOYALTY_IN_MENU || Constants.IS_LOYALTY_YUNUS) && isComingFromLoyalty == true) {
                            if (list.isEmpty()) {
                                cv_item_empty.visibility = View.VISIBLE
                                rv_coupons.visibility = View.GONE
                            } else {
                                cv_item_empty.visibility = View.GONE
                                rv_coupons.visibility = View.VISIBLE
                            }
                        }
                    }

                    hideLoadingHUD()
                } else {
                    Toast.makeText(this, resources.getString(R.string.error), Toast.LENGTH_LONG).show()
                    hideLoadingHUD()
                }
            }, { e ->
                Timber.e(e)
                Toast.makeText(this, resources.getString(R.string.error), Toast.LENGTH_LONG).show()
                hideLoadingHUD()

                // List subtraction drops every discount equal to an item already shown, so
                // repeated failures do not duplicate entries. For example, discounts [D1, D2] with
                // the adapter holding [D1] add only [D2].
                adapter.addAll((applicableDiscountsList ?: listOf()) - adapter.items)
            })
        )
    }

    private fun initRV() {
        // The nullable flag is passed through unchanged.
        adapter = CouponRVAdapter(isComingFromMyAccount)

        rv_coupons.layoutManager = ALinearLayoutManager(this)

        tv_myAccount.bold()

        tv_myAccount.visibility = if (isComingFromMyAccount == true) View.VISIBLE else View.GONE

        adapter.setClickListener(this)
        adapter.setCouponAdapterListener(this)
        rv_coupons.adapter = adapter
    }

    private fun sendCouponWithIdToWS() {
        showLoadingHUD()

        // The field text is sent as typed, including an empty string.
        addDisposable(RxUtils.androidDefaults(mBravevoWS.setCouponCode(getCouponCode()))
            .subscribe({ result ->
                checkForErrWarMes(result)

                if (result.isSuccess!!) {
                    val list = result.data?.sortedByDescending { t -> t.couponIsActive }
                    if (list != null) {
                        adapter.setAll(list)
                        adapter.addAll(applicableDiscountsList ?: listOf())
                    }

                    // Unlike getCouponsFromWS, this check runs even when the response has no data,
                    // and the list then keeps what it showed before.
                    if (adapter.items.isNullOrEmpty() && isComingFromMyAccount != true) {
                        tv_itemsEmpty.bold()
                        ll_itemsEmpty.visibility = View.VISIBLE
                    } else {
                        ll_itemsEmpty.visibility = View.GONE
                    }

                    hideLoadingHUD()
                } else {
                    // An unsuccessful result only hides the HUD and shows no toast, leaving any
                    // message to checkForErrWarMes.
                    hideLoadingHUD()
                }
            }, { e ->
                Timber.e(e)
                Toast.makeText(this, resources.getString(R.string.error), Toast.LENGTH_LONG).show()
                hideLoadingHUD()

                // Same duplicate-free merge as in the load error path.
                adapter.addAll((applicableDiscountsList ?: listOf()) - adapter.items)
            })
        )
    }
}
