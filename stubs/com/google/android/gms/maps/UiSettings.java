// Stands in for com.google.android.gms.maps.UiSettings (maps need Google Play services): the map's
// control switches.
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean zoomControlsEnabled = true, allGesturesEnabled = true, myLocationButtonEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        allGesturesEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
