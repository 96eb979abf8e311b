/*
 * Shows a bottom sheet with one product's details: a picture pager with an indicator, name, unit,
 * price, an HTML description, a description list, a favorite toggle and cart quantity controls.
 * newInstance stores only the product id. setup puts that id into an empty ProductModel, hides the
 * optional views and asks for the details through the host MyActivity's request handler, with this
 * sheet as the listener. A list-type response replaces the model, and setData then fills the views
 * and shows the optional ones. Cart and favorite taps send a request and change the local model at
 * once, and every successful response redraws from that model. Closing the sheet refreshes a
 * HomeFragment or ProductsFragment parent.
 */
package com.galrador.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.rd.PageIndicatorView;
import com.galrador.MyActivity;
import com.galrador.R;
import com.galrador.adapters.DescriptionsAdapter;
import com.galrador.adapters.DetailsPictureAdapter;
import com.galrador.common.Constants;
import com.galrador.helpers.ModelsHelper;
import com.galrador.helpers.RequestsHelper;
import com.galrador.interfaces.APIResponseListener;
import com.galrador.models.ProductModel;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailsFragment extends BottomSheetDialogFragment implements View.OnClickListener,
        APIResponseListener {

    private View mainView, cartQtyLayout, qtyLayout;
    private TextView nameTV, priceTV, descriptionTV, cartPriceTV, numberQtyTV, unitTV;
    private ImageView favoriteIV, addQtyIV, subtractQtyIV;
    private ViewPager2 picturesVP;
    private RecyclerView descriptionRV;
    private DescriptionsAdapter descriptionsAdapter;
    private DetailsPictureAdapter pictureAdapter;
    private PageIndicatorView picturesPIV;
    private CardView cartAddCV;

    /**
     * This starts as a model holding only the id and is replaced by the parsed product when the
     * details response arrives, so the cart count and favorite flag then come from the server.
     */
    private ProductModel productModel;

    public static DetailsFragment newInstance(int productId) {
        Bundle arguments = new Bundle();
        arguments.putInt("product_id", productId);
        DetailsFragment fragment = new DetailsFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The height is set in onStart because the dialog and its bottom-sheet view exist only by
        // then, not while the view is being created.
        setViewFullHeight();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_details,
                container, false);
        // initialization
        initializing();
        // setup details
        setup();

        return mainView;
    }

    // initialization
    private void initializing() {
        // The model is created empty so that setup can store the id in it and setCartViews can run
        // before any response arrives.
        productModel = new ProductModel();

        cartQtyLayout = mainView.findViewById(R.id.fragment_details_cart_qty_layout);
        qtyLayout = mainView.findViewById(R.id.fragment_details_qty_layout);

        nameTV = mainView.findViewById(R.id.fragment_details_name_text);
        unitTV = mainView.findViewById(R.id.fragment_details_unit_text);
        priceTV = mainView.findViewById(R.id.fragment_details_price_text);
        descriptionTV = mainView.findViewById(R.id.fragment_details_description_text);
        cartPriceTV = mainView.findViewById(R.id.fragment_details_cart_price_text);
        numberQtyTV = mainView.findViewById(R.id.fragment_details_qty_number_text);

        favoriteIV = mainView.findViewById(R.id.fragment_details_favorite_image);

        addQtyIV = mainView.findViewById(R.id.fragment_details_qty_add_image);
        subtractQtyIV = mainView.findViewById(R.id.fragment_details_qty_subtract_image);

        cartAddCV = mainView.findViewById(R.id.fragment_details_add_cart_card);
        picturesVP = mainView.findViewById(R.id.fragment_details_pictures_pager);
        descriptionRV = mainView.findViewById(R.id.fragment_details_description_recycler);
        picturesPIV = mainView.findViewById(R.id.fragment_details_pictures_indicator);

        descriptionsAdapter = new DescriptionsAdapter();
        pictureAdapter = new DetailsPictureAdapter(getActy());
    }

    // setup details
    private void setup() {
        // set product model
        productModel.setId(getArguments().getInt("product_id"));

        //set listeners
        cartAddCV.setOnClickListener(this);
        favoriteIV.setOnClickListener(this);
        addQtyIV.setOnClickListener(this);
        subtractQtyIV.setOnClickListener(this);

        // set adapters
        descriptionRV.setAdapter(descriptionsAdapter);
        picturesVP.setAdapter(pictureAdapter);
        // set layout size
        picturesVP.getLayoutParams().height = (int) (getImageWidthHeight() / 2.7);

        // Each swipe moves the page indicator to the selected page.
        picturesVP.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                picturesPIV.setSelection(position);
            }
        });

        // hide qty, description and indicator views
        qtyLayout.setVisibility(View.GONE);
        // These views stay hidden until data proves they have content. setData only ever makes
        // them visible, so a later response never hides them again.
        descriptionTV.setVisibility(View.GONE);
        descriptionRV.setVisibility(View.GONE);
        picturesPIV.setVisibility(View.GONE);

        getActy().functions.applyCardRadius(cartAddCV);
        // set cart views
        setCartViews();
        // set request handler
        setRequestHandler();
    }

    // set request handler
    private void setRequestHandler() {
        // set content view
        getActy().requestsHandler.setView(mainView.findViewById(R.id.fragment_details_frame_layout));
        // set response listener
        getActy().requestsHandler.setResponseListener(this);
        // get details request
        getActy().requestsHandler.productDetailsRequest(RequestsHelper.getProductDetailsParams(productModel.getId()));
    }

    @Override
    public void onClick(View view) {
        // check if is cart views
        if (view == cartAddCV || view == addQtyIV || view == subtractQtyIV) {
            // check if user is logged to the app
            if (!getActy().appModel.isUserLoggedIn())
                getActy().navigationHandler.toLoginActivity();
            else {
                // set response action
                String action = view == subtractQtyIV ? "sub_from_cart" : "add_to_cart";
                // The action is the same for the add button and the add-to-cart card. The request
                // is sent through the handler that already has this sheet as its listener.
                getActy().requestsHandler.updateCartRequest(action, RequestsHelper.getUpdateCartParams(productModel.getId()));

                // The local count changes only after the request has been sent. For example, a
                // count of 1 followed by subtract gives 0, which setCartViews shows as the plain
                // price with the quantity row hidden.
                int cartQty = productModel.getCartQty();
                if (view == subtractQtyIV)
                    cartQty--;
                else cartQty++;

                productModel.setCartQty(cartQty);
            }
        }
        // check if is favorite view
        else if (view == favoriteIV) {
            // A 500 ms pulse and a haptic tap confirm the press. The favorite request reuses the
            // cart parameter builder for the product id, and the flag is flipped locally, so the
            // new color appears when setData next runs.
            YoYo.with(Techniques.Pulse).duration(500).playOn(favoriteIV);
            getActy().functions.performHapticFeedback(favoriteIV);
            getActy().requestsHandler.favoriteRequest(RequestsHelper.getUpdateCartParams(productModel.getId()));
            productModel.setFavorite(!productModel.isFavorite());
        }

    }

    @Override
    public void successAPIResponse(int requestCode, boolean status, JSONObject response) {
        // A false status leaves the model and the views unchanged.
        if (status) {
            try {
                // check if is product details request
                if (requestCode == Constants.ACTION_LIST)
                    productModel = ModelsHelper.getProductModel(getActy().functions, response.getJSONObject("product"));
                    // check if is settings request
                else if (requestCode == Constants.ACTION_UPDATE) {
                    // delete settings from database
                    getActy().roomDB.getSettingsDao().delete();
                    // insert settings into database
                    getActy().roomDB.getSettingsDao().insert(ModelsHelper.getSettingModel(response));
                }

                // This runs after every successful response, including cart and favorite replies,
                // so local changes made in onClick are drawn here.
                setData();

            } catch (JSONException e) {
                // A parse error skips setData, so the views keep what they last showed.
                e.printStackTrace();
            }
        }
    }

    // set data
    private void setData() {
        nameTV.setText(productModel.getName());
        unitTV.setText(productModel.getUnit());
        priceTV.setText(productModel.getPriceWithCurrency());

        // The HTML is reduced to plain text, and the text view only appears when that text is not
        // empty.
        descriptionTV.setText(Html.fromHtml(productModel.getDescription()).toString());

        // show description text when it is not empty
        if (descriptionTV.getText() != null && !descriptionTV.getText().toString().isEmpty())
            descriptionTV.setVisibility(View.VISIBLE);

        // check if product has descriptions
        if (productModel.getDescriptionsArrayList() != null && productModel.getDescriptionsArrayList().size() > 0)
            descriptionRV.setVisibility(View.VISIBLE);

        // check if product has extra image
        if (productModel.getPicturesList() != null && productModel.getPicturesList().size() > 1)
            picturesPIV.setVisibility(View.VISIBLE);

        // The count is set even for a single picture, but the indicator is only visible when there
        // are more than one.
        if (productModel.getPicturesList() != null) {
            picturesPIV.setCount(productModel.getPicturesList().size());
            // set images
            pictureAdapter.setPicturesArrayList(productModel.getPicturesList());

        }

        // set description array
        descriptionsAdapter.setDescriptionsArrayList(productModel.getDescriptionsArrayList());
        //set favorite
        setFavorite();
        // set cart views
        setCartViews();
    }

    // set favorite view
    private void setFavorite() {
        favoriteIV.setColorFilter(ContextCompat.getColor(getActy(), productModel.isFavorite() ?
                R.color.red_favorite : R.color.grayLighter));
    }

    // set cart views
    private void setCartViews() {
        // get cart qty
        int cartQty = productModel.getCartQty();

        // With an empty cart, the quantity row is hidden and the button shows the unit price.
        if (cartQty == 0) {
            qtyLayout.setVisibility(View.GONE);
            cartPriceTV.setText(productModel.getPriceWithCurrency());
        } else {
            qtyLayout.setVisibility(View.VISIBLE);
            // The currency is the second space-separated token of the price-with-currency text.
            // For example, a price of "2.5" with a count of 3 shows "7.50" followed by that token.
            cartPriceTV.setText(String.format(Locale.ENGLISH, "%.2f %s",
                    Double.parseDouble(productModel.getPrice()) * cartQty, productModel.getPriceWithCurrency().split(" ")[1]));
            // At a count of 1 the subtract button becomes a red trash icon, because one more press
            // brings the count to 0. Otherwise it is the blue subtract icon.
            subtractQtyIV.setImageResource(productModel.getCartQty() == 1 ?
                    R.drawable.ic_trash_20 : R.drawable.ic_subtract_20);
            subtractQtyIV.setColorFilter(ContextCompat.getColor(getActy(), productModel.getCartQty() == 1
                    ? R.color.red : R.color.blue));

            // Counts above 99 are capped in the label, so 120 shows as "99+".
            if (cartQty > 99)
                numberQtyTV.setText("99+");
            else numberQtyTV.setText(String.format(Locale.ENGLISH, "%d", cartQty));

        }

    }

    // set view full height
    private void setViewFullHeight() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The sheet height is the screen height divided by 1.45. For example, a 2000 px screen
            // gives 1379 px.
            dialog.findViewById(R.id.design_bottom_sheet).getLayoutParams().height =
                    (int) (getActy().functions.getScreenHeight() / 1.45);
        }

        // This is posted so that it runs after layout, when the measured height is known. Peeking
        // at the full content height makes the sheet open fully expanded.
        mainView.post(() -> {
            View view = (View) mainView.getParent();
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams)
                    view.getLayoutParams();
            BottomSheetBehavior behavior = (BottomSheetBehavior) layoutParams.getBehavior();
            behavior.setPeekHeight(mainView.getMeasuredHeight());
        });

    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The parent is refreshed before the superclass handles the dismissal. Parents of any
        // other type are not refreshed.
        Fragment fragment = getParentFragment();
        if (fragment instanceof HomeFragment)
            ((HomeFragment) fragment).onRefresh();
        else if (fragment instanceof ProductsFragment)
            ((ProductsFragment) fragment).onRefresh();
        super.onDismiss(dialog);
    }

    // get image with and height
    private int getImageWidthHeight() {
        // The usable width is the screen width minus two default spacings, and setup divides it by
        // 2.7 for the pager height. For example, (1080 - 64) / 2.7 gives 376 px.
        return getActy().functions.getScreenWidth() - getResources().getDimensionPixelSize(R.dimen.default_spacing_x2);
    }

    /**
     * This cast throws ClassCastException unless the host extends MyActivity.
     */
    private MyActivity getActy() {
        return (MyActivity) getActivity();
    }
}
