/*
 * Shows an event's agenda as swipeable pages, one per day, and lets the user filter each page's
 * sessions by venue through a track popup. onCreate either restores the days and tracks from saved
 * state or calls loadAgenda, whose AgendaLoadListener stores the task's results and calls
 * showAgenda to build the day titles, choose the starting page and attach the pager adapter.
 * Tapping the menu icon opens a popup with one row per track; each tap toggles an id in
 * selectedTrackIds and calls refreshFragments, which pushes the filtered session lists to the
 * pages that have a view. The static refreshLayout is the shared spinner, started by loadAgenda's
 * posted runnable and stopped by the load listener. agendaDays must be set before showAgenda,
 * selectCurrentDay or refreshFragments runs.
 */
package com.brilatec.brainscape.activities;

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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brilatec.brainscape.listeners.Listener;
import com.brilatec.brainscape.loaders.AgendaPreviewTask;
import com.brilatec.brainscape.model.AgendaTrack;
import com.brilatec.brainscape.model.DaySchedule;
import com.brilatec.brainscape.model.Event2;
import com.brilatec.brainscape.model.TimeSlot;
import com.brilatec.brainscape.fragments.SessionListFragment;
import com.brilatec.brainscape.util.DateHelper;
import com.brilatec.moneytalks.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AgendaUsingTabStrip extends KitkatStatusBarActivity implements
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Static so the loader callback and the posted runnable can reach it; cleared in onDestroy so
     * it does not keep the activity alive.
     */
    public static SwipeRefreshLayout refreshLayout;
    /**
     * Days of the agenda, each holding its sessions; set from the loader or from saved state, and
     * read by the pager adapter, the filter and onActivityResult.
     */
    ArrayList<DaySchedule> agendaDays;
    PopupWindow popupWindow;
    TimeSlot event;
    Typeface iconTypeface;
    ArrayList<AgendaTrack> tracks;
    RelativeLayout descriptionLayout;
    View bookmarkView;
    LayoutInflater inflater;
    /**
     * Ids of the tracks chosen in the popup, compared against each session's venue id; empty means
     * no filter. onSaveInstanceState does not store it, so a recreated screen starts unfiltered.
     */
    ArrayList<String> selectedTrackIds;
    TextView menuIcon;
    /**
     * Page shown first; stays 0 unless selectCurrentDay finds today among the agenda days.
     */
    int currentDayIndex = 0;
    /**
     * Only activity results with this request code are handled in onActivityResult.
     */
    int sessionRequestCode = 2;
    private ViewPager viewPager;
    private AgendaPagerAdapter pagerAdapter;
    private String[] dayTitles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.agenda_adapter_layout);
        super.setSupportActionBar((Toolbar) super.findViewById(R.id.ends));
        super.onCreate(savedInstanceState);
        super.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        super.getSupportActionBar().setTitle(super.getString(R.string.agenda));
        // "layout_inflater" is the system service name for LayoutInflater; the inflater builds the
        // popup and its track rows.
        this.inflater = (LayoutInflater) super.getSystemService("layout_inflater");
        // The basic event comes from the launching intent under "event-basic"; its title is what
        // loadAgenda sends to AgendaPreviewTask.
        this.event = (TimeSlot) super.getIntent().getSerializableExtra("event-basic");
        this.selectedTrackIds = new ArrayList();
        this.iconTypeface = Typeface.createFromAsset(super.getAssets(), "fontawesome-webfont.ttf");
        refreshLayout = (SwipeRefreshLayout) super.findViewById(R.id.icon_likes);
        refreshLayout.setColorSchemeResources(R.color.link_text_material_light, R.color.link_text_material_dark,
                R.color.loader_green, R.color.loader_blue);
        refreshLayout.setOnRefreshListener(this);
        this.bookmarkView = super.findViewById(R.id.icon_bookmark);
        this.descriptionLayout = (RelativeLayout) super.findViewById(R.id.description);
        this.viewPager = (ViewPager) super.findViewById(R.id.like_count);
        // The page gap is 4dp, e.g. 8px at density 2.0.
        this.viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 4, super.resources.getDisplayMetrics()));
        // From API 19 the description layout is pushed down by the status bar height, using
        // layoutParams and statusBarHeight from the superclass.
        if (Build.VERSION.SDK_INT >= 19) {
            super.layoutParams.topMargin = super.statusBarHeight;
            this.descriptionLayout.setLayoutParams(super.layoutParams);
        }
        // A saved agenda means the screen is being recreated, so the saved days, event and tracks
        // are reused instead of loading again; the keys match those written in
        // onSaveInstanceState.
        if (savedInstanceState != null && savedInstanceState.getSerializable("agenda") != null) {
            if (savedInstanceState.getSerializable("agenda") != null) {
                this.agendaDays = (ArrayList) savedInstanceState.getSerializable("agenda");
                this.event = (TimeSlot) savedInstanceState.getSerializable("event-basic");
                this.tracks = (ArrayList) savedInstanceState.getSerializable("TRACKS");
                if (this.tracks.size() > 0 && this.menuIcon != null) {
                    this.menuIcon.setVisibility(View.VISIBLE);
                }
                // showAgenda and selectCurrentDay read the first day, so an empty agenda leaves
                // the pager without an adapter.
                if (this.agendaDays.size() > 0) {
                    showAgenda(this.agendaDays);
                }
            }
        } else {
            loadAgenda();
        }
    }

    /**
     * Starts the spinner and requests the agenda by the event title; AgendaLoadListener handles
     * the result. Used both at first start and on pull-to-refresh.
     */
    private void loadAgenda() {
        // Posted rather than called directly so setRefreshing runs once the layout is in the
        // message queue; RefreshSpinnerStarter checks for a cleared layout first.
        refreshLayout.post(new RefreshSpinnerStarter(this));
        AgendaPreviewTask loader = new AgendaPreviewTask(this, this.event.getTitle());
        loader.setListener(new AgendaLoadListener(this, loader));
        loader.sendRequest();
    }

    /**
     * Reapplies the track filter to every day page. With no selected tracks each page gets the
     * full list; otherwise it gets only sessions whose venue id is in selectedTrackIds, and
     * sessions without a venue are dropped. For example, with "A" selected, a day with venues A, B
     * and none shows just the A session. Pages without a created view are skipped.
     */
    final void refreshFragments() {
        for (int i = 0; i < this.agendaDays.size(); i++) {
            ArrayList<Event2> addedEvents = new ArrayList();
            ArrayList<Event2> allEvents = this.agendaDays.get(i).getItems();
            // Pages are looked up by the tag the pager adapter gives its fragments
            SessionListFragment fragment = (SessionListFragment) super.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.like_count + ":" + i);
            if (this.selectedTrackIds.size() > 0) {
                for (int j = 0; j < allEvents.size(); j++) {
                    if (!(allEvents.get(j).getVenue() == null)) {
                        if (this.selectedTrackIds.contains(allEvents.get(j).getVenue().getId())) {
                            addedEvents.add(allEvents.get(j));
                        }
                    }
                }
                if (!(fragment == null || fragment.getView() == null)) {
                    fragment.replaceSessions(addedEvents);
                }
            } else if (!(fragment == null || fragment.getView() == null)) {
                fragment.replaceSessions(allEvents);
            }
        }
    }

    /**
     * Builds one HTML-tagged title per day, picks the starting page and installs a new adapter.
     * The titles are built from the parameter, while selectCurrentDay and the adapter read
     * agendaDays; both callers pass agendaDays itself.
     */
    void showAgenda(ArrayList<DaySchedule> agenda) {
        int day;
        this.dayTitles = new String[agenda.size()];
        for (day = 0; day < agenda.size(); day++) {
            String shortDaySuffix;
            // Locale.US keeps day and month names in English whatever the device language.
            String dayOfWeek = new SimpleDateFormat("EEEE", Locale.US).format(agenda.get(day).getDate());
            String monthOfYear = new SimpleDateFormat("MMM", Locale.US).format(agenda.get(day).getDate());
            String dayOfMonth = new SimpleDateFormat("d", Locale.US).format(agenda.get(day).getDate());
            // Title layout is: the continue_txt string, the day number counted from 1, the
            // weekday, then the bold day of month with a superscript suffix and the short month. A
            // third day falling on March 3 gives "<label> 3:
            // Wednesday,<b>3<sup><small>rd</small></sup> Mar</b>".
            StringBuilder title = new StringBuilder().append(super.getString(R.string.continue_txt)).append(" ").append(day + 1).append(": ").append(dayOfWeek).append(",").append("<b>").append(dayOfMonth).append("<sup><small>");
            // The "d" pattern has no padding, so the parse always sees 1 to 31.
            int dayNumber = Integer.valueOf(dayOfMonth);
            // Ordinal suffix; 11th to 13th always take "th"
            if (dayNumber < 11 || dayNumber > 13) {
                // The last digit picks the suffix: 22 gives 2, so "nd"; 31 gives 1, so "st"; 12
                // never reaches here and takes "th".
                switch (dayNumber % 10) {
                    case 1:
                        shortDaySuffix = "st";
                        break;
                    case 2:
                        shortDaySuffix = "nd";
                        break;
                    case 3:
                        shortDaySuffix = "rd";
                        break;
                    default:
                        shortDaySuffix = "th";
                        break;
                }
            } else {
                shortDaySuffix = "th";
            }
            this.dayTitles[day] = title.append(shortDaySuffix).append("</small></sup>").append(" ").append(monthOfYear).append("</b>").toString();
        }
        // Runs before the adapter is set so currentDayIndex is ready for setCurrentItem.
        selectCurrentDay();
        this.pagerAdapter = new AgendaPagerAdapter(this, super.getSupportFragmentManager(), this.dayTitles, this.agendaDays);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setCurrentItem(this.currentDayIndex);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The session screen returns the changed session under "session"; a null intent or a
        // missing extra leaves the agenda untouched.
        if (requestCode == this.sessionRequestCode && !(data == null)) {
            Event2 session = (Event2) data.getSerializableExtra("session");
            if (!(session == null)) {
                for (int i = 0; i < this.agendaDays.size(); i++) {
                    SessionListFragment fragment = (SessionListFragment) super.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.like_count + ":" + i);
                    for (int j = 0; j < this.agendaDays.get(i).getItems().size(); j++) {
                        // Sessions are matched by name, so every session with that name on any day
                        // gets the featured, open and maximum attendee values copied from the
                        // result.
                        if (this.agendaDays.get(i).getItems().get(j).getName().equals(session.getName())) {
                            this.agendaDays.get(i).getItems().get(j).setFeatured(session.isFeatured());
                            this.agendaDays.get(i).getItems().get(j).setOpen(session.isOpen());
                            this.agendaDays.get(i).getItems().get(j).setMaxAttendees(session.getMaxAttendees());
                        }
                    }
                    if (!(fragment == null || fragment.getView() == null)) {
                        fragment.updateSessions(this.agendaDays.get(i).getItems());
                    }
                }
                // updateSessions gives each page the full day list, so the filter is applied again
                // afterward.
                refreshFragments();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.getMenuInflater().inflate(R.menu.menu2, menu);
        // The menu item's action view holds a TextView that is drawn as an icon glyph and opens
        // the track popup.
        this.menuIcon = (TextView) ((RelativeLayout) MenuItemCompat.getActionView(menu.findItem(R.id.tag_edittext))).findViewById(R.id.actionbar_menu_icon);
        // With no tracks there is nothing to filter, so the icon is hidden.
        if (this.tracks == null || this.tracks.size() <= 0) {
            this.menuIcon.setVisibility(View.GONE);
        } else {
            this.menuIcon.setVisibility(View.VISIBLE);
        }
        // icon_file_o is a glyph string that only shows as an icon with the font set on the next
        // line.
        this.menuIcon.setText(this.resources.getString(R.string.icon_file_o));
        this.menuIcon.setTypeface(this.iconTypeface);
        // Clicks go to TrackPopupOpener, which does nothing while there are no tracks.
        this.menuIcon.setOnClickListener(new TrackPopupOpener(this));
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("event-basic", this.event);
        outState.putSerializable("agenda", this.agendaDays);
        outState.putSerializable("TRACKS", this.tracks);
    }

    /**
     * Chooses the page for today, leaving currentDayIndex alone when no day matches. Only agendas
     * that started before today are checked: the inner days are searched only when the last day is
     * after today, and the last day is checked on its own. With Mon, Tue, Wed and today Tue, the
     * loop matches index 1; with today Wed, the last check sets index 2. An agenda starting today
     * or later opens on its first page. Needs at least one day.
     */
    private void selectCurrentDay() {
        int maxDateIndex = this.agendaDays.size() - 1;
        Date todayDate = Calendar.getInstance().getTime();
        if (DateHelper.isBeforeToday(this.agendaDays.get(0).getDate())) {
            if (DateHelper.isAfterToday(this.agendaDays.get(maxDateIndex).getDate())) {
                // The first day is already known to be before today and the last after it, so only
                // the days between are compared.
                for (int dateIndex = 1; dateIndex < maxDateIndex; dateIndex++) {
                    if (DateHelper.isSameDay(this.agendaDays.get(dateIndex).getDate(), todayDate)) {
                        this.currentDayIndex = dateIndex;
                    }
                }
            }
            if (DateHelper.isSameDay(this.agendaDays.get(maxDateIndex).getDate(), todayDate)) {
                this.currentDayIndex = maxDateIndex;
            }
        }
    }

    @Override
    public final void onRefresh() {
        loadAgenda();
    }

    @Override
    protected void onDestroy() {
        // Only clears the static layout if it belongs to this activity, so a newer instance that
        // already set it is not cut off.
        if (refreshLayout != null && refreshLayout.getContext() == this) {
            refreshLayout = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open track popup; only with no popup showing does it leave the
        // screen.
        if (this.popupWindow == null || !this.popupWindow.isShowing()) {
            super.onBackPressed();
        } else {
            this.popupWindow.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean optionsItemSelected;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up button behaves like back: it dismisses an open popup before it finishes
                // the screen.
                if (this.popupWindow == null || !this.popupWindow.isShowing()) {
                    super.finish();
                } else {
                    this.popupWindow.dismiss();
                }
                optionsItemSelected = true;
                break;
            default:
                optionsItemSelected = super.onOptionsItemSelected(item);
                break;
        }
        return optionsItemSelected;
    }

    /**
     * Turns the shared spinner on; posted from loadAgenda. The strip field is kept but not read
     * here.
     */
    static final class RefreshSpinnerStarter implements Runnable {
        final AgendaUsingTabStrip strip;

        RefreshSpinnerStarter(AgendaUsingTabStrip strip) {
            this.strip = strip;
        }

        @Override
        public final void run() {
            // Null once the screen is destroyed.
            if (AgendaUsingTabStrip.refreshLayout != null)
                AgendaUsingTabStrip.refreshLayout.setRefreshing(true);
        }
    }

    /**
     * Receives the end of an agenda request and keeps the loader so it can read the status and
     * results.
     */
    static final class AgendaLoadListener implements Listener {
        final AgendaUsingTabStrip strip;
        final AgendaPreviewTask loader;

        AgendaLoadListener(AgendaUsingTabStrip strip, AgendaPreviewTask loader) {
            this.strip = strip;
            this.loader = loader;
        }

        @Override
        public final void onComplete() {
            // Status 0 is handled as success; any other status only shows the retry toast and
            // keeps the agenda already on screen.
            if (this.loader.getStatus() == 0) {
                this.strip.agendaDays = this.loader.getDays();
                this.strip.tracks = this.loader.getTracks();
                // The menu may not be created yet; onCreateOptionsMenu applies the same tracks check.
                if (this.strip.tracks.size() > 0 && this.strip.menuIcon != null) {
                    this.strip.menuIcon.setVisibility(View.VISIBLE);
                }
                // An empty result keeps the current pages, since showAgenda needs at least one
                // day.
                if (this.strip.agendaDays.size() > 0) {
                    this.strip.showAgenda(this.strip.agendaDays);
                }
            } else {
                Toast.makeText(this.strip, R.string.retry_msg, Toast.LENGTH_SHORT).show();
            }
            // The spinner stops on success and on failure, unless the screen is destroyed.
            if (AgendaUsingTabStrip.refreshLayout != null)
                AgendaUsingTabStrip.refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Builds and shows the track filter popup from the tracks loaded with the agenda.
     */
    static final class TrackPopupOpener implements View.OnClickListener {
        final AgendaUsingTabStrip strip;

        TrackPopupOpener(AgendaUsingTabStrip strip) {
            this.strip = strip;
        }

        @Override
        public final void onClick(View v) {
            if (this.strip.tracks != null && this.strip.tracks.size() > 0) {
                // The popup content is built fresh on each click, so row colors always reflect the
                // current selectedTrackIds.
                View agendaLayout = this.strip.inflater.inflate(R.layout.agenda_track_item_layout, null, false);
                LinearLayout layout = (LinearLayout) agendaLayout.findViewById(R.id.ends1);
                // Stays visible while the popup is open; TrackPopupDismissListener hides it on dismiss.
                this.strip.bookmarkView.setVisibility(View.VISIBLE);
                for (int i = 0; i < this.strip.tracks.size(); i++) {
                    AgendaTrack track = this.strip.tracks.get(i);
                    View trackView = this.strip.inflater.inflate(R.layout.agenda_preview_component, null, false);
                    TextView title = (TextView) trackView.findViewById(R.id.agenda_title1);
                    TextView icon = (TextView) trackView.findViewById(R.id.icon_ends1);
                    // Selected tracks are orange and the rest use fb_color; TrackToggleListener
                    // keeps these colors in step when toggled.
                    if (this.strip.selectedTrackIds.contains(track.getId())) {
                        icon.setTextColor(this.strip.resources.getColor(R.color.loader_orange));
                    } else {
                        icon.setTextColor(this.strip.resources.getColor(R.color.fb_color));
                    }
                    // The toggle listener gets this row's icon so it can recolor it without
                    // rebuilding the popup.
                    trackView.setOnClickListener(new TrackToggleListener(this.strip, track, icon));
                    icon.setTypeface(this.strip.iconTypeface);
                    // The track color must be a string Color.parseColor accepts, such as
                    // "#RRGGBB"; otherwise it throws IllegalArgumentException.
                    trackView.findViewById(R.id.post_layout).setBackgroundColor(Color.parseColor(track.getColor()));
                    // Line count is only known after layout, so the title is checked in a one-time
                    // global layout listener.
                    title.getViewTreeObserver().addOnGlobalLayoutListener(new TrackTitleLineLimiter(this.strip, title));
                    title.setText(track.getLabel());
                    layout.addView(trackView);
                }
                this.strip.popupWindow = new PopupWindow(this.strip);
                this.strip.popupWindow.setContentView(agendaLayout);
                // The popup sizes to its rows.
                this.strip.popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                this.strip.popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                // Focusable lets the popup take key and touch focus while it is shown.
                this.strip.popupWindow.setFocusable(true);
                TypedValue tv = new TypedValue();
                int h = 0;
                // If the theme has no action bar size, the offset falls back to the status bar
                // height alone. A 56dp action bar at density 2.0 gives 112 pixels.
                if (this.strip.getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
                    h = TypedValue.complexToDimensionPixelSize(tv.data, this.strip.resources.getDisplayMetrics());
                }
                // Show below the action bar and the status bar, in the top right corner
                this.strip.popupWindow.showAtLocation(agendaLayout, 53, 0, h + AgendaUsingTabStrip.getAndroidDimension(this.strip.resources, "status_bar_height"));
                // Registered after showAtLocation; it only hides the bookmark view again.
                this.strip.popupWindow.setOnDismissListener(new TrackPopupDismissListener(this.strip));
            }
        }
    }

    /**
     * Adds or removes one track id from the shared selection, recolors the row icon to match and
     * reapplies the filter on all pages right away.
     */
    static final class TrackToggleListener implements View.OnClickListener {
        final AgendaUsingTabStrip strip;
        final AgendaTrack track;
        final TextView label;

        TrackToggleListener(AgendaUsingTabStrip strip, AgendaTrack track, TextView label) {
            this.strip = strip;
            this.track = track;
            this.label = label;
        }

        @Override
        public final void onClick(View v) {
            if (this.strip.selectedTrackIds.contains(this.track.getId())) {
                this.strip.selectedTrackIds.remove(this.track.getId());
                this.label.setTextColor(this.strip.resources.getColor(R.color.fb_color));
            } else {
                this.strip.selectedTrackIds.add(this.track.getId());
                this.label.setTextColor(this.strip.resources.getColor(R.color.loader_orange));
            }
            this.strip.refreshFragments();
        }
    }

    /**
     * Runs once per title after its first layout and fixes any title that wraps to exactly two
     * lines tall.
     */
    static final class TrackTitleLineLimiter implements ViewTreeObserver.OnGlobalLayoutListener {
        final AgendaUsingTabStrip strip;
        final TextView titleView;

        TrackTitleLineLimiter(AgendaUsingTabStrip strip, TextView titleView) {
            this.strip = strip;
            this.titleView = titleView;
        }

        @Override
        public final void onGlobalLayout() {
            // Removed first so later layouts do not trigger it again.
            this.titleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            if (this.titleView.getLineCount() > 1) {
                // setLines sets both minimum and maximum to two, so longer titles are cut to two
                // lines.
                this.titleView.setLines(2);
            }
        }
    }

    /**
     * Undoes the bookmark view shown by TrackPopupOpener when the popup closes by any route: back,
     * up or a touch outside.
     */
    static final class TrackPopupDismissListener implements PopupWindow.OnDismissListener {
        final AgendaUsingTabStrip strip;

        TrackPopupDismissListener(AgendaUsingTabStrip strip) {
            this.strip = strip;
        }

        @Override
        public final void onDismiss() {
            this.strip.bookmarkView.setVisibility(View.GONE);
        }
    }
}
