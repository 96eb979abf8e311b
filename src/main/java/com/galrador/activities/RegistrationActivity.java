/*
 * Collects a name and an email, checks them, and sends a registration request. The server's reply
 * is stored and decides which screen comes next. onCreate binds the views in init, then setup
 * wires the listeners and the request handler, so setup must run after init. afterTextChanged dims
 * the submit card to half opacity until both fields pass the same checks onClick applies. A
 * successful reply saves the user info and any current location, marks the user as no longer new,
 * opens address onboarding or the main screen, and clears the task.
 */
package com.galrador.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.cardview.widget.CardView;

import com.galrador.MyActivity;
import com.galrador.R;
import com.galrador.common.Constants;
import com.galrador.functions.AlertFunctions;
import com.galrador.helpers.ModelsHelper;
import com.galrador.helpers.RequestsHelper;
import com.galrador.interfaces.APIResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends MyActivity implements View.OnClickListener,
        TextWatcher, APIResponseListener {
    private EditText nameET, emailET;
    private CardView submitCV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        init();
        setup();
    }

    private void init() {
        nameET = findViewById(R.id.activity_registration_name_edit);
        emailET = findViewById(R.id.activity_registration_email_edit);
        submitCV = findViewById(R.id.activity_registration_submit_card);
    }

    private void setup() {
        submitCV.setOnClickListener(this);
        nameET.addTextChangedListener(this);
        emailET.addTextChangedListener(this);

        /* Apply radius */
        functions.applyViewRadius(nameET);
        functions.applyCardRadius(submitCV);

        /* Make request handler */
        requestsHandler.setView(findViewById(android.R.id.content));
        requestsHandler.setResponseListener(this);

        // afterTextChanged reads both fields itself and never uses its argument, so passing null
        // works here. This sets the starting alpha, which is .5 while the fields are empty.
        afterTextChanged(null);
    }

    @Override
    public void onClick(View v) {
        // The checks run in order: an empty name is reported first, so the email field only gets
        // focus once the name has text.
        if (v == submitCV) {
            if (nameET.getText().toString().isEmpty()) {
                functions.requestFocusAndShowKeyboard(this, nameET, R.string.registration_name_warning);
            } else if (!functions.emailValid(emailET.getText().toString())) {
                functions.requestFocusAndShowKeyboard(this, emailET, R.string.registration_email_warning);
            } else {
                requestsHandler.registrationRequest(RequestsHelper.getRegistrationParams(nameET.getText().toString(), emailET.getText().toString()));
            }
        }
    }

    @Override
    public void successAPIResponse(int requestCode, boolean success, JSONObject response) {
        try {
            if (success) {
                ModelsHelper.setUserInfo(this, response);

                // The stored current address is replaced only when current_location is a JSON
                // object. A null or any other value leaves the stored address as it was.
                if (response.has("current_location") && response.get("current_location") instanceof JSONObject) {
                    roomDB.getAddressesDao().deleteCurrentAddress();
                    roomDB.getAddressesDao().insert(ModelsHelper.getAddressModel(this,
                            response.getJSONObject("current_location"), false));
                }

                appModel.setUserNew(false);

                // This reads the database after the optional insert above, so a location from this
                // reply sends the user straight to the main screen.
                if (roomDB.getAddressesDao().getCurrentAddress() == null) {
                    navigationHandler.toDetailsAddressActivity(null, Constants.ADDRESSES_ONBOARDING);
                } else {
                    navigationHandler.toMainActivity();
                }

                // finishAffinity closes this activity and the ones below it in the task, so back
                // does not return to registration.
                finishAffinity();
            } else {
                AlertFunctions.showWaringAlert(this, ModelsHelper.handleMessage(response));
            }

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
        // Uses the same two checks as onClick. For example, name "A" with an email that emailValid
        // rejects gives alpha .5.
        submitCV.setAlpha(!nameET.getText().toString().isEmpty() &&
                functions.emailValid(emailET.getText().toString()) ? 1 : (float) .5);
    }
}
