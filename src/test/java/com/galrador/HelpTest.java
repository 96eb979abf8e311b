/*
 * Checks the drawer's outside links and the help chat. The terms, privacy and about-screen links
 * must start a Custom Tabs view intent for their Constants URL. The help screen must hand a
 * signed-in user's name, email, picture and mobile to the Crisp SDK, read back by reflection,
 * while a guest's help screen shows no details.
 */
package com.galrador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.recyclerview.widget.RecyclerView;

import com.galrador.activities.HelpActivity;
import com.galrador.activities.MainActivity;
import com.galrador.common.Constants;
import com.galrador.models.AppModel;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;

import im.crisp.sdk.Crisp;

public class HelpTest extends ShopTestBase {

    @Test
    public void termsPrivacyAndDeveloperOpenInACustomTab() throws Exception {
        MainActivity main = startSignedIn();
        // The toolbar's start image opens the drawer menu.
        main.findViewById(R.id.view_toolbar_start_image).performClick();
        main.findViewById(R.id.fragment_menu_terms_text).performClick();
        assertCustomTab(main, Constants.URL_TERMS);
        main.findViewById(R.id.fragment_menu_privacy_text).performClick();
        assertCustomTab(main, Constants.URL_PRIVACY);

        // Rows are found by their title through menuRow, which scrolls until the title shows.
        menuRow(main, "About").performClick();
        waitUntil(() -> main.findViewById(R.id.fragment_about_toriom_image) != null);
        main.findViewById(R.id.fragment_about_toriom_image).performClick();
        assertCustomTab(main, Constants.URL_TORIOM);
    }

    @Test
    public void helpHandsTheUsersDetailsToTheChatService() throws Exception {
        MainActivity main = startSignedIn();
        AppModel appModel = AppModel.getInstance();
        // Builds a picture URL on the API host by replacing everything from /api/ onward with
        // /files/sara.png.
        appModel.setUserPicture(Constants.API_URL.replaceFirst("/api/.*", "/files/sara.png"));
        main.findViewById(R.id.view_toolbar_start_image).performClick();
        menuRow(main, "Help").performClick();
        HelpActivity help = next(main, HelpActivity.class);
        // For a signed-in user the help screen lists the name, email and mobile under the chat
        // text.
        assertEquals(List.of("Help", "Support chat (held by the chat service)\nSara Test\nsara@example.com\n" + appModel.getUserMobile()),
                screen(help));
        // Help is closed and opened again, and the chat service's user fields are read after this
        // second opening.
        help.finish();
        menuRow(main, "Help").performClick();
        next(main, HelpActivity.class);
        assertEquals("sara@example.com", crispUser("email"));
        assertEquals("Sara Test", crispUser("nickname"));
        assertEquals(appModel.getUserPicture(), crispUser("avatar"));
        assertEquals(appModel.getUserMobile(), crispUser("phone"));
    }

    @Test
    public void guestHelpHandsNoDetails() throws Exception {
        MainActivity main = startAsGuest();
        main.findViewById(R.id.view_toolbar_start_image).performClick();
        menuRow(main, "Help").performClick();
        assertEquals(List.of("Help", "Support chat (held by the chat service)"), screen(next(main, HelpActivity.class)));
    }

    private static void assertCustomTab(MainActivity main, String url) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
        // A CustomTabsIntent carries the session extra, which tells it apart from a plain view
        // intent.
        assertTrue(intent.hasExtra(CustomTabsIntent.EXTRA_SESSION));
    }

    /** The drawer row showing the title, scrolled into view. */
    private static View menuRow(MainActivity main, String title) {
        RecyclerView menu = main.findViewById(R.id.fragment_menu_list_recycler);
        // Starts at position 1 and has no end of its own, so the title must be somewhere in the
        // menu.
        for (int i = 1; ; i++) {
            int position = i;
            menu.scrollToPosition(position);
            waitUntil(() -> menu.findViewHolderForAdapterPosition(position) != null);
            View row = menu.findViewHolderForAdapterPosition(position).itemView;
            if (texts(row).contains(title)) return row;
        }
    }

    /** What the help chat service was given for the user. */
    private static String crispUser(String name) throws Exception {
        Field field = Crisp.User.class.getDeclaredField(name);
        field.setAccessible(true);
        // get(null) reads a static field of Crisp.User.
        return (String) field.get(null);
    }
}
