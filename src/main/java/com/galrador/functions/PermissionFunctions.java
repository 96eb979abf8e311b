/*
 * Wraps the fine-location permission check, the location-provider check and the permission request
 * for one MyActivity. A static instance is rebuilt whenever a different activity asks. Callers
 * check checkLocationPermission and isLocationEnabled first, then request through the activity or
 * a fragment, both under Constants.REQUEST_CODE_LOCATION. The two warning methods show alerts for
 * the refused and disabled cases.
 */
package com.galrador.functions;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.galrador.MyActivity;
import com.galrador.R;
import com.galrador.common.Constants;

public class PermissionFunctions {

    private static PermissionFunctions instance;

    private MyActivity activity;

    /**
     * A new activity gets a new instance bound to it, so permission results reach the activity that
     * asked.
     */
    public static PermissionFunctions getInstance(MyActivity activity) {
        if (instance == null || instance.activity != activity)
            instance = new PermissionFunctions(activity);
        return instance;
    }

    private PermissionFunctions(MyActivity activity) {
        this.activity = activity;
    }

    public boolean checkLocationPermission() {
        return ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // True if the GPS or network provider is enabled. The passive provider only passes on
        // their fixes, so it doesn't count.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public void requestLocationPermission() {
        // Asking through the activity delivers the result to the activity's
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, Constants.REQUEST_CODE_LOCATION);
    }

    public void requestLocationPermission(Fragment fragment) {
        // Asking through the fragment delivers the result to that fragment's callback, not the
        // activity's, so the handler must live where the request was made.
        fragment.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, Constants.REQUEST_CODE_LOCATION);
    }

    public void locationPermissionNotGranted() {
        // Both warnings read their text from string resources through the bound activity.
        AlertFunctions.showWaringAlert(activity, activity.getResources().getString(R.string.map_permission_not_granted));
    }

    public void locationNotEnabled() {
        AlertFunctions.showWaringAlert(activity, activity.getResources().getString(R.string.map_location_not_enabled));
    }

}
