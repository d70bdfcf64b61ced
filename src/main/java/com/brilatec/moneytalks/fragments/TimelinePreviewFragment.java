/*
 * Shows a short preview of an event's timeline: at most five posts, a link to the full feed, an
 * empty state that opens the add-post screen, and an error message you can tap to retry. Posts
 * come either from the host through setEventAndPosts or, when none are held, from loadFeed.
 * loadFeed fetches from the network when online and from a cache file when offline. The host
 * activity must implement LoadListener. Each time the header is shown, the host's onLoadStart is
 * called. After a network or cache load that returns posts, the host's onItemsLoaded receives
 * them. setEventAndPosts and loadFeed use views made in onCreateView, so they must be called after
 * it.
 */
package com.brilatec.moneytalks.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.activities.AddPostActivity;
import com.brilatec.moneytalks.activities.EventTimelineActivityNew;
import com.brilatec.moneytalks.activities.TimelineAnnouncementDetails;
import com.brilatec.moneytalks.activities.TimelinePollActivity;
import com.brilatec.moneytalks.activities.TimelinePostDetails;
import com.brilatec.moneytalks.adapters.TimelineAdapter;
import com.brilatec.moneytalks.api.EventTimelineRequest;
import com.brilatec.moneytalks.callback.Callback2;
import com.brilatec.moneytalks.model.Event;
import com.brilatec.moneytalks.model.Post;
import com.brilatec.moneytalks.model.PostType;
import com.brilatec.moneytalks.support.StringUtil;
import com.brilatec.moneytalks.widget.LinearListView;
import com.brilatec.moneytalks.widget.LinearListViewListener;

import java.io.File;
import java.util.ArrayList;

public class TimelinePreviewFragment extends TrackedFragment {

	Event event;
	ArrayList<Post> posts;
	TextView timelineIcon;
	TextView emptyIcon;
	TextView allFeedArrow;
	ProgressBar progressBar;
	public LinearLayout postsLayout;
	LinearListView listView;
	Activity activity;
	Typeface iconFont;
	TextView problemText;
    public LinearLayout headerLayout;
	public LinearLayout emptyLayout;
	public LinearLayout allFeedLayout;
	View messageLayout;
	TextView feedIcon;
	
	/**
	 * Host activity, cast in onAttach; used for the onLoadStart and onItemsLoaded calls.
	 */
	LoadListener listener;

	
	@Override
	public void onAttach(Activity activity) 
	{
	    super.onAttach(activity);
	    // A host that does not implement LoadListener fails here at attach time, not later at the
	    // first callback.
	    if(activity instanceof LoadListener)
	    {
	    	listener = (LoadListener)activity;
	    }
	    else
	    {
	        throw new ClassCastException(activity.toString()
	                + " must implemenet TimelinePreviewFragment.OnTimelineLoadedListener");
	    }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflatter, ViewGroup container,
			Bundle savedInstanceState) 
	{
		View view = inflatter.inflate(
				R.layout.event_details_timeline_layout, container, false);
		activity =getActivity();
		iconFont = Typeface.createFromAsset(activity.getAssets(), "fontawesome-webfont.ttf");
		
		progressBar = (ProgressBar) view.findViewById(R.id.timeline_progressbar);
		// From KitKat up, the spinner is tinted with a LightingColorFilter: multiplying by black
		// zeroes the drawable's own colour, and adding main_color replaces it. Older versions
		// multiply the drawable by main_color using PorterDuff.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			Drawable progressDraw = progressBar.getIndeterminateDrawable();
			progressDraw.setColorFilter(new LightingColorFilter(Color.BLACK,activity.getResources().getColor(R.color.main_color)));
		}
		else
		{
			progressBar.getIndeterminateDrawable().
			setColorFilter(activity.getResources().getColor(R.color.main_color), PorterDuff.Mode.MULTIPLY);
		}
		listView = (LinearListView) view.findViewById(R.id.timeline_layout);

		allFeedLayout = (LinearLayout) view.findViewById(R.id.all_feed_layout);
		allFeedArrow = (TextView) view.findViewById(R.id.all_feed_arrow);
		problemText = (TextView)view.findViewById(R.id.timeline_Text);
		messageLayout = view.findViewById(R.id.timeline_msg_layout);
		timelineIcon = (TextView) view.findViewById(R.id.timeline_icon);
		postsLayout = (LinearLayout) view.findViewById(R.id.posts_layout);
		emptyIcon = (TextView) view.findViewById(R.id.empty_icon);
		emptyIcon.setTypeface(iconFont);
		timelineIcon.setTypeface(iconFont);
		allFeedArrow.setTypeface(iconFont);
		emptyLayout = (LinearLayout)view.findViewById(R.id.timeline_empty_layout);
		headerLayout = (LinearLayout) view.findViewById(R.id.timeline_header);
		feedIcon = (TextView) view.findViewById(R.id.feed_icon);
		feedIcon.setTypeface(iconFont);
		
		// Tapping the empty state opens the add-post screen; tapping the error message runs
		// loadFeed again.
		emptyLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				post();
				
			}
		});
		
		messageLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadFeed();
				
			}
		});
		
		allFeedLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The full-feed link does nothing until at least one post has been loaded.
				if(posts!=null&&posts.size()>0)
				{
					Intent allFeedIntent = new Intent(activity,EventTimelineActivityNew.class);
					allFeedIntent.putExtra("event-basic", event);
					startActivity(allFeedIntent);
					activity.overridePendingTransition(R.anim.open_next, R.anim.close_main);
				}
				
			}
		});
		
		
		listView.setLinearListViewListener(new LinearListViewListener() {
			
			
			@Override
			public void onItemClick(int pos) 
			{		Intent item;
			
						// pos can index the full posts list because the preview shows only the
						// first five posts, which are also its first five entries.
						PostType type = posts.get(pos).getType();
			
						if(type.equals(PostType.POLL))
						{
							item = new Intent(getActivity(),TimelinePollActivity.class);
			
						}
						else if(type.equals(PostType.ANNOUNCEMENT))
						{
							item = new Intent(getActivity(),TimelineAnnouncementDetails.class);
						}
						else
						{		
							item = new Intent(getActivity(),TimelinePostDetails.class);
                      
						}
						
						item.putExtra("post", posts.get(pos));
						item.putExtra("event-basic", event);
						// Started without a request code, so no result comes back here, unlike the
						// all-timeline list.
						startActivity(item);
				
				
			}
		});
		
		
		return view;
	}
	
	/**
	 * A null posts argument keeps any posts already held. A load starts only when no posts are
	 * held at all. An empty list shows the empty state without loading.
	 */
	public final void setEventAndPosts(Event event,ArrayList<Post> posts)
	{
		this.event = event;
		if(posts!=null)
			this.posts = posts;
		if(this.posts!=null)
		{
			progressBar.setVisibility(View.GONE);
			if(this.posts.size()>0)
			{

				listView.setVisibility(View.VISIBLE);
				allFeedLayout.setVisibility(View.VISIBLE);
				showPosts();
			}
			else
			{
				headerLayout.setVisibility(View.VISIBLE);
				listener.onLoadStart();
				emptyLayout.setVisibility(View.VISIBLE);
			}
		}
		else
		{	
			
			loadFeed();
		}
	}
	
	/**
	 * Started with request code 33, so the add-post result returns to this fragment.
	 */
	final void post()
	{
		Intent addIntent = new Intent(activity,AddPostActivity.class);
		addIntent.putExtra("event-basic", event);
		startActivityForResult(addIntent, 33);
	}
	
	public final void loadFeed()
	{
		// Cache saving is turned on under the key "FeedPreview" for every load, so each online
		// fetch updates what is read back when offline.
		final EventTimelineRequest request = new EventTimelineRequest(activity,event.getId(),"",0);
		request.enableSaveCache();
		request.setCacheKey("FeedPreview");
		// The checked path appends "cacheFile.srl" straight onto the folder path, so
		// .../cache/FeedPreview becomes .../cache/FeedPreviewcacheFile.srl.
		String cacheFolder = new File(activity.getCacheDir(),"FeedPreview")+"";
        File cache = new File(cacheFolder + "cacheFile.srl");
		request.setListener(new Callback2() {
			
			@Override
			public void onComplete() {
				// The callback may arrive after the fragment is detached; isAdded guards the view
				// and resource access below.
				if(isAdded())
				{
				progressBar.setVisibility(View.GONE);
				// Status 0 is success. Any other status shows the header, a frown icon and a
				// problem message; tapping that message calls loadFeed again.
				if(request.getStatus()==0)
				{
					posts = request.getTimeline();
					if(posts!=null&&posts.size()>0)
					{
						// Only this path reports onItemsLoaded; setEventAndPosts with supplied
						// posts does not.
						listener.onItemsLoaded(posts);
						listView.setVisibility(View.VISIBLE);
						allFeedLayout.setVisibility(View.VISIBLE);
						showPosts();
					}
					else
					{
						headerLayout.setVisibility(View.VISIBLE);
						listener.onLoadStart();
						emptyLayout.setVisibility(View.VISIBLE);
					}
				}				
				else
				{
					headerLayout.setVisibility(View.VISIBLE);
					messageLayout.setVisibility(View.VISIBLE);
					timelineIcon.setText(activity.getResources().getString(R.string.icon_frown));
					problemText.setText(getString(R.string.problem_msg));
				}
			}
			}
		});
		
		
		// When online, fresh data is always fetched. When offline, the cache is used only if the
		// file exists; otherwise only an offline message is shown, and the views are left as they
		// were.
		if(StringUtil.isOnline(getActivity()))
		{
			progressBar.setVisibility(View.VISIBLE);
			messageLayout.setVisibility(View.GONE);
			request.setUseCache(false);
			request.fetch();
		}
		else
		{
			if(cache.exists())
			{
				request.setUseCache(true);
				request.fetch();
			}
			else
			{
				StringUtil.showOfflineMessage(getActivity());
			}
		}
		
	}

	final void showPosts()
	{
		headerLayout.setVisibility(View.VISIBLE);
		listener.onLoadStart();
		// Caps the preview at five posts: 12 posts give a size of 5, 3 posts give 3. The subList
		// is copied so the adapter's list does not depend on later changes to posts.
		int size = posts.size() > 5?5:posts.size();
		ArrayList<Post> firstPosts = new ArrayList<Post>(posts.subList(0, size));
		TimelineAdapter adapter = new TimelineAdapter(activity,firstPosts,event,"","","","");
		listView.setAdapter(adapter);
		
	}
}
