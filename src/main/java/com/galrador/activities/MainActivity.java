/*
 * Hosts the main shopping screens, where the bottom tab bar and the drawer menu fragment both
 * choose which screen fills the fragment container. Every choice goes through displayView, which
 * reuses a fragment found by its position tag or builds a new one, updates the tab, drawer row and
 * toolbar title, and then swaps the fragment in on the back stack. The position number is the
 * shared key: it serves as fragment tag, back stack name, tab index and drawer row index. So Back
 * and a recreated activity recover the current screen by parsing the tag of the fragment in the
 * container. Each resume refreshes the address line and the cart badge from the local database.
 */
package com.galrador.activities;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.galrador.MyActivity;
import com.galrador.R;
import com.galrador.common.Constants;
import com.galrador.fragments.AboutFragment;
import com.galrador.fragments.CartFragment;
import com.galrador.fragments.HelpFragment;
import com.galrador.fragments.HomeFragment;
import com.galrador.fragments.MenuFragment;
import com.galrador.fragments.OrdersFragment;
import com.galrador.fragments.ProductsFragment;
import com.galrador.fragments.ProfileFragment;
import com.galrador.fragments.ShoppingFragment;
import com.galrador.functions.CustomTypefaceSpan;
import com.galrador.functions.ToolbarFunctions;
import com.galrador.interfaces.OnClickRowListeners;
import com.galrador.interfaces.ToolbarOnClickListener;
import com.galrador.models.AddressModel;

import java.util.Locale;

public class MainActivity extends MyActivity implements ToolbarOnClickListener.ActionStartClickListener,
        View.OnClickListener, AHBottomNavigation.OnTabSelectedListener, OnClickRowListeners.OnClickRowMultipleListener {

    /**
     * Drawer menu declared in the layout; its titles list supplies toolbar titles, and its row
     * clicks arrive through onClickRow.
     */
    private MenuFragment menuFragment;
    private AHBottomNavigation bottomNavigation;
    /**
     * Indexed in step with bottomNavigationTitles and recycled at the end of
     * setupBottomNavigation, so they must not be read after that.
     */
    private TypedArray bottomNavigationIcons, bottomNavigationIconsSelected;
    /**
     * Its length decides which positions have a bottom tab: only positions below it do.
     */
    private String[] bottomNavigationTitles;
    private ToolbarFunctions toolbarFunctions;
    private TextView addressTV;
    /**
     * Position of the screen last selected, read to choose the toolbar title and whether the
     * address line shows.
     */
    private int currentFragmentPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        init();
        setup();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so an address picked or a cart changed elsewhere
        // shows up here.
        setAddressText();
        updateCartCounter();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void init() {
        bottomNavigationIcons = getResources().obtainTypedArray(R.array.main_bottom_icons);
        bottomNavigationIconsSelected = getResources().obtainTypedArray(R.array.main_bottom_selected_icons);
        bottomNavigationTitles = getResources().getStringArray(R.array.main_bottom_titles);
        addressTV = findViewById(R.id.activity_main_address_text);
        bottomNavigation = findViewById(R.id.activity_main_bottom_navigation);
        // The cast requires the layout to place a MenuFragment at this id.
        menuFragment = (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.activity_main_menu_fragment);
        toolbarFunctions = new ToolbarFunctions(this, true);
    }

    private void setup() {
        addressTV.setOnClickListener(this);
        menuFragment.setupMenu();
        setToolbarFunctions();
        setupBottomNavigation();
        // Must run after setupBottomNavigation and menuFragment.setupMenu, because showing a
        // screen selects its tab and drawer row and reads the menu titles. A recreated activity
        // keeps the screen that was restored into the container.
        Fragment restoredFragment = getSupportFragmentManager().findFragmentById(R.id.activity_main_fragment_container);
        // An empty container gets the home screen; otherwise only the tab, drawer row and title
        // are resynced. The parse needs every container fragment to carry the numeric tag that
        // replaceFragment gives it.
        if (restoredFragment == null)
            displayView(Constants.FRAGMENT_HOME, null);
        else
            setSelectedFragmentPosition(Integer.parseInt(restoredFragment.getTag()));
    }

    private void setToolbarFunctions() {
        toolbarFunctions.setupActionStart(this, R.drawable.ic_menu, true);
    }

    private void setupBottomNavigation() {
        for (int i = 0; i < bottomNavigationTitles.length; i++) {
            // Item i takes title i and icon i from the two arrays; a missing icon entry yields
            // resource id 0.
            AHBottomNavigationItem item = new AHBottomNavigationItem(
                    bottomNavigationTitles[i], bottomNavigationIcons.getResourceId(i, 0), bottomNavigationIconsSelected.getResourceId(i, 0));
            bottomNavigation.addItem(item);
        }
        bottomNavigation.setAccentColor(ContextCompat.getColor(this, R.color.blue));
        bottomNavigation.setInactiveColor(ContextCompat.getColor(this, R.color.purple));
        bottomNavigation.setDefaultBackgroundColor(ContextCompat.getColor(this, R.color.white));
        bottomNavigation.setTitleTypeface(functions.getBoldFont(this));
        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
        bottomNavigation.setBehaviorTranslationEnabled(false);
        // Tab taps from here on go to onTabSelected.
        bottomNavigation.setOnTabSelectedListener(this);
        // The icon ids were already copied into the items, so the arrays can be released.
        bottomNavigationIcons.recycle();
        bottomNavigationIconsSelected.recycle();
    }

    @Override
    public void onClick(View view) {
        if (view == addressTV) {
            // Opens the address list in its current-address mode; the chosen address shows when
            // onResume runs again.
            navigationHandler.toAddressesActivity(Constants.ADDRESSES_CURRENT);
        }
    }

    @Override
    public void onClickRow(Object... objects) {
        // objects[0] must be an Integer position. An optional objects[1] must be a Bundle of
        // fragment arguments.
        int position = (int) objects[0];
        // Same guard as onTabSelected: cart or orders picked by a logged-out user opens the login
        // screen instead.
        if (!appModel.isUserLoggedIn() && (position == Constants.FRAGMENT_CART || position == Constants.FRAGMENT_ORDERS))
            navigationHandler.toLoginActivity();
        else
            displayView(position, objects.length > 1 ? (Bundle) objects[1] : null);
        // The drawer closes whether a screen was shown or login was opened.
        if (menuFragment.isDrawerOpen()) menuFragment.closeDrawer();
    }

    private void displayView(int position, Bundle bundle) {
        // A fragment already held by the manager under this position's tag, for example one on the
        // back stack, is reused instead of rebuilt.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(String.valueOf(position));
        switch (position) {
            case Constants.FRAGMENT_HOME:
                if (fragment == null) fragment = new HomeFragment();
                break;
            case Constants.FRAGMENT_SHOPPING:
                if (fragment == null) fragment = new ShoppingFragment();
                break;
            case Constants.FRAGMENT_CART:
                if (fragment == null) fragment = new CartFragment();
                break;
            case Constants.FRAGMENT_ORDERS:
                if (fragment == null) fragment = new OrdersFragment();
                break;
            case Constants.FRAGMENT_PROFILE:
                if (fragment == null) fragment = new ProfileFragment();
                break;
            case Constants.FRAGMENT_ABOUT:
                if (fragment == null) fragment = new AboutFragment();
                break;
            case Constants.FRAGMENT_HELP:
                if (fragment == null) fragment = new HelpFragment();
                break;
            // Favorite and products both use ProductsFragment and differ only by their tag and any
            // arguments bundle.
            case Constants.FRAGMENT_FAVORITE:
            case Constants.FRAGMENT_PRODUCTS:
                if (fragment == null) fragment = new ProductsFragment();
                break;
        }
        // The position must match one of the cases above, or fragment stays null whenever no
        // tagged fragment exists. A given bundle replaces the fragment's arguments.
        if (bundle != null)
            fragment.setArguments(bundle);
        // The selection is updated before the transaction, so the tab, drawer row and title change
        // at once.
        setSelectedFragmentPosition(position);
        replaceFragment(fragment, position);
    }

    private void replaceFragment(Fragment fragment, int tag) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        fragmentTransaction.replace(R.id.activity_main_fragment_container, fragment, String.valueOf(tag));
        // The back stack name equals the tag, so after a pop, onBackPressed can read the tag of
        // whatever fragment remains.
        fragmentTransaction.addToBackStack(String.valueOf(tag));
        // commit is asynchronous; the new fragment sits in the container only once the manager
        // runs the transaction.
        fragmentTransaction.commit();
    }

    private void setSelectedFragmentPosition(int position) {
        currentFragmentPosition = position;
        // positions without a bottom tab clear the tab selection
        bottomNavigation.setCurrentItem(position < bottomNavigationTitles.length ? position : -1, false);
        menuFragment.setSelectedPosition(position);
        // The last drawer title is excluded. For example, with 8 titles, positions 0 to 6 use
        // their own title, while 7 and up show the products title and clear the drawer row.
        if (currentFragmentPosition < (menuFragment.getTitles().size() - 1)) {
            toolbarFunctions.setupTitle(menuFragment.getTitles().get(currentFragmentPosition), true);
        } else {
            toolbarFunctions.setupTitle(getResources().getString(R.string.products_title), true);
            menuFragment.setSelectedPosition(-1);
        }
        // Relies on the numeric order of the Constants: only positions up to FRAGMENT_SHOPPING
        // show the address line.
        addressTV.setVisibility(currentFragmentPosition > Constants.FRAGMENT_SHOPPING ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        if (menuFragment.isDrawerOpen())
            menuFragment.closeDrawer();
        else {
            // With one entry left, the activity finishes instead of popping to an empty container.
            if (getSupportFragmentManager().getBackStackEntryCount() > 1)
                getSupportFragmentManager().popBackStackImmediate();
            else
                finish();
            // This also runs after finish(); the container still holds its fragment then, so the
            // read still finds one.
            setSelectedFragmentPosition(Integer.parseInt(getSupportFragmentManager().findFragmentById(R.id.activity_main_fragment_container).getTag()));
        }
    }

    @Override
    public void toolbarOnActionStartClick() {
        menuFragment.openDrawer();
    }

    @Override
    public boolean onTabSelected(int position, boolean wasSelected) {
        // Tapping the tab that is already selected does nothing.
        if (!wasSelected) {
            if (!appModel.isUserLoggedIn() && (position == Constants.FRAGMENT_CART || position == Constants.FRAGMENT_ORDERS)) {
                navigationHandler.toLoginActivity();
                // Returning false keeps the bar from selecting the tapped tab, so the current tab
                // stays highlighted while login opens.
                return false;
            } else
                displayView(position, null);
        }
        return true;
    }

    public void updateCartCounter() {
        // Counts above 99 show "+99"; for example, 150 gives "+99" and 7 gives "7". Each use reads
        // the counter from the settings DAO again.
        String counterText = roomDB.getSettingsDao().getCartItemsCounter() > 99
                ? "+99" : String.valueOf(roomDB.getSettingsDao().getCartItemsCounter());
        // A count of zero sends an empty string, which leaves the cart tab with no badge.
        bottomNavigation.setNotification(roomDB.getSettingsDao().getCartItemsCounter() == 0 ? "" : counterText, Constants.FRAGMENT_CART);
    }

    private void setAddressText() {
        // A current address must exist here, because its title and description are read at once.
        AddressModel addressModel = roomDB.getAddressesDao().getCurrentAddress();
        String addressText = String.format(Locale.ENGLISH, getResources().getString(R.string.main_current_address),
                addressModel.getTitle(), addressModel.getDescription());
        SpannableStringBuilder sBuilder = new SpannableStringBuilder(addressText);
        // The format string must put the title first with one separator after it. For a
        // 4-character title, bold covers 0 to 4 and regular covers 5 to the end.
        sBuilder.setSpan(new CustomTypefaceSpan(functions.getBoldFont(this)),
                0, addressModel.getTitle().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        sBuilder.setSpan(new CustomTypefaceSpan(functions.getRegularFont(this)),
                addressModel.getTitle().length() + 1, addressText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        addressTV.setText(sBuilder);
    }
}
