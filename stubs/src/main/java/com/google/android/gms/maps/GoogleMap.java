package com.google.android.gms.maps;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Maps' GoogleMap (Google Play services and its map renderer are not
 * served): no map is drawn. Each marker added shows as one row in the {@link SupportMapFragment}
 * stand-in's view, the row being the info window that the app's InfoWindowAdapter builds for it
 * (its title when there is no adapter view); tapping a row is tapping that info window. Camera
 * moves are kept and go nowhere. The map counts as loaded once its view has been laid out.
 */
public final class GoogleMap {

    /** Builds the view shown for a marker. */
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    private final List<Marker> markers = new ArrayList<Marker>();
    private ViewGroup markerRows;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnMapLoadedCallback onMapLoadedCallback;

    GoogleMap() {
    }

    /** Called by the fragment once its view exists: rows for the markers added so far. */
    void attach(ViewGroup rows) {
        markerRows = rows;
        for (Marker marker : markers) {
            addRow(marker);
        }
        postMapLoaded();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        if (markerRows != null) {
            addRow(marker);
        }
        return marker;
    }

    private void addRow(final Marker marker) {
        View row = null;
        if (infoWindowAdapter != null) {
            row = infoWindowAdapter.getInfoWindow(marker);
            if (row == null) {
                row = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (row == null) {
            TextView title = new TextView(markerRows.getContext());
            title.setText(marker.getTitle());
            row = title;
        }
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onInfoWindowClickListener != null) {
                    onInfoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        markerRows.addView(row);
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        onMapLoadedCallback = callback;
        postMapLoaded();
    }

    /** Runs the loaded callback after the map's view has been laid out. */
    private void postMapLoaded() {
        final OnMapLoadedCallback callback = onMapLoadedCallback;
        if (callback != null && markerRows != null) {
            markerRows.post(new Runnable() {
                @Override
                public void run() {
                    callback.onMapLoaded();
                }
            });
        }
    }

    /** No location layer is drawn. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    /** No map is drawn, so there is no camera to move. */
    public void moveCamera(CameraUpdate update) {
    }
}
