/*
 * Shows speakers as rows of two cells, each with a name, a round photo and an optional title and
 * company. Tapping a cell opens the speaker details screen with the event and that speaker. Row p
 * shows speakers 2p and 2p+1, and on the last row of an odd-sized list the right cell is hidden.
 * getFilter narrows the list to speakers whose search text contains the query, ignoring case, then
 * recomputes the row count and refreshes the list.
 */
package com.brilatec.moneytalks.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.activities.SpeakerDetailsActivity;
import com.brilatec.moneytalks.model.Event;
import com.brilatec.moneytalks.model.Speaker;
import com.brilatec.moneytalks.support.StringUtil;

import java.util.ArrayList;

/**
 * Lists speakers, two per row.
 */
public final class SpeakerListAdapter extends ArrayAdapter<Speaker> {


	/** Speaker. */
	ArrayList<Speaker> speakers;

	/** all Speakers. */
	ArrayList<Speaker> allSpeakers;

	/** event. */
	Event event;

	/** context. */
	Context context;

	/**
	 * Number of rows that getCount reports. It starts from the caller's value, gets one more for
	 * an odd list, and the filter resets it to the rounded-up half of the list size.
	 */
	int count;
	
	/**
	 * 1 when the shown list has an odd size, otherwise 0. Together with count it marks the last
	 * row as holding a single speaker.
	 */
	int remainder = 0;

    private LayoutInflater inflater;

	/**
	 * Shared image loader that fills the cells' image views in the background.
	 */
	ImageLoader imageLoader;

    /**
     * Size of the speaker image in pixels. Half of it is used as the corner radius, so the photo
     * is drawn as a circle.
     */
    int imageSize;
    DisplayImageOptions displayOptions;


    /**
     * getView reads indices 2p and 2p+1, so count must be the number of full rows, size/2, for the
     * rows to line up with the list. For example, 5 speakers and count 2 become 3 rows.
     */
    public SpeakerListAdapter(final Context context,
                              final ArrayList<Speaker> objects, final int count, final Event event) {

		// The resource id is 0 because getView inflates its own row layout.
		super(context, 0, objects);
        this.event = event;
        this.context = context;
        this.count = count;

        imageSize = context.getResources().getDimensionPixelSize(R.dimen.feed_user_iamge_size);
        imageLoader = ImageLoader.getInstance();
        // Rounded with radius imageSize/2, cached in memory and on disc, shows a circle while
        // loading, and is stretched to the view's exact size. EXIF orientation is honoured and
        // RGB_565 is used to save memory.
        displayOptions = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(imageSize/2))
                .cacheInMemory(true).cacheOnDisc(true).showImageOnLoading(R.drawable.circle_background)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        // This is the same list object handed to super. The filter later replaces only this field.
        this.speakers = objects;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // an odd number of speakers needs one more row holding a single speaker
        remainder = objects.size() % 2;
        // For example, 7 speakers with count 3 give remainder 1 and 4 rows, the last holding only
        // the seventh speaker.
        if (remainder > 0)
            this.count++;

	}

	/**
	 * position is a row index, not a speaker index. Each row binds up to two speakers and their
	 * click handlers.
	 */
	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {

		View feedItem = convertView;

		SpeakerViewHolder viewHolder;

		// New rows are inflated without a parent, and their view lookups are kept in a holder
		// stored as the tag, so recycled rows skip findViewById.
		if (convertView == null) {
			feedItem = inflater.inflate(
                    R.layout.speakers_viewflow_layout,
                    null);
			viewHolder = new SpeakerViewHolder();

            viewHolder.nameLeft = (TextView) feedItem
                    .findViewById(R.id.user_name);

            viewHolder.imageLeft = (ImageView) feedItem
                    .findViewById(R.id.user_image);

			viewHolder.titleLeft = (TextView) feedItem
					.findViewById(R.id.title);

			viewHolder.nameRight = (TextView) feedItem
					.findViewById(R.id.user_name2);

			viewHolder.imageRight = (ImageView) feedItem
					.findViewById(R.id.user_image2);

			viewHolder.titleRight = (TextView) feedItem
					.findViewById(R.id.title2);

			viewHolder.companyLeft = (TextView) feedItem
					.findViewById(R.id.company);
			
			viewHolder.companyRight = (TextView) feedItem
					.findViewById(R.id.company2);

			viewHolder.leftCell = (LinearLayout) feedItem.findViewById(R.id.sp1);

			viewHolder.rightCell = (LinearLayout) feedItem.findViewById(R.id.sp2);

			viewHolder.rowLayout  = (LinearLayout) feedItem.findViewById(R.id.root);
			
			feedItem.setTag(viewHolder);
		} else {
			viewHolder = (SpeakerViewHolder) feedItem
					.getTag();
		  
		}
		// Undoes what a recycled single-cell last row may have changed: it shows the right cell
		// again and sets the weight back to two halves.
		viewHolder.rightCell.setVisibility(View.VISIBLE);
		viewHolder.rowLayout.setWeightSum(2);
		// set the feed holder content
        final Speaker speaker1 = speakers.get(position*2);
		// The left cell always shows speaker 2p, for example speakers 4 and 5 on row 2.
		viewHolder.nameLeft.setText(speaker1.getName());
		
		// Loads in the background and shows the placeholder circle until the photo arrives.
		imageLoader.displayImage(speaker1.getPhotoUrl(), viewHolder.imageLeft, displayOptions);
		
		// Both branches set the visibility, because a recycled row may carry the state of another
		// speaker. An invalid title collapses the view so it takes no space.
		if(StringUtil.isValidText(speaker1.getTitle())){
			viewHolder.titleLeft.setVisibility(View.VISIBLE);
			viewHolder.titleLeft.setText(speaker1.getTitle());
		}else{
			viewHolder.titleLeft.setVisibility(View.GONE);
		}
		
		
		// Same rule as the title: an invalid company is hidden with GONE rather than left blank.
		if(StringUtil.isValidText(speaker1.getCompany())){
			viewHolder.companyLeft.setVisibility(View.VISIBLE);
			viewHolder.companyLeft.setText(speaker1.getCompany());
			
		}else{
			viewHolder.companyLeft.setVisibility(View.GONE);
		}
        final Speaker speaker2;
		// Only the last row of an odd list holds one speaker. With 5 speakers and count 3, row 2
		// shows only speaker 4. A weight sum of 1 lets the left cell fill the width.
		if(remainder == 1 && position == count-1){
			viewHolder.rightCell.setVisibility(View.GONE);
			viewHolder.rowLayout.setWeightSum(1);
            speaker2 = null;
		}else{
            // The right cell shows speaker 2p+1, which exists on every row except that last odd
            // one.
            speaker2 = speakers.get(position*2+1);
			viewHolder.nameRight.setText(speaker2.getName());

			imageLoader.displayImage(speaker2.getPhotoUrl(), viewHolder.imageRight, displayOptions);
			
			if(StringUtil.isValidText(speaker2.getTitle())){
				viewHolder.titleRight.setVisibility(View.VISIBLE);
				viewHolder.titleRight.setText(speaker2.getTitle());
			}else{
				viewHolder.titleRight.setVisibility(View.GONE);
				
			}
			if(StringUtil.isValidText(speaker2.getCompany())){
				viewHolder.companyRight.setVisibility(View.VISIBLE);

                viewHolder.companyRight.setText(speaker2.getCompany());
				
			}else{
				viewHolder.companyRight.setVisibility(View.GONE);
			}
		}
		
		// Listeners are set again on each bind so they capture the speakers of this row, not of
		// the row the view last showed.
		viewHolder.leftCell.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				Intent speakerDetails = new Intent(context, SpeakerDetailsActivity.class);
				speakerDetails.putExtra("event-basic", event);
				speakerDetails.putExtra("speaker", speaker1);
				context.startActivity(speakerDetails);

			}
		});
        // On a single-speaker row speaker2 is null, but the cell is GONE, so it does not receive
        // taps.
        viewHolder.rightCell.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                Intent speakerDetails = new Intent(context, SpeakerDetailsActivity.class);
                speakerDetails.putExtra("event-basic", event);
                speakerDetails.putExtra("speaker", speaker2);
                context.startActivity(speakerDetails);

            }
        });
		return feedItem;
	}
	/**
	 * Counts rows, not speakers.
	 */
	@Override
	public int getCount() {
		return count;
	}



	/**
	 * Each call builds a new Filter. The current and full lists are shared through this adapter's
	 * fields.
	 */
	@Override
	public Filter getFilter() {
	     Filter speakerFilter = new Filter() {

			@Override
			protected void publishResults(
					final CharSequence constraint, final FilterResults results) {
				   // Runs on the UI thread. It swaps the shown list and recomputes the rows as the
				   // size rounded up after halving, so 3 matches give count 1 plus remainder 1,
				   // which is 2 rows.
				   speakers = (ArrayList<Speaker>) results.values;
                   count = speakers.size()/2;
                   remainder = speakers.size() % 2;
                    if (remainder > 0)
                        count++;
				    // Makes the list view call getCount and getView again for the new rows.
				    SpeakerListAdapter.this.notifyDataSetChanged();
				
			}
		
	     // Runs on a worker thread and returns the matches without touching the shown list.
	     @Override
		protected FilterResults performFiltering(
				final CharSequence constraint) {

				 FilterResults filterResults = new FilterResults();
				  ArrayList<Speaker> matchingSpeakers = new ArrayList<Speaker>();

                    // The first filter copies the current speakers, and every later query searches
                    // this copy. Narrowing therefore never compounds, and clearing the query
                    // brings back everyone.
                    if(allSpeakers == null){
                       allSpeakers = new ArrayList<Speaker>(speakers);
                    }
                    // A null or empty query returns the full copy.
                    if (constraint == null || constraint.length() == 0) {

                        filterResults.count = allSpeakers.size();
                        filterResults.values = allSpeakers;
                    } else {
                        // Both the query and each search text are lower-cased, so "ANN" matches
                        // "Anna".
                        String filterString = constraint.toString().toLowerCase();
                        int n = allSpeakers.size();

                        for (int i = 0; i < n; i++) {
                            if (allSpeakers.get(i).getSearchText().toLowerCase().contains(filterString))
                                matchingSpeakers.add(allSpeakers.get(i));
                        }

                        filterResults.count = matchingSpeakers.size();
                        filterResults.values = matchingSpeakers;
                    }

				return filterResults;
			}
		};
		
		return speakerFilter;
	}

	



}
