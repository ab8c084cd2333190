package com.bravevo.ecom.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.core.widget.PopupWindowCompat

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * A [RelativePopupWindow] is a popup window that can be shown aligned to an anchor view.
 *
 *
 * RelativePopupWindow provides the possibility to display the popup underneath or
 * above its associated anchor view as well as displaying the popup to the left or
 * to the right.
 */
open class RelativePopupWindow : PopupWindow {

    /**
     * SOURCE retention keeps these markers out of compiled code. They only document which Int
     * constants an argument accepts.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class VerticalPosition {
        companion object {
            var CENTER = 0
            var ABOVE = 1
            var BELOW = 2
            var ALIGN_TOP = 3
            var ALIGN_BOTTOM = 4
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class HorizontalPosition {
        companion object {
            var CENTER = 0
            var LEFT = 1
            var RIGHT = 2
            var ALIGN_LEFT = 3
            var ALIGN_RIGHT = 4
        }
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    constructor() : super()
    constructor(contentView: View?) : super(contentView)
    constructor(width: Int, height: Int) : super(width, height)
    constructor(contentView: View?, width: Int, height: Int) : super(contentView, width, height)
    constructor(contentView: View?, width: Int, height: Int, focusable: Boolean) : super(
        contentView,
        width,
        height,
        focusable
    )

    /**
     * Show the relativePopupWindow aligned to its anchor view
     *
     * @param anchor      the anchor view. PopupWindow will be aligned with this view
     * @param vertPos     the vertical position of this [RelativePopupWindow]. Can be one of [VerticalPosition]
     * @param horizPos    the horizontal position on this [RelativePopupWindow]. Can be one of [HorizontalPosition]
     * @param fitInScreen if true the overall layout will fit in the available screen
     */
    fun showOnAnchor(
        anchor: View,
        @VerticalPosition vertPos: Int,
        @HorizontalPosition horizPos: Int,
        fitInScreen: Boolean
    ) {
        showOnAnchor(anchor, vertPos, horizPos, 0, 0, fitInScreen)
    }

    /**
     * Show the relativePopupWindow aligned to its anchor view
     *
     * @param anchor   the anchor view. PopupWindow will be aligned with this view
     * @param vertPos  the vertical position of this {@link RelativePopupWindow}. Can be one of {@link VerticalPosition}
     * @param horizPos the horizontal position on this {@link RelativePopupWindow}. Can be one of {@link HorizontalPosition}
     */
    fun showOnAnchor(
        anchor: View,
        @VerticalPosition vertPos: Int,
        @HorizontalPosition horizPos: Int
    ) {
        showOnAnchor(anchor, vertPos, horizPos, 0, 0)
    }

    /**
     * Show the relativePopupWindow aligned to its anchor view
     *
     * @param anchor   the anchor view. PopupWindow will be aligned with this view
     * @param vertPos  the vertical position of this {@link RelativePopupWindow}. Can be one of {@link VerticalPosition}
     * @param horizPos the horizontal position on this {@link RelativePopupWindow}. Can be one of {@link HorizontalPosition}
     * @param x        extra x coordinate offset
     * @param y        extra y coordinate offset
     */
    open fun showOnAnchor(
        anchor: View,
        @VerticalPosition vertPos: Int,
        @HorizontalPosition horizPos: Int,
        x: Int,
        y: Int
    ) {
        showOnAnchor(anchor, vertPos, horizPos, x, y, true)
    }

    /**
     * Show the relativePopupWindow aligned to its anchor view
     *
     * @param anchor      the anchor view. PopupWindow will be aligned with this view
     * @param vertPos     the vertical position of this {@link RelativePopupWindow}. Can be one of {@link VerticalPosition}
     * @param horizPos    the horizontal position on this {@link RelativePopupWindow}. Can be one of {@link HorizontalPosition}
     * @param x           extra x coordinate offset
     * @param y           extra y coordinate offset
     * @param fitInScreen if true the overall layout will fit in the available screen
     */
    fun showOnAnchor(
        anchor: View, @VerticalPosition vertPos: Int,
        @HorizontalPosition horizPos: Int, x: Int, y: Int, fitInScreen: Boolean
    ) {
        // Parameters are read-only in Kotlin, so the offsets are copied before being adjusted.
        var x = x
        var y = y
        // With clipping off, the popup may extend past the screen edges.
        setClippingEnabled(fitInScreen)
        val contentView = contentView
        // Measuring uses the popup's own width and height properties before the local width below
        // shadows them. WRAP_CONTENT measures unbounded, and any other value measures exactly.
        contentView.measure(
            makeDropDownMeasureSpec(width),
            makeDropDownMeasureSpec(height)
        )
        val width = contentView.measuredWidth
        var height = contentView.measuredHeight
        // showAtLocation takes window coordinates, so the offsets are moved to the anchor's
        // bottom-left. That is the same origin showAsDropDown uses.
        if (!fitInScreen) {
            val location = IntArray(2)
            anchor.getLocationInWindow(location)
            x += location[0]
            y += location[1] + anchor.height
        }
        when (vertPos) {
            // For example, with an anchor 40 tall and a popup 100 tall, y drops by 140, so the
            // popup's bottom meets the anchor's top.
            VerticalPosition.ABOVE -> {
                height += anchor.height
                y -= height
            }
            VerticalPosition.ALIGN_BOTTOM -> {
                y -= height
            }
            VerticalPosition.CENTER -> {
                // With an anchor of 40 and a popup of 100, y drops by 20 + 50 = 70, which puts
                // both centres on the same line. Odd sizes lose a pixel to integer division.
                y -= anchor.height / 2 + height / 2
            }
            VerticalPosition.ALIGN_TOP -> {
                // The popup's top lines up with the anchor's top.
                y -= anchor.height
            }
            // BELOW and any unknown value keep the popup just under the anchor.
            VerticalPosition.BELOW -> {
                // do nothing
            }
            else -> {
                // do nothing
            }
        }
        when (horizPos) {
            HorizontalPosition.LEFT -> {
                // The popup's right edge meets the anchor's left edge.
                x -= width
            }
            HorizontalPosition.ALIGN_RIGHT -> {
                // With a popup 200 wide and an anchor 80 wide, x drops by 120, so the right edges
                // line up.
                x -= width - anchor.width
            }
            HorizontalPosition.CENTER -> {
                // Centres the popup horizontally on the anchor, truncating odd halves.
                x += anchor.width / 2 - width / 2
            }
            HorizontalPosition.ALIGN_LEFT -> {
            }
            HorizontalPosition.RIGHT -> {
                x += anchor.width
            }
            else -> {
            }
        }
        // showAsDropDown places the popup relative to the anchor and lets the platform adjust it
        // to fit. showAtLocation uses the exact window coordinates computed above.
        if (fitInScreen) {
            PopupWindowCompat.showAsDropDown(this, anchor, x, y, Gravity.NO_GRAVITY)
        } else {
            showAtLocation(anchor, Gravity.NO_GRAVITY, x, y)
        }
    }

    companion object {
        private fun makeDropDownMeasureSpec(measureSpec: Int): Int {
            val mode = getDropDownMeasureSpecMode(measureSpec)
            val size = View.MeasureSpec.getSize(measureSpec)
            return View.MeasureSpec.makeMeasureSpec(size, mode)
        }

        private fun getDropDownMeasureSpecMode(measureSpec: Int): Int {
            return if (measureSpec == ViewGroup.LayoutParams.WRAP_CONTENT) {
                View.MeasureSpec.UNSPECIFIED
            } else {
                View.MeasureSpec.EXACTLY
            }
        }
    }
}
