// Stands in for com.google.android.gms.maps.GoogleMap (maps need Google Play services): keeps the
// camera, markers, polylines, padding and settings; the camera-idle listener follows each move and
// each drag on its surface.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GoogleMap {

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    final List<Marker> markers = new ArrayList<>();
    final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final int[] padding = new int[4];
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2);
    private boolean myLocationEnabled;
    private OnCameraIdleListener onCameraIdleListener;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker(options, markers);
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    /**
     * The camera is at its new place at once; the idle listener is told on the main thread, as
     * after an animation.
     */
    public void animateCamera(CameraUpdate update) {
        cameraPosition = update.apply(cameraPosition);
        cameraIdle();
    }

    void moveTo(LatLng target) {
        cameraPosition = new CameraPosition(target, cameraPosition.zoom);
    }

    void cameraIdle() {
        mainHandler.post(() -> {
            if (onCameraIdleListener != null) {
                onCameraIdleListener.onCameraIdle();
            }
        });
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        // Padding is only recorded here; the real map shifts its camera centre and controls by it.
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // Only the flag is stored here. The real GoogleMap draws the location layer and throws
        // SecurityException when the location permission is missing.
        myLocationEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** The camera, the markers and the routes' ends, as the surface reads them out. */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("map at " + place(cameraPosition.target) + ", zoom " + cameraPosition.zoom);
        for (Marker marker : markers) {
            text.append("; marker at ").append(place(marker.getPosition()));
        }
        for (Polyline polyline : polylines) {
            List<LatLng> points = polyline.getPoints();
            text.append("; route of ").append(points.size()).append(" points from ").append(place(points.get(0)))
                    .append(" to ").append(place(points.get(points.size() - 1)));
        }
        return text.toString();
    }

    private static String place(LatLng point) {
        return String.format(Locale.ENGLISH, "%.5f, %.5f", point.latitude, point.longitude);
    }
}
