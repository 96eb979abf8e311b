/*
 * Opens the app's private shared preferences under the app-name string and keeps them, with one
 * shared editor, in static Constants fields, fetches the Firebase messaging token into the
 * AppModel singleton, then starts the Crisp chat SDK with the "ar" locale.
 */
package com.galrador;

import android.app.Application;

import com.google.firebase.messaging.FirebaseMessaging;
import com.galrador.common.Constants;
import com.galrador.models.AppModel;

import im.crisp.sdk.Crisp;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        Constants.PREFERENCES = getApplicationContext().getSharedPreferences(getResources().getString(R.string.app_name),MODE_PRIVATE);
        Constants.PREFERENCES_EDITOR = Constants.PREFERENCES.edit();

        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            // A failed token fetch is dropped without retry, so the stored mobile id is not
            // updated.
            if (!task.isSuccessful()) return;

            AppModel.getInstance().setUserMobileId(task.getResult());
        });
        Crisp.initialize(this);
        Crisp.getInstance().setWebsiteId("YOUR_CRISP_WEBSITE_ID");
        Crisp.getInstance().setLocale("ar");
    }
}
