/*
 * Binds a list of sessions to agenda rows and lets each row bookmark or unbookmark its session
 * through a network service. getView fills a new or recycled row through a ViewHolder, and uses
 * getItemViewType to hide the start time when a session starts at the same time as the one above
 * it. A tap on the bookmark button swaps it for a spinner and runs the matching service. On
 * success the callback flips the session's bookmark flag, recolours the row if it still shows that
 * session, and asks the hosting AgendaUsingTabStrip to refresh its lists. A tap anywhere else on
 * the row opens SessionDetailsActivity for a result, so the context must be an AgendaUsingTabStrip
 * activity.
 */
package com.brilatec.whitelabeled.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brilatec.whitelabeled.R;
import com.brilatec.whitelabeled.activities.AgendaUsingTabStrip;
import com.brilatec.whitelabeled.activities.SessionDetailsActivity;
import com.brilatec.whitelabeled.asynctask.OnTaskFinishedListener;
import com.brilatec.whitelabeled.data.EventBasic;
import com.brilatec.whitelabeled.data.SessionDetails;
import com.brilatec.whitelabeled.retrofitservices.AgendaBookmarkSessionService;
import com.brilatec.whitelabeled.retrofitservices.AgendaUnBookmarkSessionService;
import com.brilatec.whitelabeled.util.ApplicationConstants;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AgendaAdapter extends BaseAdapter implements ApplicationConstants{
	private LayoutInflater mInflater;
	ArrayList<SessionDetails> items;
	/**
	 * Kept as an Activity rather than a plain Context because row clicks call
	 * startActivityForResult on it and the service callbacks cast it to AgendaUsingTabStrip.
	 */
	Activity context;
	EventBasic event;
	Resources res;
	
	/**
	 * Request code the session details screen is started with.
	 */
	int REQUEST_DETAILS = 2;
	Typeface font;
	
	public AgendaAdapter(Activity context ,ArrayList<SessionDetails> items, EventBasic event) {
		super();
		this.context = context;
		this.event = event;
		this.items = items;
		res = context.getResources();
		// The icon font is loaded once per adapter instead of once per row; the like, bookmark,
		// add and end icon TextViews draw their glyphs from it.
		font = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
		 mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Type 0 marks the first session at its start time, which shows the time label; type 1
		// hides it.
		int viewType = getItemViewType(position);
		
		 ViewHolder holder;
		 
		 
		 final SessionDetails session = items.get(position);
		
		 // A new row builds its ViewHolder once and stores it as the view tag; a recycled row
		 // reads the holder back instead of calling findViewById again.
		 if(convertView == null){
			 
			 holder = new ViewHolder();
			 
			 convertView = mInflater.inflate(R.layout.agenda_adapter_layout, null);
					
			 holder.time          =       (TextView) convertView.findViewById(R.id.time);	
			 holder.title         =       (TextView) convertView.findViewById(R.id.title);
			 holder.ends          =       (TextView) convertView.findViewById(R.id.ends);
			 holder.track         =                  convertView.findViewById(R.id.track);
			 holder.likeIcon      =       (TextView) convertView.findViewById(R.id.icon_likes);
			 holder.bookmark      =       (TextView) convertView.findViewById(R.id.icon_bookmark);
			 holder.bookmarkAdd   =       (TextView) convertView.findViewById(R.id.icon_bookmark_add);
			 holder.bookmarkProgressBar  =       (ProgressBar) convertView.findViewById(R.id.bookmark_progressBar);
			 
			 // On API 19 and up, a LightingColorFilter with multiply 0xFF000000 zeroes every
			 // colour channel and then adds gray_inactive, so the spinner is drawn flat gray.
			 // Older versions tint it with a PorterDuff MULTIPLY filter instead.
			 if (android.os.Build.VERSION.SDK_INT >= 19) {
				 holder.bookmarkProgressBar.getIndeterminateDrawable().
					setColorFilter(new LightingColorFilter(0xFF000000, res.getColor(R.color.gray_inactive)));
			 }
			 else{
				 holder.bookmarkProgressBar.getIndeterminateDrawable().
					setColorFilter(res.getColor(R.color.gray_inactive), android.graphics.PorterDuff.Mode.MULTIPLY);
			 }
			 
			 holder.endIcon       =       (TextView) convertView.findViewById(R.id.icon_ends);
			 holder.likeCount     =       (TextView) convertView.findViewById(R.id.like_count);
			 holder.live          =   (LinearLayout) convertView.findViewById(R.id.live);
			 holder.bookmarLayout = (FrameLayout) convertView.findViewById(R.id.bookmark_layout);
			 
			 convertView.setTag(holder);
		 }
		 else{
			 holder = (ViewHolder) convertView.getTag();
		 }
		 
		 
		 holder.likeIcon     .setTypeface(font);
		 holder.bookmark     .setTypeface(font);
		 holder.bookmarkAdd  .setTypeface(font);
		 holder.endIcon      .setTypeface(font);
		 

		 // The holder is copied into a final local so the click listener and the service callbacks
		 // can reach it.
		 final ViewHolder holderRef = holder;
		 
		 // Color.parseColor throws IllegalArgumentException on a colour code it cannot parse;
		 // sessions with no track get a white bar.
		 if(session.getTrack() != null)
			holder.track.setBackgroundColor(Color.parseColor(session.getTrack().getColorCode()));
		 else
			holder.track.setBackgroundColor(Color.parseColor("#ffffff"));
		 
		 
		 
		 // A count of zero or below hides both the like icon and the number.
		 if(session.getLikes() > 0){
			 holder.likeIcon.setVisibility(View.VISIBLE);
			 holder.likeCount.setText(""+session.getLikes());
			 holder.likeCount.setVisibility(View.VISIBLE);
		 }
		 else
		 {
			 holder.likeIcon.setVisibility(View.GONE);
			 holder.likeCount.setVisibility(View.GONE);
		 }
		 
		 // Both branches set the colour and the glyph, because a recycled row may still show
		 // another session's bookmark state.
		 if(session.isHasBookmarked()){
			 holder.bookmark.setTextColor(res.getColor(R.color.purple));
			 holder.bookmarkAdd.setTextColor(res.getColor(R.color.purple));
			 holder.bookmarkAdd.setText(res.getString(R.string.icon_ok_sign));
		 }
		 else{
			 holder.bookmark.setTextColor(res.getColor(R.color.gray_inactive));
			 holder.bookmarkAdd.setTextColor(res.getColor(R.color.gray_inactive));
			 holder.bookmarkAdd.setText(res.getString(R.string.icon_plus_sign));
		 }
		 
		 
		 if(session.isSessionLive())
			 holder.live.setVisibility(View.VISIBLE);
		 else
			 holder.live.setVisibility(View.INVISIBLE);
		
		 // Html.fromHtml renders the word Ends in bold ahead of the formatted end time.
		 holder.ends.setText(Html.fromHtml("<b>Ends</b> "+session.getEndTimeFormatted()));
		 
		 if(viewType == 0){
			 holder.time.setVisibility(View.VISIBLE);
			 holder.time.setText(session.getStartTimeFormatted());
		 }
		 else
			 holder.time.setVisibility(View.GONE);
		 
		 holder.title.setText(session.getName());
		 
		 // The row is tagged with its session so the service callbacks can check by identity
		 // whether this row still shows that session after scrolling has recycled it.
		 holder.bookmarLayout.setTag(session);
		 // Resets the spinner on every bind, since a recycled row may have been left mid-request
		 // for a different session.
		 holder.bookmarkProgressBar.setVisibility(View.GONE);
		 holder.bookmarLayout.setVisibility(View.VISIBLE);
		 
		 // While a request runs, the spinner replaces the bookmark button, so it cannot be tapped
		 // again until the callback restores it or the row is bound again.
		 holder.bookmarLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The bookmark flag is read at tap time, so a finished request decides what the
				// next tap does.
				if(!session.isHasBookmarked()){
					
					// Analytics parameters recorded with the bookmark event; only the bookmark
					// path logs one.
					Map<String, String> articleParams = new HashMap<String, String>();
		    		articleParams.put("Session", session.getName());
		    		articleParams.put("Event_Id", event.getId());
		    		articleParams.put("Loc","Agenda_List");
		    		
		    		FlurryAgent.logEvent("Session_Bookmark",articleParams);
		    		
					holderRef.bookmarkProgressBar.setVisibility(View.VISIBLE);
					holderRef.bookmarLayout.setVisibility(View.GONE);
					
					 final AgendaBookmarkSessionService bookmarkService = new AgendaBookmarkSessionService(context, event.getId(), session.getId());
					 
					 bookmarkService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
					  @Override
					  public void onTaskFinishedListener() {
						  // If the row has been rebound to another session, its spinner and button
						  // now belong to that session and are left alone.
						  if(holderRef.bookmarLayout.getTag() == session){
							  holderRef.bookmarkProgressBar.setVisibility(View.GONE);
							  holderRef.bookmarLayout.setVisibility(View.VISIBLE);
						  }
						  
						  // A status error flag of 0 means the request succeeded; any other value
						  // shows the server error toast and leaves the flag unchanged.
						  if(bookmarkService.getStatusErrorFlag() == 0){
							  // The session flag is updated even when the row has been recycled,
							  // so the next bind of this session shows the new state.
							  session.setHasBookmarked(true);
							  
							  if(holderRef.bookmarLayout.getTag() == session){
								  holderRef.bookmark.setTextColor(res.getColor(R.color.purple));
								  holderRef.bookmarkAdd.setTextColor(res.getColor(R.color.purple));
								  holderRef.bookmarkAdd.setText(res.getString(R.string.icon_ok_sign));
							  }
							  
							  ((AgendaUsingTabStrip) context).updateMyAgenda();
						  }
						  else
							  Toast.makeText(context, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
					  }
					 });
					 bookmarkService.execute();
				}
				else{
					holderRef.bookmarkProgressBar.setVisibility(View.VISIBLE);
					holderRef.bookmarLayout.setVisibility(View.GONE);
					
					final AgendaUnBookmarkSessionService unbookmarkService = new AgendaUnBookmarkSessionService(context, event.getId(), session.getId());
					 
					 unbookmarkService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
					  @Override
					  public void onTaskFinishedListener() {
						  if(holderRef.bookmarLayout.getTag() == session){
							  holderRef.bookmarkProgressBar.setVisibility(View.GONE);
							  holderRef.bookmarLayout.setVisibility(View.VISIBLE);
						  }
						  if(unbookmarkService.getStatusErrorFlag() == 0){
							  session.setHasBookmarked(false);
							  
							  if(holderRef.bookmarLayout.getTag() == session){
								  holderRef.bookmark.setTextColor(res.getColor(R.color.gray_inactive));
								  holderRef.bookmarkAdd.setTextColor(res.getColor(R.color.gray_inactive));
								  holderRef.bookmarkAdd.setText(res.getString(R.string.icon_plus_sign));
							  }
							  
							  ((AgendaUsingTabStrip) context).updateMyAgenda();
							  ((AgendaUsingTabStrip) context).updateAgenda(session);
						  }
						  else
							  Toast.makeText(context, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
					  }
					 });
					 unbookmarkService.execute();
				}
			}
		});
		 
		 // The whole row opens the details screen, passing the session and event as extras.
		 convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SessionDetailsActivity.class);
				intent.putExtra("session", session);
				intent.putExtra("event-basic", event);
				context.startActivityForResult(intent,REQUEST_DETAILS);
			}
		});
		 return convertView;
	}
	
	
	@Override
	public int getItemViewType(int position) {
		// Compares each session's start date with the previous one. For example, start dates A, A,
		// B give types 0, 1, 0, so only the first and third rows show a time.
		int typeValue = 0;
		
		if(position > 0 ){
			SessionDetails prev = items.get(position-1);
			SessionDetails cur = items.get(position);
			// Calls equals on the current session's start date, which therefore must not be null
			// when position is above 0.
			if(cur.getStartDate().equals(prev.getStartDate()))
				typeValue = 1;
		}
			return typeValue;
	}
	
	@Override
	public int getViewTypeCount() {	
		// Two types let ListView keep rows with and without the time label in separate recycling
		// pools.
		return 2;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id.
		return position;
	}

	/**
	 * Only replaces the list reference; notifyDataSetChanged is not called here.
	 */
	public void setItems(ArrayList<SessionDetails> items) {
		this.items = items;
	}
	
	 /**
	  * Caches the row's child views; bookmarLayout also carries the session tag that the callbacks
	  * compare against.
	  */
	 static class ViewHolder {        
		 TextView   title, time, ends , bookmark, likeIcon, endIcon, bookmarkAdd, likeCount;
		 FrameLayout bookmarLayout;
		 View track;
		 LinearLayout live;
		 
		 ProgressBar bookmarkProgressBar;
	 }
}
