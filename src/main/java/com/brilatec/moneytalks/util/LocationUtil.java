/*
 * Gets a single device location by listening to the GPS and network providers for a bounded time,
 * then falls back to their last known fixes. startListening fires onStart, registers a listener
 * for each enabled provider and polls on a Handler every TRIAL milliseconds. The provider
 * listeners, the polling Runnable and finishListening share gpsLocation, networkLocation,
 * locationAvailable and trials. finishListening unregisters the listeners, picks a location and
 * fires onFinish. Set the listener before startListening so onStart is delivered. getLocation
 * stays null until finishListening has chosen a fix.
 */
package com.brilatec.moneytalks.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

public class LocationUtil {

	/**
	 * The delay in milliseconds between polls.
	 */
	private static final int TRIAL = 4000;
	private OnLocationListener _listener;
	private Context context;
	private LocationManager locationManager;
	private Handler handler;

	/** max trials **/
	private int MAX_TRIALS = 4;
	private Location location = null;
	private Location gpsLocation = null;
	private Location networkLocation = null;
	private boolean locationAvailable = false;
	private int trials = 0;
	
	/**
	 * Set by startListening and read by finishListening, which asks for last known fixes only from
	 * enabled providers.
	 */
	boolean gps_enabled = false;
	boolean network_enabled = false;
	
	boolean showMessages = true;

	/**
	 * Constructor
	 * @param context
	 */
	public LocationUtil(Context context) {
		this.context = context;
	}
	
	/**
	 * With trials n, up to n + 1 polls run before giving up. The default of 4 gives five waits,
	 * about 20 seconds.
	 */
	public LocationUtil(Context context, int trials) {
		this(context);
		MAX_TRIALS = trials;
	}
	
	public void setShowMessages(boolean showMessages) {
		this.showMessages = showMessages;
	}
	
	public void startListening() {
		fireStart();
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		
		try{
			gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		}catch(Exception ex){}
		try{
			network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		}catch(Exception ex){}
		
		// If not enabled both
		if(!gps_enabled && !network_enabled) {
			if(showMessages) 
				Toast.makeText(context, "Location is disabled! Please go to your phone settings and enable location", Toast.LENGTH_LONG).show();
			// With neither provider enabled, finishListening runs at once so onFinish still fires.
			finishListening();
		}
		else {
			if(gps_enabled)
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListenerGps);
			if(network_enabled)
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListenerNetwork);
			
			if(showMessages) Toast.makeText(context, "Finding your location...", Toast.LENGTH_SHORT).show();
			// new Handler() binds to the calling thread's Looper, so startListening must be called
			// on a thread that has one, such as the main thread.
			handler = new Handler();
			checkLocation();
		}
		
	}
	
	/**
	 * Posts one delayed check. Trace with MAX_TRIALS 4: posts happen at trials 0 through 4, the
	 * run that raises trials to 5 calls finishListening, and a fix that arrives earlier ends
	 * listening at the next run, at most 4 seconds later.
	 */
	private void checkLocation() {
		if(trials <= MAX_TRIALS && !locationAvailable) {
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					trials += 1;
					if(trials <= MAX_TRIALS && !locationAvailable) checkLocation();
					else finishListening();
					
				}
			}, TRIAL);
		}
	}
		
	
	private void finishListening() {
		if(locationManager != null) {
			locationManager.removeUpdates(locationListenerGps);
			locationManager.removeUpdates(locationListenerNetwork);
		}
		
		if(locationAvailable) {
			// A fresh GPS fix wins over a fresh network fix whatever their times.
			if(gpsLocation != null) location = gpsLocation;
			else location = networkLocation;
		}
		else {
			// With no fresh fix, each enabled provider's last known fix is read, and the more
			// recent of the two is used when both exist.
			if(gps_enabled) gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if(network_enabled) networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			
			if(gpsLocation != null && networkLocation != null) {
				// prefer the more recent fix
			    if(gpsLocation.getTime() > networkLocation.getTime())
			        location = gpsLocation;
			    else
			        location = networkLocation;
			} else if (gpsLocation != null) {
			    location = gpsLocation;
			} else {
				location = networkLocation;
			}
			
			// locationAvailable becomes true for a stale fix only when one of them was not null.
			if(location  != null) {
				locationAvailable = true;
				if(showMessages) Toast.makeText(context, "Using old location! No new one found", Toast.LENGTH_SHORT).show();
			}
		}
		
		fireFinish();
	}
	

	
	/**
	 * Listener
	 * @param listener
	 */
	public void setOnLocationListener(OnLocationListener listener) {
		_listener = listener;
	}
	
	/**
	 * remove listener
	 */
	public void removeEventListener() {
		_listener = null;
	}
	
	protected void fireStart(){
		if (_listener != null)
			_listener.onStart();
	}
	
	protected void fireFinish(){
		if (_listener != null)
			_listener.onFinish();
	}
	
	/**
	 * Ignores fixes at exactly 0,0 latitude and longitude. Any other fix is stored and ends
	 * polling at the next check.
	 */
	LocationListener locationListenerGps = new LocationListener() {
		public void onLocationChanged(Location location) {
			if(location != null) { 
				if(location.getLatitude() != 0 || location.getLongitude() != 0) {
					gpsLocation = location;
					locationAvailable = true;
				}
			}
		  }
		  public void onProviderDisabled(String provider){}
		  public void onProviderEnabled(String provider){}
		  public void onStatusChanged(String provider, int status, Bundle extras){}
		};

	LocationListener locationListenerNetwork = new LocationListener() {
		public void onLocationChanged(Location location) {
			if(location != null) { 
				if(location.getLatitude() != 0 || location.getLongitude() != 0) {
					networkLocation = location;
					locationAvailable = true;
				}
			}
		  }
		  public void onProviderDisabled(String provider){}
		  public void onProviderEnabled(String provider){}
		  public void onStatusChanged(String provider, int status, Bundle extras){}
		};
		
	/**
	 * Get the location. NULL if not available!
	 * @return
	 */
	public Location getLocation() {
		// Null until finishListening finds a fresh or last known fix.
		return location;
	}
	
	public boolean isLocationAvailable() {
		return locationAvailable;
	}
	
	/**
	 * Unregisters both listeners in case the object is collected while updates are still
	 * registered.
	 */
	@Override
	protected void finalize() throws Throwable {
		if(locationManager != null) {
			locationManager.removeUpdates(locationListenerGps);
			locationManager.removeUpdates(locationListenerNetwork);
		}
		super.finalize();
	}
}
