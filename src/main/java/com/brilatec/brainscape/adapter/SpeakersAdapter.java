/*
 * Shows speakers two per row in a list, with each row pairing a circular photo, the name, and an
 * optional title and company; tapping either half opens the speaker details screen with the event
 * and that speaker. getCount reports the size given to the constructor, plus one when the speaker
 * count is odd. The filter recomputes that row count in the same way from the filtered list.
 * Filtering matches the lowercased query against each speaker's searchable text and always
 * searches the list as it was at the first filtering. It then swaps in the result, refreshes the
 * list and calls the optional listener.
 */
package com.brilatec.brainscape.adapter;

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

import com.brilatec.brainscape.R;
import com.brilatec.brainscape.activities.SpeakerDetailsActivity;
import com.brilatec.brainscape.data.EventBasic;
import com.brilatec.brainscape.data.Speaker;
import com.brilatec.brainscape.util.ApplicationConstants;
import com.brilatec.brainscape.util.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class SpeakersAdapter extends ArrayAdapter<Speaker> implements ApplicationConstants{

	/**
	 * Snapshot of the speaker list taken at the first filtering, null until then; later queries
	 * all search it, so widening a query brings back speakers an earlier, narrower one dropped.
	 */
	private ArrayList<Speaker> originalItems;
	/**
	 * List currently displayed, replaced by the filter result in publishResults.
	 */
	private ArrayList<Speaker> items;
	/**
	 * Number of rows reported by getCount, each row holding up to two speakers.
	 */
	int size;
	Context context;
	private LayoutInflater mInflater;
	private OnDataFilteredListener mOnDataFilteredListener;
	int width;
	ImageLoader imageLoader;
	DisplayImageOptions circleOptions;
	/**
	 * 1 when the speaker count is odd, telling getView that the last row has only one speaker.
	 */
	int mod=0;
	EventBasic eventBasic;
	static class ViewHolder {
		TextView userName,title,company;
		TextView userName2,title2,company2;
		LinearLayout root,sp1,sp2;
		ImageView userImage;
		ImageView userImage2;
	}
	public SpeakersAdapter(Context context,int textViewResourceId, ArrayList<Speaker> items,int size,EventBasic eventBasic) {	
		super(context,textViewResourceId, items);
		this.eventBasic=eventBasic;
		this.context=context;
		this.size=size;
		// Half of this pixel size is used as the corner radius, so a square photo of that size is
		// drawn as a circle.
		width=context.getResources().getDimensionPixelSize(R.dimen.feed_user_iamge_size);
		imageLoader=ImageLoader.getInstance();
		// Images are cached in memory and on disc, show a circle placeholder while loading, and
		// use RGB_565, which takes two bytes per pixel instead of four.
		circleOptions= new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(width/2)).cacheInMemory(true)
		.cacheOnDisc(true).showImageOnLoading(R.drawable.circle_background).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).considerExifParams(true).bitmapConfig(
				Bitmap.Config.RGB_565).build();

		this.items = items;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// an odd speaker count needs one extra row
		mod=items.size()%2;
		if(mod>0)
			this.size=this.size+1;
	}
	public interface OnDataFilteredListener{
		void onDataFiltered();
	}
	public OnDataFilteredListener getOnDataFilteredListener() {
		return mOnDataFilteredListener;
	}
	public void setOnDataFilteredListener(
			OnDataFilteredListener mOnDataFilteredListener) {
		this.mOnDataFilteredListener = mOnDataFilteredListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;

		if (v == null) 
		{
			v = mInflater.inflate(R.layout.speakers_viewflow_layout, null);
			holder = new ViewHolder();
			holder.userName=(TextView)v.findViewById(R.id.user_name);
			holder.userImage=(ImageView)v.findViewById(R.id.user_image);
			holder.title=(TextView)v.findViewById(R.id.title);

			holder.userName2=(TextView)v.findViewById(R.id.user_name2);
			holder.userImage2=(ImageView)v.findViewById(R.id.user_image2);
			holder.title2=(TextView)v.findViewById(R.id.title2);

			holder.company=(TextView)v.findViewById(R.id.company);
			holder.company2=(TextView)v.findViewById(R.id.company2);

			holder.sp1=(LinearLayout)v.findViewById(R.id.sp1);
			holder.sp2=(LinearLayout)v.findViewById(R.id.sp2);
			holder.root=(LinearLayout)v.findViewById(R.id.root);
			v.setTag(holder);
		}
		else
		{
			holder=(ViewHolder)v.getTag();
		}
		// Rows are recycled, so a view last used for the lone final speaker comes back with the
		// second slot hidden and a weight sum of 1; both are reset before filling.
		holder.sp2.setVisibility(View.VISIBLE);
		holder.root.setWeightSum(2.0F);
		// Row p shows speakers 2p and 2p+1; for example, row 2 shows indices 4 and 5.
		final Speaker speaker = items.get(position*2);
		holder.userName.setText(speaker.getName());
		imageLoader.displayImage(speaker.getImageUrl(), holder.userImage,circleOptions);

		// Title and company are hidden when null or blank, so an empty line takes no space on the
		// card.
		if(CommonUtils.isNotNullOrBlank(speaker.getTitle())){

			holder.title.setVisibility(View.VISIBLE);
			holder.title.setText(speaker.getTitle());
		}else{

			holder.title.setVisibility(View.GONE);
		}
		if(CommonUtils.isNotNullOrBlank(speaker.getCompany())){

			holder.company.setVisibility(View.VISIBLE);
			holder.company.setText(speaker.getCompany());
		}else{

			holder.company.setVisibility(View.GONE);
		}
		Speaker speaker2=null;
		// Only the final row of an odd list lacks a partner: with 5 speakers there are 3 rows, and
		// row 2 would read index 5, past the end. The second slot is hidden and the weight sum set
		// to 1 so the first slot fills the row.
		if(mod==1&&position==this.size-1){
			holder.sp2.setVisibility(View.GONE);
			holder.root.setWeightSum(1.0F);	
		}
		else{			
			speaker2 = items.get(position*2+1);
			holder.userName2.setText(speaker2.getName());
			imageLoader.displayImage(speaker2.getImageUrl(), holder.userImage2,circleOptions);

			if(CommonUtils.isNotNullOrBlank(speaker2.getTitle())){

				holder.title2.setVisibility(View.VISIBLE);
				holder.title2.setText(speaker2.getTitle());
			}else{

				holder.title2.setVisibility(View.GONE);
			}
			if(CommonUtils.isNotNullOrBlank(speaker2.getCompany())){

				holder.company2.setVisibility(View.VISIBLE);
				holder.company2.setText(speaker2.getCompany());
			}else{

				holder.company2.setVisibility(View.GONE);
			}
		}
		// Listeners are set again on every bind, so a recycled row opens the speaker it now shows
		// rather than an earlier one.
		final Speaker speakerFinal = speaker;
		holder.sp1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i=new Intent(context,SpeakerDetailsActivity.class);
				i.putExtra("event-basic", eventBasic);
				i.putExtra("speaker", speakerFinal);
				context.startActivity(i);			
			}
		});

		// speaker2 stays null for the lone final row, but sp2 is GONE there and so takes no
		// clicks.
		final Speaker speakerFinal2=speaker2;
		holder.sp2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i=new Intent(context,SpeakerDetailsActivity.class);
				i.putExtra("event-basic", eventBasic);
				i.putExtra("speaker", speakerFinal2);
				context.startActivity(i);			
			}
		});

		return v;
	}

	@Override
	public int getCount() {

		// Counts rows, not speakers.
		return size;
	}

	@Override
	public android.widget.Filter getFilter() {
		android.widget.Filter filter = new android.widget.Filter() {			
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Filter delivers results here on the UI thread. The row count is rebuilt from the
				// new list: 7 matches give 7/2 = 3 rows plus 1 for the odd one, so 4.
				items = (ArrayList<Speaker>) results.values;
				Log.i("items reult",""+items.size());
				size=items.size()/2;
				mod=items.size()%2;
				if(mod>0)
					size=size+1;
				notifyDataSetChanged();
				Log.d("AttendeesListAdapter", "filter: publish results");

				if (mOnDataFilteredListener != null) {
					mOnDataFilteredListener.onDataFiltered();
				}
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				ArrayList<Speaker> FilteredArrList = new ArrayList<Speaker>();

				// performFiltering runs on a worker thread; the copy is made once, from whatever
				// list is displayed at the first filtering.
				if (originalItems == null) {
					originalItems = new ArrayList<Speaker>(items); // keeps the unfiltered list
				}
				if (constraint == null || constraint.length() == 0) {
					// set the Original result to return  
					results.count = originalItems.size();
					results.values = originalItems;
				} else {
					// Both the query and the searched text are lowercased, so the match is a
					// case-insensitive substring test: "ann" matches "Joanna".
					constraint = constraint.toString().toLowerCase();
					Log.i("constraint", constraint+"");
					int len=originalItems.size();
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
