package com.galrador;

import static org.junit.Assert.assertTrue;

import com.galrador.activities.MainActivity;
import com.galrador.activities.OnboardingActivity;
import com.galrador.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends ShopTestBase {

    @Test
    public void firstLaunchOpensOnboarding() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        next(splash, OnboardingActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void signedInUserWithAddressReachesMainScreen() throws Exception {
        MainActivity main = startSignedIn();
        waitForText(main, "Home");
        System.out.println(screen(main));
    }
}
