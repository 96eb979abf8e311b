/*
 * Checks the cart tab: row quantities, the trash icon, totals, coupons and the checkout button,
 * with each change read from the UI and, where useful, from the server. openCart fills the cart
 * through the API before opening the tab, so both tests start from a subtotal of 21.00 SAR, 10.00
 * SAR shipping and 15% VAT on 31.00, which is 4.65, for a total of 35.65 SAR. cartRow finds a row
 * by product name, so the tests do not depend on row order.
 */
package com.galrador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrador.activities.CheckoutActivity;
import com.galrador.activities.MainActivity;
import com.galrador.models.AppModel;

import org.junit.Test;

import java.util.List;

public class CartTest extends ShopTestBase {

    /** Signs in with 2 x Red Apples (8.50) and 1 x Tomatoes (4.00) in the cart and opens the cart tab. */
    private static MainActivity openCart() throws Exception {
        MainActivity main = startSignedIn();
        String token = AppModel.getInstance().getUserToken();
        // Ids 1, 1 and 4 add the first product twice and the second once, as the helper's
        // description states.
        for (String id : new String[]{"1", "1", "4"})
            post("add_to_cart", "api_token", token, "product_id", id);
        CatalogueTest.tab(main, 2);
        // The cart shows two rows, one per distinct product, not three.
        waitUntil(() -> main.findViewById(R.id.fragment_cart_products_recycler) != null
                && ((RecyclerView) main.findViewById(R.id.fragment_cart_products_recycler)).getAdapter().getItemCount() == 2);
        return main;
    }

    private static View cartRow(MainActivity main, String name) {
        RecyclerView list = main.findViewById(R.id.fragment_cart_products_recycler);
        // Scans every row and matches any text in it. The first match wins, and a product that is
        // not found fails the test at once.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (texts(row).contains(name)) return row;
        }
        throw new AssertionError(name + " not in the cart");
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static void waitForTotal(MainActivity main, String total) {
        waitUntil(() -> text(main, R.id.fragment_cart_total_text).equals(total));
    }

    @Test
    public void cartItemsChangeAndGoToCheckout() throws Exception {
        MainActivity main = openCart();
        String token = AppModel.getInstance().getUserToken();
        assertTrue(texts(cartRow(main, "Red Apples")).containsAll(List.of("1 kg", "8.50 SAR", "2")));
        waitForTotal(main, "35.65 SAR");
        View checkout = main.findViewById(R.id.fragment_cart_submit_card);
        assertEquals(View.VISIBLE, checkout.getVisibility());

        // A second Tomatoes makes the subtotal 25.00. With 10.00 shipping, 15% VAT is 5.25, and
        // the total comes to 40.25.
        cartRow(main, "Tomatoes").findViewById(R.id.row_product_cart_qty_add_image).performClick();
        waitForTotal(main, "40.25 SAR");
        assertTrue(texts(cartRow(main, "Tomatoes")).contains("2"));
        cartRow(main, "Tomatoes").findViewById(R.id.row_product_cart_qty_subtract_image).performClick();
        waitForTotal(main, "35.65 SAR");
        // After an add and then a subtract, the server also keeps the quantity at 1.
        assertEquals(1, post("get_product_info", "api_token", token, "product_id", "4").getJSONObject("product").getInt("cart_qty"));

        // Checkout starts CheckoutActivity, while the cart tab in main stays in place for the
        // steps that follow.
        checkout.performClick();
        next(main, CheckoutActivity.class);

        cartRow(main, "Tomatoes").findViewById(R.id.row_product_cart_trash_image).performClick();
        // Without Tomatoes the sum is 17.00 + 10.00 = 27.00, VAT is 4.05 and the total is 31.05.
        waitForTotal(main, "31.05 SAR");
        cartRow(main, "Red Apples").findViewById(R.id.row_product_cart_trash_image).performClick();
        waitForText(main, "Your cart is empty");
        assertNotEquals(View.VISIBLE, checkout.getVisibility());
        // scan_the_order is sent with an empty coupon code to list the cart's items, and there are
        // none left now.
        assertEquals(0, post("scan_the_order", "api_token", token, "coupon_code", "").getJSONArray("items").length());

        // an empty cart opened anew offers no checkout either
        CatalogueTest.tab(main, 0);
        // Leaving for tab 0 is confirmed once the cart's button is gone, before the cart tab is
        // opened again.
        waitUntil(() -> main.findViewById(R.id.fragment_cart_submit_card) == null);
        CatalogueTest.tab(main, 2);
        waitUntil(() -> main.findViewById(R.id.fragment_cart_submit_card) != null
                && screen(main).contains("Your cart is empty"));
        assertNotEquals(View.VISIBLE, main.findViewById(R.id.fragment_cart_submit_card).getVisibility());
    }

    @Test
    public void totalsAndCoupon() throws Exception {
        MainActivity main = openCart();
        waitForTotal(main, "35.65 SAR");
        // Tapping the total row unfolds the summary, and no discount line shows until a coupon
        // applies.
        main.findViewById(R.id.fragment_cart_total_layout).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_cart_summary_layout).getVisibility());
        assertEquals("21.00 SAR", text(main, R.id.fragment_cart_summary_subtotal_text));
        assertEquals("10.00 SAR", text(main, R.id.fragment_cart_summary_shipping_text));
        assertEquals("4.65 SAR", text(main, R.id.fragment_cart_summary_tax_text));
        assertEquals(View.GONE, main.findViewById(R.id.fragment_cart_summary_discount_text).getVisibility());

        EditText coupon = main.findViewById(R.id.fragment_cart_summary_coupon_edit);
        coupon.setText("welcome20");
        coupon.onEditorAction(EditorInfo.IME_ACTION_GO);
        // 20% of 21.00 off; VAT is 15% of 21.00 - 4.20 + 10.00
        waitForTotal(main, "30.82 SAR");
        // The 4.20 discount leaves 26.80 before VAT, and 26.80 + 4.02 gives 30.82.
        assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_cart_summary_discount_text).getVisibility());
        assertEquals("4.20 SAR", text(main, R.id.fragment_cart_summary_discount_text));
        assertEquals("4.02 SAR", text(main, R.id.fragment_cart_summary_tax_text));

        coupon.setText("NOSUCH");
        coupon.onEditorAction(EditorInfo.IME_ACTION_GO);
        // An unknown coupon shows an error and leaves the total from the earlier valid coupon as
        // it was.
        waitForText(main, "This coupon code is not valid");
        assertEquals("30.82 SAR", text(main, R.id.fragment_cart_total_text));
    }
}
