/*
 * Lists the users who shook hands at one event, taken from an EventHandshakes object passed in the
 * intent extras under "event-handshakes". onCreate builds rounded image options, inflates the
 * layout, then calls loadViews before setContent, because setContent writes into the views that
 * loadViews looks up. Without that extra it shows an error toast and finishes. Tapping a row opens
 * UserEventCardActivity for that user, and eventOnClick opens EventDetailsActivityNew; both
 * rebuild an EventBasic from the event id, name and image. On KitKat and above, params is
 * re-applied to the root layout at creation and on each configuration change.
 */
package com.drarevex.brilatec.android.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.adapter.UsersListAdapter;
import com.drarevex.brilatec.android.data.EventBasic;
import com.drarevex.brilatec.android.data.EventHandshakes;
import com.drarevex.brilatec.android.util.ApplicationConstants;

import java.io.Serializable;

public class UserEventHandshakesActivity extends KitkatStatusBarActivity implements ApplicationConstants {

	DisplayImageOptions roundesOptions;
	ImageLoader imageLoader;
	
	ListView mUsersListView;
	
	ImageView eventImage;
	
	TextView eventNameTxt;
	
	EventHandshakes handshakes;
	
	LinearLayout parent;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Re-apply the layout params on KitKat and above
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			parent.setLayoutParams(params);
		}		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		imageLoader = ImageLoader.getInstance();
		
		// Images are scaled to fill the view exactly, cached in memory and on disk, and decoded as
		// RGB_565, which uses two bytes per pixel instead of four. The corner radius comes from
		// the event_cover_image_corner dimension.
		roundesOptions = new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(res.getDimensionPixelSize(R.dimen.event_cover_image_corner)))
		.cacheInMemory(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.cacheOnDisc(true)
		.showImageOnLoading(R.drawable.rounded_background)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
				
		setContentView(R.layout.user_event_handshakes);		
		
		parent = (LinearLayout) findViewById(R.id.parent);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);	
    	getSupportActionBar().setTitle("Handshakes");		        
        
		Bundle args = getIntent().getExtras();
		if (args != null) {			
			if (args.containsKey("event-handshakes")) {
				handshakes = (EventHandshakes) args.get("event-handshakes");
						
				loadViews();		
				
				setContent();				
			} else {
				Toast.makeText(UserEventHandshakesActivity.this, R.string.error, Toast.LENGTH_SHORT).show();

				finish();
			}
		} else {
			Toast.makeText(UserEventHandshakesActivity.this, R.string.error, Toast.LENGTH_SHORT).show();

			finish();
		}	
		
		// Re-apply the layout params on KitKat and above
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			parent.setLayoutParams(params);
		}		
	}
	
	/**
	 * Fill the views with the handshakes info
	 */
	private void setContent() {
		imageLoader.displayImage(handshakes.getEventImage(), eventImage, roundesOptions);
		
		eventNameTxt.setText(handshakes.getEventName());
		
		// The adapter and the click listener below both read handshakes.getHandshakes(), so a
		// clicked position indexes the same list the row was drawn from.
		UsersListAdapter adapter = new UsersListAdapter(UserEventHandshakesActivity.this, R.layout.user_list_item, handshakes.getHandshakes());
		
		mUsersListView.setAdapter(adapter);
		
		mUsersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent userIntent = new Intent(UserEventHandshakesActivity.this, UserEventCardActivity.class);
				EventBasic event = new EventBasic(handshakes.getEventId(), handshakes.getEventName());
				event.setImageUrl(handshakes.getEventImage());
				
				userIntent.putExtra("event-basic", event);
				// The element is cast to Serializable so that the Serializable overload of
				// putExtra is chosen, and UserEventCardActivity reads it back under "user" as a
				// User.
				userIntent.putExtra("user", (Serializable) handshakes.getHandshakes().get(position));
				
				startActivity(userIntent);
			}
		});
	}

	/**
	 * Initialize the views
	 */
	private void loadViews() {
		mUsersListView = (ListView) findViewById(R.id.ListView);
		eventImage = (ImageView) findViewById(R.id.event_image);
		eventNameTxt = (TextView) findViewById(R.id.event_name);
	}

	/**
	 * Public and taking a View, which is the form Android requires of a handler named in a
	 * layout's onClick attribute. It reads handshakes, so it relies on onCreate having found the
	 * extra.
	 */
	public void eventOnClick(View view) {		
		Intent eventDetailsIntent = new Intent(UserEventHandshakesActivity.this, EventDetailsActivityNew.class);
		EventBasic event = new EventBasic(handshakes.getEventId(), handshakes.getEventName());
		event.setImageUrl(handshakes.getEventImage());
		
		eventDetailsIntent.putExtra("event-basic", event);
		
		startActivity(eventDetailsIntent);
		
	}
}
