/*
 * Loads the user's tickets with GetMyTicketesService into a pull-to-refresh list, and shows a
 * message panel for empty, failed or offline results. Every path branches on API level 14. Older
 * devices use MyTicketsAdapterWithoutAnimation; newer ones use MyTicketsAdapter, which is fed a
 * SpeedScrollListener. The adapter field for the running API level doubles as the "already loaded"
 * marker. A load starts when the fragment becomes visible with no adapter, on a swipe, or on a tap
 * of the message panel, and messages appear only while nothing is loaded.
 */
package com.drarevex.brilatec.android.fragments;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cuubonandroid.sugaredlistanimations.SpeedScrollListener;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.adapter.MyTicketsAdapter;
import com.drarevex.brilatec.android.adapterwithoutanimation.MyTicketsAdapterWithoutAnimation;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.FeaturedEvent;
import com.drarevex.brilatec.android.data.Ticket;
import com.drarevex.brilatec.android.retrofitservices.GetMyTicketesService;
import com.drarevex.brilatec.android.util.UtilFunctions;

import java.util.ArrayList;

public class MyTicketsFragment extends TrackedFragment implements
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set in onCreateView. While it is still null, setMenuVisibility skips loading because the
     * views do not exist yet.
     */
    Activity activity;
    /**
     * Last value passed to setMenuVisibility. It lets onCreateView start the first load when the
     * fragment was made visible before its view was created.
     */
    boolean visible;
    View msgLayout;
    ListView eventsList;
    GetMyTicketesService myTicketsService;
    SwipeRefreshLayout swipeLayout;
    ArrayList<FeaturedEvent> featuredEvents;
    TextView emptyTxt, iconTxt;
    ArrayList<Ticket> tickets;
    LayoutInflater mInflater;
    MyTicketsAdapterWithoutAnimation ticketsAdapterWithoutAnimation;
    /**
     * Stays null on API 14 and above until a fetch returns at least one ticket. Null means the
     * list is still empty, which is when the message panel may be shown.
     */
    public MyTicketsAdapter ticketsAdapter = null;
    /**
     * Created only on API 14 and above. It receives every scroll event and is handed to each new
     * MyTicketsAdapter.
     */
    private SpeedScrollListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        this.activity = getActivity();
        View v = init();

        // Covers a fragment that became visible before its view existed. Loading happens only if
        // no adapter has been built yet.
        if (visible) {
            if (Build.VERSION.SDK_INT < 14) {
                if (null == ticketsAdapterWithoutAnimation) {
                    updateTickets();
                }
            } else {
                if (null == ticketsAdapter) {
                    updateTickets();
                }
            }

        }

        return v;
    }

    @Override
    public void onRefresh() {
        updateTickets();
    }

    /**
     * Initialize the fragment UI
     */
    private View init() {
        View v = LayoutInflater.from(activity).inflate(R.layout.home_fragment,
                null);
        eventsList = (ListView) v.findViewById(R.id.list);
        swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefresh);
        swipeLayout.setColorSchemeResources(R.color.loader_green,
                R.color.loader_blue, R.color.loader_red, R.color.loader_orange);
        // Lets a swipe start a refresh only when the list is at its very top.
        final AbsListView.OnScrollListener refreshGate = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView,
                                             int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Refresh is enabled only when the first row shows and its top is at or below the
                // list's top edge, meaning the list is scrolled fully up. An empty list counts as
                // top (0).
                // Otherwise a downward drag scrolls the list instead of refreshing.
                View childView = eventsList.getChildAt(0);
                int top = (childView == null) ? 0 : childView.getTop();
                if (firstVisibleItem == 0 && top >= 0) {
                    swipeLayout.setEnabled(true);
                } else {
                    swipeLayout.setEnabled(false);
                }
            }
        };
        // A ListView keeps only one scroll listener. On API 14 and above this one is replaced
        // below by a combined listener that forwards to both refreshGate and the speed listener.
        eventsList.setOnScrollListener(refreshGate);
        swipeLayout.setOnRefreshListener(this);
        // Empty view currently having icon that redirect to retry updating
        // tickets
        emptyTxt = (TextView) v.findViewById(R.id.Text);
        msgLayout = v.findViewById(R.id.msg_layout);
        msgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTickets();

            }
        });
        iconTxt = (TextView) v.findViewById(R.id.icon);
        // The icon view uses this asset font, so the icon_* string resources set on it later
        // render as glyphs.
        Typeface font = Typeface.createFromAsset(activity.getAssets(),
                "fontawesome-webfont.ttf");
        iconTxt.setTypeface(font);
        // The combined listener calls the speed listener before the gate, for both scroll-state
        // changes and scroll events.
        if (Build.VERSION.SDK_INT >= 14) {
            listener = new SpeedScrollListener();
            eventsList.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    listener.onScrollStateChanged(view, scrollState);
                    refreshGate.onScrollStateChanged(view, scrollState);
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                    refreshGate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            });
        }
        return v;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        // Stored before the activity check, so a visibility change that arrives before
        // onCreateView is not lost.
        this.visible = menuVisible;
        // Loads only on becoming visible, and only when no adapter exists for the current API
        // level, so switching pages back does not refetch.
        if (null != activity) {
            if (menuVisible) {
                if (Build.VERSION.SDK_INT < 14) {
                    if (null == ticketsAdapterWithoutAnimation) {
                        updateTickets();
                    }
                } else {
                    if (null == ticketsAdapter) {
                        updateTickets();
                    }
                }
            }
        }
        super.setMenuVisibility(menuVisible);
    }

    /**
     * Start updating tickets using GetMyTicketsService The service when
     * finished update adapter data
     */
    private void updateTickets() {
        // Offline path: the spinner is stopped, and the no-internet message appears only when no
        // tickets are already shown.
        if (isNetworkAvailable()) {
            startLoading();
            // A new service is created for each call. The callback reads its results through the
            // captured local service rather than the myTicketsService field, which a later call
            // may overwrite.
            final GetMyTicketesService service = new GetMyTicketesService(activity);
            myTicketsService = service;
            myTicketsService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
                @Override
                public void onTaskFinishedListener() {

                    // The spinner is cleared first so that it stops on every outcome, including
                    // when the fragment is detached.
                    swipeLayout.setRefreshing(false);
                    stopLoading();
                    // getActivity() returns null once the fragment is detached, so in that case no
                    // views are touched.
                    if (null != getActivity()) {
                        if (service.getStatusErrorFlag() == 0) {
                            tickets = service.getTickets();
                            // A non-empty result always replaces the adapter with a new one built
                            // on that list. An empty result keeps any existing adapter, and the
                            // no-tickets message appears only if none exists.
                            if (tickets != null && tickets.size() > 0) {
                                if (Build.VERSION.SDK_INT < 14) {
                                    ticketsAdapterWithoutAnimation = new MyTicketsAdapterWithoutAnimation(
                                            activity, 0, tickets);
                                    eventsList.setAdapter(ticketsAdapterWithoutAnimation);
                                } else {
                                    ticketsAdapter = new MyTicketsAdapter(
                                            activity, listener, tickets);
                                    eventsList.setAdapter(ticketsAdapter);
                                }

                            } else {
                                if (Build.VERSION.SDK_INT < 14) {
                                    if (null == ticketsAdapterWithoutAnimation) {
                                        showNoTicketsMsg();
                                    }
                                } else {
                                    if (null == ticketsAdapter) {
                                        showNoTicketsMsg();
                                    }
                                }

                            }
                        } else if (service.getStatusErrorFlag() != GetMyTicketesService.UNAUTHORIZED_FLAG) {
                            // Shows the toast for any error status except UNAUTHORIZED_FLAG. An
                            // unauthorized status produces no toast or message here. The problem
                            // message appears only when nothing is loaded.
                            Toast.makeText(activity, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
                            if (Build.VERSION.SDK_INT < 14) {
                                if (null == ticketsAdapterWithoutAnimation && null != activity) {
                                    showProblemMsg();
                                }
                            } else {
                                if (null == ticketsAdapter && null != activity) {
                                    showProblemMsg();
                                }
                            }

                        }
                    }
                }
            });

            // The service runs asynchronously, so the listener above fires later and this method
            // returns at once.
            myTicketsService.execute();
        } else {
            swipeLayout.setRefreshing(false);
            if (Build.VERSION.SDK_INT < 14) {
                if (null == ticketsAdapterWithoutAnimation) {
                    showNoInternetMsg();
                }
            } else {
                if (null == ticketsAdapter) {
                    showNoInternetMsg();
                }
            }

        }
    }

    /**
     * Check if the network is available
     */
    @Override
    protected boolean isNetworkAvailable() {
        // Delegates to UtilFunctions using the activity stored in onCreateView.
        return UtilFunctions.isNetworkAvailable(activity);
    }

    /**
     * Hides any message before the spinner shows.
     */
    private void startLoading() {
        hideMsg();
        // Posted to the view's queue so it runs on the UI thread after pending work, such as the
        // first layout, rather than at once.
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(true);
            }
        });
    }

    private void stopLoading() {
        swipeLayout.setRefreshing(false);
    }

    /**
     * The three message helpers share msgLayout and change only its text and icon glyph. hideMsg,
     * called from startLoading, hides it again.
     */
    private void showNoTicketsMsg() {
        msgLayout.setVisibility(View.VISIBLE);
        emptyTxt.setText(getString(R.string.no_tickets_msg));
        iconTxt.setText(getResources().getString(R.string.icon_ticket));
    }

    private void showProblemMsg() {
        msgLayout.setVisibility(View.VISIBLE);
        iconTxt.setText(getResources().getString(R.string.icon_frown));
        emptyTxt.setText(getString(R.string.problem_msg));
    }

    private void showNoInternetMsg() {
        msgLayout.setVisibility(View.VISIBLE);
        emptyTxt.setText(getString(R.string.no_internet_msg));
        iconTxt.setText(getResources().getString(R.string.icon_cloud));
    }

    private void hideMsg() {
        msgLayout.setVisibility(View.GONE);
    }
}
