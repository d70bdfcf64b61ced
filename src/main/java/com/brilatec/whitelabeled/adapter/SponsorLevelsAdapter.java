/*
 * Lists sponsor levels, each row showing the level name in the level's colour above a nested list
 * of that level's sponsors. getView looks up the sponsors in levelSponsors by level id and binds a
 * new SponsorsAdapter to the row's LinearListView. The event, hashtag and level are passed along
 * to that adapter.
 */
package com.brilatec.whitelabeled.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brilatec.whitelabeled.R;
import com.brilatec.whitelabeled.data.EventBasic;
import com.brilatec.whitelabeled.data.Level;
import com.brilatec.whitelabeled.data.Sponsor;
import com.brilatec.whitelabeled.util.ApplicationConstants;
import com.brilatec.whitelabeled.widget.LinearListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class SponsorLevelsAdapter extends ArrayAdapter<Level> implements ApplicationConstants {

	private LayoutInflater mInflater;
	EventBasic eventBasic;
	Context context;
	LinkedHashMap<Integer, ArrayList<Sponsor>> levelSponsors;
	private ArrayList<Level> items;
	String eventHashtag;
	/**
	 * Holds only the adapter created for the most recently bound row.
	 */
	SponsorsAdapter adapter ;
	public SponsorLevelsAdapter(Context context, int textViewResourceId,
			ArrayList<Level> levels,
			LinkedHashMap<Integer, ArrayList<Sponsor>> levelSponsors,
			EventBasic eventBasic, String eventHashtag) {
		super(context, textViewResourceId, levels);
		this.eventBasic = eventBasic;
		this.eventHashtag = eventHashtag;
		this.levelSponsors = levelSponsors;
		this.context = context;
		this.items = levels;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.sponsors_list_header, parent, false);
			holder.text = (TextView) convertView
					.findViewById(R.id.text1);
			holder.line = (View) convertView.findViewById(R.id.line);
			holder.sponsorsLayout = (LinearListView) convertView.findViewById(R.id.sponsors_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Level l = items.get(position);
		// The colour comes from the level's string; Color.parseColor throws
		// IllegalArgumentException for a value it cannot parse.
		holder.text.setText(l.getName().toUpperCase());
		// The header background must be a GradientDrawable, and its fill is set to the level
		// colour on each bind.
		GradientDrawable backgroundGradient = (GradientDrawable) holder.text
				.getBackground();
		backgroundGradient.setColor(Color.parseColor(l.getColor()));
		
		holder.line.setBackgroundColor(Color.parseColor(l.getColor()));
		
		// Every level needs an entry in the map; a missing entry gives null, and the size() call
		// below then throws.
		ArrayList<Sponsor> sponosrs = levelSponsors.get(l.getId());
		
		// A new adapter is built on every bind, so a recycled row never keeps another level's
		// sponsors; half the sponsor count is passed as its size argument.
		adapter = new SponsorsAdapter(context, 0,
				sponosrs, sponosrs.size()/2,
				eventBasic, eventHashtag, l);
		
		holder.sponsorsLayout.setAdapter(adapter);
		
		return convertView;
	}
	
	@Override
	public int getCount() {
		
		return items.size();
	}


	static class ViewHolder {

		View line;
		TextView text;
		LinearListView sponsorsLayout;

	}


}
