/*
 * Drives login, registration, the account menu, logout and password change through the UI. It
 * checks field errors, dialog messages and what the service answers afterwards. The service field
 * sets up and verifies state without the UI, for example that the saved token is refused after
 * logout. error() and type() read a field's error and set its text by view id.
 */
package com.bravevo.ecom.activities.userinfo;

import android.app.Activity;
import android.widget.TextView;

import com.bravevo.ecom.*;
import com.bravevo.ecom.activities.*;
import com.bravevo.ecom.activities.address.CAddressListActivity;
import com.bravevo.ecom.activities.bmain.BottomMainActivity;
import com.bravevo.ecom.db.EasySharedPref;
import com.bravevo.ecom.db.model.GlobalUser;
import com.bravevo.ecom.db.model.requests.UpdateProductRequest;
import com.bravevo.ecom.network.*;

import org.junit.Test;
import org.robolectric.shadows.*;

import java.util.*;

import static org.junit.Assert.*;

public class AccountTest extends AppTestBase {
    /**
     * Taken from WSClient when the test instance is built; used for direct calls that set up or
     * check server state.
     */
    private final BravevoWS service = WSClient.getWs();

    private static String error(Activity activity, int id) {
        // Empty string when the field has no error, so "" in an expectation means the field
        // passed.
        return Objects.toString(((TextView) activity.findViewById(id)).getError(), "");
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    @Test
    public void loginAndForgottenPassword() throws Exception {
        BottomMainActivity main = mainScreen();
        LoginActivity login = fromAccountTab(main, R.id.btn_accountLogin, LoginActivity.class);
        tap(login, R.id.btn_login);
        // Validation reports one field at a time: an empty form only flags the email, then the
        // password.
        assertEquals("E-posta adresinizi giriniz", error(login, R.id.et_name));
        type(login, R.id.et_name, DEMO_EMAIL);
        tap(login, R.id.btn_login);
        assertEquals("Şifrenizi giriniz", error(login, R.id.et_password));
        type(login, R.id.et_password, "yanlis1");
        tap(login, R.id.btn_login);
        waitForDialog("E-posta adresi veya şifre hatalı.");
        // After the wrong-password dialog, the forgot-password confirmation sends a reset link to
        // the typed email.
        tap(login, R.id.btn_forgotPassword);
        tapDialog("Tamam");
        waitForDialog("Şifre yenileme bağlantısı demo@example.com adresine gönderildi.");
        type(login, R.id.et_password, DEMO_PASSWORD);
        tap(login, R.id.btn_login);
        waitFor(() -> texts(main).contains("Ayşe Yılmaz"));
    }

    @Test
    public void register() throws Exception {
        BottomMainActivity main = mainScreen();
        RegisterActivity register = fromAccountTab(main, R.id.btn_accountRegister, RegisterActivity.class);
        type(register, R.id.et_registerFirstName, "Ali");
        type(register, R.id.et_registerEmail, "ali@example.com");
        type(register, R.id.et_registerPassword, "ali123");
        tap(register, R.id.btn_register);
        // Only the missing last name is flagged; once it is filled, registering signs in and the
        // main screen shows the full name.
        assertEquals("Bu alan zorunludur", error(register, R.id.et_registerLastName));
        type(register, R.id.et_registerLastName, "Veli");
        tap(register, R.id.btn_register);
        waitFor(() -> texts(main).contains("Ali Veli"));
    }

    @Test
    public void accountMenuAndLogout() throws Exception {
        BottomMainActivity main = mainScreen();
        UserInfoActivity info = accountMenu(main);
        tap(info, R.id.tv_userInfoMyData);
        waitForDialog("Ad Soyad: Ayşe Yılmaz E-posta: demo@example.com Telefon: 5551234567");
        // Each menu row must start its activity, read from the next started intent.
        Object[][] rows = {{R.id.tv_contactUs, ContactUsActivity.class}, {R.id.tv_help, InfoActivity.class},
                {R.id.tv_myAddresses, CAddressListActivity.class}, {R.id.cl_shops, LandingActivityNew.class}, {R.id.tv_myCoupons, CouponActivity.class}};
        for (Object[] row : rows) {
            tap(info, (Integer) row[0]);
            assertEquals(((Class<?>) row[1]).getName(), nextScreen().getComponent().getClassName());
        }
        // Favourites are loaded and product p9 is put in the cart first, so logout can be seen
        // clearing the user, favourites and cart badge.
        GlobalFavorite favourites = GlobalFavorite.Companion.getInstance();
        waitFor(() -> favourites.getFavs() != null);
        GlobalCart.Companion.getInstance().updateCart(service.UpdateProduct(new UpdateProductRequest("p9", 1f)).blockingFirst().getData());
        // The token is saved before logout and restored after, so the failing getUser shows the
        // server dropped that session.
        String token = EasySharedPref.INSTANCE.getToken();
        tap(info, R.id.btn_logout);
        tapDialog("Çıkış Yap");
        waitFor(() -> texts(main).contains("Misafir Kullanıcı"));
        assertNull(GlobalUser.INSTANCE.getUser());
        assertNull(favourites.getFavs());
        assertFalse(main.findViewById(R.id.badge_cart).isShown());
        EasySharedPref.INSTANCE.setToken(token);
        assertFalse(service.getUser().blockingFirst().isSuccess());
    }

    @Test
    public void changePassword() throws Exception {
        tap(accountMenu(mainScreen()), R.id.tv_userInfoChangePassword);
        ChangePasswordActivity screen = expectScreen(ChangePasswordActivity.class);
        // Dialog count before invalid input; it must be the same after all cases, meaning none
        // reached the service.
        int dialogs = ShadowDialog.getShownDialogs().size();
        String same = "Yeni şifre eskisiyle aynı olamaz", differ = "Yeni şifreler aynı olmalıdır";
        // Each case gives current, new and repeated password, then the expected errors on those
        // three fields. The length rule flags the four-letter current password, reusing the old
        // password flags all three fields, and mismatched repeats flag both new fields.
        String[][] cases = {{"", "", "", "Mevcut şifrenizi giriniz", "", ""},
                {"demo", "abc", "abc", "Şifre en az 6 karakter olmalıdır", "", ""},
                {DEMO_PASSWORD, DEMO_PASSWORD, DEMO_PASSWORD, same, same, same},
                {DEMO_PASSWORD, "abcdef", "abcdeg", "", differ, differ}};
        for (String[] c : cases) {
            screen.met_currentPassword.setText(c[0]);
            screen.met_newPassword1.setText(c[1]);
            screen.met_newPassword2.setText(c[2]);
            tap(screen, R.id.btn_change);
            assertEquals(Arrays.asList(c).subList(3, 6), List.of(error(screen, R.id.met_currentPassword),
                    error(screen, R.id.met_newPassword1), error(screen, R.id.met_newPassword2)));
        }
        assertEquals("a request was sent", dialogs, ShadowDialog.getShownDialogs().size());
        // The new password stays "abcdef" from the last case, so both new fields match. A wrong
        // current password draws the server's message.
        screen.met_currentPassword.setText("yanlis1");
        screen.met_newPassword2.setText("abcdef");
        tap(screen, R.id.btn_change);
        waitForDialog("Mevcut şifreniz hatalı.");
        screen.met_currentPassword.setText(DEMO_PASSWORD);
        tap(screen, R.id.btn_change);
        waitFor(screen::isFinishing);
        // The existing session stays valid, the old password no longer logs in, and the new one
        // does.
        assertTrue(service.getUser().blockingFirst().isSuccess());
        assertFalse(service.login(DEMO_EMAIL, DEMO_PASSWORD).blockingFirst().isSuccess());
        assertTrue(service.login(DEMO_EMAIL, "abcdef").blockingFirst().isSuccess());
    }
}
