/*
 * Shows a bottom sheet that lists the countries handed to newInstance. The list travels in the
 * arguments under "array", is read back when the view is created, and is handed to
 * CountriesAdapter together with this sheet. The style is set in onCreate, before the dialog
 * exists, and the window animation is set in onActivityCreated, once the dialog window is
 * available.
 */
package com.galrador.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.galrador.R;
import com.galrador.adapters.CountriesAdapter;
import com.galrador.models.CountryModel;

import java.util.ArrayList;

public class CountriesFragment extends BottomSheetDialogFragment {

    private View view;
    private TextView titleTV;
    private RecyclerView listRV;
    private CountriesAdapter countriesAdapter;

    public static CountriesFragment newInstance(ArrayList<CountryModel> countriesArrayList) {
        Bundle args = new Bundle();
        // Storing the list as a Serializable argument lets it be restored when the fragment is
        // recreated.
        args.putSerializable("array", countriesArrayList);
        CountriesFragment fragment = new CountriesFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // By this point the dialog and its window exist, so the enter and exit animation can be
        // attached to them.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to run in onCreate, because the style only affects a dialog that has not been
        // created yet.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_selection, container, false);
        // init layout
        initializing();
        // setup layout
        setup();
        return view;
    }

    // initializing
    private void initializing() {
        titleTV = view.findViewById(R.id.fragment_selection_title_text);
        listRV = view.findViewById(R.id.fragment_selection_content_recycler);

        // This is an unchecked cast of the stored list. The sheet itself is passed too, so the
        // adapter can reach it when a row is picked.
        countriesAdapter = new CountriesAdapter(getActy(), this, (ArrayList<CountryModel>) getArguments().getSerializable("array"));
    }

    // setup
    private void setup() {
        titleTV.setText(getResources().getString(R.string.login_countries_title));

        listRV.setLayoutManager(new LinearLayoutManager(getActy()));
        listRV.setAdapter(countriesAdapter);
    }

    private AppCompatActivity getActy() {
        return (AppCompatActivity) getActivity();
    }

}
