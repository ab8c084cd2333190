/*
 * Base for loyalty screens, offering a dialog that shows the user's id as the loyalty code. It
 * uses the cached GlobalUser.user when present; otherwise it fetches the user behind a loading HUD
 * and then shows the dialog.
 */
package com.bravevo.ecom.activities.lylty.base

import androidx.appcompat.app.AlertDialog
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.db.model.*

abstract class BaseLoyaltyActivity : BaseActivity() {

    fun showQrCodeDialog() {
        val user = GlobalUser.user
        if (user != null) return showCodeDialog(user)
        showLoadingHUD()
        addDisposable(GlobalUser.updateUserWS(onNext = {
            hideLoadingHUD()
            showCodeDialog(it)
        }, onError = { logErrorAndHideHUD(it) }))
    }

    // A null user or a null id shows the error string as the dialog message.
    private fun showCodeDialog(user: User?) {
        AlertDialog.Builder(this)
            .setTitle(R.string.loyalty_code)
            .setMessage(user?.id ?: getString(R.string.error))
            .setPositiveButton(R.string.close, null)
            .show()
    }
}
