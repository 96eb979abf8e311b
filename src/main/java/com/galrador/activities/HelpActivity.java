/*
 * Help screen that passes the logged-in user's profile to the Crisp chat SDK and sets up the
 * toolbar.
 */
package com.galrador.activities;

import android.os.Bundle;

import com.galrador.MyActivity;
import com.galrador.R;
import com.galrador.functions.ToolbarFunctions;

import im.crisp.sdk.Crisp;

public class HelpActivity extends MyActivity {

    private ToolbarFunctions toolbarFunctions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        init();
        setup();
    }

    private void init() {
        toolbarFunctions = new ToolbarFunctions(this, true);
    }

    private void setup() {
        // Guests pass no user details to Crisp; only a logged-in user's email, name, picture and
        // mobile are sent.
        if (appModel.isUserLoggedIn()) {
            Crisp.User.setEmail(appModel.getUserEmail());
            Crisp.User.setNickname(appModel.getUserFullName());
            Crisp.User.setAvatar(appModel.getUserPicture());
            Crisp.User.setPhone(appModel.getUserMobile());
        }
        setToolbar();
    }

    private void setToolbar() {
        toolbarFunctions.setupTitle(R.string.main_help, true);
        toolbarFunctions.setupActionStart();
    }
}
