// Stand-in for SlideUp-Android (not the real library).
package com.mancj.slideup

import android.animation.*
import android.view.*
import android.view.animation.DecelerateInterpolator
import kotlin.math.abs

class SlideUpBuilder(internal val sliderView: View) {
    internal var startState = SlideUp.State.HIDDEN
    internal var startGravity = Gravity.BOTTOM
    internal var otherView: View? = null
    internal var touchableAreaPx = 300 * sliderView.resources.displayMetrics.density

    fun withStartState(state: SlideUp.State) = apply { startState = state }
    fun withStartGravity(gravity: Int) = apply { startGravity = gravity }
    fun withSlideFromOtherView(view: View?) = apply { otherView = view }
    fun withTouchableAreaDp(dp: Float) = apply { touchableAreaPx = dp * sliderView.resources.displayMetrics.density }
    fun build() = SlideUp(this)
}

/** Slides the view out (down for Gravity.BOTTOM) and back, animated or dragged; 0% shown, 100% hidden. */
class SlideUp internal constructor(private val builder: SlideUpBuilder) : View.OnTouchListener {
    enum class State { HIDDEN, SHOWED }

    interface Listener {
        interface Slide : Listener { fun onSlide(percent: Float) }
        interface Visibility : Listener { fun onVisibilityChanged(visibility: Int) }
        interface Events : Slide, Visibility
    }

    private val slider = builder.sliderView
    /**
     * Any gravity but TOP slides downwards, START and END included, which the library slides
     * sideways.
     */
    private val sign = if (builder.startGravity == Gravity.TOP) -1 else 1
    private val listeners = ArrayList<Listener>()
    private var animator: ValueAnimator? = null
    private var shown = builder.startState == State.SHOWED
    private var dragOffset = 0f

    val isVisible get() = slider.visibility == View.VISIBLE

    init {
        slider.visibility = if (shown) View.VISIBLE else View.GONE
        slider.setOnTouchListener(this)
        builder.otherView?.setOnTouchListener(this)
    }

    fun addSlideListener(listener: Listener) = listeners.add(listener)
    fun show() = animateTo(true)
    fun hide() = animateTo(false)
    fun toggle() = animateTo(!isVisible)

    private fun distance() = sign * slider.height.toFloat()

    private fun stopAnimation() = animator.also { animator = null }?.cancel()

    private fun animateTo(show: Boolean) {
        stopAnimation()
        shown = show
        if (show) setVisibility(View.VISIBLE)
        val a = ValueAnimator.ofFloat(slider.translationY, if (show) 0f else distance())
        animator = a
        a.duration = 300
        a.interpolator = DecelerateInterpolator()
        a.addUpdateListener { moveTo(it.animatedValue as Float) }
        a.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(end: Animator) {
                if (animator === end && !shown) setVisibility(View.GONE)
            }
        })
        a.start()
    }

    private fun moveTo(y: Float) {
        slider.translationY = y
        val d = abs(distance())
        val percent = if (d == 0f) (if (shown) 0f else 100f) else minOf(100f, abs(y) / d * 100)
        listeners.forEach { (it as? Listener.Slide)?.onSlide(percent) }
    }

    private fun setVisibility(visibility: Int) {
        if (slider.visibility == visibility) return
        slider.visibility = visibility
        listeners.forEach { (it as? Listener.Visibility)?.onVisibilityChanged(visibility) }
    }

    override fun onTouch(v: View, e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                if (e.y > builder.touchableAreaPx) return false
                stopAnimation()
                dragOffset = slider.translationY - e.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                val d = distance()
                setVisibility(View.VISIBLE)
                moveTo((dragOffset + e.rawY).coerceIn(minOf(0f, d), maxOf(0f, d)))
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> animateTo(abs(slider.translationY) < abs(distance()) / 2)
            else -> return false
        }
        return true
    }
}
