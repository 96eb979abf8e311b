/*
 * Shows a bottom sheet telling the user that a payment failed, which the user closes with its one
 * button. onCreate applies the bottom-sheet style and onCreateView inflates the layout and wires
 * the button. onActivityCreated sets the window animation once the dialog exists. Clicking the
 * button only dismisses the sheet.
 */
package com.galrador.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.galrador.MyActivity;
import com.galrador.R;

public class PaymentFailedFragment extends BottomSheetDialogFragment implements View.OnClickListener {


    private View view;

    private CardView submitCV;

    public PaymentFailedFragment() {
        // Required empty public constructor
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog exists by this point, so its window attributes can take the animation style.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect if it is called before the dialog is created, which is why it
        // runs in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheetDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_payment_failed, container, false);

        initializing();
        setup();

        return view;
    }

    private void initializing() {
        submitCV = view.findViewById(R.id.fragment_payment_failed_submit_card);
    }

    private void setup() {

        // Card radius is applied before the click listener; both need the activity to be attached.
        getActy().functions.applyCardRadius(submitCV);

        submitCV.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        // Only the submit card is handled; it closes the sheet without any other action.
        if (view == submitCV)
            dismiss();

    }

    private MyActivity getActy() {
        return (MyActivity) getActivity();
    }

}
