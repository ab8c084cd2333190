/*
 * RecyclerView that feeds GridLayoutAnimationController its row and column data so a grid layout
 * animation can run. Without an adapter, or with a layout manager that is not a GridLayoutManager,
 * it falls back to RecyclerView's own parameters.
 */
package com.bravevo.ecom.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.*
import android.view.animation.GridLayoutAnimationController
import androidx.recyclerview.widget.*

class GridRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    override fun attachLayoutAnimationParameters(child: View?, params: ViewGroup.LayoutParams, index: Int, count: Int) {
        val lm = layoutManager
        if (adapter == null || lm !is GridLayoutManager) {
            super.attachLayoutAnimationParameters(child, params, index, count)
            return
        }
        // Reuses the parameters already stored on the child's layout params, creating and storing
        // them only the first time.
        val p = params.layoutAnimationParameters as? GridLayoutAnimationController.AnimationParameters
            ?: GridLayoutAnimationController.AnimationParameters().also { params.layoutAnimationParameters = it }
        val columns = lm.spanCount
        val inverted = count - 1 - index
        p.count = count
        p.index = index
        p.columnsCount = columns
        // Rows are rounded up: 7 items in 3 columns give 3 rows.
        p.rowsCount = (count + columns - 1) / columns
        // Positions are counted back from the last item, so the last row is full and any short row
        // comes first: with 6 items in 3 columns, index 4 has inverted 1, so column 1 and row 1.
        p.column = columns - 1 - inverted % columns
        p.row = p.rowsCount - 1 - inverted / columns
    }
}
