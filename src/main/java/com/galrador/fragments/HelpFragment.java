/*
 * Shows a pull-to-refresh list screen that loads nothing. onCreateView inflates the shared
 * recycler layout, init looks up the swipe layout and the list, and setup colours the spinner and
 * registers this fragment as its refresh listener.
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

public class HelpFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private View mainView;

    private SwipeRefreshLayout listSRL;
    private RecyclerView listRV;

    public HelpFragment() {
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

        listSRL = mainView.findViewById(R.id.fragment_recycler_swipe_layout);
        listRV = mainView.findViewById(R.id.fragment_recycler_list_recycler);

    }

    private void setup() {

        listSRL.setColorSchemeColors(getActy().functions.getSwipeRefreshLayoutColor(getActy()));
        listSRL.setOnRefreshListener(this);

    }

    @Override
    public void onRefresh() {
        // Stops the spinner at once, because no request is started that could end it later.
        listSRL.setRefreshing(false);
    }

    private MyActivity getActy() {
        return (MyActivity) getActivity();
    }

}
