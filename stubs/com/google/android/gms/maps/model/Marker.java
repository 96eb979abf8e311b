// Stands in for com.google.android.gms.maps.model.Marker (maps need Google Play services): a pin
// on the map, kept in the map's list of markers until removed.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final LatLng position;
    private final BitmapDescriptor icon;
    private final List<Marker> markers;

    public Marker(MarkerOptions options, List<Marker> markers) {
        position = options.position;
        icon = options.icon;
        this.markers = markers;
        markers.add(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void remove() {
        markers.remove(this);
    }
}
