/*
 * Serializable wrapper around a Maps LatLng, exposing coordinates both in degrees and as integer
 * microdegrees.
 */
package com.drarevex.brilatec.android.data;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class LatLonPoint implements Serializable {

	private static final long serialVersionUID = -2008388304427579204L;
	private LatLng point;

	/**
	 * Leaves point null, so the getters throw NullPointerException until deserialization or a
	 * subclass sets it.
	 */
	protected LatLonPoint() {		
	}

	public LatLonPoint(double latitude, double longitude) {
		point = new LatLng(latitude, longitude);
	}

	public double getLatitude() {
		return point.latitude;
	}

	public double getLongitude(){
		return point.longitude;
	}
	
	/**
	 * Scales by one million and truncates toward zero, e.g. 12.3456789 becomes 12345678 and
	 * -0.0000005 becomes 0.
	 */
	public int getLatitudeE6() {
		return (int)(point.latitude * 1E6);
	}

	public int getLongitudeE6(){
		return (int)(point.longitude * 1E6);
	}

	// LatLng is not serializable, so only the two coordinates are written
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeDouble(point.latitude);
		out.writeDouble(point.longitude);
	}

	/**
	 * Reads in the same order writeObject wrote, latitude then longitude, and rebuilds the LatLng
	 * from them.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException{
		double latitude = in.readDouble();
		double longitude = in.readDouble();
		
		point = new LatLng(latitude,longitude);
	}

	public LatLng getGeoPoint() {
		return point;
	}
}
