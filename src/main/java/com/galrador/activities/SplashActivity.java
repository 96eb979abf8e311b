/*
 * Fetches user info each time the screen resumes. One second after a successful reply, it either
 * shows an update dialog or forwards to the next screen. onResume creates the handler and sends
 * the request, and onPause cancels both. The reply sets isOldVersion and updateMessage, replaces
 * the stored settings and current address, and then schedules run on the main looper. run depends
 * on those fields, so it is posted only from the success branch.
 */
package com.galrador.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.galrador.MyActivity;
import com.galrador.R;
import com.galrador.common.Constants;
import com.galrador.fragments.UpdateFragment;
import com.galrador.functions.AlertFunctions;
import com.galrador.helpers.ModelsHelper;
import com.galrador.interfaces.APIResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends MyActivity implements Runnable,
        APIResponseListener {
    private Handler handler;
    private boolean isOldVersion;
    private String updateMessage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
    }

    @Override
    protected void onResume() {
        super.onResume();
        init();
        setup();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The check and its delayed step stop here; onResume starts them again.
        requestsHandler.getFetchData().cancelRequest();
        handler.removeCallbacks(this);
    }

    private void init() {
        // A new handler is made on every resume. onPause removes this runnable from the previous
        // handler before that happens.
        handler = new Handler(Looper.getMainLooper());
    }

    private void setup() {
        /* Make request handler */
        requestsHandler.setView(findViewById(android.R.id.content));
        requestsHandler.setResponseListener(this);
        requestsHandler.userInfoRequest();
    }

    @Override
    public void run() {
        if (isOldVersion) {
            // The activity is not finished here, so the update dialog stays over the splash
            // screen. A check on a later resume leaves an open dialog as the only one.
            if (getSupportFragmentManager().findFragmentByTag("") == null)
                UpdateFragment.newInstance(updateMessage).show(getSupportFragmentManager(), "");
        } else {
            // Order matters here. A first launch wins over a new logged-in user, and only after
            // both checks fail does the stored current address choose between address onboarding
            // and the main screen.
            if (appModel.isFirstLaunch()) {
                navigationHandler.toOnboardingActivity();
            } else if (appModel.isUserLoggedIn() && appModel.isUserNew()) {
                navigationHandler.toRegistrationActivity();
            } else {
                if (roomDB.getAddressesDao().getCurrentAddress() == null) {
                    navigationHandler.toDetailsAddressActivity(null, Constants.ADDRESSES_ONBOARDING);
                } else {
                    navigationHandler.toMainActivity();
                }
            }

            finish();
        }
    }

    @Override
    public void successAPIResponse(int requestCode, boolean success, JSONObject response) {
        try {
            if (success) {
                // Any status other than same_version counts as old and leads to the update dialog.
                isOldVersion = !response.getString("version_status").contentEquals("same_version");
                updateMessage = response.getString("message");

                roomDB.getSettingsDao().delete();
                roomDB.getSettingsDao().insert(ModelsHelper.getSettingModel(response));

                // The current address is deleted before the check. A reply with no
                // current_location object therefore leaves none stored, and run sends the user to
                // address onboarding.
                roomDB.getAddressesDao().deleteCurrentAddress();
                if (response.has("current_location") && response.get("current_location") instanceof JSONObject) {
                    roomDB.getAddressesDao().insert(ModelsHelper.getAddressModel(this,
                            response.getJSONObject("current_location"), false));
                }

                // On failure nothing is scheduled, so the screen stays behind the warning until a
                // later resume sends the request again.
                handler.postDelayed(this, 1000);
            } else {
                AlertFunctions.showWaringAlert(this, ModelsHelper.handleMessage(response));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
