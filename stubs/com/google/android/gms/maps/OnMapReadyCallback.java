// Stands in for com.google.android.gms.maps.OnMapReadyCallback (maps need Google Play services).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
