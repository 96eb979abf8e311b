/*
 * Walks the catalogue as a user would: the home sections, the shop tab's banners, category lists
 * with search and favourites, and the product details sheet. The static helpers are shared, and
 * tab and details are used from other test classes as well. waitForProducts polls the products
 * list until it shows exactly the named products, and details waits until the latest shown dialog
 * holds a product's name. Server-side state, such as cart quantity and the favourite flag, is read
 * back through get_product_info with the signed-in user's token.
 */
package com.galrador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.galrador.activities.LoginActivity;
import com.galrador.activities.MainActivity;
import com.galrador.adapters.ShoppingAdapter;
import com.galrador.models.AppModel;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class CatalogueTest extends ShopTestBase {

    /** Waits for the list to hold the row, lays the list out and returns the row's view. */
    static void tab(MainActivity main, int position) {
        ((ViewGroup) main.findViewById(R.id.activity_main_bottom_navigation)).getChildAt(position).performClick();
    }

    /** Waits for the shown products list to be exactly these names. */
    static void waitForProducts(MainActivity main, String... names) {
        // The count is checked along with the names, so a list still showing a larger earlier
        // result does not pass. For example, all three fruits do not pass while "Bananas" alone is
        // awaited.
        waitUntil(() -> {
            RecyclerView list = main.findViewById(R.id.fragment_products_list_recycler);
            if (list == null || list.getAdapter().getItemCount() != names.length) return false;
            row(list, 0);
            return texts(list).containsAll(List.of(names));
        });
    }

    /** Opens the shop tab and waits for its banners. */
    private static RecyclerView banners(MainActivity main) {
        tab(main, 1);
        // The same recycler id also names the home list, so the list counts as the shop tab's only
        // once it has a ShoppingAdapter with three banners.
        RecyclerView[] banners = new RecyclerView[1];
        waitUntil(() -> (banners[0] = main.findViewById(R.id.fragment_recycler_list_recycler)) != null
                && banners[0].getAdapter() instanceof ShoppingAdapter && banners[0].getAdapter().getItemCount() == 3);
        return banners[0];
    }

    /** Waits for the product details sheet to show the product's name, and returns its dialog. */
    static Dialog details(String name) {
        // The latest dialog must be showing and hold the name, since a dismissed or earlier sheet
        // can still be the latest dialog while the new one opens.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(name));
        return ShadowDialog.getLatestDialog();
    }

    private static JSONObject product(int id) throws Exception {
        return post("get_product_info", "api_token", AppModel.getInstance().getUserToken(), "product_id", String.valueOf(id))
                .getJSONObject("product");
    }

    @Test
    public void homeShowsSectionsAndOpensCategoryAndProduct() throws Exception {
        MainActivity main = startSignedIn();
        RecyclerView home = main.findViewById(R.id.fragment_recycler_list_recycler);
        // Home rows are fixed by position: 0 holds the sliders, 1 the categories and 2 a product
        // section, each with its own inner list.
        RecyclerView sliders = row(home, 0).findViewById(R.id.row_recycler_list_recycler);
        assertEquals(2, sliders.getAdapter().getItemCount());
        View categories = row(home, 1);
        View products = row(home, 2);
        assertTrue(texts(categories).containsAll(List.of("Categories", "Fruits", "Vegetables", "Dairy")));
        assertTrue(texts(products).containsAll(List.of("Fresh picks", "Red Apples", "Tomatoes", "Fresh Milk", "White Cheese")));

        // Row 2 of the product section is Fresh Milk at 7.00 SAR, and slider 1 opens the same
        // product.
        row(products.findViewById(R.id.row_recycler_list_recycler), 2).performClick();
        assertTrue(texts(details("Fresh Milk").getWindow().getDecorView()).contains("7.00 SAR"));
        ShadowDialog.getLatestDialog().dismiss();
        row(sliders, 1).performClick();
        details("Fresh Milk").dismiss();
        RecyclerView homeProducts = products.findViewById(R.id.row_recycler_list_recycler);
        // Tapping add swaps the add text for the quantity controls once the cart change is shown.
        row(homeProducts, 0).findViewById(R.id.row_product_add_text).performClick();
        waitUntil(() -> row(homeProducts, 0).findViewById(R.id.row_product_qty_layout).getVisibility() == View.VISIBLE);

        // Category 2 is Dairy, which lists three products.
        row(categories.findViewById(R.id.row_recycler_list_recycler), 2).performClick();
        waitForProducts(main, "Fresh Milk", "White Cheese", "Yogurt");
        waitForText(main, "Products");

        // A product without a picture, shown in a row that showed one, shows none.
        RecyclerView list = main.findViewById(R.id.fragment_products_list_recycler);
        // The first row must show a picture before the search, so the next check sees a row that
        // has shown one.
        waitUntil(() -> ((ImageView) row(list, 0).findViewById(R.id.row_product_picture_image)).getDrawable() != null);
        EditText search = main.findViewById(R.id.fragment_products_search_edit);
        search.setText("yog");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForProducts(main, "Yogurt");
        assertNull(((ImageView) row(list, 0).findViewById(R.id.row_product_picture_image)).getDrawable());
    }

    @Test
    public void shoppingBannersOpenProductAndCategory() throws Exception {
        MainActivity main = startSignedIn();
        RecyclerView banners = banners(main);
        // Banners 0 and 1 each show a category title and a subtitle; banner 2 opens a product
        // rather than a category.
        assertEquals(List.of("Fresh fruits", "Picked this week"), texts(row(banners, 0)));
        assertEquals(List.of("Vegetables", "From local farms"), texts(row(banners, 1)));

        row(banners, 2).performClick();
        details("White Cheese").dismiss();

        row(banners, 0).performClick();
        waitForProducts(main, "Red Apples", "Bananas", "Oranges");
    }

    @Test
    public void productsByCategorySearchAndFavourites() throws Exception {
        MainActivity main = startSignedIn();
        String token = AppModel.getInstance().getUserToken();
        // Product 5 is made a favourite through the API before the screen loads any list.
        post("favorite", "api_token", token, "product_id", "5");
        RecyclerView home = main.findViewById(R.id.fragment_recycler_list_recycler);
        // Category row 1 on home is Vegetables.
        row(row(home, 1).findViewById(R.id.row_recycler_list_recycler), 1).performClick();
        waitForProducts(main, "Tomatoes", "Cucumbers", "Potatoes");

        // The products screen has its own category strip, and its first card switches the list to
        // Fruits.
        RecyclerView categories = main.findViewById(R.id.fragment_products_categories_recycler);
        assertEquals(View.VISIBLE, categories.getVisibility());
        row(categories, 0).findViewById(R.id.row_category_product_card).performClick();
        waitForProducts(main, "Red Apples", "Bananas", "Oranges");

        EditText search = main.findViewById(R.id.fragment_products_search_edit);
        // The hint names the current category and the search runs within it, so "ban" leaves only
        // Bananas.
        assertEquals("Search in Fruits", search.getHint().toString());
        search.setText("ban");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForProducts(main, "Bananas");

        main.findViewById(R.id.view_toolbar_start_image).performClick();
        // Menu row 8 leads to a list holding just the product favourited above, and that list has
        // no search card.
        row(main.findViewById(R.id.fragment_menu_list_recycler), 8).performClick();
        waitForProducts(main, "Cucumbers");
        assertEquals(View.GONE, main.findViewById(R.id.fragment_products_search_card).getVisibility());
    }

    @Test
    public void detailsShowProductAndChangeCartAndFavourite() throws Exception {
        MainActivity main = startSignedIn();
        RecyclerView home = main.findViewById(R.id.fragment_recycler_list_recycler);
        row(row(home, 2).findViewById(R.id.row_recycler_list_recycler), 0).performClick();
        Dialog sheet = details("Red Apples");
        List<String> shown = texts(sheet.getWindow().getDecorView());
        // The sheet shows the weight, the price, attributes as label and value pairs, a
        // description, and two pictures with an indicator.
        assertTrue(shown.containsAll(List.of("1 kg", "8.50 SAR", "Origin", "Lebanon", "Storage", "Keep cool")));
        assertTrue(shown.stream().anyMatch(t -> t.startsWith("Crisp red apples, picked this week.")));
        assertEquals(2, ((ViewPager2) sheet.findViewById(R.id.fragment_details_pictures_pager)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.fragment_details_pictures_indicator).getVisibility());
        // The quantity controls stay hidden until the product is in the cart.
        assertEquals(View.GONE, sheet.findViewById(R.id.fragment_details_qty_layout).getVisibility());

        sheet.findViewById(R.id.fragment_details_add_cart_card).performClick();
        waitUntil(() -> texts(sheet.getWindow().getDecorView()).containsAll(List.of("1", "8.50 SAR")));
        sheet.findViewById(R.id.fragment_details_qty_add_image).performClick();
        // Two units at 8.50 show as 17.00 SAR, and the server's cart_qty follows each change.
        waitUntil(() -> texts(sheet.getWindow().getDecorView()).containsAll(List.of("2", "17.00 SAR")));
        assertEquals(2, product(1).getInt("cart_qty"));
        sheet.findViewById(R.id.fragment_details_qty_subtract_image).performClick();
        waitUntil(() -> texts(sheet.getWindow().getDecorView()).contains("1"));
        assertEquals(1, product(1).getInt("cart_qty"));

        sheet.findViewById(R.id.fragment_details_favorite_image).performClick();
        // product throws a checked exception, so the poll rethrows it unchecked while waiting for
        // the server to flag product 1 as a favourite.
        waitUntil(() -> {
            try {
                return product(1).getInt("is_favorite") == 1;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    public void guestAddingFromDetailsIsAskedToLogIn() throws Exception {
        MainActivity main = startAsGuest();
        // A guest reaches banner 2's White Cheese sheet without signing in.
        row(banners(main), 2).performClick();
        details("White Cheese").findViewById(R.id.fragment_details_add_cart_card).performClick();
        // Adding to the cart as a guest starts LoginActivity.
        next(main, LoginActivity.class);
    }
}
