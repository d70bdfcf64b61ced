/*
 * Shows events near the device on a Google map, with pins whose info windows open the event
 * details. onCreate prepares rounded image options, the map, and the refresh and spinner views
 * from the shared MainActivity.menu, then calls updateNearby. getNearEventsTask waits for a
 * location fix through LocationUtil and then requests nearby events with GetNearEventsService. On
 * success, setUpMap starts a fresh bounds builder holding the device position, and updateMapPins
 * adds one marker per event before fitting the camera to all of them. Each marker stores its
 * event's list index in the snippet, and the info window and the click handler use it to look up
 * the event in events.
 */
package com.drarevex.brilatec.android.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.EventBasic;
import com.drarevex.brilatec.android.retrofitservices.GetNearEventsService;
import com.drarevex.brilatec.android.util.ApplicationConstants;
import com.drarevex.brilatec.android.util.LocationUtil;
import com.drarevex.brilatec.android.util.OnLocationListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyMapActivity extends TrackedFragmentActivity implements
		ApplicationConstants {
	private GoogleMap mMap;

	/**
	 * Device coordinates of the last fix; they are saved before the request runs and used by the
	 * callback to seed the bounds.
	 */
	double lat;
	double lon;
	/**
	 * Result of the last successful request; marker snippets index into this list.
	 */
	ArrayList<EventBasic> events = null;
	GetNearEventsService nearbyService;
	/**
	 * Created anew in setUpMap, which must run before updateMapPins adds points to it.
	 */
	private LatLngBounds.Builder bounds;
	/**
	 * refresh and loading come from the shared menu's action view and stay null while
	 * MainActivity.menu is null.
	 */
	TextView refresh;
	ProgressBar loading;
	DisplayImageOptions roundesOptions;
	ProgressBar progressBar;
	ImageLoader imageLoader;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		imageLoader = ImageLoader
				.getInstance();
		
		// Images are cached in memory and on disk, stretched to fill the view, and decoded as
		// RGB_565, which uses two bytes per pixel.
		roundesOptions = new DisplayImageOptions.Builder()
				.displayer(
						new RoundedBitmapDisplayer(
								getResources()
										.getDimensionPixelSize(
												R.dimen.event_cover_image_corner)))
				.cacheInMemory(true).cacheOnDisc(true)
				.showImageOnLoading(R.drawable.rounded_background)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		setContentView(R.layout.my_map_activity);
		mMap = ((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map)).getMap();

		// refresh and loading are looked up only when the shared menu exists, so every later use
		// checks that the menu and the views exist.
		if (MainActivity.menu != null) {
			MenuItem item = MainActivity.menu.findItem(R.id.refresh);
			RelativeLayout refreshLayout = (RelativeLayout) MenuItemCompat
					.getActionView(item);
			refresh = (TextView) refreshLayout.findViewById(R.id.refresh_icon);
			loading = (ProgressBar) refreshLayout.findViewById(R.id.progressBar);
			
			loading.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.white),
					PorterDuff.Mode.MULTIPLY);
		}
		updateNearby();

	}

	public void updateNearby() {
		// Without network, only noInternetMessage runs and no location is requested.
		if (isNetworkAvailable()) {
			
			getNearEventsTask();
			

		} else {
			noInternetMessage();
		}

	}

	private void getNearEventsTask() {
		
		final LocationUtil location = new LocationUtil(this);
		
		location.setOnLocationListener(new OnLocationListener() {
			
			@Override
			public void onStart() {
				// Switches the menu icon to the spinner while a location is sought, but only when
				// those views were found.
				if (MainActivity.menu != null && refresh != null) {
					refresh.setVisibility(View.GONE);
					loading.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onFinish() {
				// When no fix is available, only a toast is shown and no request is made.
				if (location.isLocationAvailable()) {
					Toast.makeText(
							MyMapActivity.this,
							getString(R.string.location_detected),
							Toast.LENGTH_SHORT).show();
					
					
					if (MainActivity.menu != null) {
						// If the views were not found earlier, they are looked up now so the
						// spinner still shows during the request.
						if(refresh == null){
							MenuItem item = MainActivity.menu.findItem(R.id.refresh);
							RelativeLayout refreshLayout = (RelativeLayout) MenuItemCompat
									.getActionView(item);
							refresh = (TextView) refreshLayout.findViewById(R.id.refresh_icon);
							loading = (ProgressBar) refreshLayout.findViewById(R.id.progressBar);
							refresh.setVisibility(View.GONE);
							loading.setVisibility(View.VISIBLE);
						}
					}
					
					// The constructor takes the longitude before the latitude.
					nearbyService = (GetNearEventsService) new GetNearEventsService(
							MyMapActivity.this, location.getLocation().getLongitude(), location.getLocation().getLatitude());
					nearbyService
							.setOnTaskFinishedListener(new OnTaskFinishedListener() {
								@Override
								public void onTaskFinishedListener() {
									// Here a status flag of 0 means success; any other value shows
									// a server-error toast.
									if (nearbyService.getStatusErrorFlag() == 0) {
										events = nearbyService
												.getEventsResult();
										if (events != null && events.size() > 0) {

											// setUpMap runs first because it creates the bounds
											// builder that updateMapPins fills.
											setUpMap(lat, lon);
											updateMapPins(events);

										}

										else {

											Toast.makeText(
													MyMapActivity.this,
													getString(R.string.maps_no_events),
													Toast.LENGTH_SHORT).show();

										}

									} else {
										Toast.makeText(MyMapActivity.this,
												R.string.server_error_msg,
												Toast.LENGTH_SHORT).show();
									}

									// Restores the refresh icon after every response, whatever its
									// result.
									if (MainActivity.menu != null) {
										if(refresh != null){
											refresh.setVisibility(View.VISIBLE);
											loading.setVisibility(View.GONE);
										}
									}

								}

							});
					
					// Stored before execute so the values are in place when the callback calls
					// setUpMap.
					lat = location.getLocation().getLatitude();
					lon = location.getLocation().getLongitude();
					
					nearbyService.execute();
					
				} else {
					Toast.makeText(
							MyMapActivity.this,
							getString(R.string.no_location_found),
							Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		
		final Handler handler = new Handler();

		// The handler delays startListening until the current main-thread work, such as onCreate,
		// has finished. The listener is already set by then, so onStart and onFinish are not
		// missed.
		handler.post(new Runnable() {
			public void run() {
				location.startListening();
			}
		});

		
		

	}

	private void updateMapPins(ArrayList<EventBasic> events) {
		for (int i = 0, eventsSize = events.size(); i < eventsSize; i++) {

			EventBasic eventBasic = events.get(i);

			LatLng p = eventBasic.getLocationCoordinate().getGeoPoint();

			bounds.include(new LatLng(p.latitude, p.longitude));

			// The snippet is the list index as text. Example: the third event gets "2", which
			// later becomes events.get(2).
			mMap.addMarker(new MarkerOptions()
					.position(new LatLng(p.latitude, p.longitude))
					.title(eventBasic.getName()).snippet(i + ""));
		}

		// Fits the camera once the device position and all pins are in the bounds.
		custumMoveCamera();

	}

	private void setUpMap(double latitude, double longitude) {
		bounds = new LatLngBounds.Builder();
		mMap.setMyLocationEnabled(true);

		mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
			@Override
			public View getInfoWindow(Marker marker) {
				View v = getLayoutInflater().inflate(
						R.layout.info_window_layout, null);

				TextView eventName = (TextView) v
						.findViewById(R.id.map_event_name);
				TextView eventLocation = (TextView) v
						.findViewById(R.id.map_event_location);
				ImageView logo = (ImageView) v
						.findViewById(R.id.map_event_image);

				TextView eventDate = (TextView) v
						.findViewById(R.id.map_event_date);
				TextView timeIcon = (TextView) v.findViewById(R.id.map_time_icon);

				eventName.setText(marker.getTitle());

				// the marker snippet holds the event's index in the list
				EventBasic e = events.get(Integer.valueOf(marker.getSnippet()));

				eventLocation.setText(e.getLocation());
				
				// Loads the event image asynchronously with the rounded options; the
				// rounded_background drawable shows until the image arrives.
				imageLoader.displayImage(e.getImageUrl(), logo, roundesOptions);
				
				// The start date is split into a two-digit day of the month and a short month
				// name, both in the device's default locale.
				Date date = e.getStartDate();

				SimpleDateFormat day_date = new SimpleDateFormat("dd");

				String day = day_date.format(date.getTime());

				SimpleDateFormat month_date = new SimpleDateFormat("MMM");

				String stringMonth = month_date.format(date.getTime());

				timeIcon.setText(stringMonth);
				eventDate.setText(day);

				return v;
			}

			@Override
			public View getInfoContents(Marker marker) {
				return null;
			}
		});

		mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

			@Override
			public void onInfoWindowClick(Marker marker) {
				Intent eventDetailsIntent = new Intent(MyMapActivity.this,
						EventDetailsActivityNew.class);

				// Passes the event found by the same snippet index to the details screen under
				// "event-basic".
				eventDetailsIntent.putExtra("event-basic", events.get(Integer.valueOf(marker.getSnippet())));
				startActivity(eventDetailsIntent);
			}
		});

		LatLng latLng = new LatLng(latitude, longitude);
		// Including the device position gives the builder at least one point before any pins are
		// added.
		bounds.include(latLng);

	}

	private void custumMoveCamera() {
		try {

			// 50 is the padding in pixels between the bounds and the edge of the map.
			mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
					bounds.build(), 50));

		} catch (IllegalStateException e) {
			// Happens when the map view is not laid out yet; retry once
			// layout is done
			final View mapView = getSupportFragmentManager()
					.findFragmentById(R.id.map).getView();

			mMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();

			// The listener is registered only while the observer is alive; otherwise the camera
			// stays where it is.
			if (mapView.getViewTreeObserver().isAlive()) {
				mapView.getViewTreeObserver().addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {

							@SuppressLint("NewApi")
							@Override
							public void onGlobalLayout() {
								// The listener removes itself first so the camera moves only on
								// the first layout. removeOnGlobalLayoutListener exists only from
								// API 16, so older versions use removeGlobalOnLayoutListener.
								if (Build.VERSION.SDK_INT < 16) {
									mapView.getViewTreeObserver()
											.removeGlobalOnLayoutListener(this);
								} else {
									mapView.getViewTreeObserver()
											.removeOnGlobalLayoutListener(this);
								}

								mMap.moveCamera(CameraUpdateFactory
										.newLatLngBounds(bounds.build(), 50));
							}
						});
			}
		}
	}

}
