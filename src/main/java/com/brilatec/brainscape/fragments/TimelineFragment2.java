/*
 * Shows an event's timeline of posts in a pull-to-refresh list, and opens a detail screen for a
 * tapped post. onCreateView reads the TimeSlot from the host activity's intent under "event-basic"
 * and runs the first full load. Later refreshes (a swipe, refresh(), or becoming visible again)
 * fetch only posts newer than the first one held and prepend them. Both load paths share posts,
 * adapter and loader, and treat a null adapter as "nothing shown yet", which decides whether the
 * retry button and footer message appear. A detail screen that returns a "post_id" extra triggers
 * a full reload.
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

import com.brilatec.brainscape.activities.TimelineAnnouncementDetails;
import com.brilatec.brainscape.activities.TimelinePostDetails;
import com.brilatec.brainscape.adapters.TimelineAdapter;
import com.brilatec.brainscape.listeners.Listener;
import com.brilatec.brainscape.loaders.TimelineLoader;
import com.brilatec.brainscape.model.Post;
import com.brilatec.brainscape.model.PostType;
import com.brilatec.brainscape.model.TimeSlot;
import com.brilatec.brainscape.util.CommonUtils;
import com.brilatec.moneytalks.R;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class TimelineFragment2 extends FlurryFragment implements SwipeRefreshLayout.OnRefreshListener {

    TextView footerText, iconText;
    ListView listView;
    TimelineAdapter adapter;
    /**
     * Holds the most recently started loader; each load replaces it.
     */
    TimelineLoader loader;
    ArrayList<Post> posts;
    TimeSlot eventBasic;
    SwipeRefreshLayout swipeRefresh;
    View retryButton;

    public final void refresh() {
        if (CommonUtils.isNetworkAvailable(getActivity())) {
            loadNewerPosts();
        } else {
            CommonUtils.showNoInternetMessage(getActivity());
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // With a null parent, the layout_ attributes on the layout's root view are ignored.
        final View v = LayoutInflater.from(getActivity()).inflate(R.layout.fast_menu_layout, null);
        listView = (ListView) v.findViewById(R.id.industry);
        swipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.icon_likes);
        swipeRefresh.setColorSchemeResources(R.color.link_text_material_light, R.color.link_text_material_dark, R.color.loader_green, R.color.loader_blue);
        swipeRefresh.setOnRefreshListener(this);

        eventBasic = (TimeSlot) getActivity().getIntent().getSerializableExtra("event-basic");
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            // Here i is the first visible position; for example, position 0 with its top at -12 px
            // disables the swipe, while top 0 enables it. An empty list has no child, counts as
            // top 0, and keeps the swipe enabled.
            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // pull-to-refresh only while the list is scrolled to the top
                View child = listView.getChildAt(0);
                int top = (child == null) ? 0 : child.getTop();
                if (i > 0 || top < 0) {
                    swipeRefresh.setEnabled(false);
                } else {
                    swipeRefresh.setEnabled(true);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Clicked positions count header views, so they are shifted into posts indices;
                // with one header, position 3 maps to posts[2]. The bounds check skips headers and
                // any footer rows.
                int headerViews = listView.getHeaderViewsCount();
                i = i - headerViews;
                if (i >= 0 && i < posts.size()) {
                    Intent intent;
                    if (posts.get(i).getPostType().equals(PostType.ANNOUNCEMENT)) {
                        intent = new Intent(getActivity(), TimelineAnnouncementDetails.class);
                    } else {
                        intent = new Intent(getActivity(), TimelinePostDetails.class);
                    }
                    intent.putExtra("post", posts.get(i));
                    intent.putExtra("event-basic", eventBasic);
                    // Request code 2 is the one onActivityResult checks for a reload.
                    startActivityForResult(intent, 2);
                }
            }
        });
        footerText = (TextView) v.findViewById(R.id.footer);
        iconText = (TextView) v.findViewById(R.id.icon);
        retryButton = v.findViewById(R.id.com_facebook_usersettingsfragment_login_button);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkNetworkAndLoad();
            }
        });

        Typeface iconFont = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
        iconText.setTypeface(iconFont);

        checkNetworkAndLoad();
        // Any exception while logging the analytics event, such as a missing eventBasic, is
        // swallowed so that view creation still finishes.
        try {
            Map<String, String> articleParams = new HashMap<String, String>();
            String title = eventBasic.getTitle();
            articleParams.put("Event_Id", title);
            FlurryAgent.logEvent("Timeline_Posts", articleParams);
        } catch (Exception e) {

        }

        return v;
    }

    /**
     * When offline, the retry button and message appear only if no list is shown yet; an existing
     * list stays as it is.
     */
    final void checkNetworkAndLoad() {
        if (CommonUtils.isNetworkAvailable(getActivity())) {
            loadPosts();
        } else {
            CommonUtils.showNoInternetMessage(getActivity());
            if (adapter == null) {
                retryButton.setVisibility(View.VISIBLE);
                footerText.setText(getString(R.string.map_key));
                iconText.setText(getResources().getString(R.string.icon_circle_arrow_right));
            }
        }
    }

    private void loadPosts() {
        showRefreshing();
        // The callback reads results from this local reference, not from the field, so a later
        // load that replaces loader cannot change which results this callback sees.
        final TimelineLoader timelineLoader = new TimelineLoader(getActivity(), eventBasic.getTitle(), "", 1);
        loader = timelineLoader;
        loader.setListener(new Listener() {
            @Override
            public final void onComplete() {
                // A null activity means the fragment is detached, so the views and resources must
                // not be touched.
                if (getActivity() == null) {
                    return;
                }
                stopRefreshing();
                if (timelineLoader.getStatus() == 0) {
                    posts = timelineLoader.getStatuses();
                    // A full load replaces both posts and adapter; an empty result clears the list
                    // and offers a retry.
                    if (posts != null && posts.size() > 0) {
                        adapter = new TimelineAdapter(getActivity(), posts, eventBasic, "posts", timelineLoader.getPastStatusId(), "", "");
                        listView.setAdapter(adapter);
                    } else {
                        adapter = null;
                        listView.setAdapter(null);
                        retryButton.setVisibility(View.VISIBLE);
                        footerText.setText(getString(R.string.loading));
                        iconText.setText(getResources().getString(R.string.icon_comment));
                    }
                } else {
                    // On failure, a list that is already shown is kept, and only the toast
                    // appears.
                    Toast.makeText(getActivity(), R.string.retry_msg, Toast.LENGTH_SHORT).show();
                    if (adapter == null) {
                        retryButton.setVisibility(View.VISIBLE);
                        iconText.setText(getResources().getString(R.string.icon_food));
                        footerText.setText(getString(R.string.poll_created));
                    }
                }
            }
        });
        loader.load();
    }


    /**
     * Fetches newer posts each time the fragment is shown again through a fragment transaction.
     */
    @Override
    public final void onHiddenChanged(boolean hidden) {
        if (hidden == false) {
            if (CommonUtils.isNetworkAvailable(getActivity())) {
                loadNewerPosts();
            } else {
                CommonUtils.showNoInternetMessage(getActivity());
            }
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored; only request code 2 carrying a "post_id" extra triggers a
        // full reload.
        if (requestCode == 2 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                if (bundle.containsKey("post_id")) {
                    loadPosts();
                }
            }
        }
    }

    /**
     * Uses the id of the first post held as the anchor for the request, or "" when nothing has
     * loaded yet; new results are prepended, so index 0 is always the latest insertion.
     */
    private void loadNewerPosts() {
        showRefreshing();
        String id = "";
        if (posts != null && posts.size() > 0) {
            id = posts.get(0).getPostId();
        }
        final TimelineLoader newerLoader = new TimelineLoader(getActivity(), eventBasic.getTitle(), id, true);
        loader = newerLoader;
        loader.setListener(new Listener() {
            @Override
            public void onComplete() {
                if (getActivity() == null) {
                    return;
                }
                stopRefreshing();
                if (newerLoader.getStatus() == 0) {
                    ArrayList<Post> result = newerLoader.getStatuses();
                    if (result != null && result.size() > 0) {
                        if (adapter != null) {
                            // Prepends the results in the order the loader returned them, then
                            // notifies the adapter of the change.
                            posts.addAll(0, result);
                            adapter.notifyDataSetChanged();
                        } else {
                            // If nothing was shown before, the newer-posts result becomes the
                            // whole list.
                            posts = result;
                            adapter = new TimelineAdapter(getActivity(), posts, eventBasic, "posts", newerLoader.getPastStatusId(), "", "");
                            listView.setAdapter(adapter);
                        }
                    } else {
                        // An empty result with a list already shown leaves that list untouched.
                        if (adapter == null) {
                            retryButton.setVisibility(View.VISIBLE);
                            footerText.setText(getString(R.string.loading));
                            iconText.setText(getResources().getString(R.string.icon_comment));
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.retry_msg, Toast.LENGTH_SHORT).show();
                    if (adapter == null) {
                        retryButton.setVisibility(View.VISIBLE);
                        iconText.setText(getResources().getString(R.string.icon_food));
                        footerText.setText(getString(R.string.poll_created));
                    }
                }
            }
        });
        loader.load();
    }

    /**
     * setRefreshing is posted to the view's message queue so that it runs after pending layout
     * work, which matters when this is called from onCreateView.
     */
    private void showRefreshing() {
        retryButton.setVisibility(View.GONE);
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
            }
        });
    }

    public final void stopRefreshing() {
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Invoked by the swipe gesture; offline it only shows the no-internet message and starts no
     * load.
     */
    @Override
    public final void onRefresh() {
        if (CommonUtils.isNetworkAvailable(getActivity())) {
            loadNewerPosts();
        } else {
            CommonUtils.showNoInternetMessage(getActivity());
        }
    }

}
