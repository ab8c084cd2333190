/*
 * Reacts to AddressVm's error flag by showing a dialog that cannot be dismissed without a choice:
 * retry the shop check or close the activity. Only a true value opens it; false and null are
 * ignored.
 */
package com.bravevo.ecom.activities

import androidx.lifecycle.Observer
import com.afollestad.materialdialogs.MaterialDialog
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.address.AddressVm
import com.bravevo.ecom.activities.base.BaseActivity

class OpenErrorDialogObserver(private val activity: BaseActivity, private val addressVM: AddressVm) : Observer<Boolean?> {

    override fun onChanged(show: Boolean?) {
        if (show != true) return
        // reset, or LiveData shows it again after a rotation
        addressVM.openErrorDialog.value = false
        MaterialDialog(activity).show {
            message(R.string.error)
            cancelable(false)
            // Retrying calls shopExists again, which raises the flag and reopens this dialog if
            // that request fails too.
            positiveButton(R.string.landing_retry) { addressVM.shopExists() }
            negativeButton(R.string.close) { activity.finish() }
        }
    }
}
