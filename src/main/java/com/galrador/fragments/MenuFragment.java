/*
 * Drives the navigation drawer's content: a menu list, plus terms and privacy links that open web
 * pages. onCreateView only inflates the layout. The host must call setupMenu afterwards, which
 * finds the activity's drawer, builds the MenuAdapter and wires the listeners. Until setupMenu has
 * run, drawerLayout and menuAdapter are null, so setSelectedPosition, getTitles and the drawer
 * helpers throw NullPointerException. The fragment also listens to the drawer and redraws the menu
 * each time it opens.
 */
package com.galrador.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galrador.MyActivity;
import com.galrador.R;
import com.galrador.adapters.MenuAdapter;

import java.util.ArrayList;

public class MenuFragment extends Fragment implements DrawerLayout.DrawerListener, View.OnClickListener {

    private View view;

    private DrawerLayout drawerLayout;

    private TextView termsTV;
    private TextView privacyTV;

    private RecyclerView menuRV;
    private MenuAdapter menuAdapter;


    public MenuFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_menu, container, false);
        return view;
    }


    /**
     * Needs both the inflated view and an attached activity: the drawer is looked up through the
     * activity and the links through this fragment's view.
     */
    public void setupMenu() {

        initializing();
        setup();

    }

    private void initializing() {

        drawerLayout = getActy().findViewById(R.id.main_drawer_layout);

        termsTV = view.findViewById(R.id.fragment_menu_terms_text);
        privacyTV = view.findViewById(R.id.fragment_menu_privacy_text);

        menuRV = view.findViewById(R.id.fragment_menu_list_recycler);
        // The adapter is built before setup attaches it. The public helpers delegate to this
        // instance.
        menuAdapter = new MenuAdapter(getActy());

    }

    private void setup() {

        drawerLayout.addDrawerListener(this);

        termsTV.setOnClickListener(this);
        privacyTV.setOnClickListener(this);

        menuRV.setAdapter(menuAdapter);

    }

    public void setSelectedPosition(int position) {
        menuAdapter.setSelectedPosition(position);
    }

    public ArrayList<String> getTitles() {
        return menuAdapter.getTitles();
    }

    public void openDrawer() {
        // Opens the start-side drawer only if it is closed, so repeated calls do nothing.
        if (!drawerLayout.isDrawerOpen(Gravity.START))
            drawerLayout.openDrawer(Gravity.START);
    }

    public void closeDrawer() {
        // Closes the drawer only when it is open, so calling it on a closed drawer does nothing.
        if (drawerLayout.isDrawerOpen(Gravity.START))
            drawerLayout.closeDrawer(Gravity.START);
    }

    public boolean isDrawerOpen() {
        return drawerLayout.isDrawerOpen(Gravity.START);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {

        // Compares by identity with the stored TextViews; clicks on any other view are ignored.
        if (view == termsTV)
            getActy().navigationHandler.toWebView("http://shop.example/terms");
        else if (view == privacyTV)
            getActy().navigationHandler.toWebView("http://shop.example/privacy");

    }

    @Override
    public void onDrawerSlide(@NonNull View view, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(@NonNull View view) {
        // Rebinds every row on each open, so the menu picks up any change made while the drawer
        // was closed.
        menuAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDrawerClosed(@NonNull View view) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    private MyActivity getActy() {
        return (MyActivity) getActivity();
    }

}
