/*
 * Binds a list of notification feed items to rows, one of two layouts per row, and turns each row
 * into a link to the screen for that item. The constructor loads a FontAwesome typeface and builds
 * two Universal Image Loader option sets: circular for people and rounded-corner for event covers.
 * getItemViewType and getViewTypeCount tell the list which layout a recycled row holds. getRowView
 * picks the background from the read flag, then branches on the item's NotificationFeedType. It
 * casts the item to its concrete feed class, fills the image, name and text, and attaches a click
 * listener that starts the matching activity with the item's data as extras.
 */
package com.brilatec.moneytalks.adapter;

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

public class NotificationAdapter extends GPlusListAdapter implements ApplicationConstants {

    /**
     * Taken from the system service in the constructor and used only to inflate new rows.
     */
    private LayoutInflater mInflater;
    /**
     * The same list passed to the base class; positions in getRowView and getItemViewType index
     * into it directly.
     */
    private ArrayList<NotificationFeed> items;
    ImageLoader imageLoader;
    /**
     * circleOptions draws user avatars as circles; roundesOptions draws event cover images with
     * the smaller corner radius from resources.
     */
    DisplayImageOptions circleOptions, roundesOptions;
    /**
     * Avatar edge in pixels, read once from resources; it sets the circle radius and is also
     * passed to getLargeImageUrl so the fetched image matches the view.
     */
    protected int imageSize;
    Typeface font;

    /**
     * textViewResourceId is accepted but not used here; layouts are chosen per row in getRowView.
     */
    public NotificationAdapter(Context context, SpeedScrollListener scrollListener, int textViewResourceId, ArrayList<NotificationFeed> items) {
        super(context, scrollListener, items);
        this.items = items;
        mInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Applied only to the announcement icon, so that the icon glyph renders from the bundled
        // icon font.
        font = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
        Resources res = context.getResources();
        imageSize = res.getDimensionPixelSize(R.dimen.feed_user_iamge_size);
        imageLoader = ImageLoader.getInstance();
        // A corner radius of half the image size turns the square avatar into a circle, e.g. a 96
        // px image gets radius 48. RGB_565 uses 2 bytes per pixel instead of 4, with no alpha
        // channel.
        circleOptions = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(imageSize / 2))
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).showImageOnLoading(R.drawable.default_profile)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // No scale type is set here, so the loader's default scaling applies to cover images,
        // unlike the stretched avatars above.
        roundesOptions = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(res.getDimensionPixelSize(R.dimen.event_cover_image_corner)))
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageOnLoading(R.drawable.rounded_background)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }

    /**
     * Reuses convertView when the list offers one, since getViewTypeCount makes sure it came from
     * a row of the same type. Every bind sets a new click listener, which replaces the one from
     * the row's previous item. A null item returns the row without binding it.
     */
    @Override
    public View getRowView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Holder lookups happen only on first inflation; a recycled row reuses the holder stored
        // in its tag and skips findViewById.
        if ((convertView) == null) { // if it's not recycled, initialize some
            // attributes
            holder = new ViewHolder();
            int viewType = getItemViewType(position);
            // Type 0 is every non-announcement item; type 1 uses the announcement layout, which is
            // the only one with announce_icon.
            if (viewType == 0) {

                convertView = mInflater.inflate(R.layout.not_normal_item, null);
            } else {
                convertView = mInflater.inflate(R.layout.not_announce_item, null);
                // announcIcon is set only for type 1 rows, so it stays null in holders of normal
                // rows.
                holder.announcIcon = (TextView) convertView.findViewById(R.id.announce_icon);
                holder.announcIcon.setTypeface(font);
            }
            holder.userImage = (ImageView) convertView.findViewById(R.id.user_image);
            holder.userName = (TextView) convertView.findViewById(R.id.user_name);
            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.feedTime = (TextView) convertView.findViewById(R.id.time);
            // notifications_bg is the view whose background shows read or unread state; both
            // layouts must contain it and the other four ids.
            holder.bg = convertView.findViewById(R.id.notifications_bg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final NotificationFeed feedItem = items.get(position);
        // The background is set on every bind, not only when it changes, because a recycled row
        // may still show the previous item's read state.
        if (feedItem != null) {
            if (feedItem.getType().equals(NotificationFeedType.ANNOUNCEMENT)) {
                if (feedItem.isRead())
                    holder.bg.setBackgroundResource(R.drawable.announce_rounded_bk);
                else
                    holder.bg.setBackgroundResource(R.drawable.announce_unread_rounded_bk);
            } else {
                if (feedItem.isRead())
                    holder.bg.setBackgroundResource(R.drawable.rounded_background);
                else
                    holder.bg.setBackgroundResource(R.drawable.notification_unread_bg);
            }
            // Only the MENTION and MESSAGE branches set user; it stays null for every other type,
            // so the shared avatar and name code at the end of the else block runs only for those
            // two.
            User user = null;
            if (feedItem.getType().equals(NotificationFeedType.ANNOUNCEMENT)) {
                // The cast relies on ANNOUNCEMENT items being built as AnnounceNotificationFeed; a
                // different class would throw ClassCastException here.
                final AnnounceNotificationFeed item = ((AnnounceNotificationFeed) feedItem);
                // Announcements show the event cover with rounded corners, not a person's avatar.
                imageLoader.displayImage(item.getEvent().getImageUrl(), holder.userImage, roundesOptions);
                holder.userName.setText(item.getEvent().getName());
                holder.text.setText(item.getAnnouncement().getFeedText());
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, TimelineAnnouncementDetails.class);
                        // Both the announcement and its event are passed, keyed "post" and
                        // "event-basic", for the details screen to read.
                        intent.putExtra("post", item.getAnnouncement());
                        intent.putExtra("event-basic", item.getEvent());

                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.open_next, R.anim.close_main);
                    }
                });

            } else if (feedItem.getType().equals(NotificationFeedType.REMINDER) || feedItem.getType().equals(NotificationFeedType.POPULAR) || feedItem.getType().equals(NotificationFeedType.CHECKIN)) {
                // REMINDER, POPULAR and CHECKIN all share ReminderNotificationFeed and open the
                // event details screen.
                final ReminderNotificationFeed item = ((ReminderNotificationFeed) feedItem);
                imageLoader.displayImage(item.getEvent().getImageUrl(), holder.userImage, roundesOptions);
                holder.userName.setText(Html.fromHtml("<b>" + item.getEvent().getName() + "</b>"));
                // POPULAR appends a bold call to action after the type's display text. The other
                // two show the display text alone and skip HTML parsing.
                if (feedItem.getType().equals(NotificationFeedType.POPULAR)) {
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
                // The poll click starts TimelinePollActivity without overridePendingTransition, so
                // it uses the default activity animation.
                final PollNotificationFeed item = ((PollNotificationFeed) feedItem);
                imageLoader.displayImage(item.getEvent().getImageUrl(), holder.userImage, roundesOptions);
                holder.userName.setText(Html.fromHtml("<b>" + item.getEvent().getName() + "</b>"));
                // Plain concatenation: the type's display text runs straight into the poll name,
                // so any spacing must come from getDisplay.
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
                // MENTION reuses AnnounceNotificationFeed: the mention is an announcement whose
                // owner is the mentioning user. The avatar and name are filled after this chain,
                // and the click opens the post rather than the announcement screen.
                if (feedItem.getType().equals(NotificationFeedType.MENTION)) {
                    final AnnounceNotificationFeed item = ((AnnounceNotificationFeed) feedItem);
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
                    // Session reminders show the event cover and name, then "Reminder:" plus the
                    // bold session name followed by the type's display text.
                    final SessionNotificationFeed item = ((SessionNotificationFeed) feedItem);
                    imageLoader.displayImage(item.getEvent().getImageUrl(), holder.userImage, roundesOptions);
                    holder.userName.setText(Html.fromHtml("<b>" + item.getEvent().getName() + "</b>"));
                    holder.text.setText(Html.fromHtml("Reminder: <b>" + item.getSession().getName() + "</b>" + feedItem.getType().getDisplay()));
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(context, SessionDetailsActivity.class);
                            i.putExtra("session", item.getSession());
                            i.putExtra("event-basic", item.getEvent());
                            context.startActivity(i);
                            ((Activity) context).overridePendingTransition(R.anim.open_next, R.anim.close_main);
                        }
                    });
                } else if (feedItem.getType().equals(NotificationFeedType.MESSAGE)) {
                    // Messages set user to the sender, but their avatar loads here from
                    // getImageUrl. The later block skips the large-image load for MESSAGE, so the
                    // avatar is not loaded twice.
                    final MessageNotificationFeed item = ((MessageNotificationFeed) feedItem);
                    user = item.getSender();
                    imageLoader.displayImage(user.getImageUrl(), holder.userImage, circleOptions);
                    // This name line is overwritten a few lines below by the shared name line,
                    // which adds the grey @username.
                    holder.userName.setText(Html.fromHtml("<b>" + TextUtils.htmlEncode(user.getDisplayName()) + "</b>"));
                    holder.text.setText(item.getText());
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(context, MessagesActivity.class);
                            // The thread id and the sender are both passed so MessagesActivity can
                            // open that conversation with that user.
                            i.putExtra("thread-id", item.getThreadId());
                            i.putExtra("user", item.getSender());
                            context.startActivity(i);
                            ((Activity) context).overridePendingTransition(R.anim.open_next, R.anim.close_main);
                        }
                    });

                }
                // Runs for MENTION and MESSAGE only, the two branches that set user.
                if (user != null) {
                    if (!feedItem.getType().equals(NotificationFeedType.MESSAGE))
                        imageLoader.displayImage(user.getLargeImageUrl(imageSize), holder.userImage, circleOptions);
                    // Display name and username are HTML-encoded before the markup is parsed by
                    // Html.fromHtml, so characters such as < or & in them show as text instead of
                    // being read as tags.
                    holder.userName.setText(Html.fromHtml("<b>" + TextUtils.htmlEncode(user.getDisplayName()) + "</b>" + "  <font color=\"#aaaaaa\">@" + TextUtils.htmlEncode(user.getUserName()) + "</font>"));
                }
            }
            // Every non-null item, whatever its type, gets the relative time text from its
            // timestamp.
            holder.feedTime.setText(DateUtil.toRelativeTime(feedItem.getTime()));
        }
        return convertView;
    }

    /**
     * Must agree with the layout choice in getRowView: 1 for ANNOUNCEMENT, 0 for everything else,
     * so a recycled row always has the matching layout.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position).getType().equals(NotificationFeedType.ANNOUNCEMENT)) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Two types, 0 and 1, so the list keeps a separate recycle pool for each layout.
     */
    @Override
    public int getViewTypeCount() {

        return 2;
    }

    /**
     * Caches the child views of one inflated row in its tag; announcIcon is filled only in
     * announcement rows.
     */
    static class ViewHolder {
        ImageView userImage;
        TextView userName;
        TextView text;
        TextView feedTime;
        TextView announcIcon;
        View bg;
    }
}
