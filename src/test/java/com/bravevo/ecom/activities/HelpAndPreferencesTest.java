/*
 * Drives two areas reached from the main screen: the logged-in user's notification preferences and
 * the info screen's help pages. The preference test reads the saved value back from the service
 * through WSClient, not from the switches. So it passes only once a tap's change has reached the
 * service. Each help row opens a dialog that is closed before the next row is tapped. The web
 * screen's progress bar is checked before and after its page reports finished.
 */
package com.bravevo.ecom.activities;

import android.webkit.WebView;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.bravevo.ecom.*;
import com.bravevo.ecom.activities.bmain.BottomMainActivity;
import com.bravevo.ecom.activities.common.WebviewActivity;
import com.bravevo.ecom.db.model.UserPreferences;
import com.bravevo.ecom.network.WSClient;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "h891dp")
public class HelpAndPreferencesTest extends AppTestBase {

    @Test
    public void notificationPreferences() throws Exception {
        BottomMainActivity main = mainScreen();
        loginDemo(main);
        tap(main, R.id.tv_accountNotifications);
        UserNotificationPreferences screen = expectScreen(UserNotificationPreferences.class);
        // Waits for the loaded preferences to reach the switches, so the SMS tap changes a loaded
        // value and not the default.
        waitFor(((CompoundButton) screen.findViewById(R.id.sw_campaignNotif))::isChecked);
        tap(screen, R.id.sw_sms);
        // blockingFirst fetches the user on the test thread; the expected preferences, with the
        // last flag false, are what the SMS tap must leave saved.
        waitFor(() -> new UserPreferences(true, true, false).equals(WSClient.getWs().getUser().blockingFirst().getData().getUserPreferences()));
        tap(screen, R.id.ib_info);
        waitForDialog("Ticari Elektronik İleti Onayı");
    }

    @Test
    public void helpPagesAndWebPage() throws Exception {
        BottomMainActivity main = mainScreen();
        InfoActivity info = fromAccountTab(main, R.id.tv_accountInfo, InfoActivity.class);
        tap(info, "Bize Ulaşın");
        ContactUsActivity contact = expectScreen(ContactUsActivity.class);
        waitFor(() -> texts(contact).contains("destek@example.com"));
        contact.finish();
        tap(info, "Bizi Değerlendirin");
        // Only the started intent's data is checked; nothing is opened for it, since it names no
        // activity of the app.
        assertEquals("market://details?id=com.bravevo.ecom", nextScreen().getDataString());
        RecyclerView rows = info.findViewById(R.id.rv_infoSections);
        // Scrolls to the last row so the lower rows are laid out and the text taps below can find
        // them.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        // Each pair is the row text to tap and the title its dialog must show; some rows and
        // titles differ.
        String[][] pages = {{"Sıkça Sorulan Sorular", "Sıkça Sorulan Sorular"}, {"KVKK Aydınlatma Metni", "Kişisel Verilerin Korunması"},
                {"Gizlilik Koşulları", "Gizlilik Sözleşmesi"}, {"Açık Rıza Metni", "Açık Rıza Metni"}, {"Üyelik Sözleşmesi", "Kullanım Koşulları"}};
        for (String[] page : pages) {
            tap(info, page[0]);
            waitForDialog(page[1]);
            tapDialog("Kapat");
        }
        WebviewActivity.Companion.startWithURL(info, "Sayfa", Constants.INSTANCE.getWS_BASE_URL());
        WebviewActivity web = expectScreen(WebviewActivity.class);
        assertTrue(texts(web).contains("Sayfa") && web.findViewById(R.id.pb_loading).isShown());
        WebView view = web.findViewById(R.id.webview);
        // The page-finished callback is called directly on the client the screen registered, which
        // must hide the progress bar.
        shadowOf(view).getWebViewClient().onPageFinished(view, "");
        assertFalse(web.findViewById(R.id.pb_loading).isShown());
    }
}
