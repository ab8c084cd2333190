/*
 * Logs a campaign screen view to analytics when an event reports the campaign fragment as visible.
 */
package com.bravevo.ecom.activities

import com.bravevo.ecom.activities.base.BaseFragment
import com.bravevo.ecom.utils.FBAnalytics
import com.bravevo.ecom.utils.eventbus.EBMCampaignsIsVisible
import org.greenrobot.eventbus.Subscribe

// named only by the event index
abstract class CampaignFragment : BaseFragment() {

    // POSTING thread
    @Subscribe
    fun onCampaignFragmentVisible(event: EBMCampaignsIsVisible) {
        // Posting to the view defers the log until the UI thread runs it. A fragment without a
        // view or an activity logs nothing.
        view?.post { activity?.let { FBAnalytics.logScreen(it, "campaign") } }
    }
}
