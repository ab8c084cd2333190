/*
 * JUnit test, run under AppRunner, that walks the app as a user would. It launches the launcher
 * activity, lets pending work settle, prints each screen's visible texts, follows any activity
 * that screen started, and otherwise taps the next text from the taps property. The run ends when
 * the taps run out or a text is not found. The printed lines are the whole output, and nothing is
 * asserted.
 */
package com.bravevo.ecom.host;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.time.Duration;
import java.util.*;

import static org.robolectric.Shadows.shadowOf;

/** The host's part only: launches the manifest's launcher activity, prints each screen's visible texts, taps the -Dtaps texts in turn. */
@RunWith(AppRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Deque<String> taps = new ArrayDeque<>();
        String given = System.getProperty("taps", "");
        // Texts are split on "|", so -Dtaps=Login|Cart gives two taps in that order; an empty
        // value means no taps.
        if (!given.isEmpty()) taps.addAll(Arrays.asList(given.split("\\|")));
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity current = launch(intent);
        while (current != null) {
            settle();
            print(current);
            // A started activity is launched before any further tap, so the walk follows
            // navigation first.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                current = launch(next);
                continue;
            }
            if (taps.isEmpty()) return;
            // The tap text must match a TextView's whole text exactly.
            String text = taps.poll();
            View target = find(current.getWindow().getDecorView(), text);
            if (target == null) {
                System.out.println("-- no \"" + text + "\" on this screen");
                return;
            }
            System.out.println("-- tap \"" + text + "\"");
            tap(target);
        }
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the app's requests and timers run for a while on their own threads and the main looper. */
    public static void settle() throws InterruptedException {
        // Forty rounds of 50 ms advance the main looper's clock by about 2 s and let about 2 s of
        // real time pass for background threads.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static void print(Activity activity) {
        System.out.println("=== " + activity.getClass().getSimpleName());
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        for (String text : texts) System.out.println("   " + text);
    }

    public static void collect(View view, List<String> texts) {
        // isShown is false for views under a hidden parent, so hidden subtrees add nothing.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts are skipped, and newlines become spaces so each text prints on one line.
            if (text.length() > 0) texts.add(text.toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    public static View find(View view, String text) {
        if (!view.isShown()) return null;
        // The search is depth-first, so when a text repeats the first match in layout order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A touch on the view: it reaches the nearest clickable view or list row that holds it. */
    public static void tap(View view) {
        // Walks up from the view; a list row gets an item click before a clickable ancestor is
        // tried, and with neither the tap does nothing.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.isClickable()) {
                v.performClick();
                return;
            }
        }
    }
}
