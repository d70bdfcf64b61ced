/*
 * Shows the details screen for one event. onCreate takes the event from an intent extra, from a
 * link path or from saved state, and draws its basic fields at once. It then fetches the full
 * details with GetEventDetailsService, unless saved state already holds them. updateViewsData is
 * where the fetched details reach the views, the slide-up navigation menu built by setMenu, and
 * the five child fragments whose references onAttachFragment records. The fragments report their
 * loaded lists back through the listener methods, and the activity keeps those lists so they can
 * be saved, restored and handed to other screens; mActive records whether the slide-up menu is
 * open, and every close path checks it.
 */
package com.drarevex.brilatec.android.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.text.SpannableString;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.maps.model.LatLng;
import com.manuelpeinado.fadingactionbar.FadingActionBarHelper;
import com.manuelpeinado.fadingactionbar.view.ObservableScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.Attendee;
import com.drarevex.brilatec.android.data.EventBasic;
import com.drarevex.brilatec.android.data.EventDetails;
import com.drarevex.brilatec.android.data.EventPostItem;
import com.drarevex.brilatec.android.data.SessionDetails;
import com.drarevex.brilatec.android.data.Speaker;
import com.drarevex.brilatec.android.fragments.AgendaPreviewFragment;
import com.drarevex.brilatec.android.fragments.EventActionsFragment;
import com.drarevex.brilatec.android.fragments.EventDetailsAttendeesPreviewFragment;
import com.drarevex.brilatec.android.fragments.SpeakersPreviewFragment;
import com.drarevex.brilatec.android.fragments.TimelinePreviewFragment;
import com.drarevex.brilatec.android.retrofitservices.GetEventDetailsService;
import com.drarevex.brilatec.android.util.ApplicationConstants;
import com.drarevex.brilatec.android.util.UtilFunctions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The four fragment listener interfaces let each preview fragment pass its loaded list up to the
 * activity. The stored lists feed updateViewsData, onSaveInstanceState and the intents started
 * from the menu.
 */
public class EventDetailsActivityNew extends TrackedSherlockActivity implements ApplicationConstants,
		AgendaPreviewFragment.OnAgendaLoadedListener, SpeakersPreviewFragment.OnSpeakersLoadedListener,
		EventDetailsAttendeesPreviewFragment.OnAttendeesLoadListener,
		TimelinePreviewFragment.OnTimelineLoadedListener {

	FadingActionBarHelper helper;
	View scrollViewContainer;
	View mHeader;
	ObservableScrollView scrollView;
	Typeface font;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	ImageView image, logo;
	Resources res;
	/**
	 * Request codes for startActivityForResult that onActivityResult matches on. TICKETS must stay
	 * distinct from the two post codes, because those two share one branch.
	 */
	private final static int TICKETS_RESULT_ACTIVITY = 1;
	private final static int POST_RESULT_ACTIVITY = 33;
	private final static int ADD_POST_RESULT_ACTIVITY = 34;
	EventBasic eventBasic;
	ArrayList<SessionDetails> agenda;
	ArrayList<Speaker> speakers;
	ArrayList<Attendee> attendees;
	ArrayList<EventPostItem> timeline;
	EventDetails event;
	EventActionsFragment actionsFragment;
	AgendaPreviewFragment agendaFragment;
	SpeakersPreviewFragment speakersFragment;
	TimelinePreviewFragment timelineFragment;
	EventDetailsAttendeesPreviewFragment attendeesFragment;
	LayoutInflater inflater;
	View dim;
	ScrollView slideUpScrollView;
	LinearLayout timelineActions;
	Animation slideUpanim, downAnim, upanim;
	DisplayImageOptions roundesOptions;
	TextView eventName;
	TextView eventDate;
	TextView eventDescription;
	TextView eventLocation;
	ImageView mapStaticImageView;
	String mapStaticImageUrl;
	Animation slidedownanim;
	/**
	 * True while the slide-up menu is open. Only the action bar menu icon sets it to true; each
	 * close path sets it back to false and hides dim and slideUpScrollView once the slide-down
	 * animation ends.
	 */
	boolean mActive = false;
	LinearLayout eventDescriptionCard;
	/**
	 * The finish listener reads its results back through this field, so it must stay assigned
	 * until the task completes.
	 */
	GetEventDetailsService geteventdetialsservice;
	TextView iconLoc;
	LinearLayout liveLayout;
	TextView eventMonth;
	TextView eventday;
	TextView liveFlag;
	TextView iconDate;
	TextView iconCamera;
	TextView iconPoll;
	/**
	 * Read from the "featured" extra. When true, the details request uses the featured id instead
	 * of the plain event id.
	 */
	boolean featured;
	/**
	 * Title text shared with the fading action bar helper. setEventbasicData replaces it while
	 * copying over its spans.
	 */
	private SpannableString mSpannableString;
	TextView infoEventName;
	LinearLayout eventMenuLayout;
	LinearLayout slideUpView, eventMenu;

	/**
	 * Records each child fragment by exact class match as it attaches, so a subclass of one of
	 * these fragments would not be stored. updateViewsData, onActivityResult and the scroll
	 * listener use these fields without null checks, so they rely on attachment having happened
	 * first.
	 */
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		if (fragment.getClass().equals(AgendaPreviewFragment.class)) {
			agendaFragment = (AgendaPreviewFragment) fragment;
		}
		if (fragment.getClass().equals(SpeakersPreviewFragment.class)) {
			speakersFragment = (SpeakersPreviewFragment) fragment;
		}
		if (fragment.getClass().equals(EventDetailsAttendeesPreviewFragment.class)) {
			attendeesFragment = (EventDetailsAttendeesPreviewFragment) fragment;
		}
		if (fragment.getClass().equals(TimelinePreviewFragment.class)) {
			timelineFragment = (TimelinePreviewFragment) fragment;
		}
		if (fragment.getClass().equals(EventActionsFragment.class)) {
			actionsFragment = (EventActionsFragment) fragment;
		}

	}

	/**
	 * Inflates the event menu and gives two items action views whose text is an icon-font glyph.
	 * The glyphs render only because font, loaded in onCreate, is set as the typeface; res must
	 * also be set by then.
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.event_menu, menu);

		MenuItem shareitem = menu.findItem(R.id.share);
		RelativeLayout shareLayout = (RelativeLayout) MenuItemCompat.getActionView(shareitem);
		TextView share = (TextView) shareLayout.findViewById(R.id.actionbar_menu_icon);

		share.setText(res.getString(R.string.icon_share_2));
		share.setTypeface(font);
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				share();
			}
		});

		MenuItem menuitem = menu.findItem(R.id.add_to_calender);
		RelativeLayout navigationLayout = (RelativeLayout) MenuItemCompat.getActionView(menuitem);
		TextView menuTxt = (TextView) navigationLayout.findViewById(R.id.actionbar_menu_icon);
		menuTxt.setText(res.getString(R.string.icon_bars));
		menuTxt.setTypeface(font);

		// The add_to_calender item toggles the slide-up menu. When the menu is closed, it shows
		// the dim overlay and scroll view, then slides the menu up with fill-after so it stays in
		// place. When the menu is open, it slides it down and hides both views only in
		// onAnimationEnd, so they stay visible during the animation.
		menuTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Map<String, String> articleParams = new HashMap<String, String>();
				articleParams.put("Event_Id", eventBasic.getId());
				FlurryAgent.logEvent("Event_Navigation_Menu", articleParams);

				if (mActive) {
					// The listener is set again before each start, replacing any earlier one on
					// the shared animation object.
					slidedownanim.setAnimationListener(new Animation.AnimationListener() {
						public void onAnimationEnd(Animation arg0) {
							dim.setVisibility(View.GONE);
							slideUpScrollView.setVisibility(View.GONE);
						}

						public void onAnimationRepeat(Animation animation) {
						}

						public void onAnimationStart(Animation animation) {
						}
					});
					slideUpView.startAnimation(slidedownanim);
					mActive = false;
				} else {
					dim.setVisibility(View.VISIBLE);
					slideUpScrollView.setVisibility(View.VISIBLE);

					slideUpanim.setFillAfter(true);
					slideUpView.startAnimation(slideUpanim);
					mActive = true;
				}

			}
		});
		return true;
	}

	/**
	 * The keys must match the ones onCreate reads back. When "event-details" is present, onCreate
	 * skips the network fetch and rebuilds the views from these saved values.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("event-details", event);
		outState.putSerializable("attendees", attendees);
		outState.putSerializable("speakers", speakers);
		outState.putSerializable("agenda", agenda);
		outState.putSerializable("feed", timeline);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// On API 19 and above the layout is drawn under the status bar. That is why init pads the
		// menu scroll view by the status bar height as well as the action bar height.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

		}
		super.onCreate(savedInstanceState);

		getSupportActionBar().setIcon(android.R.color.transparent);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The event can arrive as a serialized EventBasic extra; if it does not, it is built from
		// the intent data further down.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("event-basic")) {
				eventBasic = (EventBasic) getIntent().getSerializableExtra("event-basic");
			}
			if (extras.containsKey("featured")) {
				featured = getIntent().getBooleanExtra("featured", false);
			}
		}

		res = getResources();
		// eventBasic is still null when the event is opened from a link
		mSpannableString = new SpannableString(eventBasic != null ? eventBasic.getName() : "");

		inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mHeader = inflater.inflate(R.layout.header, null);
		// Builds the fading action bar around the header view and the content layout. createView
		// must run before setContentView and before any lookup in init, since the content views
		// exist only inside the container it returns.
		helper = (FadingActionBarHelper) new FadingActionBarHelper().actionBarBackground(R.drawable.rectanlge_solid_green)
				.headerView(mHeader).actionBarTitleView(mSpannableString).contentLayout(R.layout.event_details_activity)
				.plusButtonLayout(R.layout.plus_button_layout);

		scrollViewContainer = helper.createView(this);
		setContentView(scrollViewContainer);

		getSupportActionBar().setTitle(mSpannableString);

		helper.initActionBar(this);
		font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");

		imageLoader = ImageLoader.getInstance();
		// Both option sets cache in memory and on disc and decode with RGB_565, which uses two
		// bytes per pixel and has no alpha. roundesOptions also rounds the corners by the
		// event_cover_image_corner dimension and stretches the image to the view's size.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
				.showImageOnLoading(R.drawable.listviewplaceholder).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		roundesOptions = new DisplayImageOptions.Builder().displayer(
				new RoundedBitmapDisplayer(res.getDimensionPixelSize(R.dimen.event_cover_image_corner)))
				.cacheInMemory(true).cacheOnDisc(true).showImageOnLoading(R.drawable.rounded_background)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// For a link, the second path segment becomes the event id, with an empty name. For
		// example, the path /event/123 gives segments [event, 123] and the id 123. A path with
		// fewer than two segments, or no data at all, shows an error toast and finishes.
		if (eventBasic == null) {
			Uri data = getIntent().getData();
			if (data != null) {
				List<String> params = data.getPathSegments();
				if (params != null) {
					if (params.size() > 1) {
						eventBasic = new EventBasic(params.get(1), "");
					} else {
						Toast.makeText(EventDetailsActivityNew.this, R.string.error, Toast.LENGTH_SHORT).show();
						finish();
					}
				} else {
					Toast.makeText(EventDetailsActivityNew.this, R.string.error, Toast.LENGTH_SHORT).show();
					finish();
				}
			} else {
				Toast.makeText(EventDetailsActivityNew.this, R.string.error, Toast.LENGTH_SHORT).show();
				finish();
			}
		}

		// Work continues only when the id is non-empty. init must come first, because
		// setEventbasicData and updateViewsData write to the views it looks up.
		if (eventBasic != null && UtilFunctions.stringIsNotEmpty(eventBasic.getId())) {
			init();
			eventName.setText(eventBasic.getName());
			setEventbasicData();

			// A fresh start, or saved state without details, fetches from the server. Otherwise
			// the saved lists are restored before updateViewsData runs, so the fragments receive
			// them.
			if (savedInstanceState == null || savedInstanceState.getSerializable("event-details") == null) {

				if (featured) {
					geteventdetialsservice = new GetEventDetailsService(EventDetailsActivityNew.this, eventBasic.getFeaturedID());
					geteventdetialsservice.setFeatured(featured);
				} else {
					geteventdetialsservice = new GetEventDetailsService(EventDetailsActivityNew.this, eventBasic.getId());
				}
				geteventdetialsservice.setOnTaskFinishedListener(new OnTaskFinishedListener() {

					@Override
					public void onTaskFinishedListener() {
						// A status error flag of 0 means success. Any other value only shows a
						// toast and leaves the screen with its basic data. The analytics event is
						// logged in both cases.
						if (geteventdetialsservice.getStatusErrorFlag() == 0) {
							event = geteventdetialsservice.getEvent();
							updateViewsData();
						} else {
							Toast.makeText(EventDetailsActivityNew.this, R.string.server_error_msg, Toast.LENGTH_SHORT)
									.show();
						}

						Map<String, String> articleParams = new HashMap<String, String>();
						articleParams.put("Event_Id", eventBasic.getId());
						articleParams.put("Event_Name", eventBasic.getName());
						FlurryAgent.logEvent("Event_Details", articleParams);
					}
				});
				geteventdetialsservice.execute();

			} else {
				// Each list is restored only when present, otherwise the field stays null; the
				// fragments' update methods receive whatever is there.
				if (savedInstanceState.getSerializable("attendees") != null) {
					attendees = (ArrayList<Attendee>) savedInstanceState.getSerializable("attendees");
				}
				if (savedInstanceState.getSerializable("speakers") != null) {
					speakers = (ArrayList<Speaker>) savedInstanceState.getSerializable("speakers");
				}
				if (savedInstanceState.getSerializable("agenda") != null) {
					agenda = (ArrayList<SessionDetails>) savedInstanceState.getSerializable("agenda");
				}
				if (savedInstanceState.getSerializable("feed") != null) {
					timeline = (ArrayList<EventPostItem>) savedInstanceState.getSerializable("feed");
				}
				if (savedInstanceState.getSerializable("event-details") != null) {
					event = (EventDetails) savedInstanceState.getSerializable("event-details");
					updateViewsData();
				}
			}
		} else {
			Toast.makeText(EventDetailsActivityNew.this, R.string.error, Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * Builds the slide-up menu from the loaded event, so event must be non-null. Info, community,
	 * feed and messages are always added, while tickets, agenda, speakers, sponsors and exhibitors
	 * depend on event flags, giving between 4 and 9 items. Rows are appended to eventMenuLayout
	 * without clearing it first.
	 */
	@SuppressWarnings("unchecked")
	private void setMenu() {
		Log.i("hey", "menu");

		ArrayList<View> menuItemsList = new ArrayList<View>();

		final View infoview = inflater.inflate(R.layout.event_menu_item_layout, null);
		TextView infoItemIcon = (TextView) infoview.findViewById(R.id.menu_item_icon);
		infoItemIcon.setTypeface(font);

		infoview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(EventDetailsActivityNew.this, EventInformationActivity.class);
				i.putExtra("event-details", event);
				startActivity(i);

				closeMenu();

			}
		});
		menuItemsList.add(infoview);

		if (event.isTicketed()) {

			View ticketsview = inflater.inflate(R.layout.event_menu_item_layout, null);
			TextView ticoketsItemIcon = (TextView) ticketsview.findViewById(R.id.menu_item_icon);
			ticoketsItemIcon.setText(res.getString(R.string.icon_ticket));
			ticoketsItemIcon.setTypeface(font);
			TextView ticoketsItemtxt = (TextView) ticketsview.findViewById(R.id.menu_item_txt);
			ticoketsItemtxt.setText(getString(R.string.tickets));
			ticketsview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(EventDetailsActivityNew.this, TicketsActivity.class);
					i.putExtra("event-details", event);
					// This request code is what lets onActivityResult update the RSVP
					// button when tickets return.
					startActivityForResult(i, TICKETS_RESULT_ACTIVITY);
					closeMenu();

				}
			});

			menuItemsList.add(ticketsview);
		}

		View communityview = inflater.inflate(R.layout.event_menu_item_layout, null);
		TextView communityItemIcon = (TextView) communityview.findViewById(R.id.menu_item_icon);
		communityItemIcon.setText(res.getString(R.string.icon_group));
		communityItemIcon.setTypeface(font);
		TextView communityItemtxt = (TextView) communityview.findViewById(R.id.menu_item_txt);
		communityItemtxt.setText(getString(R.string.community));
		communityview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(EventDetailsActivityNew.this, AttendeesListActivity.class);
				// At most the first 500 attendees go into the extra. The sublist is copied into a
				// new ArrayList so the extra is a plain ArrayList. When no attendees are loaded,
				// no attendees extra is sent.
				if (attendees != null && attendees.size() > 0) {
					if (attendees.size() <= 500) {
						i.putExtra("attendees", (ArrayList<Attendee>) attendees);
					} else {
						i.putExtra("attendees", (ArrayList<Attendee>) new ArrayList<Attendee>(attendees.subList(0, 500)));
					}

				}
				i.putExtra("event-basic", eventBasic);
				startActivity(i);

				closeMenu();

			}
		});
		menuItemsList.add(communityview);

		if (event.hasAgenda()) {
			View agendaview = inflater.inflate(R.layout.event_menu_item_layout, null);
			TextView agendaItemIcon = (TextView) agendaview.findViewById(R.id.menu_item_icon);
			agendaItemIcon.setText(res.getString(R.string.icon_calendar_empty));
			agendaItemIcon.setTypeface(font);
			TextView agendaItemtxt = (TextView) agendaview.findViewById(R.id.menu_item_txt);
			agendaItemtxt.setText(getString(R.string.agenda));
			agendaview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(EventDetailsActivityNew.this, AgendaUsingTabStrip.class);
					i.putExtra("event-basic", eventBasic);
					startActivity(i);
					closeMenu();
				}
			});
			menuItemsList.add(agendaview);
		}
		if (event.hasSpeakers()) {
			View speakerview = inflater.inflate(R.layout.event_menu_item_layout, null);
			TextView speakerItemIcon = (TextView) speakerview.findViewById(R.id.menu_item_icon);
			speakerItemIcon.setText(res.getString(R.string.icon_microphone));
			speakerItemIcon.setTypeface(font);
			TextView speakerItemtxt = (TextView) speakerview.findViewById(R.id.menu_item_txt);
			speakerItemtxt.setText(getString(R.string.speakers));
			speakerview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The speakers item does nothing, and leaves the menu open, until the speakers
					// fragment has reported a non-empty list.
					if (speakers != null && speakers.size() > 0) {
						Intent i = new Intent(EventDetailsActivityNew.this, SpeakersListActivityNew.class);
						i.putExtra("event-basic", eventBasic);
						i.putExtra("speakers", (ArrayList<Speaker>) speakers);
						startActivity(i);
						closeMenu();
					}
				}
			});
			menuItemsList.add(speakerview);
		}

		if (event.isHasSponsors()) {
			View sponsorview = inflater.inflate(R.layout.event_menu_item_layout, null);
			TextView sponsorItemIcon = (TextView) sponsorview.findViewById(R.id.menu_item_icon);
			sponsorItemIcon.setText(res.getString(R.string.icon_star));
			sponsorItemIcon.setTypeface(font);
			TextView sponsorItemtxt = (TextView) sponsorview.findViewById(R.id.menu_item_txt);
			sponsorItemtxt.setText(getString(R.string.sponsors));
			sponsorview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent i = new Intent(EventDetailsActivityNew.this, EventSponsorsActivity.class);
					i.putExtra("event-basic", eventBasic);
					i.putExtra("hashtag", event.getHashtag());
					startActivity(i);
					closeMenu();
				}
			});
			menuItemsList.add(sponsorview);
		}

		if (event.isHasExhibitors()) {

			View exhibitorview = inflater.inflate(R.layout.event_menu_item_layout, null);
			TextView exhibitorItemIcon = (TextView) exhibitorview.findViewById(R.id.menu_item_icon);
			exhibitorItemIcon.setText(res.getString(R.string.icon_lightbulb));
			exhibitorItemIcon.setTypeface(font);
			TextView exhibitorItemtxt = (TextView) exhibitorview.findViewById(R.id.menu_item_txt);
			exhibitorItemtxt.setText(getString(R.string.exhibitors));
			exhibitorview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent i = new Intent(EventDetailsActivityNew.this, EventExhibitorsActivity.class);
					i.putExtra("event-basic", eventBasic);
					i.putExtra("hashtag", event.getHashtag());
					startActivity(i);
					closeMenu();
				}
			});
			menuItemsList.add(exhibitorview);
		}

		View timelineview = inflater.inflate(R.layout.event_menu_item_layout, null);

		TextView timelineItemIcon = (TextView) timelineview.findViewById(R.id.menu_item_icon);
		timelineItemIcon.setText(res.getString(R.string.icon_newspaper));

		timelineItemIcon.setTypeface(font);
		TextView timelineItemtxt = (TextView) timelineview.findViewById(R.id.menu_item_txt);
		timelineItemtxt.setText(getString(R.string.feed));
		timelineview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(EventDetailsActivityNew.this, EventTimelineActivityNew.class);
				i.putExtra("event-basic", eventBasic);
				startActivity(i);
				closeMenu();
			}
		});
		menuItemsList.add(timelineview);
		View messagesview = inflater.inflate(R.layout.event_menu_item_layout, null);
		TextView messagesItemIcon = (TextView) messagesview.findViewById(R.id.menu_item_icon);
		messagesItemIcon.setText(res.getString(R.string.icon_envelope));
		messagesItemIcon.setTypeface(font);
		TextView messagesItemtxt = (TextView) messagesview.findViewById(R.id.menu_item_txt);
		messagesItemtxt.setText(getString(R.string.messages));
		messagesview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(EventDetailsActivityNew.this, MessagesListActivity.class);
				i.putExtra("event-id", eventBasic.getId());
				startActivity(i);
				closeMenu();

			}
		});
		menuItemsList.add(messagesview);

		// lay the menu items out in rows of three
		int widthSoFar = 0;
		LinearLayout llAlso = new LinearLayout(this);
		llAlso.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		llAlso.setOrientation(LinearLayout.HORIZONTAL);
		// Here widthSoFar counts the items placed so far. On item 0, 0 % 3 is 0, so the still
		// empty first row is added and a new row is started; items 1 and 2 join that row; item 3
		// adds the full row and starts another. Once the count equals the list size, the final row
		// is added. With 5 items, eventMenuLayout gets an empty row, then [0,1,2], then [3,4].
		for (int i = 0; i < menuItemsList.size(); i++) {
			View view = menuItemsList.get(i);
			view.setBackgroundColor(res.getColor(R.color.white));
			if (widthSoFar % 3 != 0) {
				llAlso.addView(view);
				widthSoFar++;
			} else {
				eventMenuLayout.addView(llAlso);
				llAlso = new LinearLayout(this);
				llAlso.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				llAlso.setOrientation(LinearLayout.HORIZONTAL);
				widthSoFar++;
				llAlso.addView(view);
			}
			if (widthSoFar == menuItemsList.size()) {
				eventMenuLayout.addView(llAlso);
			}
		}

	}

	/**
	 * Limits value to the range from min to max. For example, clamp(1.5f, 0, 1) gives 1 and
	 * clamp(-2f, 0, 1) gives 0. If min exceeds max, the result is min.
	 */
	public static float clamp(float value, float min, float max) {
		return Math.max(min, Math.min(value, max));
	}

	/**
	 * Looks up the views and wires their listeners. It must run after setContentView in onCreate
	 * and before any method that writes to these views.
	 */
	private void init() {
		// Two copies of each animation are loaded so that the menu and the timeline bar each have
		// their own object. Listeners and fill-after set on one therefore do not affect the other.
		slidedownanim = AnimationUtils.loadAnimation(EventDetailsActivityNew.this, R.anim.event_slide_down);
		downAnim = AnimationUtils.loadAnimation(EventDetailsActivityNew.this, R.anim.event_slide_down);
		upanim = AnimationUtils.loadAnimation(EventDetailsActivityNew.this, R.anim.event_slide_up);
		slideUpanim = AnimationUtils.loadAnimation(EventDetailsActivityNew.this, R.anim.event_slide_up);
		timelineActions = (LinearLayout) findViewById(R.id.timeline_actions);
		scrollView = (ObservableScrollView) scrollViewContainer.findViewById(R.id.fab__scroll_view);
		final ViewTreeObserver vto = scrollView.getViewTreeObserver();

		// This listener only removes itself on the first layout pass. removeOnGlobalLayoutListener
		// exists from API 16, so older versions use the older method name.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				ViewTreeObserver obs = scrollView.getViewTreeObserver();
				if (Build.VERSION.SDK_INT < 16) {
					obs.removeGlobalOnLayoutListener(this);
				} else {
					obs.removeOnGlobalLayoutListener(this);
				}
			}
		});
		vto.addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

			// Shows the timeline action bar while any part of the timeline fragment's layout lies
			// inside the scroll view's bounds, and hides it otherwise. The visibility checks make
			// each animation run only on a change, not on every scroll step.
			@Override
			public void onScrollChanged() {
				Rect scrollBounds = new Rect();
				scrollView.getHitRect(scrollBounds);
				if (timelineFragment.TimelineLayout.getLocalVisibleRect(scrollBounds)) {
					if (timelineActions.getVisibility() == View.GONE) {
						timelineActions.setVisibility(View.VISIBLE);
						// Fill-after is off, so the bar's final state comes from its visibility
						// rather than from the animation's last frame.
						upanim.setFillAfter(false);
						timelineActions.startAnimation(upanim);
					}

				} else {
					if (timelineActions.getVisibility() == View.VISIBLE) {

						timelineActions.setVisibility(View.GONE);
						timelineActions.startAnimation(downAnim);
					}
				}
			}
		});

		infoEventName = (TextView) findViewById(R.id.info_event_name);
		eventday = (TextView) findViewById(R.id.event_day);
		eventMonth = (TextView) findViewById(R.id.event_month);
		eventMenuLayout = (LinearLayout) findViewById(R.id.event_menu_layout);
		slideUpView = (LinearLayout) findViewById(R.id.menuLayout);
		slideUpScrollView = (ScrollView) findViewById(R.id.menu_scrolllayout);
		TypedValue tv = new TypedValue();
		int actionBarHeight = 0;
		// The menu's top padding is the status bar height plus the action bar height; for example,
		// 75 px plus 168 px gives 243 px, so the menu starts below both bars. Either height falls
		// to 0 when it cannot be resolved.
		if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, res.getDisplayMetrics());
		}
		int mStatusBarHeight = getInternalDimensionSize(res, "status_bar_height");
		int y = mStatusBarHeight + actionBarHeight;
		slideUpScrollView.setPadding(0, y, 0, 0);

		dim = (View) findViewById(R.id.dimbk);
		// Tapping the dim overlay closes an open menu in the same way as the action bar icon. When
		// the menu is closed, the tap does nothing.
		dim.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (mActive) {
					slidedownanim.setAnimationListener(new Animation.AnimationListener() {
						public void onAnimationEnd(Animation arg0) {
							dim.setVisibility(View.GONE);
							slideUpScrollView.setVisibility(View.GONE);
						}

						public void onAnimationRepeat(Animation animation) {
						}

						public void onAnimationStart(Animation animation) {
						}
					});
					slideUpView.startAnimation(slidedownanim);
					mActive = false;
				}

			}
		});
		logo = (ImageView) findViewById(R.id.event_image);
		image = (ImageView) findViewById(R.id.event_image_bk);
		eventDescriptionCard = (LinearLayout) findViewById(R.id.event_description_card);
		eventName = (TextView) findViewById(R.id.event_name);
		eventDate = (TextView) findViewById(R.id.event_date);
		eventDescription = (TextView) findViewById(R.id.event_description);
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
		mapStaticImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens driving directions to the event's coordinates, passed as daddr, and pins
				// the intent to the Google Maps activity by component name. Any exception from the
				// analytics call is caught and ignored, so it cannot end the click.
				LatLng toPosition = eventBasic.getLocationCoordinate().getGeoPoint();
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?f=d&daddr="
						+ toPosition.latitude + "," + toPosition.longitude));
				intent.setComponent(new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity"));
				startActivity(intent);
				try {
					FlurryAgent.logEvent("Get_Directions");
				} catch (Exception e) {

				}
			}
		});
		eventDescriptionCard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The description card opens the information screen only once the full details
				// have loaded.
				if (event != null) {
					Intent i = new Intent(EventDetailsActivityNew.this, EventInformationActivity.class);
					i.putExtra("event-details", event);
					startActivity(i);
				}
			}
		});

	}

	/**
	 * Writes the basic fields into the views. It is called from onCreate with the extra or link
	 * data, and again from updateViewsData after eventBasic may have been replaced by the fetched
	 * copy. The image loads run asynchronously, showing their loading drawables meanwhile.
	 */
	private void setEventbasicData() {
		infoEventName.setText(eventBasic.getName());
		eventName.setText(eventBasic.getName());
		// The new title keeps the spans the fading bar put on the old one, so it fades alike.
		SpannableString title = new SpannableString(eventBasic.getName());
		for (Object span : mSpannableString.getSpans(0, mSpannableString.length(), Object.class))
			title.setSpan(span, 0, title.length(), mSpannableString.getSpanFlags(span));
		mSpannableString = title;
		helper.actionBarTitleView(mSpannableString);
		getSupportActionBar().setTitle(mSpannableString);
		imageLoader.displayImage(eventBasic.getCoverimageUrl(), image, options);
		imageLoader.displayImage(eventBasic.getImageUrl(), logo, roundesOptions);

		// For an empty location, the location icon is hidden while eventLocation keeps its
		// existing text.
		if (!UtilFunctions.stringIsEmpty(eventBasic.getLocation())) {
			iconLoc.setVisibility(View.VISIBLE);
			eventLocation.setText(eventBasic.getLocation());
		} else {
			iconLoc.setVisibility(View.GONE);
		}

		// The raw offset is in milliseconds and leaves daylight saving out. Dividing by 3600000
		// gives whole hours: -18000000 shows as (GMT-5), and 19800000 shows as (GMT+5) because the
		// half hour is dropped.
		TimeZone tz = TimeZone.getDefault();
		int offset = tz.getRawOffset();
		final String gmtTZ = String.format("%s%d", offset < 0 ? "-" : "+", Math.abs(offset) / 3600000);
		eventDate.setText(eventBasic.getDateFormatted2() + "\n" + eventBasic.getTimeFormatted2() + " (GMT" + gmtTZ
				+ ")");

	}

	/**
	 * Closes the menu if it is open. The menu items call this after starting their activity, so
	 * the menu is closed when the user returns.
	 */
	private void closeMenu() {
		if (mActive) {
			slidedownanim.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationEnd(Animation arg0) {
					dim.setVisibility(View.GONE);
					slideUpScrollView.setVisibility(View.GONE);
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationStart(Animation animation) {
				}
			});
			slideUpView.startAnimation(slidedownanim);
			mActive = false;
		}

	}

	/**
	 * Looks up a platform dimension by name. getIdentifier returns 0 when no such resource exists,
	 * and the method then returns 0.
	 */
	int getInternalDimensionSize(Resources res, String key) {
		int result = 0;
		int resourceId = res.getIdentifier(key, "dimen", "android");
		if (resourceId > 0) {
			result = res.getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * Applies the loaded details. It runs after a successful fetch or when restoring from saved
	 * state, and assumes event and all five fragments are set. The fetched EventBasic, when
	 * present, replaces the one from the intent, so the rest of the method and later clicks use
	 * it.
	 */
	private void updateViewsData() {
		if (event.getEventBasic() != null) {
			eventBasic = event.getEventBasic();
		}

		setMenu();

		// Month and day are formatted with Locale.US, so a start date of 7 March shows "Mar" and
		// "7" whatever the device language.
		SimpleDateFormat monthFormat = new SimpleDateFormat("MMM", Locale.US);
		String month = monthFormat.format(eventBasic.getStartDate());
		SimpleDateFormat dFormat = new SimpleDateFormat("d", Locale.US);
		String day = dFormat.format(eventBasic.getStartDate());
		eventday.setText(day);
		eventMonth.setText(month);

		setEventbasicData();

		if (eventBasic.isAlive()) {
			actionsFragment.updateBookmarkbtn();
		}

		// A live event shows the live layout in place of the date badge. Otherwise a 200x200
		// static map at zoom 15, centred on the coordinates, is loaded; with no coordinates, the
		// map view keeps its layout visibility.
		if (eventBasic.isLive()) {
			liveLayout.setVisibility(View.VISIBLE);
			eventday.setVisibility(View.GONE);
			eventMonth.setVisibility(View.GONE);
		} else {
			liveLayout.setVisibility(View.GONE);
			if (eventBasic.getLocationCoordinate() != null) {
				LatLng toPosition = eventBasic.getLocationCoordinate().getGeoPoint();
				mapStaticImageUrl = "http://maps.googleapis.com/maps/api/staticmap?center=" + toPosition.latitude + ","
						+ toPosition.longitude + "&zoom=15&size=200x200&sensor=false";
				imageLoader.displayImage(mapStaticImageUrl, mapStaticImageView, options);
				mapStaticImageView.setVisibility(View.VISIBLE);
			}
		}

		// HTML is stripped from the trimmed info before display. An empty description leaves the
		// card as the layout defines it.
		if (!UtilFunctions.stringIsEmpty(event.getInfo().trim())) {
			eventDescription.setText(UtilFunctions.stripHtml(event.getInfo().trim()));
			eventDescriptionCard.setVisibility(View.VISIBLE);
		}

		// The fragments receive the activity's stored lists, which are null unless saved state or
		// an earlier fragment callback supplied them. Speakers and agenda are updated only when
		// the event reports having them.
		attendeesFragment.updaetAttendees(eventBasic, attendees);

		if (event.hasSpeakers()) {
			speakersFragment.updaetSpeakers(eventBasic, speakers);
		}

		actionsFragment.updateRsvpButton(event, eventBasic);

		if (event.hasAgenda()) {
			agendaFragment.UpdateAgenda(eventBasic, agenda);
		}
		timelineFragment.updateTimeline(eventBasic, timeline);
	}

	/**
	 * Only RESULT_OK results are handled. A ticket result sets the ticket status from
	 * "rsvp-status", defaulting to 0, and redraws the RSVP button. A post or poll result hides the
	 * timeline's empty view and reloads the timeline.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("result code", resultCode + " ");
		Log.i("result code", requestCode + " ");
		if (resultCode == RESULT_OK) {
			if (requestCode == TICKETS_RESULT_ACTIVITY) {
				if (data != null) {
					event.setTicketStatus(data.getIntExtra("rsvp-status", 0));
					actionsFragment.updateRsvpButton(event, eventBasic);
				}
			} else if (requestCode == POST_RESULT_ACTIVITY || requestCode == ADD_POST_RESULT_ACTIVITY) {
				timelineFragment.emptyLayout.setVisibility(View.GONE);
				timelineFragment.callTimeline();

			}

		}
	}

	/**
	 * These fragment callbacks store the loaded lists. The lists are read later by
	 * updateViewsData, onSaveInstanceState and the menu's community and speakers items.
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
		this.attendees = attendees;
	}

	@Override
	public void setTimeline(ArrayList<EventPostItem> timeline) {
		this.timeline = timeline;
	}

	/**
	 * Back first closes an open menu, and leaves the screen only when the menu is already closed.
	 */
	@Override
	public void onBackPressed() {

		if (mActive) {
			slidedownanim.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationEnd(Animation arg0) {
					dim.setVisibility(View.GONE);
					slideUpScrollView.setVisibility(View.GONE);
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationStart(Animation animation) {
				}
			});
			slideUpView.startAnimation(slidedownanim);
			mActive = false;
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Up behaves like back: it closes an open menu, and otherwise finishes the activity.
		case android.R.id.home:
			if (mActive) {
				slidedownanim.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationEnd(Animation arg0) {
						dim.setVisibility(View.GONE);
						slideUpScrollView.setVisibility(View.GONE);
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationStart(Animation animation) {
					}
				});
				slideUpView.startAnimation(slidedownanim);
				mActive = false;
			} else {
				finish();
			}
			return true;

		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Starts the add-post screen with ADD_POST_RESULT_ACTIVITY, so a successful return reloads the
	 * timeline in onActivityResult.
	 */
	public void post(View v) {
		Intent i = new Intent(this, AddPostActivity.class);
		i.putExtra("event-basic", eventBasic);
		startActivityForResult(i, ADD_POST_RESULT_ACTIVITY);
	}

	/**
	 * Starts the add-poll screen with POST_RESULT_ACTIVITY; onActivityResult treats its result the
	 * same as a new post.
	 */
	public void poll(View v) {
		Intent i = new Intent(this, AddPollActivity.class);
		i.putExtra("event-basic", eventBasic);
		startActivityForResult(i, POST_RESULT_ACTIVITY);

	}

	public void share() {
		Intent i = new Intent(this, ShareEventActivity.class);
		i.putExtra("event-basic", eventBasic);
		startActivity(i);
	}

	/**
	 * Listener callback that applies the same visibility test as the scroll listener in init, so
	 * the bar's state can be set without waiting for a scroll.
	 */
	@Override
	public void setTimelineActionsBar() {
		Rect scrollBounds = new Rect();
		scrollView.getHitRect(scrollBounds);
		if (timelineFragment.TimelineLayout.getLocalVisibleRect(scrollBounds)) {
			if (timelineActions.getVisibility() == View.GONE) {
				timelineActions.setVisibility(View.VISIBLE);
				upanim.setFillAfter(false);
				timelineActions.startAnimation(upanim);
			}

		} else {
			if (timelineActions.getVisibility() == View.VISIBLE) {

				timelineActions.setVisibility(View.GONE);
				timelineActions.startAnimation(downAnim);
			}
		}

	}
}
