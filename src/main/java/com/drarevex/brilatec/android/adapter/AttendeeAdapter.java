/*
 * Shows an event's attendees two per list row and loads more when the last row is bound. The row
 * count is kept in size, not in the list: it is half the attendee count rounded up, with mod
 * recording whether the last row holds one attendee, and both are recomputed after each page. With
 * a non-empty keyword, paging uses the search service with a page number; otherwise it uses the
 * attendee service with the last loaded user's id as a cursor. isRunning allows one request at a
 * time, and more or searchMore stop paging once a page comes back empty. Tapping either half of a
 * row opens that attendee's card.
 */
package com.drarevex.brilatec.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.activities.UserEventCardActivity;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.Attendee;
import com.drarevex.brilatec.android.data.EventBasic;
import com.drarevex.brilatec.android.retrofitservices.GetEventAttendeesService;
import com.drarevex.brilatec.android.retrofitservices.SearchEventAttendeesService;
import com.drarevex.brilatec.android.util.ApplicationConstants;
import com.drarevex.brilatec.android.util.UtilFunctions;

import java.util.ArrayList;

public class AttendeeAdapter extends ArrayAdapter<Attendee> implements
        ApplicationConstants {

    ImageLoader imageLoader;
    DisplayImageOptions circleOptions;

    private OnDataFilteredListener mOnDataFilteredListener;

    /**
     * Number of rows returned by getCount, not the number of attendees.
     */
    int size;
    EventBasic event;
    /**
     * 1 when the attendee count is odd, meaning the last row shows a single attendee.
     */
    int mod = 0;
    private ArrayList<Attendee> items;
    private LayoutInflater mInflater;
    int width;
    Context context;
    /**
     * Page size sent only with search requests; the non-search service pages by cursor instead.
     */
    int perpage = 20;
    /**
     * A non-empty keyword switches load-more to the search service.
     */
    String keyword;
    /**
     * Pre-incremented before each search request, so the first load-more asks for page 2.
     */
    int searchPage = 1;
    /**
     * Cleared when a request returns no attendees. Once the flag of the paging mode in use is
     * false, the last row's spinner stays hidden.
     */
    boolean more = true;
    boolean searchMore = true;
    /**
     * Set when a load-more request starts and cleared in its callback, so rebinding the last row
     * does not start a second request.
     */
    boolean isRunning = false;

    public AttendeeAdapter(Context context, int textViewResourceId,
            ArrayList<Attendee> items, int size, EventBasic event) {
        super(context, textViewResourceId, items);
        this.context = context;
        this.event = event;
        this.size = size;
        width = context.getResources().getDimensionPixelSize(
                R.dimen.feed_user_iamge_size);
        imageLoader = ImageLoader.getInstance();
        // A corner radius of half the image size rounds the square avatars into circles.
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
        // Example: 5 attendees and a passed size of 2 give mod 1 and size 3, the third row holding
        // the fifth attendee.
        mod = items.size() % 2;
        if (mod > 0) {
            this.size++;
        }

    }

    /**
     * Only stores the keyword; searchPage and searchMore keep their current values.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getSize() {
        return size;
    }

    /**
     * getView indexes items by row, so after setItems the caller has to set size and mod to match
     * the new list.
     */
    public void setSize(int size) {
        this.size = size;
    }

    public int getMod() {
        return mod;
    }

    public void setMod(int mod) {
        this.mod = mod;
    }

    /**
     * Replaces only this class's reference; the list held by the ArrayAdapter superclass stays the
     * one given to the constructor.
     */
    public void setItems(ArrayList<Attendee> items) {
        this.items = items;
    }

    // Each row shows two attendees; the last row holds one when the item count is odd
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder rowHolder;

        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.attendee_list_row, null);
            rowHolder = new ViewHolder();

            rowHolder.userName = (TextView) convertView
                    .findViewById(R.id.user_name);
            rowHolder.userImage = (ImageView) convertView
                    .findViewById(R.id.user_image);

            rowHolder.userName2 = (TextView) convertView
                    .findViewById(R.id.user_name2);
            rowHolder.userImage2 = (ImageView) convertView
                    .findViewById(R.id.user_image2);

            rowHolder.sp1 = (LinearLayout) convertView.findViewById(R.id.sp1);
            rowHolder.sp2 = (LinearLayout) convertView.findViewById(R.id.sp2);
            rowHolder.root = (LinearLayout) convertView.findViewById(R.id.root);
            rowHolder.progressBar = (ProgressBar) convertView
                    .findViewById(R.id.progressBar1);
            convertView.setTag(rowHolder);
        } else {
            rowHolder = (ViewHolder) convertView.getTag();
        }

        // Reset on every bind because a recycled view may have been the single-attendee last row.
        rowHolder.sp2.setVisibility(View.VISIBLE);
        rowHolder.root.setWeightSum(2);
        // Row n shows items 2n and 2n+1; for example row 2 shows items 4 and 5.
        Attendee attendee = items.get(position * 2);

        rowHolder.userName.setText(attendee.getUser().getDisplayName());

        imageLoader.displayImage(attendee.getUser().getLargeImageUrl(width),
                rowHolder.userImage, circleOptions);

        // Example: with 5 attendees, size 3 and mod 1, row 2 shows item 4 only, hides the second
        // slot and lowers the weight sum to 1.
        if (mod == 1 && position == (size) - 1) {
            rowHolder.sp2.setVisibility(View.GONE);
            rowHolder.root.setWeightSum(1);

        } else {
            Attendee attendee2 = items.get((position * 2) + 1);

            rowHolder.userName2.setText(attendee2.getUser().getDisplayName());

            imageLoader.displayImage(attendee2.getUser().getLargeImageUrl(
                    width), rowHolder.userImage2, circleOptions);

        }

        // Listeners are rebuilt on each bind so they use this row's position, not that of the row
        // the view last showed.
        rowHolder.sp1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(context, UserEventCardActivity.class);
                i.putExtra("user", items.get(position * 2).getUser());
                i.putExtra("event-basic", event);
                context.startActivity(i);
            }
        });

        rowHolder.sp2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(context, UserEventCardActivity.class);
                i.putExtra("user", items.get((position * 2) + 1).getUser());
                i.putExtra("event-basic", event);
                context.startActivity(i);
            }
        });

        // LOAD MORE LOGIC
        if (position == getCount() - 1) {
            // The spinner shows on the last row while the paging mode in use may have more data.
            if (UtilFunctions.stringIsNotEmpty(keyword) ? searchMore : more) {
                // The spinner stays visible until the request's callback hides it, even if no new
                // request is started here.
                rowHolder.progressBar.setVisibility(View.VISIBLE);
                if (!isRunning) {
                    isRunning = true;

                    if (UtilFunctions.stringIsNotEmpty(keyword)) {
                        // The page counter is raised before the request; a failure lowers it again
                        // in the callback.
                        final SearchEventAttendeesService searchService = new SearchEventAttendeesService(
                                context, event.getId(), ++searchPage, perpage,
                                keyword);
                        searchService
                                .setOnTaskFinishedListener(new OnTaskFinishedListener() {

                                    @Override
                                    public void onTaskFinishedListener() {
                                        rowHolder.progressBar
                                                .setVisibility(View.GONE);
                                        // Cleared before the result is checked, so a failed
                                        // request lets the next bind of the last row retry.
                                        isRunning = false;
                                        if (searchService.getStatusErrorFlag() == 0) {

                                            ArrayList<Attendee> attendees = searchService
                                                    .getAttendees();

                                            if (attendees != null
                                                    && attendees.size() > 0) {

                                                // Appends to the list this adapter reads from, so
                                                // the new attendees are in place before the row
                                                // count is recomputed.
                                                items.addAll(attendees);

                                                // Example: 20 attendees plus 21 more gives 41, so
                                                // size is 20, mod is 1 and size becomes 21.
                                                size = items.size() / 2;
                                                mod = items.size() % 2;
                                                if (mod > 0) {
                                                    size++;
                                                }

                                                // Redraws the list with the new row count; rebinding
                                                // the new last row can then request the next page.
                                                notifyDataSetChanged();
                                            } else {
                                                // An empty or null page ends search paging; the
                                                // spinner stays hidden from then on.
                                                searchMore = false;

                                            }

                                        } else {
                                            // The failed page is asked for again next time.
                                            searchPage--;
                                            // The same server error message is shown for both
                                            // paging modes.
                                            Toast.makeText(context,
                                                    R.string.server_error_msg,
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });

                        searchService.execute();
                    } else {

                        // The cursor is the user id of the last loaded attendee, so each request
                        // continues after what is already shown.
                        String lastId = items.get(items.size() - 1).getUser()
                                .getId();

                        final GetEventAttendeesService getattendeesservice = new GetEventAttendeesService(
                                context, event.getId(), lastId);

                        getattendeesservice
                                .setOnTaskFinishedListener(new OnTaskFinishedListener() {

                                    @Override
                                    public void onTaskFinishedListener() {
                                        rowHolder.progressBar
                                                .setVisibility(View.GONE);
                                        isRunning = false;
                                        if (getattendeesservice
                                                .getStatusErrorFlag() == 0) {

                                            ArrayList<Attendee> attendees = getattendeesservice
                                                    .getAttendees();

                                            if (attendees != null
                                                    && attendees.size() > 0) {

                                                items.addAll(attendees);

                                                size = items.size() / 2;
                                                mod = items.size() % 2;
                                                if (mod > 0) {
                                                    size++;
                                                }

                                                notifyDataSetChanged();
                                            } else {
                                                // Ends cursor paging; later binds of the last row
                                                // hide the spinner.
                                                more = false;

                                            }

                                        } else {
                                            // more stays true and the cursor is unchanged, so the
                                            // next bind of the last row asks for the same page
                                            // again.
                                            Toast.makeText(context,
                                                    R.string.server_error_msg,
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });

                        getattendeesservice.execute();
                    }

                }
            } else {
                rowHolder.progressBar.setVisibility(View.GONE);
            }
        } else {
            rowHolder.progressBar.setVisibility(View.GONE);
        }

        return convertView;

    }

    /**
     * Returns rows, each holding up to two attendees.
     */
    @Override
    public int getCount() {
        return size;
    }

    public OnDataFilteredListener getOnDataFilteredListener() {
        return mOnDataFilteredListener;
    }

    public void setOnDataFilteredListener(OnDataFilteredListener listener) {
        this.mOnDataFilteredListener = listener;
    }

    /**
     * Callback with no arguments that the adapter holds through its getter and setter.
     */
    public static interface OnDataFilteredListener {
        public void onDataFiltered();
    }

    /**
     * Caches both attendee slots, the row root whose weight sum is adjusted, and the load-more
     * spinner.
     */
    static class ViewHolder {
        LinearLayout sp1;
        LinearLayout sp2;
        LinearLayout root;
        TextView userName;
        ImageView userImage;
        TextView userName2;
        ImageView userImage2;
        ProgressBar progressBar;

    }
}
