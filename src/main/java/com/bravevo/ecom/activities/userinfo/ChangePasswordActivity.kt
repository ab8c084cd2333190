/*
 * Lets the user change their password through three length-capped fields. A click on the change
 * button clears old errors, then runs four checks in a fixed order. Each check marks the offending
 * fields and, through short-circuiting, stops the ones after it; the request is sent only when all
 * four pass. The request runs through mBravevoWS behind a loading HUD that every outcome hides. On
 * success the user is logged in again with the stored user name, the new password and the returned
 * data, and then the screen closes.
 */
package com.bravevo.ecom.activities.userinfo

import android.content.Context
import android.content.Intent
import android.text.InputFilter
import android.view.View
import android.widget.Button
import butterknife.BindView
import butterknife.OnClick
import com.bravevo.ecom.App
import com.bravevo.ecom.LoginHelper
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.db.EasySharedPref
import com.bravevo.ecom.db.model.User
import com.bravevo.ecom.ui.widget.MaterialEditText
import com.bravevo.ecom.utils.RxUtils
import timber.log.Timber

class ChangePasswordActivity : BaseActivity() {
    companion object {
        fun start(context: Context?) {
            val intent = Intent(context, ChangePasswordActivity::class.java)
            // The !! makes a null context throw NullPointerException here, unlike a null-safe
            // call.
            context!!.startActivity(intent)
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_change_password
    }

    override fun preInitUI() {
        super.preInitUI()
        setBarIcon(R.drawable.ic_x_white)
    }

    override fun initUI() {
        super.initUI()

        // Only the Oli flavor recolors the change button text.
        if (App.IsOliFlavor) {
            findViewById<Button>(R.id.btn_change)
                    .setTextColor(getColorById(R.color.category_title))
        }

        prepareToolbarBackground()

        // Each field accepts at most 50 characters; the filter drops anything typed past that.
        met_currentPassword.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(50))
        met_newPassword1.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(50))
        met_newPassword2.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(50))
    }

    @BindView(R.id.met_currentPassword)
    lateinit var met_currentPassword: MaterialEditText

    @BindView(com.bravevo.bildirici.R.id.met_newPassword1)
    lateinit var met_newPassword1: MaterialEditText

    @BindView(com.bravevo.bildirici.R.id.met_newPassword2)
    lateinit var met_newPassword2: MaterialEditText

    @OnClick(R.id.btn_change)
    internal fun onChangeButtonClicked(view: View) {
        // Errors from a previous attempt are cleared so only the current failure is shown.
        met_currentPassword.error = null
        met_newPassword1.error = null
        met_newPassword2.error = null

        // || short-circuits, so the first failing check sets its errors and the later checks never
        // run. For example, a current password "abc123" with "abc12" in both new fields passes the
        // empty check, then fails the length check on the first new field only.
        if (!(containsEmptyString() || isLengthBelowMin() || isAllOfPasswordsSame()
            || doPasswordsDiffer())) {
            val currentPassword = met_currentPassword.string
            val newPassword1 = met_newPassword1.string
            val newPassword2 = met_newPassword2.string

            tryChangingPassword(currentPassword, newPassword1, newPassword2)
        }
    }

    /**
     * Reached only after the empty, length and same-as-old checks pass; any mismatch between the
     * two new entries marks both fields.
     */
    private fun doPasswordsDiffer(): Boolean {
        val newPassword1 = met_newPassword1.string
        val newPassword2 = met_newPassword2.string
        val doesPasswordsMatch = newPassword1 == newPassword2

        if (!doesPasswordsMatch) {
            met_newPassword1.setError(R.string.both_passwords_must_be_same)
            met_newPassword2.setError(R.string.both_passwords_must_be_same)
        }

        return !doesPasswordsMatch
    }

    /**
     * True only when both new entries equal the current password. For example, "abc123" in all
     * three fields fails, but "abc123" / "abc124" passes here and is caught by doPasswordsDiffer.
     */
    private fun isAllOfPasswordsSame(): Boolean {
        var ret = false
        val newPassword2 = met_newPassword2.text.toString()
        val newPassword1 = met_newPassword1.text.toString()

        if (newPassword2 == newPassword1) {
            val currentPassword = met_currentPassword.text.toString()
            if (currentPassword == met_newPassword1.text.toString()) {
                met_newPassword1.setError(R.string.same_password_with_old)
                met_newPassword2.setError(R.string.same_password_with_old)
                met_currentPassword.setError(R.string.same_password_with_old)
                ret = true
            }
        }

        return ret
    }

    /**
     * Checks the current, new and confirm fields in that order and stops at the first empty one,
     * so at most one field gets an error per click.
     */
    private fun containsEmptyString(): Boolean {
        var ret = false
        val currentPassword = met_currentPassword.text.toString()

        if (currentPassword == "") {
            ret = true

            met_currentPassword.setError(R.string.enter_current_password)
        } else {
            val newPassword1 = met_newPassword1.text.toString()
            if (newPassword1 == "") {
                ret = true

                met_newPassword1.setError(R.string.enter_new_password)
            } else {
                val newPassword2 = met_newPassword2.text.toString()
                if (newPassword2 == "") {
                    ret = true

                    met_newPassword2.setError(R.string.enter_new_password_again)
                }
            }
        }

        return ret
    }

    /**
     * Six characters is the minimum for every field, the current password included; as in
     * containsEmptyString, only the first short field is flagged.
     */
    private fun isLengthBelowMin(): Boolean {
        var ret = false
        if (met_currentPassword.text.toString().length < 6) {
            ret = true

            met_currentPassword.setError(R.string.min_password_length)
        } else if (met_newPassword1.text.toString().length < 6) {
            ret = true

            met_newPassword1.setError(R.string.new_password_length)
        } else if (met_newPassword2.text.toString().length < 6) {
            ret = true

            met_newPassword2.setError(R.string.new_password_length)
        }

        return ret
    }

    private fun tryChangingPassword(currentPass: String, newPass1: String, newPass2: String) {
        showLoadingHUD()

        // The service receives the old password, the new password and its confirmation packed into
        // a User object.
        val user = User()
        user.oldPassword = currentPass
        user.password = newPass1
        user.passwordConfirmation = newPass2
        addDisposable(
                RxUtils.androidDefaults(mBravevoWS.updateUserPassword(user))
                        .subscribe({ stringRestResult ->
                            if (stringRestResult.isSuccess) {
                                hideLoadingHUD()

                                // Logs in again with the saved user name, the new password and the
                                // response data, before the toast and finish.
                                LoginHelper.login(EasySharedPref.getUserName(), newPass1, stringRestResult.data)
                                longToast(R.string.password_changed_successfully)
                                finish()
                            } else {
                                // A failed result is handed to checkForErrWarMes, and the screen
                                // stays open for another try.
                                checkForErrWarMes(stringRestResult)
                                hideLoadingHUD()
                            }
                        }) { e ->
                            Timber.e(e)

                            // Stream errors are only logged; the HUD still hides and the screen
                            // stays open.
                            hideLoadingHUD()
                        }
        )
    }

    override fun needsToRefontTitle(): Boolean {
        return true
    }
}
