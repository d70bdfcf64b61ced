/*
 * Feeds an event's exhibitors into a ListView and loads more of them page by page as the user
 * scrolls to the bottom. getView binds each row through a recycled ViewHolder. When it draws the
 * last row of a list holding at least one full page, it starts a GetEventExhibitorsService for the
 * next page, whose listener appends the results to items and refreshes the adapter. Separate page
 * counters and more flags keep a plain listing and a keyword search apart, and the keyword set
 * through setKeyword picks which pair is used. isRunning allows one fetch at a time, and tapping a
 * row opens ExhibitorDetailsActivity for that exhibitor.
 */
package com.brilatec.whitelabeled.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brilatec.whitelabeled.R;
import com.brilatec.whitelabeled.activities.ExhibitorDetailsActivity;
import com.brilatec.whitelabeled.asynctask.OnTaskFinishedListener;
import com.brilatec.whitelabeled.data.EventBasic;
import com.brilatec.whitelabeled.data.Exhibitor;
import com.brilatec.whitelabeled.retrofitservices.GetEventExhibitorsService;
import com.brilatec.whitelabeled.util.ApplicationConstants;
import com.brilatec.whitelabeled.util.UtilFunctions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class ExhibitorsAdapter extends ArrayAdapter<Exhibitor> implements ApplicationConstants {
    /**
     * Page counter for the plain listing; because it is pre-incremented before each request, the
     * first fetch asks for page 2.
     */
    int page = 1;
    /**
     * Page size sent with each request and also the paging threshold: a list shorter than this
     * never triggers a fetch.
     */
    int perpage = 30;
    /**
     * When this is non-empty, paging uses searchPage and searchMore instead of page and more.
     */
    String keyword;
    int searchPage = 1;
    /**
     * Cleared when a plain-listing fetch returns no rows, which hides the spinner and stops
     * further requests; searchMore does the same in search mode.
     */
    boolean more = true;
    boolean searchMore = true;
    /**
     * Set while a fetch is in flight, so that redrawing the last row during scrolling does not
     * request the same page again.
     */
    boolean isRunning = false;
    private ArrayList<Exhibitor> items;
    private LayoutInflater mInflater;
    EventBasic eventBasic;
    ImageLoader imageLoader;
    DisplayImageOptions roundesOptions;
    int width;
    Context context;
    String eventHashtag;

    public ExhibitorsAdapter(Context context, int textViewResourceId, ArrayList<Exhibitor> items, EventBasic eventBasic, String eventHashtag) {
        super(context, textViewResourceId, items);
        this.eventBasic = eventBasic;
        this.eventHashtag = eventHashtag;
        this.context = context;
        Resources res = context.getResources();
        this.width = res.getDimensionPixelSize(R.dimen.feed_user_iamge_size);
        imageLoader = ImageLoader.getInstance();
        // Logos get rounded corners with the event_cover_image_corner radius and are cached in
        // memory and on disc, with rounded_background shown while loading; RGB_565 stores 2 bytes
        // per pixel and has no alpha.
        roundesOptions = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(res.getDimensionPixelSize(R.dimen.event_cover_image_corner)))
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageOnLoading(R.drawable.rounded_background)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        this.items = items;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    static class ViewHolder {
        TextView userName;
        TextView booth;
        ImageView userImage;
        TextView headline;
        ProgressBar progressBar;
    }


    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.exhibitor_list_item, null);
            holder = new ViewHolder();
            holder.userName = (TextView) convertView.findViewById(R.id.user_name);
            holder.userImage = (ImageView) convertView.findViewById(R.id.user_image);

            holder.booth = (TextView) convertView.findViewById(R.id.booth);
            holder.headline = (TextView) convertView.findViewById(R.id.headline);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar1);
            // Tints the paging spinner yellow. LightingColorFilter computes colour × multiply +
            // add, so a black multiply zeroes the drawable's own colour and leaves only the yellow
            // add; older releases multiply by yellow instead.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)
                holder.progressBar.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(Color.BLACK, context.getResources().getColor(R.color.yellow)));
            else
                holder.progressBar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.yellow), PorterDuff.Mode.MULTIPLY);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Exhibitor exhibitor = items.get(position);

        // Each field is set even when it is empty, because a recycled row would otherwise keep the
        // previous exhibitor's text.
        if (UtilFunctions.stringIsNotEmpty(exhibitor.getName()))
            holder.userName.setText(exhibitor.getName());
        else
            holder.userName.setText("");

        imageLoader.displayImage(exhibitor.getLogoUrl(), holder.userImage, roundesOptions);

        if (UtilFunctions.stringIsNotEmpty(exhibitor.getBoothNumber()))
            holder.booth.setText(exhibitor.getBoothNumber());
        else
            holder.booth.setText("");
        if (UtilFunctions.stringIsNotEmpty(exhibitor.getHeadline()))
            holder.headline.setText(exhibitor.getHeadline());
        else
            holder.headline.setText("");

        // The listener is replaced on every bind, so a recycled row opens the exhibitor now at
        // this position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(context, ExhibitorDetailsActivity.class);
                i.putExtra("exhibtors", exhibitor);
                i.putExtra("event-basic", eventBasic);
                i.putExtra("hashtag", eventHashtag);
                context.startActivity(i);

            }
        });


        // Paging starts only on the last row and only when the list holds at least one full page:
        // with 30 rows, drawing position 29 fetches, while a 25-row list never does.
        if (position == getCount() - 1 && getCount() >= perpage) {
            // The spinner shows while the current mode still has pages.
            if (UtilFunctions.stringIsNotEmpty(keyword) ? searchMore : more) {
                holder.progressBar.setVisibility(View.VISIBLE);
                if (!isRunning) {
                    isRunning = true;
                    final GetEventExhibitorsService service;
                    if (UtilFunctions.stringIsNotEmpty(keyword)) {
                        // The counter is advanced before the request, so with searchPage at 1 this
                        // asks for page 2 and leaves searchPage at 2 whatever the outcome.
                        service = new GetEventExhibitorsService(context, eventBasic.getId(), true, ++searchPage, perpage, keyword);
                    } else
                        service = new GetEventExhibitorsService(context, eventBasic.getId(), true, ++page, perpage);


                    service.setOnTaskFinishedListener(new OnTaskFinishedListener() {
                        @Override
                        public void onTaskFinishedListener() {
                            // This hides the spinner on the holder captured at request time and
                            // clears isRunning, so a later bind of the last row can fetch again.
                            holder.progressBar.setVisibility(View.GONE);
                            isRunning = false;
                            // A zero flag means success: the rows are appended and the list
                            // redrawn, and an empty page ends paging for whichever mode the
                            // keyword selects when the result arrives. Any other flag shows a
                            // toast and leaves the more flags set.
                            if (service.getStatusErrorFlag() == 0) {
                                ArrayList<Exhibitor> list = service.getExhibtorsResult();
                                items.addAll(list);
                                if (list != null && list.size() > 0)
                                    notifyDataSetChanged();
                                else {
                                    if (UtilFunctions.stringIsEmpty(keyword))
                                        more = false;
                                    else
                                        searchMore = false;
                                }
                            } else {
                                Toast.makeText(context, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    service.execute();
                }
            } else
                holder.progressBar.setVisibility(View.GONE);
        }else
            holder.progressBar.setVisibility(View.GONE);

        return convertView;
    }


    @Override
    public int getCount() {
        // This counts this.items, the same list getView reads, so setItems changes both the number
        // of rows and their content.
        return items.size();
    }

    public void setItems(ArrayList<Exhibitor> items) {
        this.items = items;
    }

    /**
     * Only the term is stored: page counters and more flags are left as they are.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }


}
