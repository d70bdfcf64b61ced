/*
 * Renders the notification feed as list rows using two layouts: announcements get a layout with an
 * icon drawn in an icon font, and every other type shares a normal layout. For each row, getView
 * sets a background from the type and read flag. It then branches on the type to cast the item to
 * its concrete feed class, fill the image, title and text, and attach a click listener that opens
 * the matching screen with that item's data. Mentions and messages carry a user whose name is
 * drawn after the branch. getItemViewType and getViewTypeCount keep recycled rows on the layout
 * they were inflated with.
 */
package com.brilatec.whitelabeled.adapterwithoutanimation;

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

import com.brilatec.whitelabeled.R;
import com.brilatec.whitelabeled.activities.EventDetailsActivityNew;
import com.brilatec.whitelabeled.activities.MessagesActivity;
import com.brilatec.whitelabeled.activities.SessionDetailsActivity;
import com.brilatec.whitelabeled.activities.TimelineAnnouncementDetails;
import com.brilatec.whitelabeled.activities.TimelinePollActivity;
import com.brilatec.whitelabeled.activities.TimelinePostDetails;
import com.brilatec.whitelabeled.data.AnnounceNotificationFeed;
import com.brilatec.whitelabeled.data.MessageNotificationFeed;
import com.brilatec.whitelabeled.data.NotificationFeed;
import com.brilatec.whitelabeled.data.NotificationFeedType;
import com.brilatec.whitelabeled.data.PollNotificationFeed;
import com.brilatec.whitelabeled.data.ReminderNotificationFeed;
import com.brilatec.whitelabeled.data.SessionNotificationFeed;
import com.brilatec.whitelabeled.data.User;
import com.brilatec.whitelabeled.util.ApplicationConstants;
import com.brilatec.whitelabeled.util.DateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class NotificationAdapterWithoutAnimation extends ArrayAdapter<NotificationFeed> implements ApplicationConstants{

    private LayoutInflater mInflater;
    ImageLoader imageLoader;
    Context context;
    /**
     * circleOptions makes avatars round by using half the avatar edge as the corner radius.
     * roundesOptions gives event images the cover-image corner radius. Both cache in memory and on
     * disk and decode to RGB_565.
     */
    DisplayImageOptions circleOptions, roundesOptions;
    private ArrayList<NotificationFeed> items;
    /**
     * Icon font loaded once per adapter from assets and applied only to the announcement icon.
     */
    Typeface font;
    /**
     * Avatar edge length in pixels. It sets the circle radius and also the size requested for a
     * mention's large user image.
     */
    protected int imageSize;

    public NotificationAdapterWithoutAnimation(Context context, int textViewResourceId, ArrayList<NotificationFeed> items) {
        super(context, textViewResourceId, items);

        this.context = context;
        this.items = items;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.font = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
        imageSize = context.getResources().getDimensionPixelSize(R.dimen.feed_user_iamge_size);
        this.imageLoader = ImageLoader.getInstance();
        this.circleOptions = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(imageSize / 2))
                .cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .showImageOnLoading(R.drawable.default_profile).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        roundesOptions = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(context.getResources().getDimensionPixelSize(R.dimen.event_cover_image_corner)))
                .cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .showImageOnLoading(R.drawable.rounded_background).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }


    /**
     * announcIcon is looked up only in the announcement layout, so it stays null in holders built
     * for the normal layout.
     */
    static class ViewHolder {
        TextView announcIcon;
        ImageView userImage;
        TextView userName;
        TextView text;
        TextView feedTime;




        View bg;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();

            // The type picks the layout only at inflation time. The list reuses a convertView only
            // for a row of the same view type, so a recycled view already has the right layout.
            int type = getItemViewType(position);

            if (type == 0){

                convertView = mInflater.inflate(R.layout.not_normal_item, null);

            }else{

                convertView = mInflater.inflate(R.layout.not_announce_item, null);

                holder.announcIcon = (TextView) convertView.findViewById(R.id.announce_icon);
                holder.announcIcon.setTypeface(font);
            }

            holder.userImage = (ImageView) convertView.findViewById(R.id.user_image);
            holder.userName = (TextView) convertView.findViewById(R.id.user_name);
            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.feedTime = (TextView) convertView.findViewById(R.id.time);
            // Both layouts must contain notifications_bg, since every row's read state is shown
            // through this view's background.
            holder.bg = convertView.findViewById(R.id.notifications_bg);



            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        final NotificationFeed feedItem = items.get(position);


        // A null entry gets no binding at all, not even the time.
        if (feedItem != null) {

            // Announcements use announcement drawables and all other types use the normal ones,
            // each with an unread variant when isRead is false.
            if (feedItem.getType().equals(NotificationFeedType.ANNOUNCEMENT)){


                if (feedItem.isRead()){

                    holder.bg.setBackgroundResource(R.drawable.announce_rounded_bk);

                }else{

                    holder.bg.setBackgroundResource(R.drawable.announce_unread_rounded_bk);

                }
            } else {
                if (feedItem.isRead()) {
                    holder.bg.setBackgroundResource(R.drawable.rounded_background);
                } else {
                    holder.bg.setBackgroundResource(R.drawable.notification_unread_bg);
                }
            }



            // Set only by the mention and message branches. When it is non-null, the row shows a
            // person's name, drawn after the type branches.
            User user =  null;

              if (feedItem.getType().equals(NotificationFeedType.ANNOUNCEMENT)) {

                  final AnnounceNotificationFeed item = (AnnounceNotificationFeed) feedItem;

                  // Announcement rows show the event's image and name rather than a person.
                  imageLoader.displayImage(item.getEvent().getImageUrl(), holder.userImage ,roundesOptions);
                  holder.userName.setText(item.getEvent().getName());


                  holder.text.setText(item.getAnnouncement().getFeedText());

                  // A listener is set on each bind and replaces the one left from the view's
                  // previous item, so a tap opens the notification now shown.
                  convertView.setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {

                          // The transition call after startActivity casts context to Activity, so
                          // this adapter needs an Activity as its context.
                          Intent intent = new Intent(context, TimelineAnnouncementDetails.class);
                          intent.putExtra("post", item.getAnnouncement());
                          intent.putExtra("event-basic", item.getEvent());
                          context.startActivity(intent);
                          ((Activity) context).overridePendingTransition(R.anim.open_next, R.anim.close_main);
                      }
                  });

            } else if (feedItem.getType().equals(NotificationFeedType.REMINDER) || feedItem.getType().equals(NotificationFeedType.POPULAR) || feedItem.getType().equals(NotificationFeedType.CHECKIN)) {

                  // Reminder, popular and check-in items share the ReminderNotificationFeed class
                  // and differ only in the display text of their type.
                  final ReminderNotificationFeed item = (ReminderNotificationFeed) feedItem;
                  imageLoader.displayImage(item.getEvent().getImageUrl(), holder.userImage ,roundesOptions);
                  holder.userName.setText(Html.fromHtml("<b>" + item.getEvent().getName() + "</b>"));

                  if (feedItem.getType().equals(NotificationFeedType.POPULAR)){

                      // Popular appends a bold call to action after the type text, parsed as HTML.
                      // Reminder and check-in show the type text plain.
                      holder.text.setText(Html.fromHtml(feedItem.getType().getDisplay() + "<b>start networking.</b>"));

                  }else{

                      holder.text.setText(feedItem.getType().getDisplay());
                  }


                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(context, EventDetailsActivityNew.class);
                        intent.putExtra("event-basic", item.getEvent());
                        context.startActivity(intent);
                        ((Activity)context).overridePendingTransition(R.anim.open_next, R.anim.close_main);
                    }
                });
            } else if (feedItem.getType().equals(NotificationFeedType.POLL)){

                final PollNotificationFeed item = (PollNotificationFeed) feedItem;
                  imageLoader.displayImage(item.getEvent().getImageUrl(), holder.userImage ,roundesOptions);
                  holder.userName.setText(Html.fromHtml("<b>" +item.getEvent().getName()+ "</b>"));


                  // The type's display text and the poll name are joined with no separator, so any
                  // spacing must come from the display text.
                  holder.text.setText(feedItem.getType().getDisplay() + item.getPollName());



                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The poll screen receives the poll id, the poll name and the event;
                        // unlike the other branches, no custom transition is applied.
                        Intent intent = new Intent(context, TimelinePollActivity.class);
                        intent.putExtra("poll-id", item.getPollId());
                        intent.putExtra("event-basic", item.getEvent());
                        intent.putExtra("poll-name", item.getPollName());
                        context.startActivity(intent);

                    }
                });
            }else{

                  // Mentions reuse AnnounceNotificationFeed. The announcement's owner becomes the
                  // row's user and its feed text becomes the row text, while the image and name
                  // are filled in below.
                  if (feedItem.getType().equals(NotificationFeedType.MENTION)) {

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



                  }else if (feedItem.getType().equals(NotificationFeedType.SESSION)){


                      final SessionNotificationFeed item = (SessionNotificationFeed) feedItem;
                      imageLoader.displayImage(item.getEvent().getImageUrl(), holder.userImage ,roundesOptions);
                      holder.userName.setText(Html.fromHtml("<b>" +item.getEvent().getName()+ "</b>"));
                      // Session text reads "Reminder:", then the bold session name, then the
                      // type's display text.
                      holder.text.setText(Html.fromHtml("Reminder: <b>" +item.getSession().getName()+ "</b>" + feedItem.getType().getDisplay()));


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


                  }else if (feedItem.getType().equals(NotificationFeedType.MESSAGE)){

                      final MessageNotificationFeed item = (MessageNotificationFeed) feedItem;
                      // The sender becomes the row's user, and its image is loaded right here with
                      // the circle options.
                      user = item.getSender();




                      imageLoader.displayImage(user.getImageUrl(), holder.userImage ,circleOptions);

                      // The display name is HTML-escaped before being wrapped in bold, so markup
                      // characters in a name show as text. The shared block below then overwrites
                      // this with the name plus the handle.
                      holder.userName.setText(Html.fromHtml("<b>"+ TextUtils.htmlEncode(user.getDisplayName()) + "</b>"));
                      holder.text.setText(item.getText());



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


                if (user != null){

                    // Messages already loaded the sender's image above, so only mentions request
                    // the large image sized to imageSize.
                    if (!feedItem.getType().equals(NotificationFeedType.MESSAGE)) {

                        imageLoader.displayImage(user.getLargeImageUrl(imageSize), holder.userImage, circleOptions);

                    }

                    // Bold display name followed by the grey @handle, both escaped before
                    // Html.fromHtml parses the combined string.
                    holder.userName.setText(Html.fromHtml("<b>" + TextUtils.htmlEncode(user.getDisplayName()) + "</b>" + "  <font color=\"#90a297\">@" + TextUtils.htmlEncode(user.getUserName()) + "</font>"));

                }
            }

            // Every non-null row gets a time string that DateUtils builds from the feed's
            // timestamp.
            holder.feedTime.setText(DateUtils.getRelativeTimeSpanStringGMT(feedItem.getTime()));
            }

        return convertView;
    }
    /**
     * Returns 1 only for announcements and 0 for all other types. These values must stay below
     * getViewTypeCount and match the layout choice made in getView.
     */
    @Override
    public int getItemViewType(int position) {
        NotificationFeed feed =  items.get(position);
        if (feed.getType().equals(NotificationFeedType.ANNOUNCEMENT)) {
            return 1;
        } else {

            return 0;
        }
    }

    /**
     * Two layouts, so recycled views are pooled per type and an announcement view is never offered
     * for a normal row.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }
}
