/*
 * Exercises the saved-cards screen end to end through the UI and checks the shop server's record
 * after each change. Each test signs in and reaches the cards list through the profile tab. It
 * then drives the list rows and the bottom sheets, and reads the server back through the cards
 * helper. The sheet helper only accepts a dialog fragment that is shown and not closing, because
 * opening one sheet here closes another. The error helper clears each field error after reading
 * it, so checks made one after another stay independent.
 */
package com.galrador;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galrador.activities.CardsActivity;
import com.galrador.activities.MainActivity;
import com.galrador.activities.SplashActivity;
import com.galrador.fragments.CardActionsFragment;
import com.galrador.fragments.DetailsCardFragment;
import com.galrador.helpers.RequestsHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CardsTest extends ShopTestBase {

    @Test
    public void aSaveSentWhileTheListReloadsGetsItsOwnReply() throws Exception {
        signIn();
        CardsActivity cards = openCards();
        // As when the closing actions sheet reloads the list and a card is saved before it comes.
        List<String> replies = new ArrayList<>();
        // Each listener is installed just before the request it should answer. If the second
        // setResponseListener also took over the list request already sent, the list reply would
        // arrive as "save 1", and the set would hold "save 1" and "save 3".
        cards.requestsHandler.setResponseListener((code, status, response) -> replies.add("list " + code));
        cards.requestsHandler.cardsRequest(false);
        cards.requestsHandler.setResponseListener((code, status, response) -> replies.add("save " + code));
        cards.requestsHandler.cardUpdateRequest("insert_user_card",
                RequestsHelper.getUpdateCardParams(0, false, "Omar Test", "4000111122223333", "12/30"));
        waitUntil(() -> replies.size() == 2);
        // The two replies are compared as a set because they may come back in either order; code 1
        // answers the list request and code 3 the save.
        assertEquals(Set.of("list 1", "save 3"), Set.copyOf(replies));
    }

    @Test
    public void cardsAreListedAddedUpdatedAndDeleted() throws Exception {
        String token = signIn();
        // The card is stored on the server before the screen opens, so the first row comes from
        // the initial load. Month 03 and year 28 show as "03/28", and only the last four digits of
        // the number, 4444, are shown.
        post("insert_user_card", "api_token", token, "card_holder_name", "Sara Test",
                "card_number", "5111222233334444", "expiry_date_month", "03", "expiry_date_year", "28");
        CardsActivity cards = openCards();
        View first = row(cards, 0);
        assertEquals("03/28", text(first, R.id.row_card_expires_text));
        assertEquals("4444", text(first, R.id.row_card_number_4_text));
        assertEquals("Sara Test", text(first, R.id.row_card_holder_text));

        cards.findViewById(R.id.fragment_recycler_button_card).performClick();
        View add = sheet(cards, DetailsCardFragment.class);
        fill(add, "Omar Test", "4000111122223333", "12/30");
        add.findViewById(R.id.fragment_details_card_saved_card).performClick();
        // Row 1 is fetched before the server is read, so the list already holds the new card; the
        // "12/30" entered is stored as month 12 and year 30.
        row(cards, 1);
        JSONObject added = cards(token).getJSONObject(1);
        assertEquals("Omar Test 4000111122223333 12 30", added.getString("holder") + " " + added.getString("number")
                + " " + added.getString("month") + " " + added.getString("year"));

        // Editing goes through two sheets: the row's more icon opens the actions sheet, and its
        // edit entry opens the details sheet filled with this card, here showing "12/30".
        row(cards, 1).findViewById(R.id.row_card_more_image).performClick();
        sheet(cards, CardActionsFragment.class).findViewById(R.id.fragment_card_actions_edit_card).performClick();
        View edit = sheet(cards, DetailsCardFragment.class);
        assertEquals("12/30", ((EditText) edit.findViewById(R.id.fragment_details_card_expires_edit)).getText().toString());
        ((EditText) edit.findViewById(R.id.fragment_details_card_name_edit)).setText("Omar Second");
        edit.findViewById(R.id.fragment_details_card_saved_card).performClick();
        // The update lands asynchronously, so the row is polled until it shows the new name before
        // the server is checked.
        waitUntil(() -> text(row(cards, 1), R.id.row_card_holder_text).equals("Omar Second"));
        assertEquals("Omar Second", cards(token).getJSONObject(1).getString("holder"));

        // Deleting row 0, the "Sara Test" card, leaves one card, and the edited card moves up to
        // position 0.
        row(cards, 0).findViewById(R.id.row_card_more_image).performClick();
        sheet(cards, CardActionsFragment.class).findViewById(R.id.fragment_card_actions_delete_card).performClick();
        RecyclerView list = cards.findViewById(R.id.fragment_recycler_list_recycler);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, cards(token).length());
        assertEquals("Omar Second", text(row(cards, 0), R.id.row_card_holder_text));
    }

    @Test
    public void cardFieldsAreChecked() throws Exception {
        String token = signIn();
        CardsActivity cards = openCards();
        cards.findViewById(R.id.fragment_recycler_button_card).performClick();
        View sheet = sheet(cards, DetailsCardFragment.class);
        View save = sheet.findViewById(R.id.fragment_details_card_saved_card);

        // Each case breaks one field and keeps the other two valid, so the error read belongs to
        // that field alone.
        fill(sheet, "", "4000111122223333", "12/30");
        save.performClick();
        assertEquals("Enter the card holder's name", error(sheet, R.id.fragment_details_card_name_edit));
        // With the spaces taken out, this number holds 15 digits, one short of 16.
        fill(sheet, "Omar Test", "4000 1111 2222 333", "12/30");
        save.performClick();
        assertEquals("Enter the 16-digit card number", error(sheet, R.id.fragment_details_card_number_edit));
        fill(sheet, "Omar Test", "4000111122223333", "12/3");
        save.performClick();
        assertEquals("Enter the expiry date as MM/YY", error(sheet, R.id.fragment_details_card_expires_edit));
        // The main looper is drained so that any save the form had sent would have run before the
        // server is checked for zero cards.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, cards(token).length());
    }

    /** Opens the app, the profile tab and its cards row. */
    private static CardsActivity openCards() {
        // Splash leads to MainActivity, where bottom navigation child 4 is the profile tab and row
        // 2 of its list opens CardsActivity.
        MainActivity main = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class);
        ((ViewGroup) main.findViewById(R.id.activity_main_bottom_navigation)).getChildAt(4).performClick();
        row(main, R.id.fragment_profile_list_recycler, 2).performClick();
        return next(main, CardsActivity.class);
    }

    private static View row(CardsActivity cards, int position) {
        return row(cards, R.id.fragment_recycler_list_recycler, position);
    }

    /** The view of the shown sheet of that class, once it is up. */
    private static View sheet(CardsActivity cards, Class<? extends DialogFragment> type) {
        // A one-slot array carries the found view out of the lambda, which can only capture
        // effectively final locals.
        View[] view = new View[1];
        waitUntil(() -> {
            // A fragment counts only if it is of the given class, added, not being removed and has
            // a view. Otherwise a sheet still closing after a tap could be taken for the one just
            // opened.
            for (Fragment fragment : cards.getSupportFragmentManager().getFragments())
                if (type.isInstance(fragment) && fragment.isAdded() && !fragment.isRemoving() && fragment.getView() != null)
                    return (view[0] = fragment.getView()) != null;
            return false;
        });
        return view[0];
    }

    private static void fill(View sheet, String name, String number, String expires) {
        ((EditText) sheet.findViewById(R.id.fragment_details_card_name_edit)).setText(name);
        ((EditText) sheet.findViewById(R.id.fragment_details_card_number_edit)).setText(number);
        ((EditText) sheet.findViewById(R.id.fragment_details_card_expires_edit)).setText(expires);
    }

    private static String error(View sheet, int id) {
        // The error is read and then cleared, so a later check on the same field sees only an
        // error raised by the next save.
        CharSequence error = ((EditText) sheet.findViewById(id)).getError();
        ((EditText) sheet.findViewById(id)).setError(null);
        // Returns null when the field shows no error.
        return error == null ? null : error.toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static JSONArray cards(String token) throws Exception {
        // The tests index this array by position and expect cards in the order they were added.
        return post("get_user_cards", "api_token", token).getJSONArray("cards");
    }
}
