package com.bravevo.ecom;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravevo.ecom.activities.LandingActivityNew;
import com.bravevo.ecom.activities.bmain.BottomMainActivity;
import com.bravevo.ecom.activities.userinfo.LoginActivity;
import com.bravevo.ecom.db.EasySharedPref;
import com.bravevo.ecom.db.model.GlobalUser;
import com.bravevo.ecom.db.model.UserCart;
import com.bravevo.ecom.host.AppRunner;
import com.bravevo.ecom.host.Start;
import com.bravevo.ecom.ui.widget.BravevoProgressBar;
import com.facebook.appevents.AppEventsLogger;
import com.netmera.Netmera;
import com.segmentify.segmentifyandroidsdk.SegmentifyManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runner.Runner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the app's global state cleared before each test (the stand-in starts from its seed, see
 * AppRunner), the screens a test opens closed after it, and the steps a user takes: open the screen the app started,
 * tap a text, log in.
 */
@RunWith(AppRunner.class)
public abstract class AppTestBase {
    public static final String DEMO_EMAIL = "demo@example.com", DEMO_PASSWORD = "demo1234";

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void clearAppState() {
        EventBus.getDefault().removeAllStickyEvents();
        GlobalCart.Companion.getInstance().updateCart(new UserCart());
        GlobalFavorite.Companion.getInstance().setFavs(null);
        GlobalUser.INSTANCE.setUser(null);
        Constants.INSTANCE.setCURRENT_SHOP_ID("");
        // the library stand-ins forget what earlier tests reported, as for a new install
        AppEventsLogger.events.clear();
        Netmera.sentEvents.clear();
        SegmentifyManager.INSTANCE.getBasket().clear();
        try {
            Field known = SegmentifyManager.class.getDeclaredField("known");
            known.setAccessible(true);
            ((Map<?, ?>) known.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Destroys what the test opened, and drops every subscriber still on the bus, so no screen outlives its test. */
    @After
    public void closeScreens() throws Exception {
        Collections.reverse(opened);
        for (ActivityController<?> controller : opened) {
            try {
                if (controller == opened.get(0)) controller.pause().stop();
                controller.destroy();
            } catch (RuntimeException ignored) {
                // already finished or destroyed by the app itself
            }
        }
        EventBus bus = EventBus.getDefault();
        Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        for (Object subscriber : new ArrayList<>(((Map<?, ?>) subscribers.get(bus)).keySet())) bus.unregister(subscriber);
    }

    /** Runs the main looper while the app's requests answer, until the app starts its next screen (null if none). */
    protected Intent nextScreen() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            closeFinished();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(25);
        }
        return null;
    }

    /** Runs the main looper while the app's requests answer, until the condition holds; fails after 10 s. */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            closeFinished();
            if (condition.getAsBoolean()) return;
            Thread.sleep(25);
        }
        fail("condition not reached");
    }

    /** Builds and shows the activity that the intent names over the current one, which pauses and stops, as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<?> below = opened.isEmpty() ? null : opened.get(opened.size() - 1);
        if (below != null) below.pause();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        opened.add(controller);
        controller.setup();
        if (below != null) below.stop();
        return controller.get();
    }

    /** A screen that finished is destroyed and the one below it gets its result, if it asked for one, and comes back to the front, as the system would. */
    private void closeFinished() {
        while (!opened.isEmpty() && opened.get(opened.size() - 1).get().isFinishing()) {
            Activity finished = opened.remove(opened.size() - 1).pause().stop().destroy().get();
            if (opened.isEmpty()) return;
            ActivityController<?> below = opened.get(opened.size() - 1);
            try {
                shadowOf(below.get()).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
            } catch (RuntimeException notStartedForResult) {
                // the screen below did not start it for a result
            }
            below.restart().resume();
        }
    }

    /** The next screen the app starts, which must be of the given type, opened. */
    protected <T extends Activity> T expectScreen(Class<T> type) throws Exception {
        Intent next = nextScreen();
        assertNotNull("no screen started, expected " + type.getSimpleName(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(next);
    }

    /** The app as its launcher icon starts it. */
    protected LandingActivityNew launcher() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return open(intent);
    }

    /** The main screen, reached from the launcher with a shop the service knows already stored. */
    protected BottomMainActivity mainScreen() throws Exception {
        EasySharedPref.INSTANCE.setShop("s1", "Kadıköy Mağazası");
        launcher();
        return expectScreen(BottomMainActivity.class);
    }

    /** The screen that this view of the main screen's account tab starts, opened. */
    protected <T extends Activity> T fromAccountTab(BottomMainActivity main, int id, Class<T> type) throws Exception {
        tap(main, R.id.tv_tabAccount);
        tap(main, id);
        return expectScreen(type);
    }

    /** Logs in from the main screen's account tab through LoginActivity, as a user does; back on the main screen. */
    protected void login(BottomMainActivity main, String email, String password) throws Exception {
        LoginActivity login = fromAccountTab(main, R.id.btn_accountLogin, LoginActivity.class);
        login.et_name.setText(email);
        login.et_password.setText(password);
        tap(login, R.id.btn_login);
        waitFor(login::isFinishing);
        waitFor(() -> GlobalUser.INSTANCE.getUser() != null);
    }

    protected void loginDemo(BottomMainActivity main) throws Exception {
        login(main, DEMO_EMAIL, DEMO_PASSWORD);
    }

    /** A tap on the view with this id, then the main looper runs once (ButterKnife's listeners ignore a second tap until it has). */
    protected static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on the shown text, reaching the clickable view or list row that holds it. */
    protected static void tap(Activity activity, String text) {
        View view = Start.find(activity.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" shown in " + texts(activity), view);
        Start.tap(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every text the screen shows. */
    protected static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Every text the dialog shown last holds; empty when it is not showing. */
    protected static List<String> dialogTexts() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : new ArrayList<>();
    }

    /** A tap on the shown text in the dialog shown last. */
    protected static void tapDialog(String text) {
        View view = Start.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" shown in " + dialogTexts(), view);
        Start.tap(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while the app's requests answer, until the dialog shown last shows the text. */
    protected void waitForDialog(String text) throws InterruptedException {
        waitFor(() -> dialogTexts().contains(text));
    }

    /** Logs the demo user in and opens the account menu from the main screen's account tab. */
    protected com.bravevo.ecom.activities.userinfo.UserInfoActivity accountMenu(BottomMainActivity main) throws Exception {
        loginDemo(main);
        return fromAccountTab(main, R.id.tv_accountUserInfo, com.bravevo.ecom.activities.userinfo.UserInfoActivity.class);
    }

    /** A tap on the view with this id in the list row that shows the text, such as that row's own button. */
    protected static void tapInRow(View list, String rowText, int id) {
        View row = Start.find(list, rowText);
        assertNotNull("no \"" + rowText + "\" shown", row);
        while (row.findViewById(id) == null) row = (View) row.getParent();
        row.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void tapInRow(Activity activity, String rowText, int id) {
        tapInRow(activity.getWindow().getDecorView(), rowText, id);
    }

    /** Puts the product in the cart from the search tab's results, as a user does, with more taps on its "+"; waits until the cart holds it. */
    protected void addToCart(BottomMainActivity main, String name, int increases) throws InterruptedException {
        tap(main, R.id.tv_tabSearch);
        ((TextView) main.findViewById(R.id.search_src_text)).setText(name);
        View results = main.findViewById(R.id.rv_products);
        waitFor(() -> Start.find(results, name) != null);
        tapInRow(results, name, R.id.btn_addToCart);
        for (int i = 0; i < increases; i++) tapInRow(results, name, R.id.btn_increase);
        waitFor(() -> Optional.ofNullable(GlobalCart.Companion.getInstance().getCartProducts()).orElse(List.of()).stream().anyMatch(p -> name.equals(p.getName())));
    }

    /** The list row that shows the text. */
    protected static View row(Activity activity, String text) {
        View view = Start.find(activity.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" shown in " + texts(activity), view);
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    /** Every text the view shows. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        Start.collect(view, texts);
        return texts;
    }

    /** Stops the runner's web-service stand-in (outside the sandbox; it restarts before the next test): requests are refused. */
    protected static void stopService() throws Exception {
        Field stub = Runner.class.getClassLoader().loadClass(AppRunner.class.getName()).getDeclaredField("stub");
        stub.setAccessible(true);
        Object service = stub.get(null);
        service.getClass().getMethod("stop").invoke(service);
    }

    /** Whether a screen's loading dialog, the one with the app's progress bar, is showing. */
    protected static boolean loadingShown() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && holdsProgressBar(d.getWindow().getDecorView()));
    }

    private static boolean holdsProgressBar(View view) {
        if (view instanceof BravevoProgressBar) return true;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                if (holdsProgressBar(((android.view.ViewGroup) view).getChildAt(i))) return true;
        return false;
    }

    /** The top screen recreated as the system does after a rotation or a restored process; the new instance. */
    protected <T extends Activity> T recreate(T screen) {
        for (ActivityController<?> controller : opened) {
            if (controller.get() == screen) {
                controller.recreate();
                shadowOf(Looper.getMainLooper()).idle();
                @SuppressWarnings("unchecked") T created = (T) controller.get();
                return created;
            }
        }
        throw new AssertionError("not opened: " + screen);
    }

    /** The user leaves the app and comes back to the top screen, which stops and starts again. */
    protected void leaveAndReturn() {
        opened.get(opened.size() - 1).pause().stop().restart().resume();
    }
}
