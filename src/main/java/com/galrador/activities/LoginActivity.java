/*
 * Phone-number login screen. On create it requests the country list, and the reply fills
 * countriesArrayList and applies the default country through onClickRow. onClickRow also applies
 * any country the user picks: it sets the prefix, the input length limit, the hint and the flag.
 * Each text change rebuilds phoneNumber from the prefix and the digits. Submit sends it as a login
 * request, and a valid reply opens activation. Skip goes to address onboarding or the main screen,
 * depending on whether a current address is stored.
 */
package com.galrador.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.galrador.MyActivity;
import com.galrador.R;
import com.galrador.common.Constants;
import com.galrador.fragments.CountriesFragment;
import com.galrador.functions.AlertFunctions;
import com.galrador.helpers.ArraysHelper;
import com.galrador.helpers.ModelsHelper;
import com.galrador.helpers.RequestsHelper;
import com.galrador.interfaces.APIResponseListener;
import com.galrador.interfaces.OnClickRowListener;
import com.galrador.models.CountryModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends MyActivity implements View.OnClickListener, OnClickRowListener, TextWatcher, APIResponseListener {

    private View countryLayout;
    private TextView countryPrefixTV;
    private CountryModel countryModel;
    private EditText mobileET;
    private CardView submitCV, skipCV;
    private ArrayList<CountryModel> countriesArrayList;
    /**
     * Request codes that let successAPIResponse tell the countries reply from the login reply.
     */
    private int countriesRequestCode = 1, loginRequestCode = 2;
    private ImageView countryIV;
    /**
     * Rebuilt only in afterTextChanged. For example, prefix "+1" and digits "5551234" give
     * "+15551234".
     */
    private String phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        init();
        setup();
    }

    private void init() {
        countryModel = new CountryModel();
        countriesArrayList = new ArrayList<>();

        countryLayout = findViewById(R.id.activity_register_country_layout);
        countryPrefixTV = findViewById(R.id.activity_register_country_prefix_text);
        mobileET = findViewById(R.id.activity_register_mobile_edit);
        countryIV = findViewById(R.id.activity_register_country_image);
        submitCV = findViewById(R.id.activity_register_submit_card);
        skipCV = findViewById(R.id.activity_register_skip_card);
    }

    private void setup() {
        mobileET.addTextChangedListener(this);

        countryLayout.setOnClickListener(this);
        submitCV.setOnClickListener(this);
        skipCV.setOnClickListener(this);

        functions.applyViewRadius(countryLayout);
        functions.applyCardRadius(submitCV);
        functions.applyCardRadius(skipCV);

        requestsHandler.setView(findViewById(android.R.id.content));
        requestsHandler.setResponseListener(this);
        // Until this reply arrives, the country list is empty and the picker opens with no rows.
        requestsHandler.countriesRequest(countriesRequestCode);
    }

    @Override
    public void onClick(View view) {
        if (view == countryLayout) {
            CountriesFragment.newInstance(countriesArrayList).show(getSupportFragmentManager(), "");
        } else if (view == submitCV) {
            setupSubmit();
        } else if (view == skipCV) {
            // With no current address in the Room database, the user is sent to address
            // onboarding; otherwise to the main screen. finishAffinity then clears this task's
            // activities.
            if (roomDB.getAddressesDao().getCurrentAddress() == null)
                navigationHandler.toDetailsAddressActivity(null, Constants.ADDRESSES_ONBOARDING);
            else
                navigationHandler.toMainActivity();

            finishAffinity();
        }
    }

    @Override
    public void successAPIResponse(int requestCode, boolean validResponse, JSONObject response) {
        try {
            if (validResponse) {
                if (requestCode == countriesRequestCode) {
                    countriesArrayList.clear();
                    countriesArrayList.addAll(ArraysHelper.getCountriesArrayList(response.getJSONArray("countries")));

                    // getDefaultCountry reads index 0, so this step needs the reply to contain at
                    // least one country.
                    onClickRow(getDefaultCountry());
                } else if (requestCode == loginRequestCode) {
                    navigationHandler.toActivationActivity(phoneNumber);
                    finish();
                }
            } else
                AlertFunctions.showWaringAlert(this, ModelsHelper.handleMessage(response));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The dimming is only visual; setupSubmit makes the real empty check.
        submitCV.setAlpha(mobileET.getText().toString().isEmpty() ? .5F : 1.0F);
        phoneNumber = String.format("%s%s", countryModel.getPrefix(), mobileET.getText().toString());
    }

    @Override
    public void onClickRow(Object object) {
        if (object instanceof CountryModel) {
            countryModel = (CountryModel) object;
            countryPrefixTV.setText(countryModel.getPrefix());
            // The input is capped at the hint's length; a 9-character hint allows at most 9
            // digits.
            mobileET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(countryModel.getHintText().length())});
            mobileET.setHint(countryModel.getHintText());
            mobileET.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            // Clearing the text fires afterTextChanged, which resets phoneNumber to the bare
            // prefix and dims submit.
            mobileET.setText("");
            countryIV.setVisibility(View.VISIBLE);
            if (countryModel.getFlagUrl() != null && !countryModel.getFlagUrl().isEmpty())
                Picasso.get().load(countryModel.getFlagUrl()).resizeDimen(R.dimen.default_spacing_x1_5, R.dimen.default_spacing_x1_5).centerInside().into(countryIV);
            else {
                // Cancelling a pending flag load keeps an earlier country's image from arriving
                // after the view is cleared.
                Picasso.get().cancelRequest(countryIV);
                countryIV.setImageDrawable(null);
            }

            // Focus and the keyboard are requested 50 ms later on the main thread rather than
            // inline.
            new Handler(Looper.getMainLooper()).postDelayed(() -> functions.requestFocusAndShowKeyboard(this, mobileET), 50);

            setSelectedCountry(countryModel.getCode());
        }
    }

    private void setupSubmit() {
        // An empty field shakes the input layout; otherwise the login uses phoneNumber from the
        // last text change.
        if (mobileET.getText().toString().isEmpty()) {
            YoYo.with(Techniques.Shake).duration(1000).playOn(findViewById(R.id.activity_register_mobile_layout));
        } else {
            requestsHandler.loginRequest(loginRequestCode, RequestsHelper.getLoginParams(phoneNumber));
        }
    }

    private void setSelectedCountry(String code) {
        // Each country's selected flag is set by code equality, so every entry whose code matches
        // is marked.
        for (int i = 0; i < countriesArrayList.size(); i++)
            countriesArrayList.get(i).setSelected(countriesArrayList.get(i).getCode().contentEquals(code));
    }

    /**
     * Starts from the first country and keeps the last one flagged as default. If entries two and
     * three are both default, the third is returned; if none is, the first is.
     */
    private CountryModel getDefaultCountry() {
        CountryModel defaultCountry = countriesArrayList.get(0);
        for (int i = 0; i < countriesArrayList.size(); i++) {
            CountryModel countryModel = countriesArrayList.get(i);
            if (countryModel.isDefault())
                defaultCountry = countryModel;
        }
        return defaultCountry;
    }
}
