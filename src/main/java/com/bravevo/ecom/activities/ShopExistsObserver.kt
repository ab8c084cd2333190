/*
 * Chooses where the landing screen goes once AddressVm reports whether the stored shop exists.
 */
package com.bravevo.ecom.activities

import android.widget.VideoView
import androidx.lifecycle.Observer
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.bmain.BottomMainActivity

// null (request failed) is left to OpenErrorDialogObserver
class ShopExistsObserver(private val activity: LandingActivityNew, private val showVideoOnLanding: Boolean) : Observer<Boolean?> {

    override fun onChanged(exists: Boolean?) {
        // A missing shop goes through the onboarding check instead of straight home. So does any
        // shop when the landing screen was opened with the update flag.
        if (exists == false || (exists == true && activity.intent.getBooleanExtra(LandingActivityNew.KEY_IS_UPDATE_SHOP, false))) {
            activity.checkOnBoardingAndFinish()
        } else if (exists == true) {
            val video = activity.findViewById<VideoView>(R.id.vv_landing)
            // While the landing video is visible and playing, going home waits for it to finish.
            // Otherwise it happens at once.
            if (showVideoOnLanding && video.isShown && video.isPlaying) video.setOnCompletionListener { goHome() } else goHome()
        }
    }

    private fun goHome() {
        BottomMainActivity.start(activity)
        activity.finish()
    }
}
