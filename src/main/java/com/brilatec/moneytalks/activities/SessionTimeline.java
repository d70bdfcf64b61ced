package com.brilatec.moneytalks.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.adapters.TimelineAdapter;
import com.brilatec.moneytalks.api.EventTimelineRequest;
import com.brilatec.moneytalks.model.Event;
import com.brilatec.moneytalks.model.Post;
import com.brilatec.moneytalks.support.StringUtil;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts for one session. While no adapter exists, messageLayout shows the empty, error or offline
 * state. Once posts are shown, failures only toast.
 */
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
	 * Static so the callback classes can switch the message layout.
	 */
	static void showNoPostsMessage(SessionTimeline timeline) {
		timeline.messageLayout.setVisibility(View.VISIBLE);
		timeline.textMessage
				.setText(timeline.getString(R.string.no_event_timeline_msg));
		timeline.iconStatus.setText(timeline.resources
				.getString(R.string.icon_comments_alt));
	}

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
		event = (Event) getIntent().getSerializableExtra("event-basic");
		sessionId = getIntent().getStringExtra("session");
		listView.setOnItemClickListener(new SessionTimeline$1(this));

		// set no content message
		textMessage = (TextView) findViewById(R.id.Text);
		iconStatus = (TextView) findViewById(R.id.icon);
		messageLayout = findViewById(R.id.msg_layout);
		messageLayout.setOnClickListener(new SessionTimeline$2(this));
		iconStatus.setTypeface(iconTypeface);
		loadIfConnected();
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			parentLayout.setLayoutParams(kitkatLayoutParams);
		}
	}

	/**
	 * Offline, the message appears only when nothing is loaded yet. An existing list stays and
	 * just gets a toast.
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
	 * Request code 1 marks the return from adding a post. Analytics failures are swallowed so they
	 * never stop the navigation.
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
				swipeRefresh.setRefreshing(true);
				// Only the posts newer than the newest one shown are fetched; $3 puts them on top.
				postsLoader = new EventTimelineRequest(this, event.getId(), comments != null && comments.size() > 0 ? comments.get(0).getId() : "", true);
				postsLoader.setSessionId(sessionId);
				postsLoader.setListener(new SessionTimeline$3(this));
				postsLoader.fetch();
			} else if (requestCode == 2 && data != null) {
				Bundle bundle = data.getExtras();
				// A post_id coming back from the details screens triggers a reload, which $3
				// prepends to the current list.
				if (bundle != null && bundle.containsKey("post_id")) {
					fetchPosts();
				}
			}
		}
	}

	/**
	 * Full load from page 1 with no anchor id. $3 handles the result.
	 */
	private void fetchPosts() {
		showLoading();
		postsLoader = new EventTimelineRequest(this, event.getId(), "", 1);
		postsLoader.setSessionId(sessionId);
		postsLoader.setListener(new SessionTimeline$3(this));
		postsLoader.fetch();
	}

	/**
	 * The spinner and hidden message apply only while the list is empty. The spinner call is
	 * posted so it runs after the view is laid out.
	 */
	public final void showLoading() {
		if (adapter == null) {
			messageLayout.setVisibility(View.GONE);
			swipeRefresh.post(new SessionTimeline$4(this));
		}
	}

	/**
	 * Refresh result handling is in $5, which replaces the list.
	 */
	@Override
	public final void onRefresh() {
		if (StringUtil.isNetworkAvailable(this)) {
			showLoading();
			// get future comments only
			String option = "";
			// Index 0 is the newest post and serves as the anchor. An empty or null list sends "".
			if (comments != null && comments.size() > 0)
				option = comments.get(0).getId();
			postsLoader = new EventTimelineRequest(this, event.getId(), option,
					true);
			postsLoader.setSessionId(sessionId);
			postsLoader.setListener(new SessionTimeline$5(this));
			postsLoader.fetch();
		} else {
			StringUtil.showNoInternetToast(SessionTimeline.this);
			swipeRefresh.setRefreshing(false);
		}
	}

}
