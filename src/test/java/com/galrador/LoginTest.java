/*
 * Covers the way into the app: onboarding swipes and buttons, login with a chosen country, code
 * activation, registration and the checks on bad input. The helpers build on one another: login
 * waits for the default +966 prefix, activation types a phone into the login screen and opens
 * activation, enterCode types a code and expects a given next activity, and newUser does all of
 * this for a fresh phone using the code held in codes. Results are checked on screen, in AppModel
 * and through the account_info call.
 */
package com.galrador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.galrador.activities.ActivationActivity;
import com.galrador.activities.DetailsAddressActivity;
import com.galrador.activities.LoginActivity;
import com.galrador.activities.OnboardingActivity;
import com.galrador.activities.RegistrationActivity;
import com.galrador.activities.SplashActivity;
import com.galrador.fragments.CountriesFragment;
import com.galrador.models.AppModel;
import com.rd.PageIndicatorView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

public class LoginTest extends ShopTestBase {

    private static LoginActivity login() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView prefix = login.findViewById(R.id.activity_register_country_prefix_text);
        // The country prefix fills in after it loads; tests wait for the default +966 before
        // typing a number.
        waitUntil(() -> prefix.getText().toString().equals("+966"));
        return login;
    }

    /** Logs in with a phone of the default country and opens activation. */
    private static ActivationActivity activation(String phone) {
        LoginActivity login = login();
        ((EditText) login.findViewById(R.id.activity_register_mobile_edit)).setText(phone.substring(4));
        login.findViewById(R.id.activity_register_submit_card).performClick();
        return next(login, ActivationActivity.class);
    }

    private static <T extends Activity> T enterCode(ActivationActivity activation, String code, Class<T> expected) {
        ((EditText) activation.findViewById(R.id.activity_activation_code_otp)).setText(code);
        activation.findViewById(R.id.activity_activation_submit_card).performClick();
        return next(activation, expected);
    }

    private static RegistrationActivity newUser() {
        String phone = newPhone();
        ActivationActivity activation = activation(phone);
        // codes holds the code sent to each phone.
        return enterCode(activation, codes.get(phone), RegistrationActivity.class);
    }

    /** Lets replies arrive for a while; the activity must then have started nothing. */
    private static void assertStays(Activity activity) {
        // The counter sits in an array so the lambda can change it; the condition turns true on
        // its 30th check, which gives replies time to arrive in between.
        int[] rounds = {0};
        waitUntil(() -> ++rounds[0] == 30);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void onboardingSwipesAndLeadsOn() throws Exception {
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        ViewPager2 pager = onboarding.findViewById(R.id.activity_onboarding_content_pager);
        waitUntil(() -> pager.getWidth() > 0);
        pager.beginFakeDrag();
        // Dragging left by 60% of the width passes the halfway point, so the pager settles on page
        // 1 when the drag ends.
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        waitUntil(() -> pager.getScrollState() == ViewPager2.SCROLL_STATE_IDLE);
        assertEquals(1, pager.getCurrentItem());
        waitForText(onboarding, "Follow your orders");
        // The indicator's selected page is private and is read by reflection; it must follow the
        // pager to 1.
        Field selection = PageIndicatorView.class.getDeclaredField("selection");
        selection.setAccessible(true);
        assertEquals(1, selection.getInt(onboarding.findViewById(R.id.activity_intro_content_indicator)));

        // Skip opens the address screen and clears the first-launch flag.
        onboarding.findViewById(R.id.activity_onboarding_skip_text).performClick();
        next(onboarding, DetailsAddressActivity.class);
        assertFalse(AppModel.getInstance().isFirstLaunch());
        // Each of the two buttons is tried on a fresh onboarding screen, and each must open login
        // and finish onboarding.
        for (int button : new int[]{R.id.activity_onboarding_new_account_card, R.id.activity_onboarding_login_card}) {
            onboarding = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
            onboarding.findViewById(button).performClick();
            next(onboarding, LoginActivity.class);
            assertTrue(onboarding.isFinishing());
        }
    }

    @Test
    public void loginWithChosenCountrySendsCode() {
        LoginActivity login = login();
        EditText mobile = login.findViewById(R.id.activity_register_mobile_edit);
        // The hint shows the digits expected for the default country.
        assertEquals("5XXXXXXXX", mobile.getHint().toString());

        login.findViewById(R.id.activity_register_country_layout).performClick();
        CountriesFragment[] sheet = new CountriesFragment[1];
        // The country sheet is added under an empty tag; the wait also needs its view, because the
        // list is read from it.
        waitUntil(() -> (sheet[0] = (CountriesFragment) login.getSupportFragmentManager().findFragmentByTag("")) != null
                && sheet[0].getView() != null);
        RecyclerView list = sheet[0].getView().findViewById(R.id.fragment_selection_content_recycler);
        // Row 1 is expected to be Egypt.
        waitUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        View egypt = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Egypt", texts(egypt).get(0));
        egypt.performClick();
        assertEquals("+20", ((TextView) login.findViewById(R.id.activity_register_country_prefix_text)).getText().toString());
        assertEquals("1XXXXXXXXX", mobile.getHint().toString());

        // Removing any earlier code means that containsKey afterwards proves a new code was sent
        // for this number.
        codes.remove("+201001234567");
        mobile.setText("1001234567");
        login.findViewById(R.id.activity_register_submit_card).performClick();
        ActivationActivity activation = next(login, ActivationActivity.class);
        // Activation receives the full number with the +20 prefix.
        assertEquals("+201001234567", activation.getIntent().getStringExtra("phone"));
        assertTrue(codes.containsKey("+201001234567"));
    }

    @Test
    public void activationStoresUserAndRoutes() throws Exception {
        String phone = newPhone();
        ActivationActivity activation = activation(phone);
        ((EditText) activation.findViewById(R.id.activity_activation_code_otp))
                .setText(codes.get(phone).equals("0000") ? "1111" : "0000");
        activation.findViewById(R.id.activity_activation_submit_card).performClick();
        waitForText(activation, "The code is not correct");

        enterCode(activation, codes.get(phone), RegistrationActivity.class);
        AppModel appModel = AppModel.getInstance();
        // A correct code for a new phone signs the user in and marks them new, which leads to
        // registration.
        assertTrue(appModel.isUserLoggedIn() && appModel.isUserNew());
        assertEquals(phone, post("account_info", "api_token", appModel.getUserToken())
                .getJSONObject("user_info").getString("phone"));

        // Once name and email are set on the server, signing in again goes to the splash screen
        // and loads the name into AppModel.
        post("add_extra_user_info", "api_token", appModel.getUserToken(), "name", "Omar", "email", "omar@example.com");
        enterCode(activation(phone), codes.get(phone), SplashActivity.class);
        assertFalse(appModel.isUserNew());
        assertEquals("Omar", appModel.getUserFullName());
    }

    @Test
    public void registrationSavesUser() throws Exception {
        RegistrationActivity registration = newUser();
        ((EditText) registration.findViewById(R.id.activity_registration_name_edit)).setText("Omar Test");
        ((EditText) registration.findViewById(R.id.activity_registration_email_edit)).setText("omar@example.com");
        // Saving leads to the address screen and stores the name and email both in AppModel and on
        // the server.
        registration.findViewById(R.id.activity_registration_submit_card).performClick();
        next(registration, DetailsAddressActivity.class);

        AppModel appModel = AppModel.getInstance();
        assertFalse(appModel.isUserNew());
        assertEquals("Omar Test", appModel.getUserFullName());
        JSONObject user = post("account_info", "api_token", appModel.getUserToken()).getJSONObject("user_info");
        assertEquals("Omar Test", user.getString("name"));
        assertEquals("omar@example.com", user.getString("email"));
    }

    @Test
    public void emptyPhoneAndShortCodeAreRejected() {
        LoginActivity login = login();
        // An empty phone is refused without an error message and without leaving the screen.
        login.findViewById(R.id.activity_register_submit_card).performClick();
        assertStays(login);
        assertFalse(screen(login).contains("Enter a valid mobile number"));

        ActivationActivity activation = activation(newPhone());
        ((EditText) activation.findViewById(R.id.activity_activation_code_otp)).setText("123");
        // A three-digit code is refused before any check with the server, so only the length
        // message shows.
        activation.findViewById(R.id.activity_activation_submit_card).performClick();
        waitForText(activation, "Enter the 4-digit code we sent you");
        assertStays(activation);
        assertFalse(screen(activation).contains("The code is not correct"));
    }

    @Test
    public void registrationChecksNameThenEmail() throws Exception {
        RegistrationActivity registration = newUser();
        EditText name = registration.findViewById(R.id.activity_registration_name_edit);
        EditText email = registration.findViewById(R.id.activity_registration_email_edit);
        View submit = registration.findViewById(R.id.activity_registration_submit_card);
        email.setText("omar@example.com");
        // The name is checked before the email: with a valid email and no name, the name field
        // gets the error.
        submit.performClick();
        assertEquals("Please enter your name", String.valueOf(name.getError()));

        name.setText("Omar");
        email.setText("omar@example");
        submit.performClick();
        // omar@example is rejected as an email, and the screen then stays.
        assertEquals("Please enter a valid email", String.valueOf(email.getError()));
        assertStays(registration);
        // The server still holds an empty name, so nothing was saved.
        assertEquals("", post("account_info", "api_token", AppModel.getInstance().getUserToken())
                .getJSONObject("user_info").getString("name"));
    }
}
