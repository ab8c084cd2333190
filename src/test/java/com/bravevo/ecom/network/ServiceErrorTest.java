/*
 * Checks that a login refused because the service was stopped shows the connection-error message
 * in a dialog exactly once, on the login screen. It also checks that the main screen does not show
 * the message again after login closes and main resumes. screensShowing maps each dialog
 * Robolectric recorded as shown to its activity, so the final list counts every showing.
 */
package com.bravevo.ecom.network;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.bravevo.ecom.AppTestBase;
import com.bravevo.ecom.R;
import com.bravevo.ecom.activities.bmain.BottomMainActivity;
import com.bravevo.ecom.activities.userinfo.LoginActivity;

import java.util.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;

public class ServiceErrorTest extends AppTestBase {

    /** The screens on which a dialog showed this message. */
    private static List<Activity> screensShowing(String message) {
        List<Activity> screens = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(android.R.id.message);
            // A dialog's context can be a wrapper around its activity, so base contexts are
            // unwrapped until the Activity is reached.
            Object context = dialog.getContext();
            while (!(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
            if (text != null && message.contentEquals(text.getText())) screens.add((Activity) context);
        }
        return screens;
    }

    @Test
    public void aRefusedRequestShowsItsMessageOnceOnTheCurrentScreen() throws Exception {
        BottomMainActivity main = mainScreen();
        LoginActivity login = fromAccountTab(main, R.id.btn_accountLogin, LoginActivity.class);
        login.et_name.setText(DEMO_EMAIL);
        login.et_password.setText(DEMO_PASSWORD);
        stopService();
        tap(login, R.id.btn_login);
        String message = main.getString(R.string.connection_error);
        waitFor(() -> !screensShowing(message).isEmpty());
        login.finish();
        waitFor(() -> main.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED));
        // A list holding only login means the message appeared once and never on main, even after
        // main resumed.
        assertEquals(Collections.singletonList(login), screensShowing(message));
    }
}
