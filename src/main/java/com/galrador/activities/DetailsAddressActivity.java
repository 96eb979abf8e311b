/*
 * Creates or edits a saved address: the user pans a map to a point, then enters a title and
 * description. An intent "model" extra means edit; without it a new, empty AddressModel is used.
 * The screen switches between map mode (full-height map, gestures on) and details mode (info panel
 * slid up, map shortened) through setViewsAnimations, and every camera stop writes the map centre
 * into the model. Submit checks both fields and sends the add/edit request through
 * requestsHandler. A successful response is stored in the local room database and the screen
 * closes, launching the splash screen first when opened from onboarding.
 */
package com.galrador.activities;

import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.galrador.MyActivity;
import com.galrador.R;
import com.galrador.common.Constants;
import com.galrador.functions.AlertFunctions;
import com.galrador.functions.PermissionFunctions;
import com.galrador.functions.ToolbarFunctions;
import com.galrador.helpers.ModelsHelper;
import com.galrador.helpers.RequestsHelper;
import com.galrador.interfaces.APIResponseListener;
import com.galrador.models.AddressModel;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("NullableProblems")
public class DetailsAddressActivity extends MyActivity implements View.OnClickListener, OnMapReadyCallback, GoogleMap.OnCameraIdleListener, APIResponseListener, TextWatcher {

    private View mainLayout, mapLayout, mapCoverView, infoLayout;
    private EditText titleET, descriptionET;
    private CardView mapSubmitCV, submitCV;

    private SupportMapFragment mapFragment;

    private ToolbarFunctions toolbarFunctions;
    private FusedLocationProviderClient fusedLocationProviderClient;

    private PermissionFunctions permissionFunctions;

    /**
     * Shared by the map and the form: onCameraIdle writes coordinates into it and setAddressModel
     * writes the text fields, so the submitted model carries both.
     */
    private AddressModel addressModel;

    private GoogleMap googleMap;

    /**
     * True only when no model came with the intent; it chooses the starting mode, the details
     * title and the add-or-edit request.
     */
    private boolean isNewAddress;

    /**
     * Measured once after the first layout pass and zero until then. For example, with a main
     * height of 1600 px and an info panel of 700 px less 100 px of spacing, the map is shortened
     * to 1000 px in details mode.
     */
    private int mainLayoutHeight = 0;
    private int infoLayoutHeight = 0;
    /**
     * Comes from the intent's "type" extra and defaults to ADDRESSES_LIST; only
     * ADDRESSES_ONBOARDING changes what finishActivity does.
     */
    private int openType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_address);

        init();
        setup();
    }

    private void init() {
        openType = getIntent().getIntExtra("type", Constants.ADDRESSES_LIST);

        addressModel = (AddressModel) getIntent().getSerializableExtra("model");

        if (addressModel == null) {
            isNewAddress = true;
            addressModel = new AddressModel();
        }

        mainLayout = findViewById(R.id.activity_details_address_main_layout);
        mapLayout = findViewById(R.id.activity_details_address_map_layout);
        mapCoverView = findViewById(R.id.activity_details_address_map_view);
        infoLayout = findViewById(R.id.activity_details_address_info_layout);

        titleET = findViewById(R.id.activity_details_address_title_edit);
        descriptionET = findViewById(R.id.activity_details_address_description_edit);

        mapSubmitCV = findViewById(R.id.activity_details_address_map_submit_card);
        submitCV = findViewById(R.id.activity_details_address_submit_card);

        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.activity_details_address_map_fragment);

        toolbarFunctions = new ToolbarFunctions(this, true);

        permissionFunctions = PermissionFunctions.getInstance(this);
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
    }

    private void setup() {
        // Invisible rather than gone, so a new address's info panel still takes part in layout and
        // can be measured before it first slides in.
        infoLayout.setVisibility(isNewAddress ? View.INVISIBLE : View.VISIBLE);

        mapCoverView.setOnClickListener(this);
        mapSubmitCV.setOnClickListener(this);
        submitCV.setOnClickListener(this);
        titleET.addTextChangedListener(this);
        descriptionET.addTextChangedListener(this);

        // The map arrives asynchronously, and googleMap stays null until onMapReady, which is
        // where setViewsAnimations first runs.
        mapFragment.getMapAsync(this);

        functions.applyViewRadius(titleET);
        functions.applyCardRadius(mapSubmitCV);
        functions.applyCardRadius(submitCV);
        requestsHandler.setView(mainLayout);
        requestsHandler.setResponseListener(this);

        setToolbarFunctions();
        getMainLayoutHeight();
        getInfoLayoutHeight();
        setData();

        // The argument is ignored, so null is passed just to set the submit button's starting
        // opacity from the prefilled text.
        afterTextChanged(null);
    }

    private void setData() {
        // The fields are filled only when the model has both a title and a description.
        if (addressModel.getTitle() != null && addressModel.getDescription() != null) {
            titleET.setText(addressModel.getTitle());
            descriptionET.setText(addressModel.getDescription());
        }
    }

    private void setToolbarFunctions() {
        toolbarFunctions.setupTitle(R.string.address_details_title_map, true);
        toolbarFunctions.setupActionStart();
    }

    @Override
    public void onClick(View v) {
        // Tapping the cover over the shortened map returns to map mode and hides the keyboard.
        if (v == mapCoverView) {
            setViewsAnimations(false);
            functions.closeKeyboard(this);
        } else if (v == mapSubmitCV)
            setViewsAnimations(true);
        else if (v == submitCV) {
            // Text is copied into the model before validation, so the model holds the typed values
            // even when the request is not sent.
            setAddressModel();
            // The current flag is true when the model is already current or when no addresses are
            // stored locally, so a first address is sent as current; the flag goes through
            // functions.getInt.
            if (titleET.getText().toString().isEmpty())
                functions.requestFocusAndShowKeyboard(this, titleET, R.string.address_details_title_warning);
            else if (descriptionET.getText().toString().isEmpty())
                functions.requestFocusAndShowKeyboard(this, descriptionET, R.string.address_details_description_warning);
            else requestsHandler.addEditAddressRequest(RequestsHelper.getAddEditAddressParams(addressModel,
                    functions.getInt(addressModel.isCurrent() ||
                            roomDB.getAddressesDao().getAddressesArrayList().size() == 0)), isNewAddress);
        }
    }

    @Override
    public void successAPIResponse(int requestCode, boolean status, JSONObject response) {
        try {
            if (status) {
                Toast.makeText(this, getResources().getString(R.string.address_details_saved_success), Toast.LENGTH_LONG).show();
                // This local variable hides the field. What gets saved is the server's version,
                // built from the response's "location" object; if that object is missing, the
                // exception is only printed and the screen stays open.
                AddressModel addressModel = ModelsHelper.getAddressModel(this, response.getJSONObject("location"), false);
                roomDB.getAddressesDao().insert(addressModel);
                finishActivity();
            } else AlertFunctions.showWaringAlert(this, ModelsHelper.handleMessage(response));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // A model with both coordinates at 0, such as a new address, does not move the camera;
        // otherwise the camera goes to the stored point at zoom 16.
        if (addressModel.getLatitude() != 0 || addressModel.getLongitude() != 0)
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(addressModel.getLatitude(), addressModel.getLongitude()), 16));

        // Camera moves update the model whether or not the user's own location is known.
        googleMap.setOnCameraIdleListener(this);
        // Without permission, a request is started and onRequestPermissionsResult calls this
        // method again once it is granted.
        if (permissionFunctions.checkLocationPermission()) {
            if (permissionFunctions.isLocationEnabled()) {
                googleMap.setMyLocationEnabled(true);
                googleMap.getUiSettings().setZoomControlsEnabled(false);

                Task<Location> locationTask = fusedLocationProviderClient.getLastLocation();
                locationTask.addOnSuccessListener(this, this::setupLocation);

            } else permissionFunctions.locationNotEnabled();
        } else permissionFunctions.requestLocationPermission();

        // A new address starts in map mode and an existing one in details mode; this also runs
        // again whenever onMapReady is called again after a permission grant.
        setViewsAnimations(!isNewAddress);
    }

    @Override
    public void onCameraIdle() {
        // The model gets the camera target, the point under the map centre, each time the camera
        // stops moving.
        if (googleMap.getCameraPosition().target != null) {
            addressModel.setLatitude(googleMap.getCameraPosition().target.latitude);
            addressModel.setLongitude(googleMap.getCameraPosition().target.longitude);
        }
    }

    private void finishActivity() {
        // The splash screen is launched before this activity finishes only when it was opened from
        // onboarding.
        if (openType == Constants.ADDRESSES_ONBOARDING)
            navigationHandler.toSplashActivity();
        finish();
    }

    private void setAddressModel() {
        addressModel.setTitle(titleET.getText().toString());
        addressModel.setDescription(descriptionET.getText().toString());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant reruns onMapReady with the stored map to turn on my-location and read the last
        // location. A denial, an empty result or any other request code all go to
        // locationPermissionNotGranted.
        if (requestCode == Constants.REQUEST_CODE_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) onMapReady(googleMap);
        else permissionFunctions.locationPermissionNotGranted();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The submit button is fully opaque only when both fields have text; this is visual only,
        // because onClick does its own validation.
        if (!titleET.getText().toString().isEmpty() && !descriptionET.getText().toString().isEmpty())
            submitCV.setAlpha(1.0f);
        else submitCV.setAlpha(0.5f);
    }

    private void setupLocation(Location location) {
        // The camera jumps to the device's last location at zoom 15 only when a location is
        // returned and the model has a zero latitude or a zero longitude.
        if (location != null && (addressModel.getLatitude() == 0 || addressModel.getLongitude() == 0))
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(location.getLatitude(), location.getLongitude()), 15));
    }

    private void setViewsAnimations(boolean isDetails) {
        // Details mode shows the add or the edit title according to isNewAddress; map mode shows
        // the map title.
        toolbarFunctions.setTitleText(isDetails ? (isNewAddress ? R.string.address_details_title_add : R.string.address_details_title_edit) : R.string.address_details_title_map);

        // In details mode the cover sits over the map, blocking map touches and catching the tap
        // that returns to map mode.
        mapCoverView.setVisibility(isDetails ? View.VISIBLE : View.GONE);

        googleMap.getUiSettings().setAllGesturesEnabled(!isDetails);
        googleMap.getUiSettings().setMyLocationButtonEnabled(!isDetails);

        // The info panel slides up over 400 ms while the map submit button slides the other way
        // over 200 ms; in map mode both directions are reversed.
        YoYo.with(isDetails ? Techniques.SlideInUp : Techniques.SlideOutDown)
                .duration(400)
                .onStart(animator -> {
                    if (isDetails)
                        infoLayout.setVisibility(View.VISIBLE);
                    YoYo.with(isDetails ? Techniques.SlideOutDown : Techniques.SlideInUp)
                            .duration(200)
                            .playOn(mapSubmitCV);
                    TransitionManager.beginDelayedTransition((ViewGroup) mapLayout);
                    // Details mode sizes the map to the main height minus the info height; map
                    // mode gives it the full main height. The delayed transition animates the
                    // change.
                    mapLayout.getLayoutParams()
                            .height = isDetails ? (mainLayoutHeight - infoLayoutHeight) : mainLayoutHeight;
                    mapLayout.requestLayout();
                    // Details mode adds bottom map padding of default_spacing_x2_2, the same
                    // amount left out of infoLayoutHeight; map mode removes it.
                    if (googleMap != null)
                        googleMap.setPadding(0, 0, 0, isDetails ?
                                getResources().getDimensionPixelSize(R.dimen.default_spacing_x2_2) : 0);
                })
                .onEnd(animator -> {
                    // The panel is hidden only after its slide-out ends, so it stays visible while
                    // it moves.
                    if (!isDetails)
                        infoLayout.setVisibility(View.INVISIBLE);
                })
                .playOn(infoLayout);
    }

    private void getMainLayoutHeight() {
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so the height is read once and
                // later layout changes are not picked up.
                mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mainLayoutHeight = mainLayout.getMeasuredHeight();
            }
        });
    }

    private void getInfoLayoutHeight() {
        infoLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                infoLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The measured panel height less the default_spacing_x2_2 spacing is the amount
                // the map shrinks by in details mode.
                infoLayoutHeight = infoLayout.getMeasuredHeight() - getResources().getDimensionPixelSize(R.dimen.default_spacing_x2_2);
            }
        });
    }

}
