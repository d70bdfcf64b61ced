/*
 * Shows the sponsors of one level as rows of two cells, each with a name and a rounded logo.
 * Tapping a cell opens sponsor details with the event, the level, that sponsor and the hashtag.
 * Row p shows sponsors 2p and 2p+1, and the right cell is hidden on the last row of an odd-sized
 * list.
 */
package com.brilatec.moneytalks.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.activities.SponsorDetailsActivity;
import com.brilatec.moneytalks.model.Comment;
import com.brilatec.moneytalks.model.Event;
import com.brilatec.moneytalks.model.Sponsor;
import com.brilatec.moneytalks.support.StringUtil;

import java.util.ArrayList;

/**
 * Lists the sponsors of one level, two per row.
 */
public final class SponsorRowAdapter extends ArrayAdapter {

	/** sponsors. */
	private ArrayList<Sponsor> sponsors;

	/**
	 * Rows reported by getCount: the caller's full-row count, plus one when the list is odd.
	 */
	int count;
	
	/**
	 * 1 for an odd number of sponsors. Together with count it marks the last row as holding a
	 * single sponsor.
	 */
	int remainder = 0;
	Context context;
	Comment level;
	
	Event event;

	String hashtag;

    private LayoutInflater inflater;

	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;

    /**
     * Indexes the list by position directly, so it returns the p-th sponsor rather than the first
     * sponsor of row p.
     */
    @Override
    public Object getItem(int position) {
        return sponsors.get(position);
    }

    /**
	 * Instantiates a new sponsor row adapter.
	 * 
	 * @param activityContext
	 *            the context
	 * @param sponsorList
	 *            the sponsor list
	 * @param count
	 *            the number of full rows
	 * @param eventBasic
	 *            the event basic
	 * @param tag
	 *            the hashtag
	 * @param level
	 *            the sponsor level
	 */
	public SponsorRowAdapter(final Context activityContext,
			final ArrayList<Sponsor> sponsorList, final int count, final Event eventBasic, String tag, Comment level) {
		// The resource id is 0 because getView inflates its own layout.
		super(activityContext, 0, sponsorList);
		hashtag = tag;
        event = eventBasic;
        context = activityContext;
		this.level = level;
        this.count = count;
		
		imageLoader = ImageLoader.getInstance();
		// The corner radius comes from a dimension resource, so logos get rounded corners instead
		// of a circle. The options cache in memory and on disc, stretch to the exact size and use
		// RGB_565.
		displayOptions = new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(activityContext.getResources().getDimensionPixelSize(R.dimen.event_cover_image_corner))).cacheInMemory(true)
		.cacheOnDisc(true).showImageOnLoading(R.drawable.rounded_background)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		// Same list object as the one given to super.
		this.sponsors = sponsorList;

		inflater = (LayoutInflater) activityContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// an odd number of sponsors needs one more row holding a single sponsor
		remainder = sponsorList.size() % 2;
		// For example, 5 sponsors with count 2 give 3 rows, the third showing only sponsor 4.
		if (remainder > 0)
			this.count++;

	}

	/**
	 * position is a row index, and each row binds up to two sponsors.
	 */
	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {

		View feedItem = convertView;

		SponsorRowViewHolder viewHolder;

		// New rows keep their view lookups in a holder stored as the tag, which recycled rows read
		// back.
		if (convertView == null) {
			feedItem = inflater.inflate(R.layout.sponsors_adapter_layout,
					null);
			viewHolder = new SponsorRowViewHolder();

			viewHolder.nameLeft = (TextView) feedItem
					.findViewById(R.id.sponsor_name);
			viewHolder.imageLeft = (ImageView) feedItem
					.findViewById(R.id.sponsor_image);
			
			viewHolder.nameRight = (TextView) feedItem
					.findViewById(R.id.sponsor_name2);
			viewHolder.imageRight = (ImageView) feedItem
					.findViewById(R.id.sponsor_image2);
			
			viewHolder.cellLeft = (LinearLayout) feedItem.findViewById(R.id.sp1);
			viewHolder.cellRight = (LinearLayout) feedItem.findViewById(R.id.sp2);
			
			viewHolder.rowLayout  = (LinearLayout) feedItem.findViewById(R.id.root);

			
			feedItem.setTag(viewHolder);
		} else {
			viewHolder = (SponsorRowViewHolder) feedItem
					.getTag();
		}
		// A recycled view may be a last row that hid this cell, so it is shown again before
		// binding.
		viewHolder.cellRight.setVisibility(View.VISIBLE);
		// set the feed holder content
        final Sponsor sponsor1 = sponsors.get(position*2);
		
		// An empty string clears any name left by the sponsor this recycled view showed before.
		if(StringUtil.isValidText(sponsor1.getName()))
			viewHolder.nameLeft.setText(sponsor1.getName());
		else
			viewHolder.nameLeft.setText("");
		
		imageLoader.displayImage(sponsor1.getLogoUrl(), viewHolder.imageLeft, displayOptions);

        final Sponsor sponsor2;
		// Only the last row of an odd list has no second sponsor.
		if(remainder == 1 && position == count-1) {
			viewHolder.cellRight.setVisibility(View.GONE);
			sponsor2 = null;
		} else{
            // The right cell shows sponsor 2p+1 with the same name rule as the left one.
            sponsor2 = sponsors.get(position*2+1);
			if(StringUtil.isValidText(sponsor2.getName()))
				viewHolder.nameRight.setText(sponsor2.getName());
			else
				viewHolder.nameRight.setText("");
			
			imageLoader.displayImage(sponsor2.getLogoUrl(), viewHolder.imageRight, displayOptions);
		}
		
		// Listeners are set again each bind so they capture this row's sponsors, the level and the
		// hashtag.
		viewHolder.cellLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				Intent sponsorDetails = new Intent(context, SponsorDetailsActivity.class);
				sponsorDetails.putExtra("event-basic", event);
				sponsorDetails.putExtra("level", level);
				sponsorDetails.putExtra("sponsores", sponsor1);
				sponsorDetails.putExtra("hashtag", hashtag);
				context.startActivity(sponsorDetails);

			}
		});
        // On a single-sponsor row sponsor2 is null, but the cell is GONE and is not tapped.
        viewHolder.cellRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                Intent sponsorDetails = new Intent(context, SponsorDetailsActivity.class);
                sponsorDetails.putExtra("event-basic", event);
                sponsorDetails.putExtra("level", level);
                sponsorDetails.putExtra("sponsores", sponsor2);
                sponsorDetails.putExtra("hashtag", hashtag);
                context.startActivity(sponsorDetails);

            }
        });
        return feedItem;
    }

	/**
	 * Counts rows, not sponsors.
	 */
	@Override
	public int getCount() {
		return count;
	}

	

}
