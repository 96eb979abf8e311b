// Stands in for com.google.android.gms.maps.CameraUpdateFactory (maps need Google Play services).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng, Float.NaN);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }

    /**
     * Centres on the bounds at the zoom whose 256-unit world width spans the larger side; with no
     * map size known here, the padding is not taken off.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
                bounds.northeast.longitude - bounds.southwest.longitude);
        return new CameraUpdate(bounds.getCenter(), span > 0 ? (float) (Math.log(360 / span) / Math.log(2)) : Float.NaN);
    }
}
