/*
 * Wraps a map LatLng in a Serializable holder by writing and reading its two coordinates by hand.
 */
package com.brilatec.moneytalks.model;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public final class GeoLocation implements Serializable {
    private LatLng latLng;

    protected GeoLocation() {
    }

    public GeoLocation(double latitude, double longitude) {
        super();
        latLng = new LatLng(latitude, longitude);
    }

    // Writes the coordinates instead of the LatLng object itself.
    private void writeObject(ObjectOutputStream out) throws IOException {
        // Requires latLng to be non-null, which the no-argument constructor does not provide.
        out.writeDouble(latLng.latitude);
        out.writeDouble(latLng.longitude);
    }

    /**
     * Reads latitude then longitude, the same order writeObject wrote them, and rebuilds the
     * LatLng from the two values.
     */
    private void readObject(ObjectInputStream in) throws IOException {
        final double lat = in.readDouble();
        final double lng = in.readDouble();
        latLng = new LatLng(lat, lng);
    }

    public final LatLng getLatLng() {
        return latLng;
    }
}
