/*
 * Shows a web page from the view model inside a WebView and passes messages both ways. The page
 * calls a JavaScript interface registered under vm.threeDFunctionName, and those calls go to
 * vm.handleMessageFromThreedMarket. Values emitted on vm.sendThreeDMessage are posted back into
 * the page, and vm.goToCheckout opens the checkout address screen. The view model is fetched in
 * preInitUI and must exist before initUI subscribes to its streams and prepares the WebView.
 * onDestroy reads it again to unregister the interface.
 */
package com.bravevo.ecom.activities.threed

import android.content.Context
import android.content.Intent
import android.os.Build
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.activities.checkout.CheckoutAddressActivityNewTheme
import com.bravevo.ecom.ui.extension.click
import com.bravevo.ecom.utils.RxUtils
import timber.log.Timber

class ThreeDActivity : BaseActivity() {

    companion object {
        fun start(context: Context?) {
            context?.startActivity(
                Intent(context, ThreeDActivity::class.java)
            )
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_three_d
    }

    override fun preInitUI() {
        super.preInitUI()
        vm = ViewModelProviders.of(this).get(ThreeDActivityVM::class.java)
    }

    override fun initUI() {
        super.initUI()
        setSupportActionBar(findViewById(R.id.toolbar_threeD))
        findViewById<TextView>(R.id.tvTitle).text= "3D"
        findViewById<ImageButton>(R.id.ib_close).click { finish() }
        initVmListeners()
        prepareWebview()
    }

    /**
     * Lateinit, so any read before preInitUI assigns it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var vm: ThreeDActivityVM
    private fun prepareWebview() {
        // JavaScript must be on for the interface and the postMessage calls to work; DOM storage
        // and database APIs are also enabled for the loaded page.
        findViewById<WebView>(R.id.webview).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webview).settings.domStorageEnabled=true
        findViewById<WebView>(R.id.webview).settings.databaseEnabled=true

        /* Make object available to the loaded page */
        findViewById<WebView>(R.id.webview).addJavascriptInterface(
            ThreeDJsInterface { message ->
                vm.handleMessageFromThreedMarket(message)
            },
            vm.threeDFunctionName
        )

        findViewById<WebView>(R.id.webview).loadUrl(
            vm.urlToLoad
        )
    }

    /**
     * The interface is removed under the same name it was added with, before the base class tears
     * down.
     */
    override fun onDestroy() {
        findViewById<WebView>(R.id.webview).removeJavascriptInterface(
            vm.threeDFunctionName
        )

        super.onDestroy()
    }

    private fun initVmListeners() {
        addDisposable(
            RxUtils.androidDefaults(vm.sendThreeDMessage)
                .subscribe(
                    {
                        // $it is spliced in as JavaScript source, so it must be a valid
                        // expression; for example {"a":1} yields
                        // window.postMessage(JSON.stringify({"a":1}),'*'), and '*' lets a listener
                        // from any origin receive it.
                        runJsOnWebview(" window.postMessage(JSON.stringify($it),'*'); ")
                    },
                    { Timber.e(it) }
                )
        )

        addDisposable(
            RxUtils.androidDefaults(vm.goToCheckout)
                .subscribe(
                    {
                        startCheckout()
                    },
                    { Timber.e(it) }
                )
        )
    }

    private fun startCheckout() {
        CheckoutAddressActivityNewTheme.start(activity)
    }

    private fun runJsOnWebview(script: String) {
        // evaluateJavascript exists from API 19 (KITKAT); older versions run the same script
        // through a javascript: URL instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById<WebView>(R.id.webview).evaluateJavascript(script, null)
        } else {
            findViewById<WebView>(R.id.webview).loadUrl("javascript:$script")
        }
    }

}
