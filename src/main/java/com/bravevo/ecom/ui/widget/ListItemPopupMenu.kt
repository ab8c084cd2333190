/*
 * A popup with edit and delete icons for one list item, carrying that item's id and list position.
 * ButterKnife wires the two icons to the click methods. The caller attaches listeners through
 * chained setters, and each handled click reports the id and position and then closes the popup.
 * On Lollipop and later, showing the popup on an anchor also plays a circular reveal centred on
 * the anchor.
 */
package com.bravevo.ecom.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import butterknife.ButterKnife
import butterknife.OnClick
import com.bravevo.ecom.R

class ListItemPopupMenu(context: Context?, private val itemId: String, position: Int)
    : RelativePopupWindow() {

    private var mOnListItemPopupMenuEditClicked: OnListItemPopupMenuEditClicked? = null
    private var mOnListItemPopupMenuDeleteClicked: OnListItemPopupMenuDeleteClicked? = null
    /**
     * Stays at -1 only until init copies the constructor's position. It is passed back unchanged
     * in both callbacks.
     */
    private var itemListPosition = -1

    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.popup_menu_list_item_editdelete, null)
        setContentView(contentView)

        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Together with the transparent background set below, this lets a touch outside the popup
        // close it.
        isFocusable = true
        isOutsideTouchable = true

        // Binding must happen after the content view is inflated so the @OnClick methods attach to
        // the icons inside it.
        ButterKnife.bind(this, contentView)

        itemListPosition = position
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * Returns the popup so both listeners can be set in one chained call.
     */
    fun setOnListItemPopupMenuEditClicked(onListItemPopupMenuEditClicked: OnListItemPopupMenuEditClicked?): ListItemPopupMenu {
        mOnListItemPopupMenuEditClicked = onListItemPopupMenuEditClicked
        return this
    }

    fun setOnListItemPopupMenuDeleteClicked(onListItemPopupMenuDeleteClicked: OnListItemPopupMenuDeleteClicked?): ListItemPopupMenu {
        mOnListItemPopupMenuDeleteClicked = onListItemPopupMenuDeleteClicked
        return this
    }

    @OnClick(R.id.iv_popupEdit)
    fun onShoppingListEditClicked() {
        // With no edit listener the tap does nothing and the popup stays open. Otherwise the
        // callback runs first and the popup is dismissed afterwards.
        if (mOnListItemPopupMenuEditClicked != null) {
            mOnListItemPopupMenuEditClicked!!.onListItemPopupMenuEdit(itemId, itemListPosition)
            dismiss()
        }
    }

    @OnClick(R.id.iv_popupDelete)
    fun onShoppingListDeleteClicked() {
        if (mOnListItemPopupMenuDeleteClicked != null) {
            mOnListItemPopupMenuDeleteClicked!!.onListItemPopupMenuDelete(itemId, itemListPosition)
            dismiss()
        }
    }

    /**
     * Below Lollipop the popup appears without animation, because circular reveal needs API 21.
     */
    override fun showOnAnchor(anchor: View, vertPos: Int, horizPos: Int, x: Int, y: Int) {
        super.showOnAnchor(anchor, vertPos, horizPos, x, y)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            circularReveal(anchor)
        }
    }

    private fun circularReveal(anchor: View) {
        val contentView = contentView
        // Posting defers the work until the popup has been laid out, so its size and screen
        // position are real.
        contentView.post {
            val popupLocation = IntArray(2)
            val anchorLocation = IntArray(2)
            contentView.getLocationOnScreen(popupLocation)
            anchor.getLocationOnScreen(anchorLocation)
            // reveal starts at the anchor's centre, relative to the popup
            val centerX = anchorLocation[0] - popupLocation[0] + anchor.width / 2
            val centerY = anchorLocation[1] - popupLocation[1] + anchor.height / 2
            // The radius reaches the farthest corner. For a 200x100 popup centred at (50,20), dx
            // is 150 and dy is 80, which gives a radius of 170.
            val dx = maxOf(centerX, contentView.width - centerX)
            val dy = maxOf(centerY, contentView.height - centerY)
            val finalRadius = Math.hypot(dx.toDouble(), dy.toDouble()).toFloat()
            ViewAnimationUtils.createCircularReveal(contentView, centerX, centerY, 0f, finalRadius).start()
        }
    }

    /**
     * Receives the item id and position of the row whose edit icon was tapped.
     */
    interface OnListItemPopupMenuEditClicked {
        fun onListItemPopupMenuEdit(itemId: String, position: Int)
    }

    /**
     * Receives the item id and position of the row whose delete icon was tapped.
     */
    interface OnListItemPopupMenuDeleteClicked {
        fun onListItemPopupMenuDelete(itemId: String, position: Int)
    }
}
