/*
 * A bottom sheet lets the user pick one of six fixed cancel reasons and passes the reason's key
 * and the typed text to mCancelOrderFunc. A click on a row records selectedItem, marks it in the
 * adapter and relabels the button. The button then runs a two-step flow, tracked by isETOpen. For
 * key 120 the first press swaps the list for a text field, and a later press needs non-blank text.
 * The back arrow returns to the list. The dialog opens fully expanded.
 */
package com.bravevo.ecom.activities.order

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.bravevo.ecom.R
import com.bravevo.ecom.db.model.OrderCancelReasons
import com.bravevo.ecom.ui.dialog.RoundedBottomSheetDialogFragment
import com.bravevo.ecom.ui.extension.setHidden
import com.bravevo.ecom.ui.extension.shake
import com.mbh.hfradapter.ALinearLayoutManager
import kotlinx.android.synthetic.main.bottom_sheet_cancel_order.view.*

class CancelOrderBottomSheet(val message: String = "") : RoundedBottomSheetDialogFragment() {

    // selectedItem is set only by row clicks. isETOpen is true while the text-entry panel replaces
    // the list.
    var selectedItem: OrderCancelReasons? = null
    var isETOpen: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system, the sheet has lost its message and the order screen's callback,
        // so it closes; the cancel button opens it again.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view : View? = inflater.inflate(R.layout.bottom_sheet_cancel_order, container, false)

        setAdapter(view!!)

        view.tv_cancelText.text = message
        // A blank message hides the text view, so a sheet opened with no message shows only the
        // list.
        view.tv_cancelText.setHidden(message.isBlank())

        return view
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val dialog = super.onCreateDialog(savedInstanceState)
        // The sheet's container exists only once the dialog is shown. It is looked up here and
        // forced to expanded, so the user does not have to drag it open.
        dialog.setOnShowListener {
            val dialog = it as BottomSheetDialog
            val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)
            bottomSheet?.let {
                val behavior = BottomSheetBehavior.from(it)
                setupFullHeight(it)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        return dialog
    }

    private fun setupFullHeight(bottomSheet: View) {
        val layoutParams = bottomSheet.layoutParams
        // Sets the height to wrap content, not to match the parent, so the sheet is only as tall
        // as its content.
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT

        bottomSheet.layoutParams = layoutParams
    }

    // The caller must set this before the button is pressed. If it is null, the last step does
    // nothing. It receives the reason key (20 to 120) and the field's text.
    var mCancelOrderFunc: ((Int?, String) -> Unit)? = null

    private fun setAdapter(view: View) {

        view.rv_cancelReasons.layoutManager = ALinearLayoutManager(requireContext())
        view.rv_cancelReasons.setHasFixedSize(true)
        // A cache of six rows holds all six reasons, so rows are not rebound while scrolling.
        view.rv_cancelReasons.setItemViewCacheSize(6)

        val mAdapter = CancelOrderAdapter()

        view.rv_cancelReasons.adapter = mAdapter

        // Keys go from 20 to 120 in steps of 20. Only 120 triggers the typed-reason step.
        val mCancelReasons = listOf(OrderCancelReasons(getString(R.string.want_to_add_product), 20),
            OrderCancelReasons(getString(R.string.change_payment), 40),
            OrderCancelReasons(getString(R.string.change_timeslot), 60),
            OrderCancelReasons(getString(R.string.couldnt_use_coupon), 80),
            OrderCancelReasons(getString(R.string.wont_be_at_address), 100),
            OrderCancelReasons(getString(R.string.other_reason), 120))

        mAdapter.setItems(mCancelReasons)

        mAdapter.setOnItemClickedListener { _, pos ->

            selectedItem = mAdapter.getItem(pos)

            mAdapter.setSelected(pos)

            // The button turns green once any reason is chosen.
            view.btn_cancelOrder.setCardBackgroundColor(resources.getColor(R.color.green))

            // key 120 ("other reason") asks for a typed reason on the next step
            if (selectedItem?.key == 120) {
                view.tv_cancelOrderButton.text = getString(R.string.next_reason)
            } else {
                view.tv_cancelOrderButton.text = getString(R.string.cancel_order_btn)
            }
        }

        view.btn_cancelOrder.setOnClickListener {

            if (mAdapter.hasSelected()) {

                // First press with key 120: the text panel replaces the list, and the chosen
                // reason's title is copied onto its radio button.
                if (!isETOpen && selectedItem?.key == 120) {

                    view.cv_enterCancelReason.visibility = View.VISIBLE
                    view.rv_cancelReasons.visibility = View.GONE
                    view.rb_reasonRadio.text = selectedItem?.title
                    view.iv_back.visibility = View.VISIBLE
                    isETOpen = true

                } else if (selectedItem?.key == 120 && view.et_cancelReason.text.isNullOrBlank()) {

                    view.et_cancelReason.shake()

                } else {
                    // Any other reason, or key 120 with text, is passed on. The sheet does not
                    // dismiss itself here.
                    mCancelOrderFunc?.invoke(
                        selectedItem?.key,
                        view.et_cancelReason.text.toString()
                    )
                }

                // Runs after every press that has a selection, including the one that opens the
                // text panel. From then on the button reads as the final cancel action.
                view.tv_cancelOrderButton.text = getString(R.string.cancel_order_btn)

            } else {
                view.rv_cancelReasons.shake()
            }
        }

        // Restores the list and clears isETOpen, so the next press with key 120 opens the text
        // panel again. The label returns to match the current selection.
        view.iv_back.setOnClickListener {

            view.cv_enterCancelReason.visibility = View.GONE
            view.rv_cancelReasons.visibility = View.VISIBLE
            view.iv_back.visibility = View.GONE
            isETOpen = false

            if (selectedItem?.key == 120) {
                view.tv_cancelOrderButton.text = getString(R.string.next_reason)
            } else {
                view.tv_cancelOrderButton.text = getString(R.string.cancel_order_btn)
            }
        }
    }
}
