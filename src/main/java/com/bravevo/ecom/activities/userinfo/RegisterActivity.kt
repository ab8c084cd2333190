/*
 * Creates an account from first name, last name, email and password, then signs the new user in.
 * After the checks, a User built from the fields goes to the service. A successful reply with
 * non-empty data is passed to LoginHelper with the email as login name. The user record is then
 * fetched through GlobalUser, sign-up events are logged and the screen closes. A failed reply only
 * hides the HUD.
 */
package com.bravevo.ecom.activities.userinfo

import android.content.*
import com.bravevo.ecom.*
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.db.model.*
import com.bravevo.ecom.utils.*
import kotlinx.android.synthetic.main.activity_register.*
import timber.log.Timber

class RegisterActivity : BaseActivity() {

    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, RegisterActivity::class.java))
    }

    override fun getLayoutID() = R.layout.activity_register

    override fun preInitUI() {
        super.preInitUI()
        setBarIcon(R.drawable.ic_x_white)
    }

    internal fun onRegisterClicked() {
        // The first blank field in this order gets the error and the method stops; names and email
        // are trimmed only after these checks.
        listOf(et_registerFirstName, et_registerLastName, et_registerEmail, et_registerPassword)
            .firstOrNull { it.string.isBlank() }?.let { return it.setError(R.string.required_field) }
        // The length counts untrimmed characters: "abc12" (5) is refused and "abc123" passes.
        if (et_registerPassword.string.length < 6) return et_registerPassword.setError(R.string.min_password_length)

        val user = User()
        user.firstName = et_registerFirstName.string.trim()
        user.lastName = et_registerLastName.string.trim()
        user.email = et_registerEmail.string.trim()
        user.password = et_registerPassword.string
        // Only one password field is read, so the confirmation is the same value.
        user.passwordConfirmation = user.password
        hideKeyboard(et_registerPassword)
        showLoadingHUD()
        addDisposable(RxUtils.androidDefaults(mBravevoWS.register(user)).subscribe({
            checkForErrWarMes(it)
            if (it.isSuccess && !it.data.isNullOrEmpty()) {
                LoginHelper.login(user.email, user.password ?: "", it.data)
                // The analytics events use the fetched user, or the one built from the form when
                // the service returns none; either outcome closes the screen without setting a
                // result.
                addDisposable(GlobalUser.updateUserWS(onNext = { registered ->
                    (registered ?: user).let { u ->
                        FBAnalytics.logSignUp(u)
                        FBAnalytics.logNewUserRegistered(u)
                    }
                    finish()
                }, onError = { e ->
                    Timber.e(e)
                    finish()
                }))
            } else hideLoadingHUD()
        }, { logErrorAndHideHUD(it) }))
    }
}
