// Stands in for com.google.android.gms.maps.CameraUpdate (maps need Google Play services): a new
// camera target, with a new zoom or the old one (NaN).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    private final LatLng target;
    private final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition apply(CameraPosition position) {
        return new CameraPosition(target, Float.isNaN(zoom) ? position.zoom : zoom);
    }
}
