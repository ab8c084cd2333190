/*
 * Signs a user in with the typed name and password, or asks the service to send a password reset
 * for the typed name. A login calls the web service. On a successful reply with non-empty data it
 * passes the name, password and that data to LoginHelper, then loads the user record through
 * GlobalUser and closes with RESULT_OK. The loading HUD stays up across both requests. It is
 * hidden only on a failed reply or an error of the login call, so on success the screen finishes
 * with the HUD still shown. onResume closes the screen whenever LoginHelper already reports a
 * logged-in user.
 */
package com.bravevo.ecom.activities.userinfo

import android.content.*
import android.widget.Button
import com.afollestad.materialdialogs.MaterialDialog
import com.bravevo.ecom.*
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.db.model.GlobalUser
import com.bravevo.ecom.ui.widget.*
import com.bravevo.ecom.utils.*
import timber.log.Timber

class LoginActivity : BaseActivity() {

    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, LoginActivity::class.java))
    }

    lateinit var v_mainContainer: KeyboardSafeLinearLayout
    lateinit var et_name: MaterialEditText
    lateinit var et_password: MaterialEditText
    lateinit var btn_login: Button
    lateinit var btn_register: Button

    override fun getLayoutID() = R.layout.activity_login

    override fun preInitUI() {
        super.preInitUI()
        setBarIcon(R.drawable.ic_x_white)
    }

    // a registration started from here also logs in
    override fun onResume() {
        super.onResume()
        if (LoginHelper.isUserLoggedIn) finish()
    }

    internal fun onLoginButtonClicked() {
        val name = et_name.string.trim()
        // The password is taken as typed, without trimming, so leading or trailing spaces stay
        // part of it.
        val password = et_password.string
        // Checks stop at the first empty field, and returning setError's result only ends the
        // method there, so the password error can show only once a name is present.
        if (name.isEmpty()) return et_name.setError(R.string.enter_user_name)
        if (password.isEmpty()) return et_password.setError(R.string.enter_password)
        hideKeyboard(et_password)
        showLoadingHUD()
        addDisposable(RxUtils.androidDefaults(mBravevoWS.login(name, password)).subscribe({
            checkForErrWarMes(it)
            // A successful reply with null or empty data counts as a failure and just hides the
            // HUD.
            if (it.isSuccess && !it.data.isNullOrEmpty()) {
                LoginHelper.login(name, password, it.data)
                // Both outcomes of the user fetch run this, so a failed fetch never holds back a
                // completed login; a null user only skips the analytics event.
                val done = {
                    setResult(RESULT_OK)
                    finish()
                }
                addDisposable(GlobalUser.updateUserWS(onNext = { user ->
                    user?.let { u -> FBAnalytics.loginEvent(u) }
                    done()
                }, onError = { e ->
                    Timber.e(e)
                    done()
                }))
            } else hideLoadingHUD()
        }, { logErrorAndHideHUD(it) }))
    }

    internal fun onRegisterClicked() = RegisterActivity.start(this)

    // the reset link goes to the address typed as the user name
    internal fun onForgotPasswordClicked() {
        val email = et_name.string.trim()
        if (email.isEmpty()) return et_name.setError(R.string.enter_user_name)
        val question = getString(R.string.forgot_password_message, email)
        MaterialDialog(this).show {
            title(R.string.forgot_password)
            message(text = question)
            positiveButton(R.string.ok) { sendPasswordReset(email) }
            negativeButton(R.string.cancel)
        }
    }

    /**
     * The HUD is hidden before the reply is checked, the confirmation toast comes only on a
     * successful reply, and errors of the call itself go to logErrorAndHideHUD.
     */
    private fun sendPasswordReset(email: String) {
        showLoadingHUD()
        addDisposable(RxUtils.androidDefaults(mBravevoWS.forgotPassword(email)).subscribe({
            hideLoadingHUD()
            checkForErrWarMes(it)
            if (it.isSuccess) longToast(R.string.password_reset_sent)
        }, { logErrorAndHideHUD(it) }))
    }
}
