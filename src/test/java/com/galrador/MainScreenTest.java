/*
 * Drives the app's main screen in Robolectric against the shop server that ShopTestBase starts.
 * The tests cover the bottom tabs, which set the toolbar title and whether the address bar shows,
 * and the drawer menu. They also check that recreating the screen keeps its title and back stack,
 * that each back press returns to the previous tab before the app finishes, that a guest is sent
 * to log in for the cart and orders, and that logging out asks first. Data is set up on the server
 * with post() and signIn(), and each started screen is built with next().
 */
package com.galrador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.galrador.activities.AddressesActivity;
import com.galrador.activities.DetailsAddressActivity;
import com.galrador.activities.LoginActivity;
import com.galrador.activities.MainActivity;
import com.galrador.activities.SplashActivity;
import com.galrador.models.AppModel;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainScreenTest extends ShopTestBase {

    private static String title(MainActivity main) {
        return ((TextView) main.findViewById(R.id.view_toolbar_title_text)).getText().toString();
    }

    /**
     * The position is a child index of the bottom navigation, so 0 is the first tab; the tests use
     * 1 as Shop, 2 as the cart badge and 4 as Profile.
     */
    private static View tab(MainActivity main, int position) {
        return ((ViewGroup) main.findViewById(R.id.activity_main_bottom_navigation)).getChildAt(position);
    }

    /** Runs the drawer's slide, frame by frame, until it rests open or closed. */
    private static void drawerSettles(MainActivity main, boolean open) {
        DrawerLayout drawer = main.findViewById(R.id.main_drawer_layout);
        // computeScroll moves the drawer's slide on by one step; the loop repeats until
        // isDrawerOpen matches the wanted state, or waitUntil fails after its 20 seconds.
        waitUntil(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.START) == open;
        });
    }

    /** Opens the drawer from the toolbar and taps the menu row with the title. */
    private static void menu(MainActivity main, String title) {
        main.findViewById(R.id.view_toolbar_start_image).performClick();
        drawerSettles(main, true);
        RecyclerView list = main.findViewById(R.id.fragment_menu_list_recycler);
        // A list that has never been laid out has no bound view holders, so
        // findViewHolderForAdapterPosition would find nothing; a fixed 800 by 4000 pass binds the
        // rows searched below.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 4000);
        // The search starts at position 1, so the first row is never matched; if no row holds the
        // title, the AssertionError below fails the test.
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (texts(row).contains(title)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no menu row " + title);
    }

    /**
     * Depth-first search for the first TextView whose text equals the given one exactly. Unlike
     * texts(), it ignores visibility. It returns null when nothing matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void tabsDrawerTitleAddressBarBadgeAndBack() throws Exception {
        String token = signIn();
        // Product 1 twice and product 2 once, so the cart tab's badge is expected to read 3 (2 +
        // 1).
        post("add_to_cart", "api_token", token, "product_id", "1");
        post("add_to_cart", "api_token", token, "product_id", "1");
        post("add_to_cart", "api_token", token, "product_id", "2");
        MainActivity main = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class);
        View addressBar = main.findViewById(R.id.activity_main_address_text);
        // The address comes from the current address that signIn() stored on the server, so it
        // shows only once that reply has arrived.
        waitForText(main, "Home, Street 1");
        assertEquals("Home", title(main));
        assertTrue(texts(tab(main, 2)).contains("3"));

        tab(main, 1).performClick();
        assertEquals("Shop", title(main));
        assertEquals(View.VISIBLE, addressBar.getVisibility());
        tab(main, 4).performClick();
        assertEquals("Profile", title(main));
        assertEquals(View.GONE, addressBar.getVisibility());
        menu(main, "About");
        assertEquals("About", title(main));
        // Tapping a menu row leaves the drawer sliding shut; this waits until it is closed before
        // the screen is recreated.
        drawerSettles(main, false);
        // Turning the phone recreates the screen: it keeps what it showed and the way back.
        int entries = main.getSupportFragmentManager().getBackStackEntryCount();
        // The controller saved by next() recreates the activity. The old instance and its views
        // are dropped, so main and addressBar are read again from the new one.
        main = (MainActivity) lifecycles.get(main).recreate().get();
        addressBar = main.findViewById(R.id.activity_main_address_text);
        assertEquals("About", title(main));
        assertEquals(View.GONE, addressBar.getVisibility());
        assertEquals(entries, main.getSupportFragmentManager().getBackStackEntryCount());

        // Back goes through the tabs in reverse order of visit: About, then Profile, then Shop,
        // then Home. Only a back press on Home finishes the activity.
        main.onBackPressed();
        assertEquals("Profile", title(main));
        main.onBackPressed();
        assertEquals("Shop", title(main));
        addressBar.performClick();
        // The address bar passes type 0 to the addresses screen; ProfileTest expects 1 from the
        // profile row. next() takes that intent, and main still receives the back press below.
        assertEquals(0, next(main, AddressesActivity.class).getIntent().getIntExtra("type", -1));
        main.onBackPressed();
        assertEquals("Home", title(main));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void guestIsAskedToLogInForCartAndOrders() throws Exception {
        MainActivity main = startAsGuest();
        waitForText(main, "Home, Street 1");
        // The cart tab, the orders tab and the Orders menu row each start LoginActivity, and the
        // title stays Home.
        tab(main, 2).performClick();
        next(main, LoginActivity.class);
        tab(main, 3).performClick();
        next(main, LoginActivity.class);
        menu(main, "Orders");
        next(main, LoginActivity.class);
        assertEquals("Home", title(main));
        drawerSettles(main, false);
    }

    @Test
    public void logoutAsksFirstAndYesClearsTheSession() throws Exception {
        post("add_to_cart", "api_token", signIn(), "product_id", "1");
        MainActivity main = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class);
        waitForText(main, "Home, Street 1");
        // One add_to_cart of one item, so the local settings table's cart counter reads 1 once the
        // main screen has loaded.
        assertEquals(1, main.roomDB.getSettingsDao().getCartItemsCounter());
        menu(main, "Log out");
        waitForText(main, "Do you want to log out?");
        // "No" closes the dialog and changes nothing: the user stays logged in and no screen is
        // started.
        find(main.getWindow().getDecorView(), "No").performClick();
        assertFalse(screen(main).contains("Do you want to log out?"));
        assertTrue(AppModel.getInstance().isUserLoggedIn());
        assertNull(shadowOf(main).getNextStartedActivity());

        menu(main, "Log out");
        waitForText(main, "Do you want to log out?");
        // "Yes" starts the splash screen, finishes main and empties the session. The token and
        // name become empty strings, the stored current address is removed and the cart counter
        // goes to 0. The new splash then opens the address details screen, not the main screen.
        find(main.getWindow().getDecorView(), "Yes").performClick();
        SplashActivity splash = next(main, SplashActivity.class);
        assertTrue(main.isFinishing());
        assertFalse(screen(main).contains("Do you want to log out?"));
        AppModel appModel = AppModel.getInstance();
        assertFalse(appModel.isUserLoggedIn());
        assertEquals("", appModel.getUserToken());
        assertEquals("", appModel.getUserFullName());
        assertNull(main.roomDB.getAddressesDao().getCurrentAddress());
        assertEquals(0, main.roomDB.getSettingsDao().getCartItemsCounter());
        next(splash, DetailsAddressActivity.class);
    }
}
