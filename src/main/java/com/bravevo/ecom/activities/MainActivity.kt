/*
 * Forwards every notification deep link to BottomMainActivity. Each handler receives a sticky
 * event, including one posted before this activity registered. Whatever the event holds, the
 * handler starts BottomMainActivity on the main thread.
 */
package com.bravevo.ecom.activities

import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.activities.bmain.BottomMainActivity
import com.bravevo.ecom.utils.eventbus.*
import org.greenrobot.eventbus.*

// named only by the event index; BottomMainActivity opens the links and removes them
class MainActivity : BaseActivity() {

    override fun getLayoutID() = R.layout.activity_bottom_main

    // Sticky delivery also happens at registration in onStart. A link posted while no screen
    // listened therefore still opens the main screen once this activity starts.
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onNotifyDeepLinkCategory(event: EBNotifDeepLinkCategory) = BottomMainActivity.start(this)

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onNotifyDeepLinkProduct(event: EBNotifDeepLinkProduct) = BottomMainActivity.start(this)

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onNotificationDeepLinkPromotion(event: EBNotifDeepLinkPromotion) = BottomMainActivity.start(this)

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onNotificationDeepLinkRating(event: EBNotifyDeepLinkRating) = BottomMainActivity.start(this)
}
