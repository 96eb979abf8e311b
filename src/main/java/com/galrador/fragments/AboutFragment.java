/*
 * Shows the about screen. onCreateView inflates the layout, then init finds the image view, then
 * setup registers this fragment as that view's click listener; setup relies on the view init
 * found. A tap on the image asks the hosting activity's navigation handler to open a fixed web
 * address.
 */
package com.galrador.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.galrador.MyActivity;
import com.galrador.R;

public class AboutFragment extends Fragment implements View.OnClickListener {

    private View mainView;
    private ImageView toriomIV;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_about, container, false);

        init();
        setup();

        return mainView;
    }

    // fun to init
    private void init() {
        toriomIV = mainView.findViewById(R.id.fragment_about_toriom_image);
    }

    // fun to setup
    private void setup() {
        toriomIV.setOnClickListener(this);
    }

    // fun to handle on click
    @Override
    public void onClick(View view) {
        // The check compares by identity. This fragment only listens to that one view.
        if (view == toriomIV) {
            getActy().navigationHandler.toWebView("http://developer.example");
        }
    }

    // fun to get the hosting activity
    private MyActivity getActy() {
        return (MyActivity) getActivity();
    }
}
