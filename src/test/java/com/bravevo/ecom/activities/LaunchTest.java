package com.bravevo.ecom.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bravevo.ecom.R;
import com.bravevo.ecom.activities.address.SelectRegionActivity;
import com.bravevo.ecom.activities.bmain.BottomMainActivity;
import com.bravevo.ecom.db.EasySharedPref;
import com.bravevo.ecom.host.AppRunner;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class LaunchTest {

    /** Runs the main looper while the app's requests answer, until the app starts its next screen. */
    static Intent nextScreen() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(25);
        }
        return null;
    }

    static Activity launcher() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LandingActivityNew.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LandingActivityNew.class, intent).setup().get();
    }

    @Test
    public void withoutStoredShopReachesRegionSelection() throws Exception {
        launcher();
        Intent onBoarding = nextScreen();
        assertEquals(OnBoardingActivity.class.getName(), onBoarding.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(OnBoardingActivity.class, onBoarding).setup().get();
        activity.findViewById(R.id.btn_onboardingSkip).performClick();
        Intent next = nextScreen();
        assertNotNull(next);
        assertEquals(SelectRegionActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withKnownStoredShopReachesMainScreen() throws Exception {
        EasySharedPref.INSTANCE.setShop("s1", "Kadıköy Mağazası");
        launcher();
        Intent next = nextScreen();
        assertNotNull(next);
        assertEquals(BottomMainActivity.class.getName(), next.getComponent().getClassName());
    }
}
