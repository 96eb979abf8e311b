/*
 * Lists the user's orders with pull to refresh, and swaps in an empty-state layout when the server
 * returns none. onCreateView calls init to build the list and adapter, then setup, which pads the
 * list, attaches the adapter and starts the first request through the activity's shared
 * requestsHandler. successAPIResponse refills ordersArrayList in place and tells the handler
 * whether to show the empty layout. A refresh repeats setRequestHandler.
 */
package com.galrador.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galrador.MyActivity;
import com.galrador.R;
import com.galrador.adapters.OrdersAdapter;
import com.galrador.helpers.ArraysHelper;
import com.galrador.interfaces.APIResponseListener;
import com.galrador.models.OrderModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OrdersFragment extends Fragment implements APIResponseListener, SwipeRefreshLayout.OnRefreshListener {

    private View mainView;

    private SwipeRefreshLayout listSRL;
    private RecyclerView listRV;

    private OrdersAdapter ordersAdapter;
    /**
     * The adapter holds this instance, so it is only cleared and refilled.
     */
    private ArrayList<OrderModel> ordersArrayList;

    public OrdersFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mainView = inflater.inflate(R.layout.fragment_recycler, container, false);

        init();
        setup();

        return mainView;
    }

    private void init() {

        ordersArrayList = new ArrayList<>();

        listSRL = mainView.findViewById(R.id.fragment_recycler_swipe_layout);
        listRV = mainView.findViewById(R.id.fragment_recycler_list_recycler);

        ordersAdapter = new OrdersAdapter(getActy(), ordersArrayList);

    }

    private void setup() {

        listSRL.setColorSchemeColors(getActy().functions.getSwipeRefreshLayoutColor(getActy()));
        listSRL.setOnRefreshListener(this);

        // Applies the same inset, from one dimension resource, to all four sides.
        listRV.setPadding(
                getResources().getDimensionPixelSize(R.dimen.default_spacing_x0_8),
                getResources().getDimensionPixelSize(R.dimen.default_spacing_x0_8),
                getResources().getDimensionPixelSize(R.dimen.default_spacing_x0_8),
                getResources().getDimensionPixelSize(R.dimen.default_spacing_x0_8)
        );

        listRV.setAdapter(ordersAdapter);

        setRequestHandler();

    }

    private void setRequestHandler() {

        // The view and listener are registered again each time, because the activity's handler can
        // have been pointed at another fragment since.
        getActy().requestsHandler.setView(mainView.findViewById(R.id.fragment_recycler_layout));
        getActy().requestsHandler.setResponseListener(this);
        getActy().requestsHandler.ordersRequest(ordersArrayList.size() > 0);

    }


    @Override
    public void successAPIResponse(int requestCode, boolean status, JSONObject response) {

        try {

            // A reply with status false leaves the list and the layout unchanged and shows
            // nothing.
            if (status) {

                // requestCode is not checked, so any successful reply routed here is read as an
                // orders list.
                ordersArrayList.clear();
                ordersArrayList.addAll(ArraysHelper.getOrdersArrayList(getActy(), response.getJSONArray("orders")));
                ordersAdapter.notifyDataSetChanged();

                // Checked after the refill. A reply with an empty "orders" array shows the empty
                // image and texts, while one with 3 orders hides that layout.
                if (ordersArrayList.size() == 0) {
                    getActy().requestsHandler.showOtherViewLayout(
                            R.drawable.img_orders_empty,
                            R.string.orders_empty_title,
                            R.string.orders_empty_description
                    );
                } else {
                    getActy().requestsHandler.hideOtherView();
                }

            }

        } catch (JSONException e) {
            // A malformed reply is only logged.
            e.printStackTrace();
        }

    }


    @Override
    public void onRefresh() {
        listSRL.setRefreshing(false);
        setRequestHandler();
    }

    private MyActivity getActy() {
        return (MyActivity) getActivity();
    }

}
