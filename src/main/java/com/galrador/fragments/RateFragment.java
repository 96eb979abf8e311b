/*
 * Shows a bottom-sheet dialog with five star icons and a submit card for rating an order. Tapping
 * a star stores a value from 1 to 5 in rate and redraws the stars through applyRating. Tapping
 * submit passes that value to the hosting DetailsOrderActivity and closes the sheet, or shakes the
 * stars while no star has been chosen. The order id travels in the arguments bundle set by
 * newInstance and is read back in initialize.
 */
package com.galrador.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.galrador.R;
import com.galrador.activities.DetailsOrderActivity;

public class RateFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    private View mainView;

    /**
     * rate stays 0 until a star is tapped, and the submit branch treats 0 as no choice yet.
     */
    private int rate, orderId;

    private CardView submitCV;
    private View starsLayout;
    private ImageView star1IV, star2IV, star3IV, star4IV, star5IV;

    /**
     * The id goes into the arguments bundle rather than a constructor, because the framework keeps
     * arguments when it recreates a fragment with its no-argument constructor.
     */
    public static RateFragment newInstance(int orderId) {
        Bundle args = new Bundle();
        args.putInt("order_id", orderId);
        RateFragment fragment = new RateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog and its window exist by this callback, so the enter and exit animation style
        // can be set on the window attributes here.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which is why it sits in onCreate
        // rather than onCreateView.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheetDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_rate, container, false);

        // initialize must run before setup, because setup dereferences the views that initialize
        // looks up.
        initialize();

        setup();

        return mainView;
    }

    private void initialize() {
        // A missing "order_id" argument reads as 0.
        orderId = getArguments().getInt("order_id", 0);

        starsLayout = mainView.findViewById(R.id.fragment_rate_stars_layout);
        star1IV = mainView.findViewById(R.id.fragment_rate_star_1_image);
        star2IV = mainView.findViewById(R.id.fragment_rate_star_2_image);
        star3IV = mainView.findViewById(R.id.fragment_rate_star_3_image);
        star4IV = mainView.findViewById(R.id.fragment_rate_star_4_image);
        star5IV = mainView.findViewById(R.id.fragment_rate_star_5_image);

        submitCV = mainView.findViewById(R.id.fragment_rate_submit_card);
    }

    private void setup() {
        // The submit card gets a radius of half its measured height once layout has run.
        getActy().functions.applyCardRadius(submitCV);

        star1IV.setOnClickListener(this);
        star2IV.setOnClickListener(this);
        star3IV.setOnClickListener(this);
        star4IV.setOnClickListener(this);
        star5IV.setOnClickListener(this);
        submitCV.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == submitCV) {
            if (rate > 0) {
                getActy().setRateRequestHandler(rate);
                dismiss();
            } else {
                // The star row shakes for one second as a prompt when submit is pressed before any
                // star is tapped.
                YoYo.with(Techniques.Shake).duration(1000).playOn(starsLayout);
            }
        } else {
            // Any other clicked view here is one of the five stars, since setup registers only
            // those and the submit card.
            if (view == star1IV)
                rate = 1;
            else if (view == star2IV)
                rate = 2;
            else if (view == star3IV)
                rate = 3;
            else if (view == star4IV)
                rate = 4;
            else if (view == star5IV)
                rate = 5;

            applyRating();
        }
    }

    private void applyRating() {
        // Star k is drawn selected when rate is at least k, so rate 3 fills stars 1 to 3 and
        // leaves 4 and 5 empty; with rate 0 all five are empty.
        star1IV.setImageDrawable(ContextCompat.getDrawable(getActy(), rate >= 1 ? R.drawable.ic_star_selected : R.drawable.ic_star));
        star2IV.setImageDrawable(ContextCompat.getDrawable(getActy(), rate >= 2 ? R.drawable.ic_star_selected : R.drawable.ic_star));
        star3IV.setImageDrawable(ContextCompat.getDrawable(getActy(), rate >= 3 ? R.drawable.ic_star_selected : R.drawable.ic_star));
        star4IV.setImageDrawable(ContextCompat.getDrawable(getActy(), rate >= 4 ? R.drawable.ic_star_selected : R.drawable.ic_star));
        star5IV.setImageDrawable(ContextCompat.getDrawable(getActy(), rate == 5 ? R.drawable.ic_star_selected : R.drawable.ic_star));
    }

    /**
     * The cast requires the fragment to be hosted by DetailsOrderActivity; any other host makes it
     * throw ClassCastException.
     */
    private DetailsOrderActivity getActy() {
        return (DetailsOrderActivity) getActivity();
    }
}
