// Stand-in for Android-SpinKit (not the real library).
package com.github.ybq.android.spinkit

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import com.github.ybq.android.spinkit.style.MultiplePulseRing

open class SpinKitView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.progressBarStyle
) : ProgressBar(context, attrs, defStyleAttr) {
    /**
     * Unlike the library, no style or colour attribute is read.
     */
    init {
        isIndeterminate = true
    }

    fun setColor(color: Int) {
        (indeterminateDrawable as? MultiplePulseRing)?.setColor(color)
    }
}
