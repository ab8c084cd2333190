/*
 * Calls the JavaScript bridge of ThreeDActivity's WebView directly, as a page would, and checks
 * the replies the activity evaluates back into the page. An updateProduct message sets p2 to 1.5
 * in the service's cart and is answered with a "cart" message. A quantity of 9 goes over the
 * product's limit, and the reply carries the error. A checkout message opens the address step.
 */
package com.bravevo.ecom.activities.threed;

import android.webkit.WebView;

import com.bravevo.ecom.*;
import com.bravevo.ecom.activities.checkout.CheckoutAddressActivityNewTheme;
import com.bravevo.ecom.network.WSClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ThreeDBridgeTest extends AppTestBase {

    @Test
    public void pageMessages() throws Exception {
        ThreeDActivity.Companion.start(mainScreen());
        ShadowWebView page = shadowOf((WebView) expectScreen(ThreeDActivity.class).findViewById(R.id.webview));
        ThreeDJsInterface bridge = (ThreeDJsInterface) page.getJavascriptInterface("BravevoThreeD");
        bridge.postMessage("{\"action\":\"updateProduct\",\"productId\":\"p2\",\"quantity\":1.5}");
        // The reply arrives asynchronously, so the first evaluated script is awaited before
        // reading it.
        waitFor(() -> page.getLastEvaluatedJavascript() != null);
        assertTrue(page.getLastEvaluatedJavascript().startsWith(" window.postMessage(JSON.stringify({\"type\":\"cart\""));
        assertEquals(1.5f, WSClient.getWs().getUserCart().blockingFirst().getData().getProducts().get(0).getQuantity(), 0f);
        bridge.postMessage("{\"action\":\"updateProduct\",\"productId\":\"p2\",\"quantity\":9}");
        waitFor(() -> page.getLastEvaluatedJavascript().contains("\"errors\":[\"Bu üründen en fazla 3 kg alabilirsiniz.\"]"));
        bridge.postMessage("{\"action\":\"checkout\"}");
        expectScreen(CheckoutAddressActivityNewTheme.class);
    }
}
