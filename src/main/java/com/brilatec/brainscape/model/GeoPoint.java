/*
 * Wraps a LatLng and serializes it by hand as two doubles, latitude then longitude, rebuilding the
 * LatLng from them on read.
 */
package com.brilatec.brainscape.model;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public final class GeoPoint implements Serializable
{
    private LatLng location;

    /**
     * Leaves location null, and writeObject needs a non-null location.
     */
    protected GeoPoint()
    {
    }

    public GeoPoint(double latitude, double longitude)
    {
        this.location = new LatLng(latitude, longitude);
    }

    private void writeObject(ObjectOutputStream oos) throws IOException
    {
        oos.writeDouble(location.latitude);
        oos.writeDouble(location.longitude);
    }

    /**
     * Reads the doubles in the order writeObject wrote them; swapping either side would exchange
     * latitude and longitude.
     */
    private void readObject(ObjectInputStream ois) throws IOException
    {
        double lat = ois.readDouble();
        double lng = ois.readDouble();
        location = new LatLng(lat, lng);
    }

    public final LatLng getLocation()
    {
        return location;
    }
}
