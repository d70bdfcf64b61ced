/*
 * Binds notification feed items to list rows, choosing the layout, background, texts, image and
 * tap target from each item's NotificationFeedType. Announcement items get their own layout with
 * an icon drawn in the Font Awesome font, so getItemViewType and getViewTypeCount let the list
 * recycle each layout only for items of the same kind. getView first picks a background from type
 * and read state. It then casts the item to the feed subclass matching its type, fills the row,
 * and sets a click listener that starts the matching detail activity with the item's event and
 * content as extras. Each non-null row ends with a relative timestamp.
 */
package com.brilatec.moneytalks.adapterwithoutanimation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.activities.EventDetailsActivityNew;
import com.brilatec.moneytalks.activities.MessagesActivity;
import com.brilatec.moneytalks.activities.SessionDetailsActivity;
import com.brilatec.moneytalks.activities.TimelineAnnouncementDetails;
import com.brilatec.moneytalks.activities.TimelinePollActivity;
import com.brilatec.moneytalks.activities.TimelinePostDetails;
import com.brilatec.moneytalks.data.AnnounceNotificationFeed;
import com.brilatec.moneytalks.data.MessageNotificationFeed;
import com.brilatec.moneytalks.data.NotificationFeed;
import com.brilatec.moneytalks.data.NotificationFeedType;
import com.brilatec.moneytalks.data.PollNotificationFeed;
import com.brilatec.moneytalks.data.ReminderNotificationFeed;
import com.brilatec.moneytalks.data.SessionNotificationFeed;
import com.brilatec.moneytalks.data.User;
import com.brilatec.moneytalks.util.ApplicationConstants;
import com.brilatec.moneytalks.support.DateUtil;

import java.util.ArrayList;

public class NotificationAdapterWithoutAnimation extends ArrayAdapter<NotificationFeed>
        implements ApplicationConstants {
    private LayoutInflater mInflater;
    /**
     * Rows are read from this list by position in both getView and getItemViewType.
     */
    private ArrayList<NotificationFeed> items;
    Typeface font;
    Context context;
    /**
     * Avatar size in pixels from feed_user_iamge_size; it is halved for the circle radius and
     * passed to getLargeImageUrl to request an image of matching size.
     */
    protected int imageSize;
    DisplayImageOptions circleOptions;
    DisplayImageOptions roundesOptions;
    ImageLoader imageLoader;

    public NotificationAdapterWithoutAnimation(Context context,
                                               int textViewResourceId, ArrayList<NotificationFeed> items) {
        super(context, textViewResourceId, items);
        this.context = context;
        this.items = items;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Loaded once per adapter and applied only to the announce_icon view, which exists only in
        // the announcement layout.
        font = Typeface
                .createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");

        imageSize = context.getResources().getDimensionPixelSize(
                R.dimen.feed_user_iamge_size);

        imageLoader = ImageLoader.getInstance();
        // A corner radius of half the image size turns a square avatar into a circle, e.g. a 48 px
        // image gets radius 24; default_profile shows while loading.
        circleOptions = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(imageSize / 2))
                .cacheInMemory(true).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .showImageOnLoading(R.drawable.default_profile)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Rounded-rectangle options for event images, using the event_cover_image_corner radius
        // with rounded_background as the placeholder.
        roundesOptions = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(
                        context.getResources().getDimensionPixelSize(
                                R.dimen.event_cover_image_corner)))
                .cacheInMemory(true).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .showImageOnLoading(R.drawable.rounded_background)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            // The layout is chosen only when inflating. A recycled convertView already has this
            // position's type because the list recycles per view type, so the holder's announcIcon
            // exists only in announcement rows.
            final int viewType = getItemViewType(position);

            if (viewType == 0) {
                convertView = mInflater.inflate(R.layout.not_normal_item, null);
            } else {
                convertView = mInflater.inflate(R.layout.not_announce_item, null);
                holder.announcIcon = (TextView) convertView.findViewById(R.id.announce_icon);
                holder.announcIcon.setTypeface(font);

            }

            holder.userImage = (ImageView) convertView
                    .findViewById(R.id.user_image);
            holder.userName = (TextView) convertView.findViewById(R.id.user_name);
            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.feedTime = (TextView) convertView.findViewById(R.id.time);
            holder.bg = convertView.findViewById(R.id.notifications_bg);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        final NotificationFeed feedItem = items.get(position);
        // A null item leaves the row as it was inflated or recycled, with no text, listener or
        // time updated.
        if (feedItem != null) {
            // The background combines type and read state: announcements use announce_rounded_bk
            // or its unread variant, and every other type uses rounded_background or
            // notification_unread_bg.
            if(feedItem.getType().equals(NotificationFeedType.ANNOUNCEMENT)){
                if(feedItem.isRead())
                    holder.bg.setBackgroundResource(R.drawable.announce_rounded_bk);
                else
                    holder.bg.setBackgroundResource(R.drawable.announce_unread_rounded_bk);
            } else {
                if(feedItem.isRead())
                    holder.bg.setBackgroundResource(R.drawable.rounded_background);
                else
                    holder.bg.setBackgroundResource(R.drawable.notification_unread_bg);

            }


            // Each branch casts to the feed subclass that goes with the type; an item whose class
            // does not match its type throws ClassCastException at the cast.
            if (feedItem.getType().equals(NotificationFeedType.ANNOUNCEMENT)) {
                final AnnounceNotificationFeed item = (AnnounceNotificationFeed) feedItem;
                imageLoader.displayImage(item.getEvent().getImageUrl(),
                        holder.userImage, roundesOptions);
                holder.userName.setText(item.getEvent().getName());
                holder.text.setText(item.getAnnouncement().getFeedText());
                // The listener is replaced on every bind so a recycled row opens its current item.
                // Casting context to Activity for the transition requires the adapter to be built
                // with an Activity context.
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context,
                                TimelineAnnouncementDetails.class);
                        intent.putExtra("post", item.getAnnouncement());
                        intent.putExtra("event-basic", item.getEvent());
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(
                                R.anim.open_next, R.anim.close_main);
                    }
                });
            } else if (feedItem.getType().equals(NotificationFeedType.REMINDER)
                    || feedItem.getType().equals(NotificationFeedType.POPULAR)
                    || feedItem.getType().equals(NotificationFeedType.CHECKIN)) {
                // REMINDER, POPULAR and CHECKIN share this branch and all open the event details
                // screen; only their text differs.
                final ReminderNotificationFeed item = (ReminderNotificationFeed) feedItem;
                imageLoader.displayImage(item.getEvent().getImageUrl(),
                        holder.userImage, roundesOptions);
                holder.userName.setText(Html.fromHtml("<b>"
                        + item.getEvent().getName() + "</b>"));
                // POPULAR appends a bold call to action after the type's display text and parses
                // it as HTML, while REMINDER and CHECKIN show the display text alone as plain
                // text.
                if (feedItem.getType().equals(NotificationFeedType.POPULAR))
                    holder.text
                            .setText(Html.fromHtml(feedItem.getType().getDisplay()
                                    + "<b>start networking.</b>"));
                else
                    holder.text.setText(feedItem.getType().getDisplay());

                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context,
                                EventDetailsActivityNew.class);
                        intent.putExtra("event-basic", item.getEvent());
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(
                                R.anim.open_next, R.anim.close_main);
                    }
                });
            } else if (feedItem.getType().equals(NotificationFeedType.POLL)) {
                final PollNotificationFeed item = (PollNotificationFeed) feedItem;
                imageLoader.displayImage(item.getEvent().getImageUrl(),
                        holder.userImage, roundesOptions);
                holder.userName.setText(Html.fromHtml("<b>"
                        + item.getEvent().getName() + "</b>"));
                // The type's display text runs straight into the poll name; no separator is added
                // here.
                holder.text.setText(feedItem.getType().getDisplay()
                        + item.getPollName());
                // Unlike the other branches, the poll screen opens with no overridden transition;
                // it receives the poll id, poll name and event.
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context,
                                TimelinePollActivity.class);
                        intent.putExtra("poll-id", item.getPollId());
                        intent.putExtra("event-basic", item.getEvent());
                        intent.putExtra("poll-name", item.getPollName());
                        context.startActivity(intent);
                    }
                });
            } else {
                // Only the MENTION and MESSAGE branches set this; the shared block after them
                // fills the avatar and name line for that user. SESSION leaves it null and sets
                // its own image and name.
                User user = null;
                if (feedItem.getType().equals(NotificationFeedType.MENTION)) {
                    // A mention reuses the announcement feed class: the text is the post's feed
                    // text and the user is the post's owner, but a tap opens TimelinePostDetails
                    // rather than the announcement screen.
                    final AnnounceNotificationFeed item = (AnnounceNotificationFeed) feedItem;
                    user = item.getAnnouncement().getOwner();
                    holder.text.setText(item.getAnnouncement().getFeedText());
                    convertView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context,
                                    TimelinePostDetails.class);
                            intent.putExtra("post", item.getAnnouncement());
                            intent.putExtra("event-basic", item.getEvent());
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(
                                    R.anim.open_next, R.anim.close_main);
                        }
                    });
                } else if (feedItem.getType().equals(
                        NotificationFeedType.SESSION)) {
                    final SessionNotificationFeed item = (SessionNotificationFeed) feedItem;
                    imageLoader.displayImage(item.getEvent().getImageUrl(),
                            holder.userImage, roundesOptions);
                    holder.userName.setText(Html.fromHtml("<b>"
                            + item.getEvent().getName() + "</b>"));
                    // Session rows put the session name in bold after a fixed "Reminder:" prefix,
                    // followed by the type's display text.
                    holder.text
                            .setText(Html.fromHtml("Reminder: <b>"
                                    + item.getSession().getName() + "</b>"
                                    + feedItem.getType().getDisplay()));
                    convertView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context,
                                    SessionDetailsActivity.class);
                            intent.putExtra("session", item.getSession());
                            intent.putExtra("event-basic", item.getEvent());
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(
                                    R.anim.open_next, R.anim.close_main);
                        }
                    });
                } else if (feedItem.getType().equals(
                        NotificationFeedType.MESSAGE)) {
                    // The sender's image is loaded here from getImageUrl with the circle options.
                    // The name set here is replaced by the shared block below, which adds the
                    // handle.
                    final MessageNotificationFeed item = (MessageNotificationFeed) feedItem;
                    user = item.getSender();
                    imageLoader.displayImage(user.getImageUrl(),
                            holder.userImage, circleOptions);
                    holder.userName.setText(Html.fromHtml("<b>"
                            + TextUtils.htmlEncode(user.getDisplayName()) + "</b>"));
                    holder.text.setText(item.getText());
                    convertView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            Intent i = new Intent(context,
                                    MessagesActivity.class);
                            i.putExtra("thread-id", item.getThreadId());
                            i.putExtra("user", item.getSender());
                            context.startActivity(i);
                            ((Activity) context).overridePendingTransition(
                                    R.anim.open_next, R.anim.close_main);
                        }
                    });
                }

                if (user != null) {
                    // Messages are skipped because their avatar was already loaded above; a
                    // mention owner's image is requested at imageSize.
                    if (!feedItem.getType().equals(
                            NotificationFeedType.MESSAGE))
                        imageLoader.displayImage(
                                user.getLargeImageUrl(imageSize),
                                holder.userImage, circleOptions);
                    // Display name and user name are HTML-encoded before Html.fromHtml, so markup
                    // characters in them appear literally; the @handle follows two spaces, in grey
                    // #aaaaaa.
                    holder.userName
                            .setText(Html
                                    .fromHtml("<b>"
                                            + TextUtils.htmlEncode(user.getDisplayName())
                                            + "</b>  "
                                            + "<font color=\"#aaaaaa\">@"
                                            + TextUtils.htmlEncode(user.getUserName()) + "</font>"));
                }

            }

            // Runs for every non-null item, whichever branch filled the row.
            holder.feedTime.setText(DateUtil.toRelativeTime(feedItem
                    .getTime()));
        }

        return convertView;
    }

    /**
     * The result must stay within 0 to getViewTypeCount() minus 1: ANNOUNCEMENT maps to 1 (the
     * not_announce_item layout) and every other type to 0. getView relies on this to inflate the
     * matching layout.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position).getType()
                .equals(NotificationFeedType.ANNOUNCEMENT)) {
            return 1;

        } else {

            return 0;
        }

    }

    @Override
    public int getViewTypeCount() {
        // Two layouts, matching the two values getItemViewType returns; the two methods must
        // change together.
        return 2;
    }

    /**
     * announcIcon is assigned only in announcement rows and stays null in normal ones; bg is the
     * view whose background shows read state.
     */
    static class ViewHolder {
        ImageView userImage;
        TextView userName, text;
        TextView feedTime;
        TextView announcIcon;
        View bg;
    }

}
