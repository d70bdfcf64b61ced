/*
 * Shows one section per sponsor level. Each section has an upper-cased title, a title background
 * and divider coloured from the level, and a nested list of that level's sponsors. The sponsors
 * are found by using the level's vote value as the map key, and each bind builds a new
 * SponsorRowAdapter for them.
 */
package com.brilatec.moneytalks.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.model.Comment;
import com.brilatec.moneytalks.model.Event;
import com.brilatec.moneytalks.model.Sponsor;
import com.brilatec.moneytalks.widget.LinearListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Lists sponsor levels, each with its sponsors.
 */
public final class SponsorSectionAdapter extends ArrayAdapter<Comment> {

	/** levels. */
	private ArrayList<Comment> levels;

	/** sponsors. */
	LinkedHashMap<Integer, ArrayList<Sponsor>> sponsorsByLevel;

	/** event. */
	Event event;

	/** context. */
	Context context;

	/**
	 * The row adapter created by the latest getView. Every bind replaces it.
	 */
	SponsorRowAdapter rowAdapter;

	String hashtag;

    private LayoutInflater inflater;

	/**
	 * Instantiates a new sponsor section adapter.
	 * 
	 * @param activityContext
	 *            the context
	 * @param sponsorLevels
	 *            the sponsor levels
	 * @param sponsors
	 *            the sponsors of each level
	 * @param eventBasic
	 *            the event basic
	 * @param tag
	 *            the hashtag
	 */
	public SponsorSectionAdapter(final Context activityContext,
			final ArrayList<Comment> sponsorLevels,
			LinkedHashMap<Integer, ArrayList<Sponsor>> sponsors,
			final Event eventBasic, final String tag) {
		// The resource id is 0 because getView inflates the section layout itself.
		super(activityContext, 0, sponsorLevels);
		event = eventBasic;
		hashtag = tag;
		sponsorsByLevel = sponsors;
		context = activityContext;
		levels = sponsorLevels;
		inflater = (LayoutInflater) activityContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {

		View eventSectionHeaderView = convertView;

		SponsorSectionViewHolder viewHolder;

		// set holder
		if (convertView == null) {

			// A new section inflates its header into parent without attaching it, and keeps the
			// lookups in a tagged holder.
			viewHolder = new SponsorSectionViewHolder();
			eventSectionHeaderView = inflater.inflate(
					R.layout.sponsors_list_header, parent, false);
			viewHolder.titleView = (TextView) eventSectionHeaderView
					.findViewById(R.id.text1);
			viewHolder.divider = eventSectionHeaderView.findViewById(R.id.line);
			viewHolder.sponsorsList = (LinearListView) eventSectionHeaderView
					.findViewById(R.id.sponsors_layout);
			eventSectionHeaderView.setTag(viewHolder);
		} else {
			viewHolder = (SponsorSectionViewHolder) eventSectionHeaderView
					.getTag();
		}

		// set the feed holder content
		Comment level = levels.get(position);

		// The level's body is the title. Its author string is parsed by Color.parseColor, which
		// throws on a string it cannot read. The cast requires the title's background to be a
		// GradientDrawable.
		viewHolder.titleView.setText(level.getBody().toUpperCase());
		((GradientDrawable) viewHolder.titleView.getBackground())
				.setColor(Color.parseColor(level.getAuthor()));
		viewHolder.divider.setBackgroundColor(Color.parseColor(level
				.getAuthor()));
		// The level's votes value is the key into the sponsors map.
		ArrayList<Sponsor> sponsors = this.sponsorsByLevel.get(level.getVotes());
		// Passes the full-row count, which the row adapter raises by one for an odd list, so 5
		// sponsors become 2 and then 3 rows.
		rowAdapter = new SponsorRowAdapter(context, sponsors, sponsors.size() / 2,
				event, hashtag, level);
		viewHolder.sponsorsList.setAdapter(rowAdapter);
		
		return eventSectionHeaderView;
	}

	/**
	 * One section per level.
	 */
	@Override
	public int getCount() {
		return this.levels.size();
	}

}
