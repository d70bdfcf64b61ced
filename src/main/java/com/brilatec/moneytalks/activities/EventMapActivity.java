/*
 * onCreate shows the address at once. It adds the marker only when there is both a location extra
 * and a map, and moves the camera only after the map has loaded.
 */
package com.brilatec.moneytalks.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.model.GeoLocation;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * The venue map: the event's address, and a marker on the map at its location (LOCATION_EXTRA, a
 * GeoLocation; without one only the address shows).
 */
public class EventMapActivity extends KitkatStatusBarActivity {
	/**
	 * Keys of the extras the caller puts in the starting intent.
	 */
	public static final String LOCATION_EXTRA = "location";
	public static final String ADDRESS_EXTRA = "address";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_map);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.venue_map));
		String address = getIntent().getStringExtra(ADDRESS_EXTRA);
		((TextView) findViewById(R.id.event_location)).setText(address);
		GeoLocation location = (GeoLocation) getIntent().getSerializableExtra(LOCATION_EXTRA);
		// getMap can return null, so the marker steps below are guarded and only the address
		// shows.
		final GoogleMap map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		if (location != null && map != null) {
			map.addMarker(new MarkerOptions().position(location.getLatLng()).title(address));
			// Bounds around a single point, so with zero padding the camera centres on the marker.
			final LatLngBounds bounds = new LatLngBounds.Builder().include(location.getLatLng()).build();
			// newLatLngBounds needs the map's laid-out size, so the camera move waits for the map
			// to load; moving earlier fails.
			map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
				@Override
				public void onMapLoaded() {
					map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));
				}
			});
		}
	}
}
