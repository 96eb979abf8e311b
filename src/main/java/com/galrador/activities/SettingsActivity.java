/*
 * Loads notification settings from the server, lets the user toggle them, and submits the result.
 * The notifications card and the submit card start invisible and appear only after the first reply
 * fills notificationsArrayList. Rows report toggles through onClickRow, which copies the active
 * flag into the shared list, and submit sends that whole list. successAPIResponse tells the two
 * replies apart by requestCode: ACTION_UPDATE shows a toast and closes the screen, and any other
 * code is treated as the list load.
 */
package com.galrador.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.galrador.MyActivity;
import com.galrador.R;
import com.galrador.adapters.NotificationsAdapter;
import com.galrador.common.Constants;
import com.galrador.functions.ToolbarFunctions;
import com.galrador.helpers.ArraysHelper;
import com.galrador.helpers.RequestsHelper;
import com.galrador.interfaces.APIResponseListener;
import com.galrador.interfaces.OnClickRowListeners;
import com.galrador.models.NotificationModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends MyActivity implements View.OnClickListener,
        OnClickRowListeners.OnClickRowListener, APIResponseListener {
    private CardView notificationCV, submitCV;
    private RecyclerView notificationsRV;
    /**
     * The same list object is held by notificationsAdapter and sent in the update params. It is
     * therefore cleared and refilled in place, never replaced.
     */
    private ArrayList<NotificationModel> notificationsArrayList;
    private NotificationsAdapter notificationsAdapter;
    private ToolbarFunctions toolbarFunctions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        init();
        setup();
    }

    private void init() {
        notificationsArrayList = new ArrayList<>();
        notificationCV = findViewById(R.id.activity_settings_notifications_card);
        submitCV = findViewById(R.id.activity_settings_submit_card);
        notificationsRV = findViewById(R.id.activity_settings_notifications_recycler);
        notificationsAdapter = new NotificationsAdapter(this, notificationsArrayList);
        toolbarFunctions = new ToolbarFunctions(this, true);
    }

    private void setup() {
        // Both cards stay hidden until the list arrives, so submit cannot be pressed before there
        // is anything to send.
        notificationCV.setVisibility(View.INVISIBLE);
        submitCV.setVisibility(View.INVISIBLE);
        submitCV.setOnClickListener(this);

        notificationsRV.setAdapter(notificationsAdapter);

        setToolbarFunctions();
        setRequestHandler();
    }

    private void setToolbarFunctions() {
        toolbarFunctions.setupTitle(R.string.profile_settings, true);
        toolbarFunctions.setupActionStart();
    }

    private void setRequestHandler() {
        requestsHandler.setView(findViewById(R.id.activity_settings_frame_layout));
        requestsHandler.setResponseListener(this);
        // Starts the list load at once. It needs the view and listener set on the two lines above.
        requestsHandler.notificationsRequestHandler();
    }

    @Override
    public void onClick(View v) {
        if (v == submitCV) {
            requestsHandler.notificationUpdateRequestHandler(RequestsHelper.getUpdateNotificationsParams(functions, notificationsArrayList));
        }
    }

    @Override
    public void successAPIResponse(int requestCode, boolean success, JSONObject response) {
        // A failed reply does nothing here, so on a failed load the cards stay hidden.
        if (success) {
            try {
                if (requestCode == Constants.ACTION_UPDATE) {
                    Toast.makeText(this, getResources().getString(R.string.settings_update_success), Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    /* Set notifications */
                    notificationsArrayList.clear();
                    // A missing notifications_settings array throws a JSONException, which is only
                    // printed. The cards then stay hidden.
                    notificationsArrayList.addAll(ArraysHelper.getNotificationsArrayList(functions, response.getJSONArray("notifications_settings")));
                    notificationsAdapter.notifyDataSetChanged();

                    notificationCV.setVisibility(View.VISIBLE);
                    submitCV.setVisibility(View.VISIBLE);
                    // The radius is applied only once the submit card has been made visible.
                    functions.applyCardRadius(submitCV);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClickRow(Object object) {
        updateActiveNotification((NotificationModel) object);
    }

    private void updateActiveNotification(NotificationModel model) {
        for (int i = 0; i < notificationsArrayList.size(); i++) {
            // Entries are matched by key, so every entry with an equal key takes the model's
            // active flag. A key that is not in the list changes nothing.
            if (model.getKey().contentEquals(notificationsArrayList.get(i).getKey())) {
                notificationsArrayList.get(i).setActive(model.isActive());
            }
        }
    }
}
