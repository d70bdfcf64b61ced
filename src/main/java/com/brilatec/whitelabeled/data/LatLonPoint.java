/*
 * Serializable wrapper around a Google Maps LatLng with custom serialization. writeObject stores
 * latitude then longitude as two doubles, and readObject reads them back in the same order and
 * rebuilds the point. Accessors expose the raw degrees, truncated integer micro-degree values, or
 * the LatLng itself.
 */
package com.brilatec.whitelabeled.data;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class LatLonPoint implements Serializable {
    private final static long serialVersionUID = -2008388304427579204L;

    private LatLng point;

    /**
     * Leaves point null; every accessor except getGeoPoint dereferences it and would throw.
     */
    protected LatLonPoint() {
    }

    public LatLonPoint(double latitude, double longitude) {
        point = new LatLng(latitude, longitude);
    }

    public double getLatitude() {
        return point.latitude;
    }

    public double getLongitude() {
        return point.longitude;
    }

    /**
     * Degrees times one million, truncated toward zero; for example, 12.3456789 gives 12345678.
     */
    public int getLatitudeE6() {
        return (int) (point.latitude * 1E6);
    }

    public int getLongitudeE6() {
        return (int) (point.longitude * 1E6);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeDouble(point.latitude);
        out.writeDouble(point.longitude);
    }

    /**
     * Must read the two doubles in the order writeObject wrote them, or latitude and longitude
     * swap.
     */
    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        double latitude = in.readDouble();
        double longitude = in.readDouble();
        point = new LatLng(latitude, longitude);
    }

    public LatLng getGeoPoint() {
        return point;
    }
}
