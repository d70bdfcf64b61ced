/*
 * Binds event announcements to rows of a single layout and opens a detail screen when a row is
 * tapped. getView reuses rows through a ViewHolder kept as the view's tag and shows the event's
 * image and name as the author. It turns the server time into a relative time span and shows the
 * post image only when a small image URL exists. Each bind installs a click listener that passes
 * the bound post and the event to TimelineAnnouncementDetails.
 */
package com.brilatec.moneytalks.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.activities.TimelineAnnouncementDetails;
import com.brilatec.moneytalks.data.EventBasic;
import com.brilatec.moneytalks.data.EventPostItem;
import com.brilatec.moneytalks.data.User;
import com.brilatec.moneytalks.util.ApplicationConstants;
import com.brilatec.moneytalks.util.ServerDateFormat;
import com.brilatec.moneytalks.support.StringUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

public class EventAnnouncementsAdapter extends ArrayAdapter<EventPostItem> implements ApplicationConstants {

    /**
     * Same list given to the ArrayAdapter superclass; getCount and getView read it directly.
     */
    private ArrayList<EventPostItem> items;
    private EventBasic event;

    Context context;


    private LayoutInflater mInflater;
    Typeface font;
    int width;
    ImageLoader imageLoader;
    DisplayImageOptions roundedOptions, Options;

    public EventAnnouncementsAdapter(Context context,
                                     ArrayList<EventPostItem> listActivities, EventBasic event) {
        super(context, 0, listActivities);
        width = context.getResources().getDimensionPixelSize(R.dimen.feed_user_iamge_size);
        this.context = context;
        this.items = listActivities;
        this.event = event;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.font = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");

        imageLoader = ImageLoader.getInstance();

        // The radius from event_cover_image_corner rounds the event image shown as author; Options
        // loads post images without reshaping them.
        roundedOptions = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(context.getResources().getDimensionPixelSize(R.dimen.event_cover_image_corner))).cacheInMemory(true)
                .cacheOnDisc(true).showImageOnLoading(R.drawable.rounded_background).
                        imageScaleType(ImageScaleType.EXACTLY_STRETCHED).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        Options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true).showImageOnLoading(R.drawable.rounded_background).
                        considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final EventPostItem postItem = items.get(position);

        ViewHolder holder;
        // Only the announcement layout is used, so any recycled view carries this holder.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.timeline_announcement_layout,
                    null);

            holder.announcIcon = (TextView) convertView.findViewById(R.id.announce_icon);
            holder.feedText = (TextView) convertView.findViewById(R.id.text);
            holder.announcIcon.setTypeface(font);

            holder.postImage = (ImageView) convertView.findViewById(R.id.post_image);
            holder.userImage = (ImageView) convertView.findViewById(R.id.user_image);
            holder.userName = (TextView) convertView.findViewById(R.id.user_name);
            holder.feedTime = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (postItem != null) {
            User user = postItem.getOwner();

            if (user != null) {
                // The server time text is parsed and shown relative to now; if it does not parse,
                // the raw text is shown instead.
                ServerDateFormat formatter = new ServerDateFormat();
                try {
                    Date date = formatter.parse(postItem.getTime());
                    String timeSince = DateUtils.getRelativeTimeSpanString(date.getTime()).toString();
                    holder.feedTime.setText(timeSince);
                } catch (ParseException e) {
                    holder.feedTime.setText(postItem.getTime());
                }


                imageLoader.displayImage(event.getImageUrl(), holder.userImage,roundedOptions);
                holder.userName.setText(event.getName());
                // Visibility is set both ways, since a recycled row may have shown an image.
                if (!StringUtil.isEmpty(postItem.getImageSmall())) {

                    holder.postImage.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(postItem.getImageSmall(),
                            holder.postImage, Options);
                } else {
                    holder.postImage.setVisibility(View.GONE);
                }
                holder.feedText.setText(postItem.getFeedText());
            } else {
                // With no owner, pending image loads into this row are cancelled and every field
                // is cleared, so a recycled row shows nothing from its previous item.
                imageLoader.cancelDisplayTask(holder.userImage);
                imageLoader.cancelDisplayTask(holder.postImage);
                holder.feedTime.setText("");
                holder.userImage.setImageDrawable(null);
                holder.userName.setText("");
                holder.postImage.setVisibility(View.GONE);
                holder.feedText.setText("");
            }
        }

        // Replaced on every bind so a recycled row opens the item it now shows; the post and the
        // event travel as intent extras under "post" and "event-basic".
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, TimelineAnnouncementDetails.class);
                i.putExtra("post", postItem);
                i.putExtra("event-basic", event);
                context.startActivity(i);
            }
        });

        return convertView;
    }

    /**
     * Only the announcement views are set; the other fields stay null.
     */
    static class ViewHolder {
        TextView name, user2_name, description, sessionName, announcIcon, feedText, feedTime, userName;
        ImageView image, imageIcon, postImage, userImage;
        RelativeLayout map_event_bk_layout;
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
