/*
 * Shows speakers two per row and opens a speaker's details when either half is tapped. Row count
 * is kept in size, and mod records whether the speaker count is odd. getView reads speakers at
 * 2×position and 2×position+1, and shows the last row half-empty when mod is 1. getFilter keeps a
 * snapshot of the full list on first use and matches speakers against each constraint without
 * case. It replaces items with the matches, recomputes size and mod, refreshes the list and calls
 * the optional OnDataFilteredListener.
 */
package com.brilatec.moneytalks.adapter;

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
import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.activities.SpeakerDetailsActivity;
import com.brilatec.moneytalks.data.EventBasic;
import com.brilatec.moneytalks.data.Speaker;
import com.brilatec.moneytalks.util.ApplicationConstants;
import com.brilatec.moneytalks.support.StringUtil;

import java.util.ArrayList;

public class SpeakersAdapter extends ArrayAdapter<Speaker> implements
        ApplicationConstants {

    private LayoutInflater mInflater;
    /**
     * items holds what is shown now, the full list or the last filter result; originalItems is the
     * full list, copied on the first filter call and never changed after that.
     */
    private ArrayList<Speaker> items, originalItems;
    int width;
    ImageLoader imageLoader;
    DisplayImageOptions circleOptions;
    /**
     * Number of rows, not speakers; getCount returns it, and each row holds up to two speakers.
     */
    int size;
    /**
     * 1 when the shown speaker count is odd, meaning the last row has only one speaker; 0
     * otherwise.
     */
    int mod = 0;
    Context context;
    EventBasic eventBasic;

    /**
     * size comes from the caller. If the list is odd-sized, one extra row is added for the lone
     * last speaker, e.g. 5 speakers with a passed size of 2 gives size 3 and mod 1.
     */
    public SpeakersAdapter(Context context, int textViewResourceId,
                           ArrayList<Speaker> items, int size, EventBasic eventBasic) {
        super(context, textViewResourceId, items);
        this.eventBasic = eventBasic;
        this.context = context;
        this.size = size;
        // Avatar edge in pixels; half of it is the circle radius below.
        width = context.getResources().getDimensionPixelSize(
                R.dimen.feed_user_iamge_size);
        imageLoader = ImageLoader.getInstance();
        circleOptions = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(width / 2))
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageOnLoading(R.drawable.circle_background)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)

                .build();

        this.items = items;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mod = items.size() % 2;
        if (mod > 0) {
            this.size++;
        }
    }

    /**
     * Optional; notified on the UI thread after each filter result is applied.
     */
    private OnDataFilteredListener mOnDataFilteredListener;

    public interface OnDataFilteredListener {
        void onDataFiltered();
    }

    public OnDataFilteredListener getOnDataFilteredListener() {
        return mOnDataFilteredListener;
    }

    public void setOnDataFilteredListener(OnDataFilteredListener listener) {
        mOnDataFilteredListener = listener;
    }

    /**
     * position is a row index: with 5 speakers, row 1 shows items 2 and 3, and row 2 shows item 4
     * alone. A row may be recycled from that half-empty last row, so the second slot's visibility
     * and the weight sum are reset before binding.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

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
            holder.company2 = (TextView) convertView.findViewById(R.id.company2);
            holder.sp1 = (LinearLayout) convertView.findViewById(R.id.sp1);
            holder.sp2 = (LinearLayout) convertView.findViewById(R.id.sp2);
            holder.root = (LinearLayout) convertView.findViewById(R.id.root);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.sp2.setVisibility(View.VISIBLE);
        // Weight sum 2 gives each speaker half the row; the last row of an odd list drops it to 1
        // so the single speaker takes the full width.
        holder.root.setWeightSum((byte) 2);
        final Speaker speaker;
        speaker = items.get(position * 2);
        holder.userName.setText(speaker.getName());

        imageLoader
                .displayImage(speaker.getImageUrl(), holder.userImage,
                        circleOptions);
        // Title and company are hidden when not valid text, so empty fields take no space;
        // visibility is set both ways because recycled rows keep their old state.
        if (StringUtil.isValidText(speaker.getTitle())) {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(speaker.getTitle());
        } else {
            holder.title.setVisibility(View.GONE);
        }

        if (StringUtil.isValidText(speaker.getCompany())) {
            holder.company.setVisibility(View.VISIBLE);
            holder.company.setText(speaker.getCompany());
        } else {
            holder.company.setVisibility(View.GONE);
        }
        final Speaker speaker2;
        // True only for the last row of an odd-length list; there is no item at 2×position+1
        // there, so the second slot is hidden and left unbound.
        if (mod == 1 && position == size - 1) {
            holder.sp2.setVisibility(View.GONE);
            holder.root.setWeightSum((byte) 1);
            speaker2 = null;
        } else {
            // For any other row this index exists, since size rows cover at most 2×size speakers.
            speaker2 = items.get(position * 2 + 1);

            holder.userName2.setText(speaker2.getName());
            imageLoader.displayImage(speaker2.getImageUrl(), holder.userImage2,
                    circleOptions);
            if (StringUtil.isValidText(speaker2.getTitle())) {
                holder.title2.setVisibility(View.VISIBLE);
                holder.title2.setText(speaker2.getTitle());
            } else {
                holder.title2.setVisibility(View.GONE);
            }

            if (StringUtil.isValidText(speaker2.getCompany())) {
                holder.company2.setVisibility(View.VISIBLE);
                holder.company2.setText(speaker2.getCompany());
            } else {
                holder.company2.setVisibility(View.GONE);
            }
        }
        // Listeners are set again on every bind so each half opens the speaker currently shown in
        // it, not one from the row's earlier use.
        holder.sp1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, SpeakerDetailsActivity.class);
                i.putExtra("event-basic", eventBasic);
                i.putExtra("speaker", speaker);
                context.startActivity(i);

            }
        });

        // On a half-empty last row speaker2 is null, but sp2 is GONE there and cannot be tapped.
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
     * Returns the row count, which is about half the speaker count, not the number of speakers.
     */
    @Override
    public int getCount() {
        return size;
    }

    static class ViewHolder {
        TextView userName, title, company;
        ImageView userImage;
        TextView userName2, title2, company2;
        LinearLayout sp1, sp2, root;
        ImageView userImage2;
    }

    /**
     * A new Filter is built on each call. performFiltering runs on a worker thread and
     * publishResults on the UI thread, as in android.widget.Filter, so items and size change only
     * on the UI thread.
     */
    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {

                // Replaces this adapter's own items field; getView and getCount read that field
                // and size, not the ArrayAdapter's internal list.
                items = (ArrayList<Speaker>) results.values; // has the filtered values
                Log.i("items reult", items.size() + "");
                // Rounds up: 7 matches gives 7/2 = 3, mod 1, size 4; 0 matches gives size 0 and an
                // empty list.
                size = items.size() / 2;
                mod = items.size() % 2;
                if (mod > 0) {
                    size++;
                }
                notifyDataSetChanged();  // notifies the data with new filtered values
                Log.d("AttendeesListAdapter", "filter: publish results");
                // Called after notifyDataSetChanged so the listener sees the list already updated.
                if (mOnDataFilteredListener != null) {
                    mOnDataFilteredListener.onDataFiltered();
                }
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();        // Holds the results of a filtering operation in values
                ArrayList<Speaker> FilteredArrList = new ArrayList<Speaker>();

                // Copied only once, while items is still the full list, so later constraints
                // search all speakers instead of the previous result.
                if (originalItems == null) {
                    originalItems = new ArrayList<Speaker>(items); // saves the original data in originalItems
                }

				/********
                 *
				 *  If constraint(CharSequence that is received) is null returns the originalItems(Original) values
				 *  else does the Filtering and returns FilteredArrList(Filtered)
			     *
			     ********/
                if (constraint == null || constraint.length() == 0) {

                    // set the Original result to return
                    results.count = originalItems.size();
                    // A null or empty constraint restores the full snapshot.
                    results.values = originalItems;
                } else {
                    // The constraint is lowercased once here, and each speaker's searchable text
                    // is lowercased below, so "ANNA" and "anna" both match "Anna".
                    constraint = constraint.toString().toLowerCase();
                    Log.i("constraint", constraint + "");

                    int len = originalItems.size();
                    for (int i = 0; i < len; i++) {
                        Speaker s = originalItems.get(i);
                        String data = s.getSearchableText();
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
