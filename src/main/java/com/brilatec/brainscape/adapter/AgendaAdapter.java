/*
 * Binds a list of session details to agenda rows. Each row gets a colored track strip, a like
 * count, a live marker and an end time, and a tap opens a details screen for that session.
 * getItemViewType compares each session's start date with the previous one, and getView uses that
 * type to hide the start time when it repeats. The list and event passed in are held by reference,
 * and setItems swaps in another list.
 */
package com.brilatec.brainscape.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilatec.brainscape.R;
import com.brilatec.brainscape.activities.SessionDetailsActivity;
import com.brilatec.brainscape.data.EventBasic;
import com.brilatec.brainscape.data.SessionDetails;
import com.brilatec.brainscape.util.ApplicationConstants;

import java.util.ArrayList;

public class AgendaAdapter extends BaseAdapter implements ApplicationConstants {

	private LayoutInflater mInflater;
	ArrayList<SessionDetails> items;
	/**
	 * Request code passed to startActivityForResult when a row is tapped, so the hosting activity
	 * can recognise the result from the details screen.
	 */
	int REQUEST_DETAILS = 2;
	Activity context;
	Typeface font;
	Resources res;
	EventBasic event;
	public AgendaAdapter(Activity context, ArrayList<SessionDetails> items,
			EventBasic event) {
		super();
		this.context = context;
		this.event = event;
		this.items = items;
		res = context.getResources();
		// The icon font is loaded once per adapter from assets and applied to the like and end
		// icons on every bind.
		font = Typeface.createFromAsset(context.getAssets(),
				"fontawesome-webfont.ttf");
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Type 0 marks the first session of its start slot and type 1 a session with the same
		// start date as the row above. Only type 0 rows show the start time.
		int t = getItemViewType(position);
		final SessionDetails session = items.get(position);
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.agenda_adapter_layout,
					null);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.ends = (TextView) convertView
					.findViewById(R.id.ends);
			holder.track = convertView.findViewById(R.id.track);
			holder.likeIcon = (TextView) convertView.findViewById(R.id.icon_likes);
			holder.endIcon = (TextView) convertView.findViewById(R.id.icon_ends);
			holder.likeCount = (TextView) convertView.findViewById(R.id.like_count);
			holder.live = (LinearLayout) convertView.findViewById(R.id.live);
			// Storing the holder in the tag lets recycled views skip the findViewById lookups.
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.likeIcon.setTypeface(font);
		holder.endIcon.setTypeface(font);
		

		// A session without a track gets a white strip, which also clears a recycled row that
		// showed another track's color. Color.parseColor throws IllegalArgumentException on a
		// malformed code.
		if(session.getTrack()!=null){
			holder.track.setBackgroundColor(Color.parseColor(session.getTrack().getColorCode()));	
		}
		else{
			holder.track.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		// A like count of zero or less hides both the icon and the count.
		if(session.getLikes()>0){
			holder.likeIcon.setVisibility(View.VISIBLE);
			holder.likeCount.setText(session.getLikes()+"");
			holder.likeCount.setVisibility(View.VISIBLE);
		}else{
			holder.likeIcon.setVisibility(View.GONE);
			holder.likeCount.setVisibility(View.GONE);
		}
		
		if(session.isSessionLive()){
			holder.live.setVisibility(View.VISIBLE);
		}
		else{
			// INVISIBLE, unlike GONE, keeps the live marker's space in the layout, so the row does
			// not shift between live and not-live sessions.
			holder.live.setVisibility(View.INVISIBLE);
		}
		holder.ends.setText(Html.fromHtml("<b>Ends</b> "+session.getEndTimeFormatted()));
		// Example: sessions starting at 9:00, 9:00 and 10:00 give types 0, 1, 0, so only the first
		// and third rows show a time.
		if (t == 0) {
			holder.time.setVisibility(View.VISIBLE);
			holder.time.setText(session.getStartTimeFormatted());
		} else {
			holder.time.setVisibility(View.GONE);
		}
		holder.title.setText(session.getName());
		// A new listener is set on each bind, so a recycled row opens the session now at its
		// position.
		convertView.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				final Intent intent = new Intent(context,
						SessionDetailsActivity.class);
				intent.putExtra("session", session);
				intent.putExtra("event-basic", event);
				context.startActivityForResult(intent,
						REQUEST_DETAILS);
			}
		});
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		// Position 0 has no predecessor and is always type 0. Later positions compare start dates
		// with equals, not by reference.
		if (position > 0) {

			SessionDetails s1 = items.get(position - 1);

			SessionDetails s2 = items.get(position);

			if (s2.getStartDate().equals(s1.getStartDate())) {
				return 1;

			}

		}
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType returns, which are 0 and 1.
		return 2;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return items.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setItems(ArrayList<SessionDetails> items) {
		this.items = items;
	}

	static class ViewHolder {
		TextView title;
		View track;
		TextView time;
		TextView likeCount;
		TextView ends;
		TextView likeIcon;
		TextView endIcon;
		LinearLayout live;
	}

}
