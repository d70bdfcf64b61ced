/*
 * Shows one event's detail screen: a collapsing header and content built by FadingActionBarHelper,
 * a notification badge and menu icon in the action bar, and a full-screen slide-up menu shown in a
 * PopupWindow. The event's id and name come from UserSession. The full EventDetails then comes
 * from the saved instance state, from GetEventDetailsService, or from a serialized cache file, and
 * updateViewsData pushes it into the preview fragments. onAttachFragment captures those fragments.
 * The fragments hand their loaded lists back through the set* callbacks, and those lists are saved
 * across recreation and fed to some menu entries. A one-time token check at start may refresh the
 * logged-in user or send the user back to the splash screen.
 */
package com.brilatec.whitelabeled.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.text.SpannableString;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilatec.whitelabeled.R;
import com.brilatec.whitelabeled.application.BrilatecApplication;
import com.brilatec.whitelabeled.asynctask.OnTaskFinishedListener;
import com.brilatec.whitelabeled.data.Attendee;
import com.brilatec.whitelabeled.data.EventBasic;
import com.brilatec.whitelabeled.data.EventDetails;
import com.brilatec.whitelabeled.data.EventPostItem;
import com.brilatec.whitelabeled.data.SessionDetails;
import com.brilatec.whitelabeled.data.Speaker;
import com.brilatec.whitelabeled.data.User;
import com.brilatec.whitelabeled.fragments.AgendaPreviewFragment;
import com.brilatec.whitelabeled.fragments.EventActionsFragment;
import com.brilatec.whitelabeled.fragments.EventDetailsAttendeesPreviewFragment;
import com.brilatec.whitelabeled.fragments.SpeakersPreviewFragment;
import com.brilatec.whitelabeled.fragments.TimelinePreviewFragment;
import com.brilatec.whitelabeled.io.JSONResponse;
import com.brilatec.whitelabeled.retrofitservices.GetEventDetailsService;
import com.brilatec.whitelabeled.retrofitservices.UserCheckService;
import com.brilatec.whitelabeled.util.ApplicationConstants;
import com.brilatec.whitelabeled.util.JSONParser;
import com.brilatec.whitelabeled.util.TwitterUtil;
import com.brilatec.whitelabeled.util.UserSession;
import com.brilatec.whitelabeled.util.UtilFunctions;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.maps.model.LatLng;
import com.manuelpeinado.fadingactionbar.FadingActionBarHelper;
import com.manuelpeinado.fadingactionbar.view.ObservableScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements the preview fragments' listener interfaces, so each fragment returns its loaded list
 * here through setAgenda, setSpeakers, setAttendees or setTimeline, and can ask for the timeline
 * action bar to be re-evaluated.
 */
public class EventDetailsActivityNew extends TrackedSherlockActivity
		implements ApplicationConstants, AgendaPreviewFragment.OnAgendaLoadedListener,
		SpeakersPreviewFragment.OnSpeakersLoadedListener,
		EventDetailsAttendeesPreviewFragment.OnAttendeesLoadListener,
		TimelinePreviewFragment.OnTimelineLoadedListener {

	/**
	 * Title text for both the fading action bar and the support action bar. It is built in
	 * onCreate from the event name restored from UserSession.
	 */
	private SpannableString mSpannableString;
	/**
	 * Image options with rounded corners whose radius is the event_cover_image_corner dimension.
	 * Built in onCreate.
	 */
	DisplayImageOptions roundesOptions;

	ImageLoader imageLoader;

	DisplayImageOptions options;

	/**
	 * Set in onCreateOptionsMenu or in the token-check callback. onCreate reads the application
	 * into a local of the same name, so this field can still be null when onResume runs, which is
	 * why onResume and the callback test it.
	 */
	BrilatecApplication app;
	
	FadingActionBarHelper helper;
	
	ScrollView slideUpScrollView;
	
	/**
	 * tv is the notification count badge inside the action bar's notification view. It stays null
	 * until onCreateOptionsMenu has inflated the menu.
	 */
	TextView not, tv,fbIcon;

	DisplayImageOptions circleOptions;

	TextView userDisplayName, userUsername,hashtagtxt;
	
	TextView eventDate, eventLocation, liveFlag, eventName, iconDate, iconLoc;

	/**
	 * Logged-in user read from the application in onCreate. init dereferences it for the name,
	 * username and avatar, so it must be non-null by then.
	 */
	User loggedin;
	String eventId;
	String mapStaticImageUrl;

	ImageView mapStaticImageView, userImage;
	LinearLayout liveLayout,fbLayout,hashtagLayout;

	/**
	 * Request code for EditProfileActivity and SettingActivity. onActivityResult uses it to
	 * refresh the update-profile card.
	 */
	private static final int UPDATE_PROFILE_RESULT_ACTIVITY = 34;

	/**
	 * Request code shared by post() and poll(). A successful result reloads the timeline preview.
	 */
	private static final int POST_RESULT_ACTIVITY = 33;

	TextView iconCamera, iconPoll;

	/**
	 * Fragment references assigned only in onAttachFragment. Code that calls into them, such as
	 * showActions in onCreate, needs the matching fragment to have been attached first.
	 */
	AgendaPreviewFragment agendaFragment;
	SpeakersPreviewFragment speakersFragment;
	EventActionsFragment actionsFragment;
	EventDetailsAttendeesPreviewFragment attendeesFragment;
	TimelinePreviewFragment timelineFragment;
	
	/**
	 * Lists returned by the fragments through the set* callbacks. onSaveInstanceState saves them,
	 * onCreate restores them, and updateViewsData hands them back to the fragments. The attendees
	 * and speakers lists also feed their menu items.
	 */
	ArrayList<EventPostItem> timeline;

	ArrayList<SessionDetails> agenda;
	ArrayList<Speaker> speakers;
	ArrayList<Attendee> attendees;
	TextView profile_icon;
	/**
	 * Matches on the exact runtime class with equals, so a subclass of one of these fragments is
	 * not captured. If the same kind is attached twice, the later instance replaces the earlier
	 * one.
	 */
	@Override
	public void onAttachFragment(Fragment attachedFragment) {
		super.onAttachFragment(attachedFragment);

		if (attachedFragment.getClass().equals(AgendaPreviewFragment.class)) {
			this.agendaFragment = (AgendaPreviewFragment) attachedFragment;
		}
		
		if (attachedFragment.getClass().equals(SpeakersPreviewFragment.class)) {
			this.speakersFragment = (SpeakersPreviewFragment) attachedFragment;
		}
		
		if (attachedFragment.getClass().equals(EventDetailsAttendeesPreviewFragment.class)) {
			this.attendeesFragment = (EventDetailsAttendeesPreviewFragment) attachedFragment;
		}
		
		if (attachedFragment.getClass().equals(TimelinePreviewFragment.class)) {
			this.timelineFragment = (TimelinePreviewFragment) attachedFragment;
		}
		
		if (attachedFragment.getClass().equals(EventActionsFragment.class)) {
			this.actionsFragment = (EventActionsFragment) attachedFragment;
		}
	}
	/**
	 * Pixel size of the width_50 dimension, computed in init. Half of it is the avatar corner
	 * radius.
	 */
	int size;
	/**
	 * Refreshes the badge, because the notification count may have changed while another screen
	 * was in front. The null checks cover resumes that happen before the options menu exists.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.i("null", (app == null) + "");
		Log.i("null", (tv == null) + "");
		if (app != null && tv != null) {
			if (app.getNotifications() > 0) {
				tv.setVisibility(View.VISIBLE);
				tv.setText(app.getNotifications() + "");
			} else {
				tv.setVisibility(View.GONE);
			}
		}
	}

	
	
	/**
	 * Builds the action bar items. This is also where the app field is first set, since onCreate
	 * only uses a local.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.event_menu, menu);


		app = (BrilatecApplication) getApplication();
		
		
	    MenuItem notitem = menu.findItem(R.id.notification);
		
		RelativeLayout notLayout = (RelativeLayout) MenuItemCompat.getActionView(notitem);
		// The badge shows the count when it is above zero and is hidden otherwise. For example, 3
		// notifications show "3", and 0 hides the view entirely.
		tv = (TextView) notLayout.findViewById(R.id.actionbar_notifcation_textview);

		if (app.getNotifications() > 0) {
			tv.setVisibility(View.VISIBLE);
			tv.setText("" + app.getNotifications());
		} else {
			tv.setVisibility(View.GONE);
		}
		TextView not = (TextView) notLayout.findViewById(R.id.not_icon);
		// The bell icon is a Font Awesome glyph, so it needs the typeface loaded in onCreate.
		// Tapping it opens NotificationActivity.
		not.setTypeface(font);

		not.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(EventDetailsActivityNew.this,
						NotificationActivity.class);
				startActivity(i);
				
			}
		});
		
		
	    MenuItem menuitem = menu.findItem(R.id.item);
		
		RelativeLayout rv = (RelativeLayout) MenuItemCompat.getActionView(menuitem);
		
		TextView menuTxt = (TextView) rv.findViewById(R.id.actionbar_menu_icon);
		// Menu icon glyph drawn with the same icon font. Tapping it logs a Flurry event tagged
		// with the event id, then slides up the event menu popup.
		menuTxt.setText(getResources().getString(R.string.icon_bars));
		menuTxt.setTypeface(font);
		
		menuTxt.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View arg0) {
				
				Map<String, String> articleParams = new HashMap<String, String>();
				articleParams.put("Event_Id", eventBasic.getId());
				FlurryAgent.logEvent("Event_Navigation_Menu",articleParams);
				
				showMenu();
			}
		});
		
		
		return true;
	}
	
	
	
	/**
	 * Saves the loaded event and the lists the fragments handed back, so recreation can redraw
	 * without refetching. All five values are serialized, so these types must be Serializable.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		
		// onCreate uses this key as the marker for restoring from state instead of loading.
		outState.putSerializable("event-details", event);
		
		outState.putSerializable("attendees",attendees);
		
		outState.putSerializable("speakers",speakers);
		
		outState.putSerializable("agenda",agenda);
		
		outState.putSerializable("feed",timeline);
		
	}

	LayoutInflater inflater;
	View mHeader;
	View scrollViewContainer;
	Animation slidedownanim,downAnim,upanim;
	ObservableScrollView scrollView;
	Resources res;
	
	LinearLayout timelineActions;
	TextView close;
	
	PopupWindow pop;
	
	View dilaogLayout;
	
	LinearLayout  slideUpView;
	LinearLayout UpdateProfile,UpdateProfileDone;
	FrameLayout UpdateProfileCard;
	

	/**
	 * Font Awesome typeface used for every icon TextView in this screen and in the popup menu.
	 */
	Typeface font;
	
	/**
	 * Full event details. It stays null until the state restore, the cache read or the service
	 * callback sets it.
	 */
	EventDetails event;
	Animation slideUpanim;
	/**
	 * Starts with only the id and name from UserSession. updateViewsData replaces it with the
	 * fuller EventBasic inside the loaded EventDetails.
	 */
	EventBasic eventBasic;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// From API 19 on, asks for a stable fullscreen layout so the content can extend under the
		// status bar, as the fading header expects.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
		
		super.onCreate(savedInstanceState);
		
		// Starts the token check before the UI is built. Its callback tolerates a missing badge
		// view.
		updateUserData();

		
		eventBasic = new EventBasic(UserSession.restoreEventID(this),UserSession.restoreEventName(this));
		
		BrilatecApplication app = (BrilatecApplication)getApplication();
		loggedin = app.getLoggedInUser();
		res = getResources();
		

		mSpannableString = new SpannableString(eventBasic.getName());
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		mHeader = inflater.inflate(R.layout.header, null);

		// The helper combines the header view, the content layout and the plus-button layout into
		// one scrolling view. createView must run before setContentView, and initActionBar after
		// it, so the action bar background can fade with scrolling.
		helper = (FadingActionBarHelper) new FadingActionBarHelper()
				.actionBarBackground(R.drawable.rectanlge_solid_green)
				.headerView(mHeader)
				.actionBarTitleView(mSpannableString)
				.contentLayout(R.layout.event_details_activity)
				.plusButtonLayout(R.layout.plus_button_layout);

		scrollViewContainer = helper.createView(this);
		setContentView(scrollViewContainer);
		getSupportActionBar().setTitle(mSpannableString);

		helper.initActionBar(this);
		// Loaded before init and the options menu, both of which apply it to icon views.
		font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");

		imageLoader = ImageLoader.getInstance();
		// RGB_565 uses 2 bytes per pixel instead of 4, halving bitmap memory at the cost of alpha.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true)
				.showImageOnLoading(R.drawable.listviewplaceholder)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		roundesOptions = new DisplayImageOptions.Builder()
				.displayer(
						new RoundedBitmapDisplayer(res
								.getDimensionPixelSize(R.dimen.event_cover_image_corner)))
				.cacheInMemory(true).cacheOnDisc(true)
				.showImageOnLoading(R.drawable.rounded_background)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		
		
		// The screen needs an event id. Without one, it shows an error toast and finishes.
		if(eventBasic !=null && UtilFunctions.stringIsNotEmpty(eventBasic.getId())){
			
		
			// Shows the actions from the basic id and name right away. updateViewsData calls this
			// again once the full dates are known.
			this.actionsFragment.showActions(eventBasic);
			
			this.eventId = eventBasic.getId();
			// init finds every view used below (UpdateProfileCard, eventName, the date and
			// location views), so it must come before them.
			init();
			
			
			// Until the profile has been updated, the card is shown and tapping it opens
			// EditProfileActivity. onActivityResult switches it to its done state.
			if(!UserSession.restoreUpdatedProfile(this)){
				UpdateProfileCard.setVisibility(View.VISIBLE);
				UpdateProfileCard.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						FlurryAgent.logEvent("Card_Update_Profile");
						
						editProfile();
					}
				});
				
			}
			
			eventName.setText(eventBasic.getName());
			
			// Fills location and date from the basic data. These are the restored values until
			// details arrive.
			setEventbasicData();
			// Restore path: taken only when a previous instance saved event details. Each list is
			// restored only if present, so missing ones stay null.
			if(savedInstanceState != null && savedInstanceState.getSerializable("event-details") != null){
				
				if(savedInstanceState.getSerializable("attendees") != null){
					
					attendees = (ArrayList<Attendee>) savedInstanceState.getSerializable("attendees");
					
				}
				
				if(savedInstanceState.getSerializable("speakers") != null){
					
					speakers = (ArrayList<Speaker>) savedInstanceState.getSerializable("speakers");
					
				}
				
				if(savedInstanceState.getSerializable("agenda") != null){
					
					agenda = (ArrayList<SessionDetails>) savedInstanceState.getSerializable("agenda");
					
				}
				
				if(savedInstanceState.getSerializable("feed") != null){
					
					timeline = (ArrayList<EventPostItem>) savedInstanceState.getSerializable("feed");
					
				}
				
				if(savedInstanceState.getSerializable("event-details") != null){
					
					event = (EventDetails)savedInstanceState.getSerializable("event-details");
					// Redraws from the restored event and passes the restored lists to the
					// fragments.
					updateViewsData();
					
				}
				
				
			}else{

				// Load path. The service's callback stores the event and redraws. A non-zero
				// status flag shows a server error toast and leaves the current views as they are.
				final GetEventDetailsService eventDetialsService = new GetEventDetailsService(this,eventBasic.getId());
				
				// Asks the service to keep its response in the cache under the file name
				// "EventDetails".
				eventDetialsService.setAddToCache(true);
				eventDetialsService.setFileName("EventDetails");
				eventDetialsService.setOnTaskFinishedListener(new OnTaskFinishedListener() {

					@Override
					public void onTaskFinishedListener() {
						if (eventDetialsService.getStatusErrorFlag() == 0) {
							 event= eventDetialsService.getEvent();
							updateViewsData();

						} else {
							Toast.makeText(EventDetailsActivityNew.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
						}
					}
				});
				// File.toString yields the path, so the file is "EventDetailscacheFile.srl"
				// directly inside the cache directory. It is tested here for existence and read
				// below.
				File f = new File(new File(getCacheDir(), "EventDetails") + "cacheFile.srl");

				// Online: the service fetches fresh data. Meanwhile, an existing cache file is
				// read on the main thread so the screen can show something at once, and the
				// service's callback later overwrites event and redraws. Offline with a cache
				// file: the service is told to read from cache. Neither: a no-internet message.
				if (isNetworkAvailable()) {
					eventDetialsService.setFromCache(false);
					eventDetialsService.execute();
					// show the cached copy while the fresh one loads
					if(f.exists()){
					    try {
					    	  // The cache holds one serialized String, the raw JSON response. The
					    	  // stream is closed in finally even when readObject fails.
					    	  ObjectInputStream in = new ObjectInputStream(new FileInputStream(f));
							    String response;
							    try {
							    	response = (String) in.readObject();
							    } finally {
							    	in.close();
							    }
					            JSONResponse jsonResponse = new JSONResponse(response);
								// The event object sits under data.event in the response. Any
								// failure in reading or parsing is only logged, and the screen
								// waits for the service.
								JSONObject eventObject = jsonResponse.getData().getJSONObject("event");
								event = JSONParser.parseEventDetails(eventObject);
								Log.i("event from cahce",event.getEventBasic().getName());
								updateViewsData();
					    }catch(Exception e) {
							Log.i("EVENT_DESTAILS cache ex", String.valueOf(e.getMessage()));
						} 
					}

				} else if (f.exists()) {
					eventDetialsService.setFromCache(true);
					eventDetialsService.execute();
				} else {
					noInternetMessage();
				}

			}

		} else {
           // No event id was restored, so there is nothing to show.
           Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show(); 
           
           finish();
		
		}

	}
	
	/**
	 * Opens profile editing with the request code that onActivityResult uses to refresh the
	 * update-profile card.
	 */
	public void editProfile() {
		Intent intent = new Intent(this, EditProfileActivity.class);
		startActivityForResult(intent, UPDATE_PROFILE_RESULT_ACTIVITY);

	}

	/**
	 * Finds and wires all views, in both the activity content and the popup menu layout, sets up
	 * the image options and animations, and builds the menu grid last.
	 */
	private void init() {

		 // Example: if width_50 resolves to 100 px, the displayer radius is 50 px. A radius of
		 // half the side length rounds the square avatar into a circle.
		 size = res
				.getDimensionPixelSize(R.dimen.width_50);
		circleOptions = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(size/2))
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();


		// The popup and its layout are created once and reused. showMenu sets the content and size
		// each time the menu opens.
		pop = new PopupWindow(this);
		dilaogLayout = LayoutInflater.from(this).inflate(
				R.layout.event_menu_activity, null, false);

		
		slideUpScrollView = (ScrollView) dilaogLayout.findViewById(R.id.menu_scrolllayout);
		
		slideUpView = (LinearLayout) dilaogLayout.findViewById(R.id.menuLayout);
		
		userDisplayName = (TextView) dilaogLayout
				.findViewById(R.id.display_name);
		userUsername = (TextView) dilaogLayout.findViewById(R.id.user_name);
		
		fbIcon = (TextView)dilaogLayout.findViewById(R.id.facebook_icon);
		fbIcon.setTypeface(font);
		
		fbLayout = (LinearLayout)dilaogLayout.findViewById(R.id.facebook);
		
		hashtagtxt = (TextView)dilaogLayout.findViewById(R.id.hashtagtxt);
		
		// These views live in the activity's content, not in the popup layout, unlike the views
		// above.
		UpdateProfileCard = (FrameLayout) findViewById(R.id.update_profile_card);
		UpdateProfile = (LinearLayout) findViewById(R.id.update_profile);
		UpdateProfileDone = (LinearLayout) findViewById(R.id.update_profile_done);
		TextView profile_icon_done  =(TextView)findViewById(R.id.done_icon);
		profile_icon_done.setTypeface(font);
		profile_icon = (TextView) findViewById(R.id.profile_icon);
		profile_icon.setTypeface(font);
		
		// When init runs from onCreate, event has not been assigned yet, so the fallback hashtag
		// is shown. updateViewsData replaces it with the event's own hashtag.
		if(event != null){
hashtagtxt.setText(" "+ event.getHashtag());
		}else{
			hashtagtxt.setText(" ExampleConf");
		}
		hashtagLayout = (LinearLayout) dilaogLayout.findViewById(R.id.hashtag);
		// Opens the event hashtag through TwitterUtil, using the same fallback hashtag while the
		// event is not loaded.
		hashtagLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(event != null){
					TwitterUtil.openHashtag(event.getHashtag(),EventDetailsActivityNew.this);
				}else{
					TwitterUtil.openHashtag("#ExampleConf",EventDetailsActivityNew.this);
				}
				
			}
		});
		
		// Opens the event's Facebook page URL in a viewer. Any exception, including one caused by
		// a null event or an unparseable URL, is swallowed and nothing happens.
		fbLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 
				try {
				    startActivity(new Intent(Intent.ACTION_VIEW,
				    		        Uri
				    		            .parse(event.getFbPage())));
				    }
				    catch(Exception ignored) {

				    }
				
			}
		});

		userImage = (ImageView) dilaogLayout.findViewById(R.id.user_image);
		
		
		// Shows the user's display name and "@" plus the username in the popup header. For
		// example, the username "jo" is shown as "@jo".
		userDisplayName.setText(loggedin.getDisplayName());
		userUsername.setText("@" + loggedin.getUserName());

		imageLoader.displayImage(loggedin.getLargeImageUrl(size), userImage,
				circleOptions);

		
		// Must be found before setMenu at the end of init, which adds the menu rows to it.
		eventMenuLayout = (LinearLayout) dilaogLayout.findViewById(R.id.event_menu_layout);
		
		close = (TextView) dilaogLayout.findViewById(R.id.close);
		close.setTypeface(font);
		
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeMenu();
			}
		});


		
// Separate Animation instances are loaded on purpose. slidedownanim carries closeMenu's listener
// that dismisses the popup, so the timeline bar's downAnim must be a different object, or hiding
// the bar would dismiss the menu. Likewise slideUpanim keeps fillAfter true while upanim sets it
// false.
slidedownanim = AnimationUtils.loadAnimation(this, R.anim.event_slide_down);
		
		
		downAnim = AnimationUtils.loadAnimation(this, R.anim.event_slide_down);
		upanim = AnimationUtils.loadAnimation(this, R.anim.event_slide_up);
		
		slideUpanim = AnimationUtils.loadAnimation(this, R.anim.event_slide_up);
		
		
		timelineActions = (LinearLayout)findViewById(R.id.timeline_actions);
		
		
		// The scroll view lives inside the helper-built container, so it is looked up there.
		scrollView = (ObservableScrollView) scrollViewContainer.findViewById(R.id.fab__scroll_view);
		
		  // Runs once: on the first layout pass it removes itself, using the pre-API-16 method
		  // name on older devices.
		  ViewTreeObserver vto = scrollView.getViewTreeObserver(); 
		    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
		        @Override 
		        public void onGlobalLayout() { 
		            ViewTreeObserver obs = scrollView.getViewTreeObserver(); 
		            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
		                obs.removeGlobalOnLayoutListener(this);
		            } else {
		                obs.removeOnGlobalLayoutListener(this);
		            }
		            
		        } 
		    }); 
		    
		    // On every scroll, shows or hides the timeline action bar depending on whether any
		    // part of the timeline preview is on screen. It calls timelineFragment, so that
		    // fragment must be attached before the first scroll.
		    vto.addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
		        @Override
		        public void onScrollChanged() {
		           
					  Rect scrollBounds = new Rect();
				        scrollView.getHitRect(scrollBounds);

				        
				        // getLocalVisibleRect overwrites the rect with the visible part of the
				        // view and returns true when any of it is visible. The hit rect passed in
				        // only serves as that output buffer.
				        if (timelineFragment.TimelineLayout.getLocalVisibleRect(scrollBounds)) {
				            // Any portion of the timeline is within the visible window
				        
				        	if(timelineActions.getVisibility() == View.GONE){
				        		// Only acts on a change of state, so the slide-up animation is not
				        		// restarted on every scroll event. fillAfter false leaves the bar
				        		// in its normal layout position after the animation.
				        		timelineActions.setVisibility(View.VISIBLE);
				        		
				        		upanim.setFillAfter(false);
				        		timelineActions.startAnimation(upanim);
				        	}
				        	
				        } else {
				        
				        	// The bar is hidden only if it is currently visible, so the slide-down
				        	// animation plays once per transition.
				        	if(timelineActions.getVisibility() == View.VISIBLE){		   
				        		
				        		timelineActions.setVisibility(View.GONE);
				        		timelineActions.startAnimation(downAnim);
				        		
				            	}
				            // The timeline is completely off the screen
				        }
		        }
		});
		
	    
	    eventName = (TextView) findViewById(R.id.event_name);
		eventDate = (TextView) findViewById(R.id.event_date);
		eventLocation = (TextView) findViewById(R.id.event_location);

		mapStaticImageView = (ImageView) findViewById(R.id.map_image);
		iconLoc = (TextView) findViewById(R.id.icon_loc);

		liveLayout = (LinearLayout) findViewById(R.id.live_layout);
		iconDate = (TextView) findViewById(R.id.icon_date);
        liveFlag = (TextView) findViewById(R.id.live_flag);
		liveFlag.setTypeface(font);

		iconCamera = (TextView) findViewById(R.id.icon_camera);
		iconPoll = (TextView) findViewById(R.id.icon_open_poll);
		iconCamera.setTypeface(font);
		iconPoll.setTypeface(font);
		iconDate.setTypeface(font);
		iconLoc.setTypeface(font);

		// Opens driving directions to the event coordinates, built as "daddr=lat,lng". The Intent
		// is pinned to the Google Maps activity component, so another maps app cannot handle it.
		mapStaticImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				LatLng toPosition = eventBasic.getLocationCoordinate().getGeoPoint();
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
						Uri.parse("http://maps.google.com/maps?f=d&daddr="
								+ toPosition.latitude + ","
								+ toPosition.longitude));
				intent.setComponent(new ComponentName(
						"com.google.android.apps.maps",
						"com.google.android.maps.MapsActivity"));
				startActivity(intent);

				try {
					FlurryAgent.logEvent("Get_Directions");

				} catch (Exception ignored) {

				}

			}
		});

       
		// Builds the menu rows. It comes last because it needs inflater, res, font and
		// eventMenuLayout, all of which are set earlier.
		setMenu();
		
	}
	
	/**
	 * Public with a single View parameter, the shape a layout's android:onClick needs. Opens the
	 * user's card for this event with the user and basic event attached.
	 */
	public void openEventCard(View v){
		
		Intent i = new Intent(this,UserEventCardActivity.class);
		i.putExtra("user", loggedin);
		i.putExtra("event-basic", eventBasic);
		
		startActivity(i);
		
	}

	/**
	 * Shows the location and its icon only for a non-empty location. An empty one hides the icon
	 * and leaves the location text unchanged.
	 */
	private void setEventbasicData() {

		if (!UtilFunctions.stringIsEmpty(eventBasic.getLocation())) {
			iconLoc.setVisibility(View.VISIBLE);
			eventLocation.setText(eventBasic.getLocation());
		} else {
			iconLoc.setVisibility(View.GONE);
		}

		// Two lines: the formatted date, then the formatted time below it.
		eventDate.setText(eventBasic.getDateFormatted2() + "\n"
				+ eventBasic.getTimeFormatted2());

	}
	
	
	/**
	 * Redraws from event. It adopts the fuller basic data, refreshes the hashtag and the live or
	 * map state, and passes the held lists to each fragment. It runs after a state restore, after
	 * the cache read and in the service callback, so it may run twice per load.
	 */
	private void updateViewsData(){
		
		if(event.getEventBasic() != null){
			
			eventBasic = event.getEventBasic();
			// The actions need the event's dates (check-in opens around them).
			this.actionsFragment.showActions(eventBasic);
		}
		
		if(event != null){
			hashtagtxt.setText(" "+ event.getHashtag());
					}else{
						hashtagtxt.setText(" ExampleConf");
					}
		
		SimpleDateFormat monthFormat = new SimpleDateFormat("MMM", Locale.US);
		monthFormat.format(eventBasic.getStartDate());
		
		Log.i("eventBasic.getStartDate()",eventBasic.getStartDate() + "hey");
		
		SimpleDateFormat dFormat = new SimpleDateFormat("d", Locale.US);
		dFormat.format(eventBasic.getStartDate());
		
		setEventbasicData();
		
		
		// A live event shows the live banner and hides nothing else. An event that is not live
		// hides the banner and, when coordinates exist, shows a static map.
		if (eventBasic.isLive()) {
			liveLayout.setVisibility(View.VISIBLE);
		
		} else {

			liveLayout.setVisibility(View.GONE);
			if (eventBasic.getLocationCoordinate() != null) {

				LatLng toPosition = eventBasic.getLocationCoordinate()
						.getGeoPoint();

				// Static map centered on the event, for example center=48.1,11.5 with zoom 15 and
				// a 200x200 image. It is loaded with the placeholder options.
				mapStaticImageUrl = "http://maps.googleapis.com/maps/api/staticmap?center="
						+ toPosition.latitude
						+ ","
						+ toPosition.longitude
						+ "&zoom=15&size=200x200&sensor=false";

				imageLoader.displayImage(mapStaticImageUrl, mapStaticImageView,
						options);
				mapStaticImageView.setVisibility(View.VISIBLE);
			}
			

		}
		
		
		// Attendees and timeline always get the lists, even when null. Speakers and agenda are
		// updated only when the event reports having them.
		attendeesFragment.updaetAttendees(eventBasic,attendees);
		if(event.hasSpeakers()){
		this.speakersFragment.updaetSpeakers(eventBasic,speakers);
		}
		
		if(event.hasAgenda()){
			this.agendaFragment.UpdateAgenda(eventBasic,agenda);
		}
		timelineFragment.updateTimeline(eventBasic,timeline);
		
	}

	/**
	 * Only RESULT_OK results are handled. Cancelled posts or profile edits change nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		
		if (resultCode == RESULT_OK) {
			
			if (requestCode == POST_RESULT_ACTIVITY) {

				// A post or poll was created, so the empty-state view is hidden and the timeline
				// preview reloads.
				timelineFragment.emptyLayout.setVisibility(View.GONE);
				timelineFragment.callTimeline();

			} else if (requestCode == UPDATE_PROFILE_RESULT_ACTIVITY) {
				// Settings and EditProfileActivity both return here. The card switches to done
				// only if UserSession now records an updated profile, and its click handler is
				// removed so it cannot reopen the editor.
				if (UserSession.restoreUpdatedProfile(this)) {

					UpdateProfileCard.setOnClickListener(null);
					UpdateProfile.setVisibility(View.INVISIBLE);
					UpdateProfileDone.setVisibility(View.VISIBLE);

				}
			}

		}
	}

	
	/**
	 * Stores the agenda the preview fragment loaded, for state saving and for later redraws.
	 */
	@Override
	public void setAgenda(ArrayList<SessionDetails> agenda) {
		this.agenda = agenda;
	}

	@Override
	public void setSpeakers(ArrayList<Speaker> speakers) {
		this.speakers = speakers;
	}

	@Override
	public void setAttendees(ArrayList<Attendee> attendees) {
		// Kept for state saving and for the attendees menu item, which passes at most 500 entries.
		this.attendees = attendees;
	}
	

	@Override
	public void setTimeline(ArrayList<EventPostItem> timeline) {
		this.timeline = timeline;
	}
	
	/**
	 * onClick-shaped handler that opens the post composer for this event. On success,
	 * onActivityResult reloads the timeline.
	 */
	public void post(View v){
		
		Intent i = new Intent(this,AddPostActivity.class);
		i.putExtra("event-basic", eventBasic);
		startActivityForResult(i, POST_RESULT_ACTIVITY);
	}

	/**
	 * Uses the post request code too, so a new poll triggers the same timeline reload.
	 */
	public void poll(View v){
		
		Intent i = new Intent(this,AddPollActivity.class);
		i.putExtra("event-basic", eventBasic);
		startActivityForResult(i, POST_RESULT_ACTIVITY);
		
	}
	
	/**
	 * Listener callback with the same show or hide logic as the scroll listener, letting the
	 * timeline fragment update the bar without a scroll, for example once its content has loaded.
	 */
	@Override
	public void setTimelineActionsBar() {
		
		Rect scrollBounds = new Rect();
		scrollView.getHitRect(scrollBounds);
	
	
		if (timelineFragment.TimelineLayout.getLocalVisibleRect(scrollBounds)) {
	        // Any portion of the timeline is within the visible window
	    	
	    	if(timelineActions.getVisibility() == View.GONE){
        		
	    		timelineActions.setVisibility(View.VISIBLE);
	    		upanim.setFillAfter(false);
        		timelineActions.startAnimation(upanim);
        	}
	    	
	    } else {
	    	
	    	if(timelineActions.getVisibility() == View.VISIBLE){		   
        		
        		timelineActions.setVisibility(View.GONE);
        		timelineActions.startAnimation(downAnim);
            	}
	        // The timeline is completely off the screen
	    }
	}
	
	
	/**
	 * fillAfter true keeps the menu at the end of its slide-up instead of jumping back. The popup
	 * fills the screen and is focusable so it receives key and touch input, and a fully
	 * transparent ColorDrawable, color 0, serves as its background.
	 */
	public void showMenu(){
		slideUpanim.setFillAfter(true);
		
		slideUpView.startAnimation(slideUpanim);
		pop.setContentView(dilaogLayout);
		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setFocusable(true);
		pop.setBackgroundDrawable(new ColorDrawable(0));

		// Anchored to the bottom of the window. The anchor view is only used for its window token.
		pop.showAtLocation(dilaogLayout, Gravity.BOTTOM, 0, 0);
	}
	LinearLayout eventMenuLayout;
	/**
	 * Builds twelve menu items from one item layout, each with an icon glyph, a label and a click
	 * action, then lays them out in rows of three inside eventMenuLayout.
	 */
	private void setMenu(){
		
		ArrayList<View> menuItemsList  = new ArrayList<View>();
		
			View communityview = inflater.inflate(R.layout.event_menu_item_layout,null);

			TextView communityItemIcon = (TextView) communityview.findViewById(R.id.menu_item_icon);
			communityItemIcon.setText(res.getString(R.string.icon_group));
			communityItemIcon.setTypeface(font);
			TextView communityItemtxt = (TextView) communityview.findViewById(R.id.menu_item_txt);
			communityItemtxt.setText("Attendees");

			communityview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent i = new Intent(EventDetailsActivityNew.this,
							AttendeesListActivity.class);
					// Passes no list when attendees are null or empty. Over 500 entries, only the
					// first 500 are copied into a new ArrayList, so a list of 750 sends indices 0
					// to 499.
					if (attendees != null
							&& attendees.size() > 0) {
						if (attendees.size() <= 500) {
							i.putExtra("attendees",
									attendees);
						} else {
							i.putExtra(
									"attendees",
									new ArrayList<Attendee>(attendees
											.subList(0, 500)));
						}
					}
					i.putExtra("event-basic", eventBasic);
					startActivity(i);
					closeMenu();
				}
			});

			
			menuItemsList.add(communityview);

			View agendaview = inflater.inflate(R.layout.event_menu_item_layout,null);

			TextView agendaItemIcon = (TextView) agendaview.findViewById(R.id.menu_item_icon);
			agendaItemIcon.setText(res.getString(R.string.icon_calendar_empty));
			agendaItemIcon.setTypeface(font);
			TextView agendaItemtxt = (TextView) agendaview.findViewById(R.id.menu_item_txt);
			agendaItemtxt.setText("Agenda");

			agendaview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					Intent i = new Intent(EventDetailsActivityNew.this,
							AgendaUsingTabStrip.class);
					i.putExtra("event-basic", eventBasic);
					startActivity(i);
					closeMenu();
				}
			});

			
			menuItemsList.add(agendaview);
			
			
			View speakerview = inflater.inflate(R.layout.event_menu_item_layout,null);

			TextView speakerItemIcon = (TextView) speakerview.findViewById(R.id.menu_item_icon);
			speakerItemIcon.setText(res.getString(R.string.icon_microphone));
			speakerItemIcon.setTypeface(font);
			TextView speakerItemtxt = (TextView) speakerview.findViewById(R.id.menu_item_txt);
			speakerItemtxt.setText("Speakers");

			speakerview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					
					// The speakers screen opens only with a non-empty list. Otherwise the tap does
					// nothing and the menu stays open.
					if (speakers != null
							&& speakers.size() > 0) {

						Intent i = new Intent(EventDetailsActivityNew.this,
								SpeakersListActivityNew.class);
						i.putExtra("event-basic", eventBasic);
						i.putExtra("speakers",
								speakers);
						startActivity(i);
						closeMenu();

					}
				}
			});

			
			menuItemsList.add(speakerview);
			

			View sponsorview = inflater.inflate(R.layout.event_menu_item_layout,null);

			TextView sponsorItemIcon = (TextView) sponsorview.findViewById(R.id.menu_item_icon);
			sponsorItemIcon.setText(res.getString(R.string.icon_star));
			sponsorItemIcon.setTypeface(font);
			TextView sponsorItemtxt = (TextView) sponsorview.findViewById(R.id.menu_item_txt);
			sponsorItemtxt.setText("Sponsors");

			sponsorview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					
					Intent i = new Intent(EventDetailsActivityNew.this,
							EventSponsorsActivity.class);
					i.putExtra("event-basic", eventBasic);
					
					// Sponsors and exhibitors get the event hashtag, or the fallback one while the
					// event has not loaded.
					if (event != null) {
						i.putExtra("hashtag", event.getHashtag());
					} else {
						i.putExtra("hashtag", "ExampleConf");
					}
					// Tells EventSponsorsActivity which entry point opened it.
					i.putExtra("caller", "sponsores");
					startActivity(i);
					closeMenu();

				}
			});

			
			menuItemsList.add(sponsorview);
			

			View exhibitorview = inflater.inflate(R.layout.event_menu_item_layout,null);

			TextView exhibitorItemIcon = (TextView) exhibitorview.findViewById(R.id.menu_item_icon);
			exhibitorItemIcon.setText(res.getString(R.string.icon_lightbulb));
			exhibitorItemIcon.setTypeface(font);
			TextView exhibitorItemtxt = (TextView) exhibitorview.findViewById(R.id.menu_item_txt);
			exhibitorItemtxt.setText("Exhibitors");

			exhibitorview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					Intent i = new Intent(EventDetailsActivityNew.this,
							EventExhibitorsActivity.class);
					i.putExtra("event-basic", eventBasic);
					if (event != null) {
						i.putExtra("hashtag", event.getHashtag());
					} else {
						i.putExtra("hashtag", "ExampleConf");
					}
					startActivity(i);
					closeMenu();
				}
			});

			
			menuItemsList.add(exhibitorview);


			View timelineview = inflater.inflate(R.layout.event_menu_item_layout,null);

			TextView timelineItemIcon = (TextView) timelineview.findViewById(R.id.menu_item_icon);
			timelineItemIcon.setText(res.getString(R.string.icon_newspaper));
			timelineItemIcon.setTypeface(font);
			TextView timelineItemtxt = (TextView) timelineview.findViewById(R.id.menu_item_txt);
			timelineItemtxt.setText("Feed");

			timelineview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					Intent i = new Intent(EventDetailsActivityNew.this,
							EventTimelineActivityNew.class);
					i.putExtra("event-basic", eventBasic);
					startActivity(i);
					closeMenu();
				}
			});
			
			menuItemsList.add(timelineview);
			

			View messagesview = inflater.inflate(R.layout.event_menu_item_layout,null);

			TextView messagesItemIcon = (TextView) messagesview.findViewById(R.id.menu_item_icon);
			messagesItemIcon.setText(res.getString(R.string.icon_envelope));
			messagesItemIcon.setTypeface(font);
			TextView messagesItemtxt = (TextView) messagesview.findViewById(R.id.menu_item_txt);
			messagesItemtxt.setText("Messages");

			messagesview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					
					Intent i = new Intent(EventDetailsActivityNew.this,
							MessagesListActivity.class);
					i.putExtra("event-basic", eventBasic);
					startActivity(i);
					closeMenu();
				}
			});
			
			
			menuItemsList.add(messagesview);
			

			View announcementview = inflater.inflate(R.layout.event_menu_item_layout,null);

			TextView announcementItemIcon = (TextView) announcementview.findViewById(R.id.menu_item_icon);
			announcementItemIcon.setText(res.getString(R.string.icon_bullhorn));
			announcementItemIcon.setTypeface(font);
			TextView announcementItemtxt = (TextView) announcementview.findViewById(R.id.menu_item_txt);
			announcementItemtxt.setText("Announcements");

			announcementview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					Intent i = new Intent(EventDetailsActivityNew.this,
							EventAnnouncemetsActivity.class);
					i.putExtra("event-basic", eventBasic);
					startActivity(i);
					closeMenu();
				}
			});
			

			menuItemsList.add(announcementview);
			

			View venuemapview = inflater.inflate(R.layout.event_menu_item_layout,null);

			TextView venuemapItemIcon = (TextView) venuemapview.findViewById(R.id.menu_item_icon);
			venuemapItemIcon.setText(res.getString(R.string.icon_map_marker));
			venuemapItemIcon.setTypeface(font);
			TextView venuemapItemtxt = (TextView) venuemapview.findViewById(R.id.menu_item_txt);
			venuemapItemtxt.setText("Venue Map");

			venuemapview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					Intent i = new Intent(EventDetailsActivityNew.this,
							ImageViewActivity.class);
					// The venue map is always this fixed image URL, whatever the event.
					i.putExtra(
							"img_url",
							"http://assets.example/uploads/venue.jpg");
					startActivity(i);
					closeMenu();
				}
			});
			
			menuItemsList.add(venuemapview);
			
			
			View extraview = inflater.inflate(R.layout.event_menu_item_layout,null);

			TextView extraItemIcon = (TextView) extraview.findViewById(R.id.menu_item_icon);
			extraItemIcon.setText(res.getString(R.string.icon_list_alt));
			extraItemIcon.setTypeface(font);
			TextView extraItemtxt = (TextView) extraview.findViewById(R.id.menu_item_txt);
			extraItemtxt.setText("Extra activities");

			extraview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					
					// Opens the event's Facebook page URL, as the popup's Facebook row does. Any
					// exception is ignored, and the menu closes either way.
					try {
					    startActivity(new Intent(Intent.ACTION_VIEW,
					    		        Uri
					    		            .parse(event.getFbPage())));
					    }
					    catch(Exception ignored) {

					    }
					
					closeMenu();
				}
			});
			
			menuItemsList.add(extraview);
			
			
			View settingsview = inflater.inflate(R.layout.event_menu_item_layout,null);

			TextView settingsItemIcon = (TextView) settingsview.findViewById(R.id.menu_item_icon);
			settingsItemIcon.setText(res.getString(R.string.icon_cog));
			settingsItemIcon.setTypeface(font);
			TextView settingsItemtxt = (TextView) settingsview.findViewById(R.id.menu_item_txt);
			settingsItemtxt.setText("Settings");

			settingsview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					Intent i = new Intent(EventDetailsActivityNew.this, SettingActivity.class);

					// Uses the profile request code, so returning from settings with OK also
					// refreshes the update-profile card.
					startActivityForResult(i, UPDATE_PROFILE_RESULT_ACTIVITY);
					closeMenu();
				}
			});

			
			menuItemsList.add(settingsview);
			

			View infoview = inflater.inflate(R.layout.event_menu_item_layout,null);

			TextView infoItemIcon = (TextView) infoview.findViewById(R.id.menu_item_icon);
			infoItemIcon.setTypeface(font);
			

			infoview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent i = new Intent(EventDetailsActivityNew.this,
							EventInformationActivity.class);
					// Passes the loaded details, which are still null if the menu is used before
					// any load finishes.
					i.putExtra("event-details",
							event);
					startActivity(i);
					
					closeMenu();
				}
			});

			
			menuItemsList.add(infoview);
		
			
			// widthSoFar counts items placed so far. Trace with the twelve items: at count 0, the
			// initial empty row is added and a new row receives item 0. At counts 3, 6 and 9, the
			// full row is added and a new one begins. The final row is added when the count
			// reaches 12, giving four rows of three after the empty one.
			int widthSoFar = 0; 
			LinearLayout llAlso = new LinearLayout(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
			                                                        ViewGroup.LayoutParams.WRAP_CONTENT, 
			                                                        ViewGroup.LayoutParams.WRAP_CONTENT);
			llAlso.setLayoutParams(lp);
			llAlso.setOrientation(LinearLayout.HORIZONTAL);
			//Now the for loop to arrange the rows data

			for (int i =0 ; i< menuItemsList.size();i++)
			{
			  View view = menuItemsList.get(i);
			  
			  // A count divisible by 3 closes the current row: it is attached and a fresh
			  // horizontal row is started with this item.
			  if(widthSoFar % 3 == 0){
				  eventMenuLayout.addView(llAlso);
				  llAlso = new LinearLayout(this);
				  lp = new LinearLayout.LayoutParams(
				  ViewGroup.LayoutParams.WRAP_CONTENT, 
				  ViewGroup.LayoutParams.WRAP_CONTENT);

				  llAlso.setLayoutParams(lp);

				  llAlso.setOrientation(LinearLayout.HORIZONTAL);
				  widthSoFar++;
				  llAlso.addView(view);
			  }else{
				  llAlso.addView(view);
				  widthSoFar++;

			  }
			  //add last row
			  if(widthSoFar == menuItemsList.size()){
				  eventMenuLayout.addView(llAlso);
			  }
			}
		
	}
	
	
/**
 * Plays the slide-down on the menu and dismisses the popup only when the animation ends, so the
 * animation stays visible. Each call installs a new listener, replacing the previous one.
 */
private void closeMenu() {
		
		slidedownanim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation anim) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation anim) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation anim) {
				pop.dismiss();
			}
		});
		
		slideUpView.startAnimation(slidedownanim);
		
	}
	
	
	/**
	 * While the menu popup is showing, back closes it with the animation instead of leaving the
	 * screen.
	 */
	@Override
	public void onBackPressed() {
		if(pop.isShowing()){
			closeMenu();
		}else{
			super.onBackPressed();
		}
	}
	
	
	/**
	 * Checks the stored session token with the server, at most once per application process, and
	 * only when the network is up.
	 */
	private void updateUserData(){
		

    	 // isCheckedToken is application-wide, so later instances of this screen skip the check.
    	 if (isNetworkAvailable() && !((BrilatecApplication) getApplication()).isCheckedToken()) {
 			
 			final UserCheckService checkService = new UserCheckService(
 					this);
 			checkService
 					.setOnTaskFinishedListener(new OnTaskFinishedListener() {

 						@Override
 						public void onTaskFinishedListener() {
 							((BrilatecApplication) getApplication())
 									.setCheckedToken(true);

 							// The checked flag has already been set above, whatever the outcome,
 							// so a failed check is not retried in this process. On success, the
 							// application's user, social links and notification count are
 							// replaced.
 							if (checkService.getStatusErrorFlag() == 0) {

 								User user = checkService.getUser();
 								String twitter = checkService.getTwitter();
 		
 								FlurryAgent.setUserId(user.getId());

 								if (app == null)
 									app = (BrilatecApplication) getApplication();

 								app.updateLoggedInUser(
 										user,
 										twitter ,checkService.getFbLink(),
 										checkService.getNotifications());
 								// Push notifications are enabled only when UserSession does not
 								// already record them as enabled.
 								if (!UserSession
 										.restorePushEnabled(EventDetailsActivityNew.this)) {
 									app.enablePushNotifications();
 								}

 								// The menu may not exist yet when the check finishes. In that case
 								// onCreateOptionsMenu or onResume shows the count later.
 								if (tv != null) {
 									if (app.getNotifications() > 0) {
 										tv.setVisibility(View.VISIBLE);
 		
 										tv.setText(app.getNotifications()
 												+ "");
 									} else {
 										tv.setVisibility(View.GONE);
 									}
 								}

 							} else if (checkService
 									.getStatusErrorFlag() == UserCheckService.UNAUTHORIZED_FLAG) {

 								// An unauthorized token clears the stored user and restarts at the
 								// splash screen.
 								if (app == null)
 									app = (BrilatecApplication) getApplication();

 								app.clearLoggedInUser();
 								Intent intent = new Intent(
 										EventDetailsActivityNew.this,
 										SplashActivity.class);
 								// NEW_TASK with CLEAR_TASK removes every activity in the task, so
 								// back cannot return to this screen without a login.
 								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
 								EventDetailsActivityNew.this
 										.startActivity(intent);
 							}

 						}
 					});

 			checkService.execute();
 		}	
     
    }
	

}
