/*
 * A checkout footer that inflates its own layout and fills its labels in two ways: once from XML
 * attributes while it is being built, and later from a cart through setBottomViewInfoWithCart.
 * Discount rows are shown only when their amount is non-zero. The top card is a SlideUp panel that
 * the line, the arrow or the container can toggle. It starts shown and hides itself a second after
 * construction. A tap on the next label calls mOnNextClickedFunc, and isHiddenPB swaps that label
 * with a progress spinner.
 */
package com.bravevo.ecom.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.mancj.slideup.SlideUp
import com.mancj.slideup.SlideUpBuilder
import com.bravevo.ecom.R
import com.bravevo.ecom.db.model.UserCart
import com.bravevo.ecom.ui.extension.bold
import com.bravevo.ecom.ui.extension.isHidden
import com.bravevo.ecom.ui.extension.setHidden
import com.bravevo.ecom.utils.MathUtils
import kotlinx.android.synthetic.main.item_checkout_bottom.view.*

class CheckoutBottomView : ConstraintLayout {

    // These strings are read from the attributes in init and copied once into the text views.
    // Later updates from a cart write straight to the views and never touch these fields.
    private var _price: String?=null
    private var _text: String?=null
    private var _bagFee: String?=null
    private var _serviceFee: String?=null
    private var _productTotal: String?=null
    private var _wholeTotal: String?=null
    private var _campaignDiscount: String?=null
    private var _couponDiscount: String?=null
    private var _tvTotalDiscount: String?=null
    private var _tvProductDiscount: String?=null
    private var _tvEndOfCartDiscount: String?=null
    private var _tvDeliveryDiscount: String?=null
    private var _serviceFeeWithoutDiscount: String?=null

    // Invoked when tv_goToNext is tapped. While it is null, the tap does nothing.
    var mOnNextClickedFunc: (()->Unit)? = null

    // Built from code without attributes, so init reads from a null attribute set and the labels
    // get no XML text.
    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // With attachToRoot set to true, inflate returns this view itself, so lookups through view
        // and bare lookups such as cv_top search the same hierarchy.
        val view = LayoutInflater.from(context).inflate(R.layout.item_checkout_bottom, this, true)

        // defStyle is passed through as the default style attribute, which lets a theme or style
        // supply values the XML omits.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CheckoutBottomView, defStyle, 0)

        _price = typedArray.getString(R.styleable.CheckoutBottomView_producPrice)
        _text = typedArray.getString(R.styleable.CheckoutBottomView_goToNextText)

        _bagFee = typedArray.getString(R.styleable.CheckoutBottomView_bagFee)
        _campaignDiscount = typedArray.getString(R.styleable.CheckoutBottomView_campaignDiscount)
        _productTotal = typedArray.getString(R.styleable.CheckoutBottomView_productTotal)
        _serviceFee = typedArray.getString(R.styleable.CheckoutBottomView_serviceFee)
        _serviceFeeWithoutDiscount = typedArray.getString(R.styleable.CheckoutBottomView_serviceFeeWithoutDiscount)
        _couponDiscount = typedArray.getString(R.styleable.CheckoutBottomView_couponDiscount)
        _wholeTotal = typedArray.getString(R.styleable.CheckoutBottomView_wholeTotal)
        _tvTotalDiscount = typedArray.getString(R.styleable.CheckoutBottomView_totalDiscount)
        _tvProductDiscount = typedArray.getString(R.styleable.CheckoutBottomView_productDiscount)
        _tvEndOfCartDiscount = typedArray.getString(R.styleable.CheckoutBottomView_endOfCartDiscount)
        _tvDeliveryDiscount = typedArray.getString(R.styleable.CheckoutBottomView_deliveryDiscount)

        // The typed array goes back to the pool only after every attribute has been read. It must
        // not be used after this call.
        typedArray.recycle()

        view.tv_totalPrice.text = _price
        view.tv_goToNext.text = _text

        view.tv_campaignGains.text = _campaignDiscount
        view.tv_couponGains.text = _couponDiscount
        view.tv_serviceFee.text = _serviceFee

        view.tv_bagFee.text = _bagFee
        view.tv_productTotal.text = _productTotal
        view.tv_wholeTotal.text = _wholeTotal
        view.tv_totalGains.text = _tvTotalDiscount
        view.tv_productDiscount.text = _tvProductDiscount
        view.tv_endOfCartDiscount.text = _tvEndOfCartDiscount
        view.tv_deliveryDiscount.text = _tvDeliveryDiscount

        view.tv_totalPrice.bold()

        view.tv_goToNext.setOnClickListener {
            mOnNextClickedFunc?.invoke()
        }

        view.ll_container.setOnClickListener {
            ll_invisible.setHidden(!ll_invisible.isHidden())
        }

        // The panel is cv_top, which starts shown and is anchored to the bottom. Drags that begin
        // on cv_bottom also move it, and the touchable area is 1000dp.
        val slideUp = SlideUpBuilder(cv_top)
                .withStartState(SlideUp.State.SHOWED)
                .withStartGravity(Gravity.BOTTOM)
                .withSlideFromOtherView(cv_bottom)
                .withTouchableAreaDp(1000f)
                .build()

        view.iv_line.setOnClickListener { slideUp.toggle() }

        view.iv_upArrow.setOnClickListener { slideUp.toggle() }

        slideUp.addSlideListener(object : SlideUp.Listener.Events {
            override fun onSlide(percent: Float) {
                // The arrow flips with the slide position: a percent of 80 shows the down arrow
                // and 30 shows the up arrow.
                if (percent > 65) {
                    view.iv_upArrow.setImageResource(R.drawable.checkout_arrow_down)

                } else {
                    view.iv_upArrow.setImageResource(R.drawable.checkout_arrow_up)
                }

            }

            // No action is taken on visibility changes. Only the slide percentage drives the
            // arrow.
            override fun onVisibilityChanged(visibility: Int) {

            }
        })

        view.ll_container.setOnClickListener {
            slideUp.toggle()
        }
        // The panel is first laid out shown and collapses 1000 ms later, so the user briefly sees
        // the full breakdown.
        postDelayed(
                {
                    slideUp.hide()
                },
                1000
        )
        // Raises cv_bottom in its parent's drawing order so it stays above the sliding cv_top.
        cv_bottom.bringToFront()

    }

    // A null cart formats every amount from 0f, so the fee and total rows show a zero price and
    // every discount row is hidden. The title replaces the text on the next label.
    fun setBottomViewInfoWithCart(cart: UserCart?, title: String) {
        tv_goToNext.text = title
        tv_wholeTotal.text = MathUtils.getFormattedPrice(cart?.totalGross ?: 0f)
        tv_productTotal.text = MathUtils.getFormattedPrice(cart?.productTotalWithoutDiscount ?: 0f)
        tv_bagFee.text = MathUtils.getFormattedPrice(cart?.bagPriceTotal ?: 0f)
        // The service-fee row shows the shipping fee before discount. Any shipping discount
        // appears separately in the delivery row.
        tv_serviceFee.text = MathUtils.getFormattedPrice(cart?.shippingFeeWithoutDiscount ?: 0f)

        val totalDiscount = cart?.totalFinalDiscount ?: 0f
        setValueIfNotZero(totalDiscount, tv_totalGains, ll_totalGains)

        val campaignDiscount = cart?.campaignDiscountTotal ?: 0f
        setValueIfNotZero(campaignDiscount, tv_campaignGains, ll_campaignGains)

        val productDiscount = cart?.productTotalDiscount ?: 0f
        setValueIfNotZero(productDiscount, tv_productDiscount, ll_productDiscount)

        val endOfCartDiscount = cart?.cartTotalEndDiscount ?: 0f
        setValueIfNotZero(endOfCartDiscount, tv_endOfCartDiscount, ll_endOfCartDiscount)

        val deliveryDiscount = cart?.shippingTotalDiscount ?: 0f
        setValueIfNotZero(deliveryDiscount, tv_deliveryDiscount, ll_deliveryDiscount)

        val couponDiscount = cart?.couponDiscountTotal ?: 0f
        setValueIfNotZero(couponDiscount, tv_couponGains, ll_couponGains)

        // The bold headline total is filled from cartTotal, which differs from the totalGross
        // shown in the whole-total row.
        tv_totalPrice.text = MathUtils.getFormattedPrice(cart?.cartTotal ?: 0f)

    }

    // The test is an exact float comparison, so any non-zero amount, negative ones included, shows
    // the row. For example, 0f gives GONE and 2.5f gives VISIBLE with the formatted text. A hidden
    // row keeps whatever text it had before.
    private fun setValueIfNotZero(value: Float, div: TextView, holderDiv: LinearLayout) {
        if (value != 0f) {
            holderDiv.visibility = View.VISIBLE
            div.text = MathUtils.getFormattedPrice(value)
        } else {
            holderDiv.visibility = View.GONE
        }
    }

    // After this call the spinner and the next label are always in opposite states. Passing true
    // hides the spinner and shows the label, and false does the reverse.
    fun isHiddenPB(isHidden: Boolean) {
        pb_bottom.setHidden(isHidden)
        tv_goToNext.setHidden(!isHidden)
    }
}
