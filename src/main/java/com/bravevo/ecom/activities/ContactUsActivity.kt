/*
 * Shows the shop's contact phone, email and address loaded from the web service, with a loading
 * dialog while the request runs. Tapping the phone opens the dialer and tapping the email opens a
 * mail app, each prefilled with the loaded value.
 */
package com.bravevo.ecom.activities

import android.content.*
import android.net.Uri
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.utils.RxUtils
import kotlinx.android.synthetic.main.activity_contact_us.*

class ContactUsActivity : BaseActivity() {

    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, ContactUsActivity::class.java))
    }

    override fun getLayoutID() = R.layout.activity_contact_us

    override fun preInitUI() {
        super.preInitUI()
        setBarIcon(R.drawable.ic_x_white)
    }

    override fun initData() {
        super.initData()
        showLoadingHUD()
        addDisposable(RxUtils.androidDefaults(mBravevoWS.contactInfo()).subscribe({
            hideLoadingHUD()
            // Server messages are shown before the data check, so they appear even when data is
            // missing.
            checkForErrWarMes(it)
            // Without data, the text views stay as laid out and get no click listeners.
            val info = it.data ?: return@subscribe
            tv_contactPhone.text = info.phone
            tv_contactEmail.text = info.email
            tv_contactAddress.text = info.address
            // ACTION_DIAL only opens the dialer with the number; it does not place the call.
            tv_contactPhone.setOnClickListener { startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${info.phone}"))) }
            tv_contactEmail.setOnClickListener { startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:${info.email}"))) }
        }, { logErrorAndHideHUD(it) }))
    }
}
