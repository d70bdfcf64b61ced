/*
 * Lists speakers as rows of two cards, each showing a name, a round photo and an optional title
 * and company, and opening SpeakerDetailsActivity with that speaker and the event when tapped. The
 * constructor and publishResults both turn the speaker count into a row count held in size, with
 * mod recording whether the last row is half empty. getView reads both to map row p to speakers 2p
 * and 2p+1. The filter keeps the first list it sees in originalItems and matches against it on
 * each pass. It swaps the result into items, refreshes and notifies an optional
 * OnDataFilteredListener.
 */
package com.drarevex.brilatec.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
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
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.activities.SpeakerDetailsActivity;
import com.drarevex.brilatec.android.data.EventBasic;
import com.drarevex.brilatec.android.data.Speaker;
import com.drarevex.brilatec.android.util.ApplicationConstants;
import com.drarevex.brilatec.android.util.UtilFunctions;

import java.util.ArrayList;

/**
 * Shows speakers two per row; {@code size} is the number of rows.
 */
public class SpeakersAdapter extends ArrayAdapter<Speaker> implements
        ApplicationConstants {

	/**
	 * Unfiltered speakers, copied from items on the first filtering pass and used as the source of
	 * every later pass, so narrowing and then widening a query still finds every speaker.
	 */
	private ArrayList<Speaker> originalItems;
	Context context;

	/**
	 * Speakers currently shown; replaced by each published filter result.
	 */
	private ArrayList<Speaker> items;
	private LayoutInflater mInflater;

	/**
	 * mod is 1 when the speaker count is odd and 0 when even; size is the row count that getCount
	 * returns.
	 */
	int mod = 0, size;

	ImageLoader imageLoader;
	DisplayImageOptions circleOptions;

	private OnDataFilteredListener mOnDataFilteredListener;

	EventBasic eventBasic;

	/**
	 * The size argument is taken as the number of full rows: with 5 speakers a caller passing 2
	 * ends with size 3, the last row holding only the fifth speaker.
	 */
	public SpeakersAdapter(Context context, int textViewResourceId,
			ArrayList<Speaker> items, int size, EventBasic eventBasic) {
		super(context, textViewResourceId, items);
		this.eventBasic = eventBasic;
		this.context = context;
		this.size = size;

		// The corner radius below is half this dimension, so a square image of that size is drawn
		// as a circle.
		width = context.getResources().getDimensionPixelSize(
				R.dimen.feed_user_iamge_size);

		imageLoader = ImageLoader.getInstance();
		// Images are cached in memory and on disc and a placeholder shows while loading; RGB_565
		// stores 2 bytes per pixel instead of the 4 of ARGB_8888.
		circleOptions = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(width / 2))
				.cacheInMemory(true).cacheOnDisc(true)
				.showImageOnLoading(R.drawable.circle_background)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		this.items = items;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// an odd number of speakers needs one more row
		mod = items.size() % 2;
		if (mod > 0)
			this.size++;

	}

	/**
	 * Row position p shows speakers 2p and 2p+1, so row 2 shows indexes 4 and 5.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		// A view is inflated only when there is none to recycle; the holder stored in its tag
		// spares later binds the findViewById lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.speakers_viewflow_layout,
					null);
			holder = new ViewHolder();

			holder.userName = (TextView) convertView
					.findViewById(R.id.user_name);
			holder.userImage = (ImageView) convertView
					.findViewById(R.id.user_image);
			holder.title = (TextView) convertView.findViewById(R.id.title);

			holder.userName2 = (TextView) convertView
					.findViewById(R.id.user_name2);
			holder.userImage2 = (ImageView) convertView
					.findViewById(R.id.user_image2);
			holder.title2 = (TextView) convertView.findViewById(R.id.title2);
			holder.company = (TextView) convertView.findViewById(R.id.company);
			holder.company2 = (TextView) convertView
					.findViewById(R.id.company2);

			holder.sp1 = (LinearLayout) convertView.findViewById(R.id.sp1);
			holder.sp2 = (LinearLayout) convertView.findViewById(R.id.sp2);
			holder.root = (LinearLayout) convertView.findViewById(R.id.root);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A recycled view may come from a half-empty last row with sp2 gone and a weight sum of 1,
		// so both are restored before filling.
		holder.sp2.setVisibility(View.VISIBLE);
		holder.root.setWeightSum(2);

		final Speaker speaker;
		final Speaker speaker2;

		// get the speaker in first place
		speaker = items.get(position * 2);
		holder.userName.setText(speaker.getName());

		imageLoader.displayImage(speaker.getImageUrl(), holder.userImage,
				circleOptions);

		// An empty title or company is hidden with GONE so it takes no space in the card.
		if (UtilFunctions.stringIsNotEmpty(speaker.getTitle())) {
			holder.title.setVisibility(View.VISIBLE);
			holder.title.setText(speaker.getTitle());
		} else {
			holder.title.setVisibility(View.GONE);
		}
		if (UtilFunctions.stringIsNotEmpty(speaker.getCompany())) {
			holder.company.setVisibility(View.VISIBLE);
			holder.company.setText(speaker.getCompany());
		} else {
			holder.company.setVisibility(View.GONE);
		}

		// check if there is only one speaker on the last row
		if ((mod==1)&&((position == (size - 1)))) {

			// With 5 speakers size is 3 and mod 1, so row 2 hides the second card and the weight
			// sum of 1 lets the first card fill the row.
			holder.sp2.setVisibility(View.GONE);
			holder.root.setWeightSum(1);
			// speaker2 is null only while sp2 is GONE, and a gone view takes no clicks, so the sp2
			// listener is not reached with a null speaker.
			speaker2 = null;

		} else {
			// get the speaker in second place
			speaker2 = items.get((position * 2) + 1);
			holder.userName2.setText(speaker2.getName());

			imageLoader.displayImage(speaker2.getImageUrl(),
					holder.userImage2, circleOptions);

			if (UtilFunctions.stringIsNotEmpty(speaker2.getTitle())) {
				holder.title2.setVisibility(View.VISIBLE);
				holder.title2.setText(speaker2.getTitle());
			} else {
				holder.title2.setVisibility(View.GONE);
			}
			if (UtilFunctions.stringIsNotEmpty(speaker2.getCompany())) {
				holder.company2.setVisibility(View.VISIBLE);
				holder.company2.setText(speaker2.getCompany());
			} else {
				holder.company2.setVisibility(View.GONE);
			}

		}

		// set on click listeners to the speakers to open a new activity with
		// their info

		holder.sp1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Listeners are set again on every bind and capture the final locals, so a
				// recycled view opens the speaker it shows now.
				Intent i = new Intent(context, SpeakerDetailsActivity.class);
				i.putExtra("event-basic", eventBasic);
				i.putExtra("speaker", speaker);
				context.startActivity(i);
			}
		});
		holder.sp2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, SpeakerDetailsActivity.class);
				i.putExtra("event-basic", eventBasic);
				i.putExtra("speaker", speaker2);
				context.startActivity(i);
			}
		});

		return convertView;
	}

	/**
	 * Pixel size read in the constructor and used only for the image corner radius.
	 */
	int width;

	/**
	 * Views of both cards: sp1 and sp2 are the tappable card containers and root is the row whose
	 * weight sum splits its width between them.
	 */
	static class ViewHolder {
		TextView userName, userName2;
		ImageView userImage, userImage2;
		TextView title, title2, company, company2;
		LinearLayout sp1, sp2, root;

	}

	/**
	 * Called from publishResults after notifyDataSetChanged, once per filter result.
	 */
	public static interface OnDataFilteredListener {
		void onDataFiltered();
	}

	public OnDataFilteredListener getOnDataFilteredListener() {
		return mOnDataFilteredListener;
	}

	public void setOnDataFilteredListener(
			OnDataFilteredListener onDataFilteredListener) {
		this.mOnDataFilteredListener = onDataFilteredListener;
	}

	/**
	 * Returns rows, not speakers.
	 */
	@Override
	public int getCount() {
		return size;

	}

	@Override
	public Filter getFilter() {

		// Per the Filter contract, performFiltering runs on a worker thread and publishResults on
		// the UI thread, so items, size and mod change only on the UI thread.
		Filter filter = new Filter() {

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(final CharSequence constraint,
					FilterResults results) {

				items = (ArrayList<Speaker>) results.values; // has the filtered
																// values
				Log.i("items reult", "" + items.size());
				// The row count follows the same rule as the constructor: 7 matches give size 3
				// and mod 1, then size 4.
				size = (items.size() / 2);
				mod = items.size() % 2;
				if (mod > 0)
					size++;
				notifyDataSetChanged(); // notifies the data with new filtered
										// values
				Log.d("AttendeesListAdapter", "filter: publish results");
				if (mOnDataFilteredListener != null) {
					mOnDataFilteredListener.onDataFiltered();
				}
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults(); // Holds the
																// results of
																// a
																// filtering
																// operation in
																// values
				ArrayList<Speaker> FilteredArrList = new ArrayList<Speaker>();

				// The copy is made only once, from whatever items holds on the first call.
				if (originalItems == null) {
					originalItems = new ArrayList<Speaker>(items); // saves the
																	// original
																	// data
				}

				/********
				 * 
				 * If constraint(CharSequence that is received) is null or empty
				 * returns the original values else does the Filtering and
				 * returns FilteredArrList(Filtered)
				 * 
				 ********/
				if (constraint == null || constraint.length() == 0) {

					// set the Original result to return
					results.count = originalItems.size();
					// An empty query returns originalItems itself, not a copy, so after
					// publishing, items and originalItems refer to the same list.
					results.values = originalItems;
				} else {
					// The query and each searchable text are lowercased, making this a
					// case-insensitive substring test: "ana" matches "Mariana".
					constraint = constraint.toString().toLowerCase();
					Log.i("constraint", "" + constraint);

					int len = originalItems.size();

					for (int i = 0; i < len; i++) {
						String data = originalItems.get(i).getSearchableText();
						if (data.toLowerCase().contains(constraint.toString())) {
							FilteredArrList.add(originalItems.get(i));
						}
					}
					// set the Filtered result to return
					results.count = FilteredArrList.size();
					results.values = FilteredArrList;
				}

				Log.d("SpeakerListAdapter", "filter: perform filtering");
				return results;
			}

		};

		return filter;

	}


}
