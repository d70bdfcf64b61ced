/*
 * Renders a feed of Notification objects in two row layouts: one for announcements and one for all
 * other types. getRowView reuses views through a FeedViewHolder and tints the row background by
 * type and read state. It then switches on the notification type, casts the item to the matching
 * model class, fills image, title and subtitle, and attaches a click handler that opens the
 * matching detail activity. Images load through the shared ImageLoader with either the circular
 * avatar options or the rounded-corner cover options built once in the constructor, and each
 * non-null row ends with a relative time.
 */
package com.brilatec.brainscape.adapters;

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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.brilatec.brainscape.activities.EventDetailsActivityNew;
import com.brilatec.brainscape.activities.MessagesActivity;
import com.brilatec.brainscape.activities.SessionDetailsActivity;
import com.brilatec.brainscape.activities.TimelineAnnouncementDetails;
import com.brilatec.brainscape.activities.TimelinePollActivity;
import com.brilatec.brainscape.activities.TimelinePostDetails;
import com.brilatec.brainscape.model.Avatar;
import com.brilatec.brainscape.model.EventItem;
import com.brilatec.brainscape.model.EventNotification;
import com.brilatec.brainscape.model.FriendNotification;
import com.brilatec.brainscape.model.GroupNotification;
import com.brilatec.brainscape.model.Notification;
import com.brilatec.brainscape.model.NotificationType;
import com.brilatec.brainscape.model.ProfileNotification;
import com.brilatec.brainscape.util.DateHelper;
import com.brilatec.moneytalks.R;

import java.util.ArrayList;

public final class FeedAdapter extends GPlusListAdapter {

	
	/**
	 * The same list is also handed to the base class; getItemViewType and getRowView read rows
	 * from it by position.
	 */
	private ArrayList<Notification> items;
    private LayoutInflater inflater;

     Typeface iconFont;

    /**
     * Avatar diameter in pixels; half of it is the circle radius, and the full value is passed to
     * getSizedUrl when loading mention avatars.
     */
    protected int imageSize;

    ImageLoader imageLoader;
    DisplayImageOptions avatarOptions;
    DisplayImageOptions coverOptions;
	
	public FeedAdapter(Context context, SpeedScrollListener pClient, ArrayList<Notification> items) {
		super(context, pClient, items);

        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        iconFont = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");

        Resources res = context.getResources();
        imageSize = res.getDimensionPixelSize(R.dimen.feed_user_iamge_size);
        imageLoader = ImageLoader.getInstance();

        // Circular avatars: the radius is half of imageSize, e.g. 64 px gives 32 px, and a
        // placeholder drawable shows while the image loads.
        avatarOptions = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(imageSize / 2)).cacheInMemory(true).
                cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).showImageOnLoading(R.drawable.event_menu_border_circle).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        // Cover images get corners rounded by a fixed dimension rather than a full circle, and no
        // scale type is set on them here.
        coverOptions = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(res.getDimensionPixelSize(R.dimen.event_cover_image_corner)))
                .cacheInMemory(true).cacheOnDisc(true).showImageOnLoading(R.drawable.send).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
	
	@Override
    public int getViewTypeCount() {
		// return the total number of view types. this value should never change
        // at runtime. Value 2 is returned because of having two types: announcements and other notifications
        return 2;
    }

	@Override
    public int getItemViewType(int position) {
        // return a value between 0 and (getViewTypeCount - 1)
        return items.get(position).getType().equals(NotificationType.ANNOUNCEMENT) ? 1 : 0;
    }
	
	@Override
	public View getRowView(int position, View convertView, ViewGroup parent) {

        FeedViewHolder holder = null;

        // The type is needed only when inflating; a recycled view already matches the position's
        // type because the list pools views per type.
        if (convertView == null) {

            int type = this.getItemViewType(position);

            holder = new FeedViewHolder();

            if (type == 0) {
                convertView = inflater.inflate(R.layout.msg_recived_adapter_item, null);
            } else {

                // Only announcement rows have an icon view, so iconView stays null in the holders
                // of type-0 rows.
                convertView = inflater.inflate(R.layout.messaging_layout, null);
                holder.iconView = (TextView) convertView.findViewById(R.id.icon_ends2);
                holder.iconView.setTypeface(iconFont);

            }

            // These five views are looked up in both layouts, so both layouts need these ids.
            holder.avatarView = (ImageView) convertView.findViewById(R.id.agenda_title2);
            holder.titleView = (TextView) convertView.findViewById(R.id.ends2);

            holder.subtitleView = (TextView) convertView.findViewById(R.id.agenda_item3);

            holder.timeView = (TextView) convertView.findViewById(R.id.answers);

            holder.backgroundView = convertView.findViewById(R.id.agenda_item2);

            convertView.setTag(holder);

        } else {
            holder = (FeedViewHolder) convertView.getTag();
        }

        final Notification notification = items.get(position);

        // A null entry skips all binding and returns the view with whatever a recycled row last
        // showed.
        if (notification != null) {

            // Announcements and other notifications each use their own pair of drawables for the
            // read and unread states.
            if (notification.getType().equals(NotificationType.ANNOUNCEMENT)) {
                
                if (notification.isRead())
                    holder.backgroundView.setBackgroundResource(R.drawable.announce_rounded_bk);
                else
                    holder.backgroundView.setBackgroundResource(R.drawable.announce_unread_rounded_bk);

            } else {

                if (notification.isRead())
                    holder.backgroundView.setBackgroundResource(R.drawable.send);
                else
                    holder.backgroundView.setBackgroundResource(R.drawable.rectangle_fb_bk);

            }


            if (notification.getType().equals(NotificationType.ANNOUNCEMENT)) {

                // Announcement rows have to be EventItem instances, or the cast throws
                // ClassCastException; the time slot gives the image and title text, and the
                // location gives the subtitle.
                final EventItem eventItem = (EventItem) notification;

                imageLoader.displayImage(eventItem.getTimeSlot().resizeUrl(),
                        holder.avatarView, coverOptions);

                holder.titleView.setText(eventItem.getTimeSlot().getDisplayUrl());
                holder.subtitleView.setText(eventItem.getLocation().getText());

                // Opens the announcement details with the location as post and the time slot as
                // event-basic; casting context to Activity for the transition means the adapter
                // needs an Activity context.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent i = new Intent(context, TimelineAnnouncementDetails.class);
                        i.putExtra("post", eventItem.getLocation());
                        i.putExtra("event-basic", eventItem.getTimeSlot());
                        context.startActivity(i);
                        ((Activity)context).overridePendingTransition(R.anim.open_next, R.anim.close_main);
                    }
                });


            } else if (notification.getType().equals(NotificationType.REMINDER)
                    || notification.getType().equals(NotificationType.POPULAR)
                    || notification.getType().equals(NotificationType.CHECKIN)) {

                // These three types carry a FriendNotification, whose friend object gives the
                // image, the bold title and the extra passed on tap.
                final FriendNotification friendNotification = (FriendNotification) notification;

                imageLoader.displayImage(friendNotification.getFriend().resizeUrl(),
                        holder.avatarView, coverOptions);

                holder.titleView.setText(Html.fromHtml("<b>" +
                        friendNotification.getFriend().getDisplayUrl()
                        + "</b>"));


                // Popular rows add a bold call to action after the type's text; reminders and
                // check-ins show the type text alone, as plain text.
                if (notification.getType().equals(NotificationType.POPULAR)){
                    holder.subtitleView.setText(Html.fromHtml(notification.getType().getText() + "<b>start networking.</b>"));
                } else {
                    holder.subtitleView.setText(notification.getType().getText());
                }

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Opens the event details with the friend object as event-basic.
                        Intent i = new Intent(context, EventDetailsActivityNew.class);
                        i.putExtra("event-basic", friendNotification.getFriend());
                        context.startActivity(i);
                        ((Activity)context).overridePendingTransition(R.anim.open_next, R.anim.close_main);
                    }
                });

            } else if (notification.getType().equals(NotificationType.POLL)) {

                final GroupNotification groupNotification = (GroupNotification) notification;


                imageLoader.displayImage(groupNotification.getGroup().resizeUrl(),
                        holder.avatarView, this.coverOptions);

                holder.titleView.setText(Html.fromHtml("<b>" +
                        groupNotification.getGroup().getDisplayUrl()
                        + "</b>"));

                // The subtitle is the type's text followed directly by the slug, with no separator
                // added here.
                holder.subtitleView.setText(notification.getType().getText() + groupNotification.getSlug());


                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The poll id comes from getGroupName and the poll name from the slug;
                        // unlike the other handlers, this one sets no custom transition.
                        Intent i = new Intent(context, TimelinePollActivity.class);
                        i.putExtra("poll-id", groupNotification.getGroupName());
                        i.putExtra("event-basic", groupNotification.getGroup());
                        i.putExtra("poll-name", groupNotification.getSlug());
                        context.startActivity(i);

                    }
                });

            } else {


                // Only the mention and message branches set this; the shared block below uses it
                // to rewrite the title and, for mentions, to load the avatar.
                Avatar user = null;

                if (notification.getType().equals(NotificationType.MENTION)) {
                    final EventItem eventItem = (EventItem) notification;
                    // A mention's avatar is the thumbnail of the post held in the location field,
                    // and its subtitle is that post's text.
                    user = eventItem.getLocation().getThumbnail();
                    holder.subtitleView.setText(eventItem.getLocation().getText());

                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent i = new Intent(context, TimelinePostDetails.class);
                            i.putExtra("post", eventItem.getLocation());
                            i.putExtra("event-basic", eventItem.getTimeSlot());
                            context.startActivity(i);
                            ((Activity)context).overridePendingTransition(R.anim.open_next, R.anim.close_main);
                        }
                    });

                } else if (notification.getType().equals(NotificationType.SESSION)) {

                    // Session reminders leave user null, so the title set here stays; the subtitle
                    // is "Reminder: ", then the event's getUrl value in bold, then the type's
                    // text.
                    final EventNotification eventNotification = (EventNotification) notification;

                    imageLoader.displayImage(eventNotification.getMember().resizeUrl(),
                            holder.avatarView, coverOptions);

                    holder.titleView.setText(Html.fromHtml("<b>" +
                            eventNotification.getMember().getDisplayUrl()
                            + "</b>"));

                    holder.subtitleView.setText(Html.fromHtml("Reminder: <b>" +
                            eventNotification.getEvent().getUrl()
                            + "</b>" + notification.getType().getText()));

                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Passes the event as session and the member as event-basic.
                            Intent i = new Intent(context, SessionDetailsActivity.class);
                            i.putExtra("session", eventNotification.getEvent());
                            i.putExtra("event-basic", eventNotification.getMember());

                            context.startActivity(i);
                            ((Activity)context).overridePendingTransition(R.anim.open_next, R.anim.close_main);
                        }
                    });

                } else  if (notification.getType().equals(NotificationType.MESSAGE)) {

                    final ProfileNotification profileNotification = (ProfileNotification) notification;
                    user = profileNotification.getAuthor();

                    // Message rows load the author's display URL with the avatar options here,
                    // which is why the shared block below skips the reload for messages.
                    imageLoader.displayImage(user.getDisplayUrl(),
                            holder.avatarView, avatarOptions);

                    // The name is HTML-escaped before it is wrapped in bold, so characters such as
                    // < show as text; the body below is parsed as HTML as it is.
                    holder.titleView.setText(Html.fromHtml("<b>" +
                            TextUtils.htmlEncode(user.getName())
                            + "</b>"));
                    holder.subtitleView.setText(Html.fromHtml(profileNotification.getBody()));


                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The thread id comes from getMessage, and the author is passed as
                            // user.
                            Intent i = new Intent(context, MessagesActivity.class);
                            i.putExtra("thread-id", profileNotification.getMessage());
                            i.putExtra("user", profileNotification.getAuthor());
                            context.startActivity(i);
                            ((Activity)context).overridePendingTransition(R.anim.open_next, R.anim.close_main);

                        }
                    });

                }

                // For mentions the avatar loads here at imageSize pixels, and for messages the
                // earlier title is replaced. Example: name "Ann" and title "dev" show as bold Ann,
                // two spaces, then @dev in grey.
                if (user != null) {

                    if(!notification.getType().equals(NotificationType.MESSAGE))
                        imageLoader.displayImage(user.getSizedUrl(imageSize),
                                holder.avatarView, avatarOptions);

                    holder.titleView.setText(Html.fromHtml("<b>" +
                            TextUtils.htmlEncode(user.getName())
                            + "</b>" + "  " + "<font color=\"#aaaaaa\">@" + TextUtils.htmlEncode(user.getTitle()) + "</font>"));


                }

            }

            // getTitle holds the timestamp that DateHelper turns into the relative time text shown
            // on each non-null row.
            holder.timeView.setText(DateHelper.toRelativeTime(notification.getTitle()));

        }

        return convertView;
    }

	
	
}
