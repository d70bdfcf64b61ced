/*
 * Shows an event's agenda as a day-by-day pager of session lists under a tab strip, plus a second
 * pager in a slide-up bottom panel. That second pager holds only the sessions whose isPublished()
 * is true. loadAgenda fetches days and tracks from the network or the on-disk cache. On success,
 * showDays builds the main pager and setupMyAgenda derives the published-only copy. The filter
 * popup toggles track ids in selectedTracks, and applyTrackFilter pushes filtered lists into
 * whichever page fragments are alive. A session edited elsewhere returns through onActivityResult
 * and is merged into days before both pagers are refreshed; the loaded lists survive recreation
 * through the saved-instance Bundle.
 */
package com.brilatec.moneytalks.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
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

import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.api.GetAgendaWithTracks;
import com.brilatec.moneytalks.callback.Callback2;
import com.brilatec.moneytalks.fragments.SessionListFragment;
import com.brilatec.moneytalks.model.DatedItems;
import com.brilatec.moneytalks.model.Event;
import com.brilatec.moneytalks.model.EventSchedule;
import com.brilatec.moneytalks.model.Track;
import com.brilatec.moneytalks.support.StringUtil;
import com.brilatec.moneytalks.support.DateUtil;
import com.brilatec.moneytalks.widget.PagerSlidingTabStrip;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The fields resources, layoutParams and statusBarHeight are not declared here, so they are
 * inherited from KitkatStatusBarActivity. Implementing OnRefreshListener lets a swipe-down gesture
 * reload the whole agenda.
 */
public class AgendaUsingTabStrip extends KitkatStatusBarActivity implements SwipeRefreshLayout.OnRefreshListener {

    private PagerSlidingTabStrip tabs; 
    private ViewPager pager;
    private AgendaPagerAdapter pagerAdapter;
    private String[] dayTitles;
    /**
     * One DatedItems per event day, in pager order; updateSession mutates its sessions in place.
     */
    ArrayList<DatedItems> days;
    /**
     * Same length and order as days, built by setupMyAgenda; refreshMyAgenda relies on index i
     * naming the same day in both lists.
     */
    ArrayList<DatedItems> myAgendaDays;
    /**
     * Page opened initially; selectCurrentDay may move it off 0, and a later refresh keeps the
     * last value unless it is overwritten.
     */
    int dateIndex = 0;
    TextView agendaIcon;
    Event event;
    
    /** The home menu's extra: true when opened from "Tracks", false from "Agenda". */
    public static final String IS_MULTI_EXTRA = "is-multi";
    /**
     * Request code that onActivityResult answers to; results with any other code are ignored.
     */
    int requestCode = 2;
    ArrayList<Track> tracks;
    PopupWindow tracksPopup;
    Typeface type;
    TextView filterIcon;
    LayoutInflater inflater;
    /**
     * Track ids ticked in the filter popup; when empty, no filtering is applied.
     */
    ArrayList<String> selectedTracks;
    private PagerSlidingTabStrip myAgendaTabs;
    private ViewPager myAgendaPager;
    private AgendaPagerAdapter myAgendaAdapter;
    SlidingUpPanelLayout slidingLayout;
    LinearLayout bottomBar;
    TextView arrowIcon;
    /**
     * Static, so it is shared by every instance of this activity; onDestroy clears it only when it
     * still holds this instance's view.
     */
    public static SwipeRefreshLayout swipeRefresh;
    View dimBackground;
    RelativeLayout root;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	setContentView(R.layout.agenda_layout);
    	setSupportActionBar((Toolbar)findViewById(R.id.main_toolbar));
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.agenda));
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        event = (Event)getIntent().getSerializableExtra("event-basic");
        selectedTracks = new ArrayList<String>();
        type = Typeface.createFromAsset(getAssets(),"fontawesome-webfont.ttf");
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeResources(R.color.loader_green, R.color.loader_blue, R.color.loader_red, R.color.loader_orange);
        swipeRefresh.setOnRefreshListener(this);
        dimBackground = findViewById(R.id.dimbk);
        root = (RelativeLayout) findViewById(R.id.root);
        agendaIcon = (TextView) findViewById(R.id.agenda_icon);
        agendaIcon.setTypeface(type);
        arrowIcon = (TextView) findViewById(R.id.arrow_icon);
        arrowIcon.setTypeface(type);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        pager = (ViewPager) findViewById(R.id.pager);
        myAgendaTabs = (PagerSlidingTabStrip) findViewById(R.id.my_agenda_tabs);
        myAgendaPager = (ViewPager) findViewById(R.id.my_agenda_pager);
        tabs.setTextSize(resources.getDimensionPixelSize(R.dimen.font_13));
        tabs.setAllCaps(false);
        tabs.setIndicatorColor(resources.getColor(R.color.loader_green));
        tabs.setUnderlineColor(resources.getColor(R.color.gray_btn_selector));
        tabs.setIndicatorHeight(resources.getDimensionPixelSize(R.dimen.padding_6));
        tabs.setUnderlineHeight(resources.getDimensionPixelSize(R.dimen.padding_2));
        tabs.setTabPaddingLeftRight(resources.getDimensionPixelOffset(R.dimen.padding_25));
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, resources.getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        //my agenda
        myAgendaTabs.setTextSize(resources.getDimensionPixelSize(R.dimen.font_13));
        myAgendaTabs.setAllCaps(false);
        myAgendaTabs.setIndicatorColor(resources.getColor(R.color.loader_green));
        myAgendaTabs.setUnderlineColor(resources.getColor(R.color.gray_btn_selector));
        myAgendaTabs.setIndicatorHeight(resources.getDimensionPixelSize(R.dimen.padding_6));
        myAgendaTabs.setUnderlineHeight(resources.getDimensionPixelSize(R.dimen.padding_2));
        myAgendaTabs.setTabPaddingLeftRight(resources.getDimensionPixelOffset(R.dimen.padding_25));
        myAgendaPager.setPageMargin(pageMargin);
        //bottom panel
        slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
        slidingLayout.setDragView(bottomBar);
        slidingLayout.addPanelSlideListener(new SlidingUpPanelLayout.SimplePanelSlideListener() {
			
			@Override
			public void onPanelStateChanged(View panel, PanelState previousState, PanelState newState) {
				if (newState == PanelState.EXPANDED) {
					arrowIcon.setText(resources.getString(R.string.icon_angle_down));
				} else if (newState == PanelState.COLLAPSED) {
					arrowIcon.setText(resources.getString(R.string.icon_angle_up));
				}
			}
		});
		if(Build.VERSION.SDK_INT >= 19) {
			// Pushes the root layout down by the status bar height on API 19 and above.
			layoutParams.topMargin = statusBarHeight;
			root.setLayoutParams(layoutParams);
		}
        
        // State is restored only when a non-null "agenda" list was saved; otherwise the agenda is
        // fetched again. The keys match those written in onSaveInstanceState.
        if((savedInstanceState != null) && (savedInstanceState.getSerializable("agenda") != null)){
        	if (savedInstanceState.getSerializable("agenda") != null) {
				days = (ArrayList<DatedItems>) savedInstanceState.getSerializable("agenda");
				myAgendaDays = (ArrayList<DatedItems>) savedInstanceState.getSerializable("MYAGENDA");
				event = (Event) savedInstanceState.getSerializable("event-basic");
				tracks = (ArrayList<Track>) savedInstanceState.getSerializable("TRACKS");
				// filterIcon is normally still null here because the options menu is created
				// later; onCreateOptionsMenu then sets the icon's visibility from tracks itself.
				if (tracks.size() > 0 && filterIcon != null) filterIcon.setVisibility(View.VISIBLE);
				if (days.size() > 0) {
					showDays(days);
					// setupMyAgenda rebuilds myAgendaDays from days, so the "MYAGENDA" list
					// restored above is replaced.
					setupMyAgenda();
				}
			}
        }else{
        	loadAgenda();
        }
    }
    
   
	private void loadAgenda() {
		final GetAgendaWithTracks request= new GetAgendaWithTracks(AgendaUsingTabStrip.this, event.getId());
		request.enableSaveCache();
		request.setCacheKey("Agenda");
		request.setListener(new Callback2() {

			@Override
			public void onComplete() {
				// A status of 0 takes the success path; any other status shows the server error
				// toast and leaves the previous data on screen.
				if (request.getStatus() == 0) {
					days = request.getDays();
					tracks = request.getTracks();
					if (tracks.size() > 0 && filterIcon != null) filterIcon.setVisibility(View.VISIBLE);
					if (days.size() > 0) {
						showDays(days);
						setupMyAgenda();
					}
				} else {
					Toast.makeText(AgendaUsingTabStrip.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
				}
				// Runs on both paths so the spinner stops; the null check covers the field having
				// been cleared by onDestroy.
				if (swipeRefresh != null) swipeRefresh.setRefreshing(false);
			}
		});
		// The File is turned into a string before concatenation, so the file checked is
		// "<cacheDir>/AgendacacheFile.srl", not a file inside an "Agenda" folder.
		File cacheFile = new File(new File(getCacheDir(), "Agenda") + "cacheFile.srl");
		// Online, the spinner is shown and a fresh fetch bypasses the cache. Offline with a cache
		// file present, the cached copy is read. Otherwise only the no-internet toast is shown.
		if (StringUtil.isNetworkAvailable(AgendaUsingTabStrip.this)) {
			// Posting defers setRefreshing until the view's message queue runs, which also covers
			// the first call from onCreate.
			swipeRefresh.post(new Runnable() {
				@Override
				public void run() {
					swipeRefresh.setRefreshing(true);
				}
			});
			request.setUseCache(false);
			request.execute();
		} else if (cacheFile.exists()) {
				request.setUseCache(true);
				request.execute();
		} else {
			StringUtil.showNoInternetToast(AgendaUsingTabStrip.this);
			swipeRefresh.setRefreshing(false);
		}
	}

	@Override
	protected void onDestroy() {
		// Another instance may have replaced the static field with its own view; comparing against
		// this activity's view avoids wiping that reference.
		if (swipeRefresh == findViewById(R.id.swipeRefresh)) {
			swipeRefresh = null;
		}
		super.onDestroy();
	}

	final void applyTrackFilter() {
		for (int i=0; i<days.size(); i++) {
			ArrayList<EventSchedule> temp = new ArrayList<EventSchedule>();
			ArrayList<EventSchedule> items = days.get(i).getItems();
			// fragment of page i, tagged by the pager's FragmentPagerAdapter
			SessionListFragment sessionListFragment = (SessionListFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
			// Example: with selectedTracks = ["a"], a day whose sessions have tracks a, b and none
			// keeps only the first. Sessions without a track never survive a non-empty filter.
			// Only the main pager is filtered, and pages whose fragment has no view are skipped.
			if(selectedTracks.size() > 0) {
				for(int j=0; j<items.size(); j++) {
					if (items.get(j).getTrack() != null && selectedTracks.contains(items.get(j).getTrack().getId())) {
						temp.add(items.get(j));
					}
				}
				if (sessionListFragment != null && sessionListFragment.getView() != null) {
					sessionListFragment.replaceAdapter(temp);
				}
			}else {
				if (sessionListFragment != null && sessionListFragment.getView() != null) {
					sessionListFragment.replaceAdapter(items);
				}
			}
		}
	}
	
	private void showDays(ArrayList<DatedItems> datedSessions) {
		// headers 
		dayTitles = new String[datedSessions.size()];
		int i = 0;
		// Titles are HTML-marked strings, e.g. a Monday 2 March at index 0 yields "<day> 1:
		// Monday,<b>2<sup><small>nd</small></sup> Mar</b>". Locale.US keeps day and month names in
		// English.
		for (DatedItems datedItems : datedSessions) {
			String day = new SimpleDateFormat("EEEE", Locale.US).format(datedItems.getDate());
			String dateMonth = new SimpleDateFormat("MMM", Locale.US).format(datedItems.getDate());
			String dateNum = new SimpleDateFormat("d", Locale.US).format(datedItems.getDate());
			dayTitles[i] = getString(R.string.day) + " " + (i+1) + ": " + day + ",<b>" + dateNum + "<sup><small>" + ordinalSuffix(Integer.valueOf(dateNum)) + "</small></sup> " + dateMonth + "</b>";
			i = i + 1;
		}
		// Must run before setCurrentItem so dateIndex is up to date.
		selectCurrentDay();
		// The titles come from the argument while the adapter gets the days field; both callers
		// pass days, so they line up.
		pagerAdapter = new AgendaPagerAdapter(this, getSupportFragmentManager(), dayTitles, days);
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(dateIndex);
		tabs.setViewPager(pager);
	}
	
	/**
	 * Returns the English ordinal suffix for a day of month. 11 to 13 are handled first because
	 * they end in 1 to 3 yet take "th"; otherwise the last digit decides. For example, 1 gives
	 * "st", 22 gives "nd", 23 gives "rd", 13 gives "th" and 30 gives "th".
	 */
	private static String ordinalSuffix(int value) {
		if (value >= 11 && value <= 13) {
			return "th";
		}
		switch (value % 10) {
		case 1:
			return "st";
		case 2:
			return "nd";
		case 3:
			return "rd";
		default:
			return "th";
		}
	}
	
	final void setupMyAgenda(){
		// Each call creates a new list and new DatedItems wrappers with the same dates, keeping
		// only sessions whose isPublished() is true. It also overwrites dayTitles with the same
		// titles showDays built.
		myAgendaDays = new ArrayList<DatedItems>();
		dayTitles = new String[days.size()];
		int i = 0;
		for (DatedItems datedItems : days) {
			String day = new SimpleDateFormat("EEEE", Locale.US).format(days.get(i).getDate());
			String dateMonth = new SimpleDateFormat("MMM", Locale.US).format(days.get(i).getDate());
			String dateNum = new SimpleDateFormat("d", Locale.US).format(days.get(i).getDate());
			dayTitles[i] = getString(R.string.day) + " " + (i+1) + ": " + day + ",<b>" + dateNum + "<sup><small>" + ordinalSuffix(Integer.valueOf(dateNum)) + "</small></sup> " + dateMonth + "</b>";
			ArrayList<EventSchedule> temp = new ArrayList<EventSchedule>();
			ArrayList<EventSchedule> items = days.get(i).getItems();
			for(int j=0; j<items.size(); j++) {
				if(items.get(j).isPublished()) {
					temp.add(items.get(j));
				}
			}
			myAgendaDays.add(new DatedItems(days.get(i).getDate(), temp));
			i = i + 1;
		}
		
		myAgendaAdapter = new AgendaPagerAdapter(this, getSupportFragmentManager(), dayTitles, myAgendaDays);
		myAgendaPager.setAdapter(myAgendaAdapter);
		myAgendaTabs.setViewPager(myAgendaPager);
	}
	
	/**
	 * Recomputes each day's published subset from the current days and stores it into the existing
	 * myAgendaDays entry at the same index. It then hands that subset to the live fragment of
	 * my_agenda_pager, if the fragment has a view.
	 */
	public final void refreshMyAgenda() {
		for (int i=0; i<days.size(); i++) {
			SessionListFragment sessionListFragment = (SessionListFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.my_agenda_pager + ":" + i);
			ArrayList<EventSchedule> temp = new ArrayList<EventSchedule>();
			ArrayList<EventSchedule> items = days.get(i).getItems();
			for(int j=0; j<items.size(); j++) {
				if(items.get(j).isPublished()) {
					temp.add(items.get(j));
				}
			}
			myAgendaDays.get(i).setItems(temp);
			if (sessionListFragment != null && sessionListFragment.getView() != null) {
				sessionListFragment.replaceAdapter(myAgendaDays.get(i).getItems());
			}
		}
	}
    
    /**
     * Copies published, all-day and duration onto every session in every day whose event id equals
     * the given session's, so duplicates across days all change. Live main-pager fragments then
     * receive the day's full, unfiltered list.
     */
    public final void updateSession(EventSchedule session) {
		for (int i=0; i<days.size(); i++) {
			SessionListFragment sessionListFragment = (SessionListFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
			for(int j=0; j<days.get(i).getItems().size(); j++){
				if(days.get(i).getItems().get(j).getEventId().equals(session.getEventId())){
					days.get(i).getItems().get(j).setPublished(session.isPublished());
					days.get(i).getItems().get(j).setAllDay(session.isAllDay());
					days.get(i).getItems().get(j).setDuration(session.getDuration());
				}
			}
			if (sessionListFragment != null && sessionListFragment.getView() != null) {
				sessionListFragment.updateSessions(days.get(i).getItems());
			}
		}
    }
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The order below matters. updateSession mutates days first, so refreshMyAgenda sees the
		// new published flags. applyTrackFilter runs last because updateSession pushed unfiltered
		// lists into the main pager.
		if (requestCode == this.requestCode && data != null) {
			EventSchedule session = (EventSchedule) data.getSerializableExtra("session");
			if (session != null) {				
				updateSession(session);
				refreshMyAgenda();
				applyTrackFilter();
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
		// The filter icon lives inside the action view of the menu item. Its visibility is set
		// here from tracks because the menu may be created before or after the data arrives;
		// loadAgenda's success path shows it when the menu already exists.
		RelativeLayout item = (RelativeLayout) MenuItemCompat.getActionView(menu.findItem(R.id.item));
		filterIcon = (TextView) item.findViewById(R.id.actionbar_menu_icon);
		if(tracks != null && tracks.size() > 0) {
			filterIcon.setVisibility(View.VISIBLE);
		}else {
			filterIcon.setVisibility(View.GONE);
		}
		filterIcon.setText(resources.getString(R.string.icon_filter));
		filterIcon.setTypeface(type);
		filterIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The popup is rebuilt on every tap, so its ticks always reflect the current
				// selectedTracks; the dim overlay is shown now and hidden in onDismiss.
				if(tracks != null && tracks.size() > 0) {
					View view = inflater.inflate(R.layout.agenda_tracks_menu, null, false);
					final LinearLayout tracksLayout = (LinearLayout) view.findViewById(R.id.tracks_layout);
					dimBackground.setVisibility(View.VISIBLE);
					for(int i=0; i<tracks.size(); i++) {
						final Track track = tracks.get(i);
						View tracksView = inflater.inflate(R.layout.agenda_track_item_layout, null, false);
						final TextView trackName = (TextView) tracksView.findViewById(R.id.track_name);
						final TextView checkIcon = (TextView) tracksView.findViewById(R.id.check);
						if(selectedTracks.contains(track.getId())) {
							checkIcon.setTextColor(resources.getColor(R.color.main_color));
						}else {
							checkIcon.setTextColor(resources.getColor(R.color.gray_body));
						}
						tracksView.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Each tap toggles the track id and refilters immediately, so the
								// list changes while the popup stays open.
								if (selectedTracks.contains(track.getId())) {
									selectedTracks.remove(track.getId());
									checkIcon.setTextColor(resources.getColor(R.color.gray_body));
								} else {
									selectedTracks.add(track.getId());
									checkIcon.setTextColor(resources.getColor(R.color.main_color));
								}
								applyTrackFilter();
							}
						});
						checkIcon.setTypeface(type);
						// Color.parseColor throws IllegalArgumentException for a string it cannot
						// parse.
						tracksView.findViewById(R.id.track).setBackgroundColor(Color.parseColor(tracks.get(i).getColor()));
						trackName.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

						    @Override
						    public void onGlobalLayout() {
						        // The listener removes itself on its first layout pass, when
						        // getLineCount is known. Text that wraps is then fixed at two
						        // lines.
						        trackName.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						        if(trackName.getLineCount() > 1) {
						        	trackName.setLines(2);
						        }
						    }
						});
						trackName.setText(tracks.get(i).getName());
						tracksLayout.addView(tracksView);
					}
					tracksPopup = new PopupWindow(AgendaUsingTabStrip.this);
					tracksPopup.setContentView(view);
					tracksPopup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
					tracksPopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
					tracksPopup.setFocusable(true);
					TypedValue tv = new TypedValue();
					int actionBarHeight = 0;
					if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
						actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, resources.getDisplayMetrics());
					}
					// place the popup just below the status bar and the action bar
					int y = actionBarHeight + getDimensionByName(resources, "status_bar_height");

					// Anchored to the top-right corner with zero x offset, so it hangs below the
					// action bar at the right edge.
					tracksPopup.showAtLocation(view, Gravity.TOP | Gravity.RIGHT, 0, y);
					tracksPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
						
						@Override
						public void onDismiss() {
							dimBackground.setVisibility(View.GONE);
						}
					});
				}
			}
		});
		return true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("event-basic", event);
		// Keys must match those read back in onCreate; all four values are stored as Serializable.
		outState.putSerializable("agenda", days);
		outState.putSerializable("MYAGENDA", myAgendaDays);
		outState.putSerializable("TRACKS", tracks);
	}

	/**
	 * Only called when days is non-empty, so days.get(0) is safe. Nothing changes unless
	 * DateUtil.isBeforeToday holds for the first day. If it does and the last day is after today,
	 * the interior days 1 to size-1 are searched for today; if the last day is today, it is
	 * chosen. Example: three days, today the second, gives index 1.
	 */
	private void selectCurrentDay() {
		int size = days.size() - 1;
		Date today = Calendar.getInstance().getTime();
		if (DateUtil.isBeforeToday(days.get(0).getDate())) {
			if (DateUtil.isAfterToday(days.get(size).getDate())) {
				for (int i = 1; i < size; i++) {
					if (DateUtil.isSameDay(days.get(i).getDate(), today)) {
						dateIndex = i;
					}
				}
			}
			if (DateUtil.isSameDay(days.get(size).getDate(), today)) {
				dateIndex = size;
			}
		}
	}

	
	@Override
	public final void onRefresh() {
		// On success this rebuilds both pager adapters through showDays and setupMyAgenda.
		loadAgenda();
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes the filter popup, then collapses an expanded bottom panel, and only
		// then leaves the screen; the toolbar home button below uses the same order.
		if (tracksPopup != null && tracksPopup.isShowing()) {
			tracksPopup.dismiss();
		} else if (slidingLayout.getPanelState() == PanelState.EXPANDED) {
			slidingLayout.setPanelState(PanelState.COLLAPSED);
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			if (tracksPopup != null && tracksPopup.isShowing()) {
				tracksPopup.dismiss();
			} else if (slidingLayout.getPanelState() == PanelState.EXPANDED) {
				slidingLayout.setPanelState(PanelState.COLLAPSED);
			} else {
				finish();
			}
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
}
