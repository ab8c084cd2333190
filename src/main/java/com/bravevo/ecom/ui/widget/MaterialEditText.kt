/*
 * Edit text with a string shortcut for its current text and an error setter that takes a string
 * resource.
 */
package com.bravevo.ecom.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatEditText

class MaterialEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    /**
     * Converted from the text on every read; nothing is cached.
     */
    val string: String
        get() = text.toString()

    fun setError(@StringRes resId: Int) {
        // The resource is resolved at call time and shown through the standard error popup.
        error = context.getString(resId)
    }
}
