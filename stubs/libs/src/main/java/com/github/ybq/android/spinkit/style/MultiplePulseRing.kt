// Stand-in for Android-SpinKit (not the real library).
package com.github.ybq.android.spinkit.style

import android.graphics.*
import android.graphics.drawable.Drawable

/** Three rings a third of a cycle apart, growing and fading; ProgressBar drives the cycle via the level. */
class MultiplePulseRing : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private var ringAlpha = 255

    fun setColor(color: Int) {
        paint.color = color
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        val max = minOf(bounds.width(), bounds.height()) / 2f
        paint.strokeWidth = max / 10
        for (i in 0..2) {
            val f = (level / 10000f + i / 3f) % 1f
            paint.alpha = (ringAlpha * (1 - f)).toInt()
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), f * max, paint)
        }
    }

    override fun onLevelChange(level: Int) = true
    override fun setAlpha(alpha: Int) { ringAlpha = alpha }
    override fun setColorFilter(colorFilter: ColorFilter?) { paint.colorFilter = colorFilter }
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
