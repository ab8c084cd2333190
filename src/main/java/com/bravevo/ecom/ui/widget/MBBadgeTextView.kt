/*
 * Round red badge with white centered text that shows a count and stays hidden until
 * setBadgeNumber gets a positive number.
 */
package com.bravevo.ecom.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

class MBBadgeTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(Color.parseColor("#D32F2F"))
        }
        visibility = GONE
    }

    fun setBadgeNumber(count: Int) {
        visibility = if (count > 0) VISIBLE else GONE
        // The text is set even while hidden; counts above 99 show "99+", so 150 reads 99+, and 0
        // or below hides the badge.
        text = if (count > 99) "99+" else count.toString()
    }
}
