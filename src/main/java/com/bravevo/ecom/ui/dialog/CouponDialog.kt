/*
 * Dialog that takes a typed coupon code and sends it with setCouponCode. A blank code only marks
 * the field with an error. Otherwise the request runs on io and answers on the main thread,
 * closing the dialog on success or showing the server's errors in a long toast. The one Disposable
 * field holds the current request, which a new attempt or onStop cancels.
 */
package com.bravevo.ecom.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.*
import butterknife.ButterKnife
import com.bravevo.ecom.R
import com.bravevo.ecom.network.WSClient
import com.bravevo.ecom.utils.RxUtils
import io.reactivex.disposables.Disposable
import timber.log.Timber

class CouponDialog(context: Context) : Dialog(context) {

    private val etCode: EditText
    private var disposable: Disposable? = null

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.dialog_coupon, null)
        setContentView(root)
        etCode = root.findViewById<EditText>(R.id.et_dialogCouponCode)
        ButterKnife.bind(this, root)
    }

    // no scanner screen exists: the code is typed
    fun onScanByBarcodeClicked() {
        // Trimmed, so a code made only of spaces counts as empty.
        val code = etCode.text.toString().trim()
        if (code.isEmpty()) {
            etCode.error = context.getString(R.string.coupon_code)
            return
        }
        // Drops any earlier request, so repeated taps leave at most one reply to handle.
        disposable?.dispose()
        disposable = RxUtils.androidDefaults(WSClient.ws.setCouponCode(code))
            .subscribe({
                if (it.isSuccess) {
                    toast(context.getString(R.string.coupon_added))
                    dismiss()
                } else {
                    // Each error goes on its own line; a null errors list falls back to the
                    // generic message.
                    toast(it.errors?.joinToString("\n") ?: context.getString(R.string.error))
                }
            }, {
                Timber.e(it)
                toast(context.getString(R.string.error))
            })
    }

    private fun toast(text: String) = Toast.makeText(context, text, Toast.LENGTH_LONG).show()

    override fun onStop() {
        // Disposing here keeps the callbacks from toasting or dismissing after the dialog has
        // stopped.
        disposable?.dispose()
        super.onStop()
    }
}
