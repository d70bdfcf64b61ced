/*
 * Binds a list of sessions to agenda rows and handles bookmarking from the list. getView fills
 * each row with the track colour, like count, bookmark icons, live marker and end time, and shows
 * the start time only when getItemViewType reports type 0. Tapping the bookmark area starts a
 * bookmark or unbookmark service chosen by the session's current flag. Its callback updates the
 * session, repaints the row only if that row still shows the same session, and asks the hosting
 * AgendaUsingTabStrip to refresh. Tapping the row opens SessionDetailsActivity for a result.
 */
package com.drarevex.brilatec.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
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

import com.flurry.android.FlurryAgent;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.activities.AgendaUsingTabStrip;
import com.drarevex.brilatec.android.activities.SessionDetailsActivity;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.EventBasic;
import com.drarevex.brilatec.android.data.SessionDetails;
import com.drarevex.brilatec.android.retrofitservices.AgendaBookmarkSessionService;
import com.drarevex.brilatec.android.retrofitservices.AgendaUnBookmarkSessionService;
import com.drarevex.brilatec.android.util.ApplicationConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The bookmark callbacks cast context to AgendaUsingTabStrip, so this adapter has to be hosted by
 * that activity or a finished request throws ClassCastException.
 */
public class AgendaAdapter extends BaseAdapter implements ApplicationConstants{

	/**
	 * Kept as an Activity rather than a Context because row taps call startActivityForResult on
	 * it.
	 */
	Activity context;
	
	Resources res;
	Typeface font;
	private LayoutInflater mInflater;
	
	ArrayList<SessionDetails> items;
	
	/**
	 * Request code for the details screen; the result is delivered to the hosting activity's
	 * onActivityResult, not to this adapter.
	 */
	int REQUEST_DETAILS=2;
	
	
	EventBasic event;
	
	public AgendaAdapter(Activity context,ArrayList<SessionDetails> items,EventBasic event){
		this.context=context;
		this.event=event;
		this.items=items;
		res=context.getResources();
		// Loaded once per adapter; the icon TextViews use this font so their glyph strings render
		// as icons.
		font = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder rowHolder;
		
			
		
			
			// Decides below whether this row shows its start time.
			int viewType = getItemViewType(position);
			final SessionDetails session = items.get(position);
			if (convertView == null) {
				
				rowHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.agenda_adapter_layout, null);
	
	
		
					rowHolder.time = (TextView) convertView.findViewById(R.id.time);
					rowHolder.title = (TextView) convertView.findViewById(R.id.title);
					rowHolder.ends = (TextView) convertView.findViewById(R.id.ends);
					rowHolder.track=convertView.findViewById(R.id.track);
					rowHolder.likeIcon=(TextView) convertView.findViewById(R.id.icon_likes);
					rowHolder.bookmark=(TextView) convertView.findViewById(R.id.icon_bookmark);
					rowHolder.bookmarkAdd=(TextView) convertView.findViewById(R.id.icon_bookmark_add);
					rowHolder.bookmarkProgressBar=(ProgressBar) convertView.findViewById(R.id.bookmark_progressBar);
					// The tint is applied only when the view is first inflated; recycled rows keep
					// it because the same ProgressBar is reused.
					rowHolder.bookmarkProgressBar.getIndeterminateDrawable().setColorFilter(
					res.getColor(R.color.gray_inactive), android.graphics.PorterDuff.Mode.MULTIPLY);
				
					rowHolder.endIcon=(TextView) convertView.findViewById(R.id.icon_ends);
					rowHolder.likeCount=(TextView) convertView.findViewById(R.id.like_count);
					rowHolder.live=(LinearLayout)convertView.findViewById(R.id.live);
					rowHolder.bookmarLayout=(FrameLayout)convertView.findViewById(R.id.bookmark_layout);
					
				// Storing the holder in the tag lets recycled rows skip the findViewById calls.
				convertView.setTag(rowHolder);
			}else{
				rowHolder=(ViewHolder) convertView.getTag();
			}
			
			
			rowHolder.likeIcon.setTypeface(font);
			rowHolder.bookmark.setTypeface(font);
			rowHolder.bookmarkAdd.setTypeface(font);
			rowHolder.endIcon.setTypeface(font);
			
			// Sessions without a track get a white strip; Color.parseColor throws
			// IllegalArgumentException if a track's colour code is not a valid colour string.
			if(session.getTrack()!=null){
			rowHolder.track.setBackgroundColor(Color.parseColor(session.getTrack().getColorCode()));
			}else{
				rowHolder.track.setBackgroundColor(Color.parseColor("#ffffff"));
			}
			
			// Zero or negative counts hide both the like icon and the number.
			if(session.getLikes()>0){
				rowHolder.likeIcon.setVisibility(View.VISIBLE);
				rowHolder.likeCount.setText(session.getLikes()+"");
				rowHolder.likeCount.setVisibility(View.VISIBLE);
			}else{
				rowHolder.likeIcon.setVisibility(View.GONE);
				rowHolder.likeCount.setVisibility(View.GONE);
			}
			
			
			// Both bookmark icons follow the session flag, and bookmarkAdd switches between the ok
			// and plus glyphs, so a recycled row never keeps the previous session's look.
			if(session.isHasBookmarked()){
				rowHolder.bookmark.setTextColor(res.getColor(R.color.green));
				rowHolder.bookmarkAdd.setTextColor(res.getColor(R.color.green));
				rowHolder.bookmarkAdd.setText(res.getString(R.string.icon_ok_sign));
			}else{
				rowHolder.bookmark.setTextColor(res.getColor(R.color.gray_inactive));
				rowHolder.bookmarkAdd.setTextColor(res.getColor(R.color.gray_inactive));
				rowHolder.bookmarkAdd.setText(res.getString(R.string.icon_plus_sign));
			}
			
			if(session.isSessionLive()){
				rowHolder.live.setVisibility(View.VISIBLE);
			}else{
				// INVISIBLE rather than GONE keeps the live marker's space, so row layout does not
				// shift between live and non-live sessions.
				rowHolder.live.setVisibility(View.INVISIBLE);
			}
			rowHolder.ends.setText(Html.fromHtml("<b>Ends</b> "+session.getEndTimeFormatted()));
			// Example: sessions starting 9:00, 9:00, 10:00 give types 0, 1, 0, so the time shows
			// on the first and third rows only.
			if(viewType == 0){
				rowHolder.time.setVisibility(View.VISIBLE);
				rowHolder.time.setText(session.getStartTimeFormatted());
			}else{
				rowHolder.time.setVisibility(View.GONE);
			}
		
			rowHolder.title.setText(session.getName());
		
			// The tag records which session this row is bound to; the service callbacks compare it
			// by identity to detect that the row was recycled for another session.
			rowHolder.bookmarLayout.setTag(session);
			// Reset on every bind because a recycled row may have been hiding its button while
			// another session's request was in flight.
			rowHolder.bookmarkProgressBar.setVisibility(View.GONE);
			rowHolder.bookmarLayout.setVisibility(View.VISIBLE);
			
			// A new listener replaces the previous one on each bind, capturing this session and
			// this holder.
			rowHolder.bookmarLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The branch is chosen at click time from the session flag, which the
						// callbacks below update on success.
						if (!session.isHasBookmarked()) {
							Map<String, String> articleParams = new HashMap<String, String>();
							articleParams.put("Session", session.getName());
							articleParams.put("Event_Id", event.getId());
							articleParams.put("Loc", "Agenda_List");
							// Only bookmarking is logged to Flurry; unbookmarking sends no event.
							FlurryAgent.logEvent("Session_Bookmark",articleParams);
							// Hiding the bookmark area while the request runs keeps it from being
							// tapped again until the callback restores it.
							rowHolder.bookmarkProgressBar.setVisibility(View.VISIBLE);
							rowHolder.bookmarLayout.setVisibility(View.GONE);
							final AgendaBookmarkSessionService bookmarkService = new AgendaBookmarkSessionService(context,
									event.getId(), session.getId());
							bookmarkService
									.setOnTaskFinishedListener(new OnTaskFinishedListener() {

										@Override
										public void onTaskFinishedListener() {
											// The row may show another session by now.
											boolean sameRow = rowHolder.bookmarLayout.getTag() == session;
											if (sameRow) {
												rowHolder.bookmarkProgressBar
														.setVisibility(View.GONE);
												rowHolder.bookmarLayout
														.setVisibility(View.VISIBLE);
											}

											// A status error flag of 0 is treated as success.
											if (bookmarkService
													.getStatusErrorFlag() == 0) {
												// The model is updated even if the row was recycled,
												// so the next bind of this session shows the new
												// state.
												session.setHasBookmarked(true);
												if (sameRow) {
													rowHolder.bookmark
															.setTextColor(res
																	.getColor(R.color.green));
													rowHolder.bookmarkAdd
															.setTextColor(res
																	.getColor(R.color.green));
													rowHolder.bookmarkAdd
															.setText(res
																	.getString(R.string.icon_ok_sign));
												}

												((AgendaUsingTabStrip)context).updateMyAgenda();

											} else {
												// On failure the flag is left unchanged and the row,
												// if still the same, is restored to its previous
												// look.
												Toast.makeText(
														context,
														R.string.server_error_msg,
														Toast.LENGTH_SHORT).show();
											}
										}
									});
							bookmarkService.execute();

						} else {
							// Same flow as bookmarking, without the analytics event.
							rowHolder.bookmarkProgressBar.setVisibility(View.VISIBLE);
							rowHolder.bookmarLayout.setVisibility(View.GONE);
							final AgendaUnBookmarkSessionService unbookmarkService = new AgendaUnBookmarkSessionService(context,
									event.getId(), session.getId());
							unbookmarkService
									.setOnTaskFinishedListener(new OnTaskFinishedListener() {

										@Override
										public void onTaskFinishedListener() {
											boolean sameRow = rowHolder.bookmarLayout.getTag() == session;
											if (sameRow) {
												rowHolder.bookmarkProgressBar
														.setVisibility(View.GONE);
												rowHolder.bookmarLayout
														.setVisibility(View.VISIBLE);
											}

											if (unbookmarkService
													.getStatusErrorFlag() == 0) {
												// On success the host refreshes My Agenda and also
												// receives updateAgenda with this session, a call
												// the bookmark branch does not make.
												session.setHasBookmarked(false);
												if (sameRow) {
													rowHolder.bookmark
															.setTextColor(res
																	.getColor(R.color.gray_inactive));
													rowHolder.bookmarkAdd
															.setTextColor(res
																	.getColor(R.color.gray_inactive));
													rowHolder.bookmarkAdd
															.setText(res
																	.getString(R.string.icon_plus_sign));
												}
												((AgendaUsingTabStrip)context).updateMyAgenda();
												((AgendaUsingTabStrip)context).updateAgenda(session);

											} else {
												Toast.makeText(
														context,
														R.string.server_error_msg,
														Toast.LENGTH_SHORT).show();
											}
										}
									});
							unbookmarkService.execute();
						}

					}
				});
			
			
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(context, SessionDetailsActivity.class);
					i.putExtra("session", session);
					i.putExtra("event-basic", event);
					
					// The session and event travel as extras, so both types must be Parcelable or
					// Serializable for putExtra to accept them.
					context.startActivityForResult(i, REQUEST_DETAILS);
				}
			});
			
			
		return convertView;
	}

	
	// Type 1 marks a session starting at the same time as the previous one, so its start time is hidden
	@Override
	public int getItemViewType(final int position) {
		int viewType;
		// The first row has no predecessor and always shows its time.
		if (position > 0) {
			SessionDetails prevSession = items.get(position - 1);

			// Compares exact start dates; getStartDate must not return null or equals throws.
			viewType = items.get(position).getStartDate().equals(prevSession.getStartDate()) ? 1 : 0;
		} else {
			viewType = 0;
		}
		return viewType;
	}

	@Override
	public int getViewTypeCount() {
		// Matches the two values getItemViewType returns; both types inflate the same layout.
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
		// The id is the position, so ids are not stable when setItems swaps the list.
		return position;
	}
	
	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw.
	 */
	public void setItems(ArrayList<SessionDetails> items){
		this.items=items;
	}

	
	/**
	 * Caches the row's views so getView can rebind without lookups.
	 */
	static class ViewHolder {
		  View track;
		  TextView time;
		  TextView title;
		  TextView ends;
		  FrameLayout bookmarLayout;
		  TextView likeCount;
		  TextView likeIcon;
		  TextView bookmark;
		  TextView bookmarkAdd;
		  ProgressBar bookmarkProgressBar;
		  TextView endIcon;
		  LinearLayout live;
		  
	}

}
