/*
 * Lists products in a searchable, pull-to-refresh screen, optionally filtered by a horizontal row
 * of categories or limited to favourites. The arguments "is_favorite", "query" and "id" are read
 * in init and setup. setRequestHandler first loads categories when an id above 0 was passed, and
 * otherwise goes straight to onClickRow. Every product load goes through onClickRow, which updates
 * the search hint and posts the request to the activity's shared requestsHandler.
 * successAPIResponse dispatches on the request code to update categories, products, settings or
 * favourites, and shows an alert for any failed reply.
 */
package com.galrador.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galrador.MyActivity;
import com.galrador.R;
import com.galrador.activities.MainActivity;
import com.galrador.adapters.CategoriesAdapter;
import com.galrador.adapters.ProductsAdapter;
import com.galrador.common.Constants;
import com.galrador.functions.AlertFunctions;
import com.galrador.helpers.ArraysHelper;
import com.galrador.helpers.ModelsHelper;
import com.galrador.helpers.RequestsHelper;
import com.galrador.interfaces.APIResponseListener;
import com.galrador.interfaces.OnClickRowListeners;
import com.galrador.models.CategoryModel;
import com.galrador.models.ProductModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, APIResponseListener, OnClickRowListeners.OnClickRowMultipleListener, TextView.OnEditorActionListener {

    private View mainView;

    private EditText searchET;
    private CardView searchCV;

    /**
     * Read from "is_favorite". When true, the search card is hidden and loads use
     * favoriteProductsRequest instead of productsRequest.
     */
    private boolean isFavoriteFragment;
    /**
     * Read from "query". It is null when that argument is absent, and it is sent unchanged with
     * each product request.
     */
    private String query;
    private SwipeRefreshLayout listSRL;
    private RecyclerView categoriesRV;
    private RecyclerView listRV;

    private CategoriesAdapter categoriesAdapter;
    private ArrayList<CategoryModel> categoriesArrayList;
    /**
     * Starts as a blank model holding the "id" argument. Once categories arrive, it is replaced by
     * the matching list entry, whose name feeds the search hint.
     */
    private CategoryModel selectedCategoryModel;

    private ProductsAdapter productsAdapter;
    private ArrayList<ProductModel> productsArrayList;


    public ProductsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mainView = inflater.inflate(R.layout.fragment_products, container, false);

        init();
        setup();

        return mainView;
    }

    private void init() {

        // getArguments() returns null when no bundle was set, and this line would then throw; the
        // fragment must always be created with arguments.
        isFavoriteFragment = getArguments().getBoolean("is_favorite", false);
        query = getArguments().getString("query");

        selectedCategoryModel = new CategoryModel();
        categoriesArrayList = new ArrayList<>();
        productsArrayList = new ArrayList<>();

        searchCV = mainView.findViewById(R.id.fragment_products_search_card);
        searchET = mainView.findViewById(R.id.fragment_products_search_edit);

        listSRL = mainView.findViewById(R.id.fragment_products_swipe_refresh_layout);

        categoriesRV = mainView.findViewById(R.id.fragment_products_categories_recycler);
        listRV = mainView.findViewById(R.id.fragment_products_list_recycler);

        categoriesAdapter = new CategoriesAdapter(getActy(), this, categoriesArrayList, Constants.CONTROLLER_PRODUCTS);
        productsAdapter = new ProductsAdapter(getActy(), getChildFragmentManager(), productsArrayList, Constants.CONTROLLER_PRODUCTS);

    }

    private void setup() {

        selectedCategoryModel.setId(getArguments().getInt("id", 0));

        searchET.setOnEditorActionListener(this);

        listSRL.setColorSchemeColors(getActy().functions.getSwipeRefreshLayoutColor(getActy()));
        listSRL.setOnRefreshListener(this);

        categoriesRV.setLayoutManager(new LinearLayoutManager(getActy(), RecyclerView.HORIZONTAL, false));

        categoriesRV.setAdapter(categoriesAdapter);
        listRV.setAdapter(productsAdapter);

        // The category row stays hidden until a categories reply arrives, so a screen opened
        // without a category never shows it.
        categoriesRV.setVisibility(View.GONE);
        searchCV.setVisibility(isFavoriteFragment ? View.GONE : View.VISIBLE);

        setRequestHandler();

    }


    private void setRequestHandler() {

        getActy().requestsHandler.setView(mainView.findViewById(R.id.fragment_products_frame_layout));
        getActy().requestsHandler.setResponseListener(this);

        // With "id" 4, categories load first and products for category 4 follow from the reply.
        // With id 0 or no id, onClickRow(0) requests products at once.
        if (selectedCategoryModel.getId() > 0)
            getActy().requestsHandler.categoriesRequest();
        else
            onClickRow(selectedCategoryModel.getId());

    }


    @Override
    public void successAPIResponse(int requestCode, boolean status, JSONObject response) {

        try {

            if (status) {

                if (requestCode == Constants.ACTION_LIST_CATEGORY) {

                    // categories request

                    categoriesArrayList.clear();
                    categoriesArrayList.addAll(
                            ArraysHelper.getCategoriesArrayList(response.getJSONArray("categories"), selectedCategoryModel.getId()));
                    categoriesAdapter.notifyDataSetChanged();
                    categoriesRV.setVisibility(View.VISIBLE);

                    // Products are requested only after the list is filled, so
                    // setSelectedCategoryModel can find the chosen category and its name.
                    onClickRow(selectedCategoryModel.getId());

                } else if (requestCode == Constants.ACTION_LIST) {

                    // products request

                    productsArrayList.clear();
                    productsArrayList.addAll(ArraysHelper.getProductsArrayList(getActy().functions, response.getJSONArray("products")));
                    productsAdapter.notifyDataSetChanged();

                } else if (requestCode == Constants.ACTION_UPDATE) {

                    // settings request

                    getActy().roomDB.getSettingsDao().delete();
                    getActy().roomDB.getSettingsDao().insert(ModelsHelper.getSettingModel(response));

                    if (getActivity() instanceof MainActivity)
                        ((MainActivity) getActivity()).updateCartCounter();

                } else if (requestCode == Constants.ACTION_FAVORITE) {

                    // favorite request

                    if (isFavoriteFragment)
                        onClickRow(selectedCategoryModel.getId());

                }

            } else
                AlertFunctions.showAlert(getActy(), ModelsHelper.handleMessage(response));

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Only the keyboard's search action is handled; returning false leaves every other action
        // to the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {

            // Reruns the current category with the typed text; the id is unchanged, so onClickRow
            // keeps the text.
            onClickRow(selectedCategoryModel.getId());
            getActy().functions.closeKeyboard(getActy());

            return true;

        }

        return false;

    }


    @Override
    public void onClickRow(Object... objects) {

        // objects[0] must be an Integer. Anything else throws ClassCastException, and an empty call
        // throws ArrayIndexOutOfBoundsException.
        int categoryId = (int) objects[0];

        // Switching to another category clears the search text; choosing the same category again
        // keeps it.
        if (categoryId != selectedCategoryModel.getId()) {
            searchET.setText("");
            searchET.clearFocus();
        }

        // If no loaded category has this id, for example before categories arrive, the previous
        // model stays selected.
        setSelectedCategoryModel(categoryId);

        listRV.smoothScrollToPosition(0);

        // Id 0 uses the plain hint. Otherwise the category's name, for example "Shoes", fills the
        // in-category hint's format.
        searchET.setHint(selectedCategoryModel.getId() == 0 ?
                getResources().getString(R.string.products_search_hit) :
                String.format(getResources().getString(R.string.products_search_in_hit), selectedCategoryModel.getName()));

        // Posted 10 ms later on a Handler for the current thread. The listener is set again, and
        // the search text and list size are read when the task runs, not when it is posted.
        new Handler().postDelayed(() -> {

            getActy().requestsHandler.setResponseListener(this);

            // The flag is true once products are already shown, as on the other list screens.
            if (isFavoriteFragment)
                getActy().requestsHandler.favoriteProductsRequest(productsArrayList.size() > 0);
            else
                getActy().requestsHandler.productsRequest(
                        productsArrayList.size() > 0,
                        RequestsHelper.getProductsParams(selectedCategoryModel.getId(), query, searchET.getText().toString().trim())
                );

        }, 10);

    }


    private void setSelectedCategoryModel(int selectedId) {

        // Scans the whole list, so with duplicate ids the last match wins.
        for (int i = 0; i < categoriesArrayList.size(); i++) {

            if (categoriesArrayList.get(i).getId() == selectedId)
                selectedCategoryModel = categoriesArrayList.get(i);

        }

    }


    @Override
    public void onRefresh() {

        listSRL.setRefreshing(false);
        setRequestHandler();

        // A refresh also updates the cart counter when the host is MainActivity.
        if (getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).updateCartCounter();

    }

    private MyActivity getActy() {
        return (MyActivity) getActivity();
    }

}
