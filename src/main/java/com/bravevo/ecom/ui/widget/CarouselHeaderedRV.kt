/*
 * Vertical pair of a bold title TextView and a RecyclerView, both built in code.
 * prepareRvWithSnapAndLinearLayoutManager turns the list into a horizontal carousel with snapping.
 * The title starts hidden, and setTitle shows it only for non-blank text. rvList is public so
 * callers configure the list themselves.
 */
package com.bravevo.ecom.ui.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.*
import androidx.recyclerview.widget.*
import com.mbh.hfradapter.ALinearLayoutManager

class CarouselHeaderedRV @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val tvTitle = TextView(context)
    val rvList = RecyclerView(context)

    init {
        orientation = VERTICAL
        // 8 dp in pixels, truncated to an int; the title gets twice that on the left and right.
        val pad = (8 * resources.displayMetrics.density).toInt()
        tvTitle.setPadding(pad * 2, pad, pad * 2, pad)
        tvTitle.setTypeface(tvTitle.typeface, Typeface.BOLD)
        addView(tvTitle, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        addView(rvList, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // The header stays hidden until a non-blank title arrives.
        setTitle(null)
    }

    /** A blank title hides the header. */
    fun setTitle(title: String?) {
        tvTitle.text = title
        // A whitespace-only title hides the header too, though the text is still stored.
        tvTitle.visibility = if (title.isNullOrBlank()) GONE else VISIBLE
    }

    fun prepareRvWithSnapAndLinearLayoutManager() {
        // Each call sets a new layout manager, replacing any earlier one.
        rvList.layoutManager = ALinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // A snap helper throws when attached twice; the fling listener marks an attached one.
        if (rvList.onFlingListener == null) LinearSnapHelper().attachToRecyclerView(rvList)
    }
}
