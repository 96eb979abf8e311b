/*
 * Robolectric tests of the address flows against the test server. Each test signs in through
 * ShopTestBase helpers and drives DetailsAddressActivity and AddressesActivity by clicking views
 * and moving the map. It then checks both the screens and the locations the server stored. The
 * helpers form one path: startWithoutAddress removes the first location and starts from the
 * splash, moveMap sets the map centre, and fill submits the form.
 */
package com.galrador;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.galrador.activities.AddressesActivity;
import com.galrador.activities.DetailsAddressActivity;
import com.galrador.activities.MainActivity;
import com.galrador.activities.SplashActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AddressTest extends ShopTestBase {

    /**
     * Reads the user's addresses back from the server, so tests check what the app stored and not
     * only what it shows.
     */
    private static JSONArray locations(String token) throws Exception {
        return post("get_locations", "api_token", token).getJSONArray("locations");
    }

    /** A signed-in user whose only address was deleted; start opens the address screen. */
    private static DetailsAddressActivity startWithoutAddress(String token) throws Exception {
        // Removes the first stored location by its id; with no locations getJSONObject(0) would
        // throw, so the user must own at least one.
        post("delete_location", "api_token", token, "id", locations(token).getJSONObject(0).getString("id"));
        // Permission is granted before the app starts, so the map screen opens without asking; the
        // edit test leaves it ungranted and expects a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        DetailsAddressActivity details = next(Robolectric.buildActivity(SplashActivity.class).setup().get(),
                DetailsAddressActivity.class);
        waitForText(details, "Pick the location on the map");
        return details;
    }

    /** The user drags the map: the camera comes to rest on a new centre. */
    private static void moveMap(DetailsAddressActivity details, double lat, double lng) {
        ((SupportMapFragment) details.getSupportFragmentManager().findFragmentById(R.id.activity_details_address_map_fragment))
                .getMapAsync(map -> map.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(lat, lng))));
        // Runs the queued getMapAsync callback and the camera move on the main looper before the
        // caller taps confirm.
        shadowOf(getMainLooper()).idle();
    }

    private static void fill(DetailsAddressActivity details, String title, String description) {
        ((EditText) details.findViewById(R.id.activity_details_address_title_edit)).setText(title);
        ((EditText) details.findViewById(R.id.activity_details_address_description_edit)).setText(description);
        // Submits right after setting both fields; an empty string leaves that field blank, which
        // the validation test relies on.
        details.findViewById(R.id.activity_details_address_submit_card).performClick();
    }

    @Test
    public void newAddressFromStartIsPickedOnTheMapAndLeadsBackToStart() throws Exception {
        String token = signIn();
        DetailsAddressActivity details = startWithoutAddress(token);
        // The title and description form stays hidden until a map point is confirmed.
        assertEquals(View.INVISIBLE, details.findViewById(R.id.activity_details_address_info_layout).getVisibility());
        moveMap(details, 24.75, 46.68);
        details.findViewById(R.id.activity_details_address_map_submit_card).performClick();
        waitForText(details, "Add address");
        assertEquals(View.VISIBLE, details.findViewById(R.id.activity_details_address_info_layout).getVisibility());
        fill(details, "Office", "Tower 3, floor 2");

        // Saving a first address from the start flow goes back through the splash to the main
        // screen and finishes the address screen.
        MainActivity main = next(next(details, SplashActivity.class), MainActivity.class);
        assertTrue(details.isFinishing());
        waitForText(main, "Office, Tower 3, floor 2");
        JSONObject stored = locations(token).getJSONObject(0);
        // Coordinates are compared with a 1e-9 tolerance as parsed doubles; the stored point must
        // equal the moved centre 24.75, 46.68.
        assertEquals(24.75, stored.getDouble("lat"), 1e-9);
        assertEquals(46.68, stored.getDouble("lng"), 1e-9);
        assertEquals("Office", stored.getString("title"));
        // The only address is stored as the current one.
        assertEquals(1, stored.getInt("is_current"));
    }

    @Test
    public void locationTurnedOffIsTold() throws Exception {
        String token = signIn();
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Both providers are switched off while permission is still granted inside
        // startWithoutAddress, so the message must come from the disabled providers.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        waitForText(startWithoutAddress(token), "Turn on location to use the map");
    }

    @Test
    public void existingAddressIsEditedFromTheList() throws Exception {
        MainActivity main = startSignedIn();
        String token = main.appModel.getUserToken();
        main.findViewById(R.id.activity_main_address_text).performClick();
        AddressesActivity addresses = next(main, AddressesActivity.class);
        // Row 0 holds the address titled Home, whose edit link opens the details screen with that
        // address filled in.
        row(addresses.findViewById(R.id.fragment_recycler_list_recycler), 0)
                .findViewById(R.id.row_address_edit_text).performClick();
        DetailsAddressActivity details = next(addresses, DetailsAddressActivity.class);
        waitForText(details, "Edit address");
        assertEquals("Home", ((EditText) details.findViewById(R.id.activity_details_address_title_edit)).getText().toString());
        details.findViewById(R.id.activity_details_address_map_view).performClick();
        waitForText(details, "Pick the location on the map");
        // With no permission granted in this test, the screen requests it, which Robolectric
        // records as a started activity with the request-permissions action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(details).getNextStartedActivity().getAction());
        moveMap(details, 24.72, 46.70);
        details.findViewById(R.id.activity_details_address_map_submit_card).performClick();
        fill(details, "Home", "Street 9");

        waitUntil(details::isFinishing);
        // Editing finishes back to the list without starting another screen, unlike a first
        // address from the start flow.
        assertNull(shadowOf(details).getNextStartedActivity());
        JSONObject stored = locations(token).getJSONObject(0);
        assertEquals("Street 9", stored.getString("user_extra_info"));
        assertEquals(24.72, stored.getDouble("lat"), 1e-9);
        // Still one location: the edit updates the stored entry in place and adds none.
        assertEquals(1, locations(token).length());
    }

    @Test
    public void titleAndDescriptionAreEachRequired() throws Exception {
        DetailsAddressActivity details = startWithoutAddress(signIn());
        details.findViewById(R.id.activity_details_address_map_submit_card).performClick();
        View submit = details.findViewById(R.id.activity_details_address_submit_card);
        EditText title = details.findViewById(R.id.activity_details_address_title_edit);
        EditText description = details.findViewById(R.id.activity_details_address_description_edit);
        // The submit card is dimmed to half alpha while the form is empty.
        assertEquals(0.5f, submit.getAlpha(), 0);

        // Each empty field is rejected on its own: first the title error and focus, then, once a
        // title is given, the description's.
        fill(details, "", "Tower 3");
        assertEquals("Please enter a title for the address", String.valueOf(title.getError()));
        assertTrue(title.hasFocus());
        fill(details, "Office", "");
        assertEquals("Please enter the address details", String.valueOf(description.getError()));
        assertTrue(description.hasFocus());
        assertEquals(0.5f, submit.getAlpha(), 0);
        assertFalse(details.isFinishing());

        // Typing the missing text, with no further tap, must restore full alpha once both fields
        // hold text.
        description.setText("Tower 3");
        assertEquals(1f, submit.getAlpha(), 0);
    }

    @Test
    public void addressesListRefreshesSetsCurrentDeletesAndAdds() throws Exception {
        String token = signIn();
        // A second address, Work, is stored as not current before the app starts, so the list
        // opens with two rows.
        post("add_location", "api_token", token, "lat", "24.8", "lng", "46.7", "title", "Work",
                "user_extra_info", "Tower 5", "is_current", "0");
        MainActivity main = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class);
        main.findViewById(R.id.activity_main_address_text).performClick();
        AddressesActivity addresses = next(main, AddressesActivity.class);
        RecyclerView list = addresses.findViewById(R.id.fragment_recycler_list_recycler);
        waitForText(addresses, "Address: Tower 5");
        assertEquals("Choose your current address", screen(addresses).get(0));

        post("add_location", "api_token", token, "lat", "24.9", "lng", "46.8", "title", "Gym",
                "user_extra_info", "Mall road", "is_current", "0");
        // Gym is added on the server after the list loaded, so it appears only after onRefresh
        // reloads the list.
        addresses.onRefresh();
        waitForText(addresses, "Gym");

        // The first row is the current address, which the app refuses to delete and says so.
        row(list, 0).findViewById(R.id.row_address_delete_text).performClick();
        waitForText(addresses, "The current address can't be deleted");
        // Deleting the third row must drop both the adapter and the server to two entries.
        row(list, 2).findViewById(R.id.row_address_delete_text).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, locations(token).length());

        addresses.findViewById(R.id.fragment_recycler_button_card).performClick();
        DetailsAddressActivity details = next(addresses, DetailsAddressActivity.class);
        assertNull(details.getIntent().getSerializableExtra("model"));

        // Tapping the second row, Work, makes it current on the server and closes the list.
        row(list, 1).performClick();
        waitUntil(addresses::isFinishing);
        assertEquals(1, locations(token).getJSONObject(1).getInt("is_current"));
        // Main is resumed by hand, and the test expects that resume to show the newly current
        // address.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        waitForText(main, "Work, Tower 5");
    }
}
