// Stands in for com.google.android.gms.maps.model.Polyline (maps need Google Play services): a
// line drawn through points on the map.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final List<LatLng> points;
    private int color;
    private boolean clickable;

    public Polyline(PolylineOptions options) {
        points = new ArrayList<>(options.points);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }
}
