/*
 * Acts as the launch screen. initData reads a deep link or app link from the launching intent and
 * posts it as a sticky event, so a later screen can open the linked product, category, promotion,
 * web page or rating. preInitUI restores the saved shop id and asks for a config refresh unless
 * the shop is being changed. initUI shows a bouncing logo or an intro video, then asks AddressVm
 * whether the shop exists, and observers react to the answer. checkOnBoardingAndFinish chooses
 * between onboarding and region selection and closes this screen.
 */
package com.bravevo.ecom.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.lifecycle.ViewModelProviders
import com.bravevo.ecom.App
import com.bravevo.ecom.Constants
import com.bravevo.ecom.GlobalCoreConfig
import com.bravevo.ecom.LoginHelper
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.address.AddressVm
import com.bravevo.ecom.activities.address.SelectRegionActivity
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.db.EasySharedPref
import com.bravevo.ecom.ui.extension.bounce
import com.bravevo.ecom.ui.extension.setHidden
import com.bravevo.ecom.utils.eventbus.EBNotifDeepLinkCategory
import com.bravevo.ecom.utils.eventbus.EBNotifDeepLinkProduct
import com.bravevo.ecom.utils.eventbus.EBNotifDeepLinkPromotion
import com.bravevo.ecom.utils.eventbus.EBNotifyDeepLinkRating
import com.bravevo.ecom.utils.eventbus.EBNotifyDeepLinkWebLink
import com.bravevo.ecom.utils.eventbus.EventBusUtils
import jonathanfinerty.once.Once
import kotlinx.android.synthetic.main.activity_landing_new.*
import timber.log.Timber

class LandingActivityNew : BaseActivity() {

    companion object {
        /**
         * Intent extra key, shared by start and preInitUI.
         */
        @JvmStatic
        val KEY_IS_UPDATE_SHOP = "IS_UPDATE_SHOP"

        @JvmStatic
        fun start(context: Context, isUpdate: Boolean) {
            val starter = Intent(context, LandingActivityNew::class.java)
            starter.putExtra(KEY_IS_UPDATE_SHOP, isUpdate)
            context.startActivity(starter)
        }
    }

    /**
     * Read from the intent in preInitUI; when true, the config refresh is skipped and
     * SelectRegionActivity is started with its update flag.
     */
    private var isUpdateShop: Boolean = false

    override fun getLayoutID() = R.layout.activity_landing_new

    override fun initData() {
        super.initData()
        // Any exception while reading the link is logged and swallowed, so a bad link never stops
        // the landing flow.
        try {
            processDeeplinkAndApplink()
        }catch (e:Exception){
            Timber.e(e)
            e.printStackTrace()
        }
    }

    private fun processDeeplinkAndApplink() {
        val intent = intent
        // Only ACTION_VIEW intents that carry data count as links, so a normal launch skips all of
        // this.
        if (intent != null && Intent.ACTION_VIEW == intent.action) {
            if (intent.data != null) {
                val data = intent.data
                var deeplinkid = data?.getQueryParameter("id")
                // Query form, e.g. host "product" with id=42 leads to goForProduct("42"); a
                // missing or blank id falls through to the path form.
                if (deeplinkid != null && deeplinkid.isNotBlank()) {
                    when (data?.host) {
                        "product" ->
                            goForProduct(deeplinkid)
                        "category" ->
                            goForCategory(deeplinkid)
                        "promotion",
                        "campaign" ->
                            goForPromotion(deeplinkid)
                        "webId" ->
                            goForWebLink(deeplinkid)
                        "rating" ->
                            goForRating(deeplinkid)
                        else -> {
                        }

                    }
                } else {
                    // app links carry the type as first path segment and the id as last one
                    val paths = data?.path?.split("/")
                    // For the path "/product/42", split gives ["", "product", "42"], so index 1
                    // holds the type and the last element holds the id; a path with no slash makes
                    // get(1) throw, and initData's catch absorbs that.
                    val apppath = paths?.get(1)
                    deeplinkid = paths?.lastOrNull().toString()
                    // a blank id opens nothing, as in the query form
                    if (deeplinkid.isBlank()) return
                    // In the path form the web type is "web", while the query form uses the host
                    // "webId".
                    when (apppath) {
                        "product" ->
                            goForProduct(deeplinkid)
                        "category" ->
                            goForCategory(deeplinkid)
                        "promotion",
                        "campaign" ->
                            goForPromotion(deeplinkid)
                        "web" ->
                            goForWebLink(deeplinkid)
                        "rating" ->
                            goForRating(deeplinkid)
                        else -> {
                        }
                    }
                }
            }
        }
    }

    override fun preInitUI() {
        super.preInitUI()
        LoginHelper.token()
        // Puts the saved shop id into the global constant before anything on this screen uses it.
        Constants.CURRENT_SHOP_ID = EasySharedPref.getShop()
        isUpdateShop = intent.getBooleanExtra(KEY_IS_UPDATE_SHOP, false)

        LoginHelper.token()
        if (!isUpdateShop) {
            // A fresh launch refreshes the global config; a shop change does not.
            GlobalCoreConfig.getInstance().updateNow();
        }
    }

    override fun shouldShowInternetDialog(): Boolean {
        // The no-internet dialog is wanted only when no shop has been saved yet.
        return EasySharedPref.getShop().length == 0
    }

    /**
     * Onboarding is shown once, tracked by the Once tag "onBoarding"; after that, or when the
     * resource flag turns it off, region selection opens with the update flag. finish takes this
     * screen off the back stack in every case.
     */
    fun checkOnBoardingAndFinish() {
        if (getBoolById(R.bool.show_onboarding_page)){
            if (!Once.beenDone("onBoarding")) {
                OnBoardingActivity.start(context)
            } else if (isUpdateShop) {
                SelectRegionActivity.start(context, true)
            } else {
                SelectRegionActivity.start(context)
            }
        } else {
            if (isUpdateShop) {
                SelectRegionActivity.start(context, true)
            } else {
                SelectRegionActivity.start(context)
            }
        }

        finish()
    }

    override fun initUI() {
        super.initUI()
        checkShopExist()
    }

    private fun checkShopExist() {

        // The video is used only when the resource flag is set, the flavor is not the Yunus one,
        // and a shop is already saved.
        var showVideoOnLanding = getBoolById(R.bool.should_show_video_on_landing, false)
            if (App.IsYunusFlavor) {
                showVideoOnLanding = false
            }


        if (showVideoOnLanding) {
            if (EasySharedPref.getShop().isNullOrEmpty()) {
                iv_logo.bounce()
            } else {
                vv_landing.visibility = View.VISIBLE
                vv_landing.bringToFront()
                pb_landing.bringToFront()
                iv_bravevo.bringToFront()

                // Builds an android.resource URI that points at the raw video by its resource id.
                val path = "android.resource://" + packageName + "/raw/" + R.raw.cmc_android
                val uri = Uri.parse(path)
                vv_landing.setVideoURI(uri)
                vv_landing.start()

                // On a playback error the video is hidden and the logo is shown; returning true
                // marks the error as handled, so VideoView shows no error dialog of its own.
                vv_landing.setOnErrorListener { mp, what, extra ->
                    showVideoOnLanding = false
                    vv_landing.setHidden(true)

                    iv_logo.setHidden(false)
                    iv_logo.bringToFront()

                    true
                }
            }
        } else {
            iv_logo.bounce()
        }

        // The ViewModel is scoped to this activity, so it survives configuration changes.
        val addressVM = ViewModelProviders.of(this).get(AddressVm::class.java)
        prepareWithBaseVM(addressVM)

        // Both observers are registered before shopExists() is called, so they are in place when
        // its result and any error dialog are published.
        addressVM.shopExists.observe(this, ShopExistsObserver(this, showVideoOnLanding))

        addressVM.openErrorDialog.observe(this, OpenErrorDialogObserver(this, addressVM))

        addressVM.shopExists()
    }

    private fun goForCategory(category: String?) {
        // A sticky post keeps the event, so a screen that subscribes after this activity has
        // finished can still receive the link.
        EventBusUtils.safePostStikcy(EBNotifDeepLinkCategory(category))
    }

    private fun goForProduct(product: String) {
        EventBusUtils.safePostStikcy(EBNotifDeepLinkProduct(product))
    }

    private fun goForPromotion(promotion: String) {
        EventBusUtils.safePostStikcy(EBNotifDeepLinkPromotion(promotion))
    }
    private fun goForWebLink(weblink: String) {
        EventBusUtils.safePostStikcy(EBNotifyDeepLinkWebLink(weblink))
    }
    private fun goForRating(rating: String) {
        EventBusUtils.safePostStikcy(EBNotifyDeepLinkRating(rating))
    }
}
