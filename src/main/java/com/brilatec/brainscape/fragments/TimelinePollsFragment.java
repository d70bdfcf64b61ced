/*
 * Lists the polls of one event in a pull-to-refresh list and opens a poll's detail screen on tap.
 * The event comes from the activity intent extra event-basic, and its title keys every PollsLoader
 * request. loadPolls replaces the list. loadNewerPolls passes the first held poll's link with a
 * true flag and inserts the result at the front. Both methods share the polls, adapter and loader
 * fields, and both show the empty view when there is nothing to show or on error. Creation, the
 * empty view and a returning poll screen run loadPolls; swipe, unhiding and refreshPolls run
 * loadNewerPolls.
 */
package com.brilatec.brainscape.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilatec.brainscape.activities.TimelinePollActivity;
import com.brilatec.brainscape.adapters.TimelineAdapter;
import com.brilatec.brainscape.listeners.Listener;
import com.brilatec.brainscape.loaders.PollsLoader;
import com.brilatec.brainscape.model.TimeSlot;
import com.brilatec.brainscape.model.Post;
import com.brilatec.brainscape.util.CommonUtils;
import com.brilatec.moneytalks.R;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class TimelinePollsFragment extends FlurryFragment implements SwipeRefreshLayout.OnRefreshListener {

    ListView listView;
    View emptyView;
    TextView footerText, iconText;
    TimelineAdapter adapter;
    SwipeRefreshLayout refreshLayout;

    /**
     * List the adapter was built from; loadNewerPolls inserts into it and then calls
     * notifyDataSetChanged on that adapter.
     */
    ArrayList<Post> polls;
    TimeSlot eventBasic;
    /**
     * Most recent request, overwritten by each load; each callback reads from its own final local,
     * so a result always comes from the loader that produced it.
     */
    PollsLoader loader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fast_menu_layout, null);
        listView = (ListView) view.findViewById(R.id.industry);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.icon_likes);
        refreshLayout.setColorSchemeResources(R.color.link_text_material_light,
                R.color.link_text_material_dark, R.color.loader_green, R.color.loader_blue);
        refreshLayout.setOnRefreshListener(this);
        // Read once here; every loader request and the analytics event use its title.
        eventBasic = (TimeSlot) getActivity().getIntent().getSerializableExtra("event-basic");
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, final int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                // pull-to-refresh is only enabled while the list is scrolled to the top
                final View scrolledInnerViewForTopEffect = listView.getChildAt(0);
                // Top offset of the first child; with no child, as in an empty list, the offset
                // counts as 0, so refresh stays enabled.
                final int scrollTopForTopEffect = (scrolledInnerViewForTopEffect == null) ? 0 : scrolledInnerViewForTopEffect.getTop();
                if (firstVisibleItem == 0 && scrollTopForTopEffect >= 0)
                    refreshLayout.setEnabled(true);
                 else 
                    refreshLayout.setEnabled(false);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Item positions include header views, so they are shifted; taps outside 0 to size
                // minus 1, such as on headers or footers, are ignored.
                int correctPosition = position - listView.getHeaderViewsCount();
                if (correctPosition >= 0 && correctPosition < polls.size()) {
                    Intent intent = new Intent(getActivity(), TimelinePollActivity.class);
                    intent.putExtra("post", polls.get(correctPosition));
                    intent.putExtra("event-basic", eventBasic);
                    // Request code 2 is the one matched in onActivityResult.
                    startActivityForResult(intent, 2);
                }
            }
        });

        footerText = (TextView) view.findViewById(R.id.footer);
        iconText = (TextView) view.findViewById(R.id.icon);
        // Tapping the empty view retries the full load.
        emptyView = view.findViewById(R.id.com_facebook_usersettingsfragment_login_button);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshContent();
            }
        });

        Typeface iconTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
        iconText.setTypeface(iconTypeface);

        refreshContent();

        // Any exception while building or logging the analytics event is caught and ignored, so
        // the view is still returned.
        try {
            Map<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("Event_Id", eventBasic.getTitle());
            FlurryAgent.logEvent("Timeline_Polls", articleParams);
        } catch (Exception e) {

        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void refreshPolls() {
        if (CommonUtils.isNetworkAvailable(getActivity())) {
            loadNewerPolls();
        } else {
            CommonUtils.showNoInternetMessage(getActivity());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Becoming visible runs the front-insert load; becoming hidden does nothing here.
        if (!hidden) {
            if (CommonUtils.isNetworkAvailable(getActivity())) {
                loadNewerPolls();
            } else {
                CommonUtils.showNoInternetMessage(getActivity());
            }
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * Offline with no adapter yet, the empty view shows R.string.map_key and the
     * icon_circle_arrow_right icon; if an adapter exists, the old list stays on screen.
     */
    void refreshContent() {
        if (CommonUtils.isNetworkAvailable(getActivity())) {
            loadPolls();
        } else {
            CommonUtils.showNoInternetMessage(getActivity());
            if (adapter == null) {
                emptyView.setVisibility(View.VISIBLE);
                footerText.setText(getString(R.string.map_key));
                iconText.setText(getResources().getString(R.string.icon_circle_arrow_right));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A returning poll screen whose result carries post_id triggers a full reload.
        if (requestCode == 2 && data != null) {
            Bundle extras = data.getExtras();
            if (extras != null && extras.containsKey("post_id")) {
                loadPolls();
            }
        }

    }

    private void showRefreshing() {
        emptyView.setVisibility(View.GONE);
        // Posted rather than called directly, so the spinner starts from the layout's message
        // queue; loadPolls reaches here from onCreateView, before the view is returned.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
    }

    public void hideRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        loadNewerPolls();
    }

    private void loadPolls() {
        showRefreshing();
        final PollsLoader pollsLoader = new PollsLoader(getActivity(), eventBasic.getTitle());
        loader = pollsLoader;
        loader.setListener(new Listener() {

            @Override
            public void onComplete() {
                // getActivity() returns null once the fragment is detached, so late results are
                // dropped.
                if (getActivity() != null) {
                    hideRefreshing();
                    // Only status 0 reads polls; any other status shows the retry toast.
                    if (pollsLoader.getStatus() == 0) {
                        polls = pollsLoader.getPolls();
                        if (polls != null && polls.size() > 0) {
                            // The adapter also receives the link of the last poll; for example,
                            // with 20 polls it gets polls.get(19).getLink().
                            adapter = new TimelineAdapter(getActivity(), polls, eventBasic,
                                    "polls", "", 
                                    polls.get(polls.size() - 1).getLink(), "");

                            listView.setAdapter(adapter);
                        } else {
                            // A null or empty result clears the list and shows the empty view with
                            // R.string.loading and the icon_comment icon.
                            adapter = null;
                            listView.setAdapter(null);
                            emptyView.setVisibility(View.VISIBLE);
                            footerText.setText(getString(R.string.loading));
                            iconText.setText(getResources().getString(R.string.icon_comment));
                        }
                    } else {

                        Toast.makeText(getActivity(), R.string.retry_msg, Toast.LENGTH_SHORT).show();
                        // On failure, a shown list stays; the empty view is filled only when
                        // nothing is shown.
                        if (adapter == null) {
                            emptyView.setVisibility(View.VISIBLE);
                            iconText.setText(getResources().getString(R.string.icon_food));
                            footerText.setText(getString(R.string.poll_created));
                        }
                    }
                }
            }
        });
        loader.sendRequest();
    }

    private void loadNewerPolls() {
        showRefreshing();
        // With no polls held, the reference link stays empty.
        String refLink = "";
        if (polls != null && polls.size() > 0) {
            refLink = polls.get(0).getLink();
        }
        final PollsLoader newerLoader = new PollsLoader(getActivity(), eventBasic.getTitle(), refLink, true);
        loader = newerLoader;
        loader.setListener(new Listener() {

            @Override
            public void onComplete() {
                if (getActivity() != null) {
                    hideRefreshing();
                    if (newerLoader.getStatus() == 0) {
                        ArrayList<Post> morePolls = newerLoader.getPolls();
                        if (morePolls != null && morePolls.size() > 0) {
                            if (adapter != null) {
                                // Results go in front of the held polls; for example, 3 results on
                                // top of 20 give 23, with the new ones at positions 0 to 2, and
                                // the existing adapter is refreshed in place.
                                polls.addAll(0, morePolls);
                                adapter.notifyDataSetChanged();
                            } else {
                                // With no adapter yet, the result becomes the list and gets a new
                                // adapter, as in loadPolls.
                                polls = morePolls;
                                adapter = new TimelineAdapter(getActivity(), polls, eventBasic,
                                        "polls", "",
                                        polls.get(polls.size() - 1).getLink(), "");
                                listView.setAdapter(adapter);

                            }
                        } else if (adapter == null) {
                            emptyView.setVisibility(View.VISIBLE);
                            footerText.setText(getString(R.string.loading));
                            iconText.setText(getResources().getString(R.string.icon_comment));
                        }
                    } else {

                        Toast.makeText(getActivity(), R.string.retry_msg, Toast.LENGTH_SHORT).show();
                        if (adapter == null) {
                            emptyView.setVisibility(View.VISIBLE);
                            iconText.setText(getResources().getString(R.string.icon_food));
                            footerText.setText(getString(R.string.poll_created));
                        }
                    }
                }

            }
        });
        loader.sendRequest();
    }
}
