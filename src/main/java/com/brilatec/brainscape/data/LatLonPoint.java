/*
 * Wraps a Maps LatLng point and serializes it by hand as two doubles, latitude then longitude.
 */
package com.brilatec.brainscape.data;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class LatLonPoint implements Serializable{
	private static final long serialVersionUID = -2008388304427579204L;
	private LatLng point;
	
	/**
	 * Leaves point null; every getter except getGeoPoint then throws NullPointerException, and
	 * getGeoPoint returns null.
	 */
	protected LatLonPoint(){}
	
	public LatLonPoint(double latitude, double longitude){
		point = new LatLng(latitude, longitude);
	}
	
	public double getLatitude(){
		return point.latitude;
	}
	
	public double getLongitude(){
		return point.longitude;
	}
	
	/**
	 * Scales by one million and casts, which truncates toward zero: 12.5 gives 12500000 and
	 * -0.0000015 gives -1.
	 */
	public int getLatitudeE6(){
		return (int) (1E6 * point.latitude);
	}
	
	public int getLongitudeE6(){
		return (int) (1E6 * point.longitude);
	}
	
	/**
	 * Stream order is latitude then longitude, and readObject must read in the same order.
	 */
	private void writeObject(ObjectOutputStream oos) throws IOException {
        oos.writeDouble(point.latitude);
        oos.writeDouble(point.longitude);
    }
	
	/**
	 * Rebuilds point from the two doubles, since the LatLng itself is never written.
	 */
	private void readObject(ObjectInputStream ois)
	      throws IOException, ClassNotFoundException {
		double latit = ois.readDouble();
		double longit = ois.readDouble();
		point = new LatLng(latit, longit);
    }
	
	public LatLng getGeoPoint(){
		return point;
	}
}
