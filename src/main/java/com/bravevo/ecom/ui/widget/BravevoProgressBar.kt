/*
 * A SpinKit spinner that always shows the multiple-pulse-ring animation tinted with the app's
 * accent colour. Each of the three constructors repeats the same two steps after the superclass
 * constructor, so the view looks the same whether it is built in code or inflated from XML.
 */
package com.bravevo.ecom.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.github.ybq.android.spinkit.SpinKitView
import com.github.ybq.android.spinkit.style.MultiplePulseRing
import com.bravevo.ecom.R

class BravevoProgressBar : SpinKitView {

    constructor(context: Context) : super(context) {
        // The drawable is assigned after the superclass constructor has run, so this ring style is
        // what the view ends up with whatever the XML attributes say.
        indeterminateDrawable = MultiplePulseRing()
        setColor(ContextCompat.getColor(context, R.color.colorAccent))
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        indeterminateDrawable = MultiplePulseRing()
        setColor(ContextCompat.getColor(context, R.color.colorAccent))
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        indeterminateDrawable = MultiplePulseRing()
        setColor(ContextCompat.getColor(context, R.color.colorAccent))
    }
}
