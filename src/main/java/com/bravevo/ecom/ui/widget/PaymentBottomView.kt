/*
 * A checkout bottom bar that inflates item_payment_bottom into itself. It fills its price lines
 * first from XML attributes and later from a UserCart, and hands taps on the continue card to a
 * callback the caller supplies. A SlideUp controller moves cv_top in and out from cv_bottom. The
 * handle, the arrow and the container each toggle it, and a listener rotates the arrow to match.
 * The panel starts shown and is hidden one second after construction. isHiddenPB swaps the
 * continue card for a progress bar.
 */
package com.bravevo.ecom.ui.widget

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.mancj.slideup.SlideUp
import com.mancj.slideup.SlideUpBuilder
import com.bravevo.ecom.R
import com.bravevo.ecom.db.model.UserCart
import com.bravevo.ecom.ui.extension.bold
import com.bravevo.ecom.ui.extension.isHidden
import com.bravevo.ecom.ui.extension.setHidden
import com.bravevo.ecom.utils.MathUtils

class PaymentBottomView : ConstraintLayout {
    /**
     * These attribute strings are read and copied to their TextViews only inside init. Later cart
     * updates write the TextViews directly and never touch these fields.
     */
    private var _price: String?= null
    private var _text: String?= null
    private var _bagFee: String ?= null
    private var _campaignDiscount: String ?= null
    private var _productTotal: String ?= null
    private var _serviceFee: String ?= null
    private var _serviceFeeWithoutDiscount: String ?= null
    private var _couponDiscount: String ?= null

    /**
     * The callback is read at click time, so it may be set after construction. While it is null, a
     * tap on the continue card does nothing.
     */
    var mOnNextClickedFunc: (() -> Unit)? = null

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs, defStyleAttr)
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // attachToRoot is true, so the layout becomes a child of this view. That is why the plain
        // findViewById calls below find the same views as inflatedView.findViewById.
        val inflatedView = LayoutInflater.from(context).inflate(R.layout.item_payment_bottom, this, true)

        // Load attributes
        val a = context.obtainStyledAttributes(
            attrs, R.styleable.CheckoutBottomView, defStyle, 0
        )

        // Each index is a position in the CheckoutBottomView styleable, not an attribute id. An
        // unset attribute gives null, which leaves its TextView empty.
        _price = a.getString(R.styleable.CheckoutBottomView_producPrice)
        _text = a.getString(R.styleable.CheckoutBottomView_goToNextText)
        _bagFee = a.getString(R.styleable.CheckoutBottomView_bagFee)
        _campaignDiscount = a.getString(R.styleable.CheckoutBottomView_campaignDiscount)
        _productTotal = a.getString(R.styleable.CheckoutBottomView_productTotal)
        _serviceFee = a.getString(R.styleable.CheckoutBottomView_serviceFee)
        _serviceFeeWithoutDiscount = a.getString(R.styleable.CheckoutBottomView_serviceFeeWithoutDiscount)
        _couponDiscount = a.getString(R.styleable.CheckoutBottomView_couponDiscount)

        // The TypedArray goes back to the pool only after all eight reads, and it must not be used
        // after this call.
        a.recycle()

        // Set view's texts according to attributes
        val tvTotalPrice = inflatedView.findViewById<TextView>(R.id.tv_totalPrice)
        tvTotalPrice.text = _price

        val tvContinue = inflatedView.findViewById<TextView>(R.id.tv_continue)
        tvContinue.text = _text

        val tvCampaignGains = inflatedView.findViewById<TextView>(R.id.tv_campaignGains)
        tvCampaignGains.text = _campaignDiscount

        val tvCouponGains = inflatedView.findViewById<TextView>(R.id.tv_couponGains)
        tvCouponGains.text = _couponDiscount

        val tvServiceFeeWithoutDiscount = inflatedView.findViewById<TextView>(R.id.tv_serviceFeeWithoutDiscount)
        tvServiceFeeWithoutDiscount.text = _serviceFeeWithoutDiscount

        val tvServiceFee = inflatedView.findViewById<TextView>(R.id.tv_serviceFee)
        tvServiceFee.text= _serviceFee

        val tvBagFee = inflatedView.findViewById<TextView>(R.id.tv_bagFee)
        tvBagFee.text= _bagFee

        val tvProductTotal = inflatedView.findViewById<TextView>(R.id.tv_productTotal)
        tvProductTotal.text= _productTotal
        // Only the total line is styled bold, and only once here. Later text updates keep the
        // style.
        tvTotalPrice.bold()

        inflatedView.findViewById<CardView>(R.id.tv_goToNext).setOnClickListener {
            mOnNextClickedFunc?.invoke()
        }

        inflatedView.findViewById<LinearLayout>(R.id.ll_container).setOnClickListener {
            findViewById<LinearLayout>(R.id.ll_invisible).setHidden(!findViewById<LinearLayout>(R.id.ll_invisible).isHidden())
        }

        // The controller starts in the SHOWED state, anchored to the bottom, and slides cv_top
        // from cv_bottom. The 1000dp touchable area lets drags over a wide region move the panel.
        val slideUp = SlideUpBuilder(findViewById<CardView>(R.id.cv_top))
            .withStartState(SlideUp.State.SHOWED)
            .withStartGravity(Gravity.BOTTOM)
            .withSlideFromOtherView(findViewById<CardView>(R.id.cv_bottom))
            .withTouchableAreaDp(1000f)
            .build()

        // The handle and the arrow run the same toggle, so each tap flips the panel between shown
        // and hidden.
        inflatedView.findViewById<FrameLayout>(R.id.iv_line).setOnClickListener {
            if (slideUp.isVisible) {
                slideUp.hide()
            } else {
                slideUp.show()
            }
        }

        inflatedView.findViewById<ImageView>(R.id.iv_upArrow).setOnClickListener {
            if (slideUp.isVisible) {
                slideUp.hide()
            } else {
                slideUp.show()
            }
        }

        // The arrow is at 0 degrees while the panel is visible and at 180 degrees otherwise. This
        // keeps it pointing the way the next tap will move the panel.
        slideUp.addSlideListener(object : SlideUp.Listener.Visibility {
            override fun onVisibilityChanged(visibility: Int) {
                if (visibility == View.VISIBLE) {
                    inflatedView.findViewById<ImageView>(R.id.iv_upArrow).animate().rotation(0f)
                } else {
                    inflatedView.findViewById<ImageView>(R.id.iv_upArrow).animate().rotation(180f)
                }
            }
        })

        inflatedView.findViewById<LinearLayout>(R.id.ll_container).setOnClickListener {
            if (slideUp.isVisible) {
                slideUp.hide()
            } else {
                slideUp.show()
            }
        }

        // Starting SHOWED and hiding after 1000 ms lets the panel appear briefly before it
        // collapses. The posted hide runs on the UI thread.
        this.postDelayed({
            slideUp.hide()
        }, 1000)

        // This raises cv_bottom above its siblings in drawing order.
        findViewById<CardView>(R.id.cv_bottom).bringToFront()
    }

    fun setBottomViewInfoWithCart(cart: UserCart?, title: String) {
        findViewById<TextView>(R.id.tv_continue).text = title
        // A null cart, or any null total, shows the formatted price of 0f.
        findViewById<TextView>(R.id.tv_totalPrice).text = MathUtils.getFormattedPrice(cart?.cartTotal?: 0f)
        findViewById<TextView>(R.id.tv_campaignGains).text = MathUtils.getFormattedPrice(cart?.campaignDiscountTotal?: 0f)
        findViewById<TextView>(R.id.tv_couponGains).text = MathUtils.getFormattedPrice(cart?.couponDiscountTotal?: 0f)
        findViewById<TextView>(R.id.tv_serviceFee).text = MathUtils.getFormattedPrice(cart?.shippingFee?: 0f)
        findViewById<TextView>(R.id.tv_bagFee).text = MathUtils.getFormattedPrice(cart?.bagPriceTotal?: 0f)
        findViewById<TextView>(R.id.tv_productTotal).text = MathUtils.getFormattedPrice(cart?.productTotalWithoutDiscount?: 0f)

        // The struck-through fee appears only when the undiscounted fee exceeds the charged one.
        // For example, 15 against 10 shows 15 crossed out in dark grey. Equal fees, or a null cart
        // (0 against 0), hide the line with GONE.
        if ((cart?.shippingFeeWithoutDiscount ?: 0f) >  (cart?.shippingFee ?: 0f)) {
            findViewById<TextView>(R.id.tv_serviceFeeWithoutDiscount).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_serviceFeeWithoutDiscount).text = MathUtils.getFormattedPrice(cart?.shippingFeeWithoutDiscount?: 0f)
            // OR-ing the flag keeps the existing paint flags, and repeated calls leave the
            // strike-through set only once.
            findViewById<TextView>(R.id.tv_serviceFeeWithoutDiscount).paintFlags = findViewById<TextView>(R.id.tv_serviceFeeWithoutDiscount).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            findViewById<TextView>(R.id.tv_serviceFeeWithoutDiscount).setTextColor(ContextCompat.getColor(context, R.color.darker_grey))
        } else {
            findViewById<TextView>(R.id.tv_serviceFeeWithoutDiscount).visibility = View.GONE
        }
    }


    /**
     * The progress bar gets value and the continue card gets its negation. So the two always
     * receive opposite visibility flags and swap places on each call.
     */
    fun isHiddenPB(value: Boolean) {
        findViewById<BravevoProgressBar>(R.id.pb_bottom).setHidden(value)
        findViewById<CardView>(R.id.tv_goToNext).setHidden(!value)
    }
}
