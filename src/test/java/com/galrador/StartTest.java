/*
 * Robolectric tests of where the start screen leads: the tests build a SplashActivity, drive its
 * lifecycle through an ActivityController and let the shared test server answer. They then check
 * which activity the splash starts or which fragment it shows. The helpers and the server come
 * from ShopTestBase. State set on the AppModel singleton or the server in one step of a test
 * carries over to the next splash built in that test.
 */
package com.galrador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.galrador.activities.DetailsAddressActivity;
import com.galrador.activities.MainActivity;
import com.galrador.activities.OnboardingActivity;
import com.galrador.activities.RegistrationActivity;
import com.galrador.activities.SplashActivity;
import com.galrador.fragments.UpdateFragment;
import com.galrador.models.AppModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class StartTest extends ShopTestBase {

    /**
     * setup() takes the activity through create, start and resume, so callers get one that is
     * already resumed.
     */
    private static SplashActivity splash() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void signedInUserWithAddressReachesMainScreen() throws Exception {
        MainActivity main = startSignedIn();
        waitForText(main, "Home, Street 1");
        // Besides the text on screen, the current address stored in the activity's Room database
        // must be the one titled Home.
        assertEquals("Home", main.roomDB.getAddressesDao().getCurrentAddress().getTitle());
    }

    @Test
    public void outdatedVersionOpensUpdateSheet() {
        // The server reports 1.3.0 only for this test; the finally block puts 1.2.2 back so later
        // tests see the usual version.
        server.setVersion("1.3.0");
        try {
            ActivityController<SplashActivity> start = Robolectric.buildActivity(SplashActivity.class).setup();
            SplashActivity splash = start.get();
            // A one-element array lets the lambda given to waitUntil keep the fragment it found
            // for the assertions below.
            UpdateFragment[] sheet = new UpdateFragment[1];
            // Waits until a fragment with the empty tag is attached and its view is inflated,
            // since the subtitle is read from that view.
            waitUntil(() -> (sheet[0] = (UpdateFragment) splash.getSupportFragmentManager().findFragmentByTag("")) != null
                    && sheet[0].getView() != null);
            assertEquals("Version 1.3.0 is available, please update the app",
                    ((TextView) sheet[0].getView().findViewById(R.id.fragment_update_subtitle)).getText().toString());
            // With an outdated version the splash neither finishes nor starts another activity.
            assertFalse(splash.isFinishing());
            assertNull(shadowOf(splash).getNextStartedActivity());

            // Back from the store, the check runs again and the sheet stays the only one.
            start.pause().resume();
            waitForRequests();
            // Advancing the main looper two seconds lets delayed posts run before the fragments
            // are counted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // A count of 1 shows that the repeated check did not add a second sheet.
            assertEquals(1, splash.getSupportFragmentManager().getFragments().size());
        } finally {
            server.setVersion("1.2.2");
        }
    }

    @Test
    public void leavingTheStartScreenStopsItsCheckUntilItIsBack() throws Exception {
        signIn();
        ActivityController<SplashActivity> start = Robolectric.buildActivity(SplashActivity.class).setup();
        // Stopping right after setup: a signed-in user would otherwise be sent on, so no started
        // activity after two idle seconds means the stopped screen did not route.
        start.pause().stop();
        waitForRequests();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(start.get()).getNextStartedActivity());

        // Once it is back, the splash must route to MainActivity, and idling again must start
        // nothing further.
        start.start().resume();
        next(start.get(), MainActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(start.get()).getNextStartedActivity());
    }

    @Test
    public void startRoutesByLaunchUserAndAddress() throws Exception {
        AppModel appModel = AppModel.getInstance();
        // With only the logged-in flag set at this point, the splash goes to OnboardingActivity
        // and finishes itself.
        appModel.setUserLoggedIn(true);
        SplashActivity splash = splash();
        next(splash, OnboardingActivity.class);
        assertTrue(splash.isFinishing());

        // Once the first-launch flag is cleared, the logged-in flag without signIn() still leads
        // to RegistrationActivity.
        appModel.setFirstLaunch(false);
        next(splash(), RegistrationActivity.class);

        signIn();
        next(splash(), MainActivity.class);

        // A user without an address: the address stored by the last start must not count.
        String phone = newPhone();
        // A fresh phone is registered and confirmed with the code the server kept for it. Its
        // api_token becomes the app's token, so the next splash serves a user with no address.
        post("register", "phone", phone);
        appModel.setUserToken(post("check_phone_code", "phone", phone, "code", codes.get(phone))
                .getJSONObject("user_info").getString("api_token"));
        // The intent must carry type 2; getIntExtra falls back to 0 if the extra is missing, so a
        // missing extra fails the test.
        assertEquals(2, next(splash(), DetailsAddressActivity.class).getIntent().getIntExtra("type", 0));
    }
}
