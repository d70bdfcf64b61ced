/*
 * Binds Notification items to the rows of a GPlusListAdapter list using two layouts: announcements
 * (type 1) and every other type (type 0). getRowView reads each notification's type, casts it to
 * the matching subclass, and fills the image, title and text. It then sets a click listener that
 * opens the matching detail activity with the item's data as extras. The row background depends on
 * the type and on isSelected, and the time text comes from DateUtil.toRelativeTime. The
 * constructor builds two image option sets: circular avatars for people and rounded-corner covers
 * for events.
 */
package com.brilatec.moneytalks.adapters;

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
import com.brilatec.moneytalks.model.AnnouncementNotification;
import com.brilatec.moneytalks.model.EventNotification;
import com.brilatec.moneytalks.model.EventReminderNotification;
import com.brilatec.moneytalks.model.Notification;
import com.brilatec.moneytalks.model.NotificationType;
import com.brilatec.moneytalks.model.ProfileNotification;
import com.brilatec.moneytalks.model.SessionNotification;
import com.brilatec.moneytalks.model.User;
import com.brilatec.moneytalks.support.DateUtil;

import java.util.ArrayList;

/**
 * Adapter for the user's notifications timeline.
 * Uses two item layouts: normal items and announcements.
 */
public final class NotificationAdapter extends GPlusListAdapter {

    // data
    private ArrayList<Notification> notifications;

    // views and utilities
    private LayoutInflater layoutInflater;
    ImageLoader imageLoader;
    DisplayImageOptions avatarOptions, coverOptions;
    /**
     * Used both as the circular radius source and as the pixel size requested from
     * getPhotoUrlOfSize.
     */
    protected int avatarSize;
    Typeface iconTypeface;

    /**
     * Constructor
     * @param context caller activity
     * @param resource passed on to the base adapter
     * @param notifications the timeline data
     */
    public NotificationAdapter(Context context,
                               SpeedScrollListener resource, ArrayList<Notification> notifications) {

        // The SpeedScrollListener and the list are passed straight to the base adapter.
        super(context, resource, notifications);

        this.notifications = notifications;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Loaded once, then applied only to announcement icons at inflation time.
        iconTypeface = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");

        Resources res = context.getResources();
        avatarSize = res.getDimensionPixelSize(R.dimen.feed_user_iamge_size);

        imageLoader = ImageLoader.getInstance();
        // A circular avatar with radius half of avatarSize; default_profile shows while the image
        // loads.
        avatarOptions = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(avatarSize / 2))
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .showImageOnLoading(R.drawable.default_profile)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        int coverRound = res.getDimensionPixelSize(R.dimen.event_cover_image_corner);
        // Covers get corners rounded by a dimension resource and, unlike avatars, set no scale
        // type, so the loader's default applies.
        coverOptions = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(coverRound))
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageOnLoading(R.drawable.rounded_background)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public View getRowView(int position, View convertView, ViewGroup parent) {

        NotificationViewHolder holder;
        // Reset on every bind. Only the MENTION and MESSAGE branches set it, and that decides
        // whether the shared user block below runs.
        User thisUser = null;

        if(convertView == null) {

            holder = new NotificationViewHolder();

            if (getItemViewType(position) == 0) {
                // Inflated without a parent, so the root's layout_ attributes from XML are not
                // applied.
                convertView = layoutInflater.inflate(R.layout.not_normal_item, null);
            } else {
                convertView = layoutInflater.inflate(R.layout.not_announce_item, null);

                // Only the announcement layout has this icon; normal rows leave announceIcon null.
                holder.announceIcon = (TextView) convertView.findViewById(R.id.announce_icon);
                holder.announceIcon.setTypeface(iconTypeface);
            }

            // Binding writes to these views for rows of either layout, so both layouts must define
            // these ids.
            holder.userImage = (ImageView) convertView.findViewById(R.id.user_image);
            holder.userName = (TextView) convertView.findViewById(R.id.user_name);
            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.background = convertView.findViewById(R.id.notifications_bg);

            convertView.setTag(holder);
        } else holder = (NotificationViewHolder) convertView.getTag();

        final Notification notification = notifications.get(position);

        if (notification != null) {

            // Picks one of four backgrounds, ANNOUNCEMENT or not crossed with isSelected; for
            // example, an unselected POLL row gets notification_unread_bg. It is set on every bind
            // so that a reused view does not keep the previous row's state.
            if (notification.getType().equals(NotificationType.ANNOUNCEMENT)) {
                if (notification.isSelected()) {
                    holder.background.setBackgroundResource(R.drawable.announce_rounded_bk);
                } else {
                    holder.background.setBackgroundResource(R.drawable.announce_unread_rounded_bk);
                }
            } else {
                if (notification.isSelected()) {
                    holder.background.setBackgroundResource(R.drawable.rounded_background);
                } else {
                    holder.background.setBackgroundResource(R.drawable.notification_unread_bg);
                }
            }

            // Each branch casts to the class its type implies. ANNOUNCEMENT and MENTION use
            // AnnouncementNotification; REMINDER, POPULAR and CHECKIN use
            // EventReminderNotification; POLL uses EventNotification; SESSION uses
            // SessionNotification; MESSAGE uses ProfileNotification. A mismatch throws
            // ClassCastException.
            if (notification.getType().equals(NotificationType.ANNOUNCEMENT)) {
                final AnnouncementNotification not = (AnnouncementNotification) notification;

                imageLoader.displayImage(not.getEvent().getImageUrl(), holder.userImage, coverOptions);
                holder.userName.setText(not.getEvent().getName());
                holder.text.setText(not.getPost().getText());

                // Listeners are reattached on every bind so that a reused view opens the current
                // item. The transition call requires the context to be an Activity.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {

                        Intent intent = new Intent(context, TimelineAnnouncementDetails.class);
                        intent.putExtra("post", not.getPost());
                        intent.putExtra("event-basic", not.getEvent());
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.open_next, R.anim.close_main);

                    }
                });

            } else if (notification.getType().equals(NotificationType.REMINDER)
                    || notification.getType().equals(NotificationType.POPULAR)
                    || notification.getType().equals(NotificationType.CHECKIN)) {
                final EventReminderNotification not = (EventReminderNotification) notification;

                imageLoader.displayImage(not.getEvent().getImageUrl(), holder.userImage, coverOptions);
                holder.userName.setText(Html.fromHtml("<b>" + not.getEvent().getName() + "</b>"));
                if (notification.getType().equals(NotificationType.POPULAR)) {
                    // POPULAR adds a bold "start networking." after the type's message; REMINDER
                    // and CHECKIN show the message alone as plain text.
                    holder.text.setText(Html.fromHtml(notification.getType().getMessage() + "<b>start networking.</b>"));
                } else holder.text.setText(notification.getType().getMessage());

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {

                        Intent intent = new Intent(context, EventDetailsActivityNew.class);
                        intent.putExtra("event-basic", not.getEvent());
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.open_next, R.anim.close_main);

                    }
                });

            } else if (notification.getType().equals(NotificationType.POLL)) {
                // For POLL, getVenue supplies the poll id extra and getPhoto supplies the poll
                // name, which is also appended to the row text.
                final EventNotification not = (EventNotification) notification;

                imageLoader.displayImage(not.getEvent().getImageUrl(), holder.userImage, coverOptions);
                holder.userName.setText(Html.fromHtml("<b>" + not.getEvent().getName() + "</b>"));
                holder.text.setText(notification.getType().getMessage() + not.getPhoto());

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {

                        Intent intent = new Intent(context, TimelinePollActivity.class);
                        intent.putExtra("poll-id", not.getVenue());
                        intent.putExtra("event-basic", not.getEvent());
                        intent.putExtra("poll-name", not.getPhoto());
                        // This branch starts its activity without overriding the transition.
                        context.startActivity(intent);

                    }
                });

            } else {
                if (notification.getType().equals(NotificationType.MENTION)) {
                    // MENTION sets no image or name here; the shared block below does both from
                    // the post's author.
                    final AnnouncementNotification not = (AnnouncementNotification) notification;
                    thisUser = not.getPost().getAuthor();
                    holder.text.setText(not.getPost().getText());

                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View view) {

                            Intent intent = new Intent(context, TimelinePostDetails.class);
                            intent.putExtra("post", not.getPost());
                            intent.putExtra("event-basic", not.getEvent());
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.open_next, R.anim.close_main);
                        }
                    });

                } else if (notification.getType().equals(NotificationType.SESSION)) {
                    final SessionNotification not = (SessionNotification) notification;

                    imageLoader.displayImage(not.getEvent().getImageUrl(), holder.userImage, coverOptions);
                    holder.userName.setText(Html.fromHtml("<b>" + not.getEvent().getName() + "</b>"));
                    // The text becomes, for example, "Reminder: " + bold "Keynote" + the type's
                    // message.
                    holder.text.setText(Html.fromHtml("Reminder: <b>" + not.getSchedule().getSessionName() + "</b>" + notification.getType().getMessage()));

                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View view) {

                            Intent intent = new Intent(context, SessionDetailsActivity.class);
                            intent.putExtra("session", not.getSchedule());
                            intent.putExtra("event-basic", not.getEvent());
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.open_next, R.anim.close_main);

                        }
                    });

                } else if (notification.getType().equals(NotificationType.MESSAGE)) {
                    final ProfileNotification not = (ProfileNotification) notification;
                    // Because thisUser is set here, the shared block below rewrites userName with
                    // the @username suffix but skips reloading the image.
                    thisUser = not.getUser();
                    imageLoader.displayImage(thisUser.getPhotoUrl(), holder.userImage, avatarOptions);
                    holder.userName.setText(Html.fromHtml("<b>" + TextUtils.htmlEncode(thisUser.getName()) + "</b>"));
                    // Message text is shown as sent, not read as HTML.
                    holder.text.setText(not.getText());

                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View view) {


                            Intent intent = new Intent(context, MessagesActivity.class);
                            intent.putExtra("thread-id", not.getMessage());
                            intent.putExtra("user", not.getUser());
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.open_next, R.anim.close_main);

                        }
                    });
                }

                // Runs for MENTION and MESSAGE only. A type that matches none of the inner
                // branches binds just the background and time. Names are HTML-encoded, so a name
                // like "A<B" displays literally instead of being parsed as markup.
                if (thisUser != null) {
                    if (!notification.getType().equals(NotificationType.MESSAGE)) {
                        imageLoader.displayImage(thisUser.getPhotoUrlOfSize(avatarSize), holder.userImage, avatarOptions);
                    }
                    holder.userName.setText(Html.fromHtml("<b>" + TextUtils.htmlEncode(thisUser.getName()) + "</b>" + "  <font color=\"#aaaaaa\">@" + TextUtils.htmlEncode(thisUser.getUsername()) +  "</font>"));
                }
            }

            // getDescription is the string passed to DateUtil as the timestamp.
            holder.time.setText(DateUtil.toRelativeTime(notification.getDescription()));
        }

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with the layout choice in getRowView and stay below getViewTypeCount: 1 for
        // ANNOUNCEMENT, 0 for everything else.
        return notifications.get(position).getType().equals(NotificationType.ANNOUNCEMENT) ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}
