/*
 * Shows a bottom-sheet dialog with a message passed through newInstance and a single button that
 * opens the app's store details page. The message is stored under "message" in the arguments, read
 * in initialize and put on screen in setup.
 */
package com.galrador.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.galrador.MyActivity;
import com.galrador.R;

public class UpdateFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    private View mainView;

    private String subtitle;
    private TextView subtitleTV;
    private CardView submitCV;

    public static UpdateFragment newInstance(String message) {
        Bundle args = new Bundle();
        args.putString("message", message);
        UpdateFragment fragment = new UpdateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The window animation is set here because the dialog window exists by this callback.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must come before the dialog is created, so it runs in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheetDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_update, container, false);

        initialize();

        setup();

        return mainView;
    }

    private void initialize() {
        // A missing message falls back to an empty subtitle.
        subtitle = getArguments().getString("message", "");

        subtitleTV = mainView.findViewById(R.id.fragment_update_subtitle);

        submitCV = mainView.findViewById(R.id.fragment_update_submit_card);
    }

    private void setup() {
        // The button is rounded to half its height once it has been measured.
        getActy().functions.applyCardRadius(submitCV);

        subtitleTV.setText(subtitle);

        submitCV.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == submitCV) {
            // ACTION_VIEW with a web URL built from the package name "com.galrador" lets the
            // system choose an app that handles the link; the sheet itself stays open afterwards.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("https://play.google.com/store/apps/details?id=%s", "com.galrador"))));
        }
    }

    private MyActivity getActy() {
        return (MyActivity) getActivity();
    }
}
