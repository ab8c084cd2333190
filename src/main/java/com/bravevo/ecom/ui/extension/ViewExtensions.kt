/*
 * Small View, TextView, ImageView and Context helpers for visibility, clicks, typeface, color and
 * two one-shot animations.
 */
package com.bravevo.ecom.ui.extension

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.*
import android.view.View
import android.view.animation.BounceInterpolator
import android.widget.*
import androidx.annotation.*
import androidx.core.content.ContextCompat

fun View.setHidden(isHidden: Boolean) {
    visibility = if (isHidden) View.GONE else View.VISIBLE
}

/**
 * INVISIBLE also counts as hidden, so toggleVisibility on an INVISIBLE view makes it VISIBLE and a
 * second toggle makes it GONE.
 */
fun View.isHidden() = visibility != View.VISIBLE

fun View.toggleVisibility() = setHidden(!isHidden())

fun View.click(action: () -> Unit) = setOnClickListener { action() }

/**
 * Keeps the current typeface family and only adds bold.
 */
fun TextView.bold() = setTypeface(typeface, Typeface.BOLD)

fun Context.getColorCompat(@ColorRes id: Int) = ContextCompat.getColor(this, id)

fun ImageView.tint(@ColorInt color: Int, mode: PorterDuff.Mode = PorterDuff.Mode.SRC_IN) = setColorFilter(color, mode)

fun View.bounce() {
    // Starts at 60% size and bounces back to full size over one second.
    scaleX = 0.6f
    scaleY = 0.6f
    animate().scaleX(1f).scaleY(1f).setInterpolator(BounceInterpolator()).setDuration(1000).start()
}

/**
 * Offsets are raw pixels, swinging by 24, 16 and 8 each way and back to 0 over 500 ms.
 */
fun View.shake() = ObjectAnimator.ofFloat(this, "translationX", 0f, 24f, -24f, 16f, -16f, 8f, -8f, 0f).setDuration(500).start()
