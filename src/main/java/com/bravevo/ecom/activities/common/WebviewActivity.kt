/*
 * Shows a web page in an in-app WebView under a toolbar, with the title and URL taken from intent
 * extras. JavaScript and DOM storage are on. The progress bar is hidden when a page finishes, and
 * back first walks the WebView's history before it leaves.
 */
package com.bravevo.ecom.activities.common

import android.content.*
import android.webkit.*
import com.bravevo.ecom.*
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.*
import com.bravevo.ecom.ui.extension.*
import kotlinx.android.synthetic.main.activity_webview.toolbar_webview
import me.zhanghai.android.materialprogressbar.*

class WebviewActivity : BaseActivity() {

    companion object {
        const val KEY_TITLE = "title"
        const val KEY_URL = "url"

        fun startWithURL(context: Context, title: String, url: String) =
            context.startActivity(Intent(context, WebviewActivity::class.java).putExtra(KEY_TITLE, title).putExtra(KEY_URL, url))
    }

    // bound by WebviewActivity_ViewBinding
    lateinit var mWebView: WebView
    lateinit var pb_loading: MaterialProgressBar

    override fun getLayoutID() = R.layout.activity_webview

    override fun initUI() {
        super.initUI()
        // A missing title becomes empty, which lets onPageFinished fill the toolbar with the
        // page's own title.
        val title = intent.getStringExtra(KEY_TITLE).orEmpty()
        toolbar_webview.title = title
        setBarIcon(R.drawable.abc_ic_ab_back_material)
        mWebView.settings.javaScriptEnabled = true
        mWebView.settings.domStorageEnabled = true
        mWebView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                pb_loading.setHidden(true)
                // The page title is used only when no title was passed; a given title is never
                // replaced.
                if (title.isBlank()) toolbar_webview.title = view?.title
            }
        }
        mWebView.loadUrl(intent.getStringExtra(KEY_URL).orEmpty())
    }

    override fun onBackPressed() {
        // Back steps back through visited pages first, and closes the activity only from the first
        // page.
        if (mWebView.canGoBack()) mWebView.goBack() else super.onBackPressed()
    }
}
