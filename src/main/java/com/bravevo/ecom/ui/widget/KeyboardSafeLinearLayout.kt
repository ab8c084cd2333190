/*
 * LinearLayout that turns window insets into bottom padding only.
 */
package com.bravevo.ecom.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.WindowInsets
import android.widget.LinearLayout

/** Keeps adjustResize working under fitsSystemWindows: only the bottom (keyboard) inset becomes padding. */
class KeyboardSafeLinearLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        // Left, top and right padding stay as set, while the bottom is overwritten on every insets
        // pass, so it shrinks again when the inset does.
        setPadding(paddingLeft, paddingTop, paddingRight, insets.systemWindowInsetBottom)
        // Consumed so that children do not apply the same inset again.
        return insets.consumeSystemWindowInsets()
    }
}
