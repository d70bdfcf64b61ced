/*
 * Shows one event's details screen: a fading action bar over a header with the event name, dates,
 * address and a static map, preview fragments for attendees, speakers, agenda and timeline, and a
 * full-screen popup grid menu that opens the event's other screens. onCreate builds the views,
 * then fills eventInfo in one of three ways: from saved instance state, from a network
 * EventDetailsTask, or from a cached serialized response read while that request runs.
 * showEventDetails then installs the full Event and hands it, with the kept lists, to the
 * fragments. The fragment fields are filled by onAttachFragment and must be set before onCreate
 * and showEventDetails use them. The fragments' load callbacks update the lists, which
 * onSaveInstanceState stores for recreation.
 */
package com.brilatec.moneytalks.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.ViewTreeObserver.OnScrollChangedListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.api.EventDetailsTask;
import com.brilatec.moneytalks.api.RsvpRequest;
import com.brilatec.moneytalks.api.UserCheckRequest;
import com.brilatec.moneytalks.application.BrilatecApplication;
import com.brilatec.moneytalks.callback.Callback2;
import com.brilatec.moneytalks.fragments.AgendaPreviewFragment;
import com.brilatec.moneytalks.fragments.AnnouncementsLoadCallback;
import com.brilatec.moneytalks.fragments.EventActionsFragment;
import com.brilatec.moneytalks.fragments.EventDetailsAttendeesPreviewFragment;
import com.brilatec.moneytalks.fragments.LoadListener;
import com.brilatec.moneytalks.fragments.PollsLoadCallback;
import com.brilatec.moneytalks.fragments.SessionsListener;
import com.brilatec.moneytalks.fragments.SpeakersPreviewFragment;
import com.brilatec.moneytalks.fragments.TimelinePreviewFragment;
import com.brilatec.moneytalks.model.Event;
import com.brilatec.moneytalks.model.EventInfo;
import com.brilatec.moneytalks.model.EventSchedule;
import com.brilatec.moneytalks.model.GeoLocation;
import com.brilatec.moneytalks.model.MemberItem;
import com.brilatec.moneytalks.model.Post;
import com.brilatec.moneytalks.model.Speaker;
import com.brilatec.moneytalks.model.User;
import com.brilatec.moneytalks.network.ObjectResponse;
import com.brilatec.moneytalks.util.ServerDateFormat;
import com.brilatec.moneytalks.util.UserSession;
import com.brilatec.moneytalks.support.StringUtil;
import com.google.android.gms.maps.model.LatLng;
import com.manuelpeinado.fadingactionbar.FadingActionBarHelper;
import com.manuelpeinado.fadingactionbar.view.ObservableScrollView;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The four callback interfaces are implemented only to store the lists the fragments report, so
 * they can be saved with the instance state, passed back in showEventDetails and forwarded to
 * other screens.
 */
public class EventDetailsActivityNew extends TrackedSherlockActivity implements SessionsListener,PollsLoadCallback,AnnouncementsLoadCallback,LoadListener{

	FadingActionBarHelper fadingActionBar;
	ScrollView menuScrollView;
	BrilatecApplication app;
	/**
	 * Current event. It starts with only id and name and is replaced by eventInfo.getEvent() once
	 * details arrive. Most screens opened from here receive it as the "event-basic" extra, read at
	 * tap time.
	 */
	Event eventBasic;
	/**
	 * These lists are null until a fragment callback reports them or saved state restores them.
	 * They are saved in onSaveInstanceState and passed to the fragments in showEventDetails.
	 */
	ArrayList<Post> feed;
	ArrayList<Speaker> speakers;
	ArrayList<MemberItem> attendees;
	/**
	 * Full details. This is null until the network task, the cache read or saved state provides
	 * them, which is why the social icon handlers check it before starting anything.
	 */
	EventInfo eventInfo;
	ArrayList<EventSchedule> agenda;
	/**
	 * The fragment fields are assigned in onAttachFragment by exact class match. onCreate,
	 * showEventDetails, onActivityResult and onLoadStart dereference them directly, so they must
	 * be attached first.
	 */
	AgendaPreviewFragment agendaFragment;
	SpeakersPreviewFragment speakersFragment;
	EventDetailsAttendeesPreviewFragment attendeesFragment;
	TimelinePreviewFragment timelineFragment;
	EventActionsFragment actionsFragment;
	TextView cameraIcon;
	TextView pollIcon;
	String eventId;
	TextView notificationBadge;
	TextView facebookIcon;
	TextView twitterIcon;
	TextView dateIcon;
	TextView liveFlag;
	LinearLayout liveLayout;
	LinearLayout eventMenuLayout;
	ImageView eventImage;
	private SpannableString titleSpan;
	Animation menuOpenAnim;
	Animation menuCloseAnim;
	Animation actionsHideAnim;
	Animation actionsShowAnim;
	ImageView userImage;
	User currentUser;
	DisplayImageOptions avatarOptions;
	/**
	 * Request code used by post() and poll(). A RESULT_OK reply hides the timeline's empty layout
	 * and reloads its feed in onActivityResult.
	 */
	final static int REFRESH_REQUEST=33;
	/**
	 * Request code used by editProfile. onActivityResult has no case for it, so its result falls
	 * to the default branch and nothing happens.
	 */
	final static int PROFILE_EDIT_REQUEST=34;
	View menuView;
	ImageView mapImage;
	TextView locationIcon;
	TextView locationView;
	TextView dateView;
	ImageView eventImageBk;
	TextView eventNameView;
	DisplayImageOptions coverOptions;
	DisplayImageOptions mapOptions;
	String mapUrl;
	/**
	 * Full-screen popup holding menuView. The action-bar menu icon shows it, and closeMenu
	 * dismisses it after the slide-down animation ends.
	 */
	PopupWindow menuPopup;
	int avatarSize;
	View contentView;
	TextView displayNameView;
	TextView userNameView;
	LinearLayout menuContainer;
	String eventKey;
	LinearLayout timelineActions;
	View headerView;
	Typeface iconFont;
	Resources resources;
	ObservableScrollView scrollView;
	/**
	 * Vertical scroll position of scrollView, rewritten on every scroll change by the listener
	 * registered in onCreate.
	 */
	int scrollOffset;
	android.view.LayoutInflater inflater;

	ImageLoader imageLoader;

	@Override
	public void onAttachFragment(Fragment fragment) {
		
		super.onAttachFragment(fragment);
		// getClass().equals is an exact match, so only these classes themselves are captured, not
		// subclasses. Each check is independent, and a fragment of any other class is ignored.
		if (fragment.getClass().equals(AgendaPreviewFragment.class))
		{
			agendaFragment = (AgendaPreviewFragment) fragment;
			
		}
		if (fragment.getClass().equals(SpeakersPreviewFragment.class))
		{
			speakersFragment =(SpeakersPreviewFragment) fragment;
			
		}
		if (fragment.getClass().equals(EventDetailsAttendeesPreviewFragment.class))
		{
			attendeesFragment = (EventDetailsAttendeesPreviewFragment) fragment;
			
		}
		if (fragment.getClass().equals(TimelinePreviewFragment.class))
		{
			timelineFragment = (TimelinePreviewFragment) fragment;
			
		}
		if (fragment.getClass().equals(EventActionsFragment.class))
		{
			actionsFragment = (EventActionsFragment) fragment;
			
		}
		
	}
	

	
	 
	 @Override
	protected void onResume() {
		super.onResume();

		// app and notificationBadge are assigned in onCreateOptionsMenu, so this refresh is
		// skipped until the menu has been built. After that, each resume redraws the badge from
		// the current unread count.
		if((app!=null)&&(notificationBadge!=null)){
		if (app.getUnreadNotifications() > 0) {
			notificationBadge.setVisibility(View.VISIBLE);
			notificationBadge.setText("" + app.getUnreadNotifications());
		} else {
			notificationBadge.setVisibility(View.GONE);
		}
		}
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.event_menu, menu);
		// app is assigned here, not in onCreate; onResume relies on this assignment having
		// happened.
		app = (BrilatecApplication) getApplication();
		MenuItem mi = menu.findItem(R.id.notification);
		RelativeLayout notLayout = (RelativeLayout) MenuItemCompat
				.getActionView(mi);
		notificationBadge = (TextView) notLayout
				.findViewById(R.id.actionbar_notifcation_textview);

		// The badge shows the unread count as text, for example 3 unread gives "3". A count of
		// zero or less hides it entirely with GONE.
		if (app.getUnreadNotifications() > 0) {
			notificationBadge.setVisibility(View.VISIBLE);
			notificationBadge.setText("" + app.getUnreadNotifications());
		} else {
			notificationBadge.setVisibility(View.GONE);
		}

		TextView notIcon = (TextView) notLayout.findViewById(R.id.not_icon);
		notIcon.setTypeface(iconFont);
		notIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent notsIntent = new Intent(EventDetailsActivityNew.this,
						NotificationActivity.class);
				notsIntent.putExtra("event-basic", eventBasic);
				startActivity(notsIntent);
			}
		});
		
		MenuItem menuItem = menu.findItem(R.id.item);
		RelativeLayout menuLayout = (RelativeLayout) MenuItemCompat
				.getActionView(menuItem);
		TextView showMenu =(TextView) menuLayout.findViewById(R.id.actionbar_menu_icon);
		// The menu button is a text glyph drawn with the icon font rather than an image resource.
		showMenu.setText(getResources().getString(R.string.icon_bars));
		showMenu.setTypeface(iconFont);
		showMenu.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Shows the popup anchored to the header at the top, then slides the inner grid
				// up. closeMenu animates the outer menuContainer instead.
				menuPopup.showAtLocation(headerView, Gravity.TOP, 0, 0);
				
				eventMenuLayout.startAnimation(menuOpenAnim);

				
			}
			
		});
		return true;
	}



	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
		super.onSaveInstanceState(outState);
		// These keys match the ones read back in onCreate. "event-details" alone decides whether
		// onCreate takes the restore path at all.
		outState.putSerializable("event-details", eventInfo);
		outState.putSerializable("attendees", attendees);
		outState.putSerializable("speakers", speakers);
		outState.putSerializable("agenda", agenda);
		outState.putSerializable("feed", feed);
	}



	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		// On API 19 and later the layout is allowed to extend under the status bar. The flags are
		// set before super.onCreate and before the content view exists.
		if (Build.VERSION.SDK_INT >= 19) {
		    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
		super.onCreate(savedInstanceState);
		
		// Runs only when online and the application is not yet initialized. A user check status of
		// 0 initializes the application with the returned user; any other status leaves it
		// uninitialized.
		if (StringUtil.isNetworkAvailable(this) && !BrilatecApplication.isInitialized())
		{
			final UserCheckRequest userCheckReq = new UserCheckRequest(this);
			userCheckReq.setListener(new Callback2() {

				@Override
				public void onComplete() {
					if (userCheckReq.getStatus() == 0) {
					((BrilatecApplication) EventDetailsActivityNew.this.getApplication())
					.initializeApplication(userCheckReq.getUser(),EventDetailsActivityNew.this);
					}
				}
			});

			userCheckReq.execute();
		}
		// eventBasic starts with only the id and name from UserSession. Dates, address and
		// location come later from the details response or the cache.
		eventBasic = new Event(UserSession.restoreEventID(EventDetailsActivityNew.this), UserSession.restoreEventName(EventDetailsActivityNew.this));

		currentUser = ((BrilatecApplication) getApplication())
				.getCurrentUser();
		resources = getResources();
		// The same span is given to the fading helper and to the support action bar as the title.
		titleSpan = new SpannableString(eventBasic.getName());
		inflater = (android.view.LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);;
		headerView = inflater.inflate(R.layout.header, null);
		fadingActionBar = (FadingActionBarHelper) new FadingActionBarHelper()
				.actionBarBackground(R.drawable.rectanlge_solid_green)
				.headerView(headerView).actionBarTitleView(titleSpan)
				.contentLayout(R.layout.event_details_activity)
				.plusButtonLayout(R.layout.plus_button_layout);
		// The helper builds the whole content view: the header, the event_details_activity content
		// and the plus-button layout.
		contentView = fadingActionBar.createView(this);
		setContentView(contentView);
		getSupportActionBar().setTitle(titleSpan);
		fadingActionBar.initActionBar(this);
		iconFont = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
		imageLoader=ImageLoader.getInstance();
		// Map snapshots are cached in memory and on disk, show a placeholder while loading, and
		// decode as RGB_565 to halve memory per pixel compared with ARGB_8888.
		mapOptions = new DisplayImageOptions.Builder() //
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.showImageOnLoading(R.drawable.listviewplaceholder)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		// Cover images get rounded corners of the event_cover_image_corner dimension and are
		// stretched to fill the target view exactly.
		coverOptions = new DisplayImageOptions.Builder() //
			.displayer(new RoundedBitmapDisplayer(resources.getDimensionPixelSize(R.dimen.event_cover_image_corner)))
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.showImageOnLoading(R.drawable.rounded_background)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	
		
		// Everything below needs a valid event id; without one the else branch shows an error
		// toast and finishes.
		if ((eventBasic != null)&&(StringUtil.isValidText(eventBasic.getId()))) {
			
			if (StringUtil.isNetworkAvailable(EventDetailsActivityNew.this)){
			// Sends the RSVP request only when online. Its listener is empty, so the result never
			// affects this screen.
			final RsvpRequest rsvpReq = new RsvpRequest(
					EventDetailsActivityNew.this, eventBasic.getId());
			rsvpReq.setListener(new Callback2() {

				@Override
				public void onComplete() {
				}
			});

			rsvpReq.execute();
			}
			
			// actionsFragment must already have been attached through onAttachFragment by this
			// point.
			actionsFragment.setEventBasic(eventBasic);
			
			eventKey = eventBasic.getId();
			avatarSize=resources.getDimensionPixelSize(R.dimen.width_50);
			// The corner radius is half the avatar size, which rounds a square image of that size
			// into a circle; for example, a 100 px avatar gets radius 50.
			avatarOptions = new DisplayImageOptions.Builder() //
			.displayer(new RoundedBitmapDisplayer(avatarSize/2))
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
			menuPopup = new PopupWindow(EventDetailsActivityNew.this);
			LayoutInflater layoutInflater = LayoutInflater.from(EventDetailsActivityNew.this);
			menuView = layoutInflater.inflate(R.layout.event_menu_activity,null,false);
			// The grid menu is the popup's content, over the whole screen.
			menuPopup.setContentView(menuView);
			menuPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			menuPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			menuScrollView = (ScrollView) menuView.findViewById(R.id.menu_scrolllayout);
			menuContainer = (LinearLayout) menuView.findViewById(R.id.menuLayout);
			displayNameView = (TextView) menuView.findViewById(R.id.display_name);
			userNameView = (TextView) menuView.findViewById(R.id.user_name);
			facebookIcon = (TextView) menuView.findViewById(R.id.facebook_icon);
			facebookIcon.setTypeface(iconFont);
			twitterIcon = (TextView) menuView.findViewById(R.id.twitter_icon);
			twitterIcon.setTypeface(iconFont);
			facebookIcon.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {

					Intent facebookIntent = new Intent(EventDetailsActivityNew.this,SocialMediaActivity.class);
					facebookIntent.putExtra(SocialMediaActivity.SOCIAL_NETWORK_TYPE, SocialMediaActivity.FACEBOOK_KEY);
					facebookIntent.putExtra(SocialMediaActivity.SOCIAL_NETWORK_TITLE, "Event Facebook");
					// The extra is built first, but nothing starts while eventInfo is null, so
					// taps before details load do nothing. The Twitter handler below uses the same
					// guard.
					if (eventInfo == null)
					{
						return;
					}
					facebookIntent.putExtra(SocialMediaActivity.SOCIAL_NETWORK_ID, eventInfo.getFacebook());
					startActivity(facebookIntent);
					
				}
			});
			twitterIcon.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {

					Intent twitterIntent = new Intent(EventDetailsActivityNew.this,SocialMediaActivity.class);
					twitterIntent.putExtra(SocialMediaActivity.SOCIAL_NETWORK_TYPE, SocialMediaActivity.TWITTER_KEY);
					twitterIntent.putExtra(SocialMediaActivity.SOCIAL_NETWORK_TITLE, "Event Twitter");
					if (eventInfo == null)
					{
						return;
					}
					twitterIntent.putExtra(SocialMediaActivity.SOCIAL_NETWORK_ID, eventInfo.getTwitter());
					startActivity(twitterIntent);
					
				}
			});
			userImage = (ImageView) menuView.findViewById(R.id.user_image);
			displayNameView.setText(currentUser.getName());
			// The handle is shown with a leading "@", for example a username of jdoe displays as
			// "@jdoe".
			userNameView.setText("@" + currentUser.getUsername());
			imageLoader.displayImage(currentUser
					.getPhotoUrlOfSize(avatarSize),
					userImage, avatarOptions);
			eventMenuLayout =(LinearLayout) menuView.findViewById(R.id.event_menu_layout);
			closeView = (TextView) menuView.findViewById(R.id.close);
			closeView.setTypeface(iconFont);
			closeView.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View arg0) {
					closeMenu();
				}
				
			});
			// The two hide animations both load event_slide_down, and the two show animations both
			// load event_slide_up. They are separate Animation objects, one pair for the menu and
			// one for the timeline actions.
			menuCloseAnim = AnimationUtils.loadAnimation(EventDetailsActivityNew.this, R.anim.event_slide_down);
			actionsHideAnim = AnimationUtils.loadAnimation(EventDetailsActivityNew.this, R.anim.event_slide_down);
			actionsShowAnim = AnimationUtils.loadAnimation(EventDetailsActivityNew.this, R.anim.event_slide_up);
			menuOpenAnim = AnimationUtils.loadAnimation(EventDetailsActivityNew.this, R.anim.event_slide_up);
			timelineActions = (LinearLayout) findViewById(R.id.timeline_actions);
			scrollView = (ObservableScrollView) contentView.findViewById(R.id.fab__scroll_view);
			ViewTreeObserver alo = scrollView.getViewTreeObserver();
			// The listener removes itself first, so it runs once, on the first layout pass. API 16
			// renamed the removal method, hence the two branches.
			alo.addOnGlobalLayoutListener (new OnGlobalLayoutListener() {

				@SuppressWarnings("deprecation")
				@SuppressLint("NewApi")
				@Override
				public void onGlobalLayout() 
				{
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					} else {
						scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
					headerView.measure(View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.EXACTLY, 0),View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.EXACTLY, 0));
					
					AbsListView.LayoutParams coverParams =new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.MATCH_PARENT );
					
					// After that first layout, the header is given MATCH_PARENT width and height.
					headerView.setLayoutParams(coverParams);
				}
				
			});
			alo.addOnScrollChangedListener (new OnScrollChangedListener() {
				
				@Override
				public void onScrollChanged() {
					// Records the current vertical scroll each time the view tree reports a scroll
					// change.
					scrollOffset = EventDetailsActivityNew.this.scrollView.getScrollY();
				}
			});
			eventImage=(ImageView) findViewById(R.id.event_image);
			eventImageBk=(ImageView) findViewById(R.id.event_image_bk);
			eventNameView = (TextView) findViewById(R.id.event_name);
			dateView = (TextView) findViewById(R.id.event_date);
			locationView = (TextView) findViewById(R.id.event_location);
			mapImage = (ImageView) findViewById(R.id.map_image);
			locationIcon=(TextView) findViewById(R.id.icon_loc);
			liveLayout = (LinearLayout) findViewById(R.id.live_layout);
			dateIcon=(TextView) findViewById(R.id.icon_date);
			liveFlag=(TextView) findViewById(R.id.live_flag);
			liveFlag.setTypeface(iconFont);
			cameraIcon=(TextView) findViewById(R.id.icon_camera);
			pollIcon=(TextView) findViewById(R.id.icon_open_poll);
			cameraIcon.setTypeface(iconFont);
			pollIcon.setTypeface(iconFont);
			dateIcon.setTypeface(iconFont);
			locationIcon.setTypeface(iconFont);
			// Opens the map screen with the location and address of whatever eventBasic is
			// installed when the image is tapped. showEventDetails and the cache read make
			// mapImage visible only when a location exists.
			mapImage.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent mapIntent = new Intent(EventDetailsActivityNew.this,EventMapActivity.class);
					mapIntent.putExtra(EventMapActivity.LOCATION_EXTRA, eventBasic.getLocation());
					mapIntent.putExtra(EventMapActivity.ADDRESS_EXTRA, eventBasic.getAddress());
					startActivity(mapIntent);
					
				}
			});
			// buildMenu needs eventMenuLayout, inflater, resources and iconFont, all of which are
			// set above.
			buildMenu();
			
			eventNameView.setText(eventBasic.getName());
			// At this point eventBasic holds only an id and name. bindEventInfo runs again once
			// the full Event is installed.
			bindEventInfo();
			// Restore path. It is taken only if details were saved, and it makes no details
			// request. Each list is restored only if it was non-null when saved.
			if ((savedInstanceState != null) && (savedInstanceState.getSerializable("event-details") != null))
			{
				if (savedInstanceState.getSerializable("attendees") != null)
				{
					attendees = (ArrayList<MemberItem>) savedInstanceState.getSerializable("attendees");
				}
				if (savedInstanceState.getSerializable("speakers") != null)
				{
					speakers = (ArrayList<Speaker>) savedInstanceState.getSerializable("speakers");
				}
				if (savedInstanceState.getSerializable("agenda") != null)
				{
					agenda = (ArrayList<EventSchedule>) savedInstanceState.getSerializable("agenda");
				}
				if (savedInstanceState.getSerializable("feed") != null)
				{
					feed = (ArrayList<Post>) savedInstanceState.getSerializable("feed");
				}
				if (savedInstanceState.getSerializable("event-details") != null)
				{
					eventInfo = (EventInfo) savedInstanceState.getSerializable("event-details");
					// showEventDetails runs last so the fragments receive the lists restored just
					// above.
					showEventDetails();
				}
			}
			else{
			// The task caches its response under the "EventDetails" key. Its callback installs and
			// shows the details when status is 0 and details are present; otherwise it shows an
			// error toast and keeps the current header.
			final EventDetailsTask detTask = new EventDetailsTask(this,
					eventBasic.getId());
			detTask.enableSaveCache();
			detTask.setCacheKey("EventDetails");
			detTask.setListener(new Callback2() {
				@Override
				public void onComplete() {
					if (detTask.getStatus() == 0 && detTask.getDetails() != null) {

							eventInfo = detTask.getDetails();

							showEventDetails();
							
					} else {
						Toast.makeText(EventDetailsActivityNew.this, R.string.error, Toast.LENGTH_SHORT).show();
					}
				}
			});
			
			// cacheFile is the file checked here and read below as the cached details response.
			File eventDir = new File(this.getCacheDir(), "EventDetails");

			File cacheFile = new File(eventDir + "cacheFile.srl");
			// Online: the fresh request ignores the cache. The cached copy, if any, is parsed
			// right away to fill the header until the callback replaces it.
			if (StringUtil.isNetworkAvailable(this)) {
				detTask.setUseCache(false);
				detTask.requestDetails();
				
				// show the cached details until the fresh request returns
				if (cacheFile.exists())
				{
				try {
					FileInputStream fileIn = new FileInputStream(cacheFile);
					String object;
					try {
					ObjectInputStream i = new ObjectInputStream(
							fileIn);
					// The cache holds one serialized String. ObjectResponse parses it, and the
					// event fields sit under its "event" key.
					object = (String) i.readObject();
					i.close();
					} finally {
						fileIn.close();
					}
					JSONObject result = new ObjectResponse(
								object).getObject();
					JSONObject eventJson = result.getJSONObject("event");
					// The locals eventId and eventBasic shadow the fields of the same names, which
					// is why the field is written as this.eventBasic below.
					String eventId = eventJson.getString("id");
					String eventName = eventJson.getString("name");
					// getString and getBoolean throw when a key is missing, while the opt methods
					// return defaults. A required key absent therefore aborts the whole cache read
					// before eventInfo changes.
					String startDateStr = eventJson.getString("startDate");
					String endDateStr = eventJson.getString("endDate");
					// Removes a backslash before each slash in the URL values, for example
					// "a\/b.jpg" becomes "a/b.jpg".
					String eventImage = eventJson.optString("image").replace("\\/", "/");
					String thumbImage=eventJson.getString("coverImageThumb").replace("\\/", "/");
					String coverImage=eventJson.getString("coverImage").replace("\\/", "/");
					ServerDateFormat dateFormat = new ServerDateFormat();
					Date startDate = dateFormat.parse(startDateStr);
					Date endDate = dateFormat.parse(endDateStr);
					String streamUrl = eventJson.optString("video");
					Event eventBasic = new Event(eventId, eventName, startDate,
							endDate);
					eventBasic.setImageUrl(eventImage);
					eventBasic.setCoverImage(coverImage);
					eventBasic.setCoverImageThumb(thumbImage);
					eventBasic.setVideo(streamUrl);
					JSONObject location=eventJson.optJSONObject("location");
					if (location!=null)
					{
					eventBasic.setAddress(location.optString("address"));
					}
					eventBasic.setRsvp(eventJson.optInt("rsvp"));
					eventBasic.setExhibitorsCount(eventJson.optInt("exhibitorsCount"));
					if (location!=null)
					{
					// optDouble returns NaN for a missing or non-numeric value. The location is
					// therefore set only when both lat and long parse.
					double lat = location.optDouble("lat");
					double lng = location.optDouble("long");
					if (!Double.isNaN(lat) && !Double.isNaN(lng)) {

						eventBasic.setLocation(
								(new GeoLocation(lat, lng)));
					}
					
					}
					String web= eventJson.optString("website");
					String facebookLng= eventJson.optString("facebook");
					String twitterLng = eventJson.optString("twitter");
					String hashtagLng=eventJson.optString("hashtag");
					String desc=eventJson.optString("info");
					JSONObject owner=eventJson.optJSONObject("user");
					final boolean isAlive = eventJson.getBoolean("isAlive");
					boolean isTicketed=eventJson.getBoolean("isTicketed");
					boolean isEnded=eventJson.getBoolean("isEnded");
					final boolean hasAgenda=eventJson.getBoolean("hasAgenda");
					final boolean hasSpeakers=eventJson.getBoolean("hasSpeakers");
					boolean hasSponsors=eventJson.optBoolean("hasSponsors");
					boolean hasExhibitors=eventJson.optBoolean("hasExhibitors");
			
					// Wraps the parsed Event together with the social, website, info and content
					// flags that showEventDetails and the social icons read.
					EventInfo evInfo = new EventInfo(eventBasic);
					evInfo.setEnded(isEnded);
					evInfo.setWebsite(web);
					evInfo.setFacebook(facebookLng);
					evInfo.setTwitter(twitterLng);
					evInfo.setHashtag(hashtagLng);
					evInfo.setInfo(desc);
					evInfo.setHasSponsors(hasSponsors);
					evInfo.setHasExhibitors(hasExhibitors);
					evInfo.setAlive(isAlive);
					evInfo.setHasAgenda(hasAgenda);
					evInfo.setHasSpeakers(hasSpeakers);
					// eventInfo is assigned only after every required key has parsed. The lines
					// below repeat the header steps of showEventDetails but do not fill the
					// fragments; the task callback does that.
					eventInfo = evInfo;
					if (eventInfo.getEvent()!=null)
					{
						this.eventBasic = eventInfo.getEvent();
					}
					bindEventInfo();
					// A live event shows the live layout and loads no map. Otherwise the map loads
					// only if a location was parsed.
					if (this.eventBasic.isOngoing())
					{
						liveLayout.setVisibility(View.VISIBLE);
					}
					else
					{
						liveLayout.setVisibility(View.GONE);
						if (this.eventBasic.getLocation() != null) {
							LatLng loc = this.eventBasic.getLocation().getLatLng();
							// Builds a Google static map request centered on lat,long at zoom 15
							// and 200x200 px; for example, lat 40.4 and long -3.7 give
							// center=40.4,-3.7.
							mapUrl = "http://maps.googleapis.com/maps/api/staticmap?center="+loc.latitude+","+loc.longitude+"&zoom=15&size=200x200&sensor=false";
							imageLoader.displayImage(mapUrl, mapImage, mapOptions);
							mapImage.setVisibility(View.VISIBLE);
						} 
					
					}

				} catch (Exception e) {
					// Any failure reading or parsing the cache is dropped here. The fresh request
					// started above still decides the final content.
					e.getMessage();
					
				}
				}
				
				
			}
			else
			{
				// Offline: with a cache file the task is asked to serve from cache. Without one, a
				// no-internet toast is shown and the screen keeps only the event name.
				if (cacheFile.exists())
				{
					detTask.setUseCache(true);
					detTask.requestDetails();
				}
				else
				{
					StringUtil.showNoInternetToast(this);
				}
				
			}
			
		
			}
		} else {
			Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	/**
	 * Close button of the popup menu. It is assigned in onCreate and calls closeMenu.
	 */
	TextView closeView;
	/**
	 * Started for a result with PROFILE_EDIT_REQUEST, which onActivityResult does not act on.
	 */
	public void editProfile()
	{
		Intent editProfileIntent = new Intent(EventDetailsActivityNew.this,EditProfileActivity.class);
		startActivityForResult(editProfileIntent, PROFILE_EDIT_REQUEST);
	}
	/**
	 * Has the public void (View) shape that layout onClick attributes require. It passes the
	 * current user and event to the card screen.
	 */
	public void openEventCard(View view)
	{
		Intent userEventCardIntent = new Intent(EventDetailsActivityNew.this,UserEventCardActivity.class);
		userEventCardIntent.putExtra("user", currentUser);
		userEventCardIntent.putExtra("event-basic", eventBasic);
		startActivity(userEventCardIntent);
	}
	/**
	 * Fills the header's address and dates from eventBasic. When the address is empty only the
	 * icon is hidden, and locationView keeps whatever text it already had.
	 */
	private void bindEventInfo() {
		
		if (!StringUtil.isEmpty(eventBasic.getAddress())) {
			locationIcon.setVisibility(View.VISIBLE);
			locationView.setText(eventBasic.getAddress());
		}
		else
		{
			locationIcon.setVisibility(View.GONE);
		}
		// Start and end date texts go on two lines, start first.
		dateView.setText(eventBasic.getStartDateText()
				+ "\n" + eventBasic.getEndDateText());
	}

	/**
	 * Requires eventInfo to be non-null. It installs eventInfo's Event as eventBasic when present,
	 * redraws the header, then feeds the fragments. Attendees and timeline always receive data;
	 * speakers and agenda receive it only when eventInfo flags them.
	 */
	final void showEventDetails()
	{
		if (eventInfo.getEvent() != null)
		{
			this.eventBasic = eventInfo.getEvent();
		}
		bindEventInfo();
		// A live event shows the live layout and skips the map. Otherwise the static map loads
		// only when a location is known.
		if (eventBasic.isOngoing())
		{
			liveLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			liveLayout.setVisibility(View.GONE);
			if (eventBasic.getLocation() != null) {	
				LatLng loc = eventBasic.getLocation().getLatLng();
				mapUrl = "http://maps.googleapis.com/maps/api/staticmap?center="+loc.latitude+","+loc.longitude+"&zoom=15&size=200x200&sensor=false";
				imageLoader.displayImage(mapUrl, mapImage, mapOptions);
				mapImage.setVisibility(View.VISIBLE);
			} 
		
		}
		// The lists passed here are null on a fresh network load unless a fragment callback has
		// already reported them.
		attendeesFragment.loadAttendees(eventBasic, attendees);
		if(eventInfo.hasSpeakers()){
			speakersFragment.showSpeakers(eventBasic, speakers);}
		if (eventInfo.hasAgenda())
		{
			agendaFragment.setEventAndAgenda(eventBasic, agenda);
		}
		timelineFragment.setEventAndPosts(eventBasic, feed);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK replies are handled, and only REFRESH_REQUEST has an action. It reaches
		// into timelineFragment's emptyLayout before reloading the feed.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REFRESH_REQUEST:
				
				timelineFragment.emptyLayout.setVisibility(View.GONE);
				timelineFragment.loadFeed();
				break;

			default:
				break;
			}
		}
		
	}

	

	

	/**
	 * Stores the agenda sessions the agenda fragment reports, for state saving and for
	 * showEventDetails.
	 */
	@Override
	public final void onSessionsUpdated(ArrayList<EventSchedule> sessions) {
		agenda = sessions;
		
	}

	

	/**
	 * Stores the reported list in speakers. It is saved with the instance state and passed as the
	 * "speakers" extra by the Speakers menu item.
	 */
	@Override
	public final void onAnnouncementsLoaded(ArrayList<Speaker> speakers) {
		this.speakers = speakers;
		
	}
	/**
	 * Stores the reported list in attendees, which is saved with the instance state and passed to
	 * the attendees fragment.
	 */
	@Override
	public final void onPollsLoaded(ArrayList<MemberItem> attendee) {
		attendees = attendee;
		
	}
	/**
	 * Stores the timeline posts, which are saved with the instance state and passed to the
	 * timeline fragment.
	 */
	@Override
	public final void onItemsLoaded(ArrayList<Post> posts) {
		
		feed = posts;
	}



	
	
	/**
	 * Both post and poll start their screen for a result with REFRESH_REQUEST, so a successful
	 * result reloads the feed.
	 */
	public void post(View view)
	{
		Intent addPostIntent = new Intent(EventDetailsActivityNew.this,AddPostActivity.class);
		addPostIntent.putExtra("event-basic", eventBasic);
		startActivityForResult(addPostIntent,REFRESH_REQUEST);
	}
	
	public void poll(View view)
	{
		Intent addPollIntent = new Intent(EventDetailsActivityNew.this,AddPollActivity.class);
		addPollIntent.putExtra("event-basic", eventBasic);
		startActivityForResult(addPollIntent,REFRESH_REQUEST);
	}


	/**
	 * Shows the timeline action bar when any part of the posts layout is visible inside the scroll
	 * view, and hides it otherwise. getLocalVisibleRect returns that visibility and overwrites
	 * scrollBounds.
	 */
	@Override
	public final void onLoadStart() {
		Rect scrollBounds = new Rect();
		scrollView.getHitRect(scrollBounds);
		if (timelineFragment.postsLayout.getLocalVisibleRect(scrollBounds)) {
		    // Each animation starts only on an actual visibility change, so repeated calls in the
		    // same state do not restart it.
		    if (timelineActions.getVisibility() == View.GONE)
			{
				timelineActions.setVisibility(View.VISIBLE);
				actionsShowAnim.setFillAfter(false);
				timelineActions.startAnimation(actionsShowAnim); 
			}
		} else {
			if (timelineActions.getVisibility() == View.VISIBLE)
			{
				timelineActions.setVisibility(View.GONE);
				timelineActions.startAnimation(actionsHideAnim); 
			}
		}
	}
	/**
	 * Builds twelve menu cells from the same item layout. Each cell gets an icon glyph from a
	 * string resource drawn in the icon font, a label and a click handler, and the loop at the end
	 * arranges the cells into rows of three inside eventMenuLayout.
	 */
	private void buildMenu() {
		ArrayList<View> MenuRows =new ArrayList<View>();
		View menuEvent = inflater.inflate(R.layout.event_menu_item_layout, null);
		TextView iconEvent = (TextView) menuEvent.findViewById(R.id.menu_item_icon);
		iconEvent.setText(resources.getString(R.string.icon_calendar_empty));
		iconEvent.setTypeface(iconFont);
		TextView textEvent = (TextView) menuEvent.findViewById(R.id.menu_item_txt);
		textEvent.setText("Agenda");
		// Agenda and Tracks both open AgendaUsingTabStrip. They differ only in IS_MULTI_EXTRA,
		// which is false here and true for Tracks.
		menuEvent.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent eventSchIntent = new Intent(EventDetailsActivityNew.this,AgendaUsingTabStrip.class);
				eventSchIntent.putExtra("event-basic", eventBasic);
				eventSchIntent.putExtra(AgendaUsingTabStrip.IS_MULTI_EXTRA, false);
				startActivity(eventSchIntent);
				
			}
		});
		
		MenuRows.add(menuEvent);
		
		View menuFeed = inflater.inflate(R.layout.event_menu_item_layout, null);
		TextView iconFeed = (TextView) menuFeed.findViewById(R.id.menu_item_icon);
		iconFeed.setText(resources.getString(R.string.icon_newspaper));
		iconFeed.setTypeface(iconFont);
		TextView textFeed = (TextView) menuFeed.findViewById(R.id.menu_item_txt);
		textFeed.setText("Feeds");
		menuFeed.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Feeds opens no screen; it only closes the menu, leaving this activity showing.
				closeMenu();
				
			}
		});
		MenuRows.add(menuFeed);
		View menuSpeakers = inflater.inflate(R.layout.event_menu_item_layout, null);
		TextView iconSpeakers = (TextView) menuSpeakers.findViewById(R.id.menu_item_icon);
		iconSpeakers.setText(resources.getString(R.string.icon_microphone));
		iconSpeakers.setTypeface(iconFont);
		TextView textSpeakers = (TextView) menuSpeakers.findViewById(R.id.menu_item_txt);
		textSpeakers.setText("Speakers");
		menuSpeakers.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent speakersIntent = new Intent(EventDetailsActivityNew.this,SpeakersListActivityNew.class);
				speakersIntent.putExtra("event-basic", eventBasic);
				// speakers is whatever the speakers callback last reported and may still be null.
				speakersIntent.putExtra("speakers", speakers);
				startActivity(speakersIntent);
				
			}
		});
		MenuRows.add(menuSpeakers);
		View menuSponsors = inflater.inflate(R.layout.event_menu_item_layout, null);
		TextView iconSponsors = (TextView) menuSponsors.findViewById(R.id.menu_item_icon);
		iconSponsors.setText(resources.getString(R.string.icon_star));
		iconSponsors.setTypeface(iconFont);
		TextView textSponsors = (TextView) menuSponsors.findViewById(R.id.menu_item_txt);
		textSponsors.setText("Sponsors");
		menuSponsors.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent sponsorsIntent= new Intent(EventDetailsActivityNew.this,EventSponsorsActivity.class);
				sponsorsIntent.putExtra("event-basic", eventBasic);
				// The "caller" value is passed exactly as "sponsores".
				sponsorsIntent.putExtra("caller", "sponsores");
				startActivity(sponsorsIntent);
				
			}
		});
		MenuRows.add(menuSponsors);
		View menuExhibitors = inflater.inflate(R.layout.event_menu_item_layout, null);
		TextView iconExhibitors = (TextView) menuExhibitors.findViewById(R.id.menu_item_icon);
		iconExhibitors.setText(resources.getString(R.string.icon_lightbulb));
		iconExhibitors.setTypeface(iconFont);
		TextView textExhibitors = (TextView) menuExhibitors.findViewById(R.id.menu_item_txt);
		textExhibitors.setText("Exhibitors");
		menuExhibitors.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent exhibitorsIntent= new Intent(EventDetailsActivityNew.this,EventExhibitorsActivity.class);
				exhibitorsIntent.putExtra("event-basic", eventBasic);
				startActivity(exhibitorsIntent);
				
			}
		});
		MenuRows.add(menuExhibitors);
		View menuMap = inflater.inflate(R.layout.event_menu_item_layout, null);
		TextView iconMap = (TextView) menuMap.findViewById(R.id.menu_item_icon);
		iconMap.setText(resources.getString(R.string.icon_map));
		iconMap.setTypeface(iconFont);
		TextView textMap = (TextView) menuMap.findViewById(R.id.menu_item_txt);
		textMap.setText("Venue Map");
		menuMap.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mapIntent = new Intent(EventDetailsActivityNew.this,EventMapActivity.class);
				mapIntent.putExtra(EventMapActivity.LOCATION_EXTRA, eventBasic.getLocation());
				mapIntent.putExtra(EventMapActivity.ADDRESS_EXTRA, eventBasic.getAddress());
				startActivity(mapIntent);
				
			}
		});
		MenuRows.add(menuMap);
		View menuTracks = inflater.inflate(R.layout.event_menu_item_layout, null);
		TextView iconTracks = (TextView) menuTracks.findViewById(R.id.menu_item_icon);
		iconTracks.setText(resources.getString(R.string.icon_bars));
		iconTracks.setTypeface(iconFont);
		TextView textTracks = (TextView) menuTracks.findViewById(R.id.menu_item_txt);
		textTracks.setText("Tracks");
		menuTracks.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent eventSchIntent = new Intent(EventDetailsActivityNew.this,AgendaUsingTabStrip.class);
				eventSchIntent.putExtra("event-basic", eventBasic);
				eventSchIntent.putExtra(AgendaUsingTabStrip.IS_MULTI_EXTRA, true);
				startActivity(eventSchIntent);
				
			}
		});
		MenuRows.add(menuTracks);
		View menuAsk = inflater.inflate(R.layout.event_menu_item_layout, null);
		TextView iconAsk = (TextView) menuAsk.findViewById(R.id.menu_item_icon);
		iconAsk.setText(resources.getString(R.string.icon_question));
		iconAsk.setTypeface(iconFont);
		TextView textAsk = (TextView) menuAsk.findViewById(R.id.menu_item_txt);
		textAsk.setText("Ask");
		menuAsk.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {

				Intent askIntent = new Intent(EventDetailsActivityNew.this,AskActivity.class);
				askIntent.putExtra("event-basic", eventBasic);
				startActivity(askIntent);
				
			}
			
		});
		MenuRows.add(menuAsk);
		View menuAnnouncements = inflater.inflate(R.layout.event_menu_item_layout, null);
		TextView iconAnnouncements = (TextView) menuAnnouncements.findViewById(R.id.menu_item_icon);
		iconAnnouncements.setText(resources.getString(R.string.icon_bullhorn));
		iconAnnouncements.setTypeface(iconFont);
		TextView textAnnouncements = (TextView) menuAnnouncements.findViewById(R.id.menu_item_txt);
		textAnnouncements.setText("Announcements");
		menuAnnouncements.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {

				Intent announcementsIntent = new Intent(EventDetailsActivityNew.this,EventAnnouncemetsActivity.class);
				announcementsIntent.putExtra("event-basic", eventBasic);
				startActivity(announcementsIntent);
				
			}
			
		});
		MenuRows.add(menuAnnouncements);
		View menuMessages = inflater.inflate(R.layout.event_menu_item_layout, null);
		TextView iconMessages = (TextView) menuMessages.findViewById(R.id.menu_item_icon);
		iconMessages.setText(resources.getString(R.string.icon_envelope));
		iconMessages.setTypeface(iconFont);
		TextView textMessages = (TextView) menuMessages.findViewById(R.id.menu_item_txt);
		textMessages.setText("Messages");
		menuMessages.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent messagesIntent = new Intent(EventDetailsActivityNew.this,MessagesListActivity.class);
				messagesIntent.putExtra("event-basic", eventBasic);
				startActivity(messagesIntent);
				
			}
			
		});
		MenuRows.add(menuMessages);
		// The eleventh cell has no icon text or label, and its click does nothing. With it in
		// place, Settings becomes the third cell of the last row.
		View menuEmpty = inflater.inflate(R.layout.event_menu_item_layout, null);
		TextView iconEmpty = (TextView) menuEmpty.findViewById(R.id.menu_item_icon);
		iconEmpty.setTypeface(iconFont);
		menuEmpty.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
			//does nothing
				
			}
			
		});
		MenuRows.add(menuEmpty);
		View menuSettings = inflater.inflate(R.layout.event_menu_item_layout, null);
		TextView iconSettings = (TextView) menuSettings.findViewById(R.id.menu_item_icon);
		iconSettings.setText(resources.getString(R.string.icon_cog));
		iconSettings.setTypeface(iconFont);
		TextView textSettings = (TextView) menuSettings.findViewById(R.id.menu_item_txt);
		textSettings.setText("Settings");
		menuSettings.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent settingsIntent = new Intent(EventDetailsActivityNew.this,SettingActivity.class);
				settingsIntent.putExtra("event-basic", eventBasic);
				startActivity(settingsIntent);
				
			}
			
		});
		MenuRows.add(menuSettings);
		// lay the menu items out in horizontal rows of three
		LinearLayout row = new LinearLayout(this);
		row.setLayoutParams(new ViewGroup.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		row.setOrientation(LinearLayout.HORIZONTAL);
		// Trace for 12 cells: at j=0 the initial row, still empty, is added and a new row is
		// started. New rows begin at j=3, 6 and 9, and when i reaches 12 the last row is added.
		// The result is one empty row followed by four rows of three.
		int i=0;
		for (int j=0;j<MenuRows.size();j++)
		{
			View currentMenuItem = MenuRows.get(j);
			if ((i%3 == 0)) {
				eventMenuLayout.addView(row);
				row = new LinearLayout(this);
				row.setLayoutParams(new ViewGroup.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				row.setOrientation(LinearLayout.HORIZONTAL);
				row.addView(currentMenuItem);
			} else {
				row.addView(currentMenuItem);

			}
			i++;
			// This adds the final row once all cells are placed. For 10 cells it would add a last
			// row holding one cell.
			if (i==MenuRows.size())
			{
				eventMenuLayout.addView(row);
			}

		}

	}
	/**
	 * Slides the outer menuContainer down and dismisses the popup when the animation ends, if it
	 * is still showing. Each call replaces the animation's listener.
	 */
	final void closeMenu() {
		
		menuCloseAnim.setAnimationListener(new AnimationListener(){

			@Override
			public void onAnimationEnd(Animation arg0) {
				if (menuPopup.isShowing())
				{
					menuPopup.dismiss();
				}
				
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationStart(Animation arg0) {
			}
			
		});
		menuContainer.startAnimation(menuCloseAnim);

		
	}
	
	

	@Override
	public void onBackPressed() {
		// While the popup menu is open, Back closes it instead of leaving the activity.
		if(menuPopup.isShowing())
		{
			closeMenu();
		}
		else
		{
			super.onBackPressed();

		}
				
	}

}
