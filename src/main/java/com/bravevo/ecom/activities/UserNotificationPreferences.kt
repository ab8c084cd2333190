/*
 * Shows the signed-in user's three communication permissions (email campaign, SMS and phone call)
 * as switches and sends each change to the web service. On start the user is refreshed from the
 * service. The switches are filled from that result and only then wired to listeners, so every
 * later toggle posts the full set of three states. A successful update replaces the cached user in
 * GlobalUser, while a failed refresh or a failed update closes the screen.
 */
package com.bravevo.ecom.activities

import android.content.Context
import android.content.Intent
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.db.model.GlobalUser
import com.bravevo.ecom.db.model.User
import com.bravevo.ecom.db.model.UserPreferences
import com.bravevo.ecom.utils.RxUtils
import kotlinx.android.synthetic.main.activity_user_notification_preferences.*
import timber.log.Timber

class UserNotificationPreferences : BaseActivity() {

    override fun initUI() {
        super.initUI()

        // If the refresh fails the screen closes instead of showing switches whose state is
        // unknown.
        GlobalUser.updateUserWS(
            onNext = { initUserPrefs(it) },
            onError = { finish() }
        )
    }

    private fun initUserPrefs(user: User?) {

        val prefs = user?.userPreferences

        // A null user or null preferences leave every switch off.
        sw_campaignNotif.isChecked = prefs?.emailCommunicationPermission ?: false
        sw_sms.isChecked = prefs?.textMessageCommunicationPermission ?: false
        sw_phone.isChecked = prefs?.phoneCallCommunicationPermission ?: false

        // Listeners are attached after the initial isChecked assignments so that filling the
        // switches does not fire a request of its own.
        sw_campaignNotif.setOnCheckedChangeListener { _, _ ->
            sendPrefsToWS()
        }

        sw_sms.setOnCheckedChangeListener { _, _ ->
            sendPrefsToWS()
        }

        sw_phone.setOnCheckedChangeListener { _, _ ->
            sendPrefsToWS()
        }

        ib_back.setOnClickListener {
            onBackPressed()
        }

        ib_info.setOnClickListener {
            showPolicyPage(mBravevoWS.etkContract())
        }
    }

    private fun sendPrefsToWS() {

        // The request carries the current state of all three switches, in the same email, SMS,
        // phone order read in initUserPrefs, not just the switch that changed.
        val prefs = UserPreferences(
            sw_campaignNotif.isChecked,
            sw_sms.isChecked,
            sw_phone.isChecked
        )

        showLoadingHUD()

        addDisposable(
            RxUtils.androidDefaults(
                mBravevoWS
                    .updateCommunicationPreferences(prefs)
            )
                .subscribe({
                    checkForErrWarMes(it)
                    hideLoadingHUD()

                    if (it.isSuccess) {
                        // Only a successful response refreshes GlobalUser's copy, so a rejected
                        // update leaves the cached user unchanged.
                        GlobalUser.setUser(it.data)
                    }

                }, {
                    Timber.e(it)
                    hideLoadingHUD()
                    // A network or parsing error closes the screen, so a switch left in a state
                    // that was not saved is not shown.
                    finish()
                })
        )
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_user_notification_preferences
    }

    companion object {

        fun start(context: Context?) {
            val intent = Intent(context, UserNotificationPreferences::class.java)
            // The caller must pass a non-null context, since the !! throws otherwise.
            context!!.startActivity(intent)
        }
    }

}
