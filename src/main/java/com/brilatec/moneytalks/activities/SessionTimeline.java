/*
 * Lists the posts of one event session and keeps them current. Every fetch is an
 * EventTimelineRequest stored in postsLoader, and the completion listener reads its result from
 * that field. fetchPosts (first load, retry, or return from a post's details) goes to
 * PostsRefreshListener, which replaces the list. Pull-to-refresh and a newly added post ask only
 * for posts newer than the top one and go to PostsLoadListener, which prepends them. Whether
 * adapter is null tells every path whether the list is empty, which decides if the loading spinner
 * and the full-screen message are shown.
 */
package com.brilatec.moneytalks.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.adapters.TimelineAdapter;
import com.brilatec.moneytalks.api.EventTimelineRequest;
import com.brilatec.moneytalks.callback.Callback2;
import com.brilatec.moneytalks.model.Event;
import com.brilatec.moneytalks.model.Post;
import com.brilatec.moneytalks.model.PostType;
import com.brilatec.moneytalks.support.StringUtil;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SessionTimeline extends KitkatStatusBarActivity implements
		SwipeRefreshLayout.OnRefreshListener {

	ListView listView;
	ArrayList<Post> comments;
	TimelineAdapter adapter;
	private TextView textMessage;
	TextView iconStatus, iconComment;
	Typeface iconTypeface;
	Event event;
	String sessionId;
	EventTimelineRequest postsLoader;
	SwipeRefreshLayout swipeRefresh;
	private View messageLayout;
	RelativeLayout parentLayout;

	/**
	 * Shows the full-screen message with the empty-timeline text. Callers use it only when no
	 * adapter holds posts.
	 */
	static void showNoPostsMessage(SessionTimeline timeline) {
		timeline.messageLayout.setVisibility(View.VISIBLE);
		timeline.textMessage
				.setText(timeline.getString(R.string.no_event_timeline_msg));
		timeline.iconStatus.setText(timeline.resources
				.getString(R.string.icon_comments_alt));
	}

	/**
	 * Shows the same message area with the error text. Callers use it only when no posts are on
	 * screen.
	 */
	static void showProblemMessage(SessionTimeline timeline) {
		timeline.messageLayout.setVisibility(View.VISIBLE);
		timeline.iconStatus.setText(timeline.resources.getString(R.string.icon_frown));
		timeline.textMessage
				.setText(timeline.getString(R.string.problem_msg));
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// As in onCreate, API 19 and above give the parent layout kitkatLayoutParams again after a
		// configuration change.
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			parentLayout.setLayoutParams(kitkatLayoutParams);
		}
	}

	@Override
	protected void onCreate(Bundle savedIntanceState) {
		super.onCreate(savedIntanceState);
		iconTypeface = Typeface.createFromAsset(getAssets(),
				"fontawesome-webfont.ttf");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		String sessionName = getIntent().getStringExtra("session-name");
		getSupportActionBar().setTitle(sessionName);
		setContentView(R.layout.session_comments_list);
		parentLayout = (RelativeLayout) findViewById(R.id.parent);
		iconComment = (TextView) findViewById(R.id.icon_comment);
		iconComment.setTypeface(iconTypeface);
		listView = (ListView) findViewById(R.id.ListView);
		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
		swipeRefresh.setColorSchemeResources(R.color.loader_green,
				R.color.loader_blue, R.color.loader_red, R.color.loader_orange);
		swipeRefresh.setOnRefreshListener(this);
		// The event and session id come from the intent. Every fetch reads event.getId(), and the
		// post screens receive both.
		event = (Event) getIntent().getSerializableExtra("event-basic");
		sessionId = getIntent().getStringExtra("session");
		listView.setOnItemClickListener(new PostClickListener(this));

		// set no content message
		textMessage = (TextView) findViewById(R.id.Text);
		iconStatus = (TextView) findViewById(R.id.icon);
		messageLayout = findViewById(R.id.msg_layout);
		// Tapping the message area runs loadIfConnected again, so the empty, offline and error
		// messages double as a retry button.
		messageLayout.setOnClickListener(new RetryClickListener(this));
		iconStatus.setTypeface(iconTypeface);
		loadIfConnected();
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			parentLayout.setLayoutParams(kitkatLayoutParams);
		}
	}

	/**
	 * Starts a full load. Without a network it shows a toast, and the offline message only while
	 * no adapter exists, so posts already shown stay in place.
	 */
	final void loadIfConnected() {
		// load data if connected to a network
		if (StringUtil.isNetworkAvailable(SessionTimeline.this)) {
			fetchPosts();
		} else {
			StringUtil.showNoInternetToast(SessionTimeline.this);
			// show error msg if the list is initially empty
			if (adapter == null) {
				messageLayout.setVisibility(View.VISIBLE);
				textMessage.setText(getString(R.string.no_internet_msg));
				iconStatus.setText(resources.getString(R.string.icon_cloud));
			}
		}
	}

	/**
	 * Opens the add-post screen under request code 1; on RESULT_OK, onActivityResult fetches the
	 * newer posts. Any exception from analytics is swallowed, after the screen has already been
	 * started.
	 */
	public void post(View target) {
		Intent intent = new Intent(this, AddPostActivity.class);
		intent.putExtra("event-basic", event);
		intent.putExtra("session", sessionId);
		startActivityForResult(intent, 1);
		try {
			Map<String, String> items = new HashMap<String, String>();
			items.put("Session", sessionId);
			items.put("Event_Id", event.getId());
			FlurryAgent.logEvent("Session_Comment", items);
		} catch (Exception e) {
		}
	}

	@Override
	public void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				// The spinner is started directly here rather than through showLoading, so it also
				// shows while posts are on screen.
				swipeRefresh.setRefreshing(true);
				// Only the posts newer than the newest one shown are fetched; PostsLoadListener puts
				// them on top.
				postsLoader = new EventTimelineRequest(this, event.getId(), comments != null && comments.size() > 0 ? comments.get(0).getId() : "", true);
				postsLoader.setSessionId(sessionId);
				postsLoader.setListener(new PostsLoadListener(this));
				postsLoader.fetch();
			} else if (requestCode == 2 && data != null) {
				Bundle bundle = data.getExtras();
				// A post_id coming back from the details screens triggers a reload, which
				// PostsRefreshListener puts in place of the current list.
				if (bundle != null && bundle.containsKey("post_id")) {
					fetchPosts();
				}
			}
		}
	}

	/**
	 * Full load from page 1 with no anchor id. PostsRefreshListener handles the result.
	 */
	private void fetchPosts() {
		showLoading();
		// PostsRefreshListener reads this postsLoader when the fetch completes, so the field is
		// set before fetch is called.
		postsLoader = new EventTimelineRequest(this, event.getId(), "", 1);
		postsLoader.setSessionId(sessionId);
		postsLoader.setListener(new PostsRefreshListener(this));
		postsLoader.fetch();
	}

	public final void showLoading() {
		// Only an empty list hides the message and gets the spinner. With posts shown, the swipe
		// layout's spinner is left as it is.
		if (adapter == null) {
			messageLayout.setVisibility(View.GONE);
			// Posting runs setRefreshing after the pending layout pass, which matters when this is
			// reached from onCreate before the view is laid out.
			swipeRefresh.post(new RefreshSpinnerStarter(this));
		}
	}

	/**
	 * Refresh result handling is in PostsLoadListener, which puts the newer posts on top.
	 */
	@Override
	public final void onRefresh() {
		// Without a network, the spinner started by the swipe gesture is stopped here, because no
		// listener will run to stop it.
		if (StringUtil.isNetworkAvailable(this)) {
			showLoading();
			// get future comments only
			String option = "";
			// The newest post sits at index 0, so its id marks where the fetch starts. A missing
			// or empty list sends the empty string.
			if (comments != null && comments.size() > 0)
				option = comments.get(0).getId();
			postsLoader = new EventTimelineRequest(this, event.getId(), option,
					true);
			postsLoader.setSessionId(sessionId);
			postsLoader.setListener(new PostsLoadListener(this));
			postsLoader.fetch();
		} else {
			StringUtil.showNoInternetToast(SessionTimeline.this);
			swipeRefresh.setRefreshing(false);
		}
	}

	static final class PostClickListener implements AdapterView.OnItemClickListener {
	    final SessionTimeline activity;

	    PostClickListener(SessionTimeline activity) {
	        this.activity = activity;
	    }

	    @Override
	    public final void onItemClick(AdapterView<?> adapterview, View view, int position, long l)
	    {
	        // skip header views
	        int headerSize = activity.listView.getHeaderViewsCount();
	        position -= headerSize;
	        // The bounds check drops taps on header rows and on rows past the posts. For example,
	        // with one header, list row 1 becomes post 0.
	        if(position >= 0 && position < activity.comments.size())
	        {
	            Intent intent;
	            // Announcements open their own details screen, and every other type opens the
	            // general post details. Both use request code 2, and a post_id in the result
	            // triggers a full reload.
	            if(activity.comments.get(position).getType().equals(PostType.ANNOUNCEMENT))
	                intent = new Intent(activity, TimelineAnnouncementDetails.class);
	            else
	                intent = new Intent(activity, TimelinePostDetails.class);
	            intent.putExtra("post", activity.comments.get(position));
	            intent.putExtra("event-basic", activity.event);
	            activity.startActivityForResult(intent, 2);
	        }
	    }
	}

	static final class RetryClickListener implements View.OnClickListener {
	    final SessionTimeline activity;

	    RetryClickListener(SessionTimeline activity) {
	        this.activity = activity;
	    }

	    @Override
	    public final void onClick(View v)
	    {
	        activity.loadIfConnected();
	    }
	}

	/**
	 * Result of a fetch of the posts newer than the top one (pull-to-refresh, a new comment). With an
	 * adapter present, new posts are prepended. Otherwise they become the list.
	 */
	static final class PostsLoadListener implements Callback2 {

	    final SessionTimeline activity;

	    PostsLoadListener(SessionTimeline activity) {
	        this.activity = activity;
	    }

	    @Override
	    public final void onComplete()
	    {
	        // turn off the loading ui
	        activity.swipeRefresh.setRefreshing(false);
	        // Status 0 is success. Any other status shows a toast, and the problem message only
	        // while the list is empty.
	        if(activity.postsLoader.getStatus() == 0)
	        {
	            ArrayList<Post> list = activity.postsLoader.getTimeline();
	            if(list != null && list.size() > 0)
	            {
	                if(activity.adapter != null)
	                {
	                    // The newer posts are inserted at index 0 in the order the request
	                    // returned them, so they sit above the older ones.
	                    activity.comments.addAll(0, list);
	                    activity.adapter.notifyDataSetChanged();
	                } else
	                {
	                    activity.comments = list;
	                    activity.adapter = new TimelineAdapter(activity, activity.comments, activity.event, "posts", activity.postsLoader.getOldestStatusId(), "", activity.sessionId);
	                    activity.adapter.hideSessionInfo();
	                    activity.listView.setAdapter(activity.adapter);
	                }
	            } else
	            if(activity.adapter == null)
	            {
	                SessionTimeline.showNoPostsMessage(activity);
	            }
	        } else
	        {
	            Toast.makeText(activity, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
	            if(activity.adapter == null)
	            {
	                SessionTimeline.showProblemMessage(activity);
	            }
	        }
	    }
	}

	/**
	 * Posted by showLoading so that the swipe spinner is turned on from the view's message queue
	 * instead of immediately.
	 */
	static final class RefreshSpinnerStarter implements Runnable {

	    final SessionTimeline activity;

	    RefreshSpinnerStarter(SessionTimeline activity) {
	        this.activity = activity;
	    }

	    @Override
	    public final void run()
	    {
	        activity.swipeRefresh.setRefreshing(true);
	    }
	}

	/**
	 * Result of fetchPosts. Unlike PostsLoadListener, it replaces the list and adapter instead of prepending.
	 */
	static final class PostsRefreshListener implements Callback2 {

	    final SessionTimeline activity;

	    PostsRefreshListener(SessionTimeline activity)
	    {
	        this.activity = activity;
	    }

	    @Override
	    public final void onComplete()
	    {
	        // turn off the loading ui
	        activity.swipeRefresh.setRefreshing(false);
	        if(activity.postsLoader.getStatus() == 0)
	        {
	            // The request's list replaces comments even when it is null or empty; the else
	            // branch then clears the adapter so the two stay in step.
	            activity.comments = activity.postsLoader.getTimeline();
	            if(activity.comments != null && activity.comments.size() > 0)
	            {
	                activity.adapter = new TimelineAdapter(activity, activity.comments, activity.event, "posts", activity.postsLoader.getOldestStatusId(), "", activity.sessionId);
	                activity.adapter.hideSessionInfo();
	                activity.listView.setAdapter(activity.adapter);
	            } else
	            {
	                // Clearing the adapter makes later loads and the offline path treat the list as
	                // empty again, and takes the posts shown before off the list.
	                activity.adapter = null;
	                activity.listView.setAdapter(null);
	                SessionTimeline.showNoPostsMessage(activity);
	            }
	        } else
	        {
	            Toast.makeText(activity, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
	            // On failure, posts already on screen are kept; the problem message appears only
	            // when the list is empty.
	            if(activity.adapter == null)
	            {
	                SessionTimeline.showProblemMessage(activity);
	            }
	        }
	    }
	}
}
