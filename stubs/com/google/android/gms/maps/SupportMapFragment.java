// Stands in for com.google.android.gms.maps.SupportMapFragment (maps need Google Play services): a
// fragment placed in a layout, showing the map's plain surface, that hands out its map.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {

    private final GoogleMap googleMap = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new MapSurface(inflater.getContext(), googleMap);
    }

    /**
     * The callback runs on the main thread after the caller returns, once the surface has been laid
     * out, as a map is ready only when it has its size.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        Runnable ready = () -> callback.onMapReady(googleMap);
        if (getView() != null) {
            getView().post(ready);
        } else {
            new Handler(Looper.getMainLooper()).post(ready);
        }
    }
}
