package com.bravevo.ecom.activities.threed

import android.webkit.JavascriptInterface

/** The object the 3D page calls; runs on the WebView's bridge thread. */
class ThreeDJsInterface(private val onMessage: (String) -> Unit) {

    @JavascriptInterface
    fun postMessage(message: String) {
        onMessage(message)
    }
}
