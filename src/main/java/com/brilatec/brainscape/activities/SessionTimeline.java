/*
 * Displays the posts of one session in a pull-to-refresh list, and opens a post's details or the
 * post composer from it. The session's TimeSlot and id come from the launching Intent and are
 * passed on to the loaders, the adapters and the child activities. fetchPosts and onRefresh each
 * build a fresh TimelineLoader, store it in the loader field and read its status and results back
 * in its listener. The adapter field also records whether anything is listed: the empty view and
 * its footer texts are set only while it is null. Results from the composer and the details
 * screens trigger a reload.
 */
package com.brilatec.brainscape.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * Shows a session's posts. A pull-to-refresh puts the newer posts on top of the list, and
 * fetchPosts replaces it with the first page.
 */
public class SessionTimeline extends KitkatStatusBarActivity implements SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Null until a load returns at least one post, which is why onRefresh checks it before reading
	 * the top id.
	 */
	ArrayList<Post> timelineItems;
	TimeSlot event;
	/**
	 * The most recently started loader; each listener reads the status and the results through
	 * this field rather than through a local.
	 */
	TimelineLoader loader;
	/**
	 * Stays null until a load returns posts; every branch that would show the empty view checks it
	 * first, so a listed timeline is never hidden.
	 */
	TimelineAdapter adapter;
	SwipeRefreshLayout swipeRefresh;
	ListView listView;
	TextView footerText, footerIcon;
	View emptyView;
	Typeface iconFont;
	TextView commentIcon;
	RelativeLayout rootLayout;
	String sessionId;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The inherited kitkatLayoutParams are reapplied on API 19 and later, as in onCreate, so a
		// configuration change does not leave the root layout without them.
		if(Build.VERSION.SDK_INT >= 19){
			rootLayout.setLayoutParams(kitkatLayoutParams);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The icon font is applied to the icon TextViews, whose texts are later set from icon
		// string resources.
		iconFont=Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		String title = this.getIntent().getStringExtra("session-name");
		getSupportActionBar().setTitle(title);
		// Must run before the findViewById calls below, which find nothing until a content view is
		// set.
		setContentView(R.layout.preferences_activity);

		rootLayout = (RelativeLayout)findViewById(R.id.email);		
		commentIcon=(TextView)findViewById(R.id.icon_comment);
		commentIcon.setTypeface(iconFont);
		listView=(ListView)findViewById(R.id.mail);
		swipeRefresh =(SwipeRefreshLayout)findViewById(R.id.icon_likes);
		
		swipeRefresh.setColorSchemeResources(R.color.link_text_material_light, R.color.link_text_material_dark, R.color.loader_green, R.color.loader_blue);
		// A pull-down calls onRefresh on this activity.
		swipeRefresh.setOnRefreshListener(this);
		
		// Both extras are needed by every load, since each loader is built from event.getTitle()
		// and given sessionId.
		event = (TimeSlot)this.getIntent().getSerializableExtra("event-basic");
		sessionId = this.getIntent().getStringExtra("session");
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
        	@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
					// skip list header rows
					position -= listView.getHeaderViewsCount();
					
					// With one header row, a tap on the first post arrives as position 1 and
					// becomes 0; a tap on the header becomes -1, and a row past the last post
					// fails the size check, so neither opens anything.
					if (position >= 0 && position < timelineItems.size()) {
						Intent intent;
						// Announcements open their own detail screen; every other post type opens
						// the generic one.
						if (timelineItems.get(position).getPostType()
								.equals(PostType.ANNOUNCEMENT)) {
							intent = new Intent(SessionTimeline.this,
									TimelineAnnouncementDetails.class);
						} else {
							intent = new Intent(SessionTimeline.this,
									TimelinePostDetails.class);
						}						
						intent.putExtra("post", timelineItems.get(position));
						intent.putExtra("event-basic", event);
						// Request code 2 lets onActivityResult reload only when the details screen
						// returns a post_id.
						startActivityForResult(intent, 2);
					}		
			}

        });
		
		footerText=(TextView)findViewById(R.id.footer);
		footerIcon=(TextView)findViewById(R.id.icon);
		
		emptyView = (View)findViewById(R.id.com_facebook_usersettingsfragment_login_button);
		// Tapping the empty view retries with the same network check as the first load.
		emptyView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				loadTimelineIfOnline();		
			}
		});
		footerIcon.setTypeface(iconFont);
		
		loadTimelineIfOnline();
		
		if(Build.VERSION.SDK_INT >= 19){
			rootLayout.setLayoutParams(kitkatLayoutParams);
		}
	}
	
	/**
	 * Offline, the no-internet message shows every time, but the empty view and its footer are set
	 * only while nothing is listed, so posts already on screen stay visible.
	 */
	final void loadTimelineIfOnline()
	{
			if(CommonUtils.isNetworkAvailable(this)){
				fetchPosts();
			}
			else{
				CommonUtils.showNoInternetMessage(this);
				if(adapter==null){
					emptyView.setVisibility(View.VISIBLE);
					footerText.setText(getString(R.string.map_key));
					footerIcon.setText(resources.getString(R.string.icon_circle_arrow_right));
				}
			}	
	}
	
	public void post(View v) {
		Intent i = new Intent(this, AddPostActivity.class);
		i.putExtra("event-basic", (TimeSlot) event);
		i.putExtra("session", sessionId);
		// Request code 1 makes onActivityResult refetch the first page when the composer returns
		// RESULT_OK.
		startActivityForResult(i, 1);
		
		// Logging runs after the composer has been started, so an analytics exception cannot stop
		// the navigation.
		try{
			Map<String, String> flurryParameters = new HashMap<String, String>();
			flurryParameters.put("Session", sessionId);
			flurryParameters.put("Event_Id", event.getTitle());
			
			FlurryAgent.logEvent("Session_Comment", flurryParameters);
		} catch(Exception ex) {
			// analytics failures are ignored
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as a cancelled composer, leaves the list as it is.
		if(resultCode == RESULT_OK) {
			if(requestCode == 1) { //new post added
				// The spinner is turned on and the first page is fetched again.
				swipeRefresh.setRefreshing(true);
				fetchPosts();
			}
			else if(requestCode == 2 && data != null) {
				// A details screen triggers a reload only when its result extras carry a post_id
				// key; a result with no extras is ignored.
				Bundle b = data.getExtras();
				if(b != null && b.containsKey("post_id")) {
					fetchPosts();
				}
			}
		}
	}
	
	/**
	 * On success with posts, a new adapter takes over the list; an empty success keeps any list
	 * already shown, and a failure shows the retry toast.
	 */
	private void fetchPosts() {
		showLoadingIndicator();
		loader=new TimelineLoader(this, event.getTitle(),"",1);
		loader.setSessionId(sessionId);
		loader.setListener(new Listener() {	
			@Override
			public void onComplete() {
				// The spinner is stopped before the status is checked, so it stops on success and
				// on failure alike.
				swipeRefresh.setRefreshing(false);
				// Only status 0 reads the results; any other status takes the retry branch.
				if(loader.getStatus() == 0)
				{
					ArrayList<Post> statuses = loader.getStatuses();
					if(statuses!=null && statuses.size()>0){
						if(adapter != null) {
							// The first page replaces the list already shown, with a new adapter.
							timelineItems=statuses;
							adapter=new TimelineAdapter(SessionTimeline.this, timelineItems,event,"posts",loader.getPastStatusId(),"", sessionId);
							adapter.disableCommentHint();
							listView.setAdapter(adapter);
						}
						else {
							timelineItems=statuses;
							adapter=new TimelineAdapter(SessionTimeline.this, timelineItems,event,"posts",loader.getPastStatusId(),"", sessionId);

							adapter.disableCommentHint();
							listView.setAdapter(adapter);
						}
					}
					else{
						// An empty first page with posts already listed leaves them in place.
						if(adapter==null){
							emptyView.setVisibility(View.VISIBLE);
							footerText.setText(getString(R.string.loading));							
							footerIcon.setText(resources.getString(R.string.icon_comment));
						}
					}
				}
				else {
					Toast.makeText(SessionTimeline.this, R.string.retry_msg, Toast.LENGTH_SHORT).show();
					if(adapter==null){
						emptyView.setVisibility(View.VISIBLE);
						footerIcon.setText(resources.getString(R.string.icon_food));
						footerText.setText(getString(R.string.poll_created));
					}
				}
			}
		});
		loader.load();
	}
	
	/**
	 * With an adapter set this does nothing, which is why onActivityResult turns the spinner on
	 * itself before calling fetchPosts.
	 */
	public final void showLoadingIndicator() {
		if(adapter==null){
			emptyView.setVisibility(View.GONE);
			// Posted to the view's message queue so the spinner is switched on in a later pass of
			// the UI thread rather than in the middle of the current call.
			swipeRefresh.post(new Runnable() {
				@Override
				public void run() {
					swipeRefresh.setRefreshing(true);
				}
			});
		}
	}

	@Override
	public final void onRefresh() {
		if(CommonUtils.isNetworkAvailable(this))
		{
			showLoadingIndicator();
			// Stays empty when nothing is listed; otherwise the id of the first, newest post is
			// sent.
			String latestPostid = "";
			if(timelineItems != null && timelineItems.size() > 0)
				latestPostid = timelineItems.get(0).getPostId();
			loader=new TimelineLoader(this, event.getTitle(),latestPostid,true);
			loader.setSessionId(sessionId);
			loader.setListener(new Listener() {
				@Override
				public void onComplete() {
					swipeRefresh.setRefreshing(false);
					if(loader.getStatus() == 0)
					{
						// Only the posts newer than the top one come: they go on top of the listed
						// ones, and become the list when none is listed yet.
						ArrayList<Post> statuses = loader.getStatuses();
						if(statuses!=null && statuses.size()>0 && adapter!=null){
							// Inserting at index 0 keeps the new posts in their own order ahead of
							// the old ones: a list of p5, p4 with results p7, p6 becomes p7, p6,
							// p5, p4.
							timelineItems.addAll(0, statuses);
							adapter.notifyDataSetChanged();
						}
						else if(statuses!=null && statuses.size()>0){
							timelineItems = statuses;
							adapter = new TimelineAdapter(SessionTimeline.this, timelineItems,event,"posts",loader.getPastStatusId(),"", sessionId);
							adapter.disableCommentHint();
							listView.setAdapter(adapter);
						}
						else if(adapter==null){
							// When no new posts come and a list exists, nothing changes; the empty
							// view is shown only when nothing was listed.
							emptyView.setVisibility(View.VISIBLE);
							footerText.setText(getString(R.string.loading));							
							footerIcon.setText(resources.getString(R.string.icon_comment));
						}
					}
					else {
						Toast.makeText(SessionTimeline.this, R.string.retry_msg, Toast.LENGTH_SHORT).show();
						if(adapter==null){
							emptyView.setVisibility(View.VISIBLE);
							footerIcon.setText(resources.getString(R.string.icon_food));
							footerText.setText(getString(R.string.poll_created));
						}
					}
				}

			});
			loader.load();
		}
		else
			CommonUtils.showNoInternetMessage(this);
	}
}
