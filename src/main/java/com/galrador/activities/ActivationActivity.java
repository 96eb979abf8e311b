/*
 * Screen where the user types the activation code sent for a phone number passed in the "phone"
 * extra. Typing updates the submit button's opacity; submitting checks the length and sends the
 * phone and code through the shared requestsHandler. That handler reports back to
 * successAPIResponse, which stores the returned user info and routes to registration or the splash
 * screen before closing this screen. On failure it shows the server's message in a warning alert
 * instead.
 */
package com.galrador.activities;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.cardview.widget.CardView;

import com.mukesh.OtpView;
import com.galrador.MyActivity;
import com.galrador.R;
import com.galrador.functions.AlertFunctions;
import com.galrador.helpers.ModelsHelper;
import com.galrador.helpers.RequestsHelper;
import com.galrador.interfaces.APIResponseListener;

import org.json.JSONObject;

public class ActivationActivity extends MyActivity implements View.OnClickListener, TextWatcher, APIResponseListener {

    private CardView submitCV;
    private OtpView codeOV;

    private String mobileNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activation);

        init();
        setup();
    }

    private void init() {
        // Null when the intent carries no "phone" extra; it is forwarded as-is to the activation
        // params.
        mobileNumber = getIntent().getStringExtra("phone");
        submitCV = findViewById(R.id.activity_activation_submit_card);
        codeOV = findViewById(R.id.activity_activation_code_otp);
    }

    private void setup() {
        submitCV.setOnClickListener(this);
        codeOV.addTextChangedListener(this);

        functions.applyCardRadius(submitCV);

        // The 100 ms delay defers focus and keyboard until after onCreate; afterTextChanged is
        // called with null only to set the initial opacity, since it reads the OtpView directly.
        new Handler().postDelayed(() -> {
            functions.requestFocusAndShowKeyboard(this, codeOV);
            afterTextChanged(null);
        }, 100);

        // The listener must be set here so the activation response reaches successAPIResponse
        // below.
        requestsHandler.setView(findViewById(android.R.id.content));
        requestsHandler.setResponseListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == submitCV) {
            // Codes under 4 characters are rejected locally: "123" shows the warning and sends
            // nothing, while "1234" is sent. There is no upper bound here.
            if (codeOV.getText().toString().length() < 4) {
                functions.showErrorToView(this, codeOV, R.string.activation_code_warning);
                return;
            }

            requestsHandler.activationRequest(RequestsHelper.getActivationParams(mobileNumber, codeOV.getText().toString()));
        }
    }

    @Override
    public void successAPIResponse(int requestCode, boolean status, JSONObject response) {
        if (status) {
            ModelsHelper.setUserInfo(this, response);

            // isUserNew is read only after setUserInfo has stored the response.
            if (appModel.isUserNew())
                navigationHandler.toRegistrationActivity();
            else
                navigationHandler.toSplashActivity();
            // Closing this screen keeps Back from returning to code entry after a successful
            // activation.
            finish();
        } else {
            AlertFunctions.showWaringAlert(this, ModelsHelper.handleMessage(response));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Opacity is 0.5 below 4 characters and 1.0 otherwise; this is visual only, and clicks are
        // still filtered by the length check in onClick.
        submitCV.setAlpha(codeOV.getText().toString().length() < 4 ? 0.5f : (float) 1.0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}
}
