/*
 * Account screen that opens the related screens and runs three service-backed actions: logout, the
 * order history list and the user's own data. Logout asks for confirmation, then calls the service
 * and ends the local session. The history and data actions each show the loading HUD, fetch from
 * the service and show the result in a dialog. Order rows in that dialog open the order's details.
 */
package com.bravevo.ecom.activities.userinfo

import android.content.*
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.bravevo.ecom.*
import com.bravevo.ecom.activities.*
import com.bravevo.ecom.activities.address.CAddressListActivity
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.activities.order.OrderDetailsActivity
import com.bravevo.ecom.db.EasySharedPref
import com.bravevo.ecom.db.model.*
import com.bravevo.ecom.utils.RxUtils
import kotlinx.android.synthetic.main.activity_user_info.*
import timber.log.Timber

class UserInfoActivity : BaseActivity() {

    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, UserInfoActivity::class.java))
    }

    override fun getLayoutID() = R.layout.activity_user_info

    override fun preInitUI() {
        super.preInitUI()
        setBarIcon(R.drawable.ic_x_white)
    }

    // the shop may have been changed through the shops row
    override fun onResume() {
        super.onResume()
        // A missing stored name gives null, which leaves the text empty.
        tv_userInfoShopName.text = EasySharedPref.getShopName()
    }

    internal fun btnLogoutClicked() {
        MaterialDialog(this).show {
            message(R.string.logout_question)
            positiveButton(R.string.logout) { logout() }
            negativeButton(R.string.cancel)
        }
    }

    private fun logout() {
        showLoadingHUD()
        addDisposable(RxUtils.androidDefaults(mBravevoWS.logout()).subscribe({ endSession() }, {
            Timber.e(it)
            endSession()
        }))
    }

    // the session ends on this device even when the service could not be told
    private fun endSession() {
        // The cart is emptied before LoginHelper.logout by handing GlobalCart a UserCart whose
        // fields are all null.
        GlobalCart.instance.updateCart(UserCart())
        LoginHelper.logout()
        finish()
    }

    internal fun btnContactsClicked() = ContactUsActivity.start(this)

    internal fun btnHelpClicked() = InfoActivity.start(this)

    internal fun viewChangePasswordClicked() = ChangePasswordActivity.start(this)

    internal fun viewUserInfoMyHistoryClicked() {
        showLoadingHUD()
        addDisposable(RxUtils.androidDefaults(mBravevoWS.getOrders()).subscribe({ result ->
            hideLoadingHUD()
            checkForErrWarMes(result)
            // A null list is treated like an empty one and only shows the no-orders toast.
            val orders = result.data ?: emptyList()
            if (orders.isEmpty()) return@subscribe toast(R.string.no_orders)
            MaterialDialog(this).show {
                title(R.string.my_orders)
                // Each row reads "#", the reference, two spaces and the status, e.g. "#A12
                // Delivered", and a missing part becomes empty. Row i opens orders[i], since the
                // rows keep the list's order, with an empty id when the order has none.
                listItems(items = orders.map { "#${it.referenceNo ?: ""}  ${it.status ?: ""}" }) { _, i, _ ->
                    OrderDetailsActivity.start(this@UserInfoActivity, orders[i].referenceNo, orders[i].id ?: "")
                }
            }
        }, { logErrorAndHideHUD(it) }))
    }

    internal fun viewMyDataClicked() {
        showLoadingHUD()
        // The user is fetched again rather than read from GlobalUser.user, and updateUserWS also
        // stores it there. With firstName "Ada" and no lastName the name reads "Ada " with a
        // trailing space, and any missing field prints empty.
        addDisposable(GlobalUser.updateUserWS(onNext = { user ->
            hideLoadingHUD()
            val name = "${user?.firstName ?: ""} ${user?.lastName ?: ""}"
            val text = getString(R.string.my_data_format, name, user?.email ?: "", user?.phone ?: "")
            MaterialDialog(this).show {
                title(R.string.my_data)
                message(text = text)
                positiveButton(R.string.ok)
            }
        }, onError = { logErrorAndHideHUD(it) }))
    }

    internal fun viewMyAddressesClicked() = CAddressListActivity.start(this)

    internal fun viewShopsClicked() = LandingActivityNew.start(this, true)

    internal fun onStartCouponActivityClicked() = CouponActivity.start(this, isComingFromMyAccount = true)
}
