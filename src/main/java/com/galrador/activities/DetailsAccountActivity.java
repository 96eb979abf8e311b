/*
 * Lets a signed-in user change their display name and, if they wish, their profile picture, while
 * mobile and email are shown read-only. onCreate binds the views, then setup wires the click
 * listeners, fills the fields from appModel and makes this activity the requestsHandler's response
 * listener. Picking an image stores its Uri and previews it. On submit, a null Uri sends a
 * name-only update through requestsHandler; otherwise a multipart upload sends the file and name
 * directly. successAPIResponse turns a successful ACTION_UPDATE response into an account fetch,
 * and saves any other successful response as user info before closing the screen.
 */
package com.galrador.activities;

import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.kroegerama.imgpicker.BottomSheetImagePicker;
import com.kroegerama.imgpicker.ButtonType;
import com.galrador.MyActivity;
import com.galrador.R;
import com.galrador.common.Constants;
import com.galrador.functions.AlertFunctions;
import com.galrador.functions.ToolbarFunctions;
import com.galrador.helpers.ModelsHelper;
import com.galrador.helpers.RequestsHelper;
import com.galrador.interfaces.APIResponseListener;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"FieldCanBeLocal", "NullableProblems"})
public class DetailsAccountActivity extends MyActivity implements View.OnClickListener,
        BottomSheetImagePicker.OnImagesSelectedListener, APIResponseListener {

    private CardView submitCV;
    private TextView pictureEditTV;
    private EditText nameET, mobileET, emailET;
    private ImageView pictureIV;

    private ToolbarFunctions toolbarFunctions;

    // Stays null until an image is picked, and onClick uses it to choose the submit path; once
    // set, it is never cleared for the life of the activity.
    private Uri selectedImageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_account);

        init();
        setup();
    }

    private void init() {
        submitCV = findViewById(R.id.activity_details_account_submit_card);
        pictureEditTV = findViewById(R.id.activity_details_account_picture_edit_text);
        nameET = findViewById(R.id.activity_details_account_name_edit);
        mobileET = findViewById(R.id.activity_details_account_mobile_edit);
        emailET = findViewById(R.id.activity_details_account_email_edit);
        pictureIV = findViewById(R.id.activity_details_account_picture_image);

        toolbarFunctions = new ToolbarFunctions(this, true);
    }

    private void setup() {
        functions.applyCardRadius(submitCV);
        functions.applyViewRadius(pictureEditTV);
        functions.applyViewRadius(nameET);
        pictureEditTV.setOnClickListener(this);
        submitCV.setOnClickListener(this);

        setToolbarFunctions();
        setData();
    }

    private void setToolbarFunctions() {
        toolbarFunctions.setupTitle(R.string.profile_settings, true);
        toolbarFunctions.setupActionStart();
    }

    private void setData() {
        nameET.setText(appModel.getUserFullName());
        mobileET.setText(appModel.getUserMobile());
        emailET.setText(appModel.getUserEmail());

        // The remote picture is loaded only for a logged-in user whose stored picture is neither
        // empty nor the literal text "null"; otherwise the image from the layout stays in place.
        if (appModel.isUserLoggedIn() && !appModel.getUserPicture().contentEquals("null")
                && !appModel.getUserPicture().isEmpty())
            Picasso.get()
                    .load(appModel.getUserPicture())
                    .resizeDimen(R.dimen.default_spacing_x3_5, R.dimen.default_spacing_x3_5)
                    .placeholder(R.drawable.img_profile)
                    .centerCrop()
                    .into(pictureIV);

        // Mobile and email are display-only: they are disabled and dimmed to half opacity, and
        // only the name is ever sent on submit.
        mobileET.setEnabled(false);
        emailET.setEnabled(false);

        mobileET.setAlpha(0.5f);
        emailET.setAlpha(0.5f);

        setRequestHandler();
    }

    private void setRequestHandler() {
        // Request feedback is drawn over the frame layout, and results come back to this activity
        // through successAPIResponse.
        requestsHandler.setView(findViewById(R.id.activity_details_account_frame_layout));
        requestsHandler.setResponseListener(this);
    }

    private void uploadImageRequestHandler() {
        // The upload bypasses requestsHandler and posts straight to API_URL plus the endpoint
        // name, turning the content Uri into a file path with functions.getRealPathFromURI.
        AndroidNetworking.upload(String.format("%s%s", Constants.API_URL,
                "update_account_name_avatar"))
                .addMultipartFile("avatar", new File(functions.getRealPathFromURI(this, selectedImageUri)))
                .addMultipartParameter("name", nameET.getText().toString())
                .addMultipartParameter("api_token", appModel.getUserToken())
                .addMultipartParameter("mobile_id", appModel.getUserMobileId())
                .setPriority(Priority.HIGH)
                .build()
                .setUploadProgressListener((bytesUploaded, totalBytes) -> {
                    // Loading is shown from the progress callback, so it runs again on every
                    // progress event; onResponse and onError both hide it.
                    requestsHandler.getFetchData().showLoadingBackground();
                    requestsHandler.getFetchData().showLoading();
                })
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A true status refetches the account through requestsHandler, so the
                            // result lands in successAPIResponse, which saves it and closes the
                            // screen; a false status shows the server's message instead.
                            if (response.getBoolean("status"))
                                requestsHandler.accountRequestHandler();
                            else
                                AlertFunctions.showWaringAlert(DetailsAccountActivity.this, ModelsHelper.handleMessage(response));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A response without a readable boolean "status" shows the generic
                            // error text.
                            AlertFunctions.showWaringAlert(DetailsAccountActivity.this, getResources().getString(R.string.error));
                        }
                        requestsHandler.getFetchData().hideLoading();
                    }

                    @Override
                    public void onError(ANError error) {
                        AlertFunctions.showWaringAlert(DetailsAccountActivity.this, getResources().getString(R.string.error));
                        requestsHandler.getFetchData().hideLoading();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v == pictureEditTV) {
            // Single-select picker with the camera button hidden; the chosen image arrives in
            // onImagesSelected.
            new BottomSheetImagePicker.Builder("")
                    .singleSelectTitle(R.string.account_details_picture_edit)
                    .cameraButton(ButtonType.None)
                    .show(getSupportFragmentManager(), null);
        } else if (v == submitCV) {
            if (selectedImageUri == null)
                requestsHandler.accountUpdateRequestHandler(RequestsHelper.getAccountUpdateParams(nameET.getText().toString()));
            else uploadImageRequestHandler();
        }
    }

    @Override
    public void onImagesSelected(List<? extends Uri> uris, String tag) {
        // The last Uri in the list wins. An empty list keeps any earlier selection, and if the
        // preview bitmap fails to load the Uri is still kept, so the upload path is still taken.
        for (Uri imageUri : uris) {
            selectedImageUri = imageUri;
            try {
                pictureIV.setImageBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void successAPIResponse(int requestCode, boolean status, JSONObject response) {
        // The else belongs to the inner if: with status true, ACTION_UPDATE triggers an account
        // fetch and any other request code saves user info and finishes; with status false nothing
        // happens here.
        if (status)
            if (requestCode == Constants.ACTION_UPDATE)
                requestsHandler.accountRequestHandler();
            else {
                ModelsHelper.setUserInfo(DetailsAccountActivity.this, response);
                finish();
            }
    }

}
