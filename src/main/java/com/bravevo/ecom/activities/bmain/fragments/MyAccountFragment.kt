package com.bravevo.ecom.activities.bmain.fragments

import com.bravevo.ecom.R
import com.bravevo.ecom.activities.*
import com.bravevo.ecom.activities.address.CAddressListActivity
import com.bravevo.ecom.activities.base.BaseFragment
import com.bravevo.ecom.activities.userinfo.*
import com.bravevo.ecom.db.EasySharedPref
import com.bravevo.ecom.db.model.GlobalUser
import com.bravevo.ecom.ui.extension.setHidden
import com.bravevo.ecom.utils.eventbus.EBChangeUsername
import kotlinx.android.synthetic.main.fragment_my_account.*
import org.greenrobot.eventbus.*
import timber.log.Timber

class MyAccountFragment : BaseFragment() {

    init {
        subscribeWhileStarted()
    }

    override fun layoutID() = R.layout.fragment_my_account

    override fun initUI() {
        super.initUI()
        btn_accountLogin.setOnClickListener { LoginActivity.start(requireContext()) }
        btn_accountRegister.setOnClickListener { RegisterActivity.start(requireContext()) }
        tv_accountUserInfo.setOnClickListener { UserInfoActivity.start(requireContext()) }
        tv_accountNotifications.setOnClickListener { UserNotificationPreferences.start(context) }
        tv_accountCoupons.setOnClickListener { CouponActivity.start(requireContext(), isComingFromMyAccount = true) }
        tv_accountAddresses.setOnClickListener { CAddressListActivity.start(requireContext()) }
        tv_accountInfo.setOnClickListener { InfoActivity.start(context) }
    }

    override fun onResume() {
        super.onResume()
        showUser()
    }

    private fun showUser() {
        val loggedIn = isUserLoggedIn
        ll_accountRows.setHidden(!loggedIn)
        ll_accountLogin.setHidden(loggedIn)
        tv_accountName.text = if (loggedIn) EasySharedPref.getUserName() else getString(R.string.account_guest)
        if (loggedIn) addDisposable(GlobalUser.updateUserWS(onNext = {}, onError = { Timber.e(it) }))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeUsername(event: EBChangeUsername) {
        if (isUserLoggedIn && event.name.isNotBlank()) tv_accountName?.text = event.name
    }
}
