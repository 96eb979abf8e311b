/*
 * Tests the profile tab and the screens its rows open, for signed-in users and guests. Account
 * details are edited and saved, and the server and the app's session are both checked. A profile
 * picture is picked through the fake media provider that storedPicture() installs, so the upload
 * can be compared byte for byte with the file. The notification settings screen is toggled and
 * saved, including after its rows are recycled by scrolling.
 */
package com.galrador;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galrador.activities.AddressesActivity;
import com.galrador.activities.CardsActivity;
import com.galrador.activities.DetailsAccountActivity;
import com.galrador.activities.LoginActivity;
import com.galrador.activities.MainActivity;
import com.galrador.activities.SettingsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

public class ProfileTest extends ShopTestBase {

    /** Opens the profile tab and returns its row list. */
    private static RecyclerView profile(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.activity_main_bottom_navigation)).getChildAt(4).performClick();
        // The profile fragment's list exists only once the tab switch has taken effect, so the
        // test waits for it before reading it.
        waitUntil(() -> main.findViewById(R.id.fragment_profile_list_recycler) != null);
        return main.findViewById(R.id.fragment_profile_list_recycler);
    }

    @Test
    public void profileShowsTheUserAndItsRowsOpenTheirScreens() throws Exception {
        MainActivity main = startSignedIn();
        RecyclerView rows = profile(main);
        waitForText(main, "Sara Test");
        assertTrue(screen(main).contains(main.appModel.getUserMobile()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_profile_list_card).getVisibility());

        // The first four rows open account details, addresses (with type 1), cards and settings,
        // in that order.
        row(rows, 0).performClick();
        next(main, DetailsAccountActivity.class);
        row(rows, 1).performClick();
        assertEquals(1, next(main, AddressesActivity.class).getIntent().getIntExtra("type", 0));
        row(rows, 2).performClick();
        next(main, CardsActivity.class);
        row(rows, 3).performClick();
        next(main, SettingsActivity.class);
    }

    @Test
    public void guestProfileOffersLogin() throws Exception {
        MainActivity main = startAsGuest();
        profile(main);
        waitForText(main, "Log in");
        assertFalse(screen(main).contains("Sara Test"));
        // A guest sees "Log in" in the header, the row card and mobile number are hidden, and
        // tapping the header opens LoginActivity.
        assertEquals(View.GONE, main.findViewById(R.id.fragment_profile_list_card).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.fragment_profile_user_mobile_text).getVisibility());
        main.findViewById(R.id.fragment_profile_user_layout).performClick();
        next(main, LoginActivity.class);

        // Back from logging in, the header shows the user and opens nothing.
        signIn();
        // Pausing and resuming main stands for coming back from the login screen. With the session
        // now set by signIn(), the header shows the user's name and a tap on it starts nothing.
        lifecycles.get(main).pause().resume();
        waitForText(main, "Sara Test");
        main.findViewById(R.id.fragment_profile_user_layout).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void accountNameAndPictureAreSaved() throws Exception {
        MainActivity main = startSignedIn();
        String token = main.appModel.getUserToken();
        RecyclerView rows = profile(main);
        row(rows, 0).performClick();
        DetailsAccountActivity account = next(main, DetailsAccountActivity.class);
        EditText name = account.findViewById(R.id.activity_details_account_name_edit);
        assertEquals("Sara Test", name.getText().toString());
        assertEquals("sara@example.com", ((EditText) account.findViewById(R.id.activity_details_account_email_edit)).getText().toString());
        // The mobile number can be seen but not edited; only name and email are editable.
        assertFalse(account.findViewById(R.id.activity_details_account_mobile_edit).isEnabled());
        name.setText("Sara Ahmed");
        account.findViewById(R.id.activity_details_account_submit_card).performClick();
        // Saving finishes the screen; the new name is then on the server and in AppModel.
        waitUntil(account::isFinishing);
        assertEquals("Sara Ahmed", post("account_info", "api_token", token).getJSONObject("user_info").getString("name"));
        assertEquals("Sara Ahmed", main.appModel.getUserFullName());

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_0001.png");
        // A 32 by 32 PNG is written to the app cache and registered in the fake picture store,
        // which returns it for the content address a picker would give.
        ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "png", picture);
        Uri picked = storedPicture(picture);
        row(rows, 0).performClick();
        DetailsAccountActivity again = next(main, DetailsAccountActivity.class);
        again.findViewById(R.id.activity_details_account_picture_edit_text).performClick();
        ShadowActivity.IntentForResult[] pick = new ShadowActivity.IntentForResult[1];
        waitUntil(() -> (pick[0] = shadowOf(again).getNextStartedActivityForResult()) != null);
        // The picture link starts an activity for result whose intent wraps an ACTION_PICK intent
        // under EXTRA_INTENT. Its result, carrying the picked address, is handed back to the
        // account screen.
        Intent picker = pick[0].intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        shadowOf(again).receiveResult(pick[0].intent, Activity.RESULT_OK,
                new Intent().setData(picked));
        waitUntil(() -> ((ImageView) again.findViewById(R.id.activity_details_account_picture_image)).getDrawable() != null);
        again.findViewById(R.id.activity_details_account_submit_card).performClick();
        waitUntil(again::isFinishing);

        JSONObject user = post("account_info", "api_token", token).getJSONObject("user_info");
        assertEquals("Sara Ahmed", user.getString("name"));
        assertEquals(user.getString("avatar"), main.appModel.getUserPicture());
        // The avatar URL the server returns holds exactly the bytes of the file picked, and
        // AppModel stores that same URL.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), new URL(user.getString("avatar")).openStream().readAllBytes());
    }

    @Test
    public void aPictureGoneFromTheDeviceIsNotSent() throws Exception {
        MainActivity main = startSignedIn();
        row(profile(main), 0).performClick();
        DetailsAccountActivity account = next(main, DetailsAccountActivity.class);
        account.findViewById(R.id.activity_details_account_picture_edit_text).performClick();
        ShadowActivity.IntentForResult[] pick = new ShadowActivity.IntentForResult[1];
        waitUntil(() -> (pick[0] = shadowOf(account).getNextStartedActivityForResult()) != null);
        // With null the store answers the address with no row. Submitting then shows an error text
        // and the screen stays open.
        shadowOf(account).receiveResult(pick[0].intent, Activity.RESULT_OK, new Intent().setData(storedPicture(null)));
        account.findViewById(R.id.activity_details_account_submit_card).performClick();
        waitForText(account, "Something went wrong, please try again");
        assertFalse(account.isFinishing());
    }

    @Test
    public void notificationSettingsLoadToggleAndSubmit() throws Exception {
        MainActivity main = startSignedIn();
        String token = main.appModel.getUserToken();
        row(profile(main), 3).performClick();
        SettingsActivity settings = next(main, SettingsActivity.class);
        waitForText(settings, "Offers and discounts");
        View submit = settings.findViewById(R.id.activity_settings_submit_card);
        assertEquals(View.VISIBLE, submit.getVisibility());
        SwitchCompat offers = row(settings.findViewById(R.id.activity_settings_notifications_recycler), 1)
                .findViewById(R.id.row_notification_active_switch);
        // The offers setting, row 1, starts on, and one tap turns it off.
        assertTrue(offers.isChecked());
        offers.performClick();
        assertFalse(offers.isChecked());
        // Scrolled in a window one row high, rows are bound to other settings; that changes none.
        RecyclerView list = settings.findViewById(R.id.activity_settings_notifications_recycler);
        int rowHeight = offers.getHeight();
        // With no view cache and a window the height of the switch, scrolling down two steps and
        // back up makes the list rebind its rows to other settings. The saved values must still
        // show only offers turned off.
        list.setItemViewCacheSize(0);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rowHeight, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, list.getWidth(), rowHeight);
        for (int step : new int[]{1, 1, -1, -1}) list.scrollBy(0, step * rowHeight);
        submit.performClick();
        waitUntil(settings::isFinishing);
        // Saving finishes the screen with a toast.
        assertEquals("Settings saved", ShadowToast.getTextOfLatestToast());

        JSONArray stored = post("notifications_settings/get", "api_token", token).getJSONArray("notifications_settings");
        // On the server, entry 1 is offers with value 0, while entries 0 and 2 keep the value 1.
        assertEquals("offers", stored.getJSONObject(1).getString("key"));
        assertEquals(0, stored.getJSONObject(1).getInt("value"));
        assertEquals(1, stored.getJSONObject(0).getInt("value"));
        assertEquals(1, stored.getJSONObject(2).getInt("value"));
    }
}
