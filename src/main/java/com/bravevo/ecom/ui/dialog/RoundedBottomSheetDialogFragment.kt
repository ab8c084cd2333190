/*
 * Base bottom sheet that gives its sheet a white background with rounded top corners, applied in
 * onStart once the dialog's views exist.
 */
package com.bravevo.ecom.ui.dialog

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import com.bravevo.ecom.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

open class RoundedBottomSheetDialogFragment : BottomSheetDialogFragment() {

    override fun onStart() {
        super.onStart()
        // 16 dp in pixels: at density 2.0 the radius is 32 px.
        val r = 16 * resources.displayMetrics.density
        dialog?.findViewById<View>(R.id.design_bottom_sheet)?.background = GradientDrawable().apply {
            setColor(Color.WHITE)
            // The values are x,y radius pairs for top-left, top-right, bottom-right and
            // bottom-left, so only the top two corners are rounded.
            cornerRadii = floatArrayOf(r, r, r, r, 0f, 0f, 0f, 0f)
        }
    }
}
