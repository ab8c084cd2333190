/*
 * Follows the launcher icon's start for each stored-shop case. With no stored shop, it goes
 * through onboarding to region selection. With a shop the service knows, it goes straight to the
 * main screen. With a stored shop the service does not know, it goes to region selection, and
 * onboarding does not show a second time.
 */
package com.bravevo.ecom.activities;

import com.bravevo.ecom.AppTestBase;
import com.bravevo.ecom.R;
import com.bravevo.ecom.activities.address.SelectRegionActivity;
import com.bravevo.ecom.activities.bmain.BottomMainActivity;
import com.bravevo.ecom.db.EasySharedPref;

import org.junit.Test;

public class LaunchTest extends AppTestBase {

    @Test
    public void withoutStoredShopReachesRegionSelection() throws Exception {
        launcher();
        OnBoardingActivity onBoarding = expectScreen(OnBoardingActivity.class);
        tap(onBoarding, R.id.btn_onboardingSkip);
        expectScreen(SelectRegionActivity.class);
    }

    @Test
    public void withKnownStoredShopReachesMainScreen() throws Exception {
        mainScreen();
    }

    @Test
    public void onboardingShowsOnceAndAnUnknownStoredShopLeadsToRegionSelection() throws Exception {
        launcher();
        tap(expectScreen(OnBoardingActivity.class), R.id.btn_onboardingSkip);
        expectScreen(SelectRegionActivity.class);
        // A second launch in the same test: onboarding has been skipped once, and this stored shop
        // is not one the service knows.
        EasySharedPref.INSTANCE.setShop("s9", "Kapanan Mağaza");
        launcher();
        expectScreen(SelectRegionActivity.class);
    }
}
