/*
 * Shows one section per sponsor level: the upper-cased level name over a header and a line tinted
 * with the level's colour, and beneath them that level's sponsors. The sponsors are taken from
 * levelSponsors by level id and bound through a new SponsorsAdapter.
 */
package com.drarevex.brilatec.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.data.EventBasic;
import com.drarevex.brilatec.android.data.Level;
import com.drarevex.brilatec.android.data.Sponsor;
import com.drarevex.brilatec.android.util.ApplicationConstants;
import com.drarevex.brilatec.android.widget.LinearListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class SponsorLevelsAdapter extends ArrayAdapter<Level> implements
		ApplicationConstants {

	Context context;

	private ArrayList<Level> items;
	private LayoutInflater mInflater;

	/**
	 * Sponsor lists keyed by level id; every level in items needs an entry, since getView reads
	 * the size of the list it gets.
	 */
	LinkedHashMap<Integer, ArrayList<Sponsor>> levelSponsors;
	SponsorsAdapter adapter;

	EventBasic eventBasic;
	String eventHashtag;

	public SponsorLevelsAdapter(Context context, int textViewResourceId,
			ArrayList<Level> items,
			LinkedHashMap<Integer, ArrayList<Sponsor>> levelSponsors,
			EventBasic eventBasic, String eventHashtag) {
		super(context, textViewResourceId, items);

		this.eventBasic = eventBasic;
		this.eventHashtag = eventHashtag;
		this.levelSponsors = levelSponsors;
		this.context = context;

		this.items = items;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.sponsors_list_header,
					parent, false);

			holder.text = (TextView) convertView
					.findViewById(R.id.text1);
			holder.line = (View) convertView.findViewById(R.id.line);
			holder.sponsorsLayout = (LinearListView) convertView
					.findViewById(R.id.sponsors_layout);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Level l = items.get(position);

		holder.text.setText(l.getName().toUpperCase());
		// tint the header and its line with the level's colour
		GradientDrawable backgroundGradient = (GradientDrawable) holder.text
				.getBackground();

		// The cast needs text1's background to be a GradientDrawable, and Color.parseColor throws
		// IllegalArgumentException for a colour string it cannot parse.
		backgroundGradient.setColor(Color.parseColor(l.getColor()));
		
		holder.line.setBackgroundColor(Color.parseColor(l.getColor()));


		final ArrayList<Sponsor> sponosrs = levelSponsors.get(l.getId());
		// A new SponsorsAdapter is built on every bind so a recycled section shows the current
		// level's sponsors; passing size / 2 lets it add a row for an odd count, so 3 sponsors
		// give 1, raised to 2 rows.
		adapter = new SponsorsAdapter(context, 0, sponosrs,
				(sponosrs.size() / 2), eventBasic, eventHashtag, l);
		holder.sponsorsLayout.setAdapter(adapter);

		return convertView;
	}

	static class ViewHolder {
		TextView text;
		View line;
		LinearListView sponsorsLayout;
	}

	@Override
	public int getCount() {
		// One section per level.
		return items.size();
	}

}
