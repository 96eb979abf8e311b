package com.galrador;

import static org.junit.Assert.assertTrue;

import com.galrador.activities.OnboardingActivity;
import com.galrador.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends ShopTestBase {

    @Test
    public void firstLaunchOpensOnboarding() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        OnboardingActivity onboarding = next(splash, OnboardingActivity.class);
        System.out.println(screen(onboarding));
        assertTrue(splash.isFinishing());
    }
}
