/*
 * Binds notification feed entries into list rows through GPlusListAdapter's getRowView, with a
 * scroll-speed listener passed to the superclass. Announcements use a layout with an icon; every
 * other type uses a plain layout. For each entry the row background is chosen by type and read
 * state, the entry is cast to the subclass for its NotificationFeedType, and the image, title and
 * text are filled. A click listener is then set that launches the matching detail activity with
 * the event and item extras. Mention and message rows end with a shared step that builds the title
 * from the user's display name and handle, and every bound row shows a relative timestamp.
 */
package com.brilatec.brainscape.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cuubonandroid.sugaredlistanimations.GPlusListAdapter;
import com.cuubonandroid.sugaredlistanimations.SpeedScrollListener;
import com.brilatec.brainscape.R;
import com.brilatec.brainscape.activities.EventDetailsActivityNew;
import com.brilatec.brainscape.activities.MessagesActivity;
import com.brilatec.brainscape.activities.SessionDetailsActivity;
import com.brilatec.brainscape.activities.TimelineAnnouncementDetails;
import com.brilatec.brainscape.activities.TimelinePollActivity;
import com.brilatec.brainscape.activities.TimelinePostDetails;
import com.brilatec.brainscape.data.AnnounceNotificationFeed;
import com.brilatec.brainscape.data.MessageNotificationFeed;
import com.brilatec.brainscape.data.NotificationFeed;
import com.brilatec.brainscape.data.NotificationFeedType;
import com.brilatec.brainscape.data.PollNotificationFeed;
import com.brilatec.brainscape.data.ReminderNotificationFeed;
import com.brilatec.brainscape.data.SessionNotificationFeed;
import com.brilatec.brainscape.data.User;
import com.brilatec.brainscape.util.ApplicationConstants;
import com.brilatec.brainscape.util.DateHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class NotificationAdapter extends GPlusListAdapter implements ApplicationConstants {

    /**
     * The same list handed to the superclass; getRowView and getItemViewType index it by position.
     */
    private ArrayList<NotificationFeed> items;
    private LayoutInflater mInflater;
    protected int imageSize;
    ImageLoader imageLoader;
    /**
     * circleOptions rounds user avatars by half of imageSize and shows a default profile picture
     * while loading. roundesOptions gives event images a fixed corner radius and shows a rounded
     * background while loading.
     */
    DisplayImageOptions circleOptions, roundesOptions;
    Typeface font;

    public NotificationAdapter(Context context, SpeedScrollListener scrollListener,
                               int textViewResourceId, ArrayList<NotificationFeed> items) {

        super(context, scrollListener, items);
        this.items = items;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        font = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
        Resources res = context.getResources();
        // Used both as the avatar rounding radius (imageSize / 2) and as the size requested from
        // getLargeImageUrl.
        imageSize = res.getDimensionPixelSize(R.dimen.feed_user_iamge_size);
        imageLoader = ImageLoader.getInstance();
        circleOptions = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(imageSize / 2))
                .cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .showImageOnLoading(R.drawable.default_profile).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        roundesOptions = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(res.getDimensionPixelSize(R.dimen.event_cover_image_corner)))
                .cacheInMemory(true).cacheOnDisc(true)
                .showImageOnLoading(R.drawable.rounded_background)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

    }


    @Override
    public View getRowView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {

            holder = new ViewHolder();

            // The view type is checked only when inflating; with getViewTypeCount returning 2, a
            // recycled row already has the layout its position needs.
            int viewType = getItemViewType(position);

            if (viewType == 0) {
                convertView = mInflater.inflate(R.layout.not_normal_item, null);
            } else {
                convertView = mInflater.inflate(R.layout.not_announce_item, null);
                // Only the announcement layout has this icon, so announcIcon stays null in normal
                // rows.
                holder.announcIcon = (TextView) convertView.findViewById(R.id.announce_icon);
                holder.announcIcon.setTypeface(font);
            }

            holder.userImage = (ImageView) convertView.findViewById(R.id.user_image);
            holder.userName = (TextView) convertView.findViewById(R.id.user_name);
            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.feedTime = (TextView) convertView.findViewById(R.id.time);
            holder.bg = convertView.findViewById(R.id.notifications_bg);
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        final NotificationFeed feedItem = items.get(position);

        // Binding, including the timestamp, happens only for non-null entries.
        if (feedItem != null) {

            // Announcements use their own pair of read and unread drawables; every other type uses
            // the generic pair.
            if (feedItem.getType().equals(NotificationFeedType.ANNOUNCEMENT)) {

                if (feedItem.isRead()) {
                    holder.bg.setBackgroundResource(R.drawable.announce_rounded_bk);
                } else {
                    holder.bg.setBackgroundResource(R.drawable.announce_unread_rounded_bk);
                }

            } else {

                if (feedItem.isRead()) {
                    holder.bg.setBackgroundResource(R.drawable.rounded_background);
                } else {
                    holder.bg.setBackgroundResource(R.drawable.notification_unread_bg);
                }

            }

            if (feedItem.getType().equals(NotificationFeedType.ANNOUNCEMENT)) {

                // The cast assumes ANNOUNCEMENT entries are AnnounceNotificationFeed instances;
                // any other class throws ClassCastException.
                final AnnounceNotificationFeed item = (AnnounceNotificationFeed) feedItem;

                imageLoader.displayImage(item.getEvent().getImageUrl(), holder.userImage, roundesOptions);
                holder.userName.setText(item.getEvent().getName());
                holder.text.setText(item.getAnnouncement().getFeedText());

                // Each bind sets a new click listener on the recycled row. The
                // overridePendingTransition call requires the adapter's context to be an Activity.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, TimelineAnnouncementDetails.class);
                        intent.putExtra("post", item.getAnnouncement());
                        intent.putExtra("event-basic", item.getEvent());
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.open_next, R.anim.close_main);
                    }
                });

            } else if (feedItem.getType().equals(NotificationFeedType.REMINDER)
                    || feedItem.getType().equals(NotificationFeedType.POPULAR)
                    || feedItem.getType().equals(NotificationFeedType.CHECKIN)) {

                // Reminder, popular and check-in entries share ReminderNotificationFeed and all
                // open the event details screen.
                final ReminderNotificationFeed item = (ReminderNotificationFeed) feedItem;

                imageLoader.displayImage(item.getEvent().getImageUrl(), holder.userImage, roundesOptions);
                holder.userName.setText(Html.fromHtml("<b>" + item.getEvent().getName() + "</b>"));

                if (feedItem.getType().equals(NotificationFeedType.POPULAR)) {
                    // Popular entries add a bold "start networking." to the type's display text;
                    // reminder and check-in entries show only the display text.
                    holder.text.setText(Html.fromHtml(feedItem.getType().getDisplay() + "<b>start networking.</b>"));
                } else {
                    holder.text.setText(feedItem.getType().getDisplay());
                }

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(context, EventDetailsActivityNew.class);
                        intent.putExtra("event-basic", item.getEvent());
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.open_next, R.anim.close_main);
                    }
                });

            } else if (feedItem.getType().equals(NotificationFeedType.POLL)) {

                // Poll rows show the type's display text followed by the poll name. Unlike the
                // other branches, the click sets no transition animation.
                final PollNotificationFeed item = (PollNotificationFeed) feedItem;

                imageLoader.displayImage(item.getEvent().getImageUrl(), holder.userImage, roundesOptions);
                holder.userName.setText(Html.fromHtml("<b>" + item.getEvent().getName() + "</b>"));
                holder.text.setText(feedItem.getType().getDisplay() + item.getPollName());

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, TimelinePollActivity.class);
                        intent.putExtra("poll-id", item.getPollId());
                        intent.putExtra("event-basic", item.getEvent());
                        intent.putExtra("poll-name", item.getPollName());
                        context.startActivity(intent);
                    }
                });

            } else {

                // user is set only by the mention and message branches; for session and any
                // unlisted type it stays null, so the shared title step below is skipped.
                User user = null;

                if (feedItem.getType().equals(NotificationFeedType.MENTION)) {

                    // Mentions reuse AnnounceNotificationFeed, but their image and title come from
                    // the announcement's owner in the user step below, and the click opens post
                    // details instead of announcement details.
                    final AnnounceNotificationFeed item = (AnnounceNotificationFeed) feedItem;
                    user = item.getAnnouncement().getOwner();
                    holder.text.setText(item.getAnnouncement().getFeedText());

                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, TimelinePostDetails.class);
                            intent.putExtra("post", item.getAnnouncement());
                            intent.putExtra("event-basic", item.getEvent());
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.open_next, R.anim.close_main);
                        }
                    });

                } else if (feedItem.getType().equals(NotificationFeedType.SESSION)) {

                    final SessionNotificationFeed item = (SessionNotificationFeed) feedItem;

                    imageLoader.displayImage(item.getEvent().getImageUrl(), holder.userImage, roundesOptions);
                    holder.userName.setText(Html.fromHtml("<b>" + item.getEvent().getName() + "</b>"));
                    // For a session named "Keynote", this shows "Reminder: " with "Keynote" in
                    // bold, followed by the type's display text.
                    holder.text.setText(Html.fromHtml("Reminder: <b>" + item.getSession().getName()
                            + "</b>" + feedItem.getType().getDisplay()));

                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(context, SessionDetailsActivity.class);
                            intent.putExtra("session", item.getSession());
                            intent.putExtra("event-basic", item.getEvent());
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.open_next, R.anim.close_main);

                        }
                    });

                } else if (feedItem.getType().equals(NotificationFeedType.MESSAGE)) {

                    final MessageNotificationFeed item = (MessageNotificationFeed) feedItem;
                    // The sender is stored in user so the shared step below rewrites the title
                    // with the sender's handle.
                    user = item.getSender();

                    // The avatar is loaded here from the sender's plain image URL, which is why
                    // the shared step skips loading an image for MESSAGE.
                    imageLoader.displayImage(user.getImageUrl(), holder.userImage, circleOptions);
                    // The display name is HTML-encoded before Html.fromHtml, so characters such as
                    // < in a name stay literal text. The message text, by contrast, is parsed as
                    // HTML.
                    holder.userName.setText(Html.fromHtml("<b>" + TextUtils.htmlEncode(user.getDisplayName()) + "</b>"));
                    holder.text.setText(Html.fromHtml(item.getText()));

                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(context, MessagesActivity.class);
                            i.putExtra("thread-id", item.getThreadId());
                            i.putExtra("user", item.getSender());
                            context.startActivity(i);
                            ((Activity) context).overridePendingTransition(R.anim.open_next, R.anim.close_main);
                        }
                    });

                }

                // The shared step replaces any title set above with the bold display name, two
                // spaces and a gray "@" handle, both HTML-encoded.
                if (user != null) {

                    if (!feedItem.getType().equals(NotificationFeedType.MESSAGE)) {
                        // Mention avatars use a larger image URL sized to imageSize, shown as a
                        // circle.
                        imageLoader.displayImage(user.getLargeImageUrl(imageSize), holder.userImage, circleOptions);
                    }

                    holder.userName.setText(
                            Html.fromHtml("<b>" + TextUtils.htmlEncode(user.getDisplayName()) + "</b>  <font color=\"#aaaaaa\">@"
                                    + TextUtils.htmlEncode(user.getUserName()) + "</font>"));

                }

            }

            // Every non-null entry, whatever its type, shows its time relative to now.
            holder.feedTime.setText(DateHelper.toRelativeTime(feedItem.getTime()));

        }

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {

        // Only ANNOUNCEMENT maps to layout 1, which matches the inflation choice in getRowView;
        // every other type maps to 0.
        return (items.get(position).getType().equals(NotificationFeedType.ANNOUNCEMENT)) ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns so each layout is recycled only into
        // its own type.
        return 2;
    }

    /**
     * announcIcon is set only for announcement rows; the other fields are looked up in both
     * layouts.
     */
    static class ViewHolder {
        ImageView userImage;
        TextView text;
        View bg;
        TextView announcIcon;
        TextView userName;
        TextView feedTime;
    }
}
