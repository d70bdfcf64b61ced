/*
 * Finds the device's location: it registers for updates from the network provider, or from GPS
 * when only GPS is enabled, and then polls on a Handler every four seconds. The inner listeners
 * store any fix that is not at 0,0 and raise locationAvailable. The poll loop calls
 * finishListening when it sees that flag or runs out of trials. finishListening unregisters the
 * listener, picks the live fix or else the newest last-known one, and calls onFinish on the
 * registered OnLocationListener. getLocation and isLocationAvailable are meant to be read after
 * onFinish.
 */
package com.drarevex.brilatec.android.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

public class LocationUtil {

	// massimo numero di tentativi
    private int MAX_TRIALS = 3;

	// ritardo tra un tentativo e l'altro (millisec)
	private static final int TRIAL = 4000;
	
	/**
	 * Set only in startListening, so it stays null until then; removeListeners checks for that.
	 */
	private LocationManager locationManager;
	/**
	 * The result returned by getLocation; only finishListening assigns it.
	 */
	private Location location = null;
	/**
	 * Written by the GPS listener's callback, and overwritten with the provider's last-known
	 * location when finishListening falls back.
	 */
	private Location gpsLocation = null;
	private Location networkLocation = null;
	
	// flag is a location is available
    private boolean locationAvailable = false;
    
    /**
     * Created in startListening with the no-argument constructor, so it binds to the calling
     * thread's Looper; startListening must run on a thread that has one, such as the main thread.
     */
    private Handler handler;
    
    // numero di tentativi
    private int trials = 0;
    
    // gps, network
    boolean gps_enabled = false;
	/**
	 * Read again in finishListening to decide which providers' last-known locations to query.
	 */
	boolean network_enabled = false;

    private OnLocationListener _listener;
    
    /**
     * At most one of the two is registered per start: the network one when that provider is
     * enabled, the GPS one otherwise.
     */
    LocationListenerNetwork networkListener;
    LocationListenerGps gpsListener;
    
    /**
     * When false, every Toast in this class is suppressed.
     */
    boolean showMessages = true;
    
    private Context context;
	
    public LocationUtil(Context context) {
		super();
		this.context = context;
	}
	
	/**
	 * With maxTrials n ≥ 0 the poll loop waits n + 1 rounds of four seconds; for example, 0 gives
	 * a single 4 s wait.
	 */
	public LocationUtil(Context context, int maxTrials) {
		this(context);
		
		MAX_TRIALS = maxTrials;
	}
	
	
	public void setShowMessages(boolean enabled) {
		this.showMessages = enabled;
	}

	public void startListening()
    {
        // Fired first, so the listener gets onStart even when no provider is enabled and onFinish
        // follows within this same call.
        fireStart();
    	        
        // get the location of the user
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        
	    // A thrown exception is swallowed and the flag keeps its previous value, false on a first
	    // start, so the provider counts as disabled.
	    try {
	        gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	    } catch(Exception ex) {}
	    try {
	        network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	    } catch(Exception ex) {}
	    
	    // With no provider enabled, listening ends synchronously; on a first run no location is
	    // found and getLocation returns null.
	    if(!gps_enabled && !network_enabled) {
            // notify user
	    	if (showMessages)
	    		Toast.makeText(context, "Location is disabled! Please go to your phone settings and enable location", Toast.LENGTH_LONG).show();
	    	
	    	finishListening();
	    	
	    } else {
		    // Network is preferred; GPS is requested only when network is off. A minimum time and
		    // distance of 0 asks for every update.
		    if(network_enabled){
		    	networkListener = new LocationListenerNetwork();
		    	locationManager.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
		    	Log.d("Locationutil", "Locationutil: request network");
		    } else if(gps_enabled){
		    	gpsListener=new LocationListenerGps();
		    	locationManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
		    	Log.d("Locationutil", "Locationutil: request GPS");
	        }
		    
		    if (showMessages)
		    	Toast.makeText(context, "Finding your location...", Toast.LENGTH_SHORT).show();
		    
		    // start thread to check on location availability
	        handler = new Handler();
	        checkLocation();
	    }
	    
    }
	
	/**
	 * Posts one four-second check while trials are left and no fix has arrived. With MAX_TRIALS 3,
	 * the checks run with trials at 1, 2, 3 and 4 and finish at 4, so about 16 s pass before
	 * giving up.
	 */
	private void checkLocation() {
		if (trials <= MAX_TRIALS && !locationAvailable) {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					
					// Counting happens before the test, so the round that pushes trials past
					// MAX_TRIALS, or sees a fix, ends in finishListening instead of re-posting.
					trials++;
					if (trials <= MAX_TRIALS && !locationAvailable) {
						checkLocation();
					} else
						finishListening();
				}
			}, TRIAL);
		}
		
	}

	/**
     * Stops listening, picks the fresh location or falls back to the last known one,
     * then notifies the listener
     */
	private void finishListening() {
			
		// Unregistering first stops callbacks from changing gpsLocation or networkLocation while a
		// result is being chosen.
		removeListeners();
		
		// A live fix arrived; a GPS fix wins over a network fix.
		if(locationAvailable){//most accurate location available
		    if(gpsLocation!=null){
		    	location = gpsLocation;
			    Log.d("Locationutil", "Locationutil: gps location available");
		    }else{
		    	location = networkLocation;
			    Log.d("Locationutil", "Locationutil: network location available");
		    }
		} else{
			// No live fix, so the last-known location is read only for providers that were enabled
			// at start.
			if (gps_enabled)
				gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (network_enabled)	
				networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			
			if (gpsLocation != null && networkLocation != null) {
				// The newer fix by getTime wins; for example, GPS at 5000 ms and network at 8000
				// ms picks network, and equal times also pick network.
				if (gpsLocation.getTime() > networkLocation.getTime()) {
					location = gpsLocation;
					
				} else {
					location = networkLocation;
				}
			} else if (gpsLocation != null) {
				location = gpsLocation;
			} else {
				location = networkLocation;
			}
			
			// A stale fix still sets locationAvailable, so isLocationAvailable is true for old
			// locations as well; if both are null it stays false.
			if (location != null) {
				locationAvailable = true;
				if (showMessages)
					Toast.makeText(context, "Using old location! No new one found", Toast.LENGTH_SHORT).show();
			}
		}
        
        // Reached on every path through finishListening, whether the fix is live, stale or
        // missing.
        fireFinish();
	}
	
    /**
     * Holds a single listener, replacing any earlier one; set it before startListening to receive
     * onStart.
     */
    public void setOnLocationListener(OnLocationListener aListener) {
        _listener = aListener;
    }

    public void removeEventListener() {
        _listener = null;
    }
	
    protected void fireStart() {
        if(_listener != null) {
          _listener.onStart();
        }
    }

    protected void fireFinish() {
        if(_listener != null) {
          _listener.onFinish();
        }
    }

    /**
     * Returns the determined location, or null if none could be determined
     * 
     * @return the determined location, or null
     */
    public Location getLocation()
    {
    	return this.location;
    }
    
    /**
     * Returns true if the coordinates are valid, false if they couldn't be determined
     * 
     * @return true if the coordinates are valid, false if they couldn't be determined
     */
    public boolean isLocationAvailable()
    {
    	return locationAvailable;
    }

	@Override
	protected void finalize() throws Throwable {
		// Last-resort unregistering when the object is garbage-collected; when this runs depends
		// on the collector.
		removeListeners();
		
		super.finalize();
	}
	
    private void removeListeners() {
		// deregister listeners if they are pending
		Log.d("Locationutil", "Locationutil: remove listeners");
		// Guards the case where startListening never ran and no manager was obtained.
		if (locationManager != null){
			if (gpsListener != null){
				Log.d("Locationutil", "Locationutil: remove gps listener");
				locationManager.removeUpdates(gpsListener);
				// Nulling the reference makes a second call, such as from finalize, skip a removal
				// already done.
				gpsListener = null;
			} 
			if(networkListener != null){
				Log.d("Locationutil", "Locationutil: remove network listener");
				locationManager.removeUpdates(networkListener);
				networkListener = null;
			}
		}

	}
	
	
	class LocationListenerGps implements LocationListener {

	    @Override
	    public void onLocationChanged(Location location) {
	    	
	    	// Only a fix at 0,0 is ignored, and polling goes on; negative coordinates are valid.
	    	if (location != null && (location.getLatitude() != 0 || location.getLongitude() != 0)){
	    		gpsLocation = location;
	    		locationAvailable = true;
	    	}
	    	Log.d("Locationutil","Locationutil: GPS: onLocationChanged");
	    }

	    @Override
	    public void onProviderDisabled(String provider) {}

	    @Override
	    public void onProviderEnabled(String provider) {}

	    @Override
	    public void onStatusChanged(String provider, int status, Bundle extras) {}
	}
	
	class LocationListenerNetwork implements LocationListener {

	    @Override
	    public void onLocationChanged(Location location) {

	    	// Same 0,0 filter as the GPS listener; setting locationAvailable lets the next poll
	    	// round end listening.
	    	if (location != null && (location.getLatitude() != 0 || location.getLongitude() != 0)){
	    		networkLocation = location;
	    		locationAvailable = true;
	    	}
	    	Log.d("Locationutil","Locationutil: Network: onLocationChanged");
	    }

	    @Override
	    public void onProviderDisabled(String provider) {}

	    @Override
	    public void onProviderEnabled(String provider) {}

	    @Override
	    public void onStatusChanged(String provider, int status, Bundle extras) {}
	}
}
