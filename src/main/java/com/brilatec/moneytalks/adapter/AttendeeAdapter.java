/*
 * Shows event attendees two per row and loads more attendees when the user reaches the end of the
 * list. getCount reports rows rather than attendees: row p shows items 2p and 2p+1, and size and
 * mod are recomputed whenever the list grows. Binding the last row starts at most one request at a
 * time, either a keyword search by page number or a plain listing that continues from the last
 * attendee's user id. Results are appended to the items list, the rows are recounted and the list
 * is refreshed, while an empty result ends loading in that mode. Tapping either attendee opens
 * their event card.
 */
package com.brilatec.moneytalks.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.activities.UserEventCardActivity;
import com.brilatec.moneytalks.asynctask.OnTaskFinishedListener;
import com.brilatec.moneytalks.data.Attendee;
import com.brilatec.moneytalks.data.EventBasic;
import com.brilatec.moneytalks.retrofitservices.GetEventAttendeesService;
import com.brilatec.moneytalks.retrofitservices.SearchEventAttendeesService;
import com.brilatec.moneytalks.util.ApplicationConstants;
import com.brilatec.moneytalks.support.StringUtil;

import java.util.ArrayList;

public class AttendeeAdapter extends ArrayAdapter<Attendee> implements ApplicationConstants{
    private OnDataFilteredListener mOnDataFilteredListener;
    /**
     * Set to 1 when the list holds an odd number of attendees, meaning the last row shows only
     * one.
     */
    int mod = 0;
    /**
     * Page size sent with each search request.
     */
    int perpage = 20;
    /**
     * Last search page requested; starting from 1, the first search load made here asks for page
     * 2.
     */
    int searchPage = 1;
    /**
     * Cleared when a load returns an empty or null result, which stops further loading in that
     * mode.
     */
    boolean more = true;
    boolean searchMore = true;
    /**
     * Prevents a second request while one is running, because the last row can be bound several
     * times before results arrive.
     */
    boolean isRunning = false;
    String keyword;
    /**
     * Number of rows reported by getCount.
     */
    int size;
    int width;
    ImageLoader imageLoader;
    DisplayImageOptions circleOptions;
    Context context;
    EventBasic event;
    private ArrayList<Attendee> items;
    private LayoutInflater mInflater;

    /**
     * When StringUtil.isValidText accepts the keyword, end-of-list loading switches to search
     * mode; the page number and the more flags are left unchanged.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getMod() {
        return mod;
    }

    public void setMod(int mod) {
        this.mod = mod;
    }

    public AttendeeAdapter(Context context,int textViewResourceId, ArrayList<Attendee> items, int size, EventBasic event) {
        super(context, textViewResourceId, items);
        this.context = context;
        this.event = event;
        this.size = size;
        // Image size in pixels, used both to request the image URL and to set the corner radius.
        width = context.getResources().getDimensionPixelSize(R.dimen.feed_user_iamge_size);
        imageLoader = ImageLoader.getInstance();
        // A radius of half the width turns the square image into a circle. Images are cached in
        // memory and on disc, stretched to fit the view and decoded as RGB_565 at 2 bytes per
        // pixel, with a circle placeholder shown while loading.
        circleOptions = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(width/2))
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageOnLoading(R.drawable.circle_background)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        this.items = items;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Example: 5 attendees with size 2 passed in give mod 1 and size 3, so the extra row holds
        // the fifth attendee alone.
        mod = items.size()%2;
        if(mod>0){
            this.size++;
        }
    }

    /**
     * Replaces the list without recomputing size or mod, so callers must update both through
     * setSize and setMod to keep the rows matching the list.
     */
    public void setItems(ArrayList<Attendee> items) {
        this.items = items;
    }

    static class ViewHolder {
        ImageView userImage,userImage2;
        TextView userName,userName2;
        LinearLayout sp1,sp2,root;
        ProgressBar progressBar;
    }

    // Each row shows two attendees; the next page is loaded when the last row is displayed.
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.attendee_list_row, null);
            holder = new ViewHolder();
            holder.userName = (TextView) convertView.findViewById(R.id.user_name);
            holder.userImage = (ImageView) convertView.findViewById(R.id.user_image);
            holder.userName2 = (TextView) convertView.findViewById(R.id.user_name2);
            holder.userImage2 = (ImageView) convertView.findViewById(R.id.user_image2);
            holder.sp1 = (LinearLayout) convertView.findViewById(R.id.sp1);
            holder.sp2 = (LinearLayout) convertView.findViewById(R.id.sp2);
            holder.root = (LinearLayout) convertView.findViewById(R.id.root);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar1);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                holder.progressBar.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(Color.BLACK, context.getResources().getColor(R.color.main_color)));
            }else {
                holder.progressBar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.main_color),PorterDuff.Mode.MULTIPLY);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reset to a two-attendee row first, because a recycled view may come from a
        // single-attendee last row.
        holder.sp2.setVisibility(View.VISIBLE);
        holder.root.setWeightSum(2);
        // Row p shows items 2p and 2p+1; for example, row 3 shows items 6 and 7.
        Attendee attendee = items.get(position*2);
        holder.userName.setText(attendee.getUser().getDisplayName());
        imageLoader.displayImage(attendee.getUser().getLargeImageUrl(width),holder.userImage,circleOptions);
        // The last row of an odd list holds one attendee, so the second slot is hidden and a
        // weight sum of 1 lets the first slot fill the row.
        if(mod == 1 && position == size-1){
            holder.sp2.setVisibility(View.GONE);
            holder.root.setWeightSum(1);
        }else {
            Attendee attendee2 = items.get(position*2+1);
            holder.userName2.setText(attendee2.getUser().getDisplayName());
            imageLoader.displayImage(attendee2.getUser().getLargeImageUrl(width),holder.userImage2,circleOptions);
        }

        // The attendee is looked up at tap time from the row's position.
        holder.sp1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, UserEventCardActivity.class);
                i.putExtra("user", items.get(position*2).getUser());
                i.putExtra("event-basic", event);
                context.startActivity(i);
            }
        });
        holder.sp2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, UserEventCardActivity.class);
                i.putExtra("user", items.get(position * 2 + 1).getUser());
                i.putExtra("event-basic", event);
                context.startActivity(i);
            }
        });
        // Only binding the last row triggers loading, and whether a search keyword is set decides
        // which more flag applies.
        if(position == getCount()-1){
            if(StringUtil.isValidText(keyword) ? searchMore : more) {
                holder.progressBar.setVisibility(View.VISIBLE);
                if (!isRunning) {
                    if (StringUtil.isValidText(keyword)) {
                        isRunning = true;
                        final ViewHolder holder1 = holder;
                        // The page number is raised before the request is made; from 1 the request
                        // asks for page 2.
                        final SearchEventAttendeesService searchService = new SearchEventAttendeesService(context, event.getId(), ++searchPage, perpage, keyword);
                        searchService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
                            @Override
                            public void onTaskFinishedListener() {
                                // Hides the spinner on the holder captured when the request
                                // started.
                                holder1.progressBar.setVisibility(View.GONE);
                                isRunning = false;
                                if (searchService.getStatusErrorFlag() == 0) {
                                    ArrayList<Attendee> attendees = searchService.getAttendees();
                                    if (attendees != null && attendees.size() > 0) {
                                        items.addAll(attendees);
                                        // Recounts the rows: 20 attendees plus 15 new makes 35,
                                        // giving size 17 and mod 1, and therefore size 18.
                                        size = items.size() / 2;
                                        mod = items.size() % 2;
                                        if (mod > 0) {
                                            size++;
                                        }
                                        notifyDataSetChanged();
                                    } else {
                                        searchMore = false;
                                    }
                                } else {
                                    // Rolls the page back so the next bind of the last row asks
                                    // for the same page again.
                                    searchPage--;
                                    Toast.makeText(context, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        searchService.execute();
                    } else {
                        isRunning = true;
                        // The plain listing continues after the last attendee's user id instead of
                        // using a page number.
                        String lastId = items.get(items.size() - 1).getUser().getId();
                        final ViewHolder holder1 = holder;
                        final GetEventAttendeesService getattendeesservice = new GetEventAttendeesService(context, event.getId(), lastId);
                        getattendeesservice.setOnTaskFinishedListener(new OnTaskFinishedListener() {
                            @Override
                            public void onTaskFinishedListener() {
                                holder1.progressBar.setVisibility(View.GONE);
                                isRunning = false;
                                if (getattendeesservice.getStatusErrorFlag() == 0) {
                                    ArrayList<Attendee> attendees = getattendeesservice.getAttendees();
                                    if (attendees != null && attendees.size() > 0) {
                                        items.addAll(attendees);
                                        size = items.size() / 2;
                                        mod = items.size() % 2;
                                        if (mod > 0) {
                                            size++;
                                        }
                                        notifyDataSetChanged();
                                    } else {
                                        more = false;
                                    }
                                } else {
                                    // On failure nothing else changes, so the next bind of the
                                    // last row retries from the same id.
                                    Toast.makeText(context, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        getattendeesservice.execute();
                    }
                }
            }else {
                holder.progressBar.setVisibility(View.GONE);
            }
        }else {
            // Recycled rows that are no longer last must not keep a visible spinner.
            holder.progressBar.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // Returns the row count, not the attendee count.
        return size;
    }

    public OnDataFilteredListener getOnDataFilteredListener() {
        return mOnDataFilteredListener;
    }

    public void setOnDataFilteredListener(final OnDataFilteredListener listener) {
        this.mOnDataFilteredListener = listener;
    }
    public static interface OnDataFilteredListener {
        public void onDataFiltered();
    }
}
