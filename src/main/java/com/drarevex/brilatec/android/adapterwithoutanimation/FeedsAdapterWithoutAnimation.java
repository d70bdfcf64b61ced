/*
 * Binds a list of feed items to list rows and loads older pages as the user scrolls to the end.
 * Each row is mapped to one of five view types, and a layout is inflated only when no recycled
 * view is passed in; later binds reuse the views cached in a ViewHolder. Binding fills avatars,
 * event details and HTML descriptions, and wires clicks to profile or event-detail screens. When
 * the last row is bound, one of two services is started, chosen by the caller string; its callback
 * appends results to the shared list, advances the since-id cursors and refreshes the list. Paging
 * is governed by the isRunning and more flags, which are shared across binds.
 */
package com.drarevex.brilatec.android.adapterwithoutanimation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.activities.EventDetailsActivityNew;
import com.drarevex.brilatec.android.activities.FeedsFollowUsers;
import com.drarevex.brilatec.android.activities.MyProfileActivity;
import com.drarevex.brilatec.android.activities.UserProfileActivity;
import com.drarevex.brilatec.android.application.BrilatecApplication;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.EventBasic;
import com.drarevex.brilatec.android.data.EventFeed;
import com.drarevex.brilatec.android.data.FollowFeed;
import com.drarevex.brilatec.android.data.HomeFeeds;
import com.drarevex.brilatec.android.data.NewsFeed;
import com.drarevex.brilatec.android.data.NewsFeedType;
import com.drarevex.brilatec.android.data.User;
import com.drarevex.brilatec.android.retrofitservices.GetUserActivitiesService;
import com.drarevex.brilatec.android.retrofitservices.GetUserFeedService;
import com.drarevex.brilatec.android.util.ApplicationConstants;
import com.drarevex.brilatec.android.util.DateUtils;
import com.drarevex.brilatec.android.util.ServerDateFormat;
import com.drarevex.brilatec.android.util.UtilFunctions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FeedsAdapterWithoutAnimation extends BaseAdapter implements ApplicationConstants {
    /**
     * Used for inflating, loading assets, creating intents and starting activities, so it must be
     * able to start activities.
     */
    private Context context;
    LayoutInflater inflater;
    ArrayList<HomeFeeds> feedList;
    ImageLoader imageLoader;
    DisplayImageOptions circleOptions;
    DisplayImageOptions roundesOptions;
    /**
     * Paging cursor sent to both services; after each non-empty page it is replaced with the
     * string form of the id the service returns.
     */
    String sinceActivityId = "";
    /**
     * Second cursor, sent only to the feed service and advanced only from its results.
     */
    String sinceEventId = "";
    /**
     * Cleared when a page comes back null or empty; after that, reaching the last row starts no
     * further request.
     */
    boolean more = true;
    /**
     * Set just before a service is executed and reset in its callback, so binding the last row
     * again while a request is pending does not start a second one.
     */
    boolean isRunning = false;
    BrilatecApplication app;
    boolean showEmpty;
    ServerDateFormat formatter;
    /**
     * Avatar size in pixels; it is passed as the requested image size and half of it is the corner
     * radius, so a square avatar is drawn as a circle.
     */
    int width;
    /**
     * fontawesome glyph text shown in the empty-state row; it is applied only when that row's
     * layout is inflated.
     */
    String emptyIcon;
    String emptyText;
    /**
     * Compared against "feed" and "activity" to pick the paging service; any other value disables
     * paging.
     */
    String caller;
    /**
     * Overwritten on every getView call with the current row's feed type. The later branches read
     * it as this.type. It is set to null for a null row.
     */
    NewsFeedType type;
    String query;

    /**
     * The list reference is stored as given, so pages appended later also change the caller's
     * list. The since ids are the starting cursors for the first older page.
     */
    public FeedsAdapterWithoutAnimation(Context context, ArrayList<HomeFeeds> feedList, String sinceActivityId, String sinceEventId, String caller, boolean showEmpty) {
        super();
        // The application object is used to check whether a user name belongs to the signed-in
        // user and to get that user's id.
        this.app = (BrilatecApplication) context.getApplicationContext();
        this.showEmpty = showEmpty;
        this.caller = caller;
        formatter = new ServerDateFormat();
        width = context.getResources().getDimensionPixelSize(R.dimen.feed_user_iamge_size);
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.feedList = feedList;
        imageLoader = ImageLoader.getInstance();
        // Circular avatar options. For example, an avatar dimension of 96 px gives a corner radius
        // of 48, a full circle. RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888,
        // and images are cached in memory and on disk.
        circleOptions = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(width / 2))
                .cacheInMemory(true).cacheOnDisc(true)
                .showImageOnLoading(R.drawable.circle_background)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Options for the event logo and cover images, rounded by the event_cover_image_corner
        // dimension and shown over a rounded placeholder while they load.
        roundesOptions = new DisplayImageOptions.Builder()
                .displayer(
                        new RoundedBitmapDisplayer(context.getResources()
                                .getDimensionPixelSize(
                                        R.dimen.event_cover_image_corner)))
                .cacheInMemory(true).cacheOnDisc(true)
                .showImageOnLoading(R.drawable.rounded_background)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        this.sinceActivityId = sinceActivityId;
        this.sinceEventId = sinceEventId;

    }

    @Override
    public int getCount() {
        return feedList.size();
    }

    @Override
    public Object getItem(int position) {
        return feedList.get(position);
    }

    /**
     * Every row reports id 0, so ids cannot be used to tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Resolves the row's feed type, user and own-user flag, inflates or reuses a layout for the
     * view type, binds type-specific content, then binds the time and profile links shared by user
     * rows and may trigger the next page load.
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        String description = "";
        NewsFeed newsfeed;
        final HomeFeeds home;
        final User feedUser;
        final boolean isLoggedinUser;
        final ViewHolder holder;
        // A null entry is allowed and is rendered as the empty-state row.
        home = (HomeFeeds) feedList.get(position);

        if (home != null) {
            type = home.getType();
            // Items of any type other than RECOMMENDED_EVENT are cast to NewsFeed to read their
            // user; recommended events are plain EventBasic objects and have no user.
            if (home.getType() != NewsFeedType.RECOMMENDED_EVENT) {
                newsfeed = (NewsFeed) home;
                feedUser = newsfeed.getUser();
            } else {
                feedUser = null;
            }
            // The own-user flag switches descriptions to "You ..." and makes profile clicks open
            // the signed-in user's own profile screen.
            if (feedUser != null)
                isLoggedinUser = app.isLoggedInUserName(feedUser.getUserName());
            else {
                isLoggedinUser = false;
            }
        } else {
            this.type = null;
            isLoggedinUser = false;
            feedUser = null;
        }
        // This local int shadows the enum field; below, bare type is the view-type code and
        // this.type is the feed type.
        int type = getItemViewType(position);
        // ListView passes back a recycled view only of the same view type, so a reused view
        // already has the layout and holder that match this row.
        if (convertView == null) {
            holder = new ViewHolder();

            // View type 4 is a null entry or an unrecognised feed type. Its holder stays empty,
            // and the font is loaded from assets and the texts are set only at inflation, so later
            // changes to emptyText or emptyIcon do not reach a recycled empty row.
            if (type == 4) {
                convertView = inflater.inflate(R.layout.empty_view, parent, false);
                TextView emptyTxt = (TextView) convertView.findViewById(R.id.Text);
                TextView iconTxt = (TextView) convertView.findViewById(R.id.icon);
                Typeface font = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
                iconTxt.setTypeface(font);
                emptyTxt.setText(emptyText);
                iconTxt.setText(emptyIcon);
            } else if (type == 1) {
                convertView = inflater.inflate(R.layout.user_activity, parent, false);
                holder.user_image = (ImageView) convertView
                        .findViewById(R.id.user_image);
                holder.activityDescription = (TextView) convertView
                        .findViewById(R.id.activity_discription);
                holder.activityTime = (TextView) convertView
                        .findViewById(R.id.activity_time);
                holder.msg = (TextView) convertView.findViewById(R.id.msg);

                holder.user_display = (TextView) convertView.findViewById(R.id.user_display);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar1);
            } else if (type == 3) {
                convertView = inflater.inflate(R.layout.row, parent, false);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar1);

                holder.logo = (ImageView) convertView
                        .findViewById(R.id.event_image);

                holder.eventName = (TextView) convertView
                        .findViewById(R.id.event_name);

                holder.event_bk_layout = (RelativeLayout) convertView.findViewById(R.id.event_bk_layout);

                holder.eventDate = (TextView) convertView
                        .findViewById(R.id.event_date);

                holder.eventLocation = (TextView) convertView
                        .findViewById(R.id.event_location);

                holder.timeIcon = (TextView) convertView
                        .findViewById(R.id.time_icon);

                holder.event_image_bk = (ImageView) convertView.findViewById(R.id.event_image_bk);


                holder.dim = (View) convertView.findViewById(R.id.dim_image_bk);

            } else if (type == 2) {
                convertView = inflater.inflate(R.layout.timeline_handshake_list_item,
                        null
                );

                holder.activityDescription = (TextView) convertView
                        .findViewById(R.id.description);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar1);
                holder.user_image = (ImageView) convertView
                        .findViewById(R.id.user_image);

                holder.user_display = (TextView) convertView.findViewById(R.id.user_name);

                holder.activityTime = (TextView) convertView
                        .findViewById(R.id.time);
                holder.user_image2 = (ImageView) convertView
                        .findViewById(R.id.image);
                holder.user_display2 = (TextView) convertView.findViewById(R.id.name);
                holder.user_name2 = (TextView) convertView.findViewById(R.id.user2_name);
            } else if (type == 0) {
                convertView = inflater.inflate(R.layout.feeds_activity_layout, parent, false);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar1);
                holder.user_image = (ImageView) convertView
                        .findViewById(R.id.user_image);
                holder.activityDescription = (TextView) convertView
                        .findViewById(R.id.activity_discription);
                holder.activityTime = (TextView) convertView
                        .findViewById(R.id.activity_time);
                holder.map_event_bk_layout = (RelativeLayout) convertView
                        .findViewById(R.id.map_event_bk_layout);
                holder.mapeventName = (TextView) convertView
                        .findViewById(R.id.map_event_name);
                holder.mapeventLocation = (TextView) convertView
                        .findViewById(R.id.map_event_location);

                holder.maplogo = (ImageView) convertView
                        .findViewById(R.id.map_event_image);

                holder.mapeventDate = (TextView) convertView
                        .findViewById(R.id.map_event_date);

                holder.maptimeIcon = (TextView) convertView
                        .findViewById(R.id.map_time_icon);

                holder.user_display = (TextView) convertView.findViewById(R.id.user_display);
                holder.msg = (TextView) convertView.findViewById(R.id.msg);
            }
            // The holder is stored on the view so later binds of a recycled view skip the
            // findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A handshake is an EventFeed naming two users and an event; the feed user must be
        // non-null because both avatars and names are read directly.
        if (this.type == NewsFeedType.HANDSHAKE) {
            final EventFeed sharedEventFeed = (EventFeed) home;
            final EventBasic event = sharedEventFeed.getEvent();

            imageLoader.displayImage(feedUser.getLargeImageUrl(width), holder.user_image,
                    circleOptions);

            User user2 = sharedEventFeed.getUser2();

            imageLoader.displayImage(user2.getLargeImageUrl(width), holder.user_image2,
                    circleOptions);

            holder.user_display.setText(Html.fromHtml("<b>" + TextUtils.htmlEncode(feedUser.getDisplayName()) + "</b>" + " " + " <font color=\"#aaaaaa\">" + "@" + TextUtils.htmlEncode(feedUser.getUserName()) + "</font>"));
            holder.user_display2.setText(user2.getDisplayName());
            holder.user_name2.setText("@" + user2.getUserName());

            // Reads as "met <user2> in <event>"; the second user's name is HTML-escaped before it
            // is embedded.
            holder.activityDescription.setText(Html.fromHtml("met <b>" + TextUtils.htmlEncode(user2.getDisplayName()) + "</b> in <b>" + event.getName() + "</b>"));
            holder.activityDescription.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent eventDetailsIntent = new Intent(
                            context,
                            EventDetailsActivityNew.class);
                    eventDetailsIntent.putExtra("event-basic",
                            event);
                    context.startActivity(eventDetailsIntent);

                }
            });
            final Intent i;
            if (isLoggedinUser) {
                i = new Intent(context, MyProfileActivity.class);
                i.putExtra("loggedUserActivity", true);

            } else {
                i = new Intent(context, UserProfileActivity.class);
                i.putExtra("user", feedUser);
            }
            // The second user's avatar, display name and @name all open the same intent: the own
            // profile if that user is the signed-in one, otherwise that user's profile.
            final Intent i2;
            final User finalU2 = user2;
            if (app.isLoggedInUserName(finalU2.getUserName())) {
                i2 = new Intent(context, MyProfileActivity.class);
                i2.putExtra("loggedUserActivity", true);

            } else {
                i2 = new Intent(context, UserProfileActivity.class);
                i2.putExtra("user", finalU2);
            }

            holder.user_image2.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {

                    context.startActivity(i2);
                }
            });
            holder.user_display2.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    context.startActivity(i2);

                }
            });
            holder.user_name2.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    context.startActivity(i2);

                }
            });

        } else if (this.type == NewsFeedType.RECOMMENDED_EVENT) {
            // For this type the list item itself is the event.
            final EventBasic event = (EventBasic) home;
            imageLoader.displayImage(event.getImageUrl(), holder.logo,
                    roundesOptions);
            holder.eventName.setText(event.getName());
            holder.eventLocation.setText(event.getLocation());


            // The start date is split into a two-digit day and a short month name, formatted in
            // the device's default locale and time zone; for example, the 7th of March gives "07"
            // and "Mar".
            Date date = event.getStartDate();

            SimpleDateFormat day_date = new SimpleDateFormat("dd");

            String day = day_date.format(date.getTime());

            SimpleDateFormat month_date = new SimpleDateFormat("MMM");

            String stringMonth = month_date.format(date.getTime());

            // The month goes into the time icon view and the day into the date view.
            holder.timeIcon.setText(stringMonth);

            holder.eventDate.setText(day);

            // The whole row opens the event details screen with the event passed as the
            // "event-basic" extra.
            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent eventDetailsIntent = new Intent(
                            context,
                            EventDetailsActivityNew.class);
                    eventDetailsIntent.putExtra("event-basic",
                            event);
                    context.startActivity(eventDetailsIntent);

                }
            });


            imageLoader.displayImage(event.getCoverimageUrl(), holder.event_image_bk,
                    roundesOptions);
        } else if (this.type == NewsFeedType.FOLLOW_USER) {
            // The avatar is the follower's; the list of followed users comes from the FollowFeed.
            imageLoader.displayImage(feedUser.getLargeImageUrl(width), holder.user_image,
                    circleOptions);

            FollowFeed followFeed = (FollowFeed) home;
            final ArrayList<User> users = followFeed.getUsers();
            int size = users.size();
            // With an empty users list, the description, user line and click handlers are not
            // touched on this bind.
            if (size > 0) {
                if (isLoggedinUser) {
                    holder.user_display.setVisibility(View.GONE);
                    description = "<b>You</b>" + " " + " are following <b>" + TextUtils.htmlEncode(users.get(0).getDisplayName()) + "</b>";
                } else {
                    holder.user_display.setVisibility(View.VISIBLE);
                    holder.user_display.setText(Html.fromHtml("<b>" + TextUtils.htmlEncode(feedUser.getDisplayName()) + "</b>" + " " + " <font color=\"#aaaaaa\">" + "@" + TextUtils.htmlEncode(feedUser.getUserName()) + "</font>"));
                    description = "is following <b>" + TextUtils.htmlEncode(users.get(0).getDisplayName()) + "</b>";
                }

                // Description examples: one user gives "is following A"; two give "is following A
                // & B"; five give "is following A & 4 others" (size minus one).
                if (size == 2)
                    description = description + " & <b>" + TextUtils.htmlEncode(users.get(1).getDisplayName()) + "</b>";
                else if (size != 1)
                    description = description + " & <b>" + (size - 1) + " others</b>";

                holder.activityDescription.setText(Html.fromHtml(description));
                // Clears the description click that a CHECKIN bind of this shared layout may have
                // set, so this row does not open an old event.
                holder.activityDescription.setOnClickListener(null);
                holder.activityDescription.setClickable(false);
                // Tapping the row opens the followed-users screen with the full list passed as the
                // "users" extra.
                convertView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(context, FeedsFollowUsers.class);
                        i.putExtra("users", users);
                        context.startActivity(i);

                    }
                });
            }
            holder.msg.setVisibility(View.GONE);

        } else if (this.type == NewsFeedType.CHECKIN) {
            imageLoader.displayImage(feedUser.getLargeImageUrl(width), holder.user_image,
                    circleOptions);

            // A check-in is an EventFeed; its optional message is shown only when it is not empty.
            final EventFeed sharedEventFeed = (EventFeed) home;
            final EventBasic event = sharedEventFeed.getEvent();

            if (UtilFunctions.stringIsNotEmpty(sharedEventFeed.getMsg())) {
                holder.msg.setVisibility(View.VISIBLE);
                holder.msg.setText(sharedEventFeed.getMsg());
            } else {
                holder.msg.setVisibility(View.GONE);
            }

            if (isLoggedinUser) {
                holder.user_display.setVisibility(View.GONE);


                description = "<b>You</b>" + " " + " checked in at <b>" + event.getName() + "</b>";
            } else {
                holder.user_display.setVisibility(View.VISIBLE);
                holder.user_display.setText(Html.fromHtml("<b>" + TextUtils.htmlEncode(feedUser.getDisplayName()) + "</b>" + " " + " <font color=\"#aaaaaa\">" + "@" + TextUtils.htmlEncode(feedUser.getUserName()) + "</font>"));
                description = " checked in at <b>" + event.getName() + "</b>";
            }

            // Removes the row click that a FOLLOW_USER bind of this shared layout may have set;
            // only the description opens the event here.
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
            holder.activityDescription.setText(Html.fromHtml(description));
            holder.activityDescription.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent eventDetailsIntent = new Intent(
                            context,
                            EventDetailsActivityNew.class);
                    eventDetailsIntent.putExtra("event-basic",
                            event);
                    context.startActivity(eventDetailsIntent);

                }
            });

        } else if (type == 0) {
            final EventBasic event = ((EventFeed) home).getEvent();
            // Day and short month are formatted as in the recommended-event branch, but written to
            // the embedded card's views.
            Date date = event.getStartDate();
            SimpleDateFormat day_date = new SimpleDateFormat("dd");
            String day = day_date.format(date.getTime());
            SimpleDateFormat month_date = new SimpleDateFormat("MMM");
            String stringMonth = month_date.format(date.getTime());
            holder.maptimeIcon.setText(stringMonth);
            holder.mapeventDate.setText(day);
            imageLoader.displayImage(feedUser.getLargeImageUrl(width), holder.user_image,
                    circleOptions);
            holder.mapeventName.setText(event.getName());
            holder.mapeventLocation.setText(event.getLocation());
            imageLoader.displayImage(event.getImageUrl(), holder.maplogo,
                    roundesOptions);
            // Each of the three sub-branches hides the user line for the signed-in user and writes
            // a "You ..." sentence; for anyone else it shows the display name and @name and starts
            // the sentence with a verb.
            if (this.type == NewsFeedType.ATTEND_EVENT) {
                if (isLoggedinUser) {
                    holder.user_display.setVisibility(View.GONE);
                    description = "<b>You</b>" + " " + " are attending <b>" + event.getName() + "</b>";

                } else {
                    holder.user_display.setVisibility(View.VISIBLE);
                    holder.user_display.setText(Html.fromHtml("<b>" + TextUtils.htmlEncode(feedUser.getDisplayName()) + "</b>" + " " + " <font color=\"#aaaaaa\">" + "@" + TextUtils.htmlEncode(feedUser.getUserName()) + "</font>"));
                    description = " is attending <b>" + event.getName() + "</b>";
                }
                holder.msg.setVisibility(View.GONE);
            } else if (this.type == NewsFeedType.SHARE_EVENT) {
                if (isLoggedinUser) {
                    holder.user_display.setVisibility(View.GONE);
                    description = "<b>You</b>" + " " + " are recommending  <b>" + event.getName() + "</b>";
                } else {
                    holder.user_display.setVisibility(View.VISIBLE);
                    holder.user_display.setText(Html.fromHtml("<b>" + TextUtils.htmlEncode(feedUser.getDisplayName()) + "</b>" + " " + " <font color=\"#aaaaaa\">" + "@" + TextUtils.htmlEncode(feedUser.getUserName()) + "</font>"));
                    description = " is recommending <b>" + event.getName() + "</b>";
                }
                // Only shared events carry a user message; the attend and create branches always
                // hide the message view.
                EventFeed sharedEventFeed = (EventFeed) home;

                if (UtilFunctions.stringIsNotEmpty(sharedEventFeed.getMsg())) {
                    holder.msg.setVisibility(View.VISIBLE);
                    holder.msg.setText(sharedEventFeed.getMsg());
                } else {
                    holder.msg.setVisibility(View.GONE);
                }
            } else if (this.type == NewsFeedType.CREATE_EVENT) {
                if (isLoggedinUser) {
                    holder.user_display.setVisibility(View.GONE);
                    description = "<b>You</b>" + " " + " created a new event: <b>" + event.getName() + "</b>";

                } else {
                    holder.user_display.setVisibility(View.VISIBLE);
                    holder.user_display.setText(Html.fromHtml("<b>" + TextUtils.htmlEncode(feedUser.getDisplayName()) + "</b>" + " " + " <font color=\"#aaaaaa\">" + "@" + TextUtils.htmlEncode(feedUser.getUserName()) + "</font>"));
                    description = " created a new event: <b>" + event.getName() + "</b>";
                }
                holder.msg.setVisibility(View.GONE);
            }


            holder.activityDescription.setText(Html.fromHtml(description));

            // Both the embedded event card and the description open the event details screen for
            // this event.
            holder.map_event_bk_layout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent eventDetailsIntent = new Intent(context,
                            EventDetailsActivityNew.class);
                    eventDetailsIntent.putExtra("event-basic", event);
                    context.startActivity(eventDetailsIntent);

                }
            });
            holder.activityDescription.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent eventDetailsIntent = new Intent(context,
                            EventDetailsActivityNew.class);
                    eventDetailsIntent.putExtra("event-basic", event);
                    context.startActivity(eventDetailsIntent);

                }
            });

        }


        // Empty-state rows have no time view or progress bar, so the shared binding and paging
        // below are skipped for them.
        if (type != 4) {

            // Recommended events have no timestamp or user, so they get no relative time and no
            // profile links.
            if (this.type != NewsFeedType.RECOMMENDED_EVENT) {
                NewsFeed sharedEventFeed = (NewsFeed) home;
                // The feed time is shown as a relative span computed by DateUtils' GMT helper.
                holder.activityTime.setText(DateUtils.getRelativeTimeSpanStringGMT(sharedEventFeed.getTime()));

                final Intent i;

                // Own rows open the signed-in user's profile screen with the "loggedUserActivity"
                // flag; other rows open UserProfileActivity with the feed user as the "user"
                // extra.
                if (isLoggedinUser) {
                    i = new Intent(context, MyProfileActivity.class);
                    i.putExtra("loggedUserActivity", true);

                } else {
                    i = new Intent(context, UserProfileActivity.class);
                    i.putExtra("user", feedUser);
                }


                // The name line and the avatar open the same profile intent.
                holder.user_display.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        context.startActivity(i);
                    }
                });

                holder.user_image.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        context.startActivity(i);
                    }
                });
            }


            // Reaching the last row loads the next page of older items
            if (position == getCount() - 1) {

                // While more pages may exist, the last row's spinner is shown; it is hidden again
                // in the service callback.
                if (more) {
                    holder.progressBar.setVisibility(View.VISIBLE);

                    if (!isRunning) {
                        // The home feed pages by the signed-in user's id in the "past" direction
                        // and sends both cursors.
                        if (caller.equals("feed")) {

                            isRunning = true;
                            final GetUserFeedService feedsService = new GetUserFeedService(context, app.getLoggedInUser().getId(),
                                    "past", sinceActivityId, sinceEventId);
                            feedsService.setOnTaskFinishedListener(new OnTaskFinishedListener() {

                                @Override
                                public void onTaskFinishedListener() {
                                    holder.progressBar.setVisibility(View.GONE);
                                    isRunning = false;
                                    // A zero error flag means the request succeeded. A non-empty
                                    // page advances both cursors, is appended and refreshes the
                                    // list, and the new last row can then trigger the next page.
                                    // An empty or null page sets more to false.
                                    if (feedsService.getStatusErrorFlag() == 0) {


                                        ArrayList<HomeFeeds> feedslist = feedsService.getUserFeeds();
                                        if (feedslist != null && feedslist.size() > 0) {
                                            sinceEventId = feedsService.getSinceEventId() + "";
                                            sinceActivityId = feedsService.getSinceActivityId() + "";
                                            feedList.addAll(feedslist);
                                            notifyDataSetChanged();
                                        } else {
                                            more = false;
                                        }
                                    } else {
                                        // On a server error, more stays true, so binding the last
                                        // row again retries the request with the same cursors.
                                        Toast.makeText(context, R.string.server_error_msg, Toast.LENGTH_SHORT).show();

                                    }
                                }
                            });
                            feedsService.execute();
                        } else if (caller.equals("activity")) {
                            isRunning = true;
                            final GetUserActivitiesService  activitiesService = new GetUserActivitiesService (context, feedUser.getId(),
                                    "past", sinceActivityId);


                            activitiesService.setOnTaskFinishedListener(new OnTaskFinishedListener() {

                                @Override
                                public void onTaskFinishedListener() {
                                    holder.progressBar.setVisibility(View.GONE);
                                    isRunning = false;
                                    if (activitiesService.getStatusErrorFlag() == 0) {


                                        ArrayList<HomeFeeds> feedslist = activitiesService.getUserFeeds();
                                        if (feedslist != null && feedslist.size() > 0) {
                                            sinceActivityId = activitiesService.getSinceActivityId() + "";
                                            feedList.addAll(feedslist);
                                            notifyDataSetChanged();
                                        } else {
                                            more = false;
                                        }
                                    } else {
                                        Toast.makeText(context, R.string.server_error_msg, Toast.LENGTH_SHORT).show();

                                    }
                                }
                            });
                            activitiesService.execute();
                        } else {
                            holder.progressBar.setVisibility(View.GONE);

                        }


                    }
                }
            } else {
                // A recycled view may still show the spinner from when it was the last row, so
                // rows that are not last hide it.
                holder.progressBar.setVisibility(View.GONE);
            }
        }

        return convertView;
    }


    /**
     * Caches the child views of a row. Each layout fills only the fields it uses, and the fields
     * of other layouts stay null, so a branch may read only the fields filled for its own view
     * type.
     */
    static class ViewHolder {
        ImageView user_image;
        TextView activityDescription;
        TextView activityTime;
        TextView and;
        ImageView logo, event_image_bk;
        TextView mapeventName;
        TextView mapeventLocation;
        TextView user_name;
        TextView eventName, eventLocation, eventDate;
        TextView timeIcon;
        TextView maptimeIcon;
        TextView user_display;
        TextView mapeventDate;
        TextView msg;
        ImageView maplogo;
        ProgressBar progressBar;

        TextView empty;

        ImageView border_image_bk;
        View dim;
        RelativeLayout map_event_bk_layout, event_bk_layout;
        TextView user_name2;
        TextView user_display2;
        ImageView user_image2;

    }


    /**
     * Maps feed types to view codes: a null entry gives 4, SHARE_EVENT, ATTEND_EVENT or
     * CREATE_EVENT give 0, FOLLOW_USER or CHECKIN give 1, HANDSHAKE gives 2, RECOMMENDED_EVENT
     * gives 3, and any other type gives 4. ListView requires the codes to lie between 0 and
     * getViewTypeCount() minus 1.
     */
    @Override
    public int getItemViewType(int position) {
        return (feedList.get(position) == null ? 4 :
                (feedList.get(position).getType() == NewsFeedType.SHARE_EVENT || feedList.get(position).getType() == NewsFeedType.ATTEND_EVENT || feedList.get(position).getType() == NewsFeedType.CREATE_EVENT ? 0 : (feedList.get(position).getType() == NewsFeedType.FOLLOW_USER || feedList.get(position).getType() == NewsFeedType.CHECKIN ? 1 : (feedList.get(position).getType() == NewsFeedType.HANDSHAKE ? 2 : feedList.get(position).getType() == NewsFeedType.RECOMMENDED_EVENT ? 3 : 4))));


    }

    /**
     * Must stay equal to the number of distinct codes returned by getItemViewType, 0 through 4.
     */
    @Override
    public int getViewTypeCount() {
        return 5;
    }


    /**
     * Takes effect only for empty-state rows inflated after the call; a recycled empty row keeps
     * the glyph it was inflated with.
     */
    public void setEmptyIcon(String emptyIcon) {
        this.emptyIcon = emptyIcon;
    }

    /**
     * Like the icon, the text is applied only when an empty-state row is inflated.
     */
    public void setEmptyText(String emptyText) {
        this.emptyText = emptyText;
    }


}
