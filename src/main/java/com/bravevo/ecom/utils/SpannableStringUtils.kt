/*
 * Colors the first case-sensitive match of a phrase within a text.
 */
package com.bravevo.ecom.utils

import android.text.*
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorInt

object SpannableStringUtils {
    fun colorizePhraseInText(text: String?, phrase: String?, @ColorInt color: Int): CharSequence {
        val s = SpannableString(text ?: "")
        val start = if (phrase.isNullOrEmpty()) -1 else s.indexOf(phrase)
        // For text "red apple" and phrase "apple", characters 4 to 9 are colored; a missing phrase
        // or null text returns the text uncolored.
        if (start >= 0) s.setSpan(ForegroundColorSpan(color), start, start + phrase!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return s
    }
}
