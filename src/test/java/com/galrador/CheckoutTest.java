/*
 * Drives the checkout screens end to end against the shop's test server: a cash order, a card
 * order that is declined and then paid, paying an unpaid order with a newly saved card, and the
 * warnings for missing choices. Each test signs in, fills the cart through post calls, walks from
 * one activity to the next with next, and hands activity results back by hand through
 * returnResult, because Robolectric does not deliver them itself. The server's card gateway is
 * swapped within a test, and declineCards puts a declining one back after every test.
 */
package com.galrador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galrador.activities.CardsActivity;
import com.galrador.activities.CheckoutActivity;
import com.galrador.activities.CheckoutCardActivity;
import com.galrador.activities.DetailsOrderActivity;
import com.galrador.activities.DoneActivity;
import com.galrador.activities.MainActivity;
import com.galrador.activities.PaymentOnlineActivity;
import com.galrador.activities.SplashActivity;
import com.galrador.fragments.PaymentFailedFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

@Config(shadows = AppHost.Browser.class)
public class CheckoutTest extends ShopTestBase {

    /**
     * Runs after each test so that a gateway which accepts or records charges does not carry over;
     * the saved-card test relies on getting this declining gateway until it sets its own.
     */
    @After
    public void declineCards() {
        server.setCardGateway((number, holder, month, year, cvv, amount) -> false);
    }

    @Test
    public void cashCheckoutPlacesOrderAndDoneScreenOpensIt() throws Exception {
        String token = signIn();
        CheckoutActivity checkout = openCheckout(token);
        pickDateAndTime(checkout);
        // With two of product 1 in the cart and the first day and slot chosen, the total shown is
        // 31.05 SAR; the stored order is checked against the same figure below.
        assertEquals("31.05 SAR", text(checkout, R.id.activity_checkout_total_text));
        checkout.findViewById(R.id.fragment_checkout_payment_cash_radio).performClick();
        submit(checkout);
        // The submit on the payment step moves on to the summary step, whose views exist only once
        // it is shown, so the test polls before reading them.
        waitUntil(() -> checkout.findViewById(R.id.fragment_checkout_summary_payment_text) != null);
        assertEquals("Cash on delivery", text(checkout, R.id.fragment_checkout_summary_payment_text));
        assertEquals("Home\nStreet 1", text(checkout, R.id.fragment_checkout_summary_address_text));
        assertTrue(text(checkout, R.id.fragment_checkout_summary_date_text).endsWith("08:00 - 12:00"));
        // For cash the button now reads Place order; the online tests expect Pay now at this
        // point.
        assertEquals("Place order", text(checkout, R.id.activity_checkout_submit_text));
        submit(checkout);
        DoneActivity done = next(checkout, DoneActivity.class);

        // The test takes the first listed order as the one it just placed; is_paid stays 0 for a
        // cash order.
        JSONObject order = post("get_orders", "api_token", token).getJSONArray("orders").getJSONObject(0);
        assertEquals("31.05 SAR", order.getString("total"));
        // The first date row is expected to be the next day, stored as an ISO date string.
        assertEquals(LocalDate.now().plusDays(1).toString(), order.getString("date"));
        assertEquals(0, order.getInt("is_paid"));
        done.findViewById(R.id.activity_done_submit_card).performClick();
        DetailsOrderActivity details = next(done, DetailsOrderActivity.class);
        waitForText(details, "Order no. " + order.getInt("id"));
        // Opening the order details from the done screen also finishes that screen.
        assertTrue(done.isFinishing());
    }

    @Test
    public void cardCheckoutWithSavedCardIsDeclinedThenPaid() throws Exception {
        String token = signIn();
        // Stores one card for the user, so the cards list opened below has a row to pick.
        post("insert_user_card", "api_token", token, "card_holder_name", "Sara Test",
                "card_number", "4111111111111111", "expiry_date_month", "07", "expiry_date_year", "29");
        CheckoutActivity checkout = openCheckout(token);
        pickDateAndTime(checkout);
        row(checkout, R.id.fragment_checkout_payment_online_types_recycler, 0).performClick();
        CheckoutCardActivity card = next(checkout, CheckoutCardActivity.class);
        card.findViewById(R.id.activity_checkout_card_cards_card).performClick();
        CardsActivity cards = next(card, CardsActivity.class);
        row(cards, R.id.fragment_recycler_list_recycler, 0).findViewById(R.id.row_card_main_layout).performClick();
        // The cards list finishes with the chosen card, and passing its result back fills the card
        // screen's holder, number and expiry.
        returnResult(cards, card);
        // The stored month 07 and year 29 come back joined as 07/29.
        assertEquals("07/29", text(card, R.id.activity_checkout_card_expires_edit));
        // A saved card carries no security code, so this first submit stops with an error on the
        // CVV field and the screen stays open.
        card.findViewById(R.id.activity_checkout_card_submit_card).performClick();
        EditText cvv = card.findViewById(R.id.activity_checkout_card_cvv_edit);
        assertEquals("Enter the 3-digit security code", String.valueOf(cvv.getError()));
        cvv.setText("123");
        card.findViewById(R.id.activity_checkout_card_submit_card).performClick();
        returnResult(card, checkout);
        submit(checkout);
        waitUntil(() -> checkout.findViewById(R.id.fragment_checkout_summary_payment_text) != null);
        assertEquals("Online payment", text(checkout, R.id.fragment_checkout_summary_payment_text));
        assertEquals("Pay now", text(checkout, R.id.activity_checkout_submit_text));

        // Pay now opens PaymentOnlineActivity; with the declining gateway the result is a
        // PaymentFailedFragment sheet.
        submit(checkout);
        pay(checkout);
        waitUntil(() -> sheet(checkout) != null);
        PaymentFailedFragment failed = (PaymentFailedFragment) sheet(checkout);
        // A declined payment leaves no order behind, so the order list is still empty.
        assertEquals(0, post("get_orders", "api_token", token).getJSONArray("orders").length());
        // The sheet's button dismisses it, and the test waits until it is no longer added before
        // retrying.
        failed.getDialog().findViewById(R.id.fragment_payment_failed_submit_card).performClick();
        waitUntil(() -> sheet(checkout) == null);

        List<String> charged = new ArrayList<>();
        // Each charge is recorded as one line; List.add returns true, so this gateway accepts the
        // payment.
        server.setCardGateway((number, holder, month, year, code, amount) ->
                charged.add(number + " " + holder + " " + month + "/" + year + " " + code + " " + amount));
        submit(checkout);
        pay(checkout);
        next(checkout, DoneActivity.class);
        // Exactly one charge reached this gateway, with the amount in hundredths: 31.05 SAR
        // becomes 3105.
        assertEquals(List.of("4111111111111111 Sara Test 07/29 123 3105"), charged);
        JSONObject order = post("get_orders", "api_token", token).getJSONArray("orders").getJSONObject(0);
        assertEquals(1, order.getInt("is_paid"));
    }

    @Test
    public void unpaidOrderIsPaidWithNewSavedCard() throws Exception {
        String token = signIn();
        // Builds an unpaid order without the UI: one product, shipping option 2 and a date two
        // days ahead in yyyyMMdd form, completed through complete_when_recieving, which returns
        // the order id.
        post("add_to_cart", "api_token", token, "product_id", "1");
        post("select_date_and_time", "api_token", token, "shipping_id", "2",
                "date_id", LocalDate.now().plusDays(2).format(DateTimeFormatter.BASIC_ISO_DATE));
        int orderId = post("complete_when_recieving", "api_token", token).getInt("order_id");
        String total = post("get_orders", "api_token", token).getJSONArray("orders").getJSONObject(0).getString("total");
        server.setCardGateway((number, holder, month, year, code, amount) -> true);

        MainActivity main = openApp();
        // Tab 3 lists the orders; the pay link on the first row opens checkout for that existing
        // order.
        tab(main, 3);
        row(main, R.id.fragment_recycler_list_recycler, 0).findViewById(R.id.row_order_pay_text).performClick();
        CheckoutActivity checkout = next(main, CheckoutActivity.class);
        row(checkout, R.id.fragment_checkout_payment_online_types_recycler, 1).performClick();
        // Paying an existing order offers no cash option and shows that order's own total.
        assertEquals(View.GONE, checkout.findViewById(R.id.fragment_checkout_payment_cash_radio).getVisibility());
        assertEquals(total, text(checkout, R.id.activity_checkout_total_text));
        CheckoutCardActivity card = next(checkout, CheckoutCardActivity.class);
        ((EditText) card.findViewById(R.id.activity_checkout_card_name_edit)).setText("Sara Test");
        ((EditText) card.findViewById(R.id.activity_checkout_card_number_edit)).setText("5500000000000004");
        ((EditText) card.findViewById(R.id.activity_checkout_card_expires_edit)).setText("11/28");
        ((EditText) card.findViewById(R.id.activity_checkout_card_cvv_edit)).setText("321");
        // Turning on the save switch stores the card on the server; the last assertion reads it
        // back.
        card.findViewById(R.id.activity_checkout_card_save_switch).performClick();
        card.findViewById(R.id.activity_checkout_card_submit_card).performClick();
        returnResult(card, checkout);
        submit(checkout);
        waitUntil(() -> checkout.findViewById(R.id.fragment_checkout_summary_payment_text) != null);
        // The summary for an existing order hides the address.
        assertEquals(View.GONE, checkout.findViewById(R.id.fragment_checkout_summary_address_text).getVisibility());
        submit(checkout);
        pay(checkout);
        DoneActivity done = next(checkout, DoneActivity.class);

        // The done screen gets the id of the existing order.
        assertEquals(orderId, done.getIntent().getIntExtra("order_id", 0));
        JSONObject order = post("get_orders", "api_token", token).getJSONArray("orders").getJSONObject(0);
        assertEquals(1, order.getInt("is_paid"));
        JSONObject saved = post("get_user_cards", "api_token", token).getJSONArray("cards").getJSONObject(0);
        // The expiry typed as 11/28 is stored split into month 11 and year 28.
        assertEquals("5500000000000004 11 28", saved.getString("number") + " " + saved.getString("month") + " " + saved.getString("year"));
    }

    @Test
    public void checkoutWarnsWithoutDateTimeOrPayment() throws Exception {
        CheckoutActivity checkout = openCheckout(signIn());
        // With nothing chosen, the first warning is about the date; each later submit reaches the
        // next missing choice in this order: date, time, payment method, card.
        submit(checkout);
        waitForText(checkout, "Please choose a delivery date");
        row(checkout, R.id.fragment_checkout_time_dates_recycler, 0).performClick();
        submit(checkout);
        waitForText(checkout, "Please choose a delivery time");
        row(checkout, R.id.fragment_checkout_time_times_recycler, 0).performClick();
        submit(checkout);
        // The row is looked up but not clicked, so the submit below finds no payment method
        // chosen.
        row(checkout, R.id.fragment_checkout_payment_online_types_recycler, 0);
        submit(checkout);
        waitForText(checkout, "Please choose a payment method");
        // Online payment without a card gives its own warning.
        checkout.findViewById(R.id.fragment_checkout_payment_online_radio).performClick();
        submit(checkout);
        waitForText(checkout, "Please add a card to pay online");
    }

    /** Opens the app with two of a product in the cart, then the cart tab and its checkout button. */
    private static CheckoutActivity openCheckout(String token) throws Exception {
        // Adding product 1 twice puts two of it in the cart, which gives the 31.05 SAR total the
        // tests expect.
        post("add_to_cart", "api_token", token, "product_id", "1");
        post("add_to_cart", "api_token", token, "product_id", "1");
        MainActivity main = openApp();
        // Tab 2 is the cart; its submit button is polled until it is visible before the click.
        tab(main, 2);
        waitUntil(() -> main.findViewById(R.id.fragment_cart_submit_card) != null
                && main.findViewById(R.id.fragment_cart_submit_card).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.fragment_cart_submit_card).performClick();
        return next(main, CheckoutActivity.class);
    }

    private static MainActivity openApp() {
        // The splash screen is run through setup and is expected to lead into MainActivity.
        return next(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class);
    }

    /**
     * Positions count the bottom navigation's children from 0, so tab 2 is its third child.
     */
    private static void tab(MainActivity main, int position) {
        ((ViewGroup) main.findViewById(R.id.activity_main_bottom_navigation)).getChildAt(position).performClick();
    }

    /** Picks the first delivery day and time slot and goes on to the payment step. */
    private static void pickDateAndTime(CheckoutActivity checkout) {
        row(checkout, R.id.fragment_checkout_time_dates_recycler, 0).performClick();
        row(checkout, R.id.fragment_checkout_time_times_recycler, 0).performClick();
        // This submit moves from the time step to the payment step, and the lookup after it
        // reaches into that step's list of online payment types.
        submit(checkout);
        row(checkout, R.id.fragment_checkout_payment_online_types_recycler, 0);
    }

    private static void submit(CheckoutActivity checkout) {
        // The same button moves through every step, and on the summary it places or pays the
        // order.
        checkout.findViewById(R.id.activity_checkout_submit_card).performClick();
    }

    private static String text(Activity activity, int id) {
        // The cast fails for any view that is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Hands the result of a finished activity back to the one that started it. */
    private static void returnResult(Activity from, Activity to) {
        // Checks that the activity really finished, then delivers its starting intent, result code
        // and data to the caller as onActivityResult.
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Opens the payment page, which the browser (AppHost.Browser) posts and reads, and hands its result back. */
    private static void pay(CheckoutActivity checkout) {
        // The payment activity finishes by itself once the page has been handled, so the test
        // polls for that before passing its result back.
        PaymentOnlineActivity payment = next(checkout, PaymentOnlineActivity.class);
        waitUntil(payment::isFinishing);
        returnResult(payment, checkout);
    }

    private static Fragment sheet(CheckoutActivity checkout) {
        // Only a PaymentFailedFragment that is still added counts, so after the sheet is dismissed
        // this returns null.
        for (Fragment fragment : checkout.getSupportFragmentManager().getFragments())
            if (fragment instanceof PaymentFailedFragment && fragment.isAdded()) return fragment;
        return null;
    }
}
