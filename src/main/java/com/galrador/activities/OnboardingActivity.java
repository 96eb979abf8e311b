/*
 * Shows the onboarding pager and its page indicator, with three ways out: skip, new account and
 * login. Skip leads to address entry when no current address is stored, and to the main screen
 * otherwise. Both account cards lead to the login screen. Every way out clears the first-launch
 * flag and finishes this activity, so Back can't return to it.
 */
package com.galrador.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager2.widget.ViewPager2;

import com.rd.PageIndicatorView;
import com.galrador.MyActivity;
import com.galrador.R;
import com.galrador.adapters.OnboardingAdapter;
import com.galrador.common.Constants;

public class OnboardingActivity extends MyActivity implements View.OnClickListener {

    // views
    private ViewPager2 contentVP;
    /**
     * Dot indicator, kept in step with the pager only by the page-change callback in setup.
     */
    private PageIndicatorView contentPIV;
    private CardView newAccountCV, loginCV;
    private TextView skipTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);
        init();
        setup();
    }

    /**
     * This method used to initial app activity views
     */
    private void init() {
        skipTV = findViewById(R.id.activity_onboarding_skip_text);
        newAccountCV = findViewById(R.id.activity_onboarding_new_account_card);
        loginCV = findViewById(R.id.activity_onboarding_login_card);
        contentVP = findViewById(R.id.activity_onboarding_content_pager);
        contentPIV = findViewById(R.id.activity_intro_content_indicator);
    }

    /**
     * This method used to set up values to activity views
     */
    private void setup() {
        skipTV.setOnClickListener(this);
        newAccountCV.setOnClickListener(this);
        loginCV.setOnClickListener(this);

        contentVP.setAdapter(new OnboardingAdapter(this));
        // ViewPager2 doesn't drive the indicator itself; this callback copies each selected page
        // index to it.
        contentVP.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                contentPIV.setSelection(position);
            }
        });

        functions.applyCardRadius(newAccountCV);
        functions.applyCardRadius(loginCV);
    }

    @Override
    public void onClick(View view) {
        if (view == skipTV) {
            // The address screen opens in its onboarding mode when no current address is stored
            // yet.
            if (roomDB.getAddressesDao().getCurrentAddress() == null)
                navigationHandler.toDetailsAddressActivity(null, Constants.ADDRESSES_ONBOARDING);
            else
                navigationHandler.toMainActivity();
        } else
            navigationHandler.toLoginActivity();
        // Cleared on every way out so later launches skip onboarding.
        appModel.setFirstLaunch(false);
        finish();
    }
}
