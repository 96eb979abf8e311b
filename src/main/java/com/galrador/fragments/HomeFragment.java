/*
 * Loads the home page items from the server and shows them in a pull-to-refresh list. onCreateView
 * runs init, which builds the adapter over homeArrayList, and then setup, which attaches that
 * adapter and calls setRequestHandler. setRequestHandler points the activity's shared
 * requestsHandler at this fragment's layout and listener, then starts homeRequest.
 * successAPIResponse replaces the list on an ACTION_LIST reply and rewrites the stored settings on
 * an ACTION_UPDATE reply.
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
import com.galrador.activities.MainActivity;
import com.galrador.adapters.HomeAdapter;
import com.galrador.common.Constants;
import com.galrador.helpers.ArraysHelper;
import com.galrador.helpers.ModelsHelper;
import com.galrador.interfaces.APIResponseListener;
import com.galrador.models.HomeModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, APIResponseListener {

    private View mainView;

    private SwipeRefreshLayout listSRL;
    private RecyclerView listRV;

    private HomeAdapter homeAdapter;
    /**
     * The adapter holds this same list instance, so it is only cleared and refilled and never
     * reassigned.
     */
    private ArrayList<HomeModel> homeArrayList;

    public HomeFragment() {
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

        homeArrayList = new ArrayList<>();

        listSRL = mainView.findViewById(R.id.fragment_recycler_swipe_layout);
        listRV = mainView.findViewById(R.id.fragment_recycler_list_recycler);

        // init must run before setup, because setup attaches this adapter to the list.
        homeAdapter = new HomeAdapter(getActy(), getChildFragmentManager(), homeArrayList);

    }

    private void setup() {

        listSRL.setColorSchemeColors(getActy().functions.getSwipeRefreshLayoutColor(getActy()));
        listSRL.setOnRefreshListener(this);

        listRV.setAdapter(homeAdapter);

        setRequestHandler();

    }


    private void setRequestHandler() {

        // The activity's handler can have been pointed at another screen since the last call, so
        // the view and listener are set again before every request.
        getActy().requestsHandler.setView(mainView.findViewById(R.id.fragment_recycler_layout));
        getActy().requestsHandler.setResponseListener(this);
        // Passes whether items are already shown: false on a first load with an empty list, true
        // on a refresh after, say, 5 items were loaded.
        getActy().requestsHandler.homeRequest(homeArrayList.size() > 0);

    }


    @Override
    public void successAPIResponse(int requestCode, boolean status, JSONObject response) {

        try {

            if (status) {
                // A reply can arrive after the fragment has left its activity; getActy then
                // returns null and the reply is dropped.
                if (getActy() != null) {
                    if (requestCode == Constants.ACTION_LIST) {

                        // home request

                        homeArrayList.clear();
                        homeArrayList.addAll(ArraysHelper.getHomeArrayList(getActy().functions, response.getJSONArray("home_page_data")));
                        homeAdapter.notifyDataSetChanged();

                    } else if (requestCode == Constants.ACTION_UPDATE) {

                        // settings request

                        getActy().roomDB.getSettingsDao().delete();
                        // The old settings are deleted before the parsed reply is inserted. When
                        // the host is MainActivity, its cart counter is then refreshed.
                        getActy().roomDB.getSettingsDao().insert(ModelsHelper.getSettingModel(response));

                        if (getActivity() instanceof MainActivity)
                            ((MainActivity) getActivity()).updateCartCounter();

                    }
                }
            }

        } catch (JSONException e) {
            // A malformed reply, such as one without "home_page_data", is only logged; nothing is
            // shown to the user.
            e.printStackTrace();
        }

    }


    @Override
    public void onRefresh() {
        // Stops the swipe spinner straight away. The reload goes through setRequestHandler, which
        // now passes true when items are already listed.
        listSRL.setRefreshing(false);
        setRequestHandler();

        if (getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).updateCartCounter();
    }

    private MyActivity getActy() {
        return (MyActivity) getActivity();
    }

}
