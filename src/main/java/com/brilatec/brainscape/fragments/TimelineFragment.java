/*
 * Shows an event's timeline of posts with pull-to-refresh, and opens a detail screen for a tapped
 * post. fetchPosts does a full load that replaces the list and the adapter. loadPosts sends the
 * stored nextCursor and previousCursor and puts the posts it gets in front of the current list.
 * Both paths share the posts, adapter and cursor fields. Loads start from onCreateView, a tap on
 * the empty view, a swipe refresh, refreshPosts, the fragment becoming visible again, and a detail
 * screen returning a post id. The event comes from the host activity's "event-basic" intent extra.
 */
package com.brilatec.brainscape.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.brilatec.brainscape.activities.TimelinePollActivity;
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

public final class TimelineFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
	ListView listView;
	View emptyView;
	/**
	 * Both cursors start empty. They are set by successful loads, and loadPosts sends them to
	 * fetch posts to prepend.
	 */
	String nextCursor = "", previousCursor = "";
	TimelineAdapter adapter;
	ArrayList<Post> posts;
	TextView messageText;
	TextView iconText;
	TimeSlot eventBasic;
	TimelineLoader loader;
	SwipeRefreshLayout refreshLayout;
	boolean fromRefresh = false;

	public void refreshPosts() {
		if (isNetworkAvailable()) {
			loadPosts();
		} else {
			showNoNetwork();
		}
	}

	/**
	 * Becoming visible again triggers a load through loadPosts, or a no-network message when
	 * offline.
	 */
	@Override
	public void onHiddenChanged(boolean isHidden) {

		if (isHidden == false) {
			if (isNetworkAvailable()) {
				loadPosts();
			} else {
				showNoNetwork();
			}
		}
		super.onHiddenChanged(isHidden);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.fast_menu_layout, null);
		listView = (ListView) v.findViewById(R.id.industry);
		refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.icon_likes);
		refreshLayout.setColorSchemeResources(R.color.link_text_material_light,
				R.color.link_text_material_dark, R.color.loader_green,
				R.color.loader_blue);
		refreshLayout.setOnRefreshListener(this);
		// Read here, before fetchPosts below, because every load uses the event's title.
		eventBasic = (TimeSlot) getActivity().getIntent()
				.getSerializableExtra("event-basic");

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				View firstChild = listView.getChildAt(0);
				int topY = 0;
				if (firstChild != null) {
					topY = firstChild.getTop();
				}

				int heroTopY = topY;

				// Pull-to-refresh works only while the first row is visible and its top is at or
				// below the list top. An empty list counts as 0.
				if (firstVisibleItem == 0 && heroTopY >= 0) {
					refreshLayout.setEnabled(true);
				} else {
					refreshLayout.setEnabled(false);
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Subtracts the header rows so the position indexes posts. With one header, a tap
				// at position 1 opens posts.get(0); the header itself gives -1 and is ignored.
				position = position - listView.getHeaderViewsCount();

				if (position >= 0 && position < posts.size()) {

					Post status = posts.get(position);

					Intent i = null;
					// Polls and announcements have their own screens; every other post type opens
					// the general details screen.
					if (status.getPostType().equals(PostType.POLL)) {
						i = new Intent(getActivity(),
								TimelinePollActivity.class);
					} else if (status.getPostType().equals(
							PostType.ANNOUNCEMENT)) {
						i = new Intent(getActivity(),
								TimelineAnnouncementDetails.class);
					} else {
						i = new Intent(getActivity(),
								TimelinePostDetails.class);
					}
					i.putExtra("post", status);
					i.putExtra("event-basic", eventBasic);

					// Request code 2 is matched in onActivityResult, which refetches when the
					// result carries "post_id".
					startActivityForResult(i, 2);
				}

			}
		});

		messageText = (TextView) v.findViewById(R.id.footer);
		iconText = (TextView) v.findViewById(R.id.icon);
		emptyView = v
				.findViewById(R.id.com_facebook_usersettingsfragment_login_button);
		emptyView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fetchPosts();
			}
		});
		Typeface iconTypeface = Typeface.createFromAsset(getActivity()
				.getAssets(), "fontawesome-webfont.ttf");
		iconText.setTypeface(iconTypeface);

		// Starts the first full load as soon as the views exist.
		fetchPosts();

		// Any failure while logging the analytics event is ignored, so the view is still returned.
		try {
			Map<String, String> articleParams = new HashMap<String, String>();
			articleParams.put("Event_Id", eventBasic.getTitle());
			FlurryAgent.logEvent("Timeline_All", articleParams);
		} catch (Exception ee) {
		}
		return v;
	}

	void fetchPosts() {
		if (isNetworkAvailable()) {

			startRefreshing();
			fromRefresh = true;
			// The callback reads the captured currentLoader, not the loader field. A later load
			// that replaces the field cannot change which result this callback handles.
			final TimelineLoader currentLoader = new TimelineLoader(getActivity(), eventBasic.getTitle());
			loader = currentLoader;
			loader.setListener(new Listener() {

				@Override
				public void onComplete() {
					// The request may finish after the fragment has left its activity; with no
					// activity the result is dropped.
					if (getActivity() != null) {
						stopRefreshing();
						// Status 0 is handled as success: the cursors and posts are replaced and a
						// new adapter is set. With a null or empty result, the adapter is cleared
						// and the empty view is shown instead.
						if (currentLoader.getStatus() == 0) {
							nextCursor = currentLoader.getFutureStatusId();
							previousCursor = currentLoader.getFuturePollId();
							posts = currentLoader.getStatuses();
							if (posts != null && posts.size() > 0) {
								adapter = new TimelineAdapter(getActivity(),
										posts, eventBasic, "all", currentLoader
												.getPastStatusId(), currentLoader
												.getPastPollId(), "");
								listView.setAdapter(adapter);
							} else {
								adapter = null;
								listView.setAdapter(null);
								emptyView.setVisibility(View.VISIBLE);
								messageText.setText(getString(R.string.loading));
								iconText.setText(getResources().getString(
										R.string.icon_comment));
							}

						} else {
							Toast.makeText(getActivity(), R.string.retry_msg,
									Toast.LENGTH_SHORT).show();
							// On failure, a list already on screen stays; the error icon and
							// message appear only when nothing is shown.
							if (adapter == null) {
								emptyView.setVisibility(View.VISIBLE);
								iconText.setText(getResources().getString(
										R.string.icon_food));
								messageText
										.setText(getString(R.string.poll_created));
							}
						}
					}
				}
			});
			loader.load();
		} else {
			showNoNetwork();
			if (adapter == null) {
				emptyView.setVisibility(View.VISIBLE);
				messageText.setText(getString(R.string.map_key));
				iconText.setText(getResources().getString(
						R.string.icon_circle_arrow_right));
			}
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2) {
			if (data != null) {

				Bundle bundle = data.getExtras();
				if (bundle != null) {

					if (bundle.containsKey("post_id")) {

						fetchPosts();
					}
				}

			}
		}
	}

	private boolean isNetworkAvailable() {

		return getActivity() == null ? true : CommonUtils
				.isNetworkAvailable(getActivity());
	}

	private void showNoNetwork() {

		if (getActivity() != null) {
			CommonUtils.showNoInternetMessage(getActivity());
		}
	}

	/**
	 * setRefreshing is posted to the refresh layout's queue, so it runs after the current call,
	 * including when reached from onCreateView before the first layout.
	 */
	private void startRefreshing() {
		emptyView.setVisibility(View.GONE);
		refreshLayout.post(new Runnable() {
			@Override
			public void run() {
				refreshLayout.setRefreshing(true);
			}
		});
	}

	public void stopRefreshing() {
		refreshLayout.setRefreshing(false);
	}

	@Override
	public void onRefresh() {
		if (isNetworkAvailable()) {
			loadPosts();
		} else {
			showNoNetwork();
		}
	}

	/**
	 * The cursors advance only when new posts arrive, so an empty result leaves them in place for
	 * the next attempt.
	 */
	private void loadPosts() {
		startRefreshing();
		final TimelineLoader currentLoader = new TimelineLoader(getActivity(), eventBasic.getTitle(),
				nextCursor, previousCursor, true);
		loader = currentLoader;
		loader.setListener(new Listener() {

			@Override
			public void onComplete() {
				if (getActivity() != null) {
					stopRefreshing();
					if (currentLoader.getStatus() == 0) {
						ArrayList<Post> posts = currentLoader.getStatuses();

						if (posts != null && posts.size() > 0) {
							nextCursor = currentLoader.getFutureStatusId();
							previousCursor = currentLoader.getFuturePollId();
							if (adapter != null) {
								// New posts go in at index 0, ahead of the existing rows. For
								// example, 10 shown plus 3 new gives 13, with the new three first.
								TimelineFragment.this.posts.addAll(0, posts);
								adapter.notifyDataSetChanged();
							} else {
								// With no adapter yet, the fetched list becomes the posts field
								// and a new adapter is set, as in fetchPosts.
								TimelineFragment.this.posts = posts;

								adapter = new TimelineAdapter(getActivity(),
										TimelineFragment.this.posts,
										eventBasic, "all",
										currentLoader.getPastStatusId(),
										currentLoader.getPastPollId(), "");
								listView.setAdapter(adapter);
							}
						} else {
							// An empty result leaves an existing list untouched and shows the
							// empty view only when nothing is displayed.
							if (adapter == null) {
								emptyView.setVisibility(View.VISIBLE);
								messageText.setText(getString(R.string.loading));
								iconText.setText(getResources().getString(
										R.string.icon_comment));
							}
						}
					} else {
						Toast.makeText(getActivity(), R.string.retry_msg,
								Toast.LENGTH_SHORT).show();
						if (adapter == null) {
							emptyView.setVisibility(View.VISIBLE);
							iconText.setText(getResources().getString(
									R.string.icon_food));
							messageText
									.setText(getString(R.string.poll_created));
						}
					}
				}
			}
		});

		loader.load();
	}
}
