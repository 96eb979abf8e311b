/*
 * Checks the orders list, order details and order log screens against the orders that the shop
 * server holds. Orders are placed and moved through their statuses by direct API calls in
 * placeOrder and driver. The app's screens are then opened and compared with the JSON that
 * get_orders returns. A pull-to-refresh is simulated by calling the swipe layout's private
 * listener through reflection, and a status colour is read from the label's layered background.
 */
package com.galrador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galrador.activities.ChatActivity;
import com.galrador.activities.CheckoutActivity;
import com.galrador.activities.DetailsOrderActivity;
import com.galrador.activities.MainActivity;
import com.galrador.activities.OrderLogsActivity;
import com.galrador.activities.SplashActivity;
import com.galrador.fragments.RateFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

public class OrdersTest extends ShopTestBase {

    @Test
    public void ordersListRefreshesFromEmptyAndOpensDetailsAndLogs() throws Exception {
        String token = signIn();
        MainActivity main = openOrders();
        // The user has no orders yet, so the list opens on its empty text. The order below is
        // placed after the screen has loaded and appears only after a refresh.
        waitForText(main, "No orders yet");
        int id = placeOrder(token);
        SwipeRefreshLayout swipe = main.findViewById(R.id.fragment_recycler_swipe_layout);
        // SwipeRefreshLayout does not expose its refresh listener, so the private mListener field
        // is read and onRefresh is called on it directly, as a swipe gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        View row = row(main, R.id.fragment_recycler_list_recycler, 0);
        assertFalse(screen(main).contains("No orders yet"));
        // The first four shown texts of the row: order number, tomorrow's date in LocalDate's
        // yyyy-mm-dd form, the first time slot, and the total as the server formats it.
        assertEquals(List.of("Order no. " + id, "Date: " + LocalDate.now().plusDays(1), "Time: 08:00 - 12:00",
                "Total: " + order(token).getString("total")), texts(row).subList(0, 4));
        assertEquals("Received", text(row, R.id.row_order_status_text));
        // A second order is placed and moved to status 3. After the refresh the list holds two
        // rows, and the first order, whose id is id, is in the second row.
        driver(placeOrder(token), 3);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitUntil(() -> ((RecyclerView) main.findViewById(R.id.fragment_recycler_list_recycler)).getAdapter().getItemCount() == 2);
        // The two rows' status colours differ by status. The assignment inside the list argument
        // makes row the second row, so the clicks below open the first order.
        assertEquals(List.of(Color.parseColor("#8e24aa"), Color.parseColor("#1e88e5")),
                List.of(statusColor(row(main, R.id.fragment_recycler_list_recycler, 0)), statusColor(row = row(main, R.id.fragment_recycler_list_recycler, 1))));
        row.findViewById(R.id.row_order_details_text).performClick();
        waitForText(next(main, DetailsOrderActivity.class), "Order no. " + id);
        row.findViewById(R.id.row_order_status_text).performClick();
        waitForText(next(main, OrderLogsActivity.class), "Order no. " + id);
    }

    @Test
    public void orderDetailsFollowTheOrderFromPlacedToRated() throws Exception {
        // The order JSON is fetched before any screen opens, and every money and shipping text is
        // compared with it.
        String token = signIn();
        int id = placeOrder(token);
        JSONObject order = order(token);
        MainActivity main = openOrders();
        DetailsOrderActivity details = openDetails(main, id);
        assertEquals("Total: " + order.getString("total"), text(details, R.id.activity_details_order_total_text));
        assertEquals("Tax: " + order.getString("vat"), text(details, R.id.activity_details_order_tax_text));
        assertEquals("Shipping: " + order.getString("shipping_string"), text(details, R.id.activity_details_order_shipping_text));
        // Product 1 was added twice by placeOrder, so its one line shows quantity 2.
        assertEquals(List.of("Product: Red Apples", "Qty: 2", "Price: 8.50 SAR"),
                texts(row(details, R.id.activity_details_order_products_recycler, 0)));
        details.findViewById(R.id.activity_details_order_chat_card).performClick();
        // While the order is not yet on its way, the chat card shows a message and starts no chat.
        waitForText(details, "Chat opens once the order is on its way");
        details.findViewById(R.id.activity_details_order_status_text).performClick();
        waitForText(next(details, OrderLogsActivity.class), "Order no. " + id);
        // The pay link opens checkout with the order's total.
        details.findViewById(R.id.activity_details_order_pay_text).performClick();
        assertEquals(order.getString("total"), text(next(details, CheckoutActivity.class), R.id.activity_checkout_total_text));

        // After each status change a new details screen is opened from the list, and its chat card
        // behaves by that status: at 3 it starts ChatActivity with the order id, at 4 it offers a
        // rating.
        driver(id, 3);
        DetailsOrderActivity onTheWay = openDetails(main, id);
        onTheWay.findViewById(R.id.activity_details_order_chat_card).performClick();
        assertEquals(id, next(onTheWay, ChatActivity.class).getIntent().getIntExtra("order_id", 0));

        driver(id, 4);
        DetailsOrderActivity delivered = openDetails(main, id);
        assertEquals("Rate your order", text(delivered, R.id.activity_details_order_chat_text));
        delivered.findViewById(R.id.activity_details_order_chat_card).performClick();
        // The rating sheet is a RateFragment added to the details screen. Four stars are sent, the
        // card hides, and the server then reports the rate as the string "4".
        View rate = sheet(delivered);
        rate.findViewById(R.id.fragment_rate_star_4_image).performClick();
        rate.findViewById(R.id.fragment_rate_submit_card).performClick();
        waitForText(delivered, "Thanks for your rating");
        assertEquals(View.GONE, delivered.findViewById(R.id.activity_details_order_chat_card).getVisibility());
        assertEquals("4", order(token).getString("rate"));
    }

    @Test
    public void orderLogsShowTheTimeline() throws Exception {
        String token = signIn();
        int id = placeOrder(token);
        // Status 3 is reached, so the log has four steps of which the first three are done.
        driver(id, 3);
        JSONObject order = order(token);
        MainActivity main = openOrders();
        row(main, R.id.fragment_recycler_list_recycler, 0).findViewById(R.id.row_order_status_text).performClick();
        OrderLogsActivity logs = next(main, OrderLogsActivity.class);
        waitForText(logs, "Order no. " + id);
        assertEquals(order.getString("date"), text(logs, R.id.activity_order_logs_order_date_text));
        assertEquals(order.getString("total"), text(logs, R.id.activity_order_logs_order_total_text));
        assertEquals("Home, Street 1", text(logs, R.id.activity_order_logs_address_text));
        JSONArray steps = order.getJSONArray("logs");
        String[] names = {"Order received", "Preparing", "On the way", "Delivered"};
        for (int i = 0; i < names.length; i++) {
            View row = row(logs, R.id.activity_order_logs_statuses_recycler, i);
            assertEquals(names[i], text(row, R.id.row_log_name_text));
            assertEquals(steps.getJSONObject(i).getString("time"), text(row, R.id.row_log_time_text));
            // With status 3, rows 0 to 2 (i < 3) are black, and only the fourth step, Delivered,
            // is gray. Each step's time comes from the server's logs array at the same index.
            assertEquals(ContextCompat.getColor(logs, i < 3 ? R.color.black : R.color.grayLight),
                    ((TextView) row.findViewById(R.id.row_log_name_text)).getCurrentTextColor());
        }
        // Only the On the way step, index 2, shows an extra line, taken from that log entry's
        // extra_text.
        View onTheWay = row(logs, R.id.activity_order_logs_statuses_recycler, 2).findViewById(R.id.row_log_extra_text);
        assertEquals(View.VISIBLE, onTheWay.getVisibility());
        assertEquals(steps.getJSONObject(2).getString("extra_text"), ((TextView) onTheWay).getText().toString());
    }

    /** Places a cash order of two of a product for tomorrow's first time slot. */
    private static int placeOrder(String token) throws Exception {
        // Two add_to_cart calls for product 1, then shipping 1 and tomorrow's date as yyyyMMdd
        // digits (BASIC_ISO_DATE). Cash on delivery then completes the order and its id is
        // returned.
        post("add_to_cart", "api_token", token, "product_id", "1");
        post("add_to_cart", "api_token", token, "product_id", "1");
        post("select_date_and_time", "api_token", token, "shipping_id", "1",
                "date_id", LocalDate.now().plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE));
        return post("complete_when_recieving", "api_token", token).getInt("order_id");
    }

    private static JSONObject order(String token) throws Exception {
        // The first order in the server's list; every call here comes when the user has only one
        // order.
        return post("get_orders", "api_token", token).getJSONArray("orders").getJSONObject(0);
    }

    /** The driver's side moves the order on to the status. */
    private static void driver(int orderId, int statusId) throws Exception {
        // The leading "/" resolves the endpoint against the API URL's root, outside the customer
        // API. The reply's status_id must equal the requested one, so a refused change fails at
        // once.
        assertEquals(statusId, post("/driver/order/status", "order_id", String.valueOf(orderId),
                "status_id", String.valueOf(statusId)).getJSONObject("order").getInt("status_id"));
    }

    /** Opens the app on the orders tab. */
    private static MainActivity openOrders() {
        // Child 3 of the bottom navigation is the orders tab.
        MainActivity main = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class);
        ((ViewGroup) main.findViewById(R.id.activity_main_bottom_navigation)).getChildAt(3).performClick();
        return main;
    }

    private static DetailsOrderActivity openDetails(MainActivity main, int id) {
        // Always opens row 0, which is the only order in the tests that call this.
        row(main, R.id.fragment_recycler_list_recycler, 0).findViewById(R.id.row_order_details_text).performClick();
        DetailsOrderActivity details = next(main, DetailsOrderActivity.class);
        waitForText(details, "Order no. " + id);
        return details;
    }

    private static View sheet(DetailsOrderActivity details) {
        // A one-element array lets the lambda store its find. The loop waits until a RateFragment
        // has a view, keeping the last one found.
        View[] view = new View[1];
        waitUntil(() -> {
            for (Fragment fragment : details.getSupportFragmentManager().getFragments())
                if (fragment instanceof RateFragment && fragment.getView() != null) view[0] = fragment.getView();
            return view[0] != null;
        });
        return view[0];
    }

    /** The colour that the order's status label shows, once laid out. */
    private static int statusColor(View row) {
        View status = row.findViewById(R.id.row_order_status_text);
        // Fires the label's global-layout listeners without a real layout pass, so a colour set
        // there is applied before the background layer is read.
        status.getViewTreeObserver().dispatchOnGlobalLayout();
        return ((GradientDrawable) ((LayerDrawable) status.getBackground()).findDrawableByLayerId(R.id.bg_drawable_color_item))
                .getColor().getDefaultColor();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
