/*
 * Loads shopping banners into a two-column grid with pull-to-refresh. onCreateView builds the
 * list, adapter and grid, then setRequestHandler points the activity's shared requestsHandler at
 * this fragment's layout and listener and fires the shopping request. The reply arrives in
 * successAPIResponse, which refills the list that both the adapter and the span lookup read. A
 * swipe repeats the same request.
 */
package com.galrador.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galrador.MyActivity;
import com.galrador.R;
import com.galrador.adapters.ShoppingAdapter;
import com.galrador.helpers.ArraysHelper;
import com.galrador.interfaces.APIResponseListener;
import com.galrador.models.ShoppingModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingFragment extends Fragment implements APIResponseListener, SwipeRefreshLayout.OnRefreshListener {

    private View mainView;

    private RecyclerView listRV;
    private SwipeRefreshLayout listSRL;
    private GridLayoutManager listGLM;

    private ShoppingAdapter shoppingAdapter;
    /**
     * One list instance is shared by the adapter and the span lookup, so updates must change it in
     * place rather than assign a new list.
     */
    private ArrayList<ShoppingModel> shoppingArrayList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_recycler, container, false);

        init();

        setup();

        return mainView;
    }

    private void init() {
        shoppingArrayList = new ArrayList<>();

        listSRL = mainView.findViewById(R.id.fragment_recycler_swipe_layout);
        listRV = mainView.findViewById(R.id.fragment_recycler_list_recycler);

        // Two spans per row: ordinary items take one span each, so two sit side by side.
        listGLM = new GridLayoutManager(getActy(), 2);

        shoppingAdapter = new ShoppingAdapter(getActy(), shoppingArrayList);
    }

    private void setup() {
        listSRL.setColorSchemeColors(getActy().functions.getSwipeRefreshLayoutColor(getActy()));
        listSRL.setOnRefreshListener(this);

        listGLM.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Full-width items take both spans and fill a row alone; items [full, half, half]
                // lay out as one row holding the first, then a row holding the other two.
                return shoppingArrayList.get(position).isFullWidth() ? 2 : 1;
            }
        });

        listRV.setLayoutManager(listGLM);
        listRV.setPadding(getResources().getDimensionPixelSize(R.dimen.default_spacing_x0_8),
                getResources().getDimensionPixelSize(R.dimen.default_spacing_x0_8),
                getResources().getDimensionPixelSize(R.dimen.default_spacing_x0_8),
                getResources().getDimensionPixelSize(R.dimen.default_spacing_x0_8));
        listRV.setAdapter(shoppingAdapter);

        setRequestHandler();
    }

    private void setRequestHandler() {
        // requestsHandler belongs to the activity, so each call re-binds its view and listener to
        // this fragment before requesting.
        getActy().requestsHandler.setView(mainView.findViewById(R.id.fragment_recycler_layout));
        getActy().requestsHandler.setResponseListener(this);
        // The flag passed is whether items are already shown, which is true on a refresh after a
        // load that returned items.
        getActy().requestsHandler.shoppingRequest(shoppingArrayList.size() > 0);
    }

    @Override
    public void successAPIResponse(int requestCode, boolean status, JSONObject response) {
        if (status) {
            try {
                // Clearing first makes each response replace the list instead of appending to it.
                // A false status, or a response without banners, leaves the current banners
                // untouched.
                ArrayList<ShoppingModel> bannersArrayList = ArraysHelper.getShoppingArrayList(response.getJSONArray("banners"));
                shoppingArrayList.clear();
                shoppingArrayList.addAll(bannersArrayList);

                // notifyDataSetChanged redraws every row, which matches a wholesale replacement of
                // the list.
                shoppingAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRefresh() {
        // The refresh spinner is hidden at once rather than when the reply comes back.
        listSRL.setRefreshing(false);
        setRequestHandler();
    }

    private MyActivity getActy() {
        return (MyActivity) getActivity();
    }
}
