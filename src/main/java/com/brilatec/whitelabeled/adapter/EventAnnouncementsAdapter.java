/*
 * Binds each announcement into the announcement row layout, headed by the event's cover image and
 * name, with a relative post time, the announcement text and an optional attached image. Clicking
 * a row opens TimelineAnnouncementDetails with the post and the event as extras. The items list is
 * shared with the ArrayAdapter superclass and sets the row count through getCount.
 */
package com.brilatec.whitelabeled.adapter;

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

import com.brilatec.whitelabeled.R;
import com.brilatec.whitelabeled.activities.TimelineAnnouncementDetails;
import com.brilatec.whitelabeled.data.EventBasic;
import com.brilatec.whitelabeled.data.EventPostItem;
import com.brilatec.whitelabeled.data.User;
import com.brilatec.whitelabeled.util.ApplicationConstants;
import com.brilatec.whitelabeled.util.ServerDateFormat;
import com.brilatec.whitelabeled.util.UtilFunctions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

/**
 * 
 * Event announcements adapter
 */
public class EventAnnouncementsAdapter extends ArrayAdapter<EventPostItem> implements ApplicationConstants {
    private LayoutInflater mInflater;
    Typeface font;
    Context context;
    ImageLoader imageLoader;
    /**
     * Rounded options for the event cover header; plain options for attached images.
     */
    DisplayImageOptions roundedOptions, Options;
    int width;
    private ArrayList<EventPostItem> items;
    private EventBasic event;

    /**
     * Passes 0 as the resource id because getView inflates its own layout and never falls back to
     * the superclass's default view.
     */
    public EventAnnouncementsAdapter(Context context, ArrayList<EventPostItem> items, EventBasic event) {
        super(context, 0, items);
        width = context.getResources().getDimensionPixelSize(R.dimen.feed_user_iamge_size);
        this.context = context;

        this.items = items;
        this.event = event;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        font = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");

        imageLoader = ImageLoader.getInstance();
        // Cover corners use event_cover_image_corner; both option sets cache in memory and on disk
        // and decode as RGB_565.
        roundedOptions = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(context.getResources().getDimensionPixelSize(R.dimen.event_cover_image_corner))).cacheInMemory(true).cacheOnDisc(true).showImageOnLoading(R.drawable.rounded_background)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        Options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).showImageOnLoading(R.drawable.rounded_background).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

    }

    /**
     * Views are recycled through the holder stored in the tag, and both owner branches below set
     * every field they show, so no text or image from an earlier announcement remains.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final EventPostItem feedItem = items.get(position);

        if (convertView == null) {

            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.timeline_announcement_layout, null);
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

        if (feedItem != null) {
            User user = feedItem.getOwner();
            if (user != null) {

                // The time is parsed with the server format and turned into text relative to now,
                // such as "5 minutes ago"; if parsing fails, the raw time string is shown.
                ServerDateFormat formatter = new ServerDateFormat();
                Date date;
                try {
                    date = formatter.parse(feedItem.getTime());

                    String timeSince = DateUtils.getRelativeTimeSpanString(date.getTime()).toString();
                    holder.feedTime.setText(timeSince);
                } catch (ParseException e) {
                    holder.feedTime.setText(feedItem.getTime());
                }

                // The header always shows the event, not the posting user.
                imageLoader.displayImage(event.getImageUrl(), holder.userImage, roundedOptions);
                holder.userName.setText(event.getName());

                if (!UtilFunctions.stringIsEmpty(feedItem.getImageSmall())) {
                    holder.postImage.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(feedItem.getImageSmall(), holder.postImage, Options);
                } else {
                    holder.postImage.setVisibility(View.GONE);
                }

                holder.feedText.setText(feedItem.getFeedText());

            } else {
                // Without an owner the row is blanked: texts are emptied, pending image loads are
                // cancelled so a late load cannot fill a reused view, the avatar is cleared and
                // the attachment is hidden.
                holder.feedTime.setText("");
                holder.userName.setText("");
                holder.feedText.setText("");
                imageLoader.cancelDisplayTask(holder.userImage);
                holder.userImage.setImageDrawable(null);
                imageLoader.cancelDisplayTask(holder.postImage);
                holder.postImage.setVisibility(View.GONE);
            }
        }

        // The listener is replaced on each bind so a recycled view opens the item now at this
        // position; the post and event travel as extras under the keys "post" and "event-basic".
        convertView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                Intent intent = new Intent(context, TimelineAnnouncementDetails.class);
                intent.putExtra("post", feedItem);
                intent.putExtra("event-basic", event);
                context.startActivity(intent);

            }
        });
        return convertView;

    }

    /**
     * Only the announcement layout fields and the common header fields are filled; the rest stay
     * null.
     */
    static class ViewHolder {
        ImageView image;
        TextView name;
        TextView user2_name;
        ImageView userImage;

        ImageView imageIcon;
        TextView feedTime;
        TextView feedText;

        TextView announcIcon;
        TextView description;

        ImageView postImage;

        TextView userName;
        RelativeLayout map_event_bk_layout;

    }

    /**
     * Sized from the same list the superclass holds.
     */
    @Override
    public int getCount() {
        return items.size();
    }

}
