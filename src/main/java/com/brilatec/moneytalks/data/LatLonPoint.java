/*
 * Wraps a Maps LatLng so that a coordinate can pass through Java serialization. writeObject stores
 * latitude and longitude as two doubles, and readObject rebuilds the LatLng from them. The E6
 * getters scale degrees by one million and truncate toward zero.
 */
package com.brilatec.moneytalks.data;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class LatLonPoint implements Serializable {

    private static final long serialVersionUID = -2008388304427579204L;
    private LatLng point;

    /**
     * Leaves point null, so every getter throws NullPointerException until point is set, for
     * example by readObject.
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

    public int getLatitudeE6() {
        // The int cast truncates: 12.3456789 becomes 12345678, and -0.0000005 becomes 0.
        return (int) (point.latitude * 1E6);
    }

    public int getLongitudeE6() {
        return (int) (point.longitude * 1E6);
    }

    // LatLng is not serializable, so only the coordinates are written
    private void writeObject(ObjectOutputStream out)
            throws IOException {
        out.writeDouble(point.latitude);
        out.writeDouble(point.longitude);
    }

    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        // Reads latitude before longitude, the same order writeObject uses; swapping either side
        // would exchange the coordinates.
        double latitude = in.readDouble();
        double longitude = in.readDouble();
        point = new LatLng(latitude, longitude);
    }

    public LatLng getGeoPoint() {
        return point;
    }
}
