/*
 * Shows an event's agenda as tabbed day pages in two pagers: one for all sessions, and one in a
 * sliding bottom panel for bookmarked sessions only. Data comes from GetEventAgendaService on
 * first start and on pull-to-refresh, or from the saved state after recreation. The agenda field
 * must be set before setData and setMyAgendaData run, because both read that field. The track
 * filter popup toggles ids in filteredTracks, and session changes returned from a details screen
 * are copied into agenda. In both cases the fragments that already exist are looked up by their
 * FragmentPagerAdapter tags and given the new lists.
 */
package com.brilatec.whitelabeled.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brilatec.whitelabeled.R;
import com.brilatec.whitelabeled.asynctask.OnTaskFinishedListener;
import com.brilatec.whitelabeled.data.AgendaPerDay;
import com.brilatec.whitelabeled.data.AgendaTrack;
import com.brilatec.whitelabeled.data.EventBasic;
import com.brilatec.whitelabeled.data.SessionDetails;
import com.brilatec.whitelabeled.fragments.AgendaSessionsFragment;
import com.brilatec.whitelabeled.retrofitservices.GetEventAgendaService;
import com.brilatec.whitelabeled.util.ApplicationConstants;
import com.brilatec.whitelabeled.util.DateUtils;
import com.brilatec.whitelabeled.widget.PagerSlidingTabStrip;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AgendaUsingTabStrip extends KitkatStatusBarActivity implements
		ApplicationConstants, SwipeRefreshLayout.OnRefreshListener {

	private MyPagerAdapter adapter;
	private MyPagerAdapter myAgendaAdapter;
	private ViewPager pager;
	/**
	 * Page selected when the day tabs are built; loadFirstDay sets it and it stays 0 unless today
	 * is one of the agenda days after the first.
	 */
	int dateIndex = 0;
	private PagerSlidingTabStrip tabs;

	private ViewPager myAgendaPager;
	private PagerSlidingTabStrip myAgendaTabs;
	/**
	 * Shared by setData and setMyAgendaData and replaced by each; every adapter keeps its own
	 * reference to the array it was given.
	 */
	private String[] TITLES;  //name the days
	ArrayList<AgendaPerDay> agenda;  // data: array list of days   ( agenda per day)
	ArrayList<AgendaTrack> agendaTracks;  // data: array list of tracks
	/**
	 * Holds one entry per day in the same order as agenda, so index i refers to the same day in
	 * both lists; updateMyAgenda relies on this.
	 */
	ArrayList<AgendaPerDay> myAgenda; // data: bookmarked sessions per day
	EventBasic event;   // data: cuurent event
	LayoutInflater inflater;  // requires inflating track list
	/**
	 * onActivityResult only handles results carrying this request code.
	 */
	int REQUEST_DETAILS = 2;
	TextView agendaIcon; // used in top bar
	PopupWindow pop;  // popup tracks list
	View dim;  // dim background screen - visible when popup tracks list appear
	/**
	 * Static, so onDestroy clears it only while it still points at this activity's own view,
	 * leaving a newer instance's layout in place.
	 */
	public static SwipeRefreshLayout swipeLayout;
	/**
	 * Track ids chosen in the popup; an empty list means no filtering and every session is shown.
	 */
	ArrayList<String> filteredTracks; // filtered tracks list by user
	/**
	 * Assigned in onCreateOptionsMenu, so it can still be null during onCreate; hence the null
	 * checks before it is used.
	 */
	TextView filter;
	RelativeLayout root;
	Typeface font; // icon fonts
	SlidingUpPanelLayout mLayout;  // library slidingPanelLayout

	LinearLayout dragView;  
	TextView arrowIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.agenda_layout);
		setSupportActionBar((Toolbar) findViewById(R.id.main_toolbar));
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.agenda));
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		event = (EventBasic) getIntent().getSerializableExtra("event-basic");
		
		filteredTracks = new ArrayList<>();
		
		init();  // initialize layout views
		// for kitkat and above
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// On KitKat and above, root is pushed down by the status bar height; params and
			// mStatusBarHeight are inherited from the superclass.
			params.topMargin = mStatusBarHeight;
			root.setLayoutParams(params);
		}
		// check if data was restored : for screen rotation
		if (savedInstanceState == null || savedInstanceState.getSerializable("agenda") == null) {
			Update();
		}
		else {

			if (savedInstanceState.getSerializable("agenda") != null) {
				agenda = (ArrayList<AgendaPerDay>) savedInstanceState
						.getSerializable("agenda");
				myAgenda = (ArrayList<AgendaPerDay>) savedInstanceState.getSerializable("MYAGENDA");
				event = (EventBasic) savedInstanceState
						.getSerializable("event-basic");
				agendaTracks = (ArrayList<AgendaTrack>) savedInstanceState
						.getSerializable("TRACKS");
				
				if(agendaTracks.size()>0&&filter!=null){
					filter.setVisibility(View.VISIBLE);
				}
				 // The pages are built only when there is at least one day, because loadFirstDay
				 // reads agenda.get(0) and would throw on an empty list.
				 if (agenda.size() > 0) {
					setData(agenda);
					setMyAgendaData();
				}
			}
		}
	}

	private void Update() {
		// Posted so the spinner is switched on after the layout is attached; the callback below
		// switches it off on both success and error, posted too so that it comes after.
		final SwipeRefreshLayout refreshLayout = swipeLayout;
		refreshLayout.post(new Runnable() {
			@Override
			public void run() {
				refreshLayout.setRefreshing(true);
			}
		});
		final GetEventAgendaService agendaService = new GetEventAgendaService(
				AgendaUsingTabStrip.this, event.getId());
		agendaService
				.setOnTaskFinishedListener(new OnTaskFinishedListener() {

					@Override
					public void onTaskFinishedListener() {
						// A flag of 0 means success; on any other value a toast is shown, and the
						// lists and tabs from before are left unchanged.
						if (agendaService.getStatusErrorFlag() == 0) {
							agenda = agendaService
									.getAgenda();

							agendaTracks = agendaService
									.getAgendatracks();
							if(agendaTracks.size()>0&&filter!=null){
								filter.setVisibility(View.VISIBLE);
							}
							if (agenda.size() > 0) {

								setData(agenda);
								setMyAgendaData();
							}
						} else {
							Toast.makeText(AgendaUsingTabStrip.this,
									R.string.server_error_msg,
									Toast.LENGTH_SHORT).show();
						}
						refreshLayout.post(new Runnable() {
							@Override
							public void run() {
								refreshLayout.setRefreshing(false);
							}
						});
					}
				});
		agendaService.execute();
	}

	/**
	 * Needs setContentView to have run first; res is the Resources field inherited from the
	 * superclass.
	 */
	private void init() {
		// init fonts 
		font = Typeface.createFromAsset(getAssets(),
				"fontawesome-webfont.ttf");
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
		swipeLayout.setColorSchemeResources(R.color.loader_green,
				R.color.loader_blue, R.color.loader_red,
				R.color.loader_orange);
		swipeLayout.setOnRefreshListener(this);
		// dim shown when agenda filter menu is shown
		dim = findViewById(R.id.dimbk);
		root = (RelativeLayout) findViewById(R.id.root);
		
		agendaIcon = (TextView) findViewById(R.id.agenda_icon);
		agendaIcon.setTypeface(font);
		
		arrowIcon = (TextView) findViewById(R.id.arrow_icon);
		arrowIcon.setTypeface(font);
		
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.pager);
		myAgendaTabs = (PagerSlidingTabStrip) findViewById(R.id.my_agenda_tabs);
		myAgendaPager = (ViewPager) findViewById(R.id.my_agenda_pager);

		// init agenda tabs
		tabs.setTextSize(res.getDimensionPixelSize(R.dimen.font_13));
		tabs.setAllCaps(false);
		tabs.setIndicatorColor(res.getColor(R.color.yellow));
		tabs.setUnderlineColor(res.getColor(R.color.gray_selector));
		tabs.setIndicatorHeight(res.getDimensionPixelSize(R.dimen.padding_6));
		tabs.setUnderlineHeight(res.getDimensionPixelSize(R.dimen.padding_2));
		tabs.setTabPaddingLeftRight(res.getDimensionPixelOffset(R.dimen.padding_25));

		// Converts 4dp to pixels for the page gap; on a screen with density 2.0 this gives 8px.
		int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, res.getDisplayMetrics());
		pager.setPageMargin(pageMargin);
			
		
		//init my agenda tabs
		myAgendaTabs.setTextSize(res.getDimensionPixelSize(R.dimen.font_13));
		myAgendaTabs.setAllCaps(false);
		myAgendaTabs.setIndicatorColor(res.getColor(R.color.yellow));
		myAgendaTabs.setUnderlineColor(res.getColor(R.color.gray_selector));
		myAgendaTabs.setIndicatorHeight(res.getDimensionPixelSize(R.dimen.padding_6));
		myAgendaTabs.setUnderlineHeight(res.getDimensionPixelSize(R.dimen.padding_2));
		myAgendaTabs.setTabPaddingLeftRight(res.getDimensionPixelOffset(R.dimen.padding_25));
		myAgendaPager.setPageMargin(pageMargin);
		
		mLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
		dragView = (LinearLayout) findViewById(R.id.bottom_bar);
		mLayout.setDragView(dragView);
		mLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener(){

			@Override
			public void onPanelSlide(View panel, float slideOffset) { 
				
			}

			@Override
			public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
				// Only EXPANDED and COLLAPSED change the arrow; intermediate states such as
				// dragging leave it as it is.
				if (newState == SlidingUpPanelLayout.PanelState.EXPANDED)
				arrowIcon.setText(res.getString(R.string.icon_angle_down));
				else if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED)
				arrowIcon.setText(res.getString(R.string.icon_angle_up));
			}});
	}

	
	
	
	/**
	 * For each day, the fragment is found by the tag FragmentPagerAdapter gives it,
	 * "android:switcher:" plus the pager id and the position; pages without a fragment or view are
	 * skipped.
	 */
	private void filterAgenda(){
		for(int i=0;i<agenda.size();i++){
			ArrayList<SessionDetails> filteredsessionlist = new ArrayList<SessionDetails>();
			ArrayList<SessionDetails> l = agenda.get(i).getSessions();
			
			AgendaSessionsFragment fr = (AgendaSessionsFragment) getSupportFragmentManager().findFragmentByTag(
					"android:switcher:" + R.id.pager+ ":" + i);
	
			if (filteredTracks.size() > 0) {
				// add sessions only when they have related track with the list
				// of filtered tracks.
				for (int j = 0; j < l.size(); j++) {
					// While a filter is active, sessions with no track are always left out. With
					// filteredTracks = ["a"] and sessions on tracks a, b and none, only the
					// session on track a is kept.
					if (l.get(j).getTrack()!=null&&filteredTracks.contains(l.get(j)
							.getTrack().getId())) {
						filteredsessionlist.add(l.get(j));
					}
				}
				if (fr != null && fr.getView() != null) {
					fr.updateMyagendaList(filteredsessionlist);	// update list of agenda sessions per day.
				}
				
			}else {
				// when no tracks are filtered : add all sessions.
				if (fr != null && fr.getView() != null) {
					fr.updateMyagendaList(l);
				}
			}
		}
	}
	/**
	 * Day titles use Locale.US, so weekday and month names stay in English whatever the device
	 * locale is. For the second day, falling on the 22nd, the title is the day string, then " 2:
	 * ", the weekday, then ",<b>22<sup><small>nd</small></sup> ", the month and "</b>".
	 */
	private void setData(ArrayList<AgendaPerDay> agendaData) {
		// function responsible for set title (day number , day name of the week, date, and month) for every day 

		TITLES = new String[agendaData.size()];
		int agendaSize = agendaData.size();
		for (int i = 0; i < agendaSize; i++) {
			SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE",Locale.US);
			String weekDay = dayFormat.format(agendaData.get(i).getDay());
			SimpleDateFormat monthFormat = new SimpleDateFormat("MMM",Locale.US);
			String month  = monthFormat.format(agendaData.get(i).getDay());
			SimpleDateFormat dFormat = new SimpleDateFormat("d",Locale.US);
			String day = dFormat.format(agendaData.get(i).getDay());
			TITLES[i] = getString(R.string.day) + " " + (i + 1) + ": " +  weekDay + ",<b>" + day +"<sup><small>"+ getDayOfMonthSuffix(Integer.valueOf(day)) + "</small></sup> " + month + "</b>";
		}
		
		// Must run before setCurrentItem below, since it sets dateIndex.
		loadFirstDay();   // function responsible for selecting current day as default tab
		
		// The adapter is given the agenda field, not agendaData; both callers pass agenda, so the
		// two are the same list.
		adapter = new MyPagerAdapter(getSupportFragmentManager(), TITLES, agenda);
		pager.setAdapter(adapter);
		pager.setCurrentItem(dateIndex);
		tabs.setViewPager(pager);
		// Pages that already exist keep their fragments, so push the current data and filter to them.
		filterAgenda();
	}

	/**
	 * Numbers 11 to 13 take "th" even though they end in 1 to 3. Examples: 1 gives "st", 11 gives
	 * "th", 21 gives "st", 22 gives "nd" and 13 gives "th".
	 */
	String getDayOfMonthSuffix(int n) {
	        String s;
	        if (n >= 11 && n <= 13) {
	        	s = "th";
	        }
	        else {
		        switch (n % 10) {
		            case 1: s = "st"; break;
		            case 2: s = "nd"; break;
		            case 3: s = "rd"; break;
		            default: s = "th"; break;
		        }
	        }
	        return s;
	}
	
	// my agenda tab (sessions which are bookmarked)
	private void setMyAgendaData() {
		// function responsible create  My agenda list
		myAgenda = new ArrayList<AgendaPerDay>();
		TITLES = new String[agenda.size()];
		int agendaSize = agenda.size();
		for (int i = 0; i < agendaSize; i++) {
			SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE",Locale.US);
			String weekDay = dayFormat.format(agenda.get(i).getDay());
			SimpleDateFormat monthFormat = new SimpleDateFormat("MMM",Locale.US);
			String month  = monthFormat.format(agenda.get(i).getDay());
			SimpleDateFormat dFormat = new SimpleDateFormat("d",Locale.US);
			String day = dFormat.format(agenda.get(i).getDay());
			TITLES[i] = getString(R.string.day) + " " + (i + 1) + ": " +  weekDay + ",<b>" + day +"<sup><small>"+ getDayOfMonthSuffix(Integer.valueOf(day)) + "</small></sup> " + month + "</b>";
			ArrayList<SessionDetails> mysessionlist = new ArrayList<SessionDetails>();
			ArrayList<SessionDetails> l = agenda.get(i).getSessions();
			for (int k = 0; k < l.size(); k++) { 
				if (l.get(k).isHasBookmarked()) {
					mysessionlist.add(l.get(k));
				}
			}
			myAgenda.add(new AgendaPerDay(agenda.get(i).getDay(), mysessionlist));
		}
		// A new adapter is created on each rebuild, so this pager's titles and page count follow
		// the latest agenda.
		myAgendaAdapter = new MyPagerAdapter(getSupportFragmentManager(),TITLES, myAgenda);
		myAgendaPager.setAdapter(myAgendaAdapter);
		myAgendaTabs.setViewPager(myAgendaPager);
	}
	/*
	 * Rebuilds the bookmarked sessions of every day and refreshes the
	 * my agenda tabs
	 */
	public void updateMyAgenda() {
		// Replaces each day's session list inside the existing myAgenda entries, so the adapter's
		// list stays the same object; myAgenda must already hold at least agenda.size() entries.
		for (int i = 0; i < agenda.size(); i++) {
			AgendaSessionsFragment fr = (AgendaSessionsFragment) getSupportFragmentManager().findFragmentByTag(
					"android:switcher:" + R.id.my_agenda_pager + ":" + i);
			ArrayList<SessionDetails> mysessionlist = new ArrayList<SessionDetails>();
			ArrayList<SessionDetails> l = agenda.get(i).getSessions();
			for (int k = 0; k < l.size(); k++) { 
				if (l.get(k).isHasBookmarked()) {
					mysessionlist.add(l.get(k));
				}
			}
			myAgenda.get(i).setSessions(mysessionlist);
			if (fr!=null && fr.getView()!=null) {
				fr.updateMyagendaList(myAgenda.get(i).getSessions());
			}
		}
		
	}
	/*
	 * copies bookmark and like status of the given session into the agenda
	 * array list and refreshes the agenda tabs
	 */
	public void updateAgenda(SessionDetails s) {

		// Every session with a matching id, on any day, gets the returned bookmark, like and
		// like-count values; each session id in agenda must be non-null, because equals is called
		// on it.
		for (int i = 0; i < agenda.size(); i++) { 
			AgendaSessionsFragment fr = (AgendaSessionsFragment) getSupportFragmentManager().findFragmentByTag(
					"android:switcher:" + R.id.pager + ":" + i);
			for (int k = 0; k < agenda.get(i).getSessions().size(); k++) {
				if (agenda.get(i).getSessions().get(k).getId().equals(s.getId())) {

					agenda.get(i).getSessions().get(k).setHasBookmarked(s.isHasBookmarked());
					agenda.get(i).getSessions().get(k).setHasLiked(s.isHasLiked());
					// update likes count
					agenda.get(i).getSessions().get(k).setLikes(s.getLikes());
				}
			}
			if (fr!=null && fr.getView()!=null) {
				fr.updateList(agenda.get(i).getSessions());
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The order matters: updateAgenda copies the new state into agenda before updateMyAgenda
		// recomputes bookmarks from it. filterAgenda then reapplies the track filter to the main
		// pages after they have received the full lists.
		if (requestCode == REQUEST_DETAILS && data != null) {

			SessionDetails s = (SessionDetails) data.getSerializableExtra("session");
			if(s!=null){
				updateAgenda(s);
				updateMyAgenda();
				filterAgenda();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_default, menu);
		
		// gets menu item and perform related functions
		MenuItem menuitem = menu.findItem(R.id.item);
		// The filter icon is the custom action view of the menu item. Its visibility is set here
		// because the track list may have loaded before the menu existed.
		filter = (TextView) ((RelativeLayout)MenuItemCompat.getActionView(menuitem)).findViewById(R.id.actionbar_menu_icon);
	
		if (agendaTracks != null && agendaTracks.size() > 0) {
			filter.setVisibility(View.VISIBLE);
		} else {
			filter.setVisibility(View.GONE);
		}
		filter.setText(res.getString(R.string.icon_filter));
		filter.setTypeface(font);
		filter.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Clicks do nothing until at least one track has loaded.
				if (agendaTracks != null && agendaTracks.size() > 0)
				showMenu(); 
				
			}
			
		});
		
		
		return true;
	}

	private void showMenu() {
		View tracksLayout = inflater.inflate(R.layout.agenda_tracks_menu, null, false);
		LinearLayout tracksLiniearLayout = (LinearLayout) tracksLayout.findViewById(R.id.tracks_layout);
		// The dim layer is shown before the popup opens and hidden again only by the dismiss
		// listener below.
		dim.setVisibility(View.VISIBLE);
		// create view and add to popupwindow
		for (int i = 0; i < agendaTracks.size(); i++) {
			final AgendaTrack t = agendaTracks.get(i);
			View trackLayout = inflater.inflate(R.layout.agenda_track_item_layout, null, false);
			TextView name = (TextView) trackLayout.findViewById(R.id.track_name);
			final TextView check = (TextView) trackLayout.findViewById(R.id.check);
			// The check mark is yellow for a selected track and gray otherwise, so reopening the
			// popup shows the current selection.
			if (filteredTracks.contains(t.getId())) {
				check.setTextColor(res.getColor(R.color.yellow));
			}else{
				check.setTextColor(res.getColor(R.color.gray_body));
			}

			trackLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each tap toggles the track's id in filteredTracks and refilters at once, so
					// the pages change while the popup is still open.
					if (filteredTracks.contains(t.getId())) {
						// remove track from tracks that will be included in the
						// filtered agenda list

						filteredTracks.remove(t.getId());
						check.setTextColor(res.getColor(R.color.gray_body));
					} else {
						// add track to tracks that will be included in the
						// filtered agenda list

						filteredTracks.add(t.getId());
						check.setTextColor(res.getColor(R.color.yellow));
					}

					filterAgenda();
				}
			});
			check.setTypeface(font);
			View color = trackLayout.findViewById(R.id.track);
			// Color.parseColor throws IllegalArgumentException if the track's colour code is not a
			// valid colour string.
			color.setBackgroundColor(Color.parseColor(t.getColorCode()));
			final TextView finalname = name;
			ViewTreeObserver vto = name.getViewTreeObserver();
			// Runs once after layout, then removes itself; a name that wraps is fixed at two
			// lines.
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					ViewTreeObserver obs = finalname.getViewTreeObserver();
					obs.removeGlobalOnLayoutListener(this);
					Log.i("lines", "" + finalname.getLineCount());
					if (finalname.getLineCount() > 1) {
						finalname.setLines(2);
					}
				}
			});
			name.setText(t.getName());

			tracksLiniearLayout.addView(trackLayout);
		}
		// Initialize popup window properties
		pop = new PopupWindow(AgendaUsingTabStrip.this);
		pop.setContentView(tracksLayout);
		pop.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		pop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		// Making the popup focusable lets outside touches and the back key dismiss it, which
		// triggers the dismiss listener that hides the dim layer.
		pop.setFocusable(true);

		TypedValue tv = new TypedValue();
		int actionBarHeight = 0;
		if (AgendaUsingTabStrip.this.getTheme().resolveAttribute(R.attr.actionBarSize, tv, true))
		{
		    actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,res.getDisplayMetrics());
		}
		// Places the popup just under the toolbar; for example, a 24px status bar plus a 56px
		// action bar gives y = 80.
		int y = getInternalDimensionSize(AgendaUsingTabStrip.this.res, "status_bar_height") + actionBarHeight;
		pop.showAtLocation(tracksLayout,Gravity.TOP|Gravity.RIGHT, 0, y);
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				dim.setVisibility(View.GONE);
			}
		});

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// filteredTracks is not saved, so the track filter is empty again after the activity is
		// recreated.
		outState.putSerializable("event-basic", event);
		outState.putSerializable("agenda", agenda);
		outState.putSerializable("MYAGENDA", myAgenda);
		outState.putSerializable("TRACKS", agendaTracks);
	}

	private void loadFirstDay() {
		int lastIndex = agenda.size() - 1;
		Date today = Calendar.getInstance().getTime();
		
		// Today's page is chosen only when the first day is before today. The middle days are
		// checked only when the last day is after today, and the last day is checked on its own.
		// For three days with today being the second, i = 1 matches and dateIndex becomes 1; if
		// the first day is today or later, dateIndex is not changed.
		if (DateUtils.isBeforeToday(agenda.get(0).getDay())) {
			if (DateUtils.isAfterToday(agenda.get(lastIndex).getDay())) {
				for (int i = 1; i < lastIndex; i++) {
					if (DateUtils.isSameDay(agenda.get(i).getDay(), today))
						dateIndex = i;
				}
			}	
			if (DateUtils.isSameDay(agenda.get(lastIndex).getDay(), today))
				dateIndex = lastIndex;
		}
		
		Log.d("Agenda", "test: dateIndex: " + dateIndex);
	}
	@Override
	public void onRefresh() {
		Update();
	}

	@Override
	protected void onDestroy() {
		if (swipeLayout == findViewById(R.id.swipeRefresh)) {
			swipeLayout = null;
		}
		super.onDestroy();
	}
	@Override
	public void onBackPressed() { 
		// Back first closes the track popup, then collapses an expanded panel, and only then
		// leaves the activity.
		if (pop !=null && pop.isShowing()) {
			pop.dismiss();
		}
		else if(mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED){
			mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
		}
		else
		super.onBackPressed();
	}
	
	/**
	 * getCount comes from the title array, which is built from the same day list as agendaList, so
	 * the two lengths match.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		private String[] TITLES;
		ArrayList<AgendaPerDay> agendaList;

		public MyPagerAdapter(FragmentManager fm, String[] TITLES,
				ArrayList<AgendaPerDay> agendaList) {
			super(fm);
			this.TITLES = TITLES;
			this.agendaList = agendaList;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			switch (position) {
			default:
				return TITLES[position];
			}
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only for positions that have no fragment yet and
			// reuses existing fragments, which is why later data changes are pushed to fragments
			// found by tag.
			return AgendaSessionsFragment.newInstance(position, agendaList.get(position).getSessions(), event);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case android.R.id.home:
			// The up button follows the same order as the back key: popup first, then the expanded
			// panel, then finish.
			if (pop !=null && pop.isShowing()) {
				pop.dismiss();
			}
			else if(mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED){
				mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
			}
			else
			this.finish();
			result=true;
			break;
		default:
			result=super.onOptionsItemSelected(item);
		}
		return result;
	}
	
}
