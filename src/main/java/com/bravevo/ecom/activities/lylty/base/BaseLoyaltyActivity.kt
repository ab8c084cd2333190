package com.bravevo.ecom.activities.lylty.base

import androidx.appcompat.app.AlertDialog
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.db.model.GlobalUser
import com.bravevo.ecom.db.model.User
import timber.log.Timber

abstract class BaseLoyaltyActivity : BaseActivity() {

    /** Shows the user's loyalty code (the member id); the user is fetched first when not loaded yet. */
    fun showQrCodeDialog() {
        val user = GlobalUser.user
        if (user != null) return showCodeDialog(user)
        showLoadingHUD()
        addDisposable(GlobalUser.updateUserWS(onNext = {
            hideLoadingHUD()
            showCodeDialog(it)
        }, onError = {
            hideLoadingHUD()
            Timber.e(it)
        }))
    }

    private fun showCodeDialog(user: User?) {
        AlertDialog.Builder(this)
            .setTitle(R.string.core_loyalty_code)
            .setMessage(user?.id ?: getString(R.string.error))
            .setPositiveButton(R.string.close, null)
            .show()
    }
}
