// Stands in for com.google.android.gms.location.FusedLocationProviderClient (needs Google Play
// services): the last position comes from Android's own location providers.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FusedLocationProviderClient {

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The GPS fix, else the network one; null when there is neither. The caller holds the location
     * permission.
     */
    @SuppressWarnings("MissingPermission")
    public Task<Location> getLastLocation() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return Tasks.forResult(location);
    }
}
