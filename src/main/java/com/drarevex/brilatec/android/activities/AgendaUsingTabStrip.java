/*
 * Shows one event's agenda as two tabbed pagers of day pages: every session in the main pager, and
 * only bookmarked sessions in a sliding-up bottom panel. Agenda data comes either from the saved
 * instance state or from GetEventAgendaService; setData then builds the day titles and main
 * adapter, and setMyAgendaData derives the bookmarked days from the same agenda list. Later
 * changes, such as a session edited on the details screen or a track toggled in the filter popup,
 * are written into the shared agenda lists. They are then pushed to live page fragments, which are
 * found by the "android:switcher:<pagerId>:<position>" tags that FragmentPagerAdapter gives them.
 * init must run before any data is shown, because it binds every view that setData and Update use.
 */
package com.drarevex.brilatec.android.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.AgendaPerDay;
import com.drarevex.brilatec.android.data.AgendaTrack;
import com.drarevex.brilatec.android.data.EventBasic;
import com.drarevex.brilatec.android.data.SessionDetails;
import com.drarevex.brilatec.android.fragments.AgendaSessionsFragment;
import com.drarevex.brilatec.android.retrofitservices.GetEventAgendaService;
import com.drarevex.brilatec.android.util.ApplicationConstants;
import com.drarevex.brilatec.android.util.DateUtils;
import com.drarevex.brilatec.android.widget.PagerSlidingTabStrip;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AgendaUsingTabStrip extends KitkatStatusBarActivity implements
        ApplicationConstants, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Day tab titles; setData and setMyAgendaData each assign a new array, and each adapter keeps
     * the array it was given.
     */
    private String[] TITLES;
    private PagerSlidingTabStrip tabs;
    private PagerSlidingTabStrip myAgendaTabs;
    private ViewPager pager;
    private ViewPager myAgendaPager;
    private MyPagerAdapter adapter;
    private MyPagerAdapter myAgendaAdapter;
    EventBasic event;
    ArrayList<AgendaPerDay> agenda;
    ArrayList<AgendaPerDay> myAgenda;
    ArrayList<AgendaTrack> agendaTracks;
    /**
     * Ids of the tracks picked in the filter popup; an empty list means no filter, so every
     * session is shown.
     */
    ArrayList<String> filteredTracks;
    /**
     * Request code whose results carry an edited session back into the agenda.
     */
    int REQUEST_DETAILS = 2;
    /**
     * Static, so it outlives this instance until onDestroy clears it.
     */
    public static SwipeRefreshLayout swipeLayout;
    TextView agendaIcon;
    Typeface font;
    TextView arrowIcon;
    LinearLayout dragView;
    SlidingUpPanelLayout mLayout;
    View dim;
    PopupWindow pop;
    LayoutInflater inflater;
    TextView filter;
    RelativeLayout root;
    /**
     * Page the main pager opens on; loadFirstDay may move it to today's day.
     */
    int dateIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.agenda_layout);
        setSupportActionBar((Toolbar) findViewById(R.id.main_toolbar));
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.agenda));

        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // Update reads event.getId(), so a fresh start needs this extra in the launching intent.
        event = (EventBasic) getIntent().getSerializableExtra("event-basic");

        /**
         * contains ids of filtered tracks
         */
        filteredTracks = new ArrayList<String>();

        // Must come before the restore branch and Update, which use the swipe layout, pagers and
        // tab strips bound here.
        init();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            params.topMargin = mStatusBarHeight;
            root.setLayoutParams(params);

        }

        // On a restore the filter view is normally still null, because the options menu is built
        // later; onCreateOptionsMenu then sets the icon's visibility from the restored tracks.
        if (savedInstanceState != null
                && savedInstanceState.getSerializable("agenda") != null) {

            if (savedInstanceState.getSerializable("agenda") != null) {
                agenda = (ArrayList<AgendaPerDay>) savedInstanceState
                        .getSerializable("agenda");
                myAgenda = (ArrayList<AgendaPerDay>) savedInstanceState
                        .getSerializable("MYAGENDA");

                event = (EventBasic) savedInstanceState
                        .getSerializable("event-basic");
                agendaTracks = (ArrayList<AgendaTrack>) savedInstanceState
                        .getSerializable("TRACKS");

                if (agendaTracks.size() > 0 && filter != null) {
                    filter.setVisibility(View.VISIBLE);
                }

                // Only with at least one day, because loadFirstDay reads agenda.get(0) and the
                // last index.
                if (agenda.size() > 0) {
                    setData(agenda);
                    // Called after setData because it rebuilds myAgenda from the agenda field,
                    // replacing the restored MYAGENDA list.
                    setMyAgendaData();
                }
            }


        } else {
            // Fresh start: nothing is saved, so the agenda is fetched from the service.
            Update();
        }

    }



    /**
     * Fetches the agenda for the current event and rebuilds both pagers on success. The
     * pull-to-refresh gesture and the first start both use it.
     */
    private void Update() {

        // for refresh pendding
        final SwipeRefreshLayout refreshLayout = swipeLayout;
        // Posting queues setRefreshing on the view's UI thread queue instead of calling it during
        // onCreate.
        refreshLayout.post(new Runnable() {

            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });

        final GetEventAgendaService agendaService = new GetEventAgendaService(AgendaUsingTabStrip.this, event.getId());
        agendaService.setOnTaskFinishedListener(new OnTaskFinishedListener() {

            @Override
            public void onTaskFinishedListener() {
                // A zero flag is the success path; any other value only shows the server error
                // toast and keeps the old data on screen.
                if (agendaService.getStatusErrorFlag() == 0) {
                    agenda = agendaService.getAgenda();
                    agendaTracks = agendaService.getAgendatracks();


                    // The answer can come before the options menu is built; onCreateOptionsMenu
                    // then shows the icon from the tracks.
                    if (agendaTracks.size() > 0 && filter != null) {
                        filter.setVisibility(View.VISIBLE);
                    }

                    if (agenda.size() > 0) {
                        setData(agenda);
                        setMyAgendaData();
                    }

                } else {
                    Toast.makeText(AgendaUsingTabStrip.this,
                            R.string.server_error_msg, Toast.LENGTH_SHORT).show();
                }
                // Runs on both paths, so the spinner always stops once the task reports back.
                refreshLayout.setRefreshing(false);
            }
        });
        agendaService.execute();
    }

    private void init() {

        // Icon font; the arrow, agenda, filter and check views show glyphs from it as text.
        font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeLayout.setColorSchemeResources(R.color.loader_green, R.color.loader_blue,
                R.color.loader_red, R.color.loader_orange);
        swipeLayout.setOnRefreshListener(this);

        dim = (View) findViewById(R.id.dimbk);
        root = (RelativeLayout) findViewById(R.id.root);

        agendaIcon = (TextView) findViewById(R.id.agenda_icon);
        agendaIcon.setTypeface(font);

        arrowIcon = (TextView) findViewById(R.id.arrow_icon);
        arrowIcon.setTypeface(font);

        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        pager = (ViewPager) findViewById(R.id.pager);

        myAgendaTabs = (PagerSlidingTabStrip) findViewById(R.id.my_agenda_tabs);
        myAgendaPager = (ViewPager) findViewById(R.id.my_agenda_pager);

        // Both tab strips get the same styling so the two pagers look alike.
        tabs.setTextSize(res.getDimensionPixelSize(R.dimen.font_13));
        tabs.setAllCaps(false);
        tabs.setIndicatorColor(res.getColor(R.color.loader_green));
        tabs.setUnderlineColor(res.getColor(R.color.gray_btn_selector));
        tabs.setIndicatorHeight(res.getDimensionPixelSize(R.dimen.padding_6));
        tabs.setUnderlineHeight(res.getDimensionPixelSize(R.dimen.padding_2));
        tabs.setTabPaddingLeftRight(res.getDimensionPixelOffset(R.dimen.padding_25));

        // Converts 4 dp to pixels for the current screen; at a density of 2.0 that gives 8 px
        // between pages.
        int pageMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, res
                        .getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        myAgendaTabs.setTextSize(res.getDimensionPixelSize(R.dimen.font_13));
        myAgendaTabs.setAllCaps(false);
        myAgendaTabs.setIndicatorColor(res.getColor(R.color.loader_green));
        myAgendaTabs.setUnderlineColor(res.getColor(R.color.gray_btn_selector));
        myAgendaTabs.setIndicatorHeight(res.getDimensionPixelSize(R.dimen.padding_6));
        myAgendaTabs.setUnderlineHeight(res.getDimensionPixelSize(R.dimen.padding_2));
        myAgendaTabs.setTabPaddingLeftRight(res
                .getDimensionPixelOffset(R.dimen.padding_25));
        myAgendaPager.setPageMargin(pageMargin);

        mLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);

        dragView = (LinearLayout) findViewById(R.id.bottom_bar);
        mLayout.setDragView(dragView);
        mLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {

            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState,
                    SlidingUpPanelLayout.PanelState newState) {
                // Only the fully expanded and collapsed states change the arrow; any other panel
                // state leaves it as it was.
                if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    arrowIcon
                            .setText(res.getString(R.string.icon_angle_down));
                } else if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    arrowIcon
                            .setText(res.getString(R.string.icon_angle_up));
                }
            }
        });
    }

    /**
     * Apply filters (fill the list with the filtered items) & update the list
     * UI
     */
    private void filterAgenda() {
        // Only fragments that already exist with a view get the new list. Pages created later get
        // the filter from getItem instead.
        for (int f = 0; f < agenda.size(); f++) {
            AgendaSessionsFragment fragment = (AgendaSessionsFragment) getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.pager + ":" + f);
            if (fragment != null && fragment.getView() != null) {
                fragment.updateMyagendaList(filterSessions(agenda.get(f).getSessions()));
            }
        }
    }

    /**
     * Returns the input list itself when no track is selected. Otherwise it returns a new list
     * holding the sessions whose track id is selected. With filter ["a"] and sessions on tracks a,
     * b and none, only the first is kept; sessions without a track drop out whenever a filter is
     * active.
     */
    private ArrayList<SessionDetails> filterSessions(ArrayList<SessionDetails> sessions) {
        if (filteredTracks.size() == 0) {
            return sessions;
        }
        ArrayList<SessionDetails> filteredsessionlist = new ArrayList<SessionDetails>();
        for (int i = 0; i < sessions.size(); i++) {
            if (sessions.get(i).getTrack() != null
                    && filteredTracks.contains(sessions.get(i).getTrack().getId())) {
                filteredsessionlist.add(sessions.get(i));
            }
        }
        return filteredsessionlist;
    }

    /**
     * Builds one title per day: the day string, the 1-based day number, the English weekday, then
     * the bold day of month with a superscript suffix and the short month, as HTML-style markup.
     * Locale.US keeps the names in English whatever the device language is.
     */
    private void setData(ArrayList<AgendaPerDay> agendaData) {
        TITLES = new String[agendaData.size()];
        final int agendaSize = agendaData.size();
        for (int s = 0; s < agendaSize; s++) {
            SimpleDateFormat formatter = new SimpleDateFormat("EEEE", Locale.US);
            String weekdaydate = formatter.format(agendaData.get(s).getDay());

            SimpleDateFormat monthformatter = new SimpleDateFormat("MMM", Locale.US);
            String monthDate = monthformatter.format(agendaData.get(s).getDay());

            SimpleDateFormat dateformatter = new SimpleDateFormat("d", Locale.US);
            String day = dateformatter.format(agendaData.get(s).getDay());

            TITLES[s] = getString(R.string.day)
                    + " "
                    + (s + 1)
                    + ": "
                    + weekdaydate
                    + ",<b>"
                    + day
                    + "<sup><small>"+getDayOfMonthSuffix(Integer.valueOf(day))+"</small></sup> "
                    + monthDate + "</b>";

        }

        // Sets dateIndex before the pager is given its starting page below.
        loadFirstDay();

        // Old page fragments must go first; otherwise the new adapter would reattach them by tag
        // and keep showing the previous data.
        removePages(pager, adapter);
        // Passes the agenda field, not the parameter. getItem compares its list to agenda by
        // reference to decide whether to filter, and every caller passes agenda.
        adapter = new MyPagerAdapter(getSupportFragmentManager(), TITLES, agenda);
        pager.setAdapter(adapter);
        pager.setCurrentItem(dateIndex);
        // The tab strip is bound after the adapter is set, so it builds its tabs from the new
        // titles.
        tabs.setViewPager(pager);
    }

    /**
     * Drops the pages of the pager's current adapter, so that a new adapter builds every page in
     * getItem from its own data instead of reattaching the old fragments by tag.
     */
    private void removePages(ViewPager viewPager, MyPagerAdapter oldAdapter) {
        // On the first load there is no old adapter and nothing is removed. The pager is detached
        // first, so it does not touch fragments while they are being removed.
        if (oldAdapter != null) {
            viewPager.setAdapter(null);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < oldAdapter.getCount(); i++) {
                Fragment old = getSupportFragmentManager()
                        .findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + i);
                if (old != null) {
                    ft.remove(old);
                }
            }
            // Commits even after state has been saved instead of throwing. The pending
            // transactions are run at once, so the removal is finished before the new adapter adds
            // fragments under the same tags.
            ft.commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    /**
     * English ordinal suffix: 1 gives st, 22 gives nd, 23 gives rd, 11 to 13 give th, 31 gives st,
     * and 4 to 9 or 0 in the last digit give th.
     */
    String getDayOfMonthSuffix(final int n) {
        String suffix;
        if (n >= 11 && n <= 13) {
            suffix = "th";
        } else {
            switch (n % 10) {
                case 1:
                    suffix = "st";
                    break;
                case 2:
                    suffix = "nd";
                    break;
                case 3:
                    suffix = "rd";
                    break;
                default:
                    suffix = "th";
            }
        }
        return suffix;
    }

    /**
     * Rebuilds myAgenda as one entry per agenda day holding only the bookmarked sessions, then
     * gives the bottom pager a fresh adapter. Its titles match the main pager's, but they go in a
     * new array, so the main adapter's titles are left alone.
     */
    private void setMyAgendaData() {
        myAgenda = new ArrayList<AgendaPerDay>();
        TITLES = new String[agenda.size()];
        final int agendaSize = agenda.size();

        for (int s = 0; s < agendaSize; s++) {
            SimpleDateFormat formatter = new SimpleDateFormat("EEEE", Locale.US);
            String weekdaydate = formatter.format(agenda.get(s).getDay());

            SimpleDateFormat monthformatter = new SimpleDateFormat("MMM", Locale.US);
            String monthDate = monthformatter.format(agenda.get(s).getDay());

            SimpleDateFormat dateformatter = new SimpleDateFormat("d", Locale.US);
            String day = dateformatter.format(agenda.get(s).getDay());

            TITLES[s] = getString(R.string.day)
                    + " "
                    + (s + 1)
                    + ": "
                    + weekdaydate
                    + ",<b>"
                    + day
                    + "<sup><small>"+getDayOfMonthSuffix(Integer.valueOf(day))+"</small></sup> "
                    + monthDate + "</b>";

            ArrayList<SessionDetails> mysessionlist = new ArrayList<SessionDetails>();
            ArrayList<SessionDetails> sessions = agenda.get(s).getSessions();

            for (int k = 0; k < sessions.size(); k++) {
                if (sessions.get(k).isHasBookmarked()) {
                    mysessionlist.add(sessions.get(k));

                }
            }
            // Every day is kept, even with no bookmarks, so position f means the same day in both
            // pagers and in both lists.
            myAgenda.add(new AgendaPerDay(agenda.get(s).getDay(), mysessionlist));
        }

        removePages(myAgendaPager, myAgendaAdapter);
        myAgendaAdapter = new MyPagerAdapter(getSupportFragmentManager(), TITLES,
                myAgenda);
        myAgendaPager.setAdapter(myAgendaAdapter);

        myAgendaTabs.setViewPager(myAgendaPager);
    }

    /**
     * Recomputes each day's bookmarked sessions from agenda in place through setSessions, so the
     * AgendaPerDay objects held by the bottom adapter stay the same. It assumes myAgenda has the
     * same number of days as agenda, which setMyAgendaData ensures.
     */
    public void updateMyAgenda() {
        for (int f = 0; f < agenda.size(); f++) {


            AgendaSessionsFragment fragment = (AgendaSessionsFragment) getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.my_agenda_pager + ":" + f);

            ArrayList<SessionDetails> mysessionlist = new ArrayList<SessionDetails>();
            ArrayList<SessionDetails> sessions = agenda.get(f).getSessions();

            for (int k = 0; k < sessions.size(); k++) {
                if (sessions.get(k).isHasBookmarked()) {
                    mysessionlist.add(sessions.get(k));

                }
            }
            myAgenda.get(f).setSessions(mysessionlist);
            if (fragment != null && fragment.getView() != null) {
                fragment.updateMyagendaList(myAgenda.get(f).getSessions());
            }

        }
    }

    /**
     * Copies the bookmark, like and like-count state of the returned session onto every agenda
     * entry with the same id, on every day. It then gives each live main page its full, unfiltered
     * day list; onActivityResult applies the filter again afterwards.
     */
    public void updateAgenda(SessionDetails session) {

        for (int f = 0; f < agenda.size(); f++) {
            AgendaSessionsFragment fragment = (AgendaSessionsFragment) getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.pager + ":" + f);

            for (int k = 0; k < agenda.get(f).getSessions().size(); k++) {
                if (agenda.get(f).getSessions().get(k).getId()
                        .equals(session.getId())) {

                    agenda.get(f).getSessions().get(k)
                            .setHasBookmarked(session.isHasBookmarked());
                    agenda.get(f).getSessions().get(k).setHasLiked(session.isHasLiked());
                    agenda.get(f).getSessions().get(k).setLikes(session.getLikes());
                }
            }
            if (fragment != null && fragment.getView() != null) {
                fragment.updateList(agenda.get(f).getSessions());
            }

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The result code is not checked; any result that carries a session extra is applied.
        if (requestCode == REQUEST_DETAILS && intent != null) {
            SessionDetails session = (SessionDetails) intent.getSerializableExtra("session");
            if (session != null) {
                // Order matters: updateMyAgenda reads bookmarks from agenda, so agenda must be
                // updated first, and filterAgenda runs last so the pages end up with the filtered
                // lists.
                updateAgenda(session);
                updateMyAgenda();
                filterAgenda();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * The filter icon lives in the menu item's action view. It is shown only when tracks are
     * loaded, and a tap opens the track popup only in that case.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_default, menu);
        final MenuItem menuitem = menu.findItem(R.id.item);
        RelativeLayout v = (RelativeLayout) MenuItemCompat.getActionView(menuitem);
        filter = (TextView) v.findViewById(R.id.actionbar_menu_icon);
        if (agendaTracks != null && agendaTracks.size() > 0) {
            filter.setVisibility(View.VISIBLE);
        } else {
            filter.setVisibility(View.GONE);
        }
        filter.setText(res.getString(R.string.icon_filter));
        filter.setTypeface(font);
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agendaTracks != null && agendaTracks.size() > 0) {
                    showMenu();
                }
            }
        });

        return true;
    }

    /**
     * Showing tracks menu inside popup window
     */
    private void showMenu() {

        View tracksLayout = inflater.inflate(R.layout.agenda_tracks_menu, null,
                false);
        LinearLayout tracksLiniearLayout = (LinearLayout) tracksLayout
                .findViewById(R.id.tracks_layout);

        dim.setVisibility(View.VISIBLE);

        for (int i = 0; i < agendaTracks.size(); i++) {
            final AgendaTrack track = agendaTracks.get(i);
            View trackLayout = inflater.inflate(R.layout.agenda_track_item_layout,
                    null, false);
            final TextView name = (TextView) trackLayout.findViewById(R.id.track_name);
            final TextView check = (TextView) trackLayout.findViewById(R.id.check);
            if (filteredTracks.contains(track.getId())) {
                check.setTextColor(res.getColor(R.color.green));
            } else {
                check.setTextColor(res.getColor(R.color.gray_body));
            }

            trackLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (filteredTracks.contains(track.getId())) {
                        filteredTracks.remove(track.getId());
                        check.setTextColor(res.getColor(R.color.gray_body));
                    } else {
                        filteredTracks.add(track.getId());
                        check.setTextColor(res.getColor(R.color.green));
                    }
                    filterAgenda();
                }
            });
            check.setTypeface(font);
            View color = (View) trackLayout.findViewById(R.id.track);
            // Color.parseColor throws IllegalArgumentException on a code it cannot parse, such as
            // one missing the leading '#'.
            color.setBackgroundColor(Color.parseColor(track.getColorCode()));
            ViewTreeObserver treeObserver = name.getViewTreeObserver();

            // Runs once, after the row's first layout pass, when the line count is known, and then
            // removes itself. A name that wraps is held to two lines.
            treeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewTreeObserver obs = name.getViewTreeObserver();
                    obs.removeGlobalOnLayoutListener(this);
                    Log.i("lines", "" + name.getLineCount());
                    if (name.getLineCount() > 1) {
                        name.setLines(2);
                    }
                }
            });
            name.setText(track.getName());
            tracksLiniearLayout.addView(trackLayout);

        }
        pop = new PopupWindow(AgendaUsingTabStrip.this);
        pop.setContentView(tracksLayout);
        pop.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        pop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        pop.setFocusable(true);
        TypedValue tv = new TypedValue();

        int actionBarHeight = 0;
        // If the theme does not resolve the attribute, the height stays 0 and the popup sits just
        // under the status bar.
        if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,
                    res.getDisplayMetrics());
        }
        // Places the popup's top below the status bar and toolbar; with a 112 px toolbar and a 48
        // px status bar it opens 160 px from the top, at the right edge.
        int y = actionBarHeight + getInternalDimensionSize(res, "status_bar_height");
        pop.showAtLocation(tracksLayout, Gravity.TOP | Gravity.RIGHT, 0, y);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                dim.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Saves the lists that onCreate restores. filteredTracks and dateIndex are not saved, so after
     * recreation the filter starts empty and dateIndex starts at 0 again.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("event-basic", event);
        outState.putSerializable("agenda", agenda);
        outState.putSerializable("MYAGENDA", myAgenda);
        outState.putSerializable("TRACKS", agendaTracks);

    }

    /**
     * Moves dateIndex only when the first day is before today. If the last day is after today, the
     * inner days 1 to lastIndex-1 are searched for today; if the last day is today, it is chosen.
     * With three days running yesterday, today and tomorrow, dateIndex becomes 1. In every other
     * case dateIndex keeps its current value, which is 0 on the first load.
     */
    private void loadFirstDay() {
        int lastIndex = agenda.size() - 1;
        Date today = Calendar.getInstance().getTime();

        if (DateUtils.isBeforeToday(agenda.get(0).getDay())) {


            if (DateUtils.isAfterToday(agenda.get(lastIndex).getDay())) {
                for (int i = 1; i < (lastIndex); i++) {
                    if (DateUtils.isSameDay(agenda.get(i).getDay(), today)) {
                        dateIndex = i;
                    }
                }
            }

            if (DateUtils.isSameDay(agenda.get(lastIndex).getDay(), today)) {
                dateIndex = lastIndex;
            }

        }
        Log.d("Agenda", "test: dateIndex: " + dateIndex);

    }

    /**
     * One page per title; the agenda list must have at least as many days as there are titles.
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
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment exists yet for the position.
         * Existing pages are reattached, which is why updates go through findFragmentByTag. A new
         * page of the main pager shows the track filter in use.
         */
        @Override
        public Fragment getItem(int position) {
            // Only the main pager's list, matched by reference to agenda, is filtered; bookmarked
            // pages always show all their sessions.
            ArrayList<SessionDetails> sessions = agendaList.get(position).getSessions();
            return AgendaSessionsFragment.newInstance(position,
                    agendaList == agenda ? filterSessions(sessions) : sessions, event);

        }

    }

    @Override
    public void onRefresh() {
        // A swipe on the refresh layout fetches the agenda again and rebuilds both pagers.
        Update();

    }

    @Override
    protected void onDestroy() {
        // Clears the static field only if it still points to this activity's view, so a newer
        // instance that has already set it keeps its own.
        if (swipeLayout == findViewById(R.id.swipeRefresh)) {
            swipeLayout = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back closes the popup first, then collapses an expanded panel, and leaves the screen
        // only if neither is open.
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        } else if (mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean consumed;
        switch (item.getItemId()) {
            // The up button follows the same order as back, but finishes the activity instead of
            // running the default back handling.
            case android.R.id.home:
                if (pop != null && pop.isShowing()) {
                    pop.dismiss();
                } else if (mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                } else {
                    finish();
                }
                consumed = true;
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }

        return consumed;
    }
}
