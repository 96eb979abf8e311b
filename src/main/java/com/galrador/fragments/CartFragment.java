/*
 * Shows the shopping cart: a product list, a collapsible breakdown of subtotal, shipping, tax and
 * discount, a total bar and a submit button. onCreateView finds the views and hides the content
 * until data arrives. onResume, pull-to-refresh and the coupon field's Go action all call
 * setRequestHandler, which sends a cart request with the current coupon text. A successful
 * response replaces cartModel, rewrites the stored settings, updates the main activity's cart
 * badge and fills the screen in setData; a failed one shows a warning with the server message.
 * Tapping the total bar toggles the breakdown, and submit hands cartModel to checkout.
 */
package com.galrador.fragments;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galrador.MyActivity;
import com.galrador.R;
import com.galrador.activities.MainActivity;
import com.galrador.adapters.ProductsCartAdapter;
import com.galrador.functions.AlertFunctions;
import com.galrador.helpers.ModelsHelper;
import com.galrador.helpers.RequestsHelper;
import com.galrador.interfaces.APIResponseListener;
import com.galrador.models.CartModel;

import org.json.JSONObject;

public class CartFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, APIResponseListener, TextView.OnEditorActionListener {

    private View mainView, mainLayout, summeryLayout, totalLayout;
    /**
     * Holds the empty model built in init until the first successful response replaces it. Its
     * product count sets the flag of each request.
     */
    private CartModel cartModel;

    private TextView subtotalTV, shippingTV, taxTV, discountTV, totalTV;
    private EditText couponET;
    private CardView submitCV;

    private SwipeRefreshLayout listSRL;
    private RecyclerView listRV;
    private ProductsCartAdapter cartAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_cart, container, false);

        init();
        setup();

        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, including the first, so the cart is fetched when the screen opens
        // and again on return from another screen.
        setRequestHandler();
    }

    // fun to init
    private void init() {
        this.cartModel = new CartModel();

        this.mainLayout = mainView.findViewById(R.id.fragment_cart_main_layout);
        this.summeryLayout = mainView.findViewById(R.id.fragment_cart_summary_layout);
        this.totalLayout = mainView.findViewById(R.id.fragment_cart_total_layout);

        this.subtotalTV = mainView.findViewById(R.id.fragment_cart_summary_subtotal_text);
        this.shippingTV = mainView.findViewById(R.id.fragment_cart_summary_shipping_text);
        this.taxTV = mainView.findViewById(R.id.fragment_cart_summary_tax_text);
        this.discountTV = mainView.findViewById(R.id.fragment_cart_summary_discount_text);
        this.totalTV = mainView.findViewById(R.id.fragment_cart_total_text);

        this.couponET = mainView.findViewById(R.id.fragment_cart_summary_coupon_edit);

        this.submitCV = mainView.findViewById(R.id.fragment_cart_submit_card);

        this.listSRL = mainView.findViewById(R.id.fragment_cart_swipe_refresh_layout);
        this.listRV = mainView.findViewById(R.id.fragment_cart_products_recycler);

        this.cartAdapter = new ProductsCartAdapter(getActy(), this);
    }

    // fun to setup
    private void setup() {
        // INVISIBLE keeps the layout's space while nothing is loaded. setData shows it once the
        // cart has products.
        mainLayout.setVisibility(View.INVISIBLE);

        // The breakdown, discount and total stay hidden until data arrives. The discount appears
        // only when the response carries one.
        summeryLayout.setVisibility(View.GONE);
        this.discountTV.setVisibility(View.GONE);
        totalLayout.setVisibility(View.GONE);

        this.submitCV.setVisibility(View.INVISIBLE);

        listSRL.setColorSchemeColors(getActy().functions.getSwipeRefreshLayoutColor(getActy()));
        listSRL.setOnRefreshListener(this);
        listRV.setAdapter(cartAdapter);

        couponET.setOnEditorActionListener(this);

        totalLayout.setOnClickListener(this);
        submitCV.setOnClickListener(this);

        getActy().functions.applyCardRadius(submitCV);
    }

    // fun to set request handler
    private void setRequestHandler() {
        getActy().requestsHandler.setView(mainView.findViewById(R.id.fragment_cart_frame_layout));
        getActy().requestsHandler.setResponseListener(this);
        // The first argument is true only when the current cartModel already holds products. It is
        // false on the first load and after a response with an empty cart.
        getActy().requestsHandler.cartRequest(cartModel.getProductsArrayList().size() > 0, RequestsHelper.getCartParams(this.couponET.getText().toString()));
    }

    // fun to handle on click
    @Override
    public void onClick(View view) {
        if (view == totalLayout) {
            getActy().functions.performHapticFeedback(totalLayout);
            // GONE becomes VISIBLE and any other state becomes GONE.
            summeryLayout.setVisibility(summeryLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        } else if (view == submitCV) {
            getActy().navigationHandler.toCheckoutActivity(cartModel);
        }
    }

    // fun to handle success response
    @Override
    public void successAPIResponse(int requestCode, boolean status, JSONObject response) {
        if (status) {
            this.cartModel = ModelsHelper.getCartModel(getActy().functions, response);

            // The same response carries settings. The settings DAO's delete runs first, then the
            // model parsed from this response is inserted.
            getActy().roomDB.getSettingsDao().delete();
            getActy().roomDB.getSettingsDao().insert(ModelsHelper.getSettingModel(response));

            // Only MainActivity gets the counter update; other hosts skip it.
            if (getActivity() instanceof MainActivity)
                ((MainActivity) getActivity()).updateCartCounter();

            setData();
        } else {
            AlertFunctions.showWaringAlert(getActy(), ModelsHelper.handleMessage(response));
        }
    }

    // fun to set data
    private void setData() {
        this.subtotalTV.setText(cartModel.getSubtotal());
        this.shippingTV.setText(cartModel.getShipping());
        this.taxTV.setText(cartModel.getTax());
        this.discountTV.setText(cartModel.getDiscount());
        this.totalTV.setText(cartModel.getTotal());

        // The flag is OR-ed in, so repeated calls keep the other paint flags and leave
        // strike-through set.
        this.discountTV.setPaintFlags(discountTV.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        cartAdapter.setProductsArrayList(cartModel.getProductsArrayList());

        // Visibility is only raised here. A later response without a discount leaves the view as
        // it was.
        if (cartModel.getDiscount() != null && !cartModel.getDiscount().isEmpty())
            this.discountTV.setVisibility(View.VISIBLE);

        if (totalLayout.getVisibility() == View.GONE)
            totalLayout.setVisibility(View.VISIBLE);

        // An empty cart hides submit and asks the request handler for the empty-cart image and
        // texts. mainLayout is not touched, so it stays invisible if the very first load is empty.
        if (cartModel.getProductsArrayList().size() == 0) {
            this.submitCV.setVisibility(View.INVISIBLE);
            getActy().requestsHandler.showOtherViewLayout(R.drawable.img_cart_empty, R.string.cart_empty_title, R.string.cart_empty_description);
        } else {
            this.submitCV.setVisibility(View.VISIBLE);
            getActy().requestsHandler.hideOtherView();
            mainLayout.setVisibility(View.VISIBLE);
        }
    }

    // fun to handle on refresh
    @Override
    public void onRefresh() {
        // The swipe spinner is cleared at once. The reload is the same cart request that onResume
        // sends.
        listSRL.setRefreshing(false);
        setRequestHandler();
    }

    // fun to handle on editor
    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        // Only Go applies the coupon: the keyboard closes, focus leaves the field, and the cart is
        // re-requested with the field's text. Returning true consumes the event; other actions
        // return false and keep their default handling.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            getActy().functions.closeKeyboard(getActy());
            couponET.clearFocus();

            setRequestHandler();

            return true;
        }

        return false;
    }

    // fun to get the hosting activity
    private MyActivity getActy() {
        return (MyActivity) getActivity();
    }
}
