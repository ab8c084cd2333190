/*
 * Loads an image URL into a view with Glide, tied to the given context's lifecycle.
 */
package com.bravevo.ecom.utils

import android.content.Context
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide

object ImageLoader {
    fun loadImage(context: Context, view: ImageView, url: String?, @DrawableRes placeholder: Int) {
        // The same drawable shows while loading, when loading fails and when url is null.
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).fallback(placeholder).into(view)
    }
}
