/*
 * Shows speakers two per list row and filters them by text. The count is a row count: the caller's
 * size, plus one when the speaker count is odd. getView maps row n to speakers 2n and 2n+1 and
 * hides the second slot on the last row when only one speaker is left there. getFilter matches a
 * lowercased query against each speaker's searchable text and keeps the first unfiltered list as
 * originalItems. It then swaps items for the results and recomputes the row count before notifying
 * the list and an optional listener.
 */
package com.brilatec.whitelabeled.adapter;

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

import com.brilatec.whitelabeled.R;
import com.brilatec.whitelabeled.activities.SpeakerDetailsActivity;
import com.brilatec.whitelabeled.data.EventBasic;
import com.brilatec.whitelabeled.data.Speaker;
import com.brilatec.whitelabeled.util.ApplicationConstants;
import com.brilatec.whitelabeled.util.UtilFunctions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class SpeakersAdapter extends ArrayAdapter<Speaker> implements
		ApplicationConstants {

	/**
	 * Snapshot of the unfiltered list, taken on the first filtering pass and used as the source of
	 * every later filter; it stays null until then.
	 */
	private ArrayList<Speaker> originalItems;

	private LayoutInflater mInflater;
	/**
	 * Number of rows, not of speakers; getCount returns it.
	 */
	int size;
	/**
	 * 1 when the current speaker count is odd, in which case the last row holds a single speaker.
	 */
	int mod = 0;
	int width;
	EventBasic eventBasic;
	Context context;
	ImageLoader imageLoader;
	DisplayImageOptions circleOptions;
	private OnDataFilteredListener mOnDataFilteredListener;
	/**
	 * The current, possibly filtered, speakers; row n reads entries n*2 and n*2+1.
	 */
	private ArrayList<Speaker> items;

	public interface OnDataFilteredListener {
		/**
		 * Called when data has been filtered after change in filter text.
		 */
		void onDataFiltered();
	}

	public SpeakersAdapter(Context context, int textViewResourceId,
			ArrayList<Speaker> items, int size, EventBasic eventBasic) {
		super(context, textViewResourceId, items);
		this.eventBasic = eventBasic;
		this.context = context;
		this.size = size;
		// The user image size in pixels, halved for the circle radius.
		width = context.getResources().getDimensionPixelSize(R.dimen.feed_user_iamge_size);
		imageLoader = ImageLoader.getInstance();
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

		// With 7 speakers and a size of 3 passed in, mod is 1 and the row count becomes 4; the
		// given size is kept, and only the odd remainder adds a row.
		mod = items.size() % 2;
		if (mod > 0)
			this.size++;
	}

	public OnDataFilteredListener getOnDataFilteredListener() {
		return mOnDataFilteredListener;
	}

	public void setOnDataFilteredListener(OnDataFilteredListener listener) {
		mOnDataFilteredListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.speakers_viewflow_layout, null);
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
			holder.company2 = (TextView) convertView.findViewById(R.id.company2);
			holder.sp1 = (LinearLayout) convertView.findViewById(R.id.sp1);
			holder.sp2 = (LinearLayout) convertView.findViewById(R.id.sp2);
			holder.root = (LinearLayout) convertView.findViewById(R.id.root);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// each row shows two speakers
		holder.sp2.setVisibility(View.VISIBLE);
		// Reset on every bind because a recycled view may come from a single-speaker last row,
		// where the second slot was hidden and the weight sum was 1.
		holder.root.setWeightSum(2);
		final Speaker speaker = items.get(position * 2);
		holder.userName.setText(speaker
				.getName());
		
		imageLoader.displayImage(speaker.getImageUrl(), holder.userImage,
				circleOptions);
		// An empty title or company hides its view, so the card keeps neither a blank line nor a
		// value left from the recycled row.
		if (UtilFunctions.stringIsNotEmpty(speaker.getTitle())) {
			holder.title.setVisibility(View.VISIBLE);
			holder.title.setText(speaker.getTitle());
		} else
			holder.title.setVisibility(View.GONE);
		if (UtilFunctions.stringIsNotEmpty(speaker.getCompany())) {
			holder.company.setVisibility(View.VISIBLE);
			holder.company.setText(speaker.getCompany());
		} else
			holder.company.setVisibility(View.GONE);

		Speaker speaker2 = null;
		// The last row of an odd list has no second speaker, so its slot is hidden and the weight
		// sum drops to 1.
		if (mod == 1 && position == size - 1) {
			holder.sp2.setVisibility(View.GONE);
			holder.root.setWeightSum(1);
		} else {
			speaker2 = items.get(position * 2 + 1);
			holder.userName2.setText(speaker2
					.getName());
			
			imageLoader.displayImage(speaker2.getImageUrl(),
					holder.userImage2, circleOptions);
			if (UtilFunctions.stringIsNotEmpty(speaker2.getTitle())) {
				holder.title2.setVisibility(View.VISIBLE);
				holder.title2.setText(speaker2.getTitle());
			} else
				holder.title2.setVisibility(View.GONE);
			if (UtilFunctions.stringIsNotEmpty(speaker2.getCompany())) {
				holder.company2.setVisibility(View.VISIBLE);
				holder.company2.setText(speaker2.getCompany());
			} else
				holder.company2.setVisibility(View.GONE);
		}

		holder.sp1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context,
						SpeakerDetailsActivity.class);
				i.putExtra("event-basic", eventBasic);
				i.putExtra("speaker", speaker);
				context.startActivity(i);
			}
		});
		// Copied into a final variable for the listener; it is null on a single-speaker last row,
		// where sp2 is hidden.
		final Speaker speaker1 = speaker2;
		holder.sp2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context,
						SpeakerDetailsActivity.class);
				i.putExtra("event-basic", eventBasic);
				i.putExtra("speaker", speaker1);
				context.startActivity(i);
			}
		});

		return convertView;
	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {

				// The filter's result replaces items; for an empty query it is the originalItems
				// list itself.
				items = (ArrayList<Speaker>) results.values;
				Log.i("items reult", items.size() + "");
				// For example, 5 results give 5/2 = 2 rows plus 1 for the odd one, so 3 rows, the
				// last showing only the fifth speaker.
				size = items.size() / 2;
				mod = items.size() % 2;
				if (mod > 0)
					size++;
				notifyDataSetChanged();
				Log.d("AttendeesListAdapter", "filter: publish results");

				// The listener is called after notifyDataSetChanged, so it sees the new row count.
				if (mOnDataFilteredListener != null) {
					mOnDataFilteredListener.onDataFiltered();
				}
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {

				FilterResults results = new FilterResults();
				ArrayList<Speaker> FilteredArrList = new ArrayList<Speaker>();

				// The first call copies whatever items holds at that moment, and all later
				// filtering searches that copy.
				if (originalItems == null) {
					originalItems = new ArrayList<Speaker>(items); // saves
																	// the
																	// original
																	// data
				}

				/********
				 * 
				 * If constraint(CharSequence that is received) is null returns
				 * the original values else does the Filtering
				 * and returns FilteredArrList(Filtered)
				 * 
				 ********/
				if (constraint == null || constraint.length() == 0) {

					// set the Original result to return
					results.count = originalItems.size();
					results.values = originalItems;
				} else {
					// The query and the text are both lowercased, so the substring match ignores
					// case; for example "ann" matches "Anna Smith".
					constraint = constraint.toString().toLowerCase();
					Log.i("constraint", constraint + "");
					String data;
					for (int i = 0, l = originalItems.size(); i < l; i++) {
						// getSearchableText must not return null, since toLowerCase is called on
						// its result.
						data = originalItems.get(i).getSearchableText();
						if (data.toLowerCase().contains(constraint))
							FilteredArrList.add(originalItems.get(i));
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

	static class ViewHolder {
		ImageView userImage;
		TextView userName;
		TextView title;
		ImageView userImage2;
		TextView userName2;
		TextView title2;
		TextView company;
		TextView company2;
		LinearLayout sp1, sp2, root;
	}

}
