/*
 * Checks how VIEW links reach screens. Each link is resolved through the package manager to the
 * activity that takes it, and that activity is opened. It must then start the main screen, which
 * in turn starts the link's target. The main screen is opened only for the first link and kept in
 * a field. The target opened by the previous link is finished, so the main screen resumes before
 * the next started intent is read. A link that no activity takes, or whose target the main screen
 * never starts, yields null.
 */
package com.bravevo.ecom.activities;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.lifecycle.Lifecycle;

import com.bravevo.ecom.AppTestBase;
import com.bravevo.ecom.activities.bmain.BottomMainActivity;
import com.bravevo.ecom.activities.category.CategoryTreeActivity;
import com.bravevo.ecom.activities.common.WebviewActivity;
import com.bravevo.ecom.activities.order.OrderDetailsActivity;
import com.bravevo.ecom.activities.product.ProductDetailsCardActivity;
import com.bravevo.ecom.db.EasySharedPref;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class DeepLinkTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by the first followed link only; later links find this same instance on the opened stack
     * and reuse it instead of opening another.
     */
    private BottomMainActivity main;
    /**
     * The screen the last assertOpens opened; follow finishes it so the base class destroys it and
     * brings the main screen back.
     */
    private Activity target;

    /** The screen a VIEW intent opens: the manifest takes it to the launcher, which brings back the one main screen (CLEAR_TOP). */
    private Intent follow(String uri) throws Exception {
        EasySharedPref.INSTANCE.setShop("s1", "Kadıköy Mağazası");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        ResolveInfo taker = app.getPackageManager().resolveActivity(link, 0);
        // A link that no activity takes ends here with null, before any screen is opened.
        if (taker == null) return null;
        open(link.setClassName(app, taker.activityInfo.name));
        Intent home = nextScreen();
        assertEquals(BottomMainActivity.class.getName(), home.getComponent().getClassName());
        if (main == null) main = open(home);
        // The previous target is finished only after the main screen exists, so the next wait's
        // looper runs close it and resume the main screen.
        if (target != null) target.finish();
        waitFor(() -> main.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED));
        // Read only after the main screen has resumed, so it is the intent the main screen starts
        // for this link, or null when it starts none.
        return shadowOf(app).getNextStartedActivity();
    }

    private void assertOpens(String uri, Class<?> screen, String extra, String value) throws Exception {
        Intent opened = follow(uri);
        assertNotNull(uri + " opened nothing", opened);
        assertEquals(uri, screen.getName(), opened.getComponent().getClassName());
        // The category link passes a null extra name and skips this check.
        if (extra != null) assertEquals(uri, value, opened.getStringExtra(extra));
        target = open(opened);
    }

    // each link finds the main screen behind the former link's screen, whose event must not come back
    @Test
    public void eachLinkOpensItsTargetOnceOverTheMainScreen() throws Exception {
        assertOpens("bravevo://product?id=p4", ProductDetailsCardActivity.class, "productId", "p4");
        assertOpens("https://www.bravevo.platform.example/product/p4", ProductDetailsCardActivity.class, "productId", "p4");
        assertOpens("bravevo://webId?id=kampanyalar", WebviewActivity.class, "url", "https://www.bravevo.platform.example/kampanyalar");
        assertOpens("https://www.bravevo.platform.example/web/kampanyalar", WebviewActivity.class, "url", "https://www.bravevo.platform.example/kampanyalar");
        assertOpens("bravevo://category?id=c11", CategoryTreeActivity.class, null, null);
        waitFor(() -> texts(target).contains("Elma Amasya")); // the category screen selects it and removes the event
        assertOpens("https://www.bravevo.platform.example/rating/o1", OrderDetailsActivity.class, "oid", "o1");
        // The campaign link opens no screen of its own; the lines below check that the main screen
        // shows its products instead.
        assertNull(follow("bravevo://campaign?id=pr2"));
        waitFor(() -> texts(main).contains("Beyaz Peynir 500 g"));
        assertTrue(texts(main).contains("Kampanya Ürünleri"));
    }

    @Test
    public void anUnknownHostOrABlankIdOpensNothing() throws Exception {
        // Covers an unknown host, an empty query id, an empty path id and a foreign host; each
        // must leave nothing started after the main screen.
        for (String uri : new String[]{"bravevo://unknown?id=p4", "bravevo://product?id=", "https://www.bravevo.platform.example/product/", "https://other.example/product/p4"}) {
            assertNull(uri, follow(uri));
        }
    }
}
