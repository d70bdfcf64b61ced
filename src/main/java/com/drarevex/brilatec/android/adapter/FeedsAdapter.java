/*
 * Binds a mixed list of social feed items (event activity, follows, check-ins, handshakes,
 * recommended events and empty placeholders) to list rows, and loads further pages when the last
 * row is shown. getItemViewType maps each item's NewsFeedType to one of five row layouts, and
 * getRowView inflates the matching layout once per recycled view, then fills it on every bind.
 * Clicks on events, users and follow lists start the matching detail or profile activities. Paging
 * state (the since ids, more and isRunning) is shared between getRowView and the service
 * callbacks, which append to the same feedList the adapter renders and then call
 * notifyDataSetChanged.
 */
package com.drarevex.brilatec.android.adapter;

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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cuubonandroid.sugaredlistanimations.GPlusListAdapter;
import com.cuubonandroid.sugaredlistanimations.SpeedScrollListener;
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

/**
 * List adapter whose superclass takes the scroll listener and the same feedList; this class
 * supplies the row views, the view-type mapping and the count.
 */
public class FeedsAdapter extends GPlusListAdapter implements ApplicationConstants{

	/**
	 * Pixel size of a feed user image, read once; it sets the circle radius and is passed to
	 * getLargeImageUrl so the requested image matches the view size.
	 */
	int width;
	LayoutInflater inflater;
	private Context context;
	/**
	 * Shared by reference with the caller and the superclass; null entries stand for the empty
	 * row, and later pages are appended in place.
	 */
	ArrayList<HomeFeeds> feedList;
	ServerDateFormat formatter;
	ImageLoader imageLoader;
	/**
	 * Avatar options: the corner radius is half the image size, so a square image is drawn as a
	 * circle, e.g. 96 px gives radius 48.
	 */
	DisplayImageOptions circleOptions;
	DisplayImageOptions roundesOptions;
	/**
	 * Type of the row currently being bound; it is overwritten at the start of each getRowView
	 * call.
	 */
	NewsFeedType type;
	/**
	 * Paging cursors passed to the next page request and replaced from each successful non-empty
	 * response.
	 */
	String sinceActivityId = "";
	String sinceEventId = "";
	/**
	 * Cleared once a page request returns no items, which stops further loading and the last-row
	 * spinner.
	 */
	boolean more = true;
	/**
	 * Set while a page request is in flight, so rebinding the last row during the request does not
	 * start a second one.
	 */
	boolean isRunning = false;
	BrilatecApplication app;


	boolean showEmpty;
	/**
	 * Selects the page service: "feed" loads the logged-in user's feed, "activity" loads the
	 * activities of the row's user, and any other value loads nothing.
	 */
	String caller;
	
	/**
	 * Text and icon for the empty row; they are read only when that row's view is inflated, so
	 * they must be set before then.
	 */
	String emptyText;
	String emptyIcon;
	
	
	
	String query;
	
	

	public void setEmptyIcon(String emptyIcon) {
		this.emptyIcon = emptyIcon;
	}


	public void setEmptyText(String emptyText) {
		this.emptyText = emptyText;
	}


	/**
	 * The application context must be an BrilatecApplication, or the cast throws
	 * ClassCastException. feedList is kept by reference and grows as pages load.
	 */
	public FeedsAdapter(Context context, SpeedScrollListener listener,
			ArrayList<HomeFeeds> feedList,String sinceActivityId , String sinceEventId,String caller,boolean showEmpty) {
		
		super(context, listener, feedList);
		
	
		app = (BrilatecApplication) context
				.getApplicationContext();
		this.showEmpty = showEmpty;
		this.caller = caller;
		formatter = new ServerDateFormat();
		Resources res = context.getResources();
		width = res
				.getDimensionPixelSize(R.dimen.feed_user_iamge_size);

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;

		this.feedList = feedList;
		imageLoader = ImageLoader.getInstance();


		circleOptions = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(width / 2))
				.cacheInMemory(true).cacheOnDisc(true)
				.showImageOnLoading(R.drawable.default_profile)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// Event image options with a fixed corner radius from resources and a rounded placeholder
		// while loading; RGB_565 uses 2 bytes per pixel instead of 4.
		roundesOptions = new DisplayImageOptions.Builder()
				.displayer(
						new RoundedBitmapDisplayer(res
								.getDimensionPixelSize(R.dimen.event_cover_image_corner)))
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.showImageOnLoading(R.drawable.rounded_background)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		this.sinceActivityId = sinceActivityId;
		this.sinceEventId = sinceEventId;
	}
	
	
	

	/**
	 * Builds or reuses the view for the given row in two stages: inflation and holder setup only
	 * when convertView is null, then per-type binding of text, images and click listeners on every
	 * call. Because views are recycled within a row type, every listener and visibility set by one
	 * item must be reset or overwritten by the next item of the same type. The common tail sets
	 * the time and profile clicks for user rows and triggers paging at the last position.
	 */
	@Override
	protected View getRowView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		HomeFeeds feeds = feedList.get(position);

		boolean loggedUserActivity = false;

		User feedUser = null;
		// Reset before reading, so a null item leaves type null and none of the per-type branches
		// run.
		type = null;
		if (feeds != null){
			type = feeds.getType();
			// Recommended events are EventBasic items, not NewsFeed items, so they have no user to
			// read.
			if(feeds.getType() != NewsFeedType.RECOMMENDED_EVENT)
			{
				feedUser = ((NewsFeed) feeds).getUser();
			}

			if(feedUser != null)
			{
				// True when the item's user is the logged-in user; it picks "You ..." wording and
				// the user's own profile screen instead of the public one.
				loggedUserActivity = app.isLoggedInUserName(feedUser.getUserName());
			}
		}

		final int rowType = getItemViewType(position);


		// The view type decides the layout, so a recycled convertView always already has a holder
		// with the fields this row type needs.
		if (convertView == null) {

			holder = new ViewHolder();

			// The empty row gets no holder fields; its text and icon are fixed at inflation, and
			// the later binding is skipped for row type 4.
			if(rowType == 4){
				convertView = inflater.inflate(R.layout.empty_view, parent, false);
				TextView emptyTxt = (TextView) convertView
						.findViewById(R.id.Text);
				TextView iconTxt = (TextView) convertView
						.findViewById(R.id.icon);

				// The icon TextView shows a glyph from the bundled icon font, so the typeface must
				// be applied before the icon text renders correctly.
				Typeface font = Typeface.createFromAsset(context.getAssets(),
						"fontawesome-webfont.ttf");
				iconTxt.setTypeface(font);

				
				emptyTxt.setText(emptyText);
				iconTxt.setText(emptyIcon);
			}
			else if (rowType == 1) {

				convertView = inflater.inflate(R.layout.user_activity, parent,
						false);

				holder.user_image = (ImageView) convertView
						.findViewById(R.id.user_image);
				holder.activityDescription = (TextView) convertView
						.findViewById(R.id.activity_discription);
				holder.activityTime = (TextView) convertView
						.findViewById(R.id.activity_time);
				holder.msg = (TextView) convertView.findViewById(R.id.msg);
				holder.user_display = (TextView) convertView
						.findViewById(R.id.user_display);
				holder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.progressBar1);
				

			}
			else if (rowType == 3) {

				convertView = inflater.inflate(R.layout.row, parent,
						false);
				holder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.progressBar1);
				holder.logo = (ImageView) convertView
						.findViewById(R.id.event_image);
				holder.eventName = (TextView) convertView.findViewById(R.id.event_name);
				holder.event_bk_layout = (RelativeLayout) convertView
						.findViewById(R.id.event_bk_layout);
				holder.eventDate = (TextView) convertView.findViewById(R.id.event_date);
				holder.eventLocation = (TextView) convertView.findViewById(R.id.event_location);
				holder.timeIcon = (TextView) convertView
						.findViewById(R.id.time_icon);
				holder.event_image_bk = (ImageView) convertView
						.findViewById(R.id.event_image_bk);
				holder.dim = convertView
						.findViewById(R.id.dim_image_bk);
			} else if (rowType == 2) {

				convertView = inflater.inflate(
						R.layout.timeline_handshake_list_item, null);

				holder.activityDescription = (TextView) convertView
						.findViewById(R.id.description);
				holder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.progressBar1);
				holder.user_image = (ImageView) convertView
						.findViewById(R.id.user_image);
				holder.user_display = (TextView) convertView
						.findViewById(R.id.user_name);
				holder.activityTime = (TextView) convertView
						.findViewById(R.id.time);
				holder.user_image2 = (ImageView) convertView
						.findViewById(R.id.image);

				holder.user_display2 = (TextView) convertView
						.findViewById(R.id.name);
				holder.user_name2 = (TextView) convertView
						.findViewById(R.id.user2_name);

			} else if (rowType == 0) {

				convertView = inflater.inflate(R.layout.feeds_activity_layout,
						parent, false);
				holder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.progressBar1);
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
				holder.user_display = (TextView) convertView
						.findViewById(R.id.user_display);
				holder.msg = (TextView) convertView.findViewById(R.id.msg);

			}

			// Stores the holder so later binds of this recycled view can skip the findViewById
			// lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Handshake rows show two users met at an event; both avatars and names come from the
		// item, and the description opens the event.
		if (type == NewsFeedType.HANDSHAKE) {

			final EventBasic event = ((EventFeed) feeds).getEvent();

			imageLoader.displayImage(feedUser.getLargeImageUrl(width),
					holder.user_image, circleOptions);
			final User user2 = ((NewsFeed) feeds).getUser2();

			imageLoader.displayImage(user2.getLargeImageUrl(width),
					holder.user_image2, circleOptions);

			// User names are HTML-encoded before being placed inside markup, so characters like <
			// in a name are shown as text rather than parsed.
			holder.user_display.setText(Html.fromHtml("<b>"
					+ TextUtils.htmlEncode(feedUser.getDisplayName()) + "</b>  "
					+ "<font color=\"#aaaaaa\">@" + TextUtils.htmlEncode(feedUser.getUserName())
					+ "</font>"));
			holder.user_display2.setText(user2.getDisplayName());
			holder.user_name2.setText("@" + user2.getUserName());
			holder.activityDescription.setText(Html.fromHtml("met <b>"
					+ TextUtils.htmlEncode(user2.getDisplayName()) + "</b>" + " in " + "<b>"
					+ event.getName() + "</b>"));
			
			holder.activityDescription.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent eventDetailsIntent = new Intent(context,
							EventDetailsActivityNew.class);
					eventDetailsIntent.putExtra("event-basic",
							event);

					context.startActivity(eventDetailsIntent);
					
				}
			});

			Intent profileIntent = null;
			if (loggedUserActivity) {
				profileIntent = new Intent(context, MyProfileActivity.class);
				profileIntent.putExtra("loggedUserActivity", true);
			} else {
				profileIntent = new Intent(context,
						UserProfileActivity.class);
				profileIntent.putExtra("user", feedUser);
			}
			Intent user2ProfileIntent = null;
			if (app.isLoggedInUserName(user2
					.getUserName())) {
				user2ProfileIntent = new Intent(context,
						MyProfileActivity.class);
				user2ProfileIntent.putExtra("loggedUserActivity", true);

			} else {
				user2ProfileIntent = new Intent(context,
						UserProfileActivity.class);
				user2ProfileIntent.putExtra("user", user2);

			}

			final Intent user2Intent = user2ProfileIntent;

			// The second user's image, name and handle all open the same profile intent, chosen by
			// whether that user is the logged-in user.
			holder.user_image2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					context.startActivity(user2Intent);

				}
			});
			holder.user_display2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					context.startActivity(user2Intent);

				}
			});
			holder.user_name2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					context.startActivity(user2Intent);

				}
			});

		} else if (type == NewsFeedType.RECOMMENDED_EVENT) {

			// The item itself is the event, so its name, location, date and images come straight
			// from it.
			final EventBasic event = (EventBasic) feeds;

			imageLoader.displayImage(event.getImageUrl(), holder.logo,
					roundesOptions);
			holder.eventName.setText(event.getName());
			holder.eventLocation.setText(event.getLocation());

			Date date = event.getStartDate();

			// Splits the start date into day and month for the calendar badge, e.g. 5 March gives
			// "05" and "Mar" in the default locale.
			SimpleDateFormat day_date = new SimpleDateFormat("dd");
			String day = day_date.format(date.getTime());

			SimpleDateFormat month_date = new SimpleDateFormat("MMM");
			String stringMonth = month_date.format(date.getTime());

			holder.timeIcon.setText(stringMonth);
			holder.eventDate.setText(day);

			// The whole row opens the event details, passing the event under the "event-basic"
			// extra.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					Intent eventDetailsIntent = new Intent(context,
							EventDetailsActivityNew.class);
					eventDetailsIntent.putExtra("event-basic",
							event);

					context.startActivity(eventDetailsIntent);

				}
			});

			imageLoader.displayImage(event.getCoverimageUrl(),
					holder.event_image_bk, roundesOptions);

		} else if (type == NewsFeedType.FOLLOW_USER) {

			imageLoader.displayImage(feedUser.getLargeImageUrl(width),
					holder.user_image, circleOptions);

			// Follow rows summarize the followed users; when the list is empty, the description
			// and row click listener are left as they were.
			final ArrayList<User> users = ((FollowFeed) feeds).getUsers();

			int size = users.size();

			if (size > 0) {
				String description = "";
				if (loggedUserActivity) {
					holder.user_display.setVisibility(View.GONE);
					description = "<b>" + "You" + "</b>" + "  "
							+ "are following " + "<b>"
							+ TextUtils.htmlEncode(users.get(0).getDisplayName())
							+ "</b>";
				} else {
					holder.user_display.setVisibility(View.VISIBLE);
					holder.user_display.setText(Html.fromHtml("<b>"
							+ TextUtils.htmlEncode(feedUser.getDisplayName())
							+ "</b>  "
							+ "<font color=\"#aaaaaa\">@"
							+ TextUtils.htmlEncode(feedUser.getUserName())
							+ "</font>"));
					description = "is following " + "<b>"
							+ TextUtils.htmlEncode(users.get(0).getDisplayName())
							+ "</b>";
				}

				// Builds the tail of the sentence: one user gives "is following A", two give "is
				// following A & B", and four give "is following A & 3 others".
				if (size == 2) {
					description = description + " & " + "<b>"
							+ TextUtils.htmlEncode(users.get(1).getDisplayName())
							+ "</b>";
				} else if (size != 1) {
					description = description + " & " + "<b>"
							+ (size - 1) + " others"
							+ "</b>";
				}

				holder.activityDescription.setText(Html
						.fromHtml(description));
				// A view recycled from a check-in row keeps its description listener.
				holder.activityDescription.setOnClickListener(null);
				holder.activityDescription.setClickable(false);

				// The row opens a screen listing all followed users, passed under the "users"
				// extra.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent followIntent = new Intent(
								context, FeedsFollowUsers.class);
						followIntent.putExtra("users", users);
						context.startActivity(followIntent);
					}
				});
			}

			// Follow rows never show a message, so any message left from a recycled check-in view
			// is hidden.
			holder.msg.setVisibility(View.GONE);
		} else if (type == NewsFeedType.CHECKIN) {

			// Check-in rows share layout type 1 with follow rows, so each field the follow branch
			// changes is set again here.
			imageLoader.displayImage(feedUser.getLargeImageUrl(width),
					holder.user_image, circleOptions);

			final EventFeed eventFeed = (EventFeed) feeds;
			final EventBasic event = eventFeed.getEvent();
			String description = "";

			// The optional message is shown only when not empty; otherwise it is hidden so
			// recycled text does not appear.
			if (UtilFunctions.stringIsNotEmpty(eventFeed.getMsg())) {

				holder.msg.setVisibility(View.VISIBLE);
				holder.msg.setText(eventFeed.getMsg());

			} else {
				holder.msg.setVisibility(View.GONE);
			}

			if (loggedUserActivity) {
				holder.user_display.setVisibility(View.GONE);
				description = "<b>" + "You" + "</b>" + "  "
						+ "checked in at " + "<b>"
						+ event.getName() + "</b>";
			} else {
				holder.user_display.setVisibility(View.VISIBLE);
				holder.user_display.setText(Html.fromHtml("<b>"
						+ TextUtils.htmlEncode(feedUser.getDisplayName())
						+ "</b>  "
						+ "<font color=\"#aaaaaa\">@"
						+ TextUtils.htmlEncode(feedUser.getUserName())
						+ "</font>"));
				description = " checked in at " + "<b>"
						+ event.getName() + "</b>";
			}

			holder.activityDescription.setText(Html
					.fromHtml(description));

			// The description opens the checked-in event; the follow branch clears this listener
			// when it reuses the view.
			holder.activityDescription
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {

							Intent eventDetailsIntent = new Intent(
									context,
									EventDetailsActivityNew.class);
							eventDetailsIntent.putExtra(
									"event-basic", event);

							context.startActivity(eventDetailsIntent);

						}
					});

			// Clears the row-wide listener a follow row may have left, so tapping a check-in row
			// outside the description does nothing.
			convertView.setOnClickListener(null);
		} else if (rowType == 0) {

			// Row type 0 covers attend, share and create event items; each shows the event card
			// with a date badge, and only the wording and message visibility differ.
			final EventBasic event = ((EventFeed) feeds).getEvent();

			Date date = event.getStartDate();

			SimpleDateFormat day_date = new SimpleDateFormat("dd");
			String day = day_date.format(date.getTime());

			SimpleDateFormat month_date = new SimpleDateFormat("MMM");
			String stringMonth = month_date.format(date.getTime());

			holder.maptimeIcon.setText(stringMonth);

			holder.mapeventDate.setText(day);

			imageLoader.displayImage(feedUser.getLargeImageUrl(width),
					holder.user_image, circleOptions);

			holder.mapeventName.setText(event.getName());
			holder.mapeventLocation.setText(event.getLocation());

			imageLoader.displayImage(event.getImageUrl(), holder.maplogo,
					roundesOptions);

			String description = "";

			// Each sub-type sets the name visibility, the wording and the message, since recycled
			// type-0 views may come from any of the three.
			if (type == NewsFeedType.ATTEND_EVENT) {

				if (loggedUserActivity) {
					holder.user_display.setVisibility(View.GONE);
					description = "<b>" + "You" + "</b>" + "  "
							+ "are attending " + "<b>"
							+ event.getName() + "</b>";
				} else {
					holder.user_display.setVisibility(View.VISIBLE);
					holder.user_display.setText(Html.fromHtml("<b>"
							+ TextUtils.htmlEncode(feedUser.getDisplayName())
							+ "</b>  "
							+ "<font color=\"#aaaaaa\">@"
							+ TextUtils.htmlEncode(feedUser.getUserName())
							+ "</font>"));
					description = " is attending " + "<b>"
							+ event.getName() + "</b>";
				}

				holder.msg.setVisibility(View.GONE);

			} else if (type == NewsFeedType.SHARE_EVENT) {

				if (loggedUserActivity) {
					holder.user_display.setVisibility(View.GONE);

					description = "<b>" + "You" + "</b>" + "  "
							+ "are recommending  " + "<b>"
							+ event.getName() + "</b>";
				} else {
					holder.user_display.setVisibility(View.VISIBLE);

					holder.user_display.setText(Html.fromHtml("<b>"
							+ TextUtils.htmlEncode(feedUser.getDisplayName())
							+ "</b>  "
							+ "<font color=\"#aaaaaa\">@"
							+ TextUtils.htmlEncode(feedUser.getUserName())
							+ "</font>"));

					description = " is recommending " + "<b>"
							+ event.getName() + "</b>";

				}
				// Only shared events carry a user message; the other two types always hide it.
				EventFeed eventFeed = (EventFeed) feeds;
				if (UtilFunctions.stringIsNotEmpty(eventFeed.getMsg()))

				{
					holder.msg.setVisibility(View.VISIBLE);
					holder.msg.setText(eventFeed.getMsg());
				} else {
					holder.msg.setVisibility(View.GONE);
				}

			} else if (type == NewsFeedType.CREATE_EVENT) {

				if (loggedUserActivity) {
					holder.user_display.setVisibility(View.GONE);

					description = "<b>" + "You" + "</b>" + "  "
							+ "created a new event: " + "<b>"
							+ event.getName() + "</b>";
				} else {
					holder.user_display.setVisibility(View.VISIBLE);

					holder.user_display.setText(Html.fromHtml("<b>"
							+ TextUtils.htmlEncode(feedUser.getDisplayName())
							+ "</b>  "
							+ "<font color=\"#aaaaaa\">@"
							+ TextUtils.htmlEncode(feedUser.getUserName())
							+ "</font>"));

					description = " created a new event: " + "<b>"
							+ event.getName() + "</b>";

				}
				holder.msg.setVisibility(View.GONE);
			}

			holder.activityDescription.setText(Html
					.fromHtml(description));

			// Both the event card and the description open the event details.
			holder.map_event_bk_layout
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent eventDetailsIntent = new Intent(
									context,
									EventDetailsActivityNew.class);
							eventDetailsIntent.putExtra(
									"event-basic", event);

							context.startActivity(eventDetailsIntent);

						}
					});

			holder.activityDescription
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent eventDetailsIntent = new Intent(
									context,
									EventDetailsActivityNew.class);
							eventDetailsIntent.putExtra(
									"event-basic", event);

							context.startActivity(eventDetailsIntent);

						}
					});

		}
		
		// Empty rows have no holder fields, so the shared binding and the paging check are skipped
		// for them.
		if(rowType != 4)
		{
			// Recommended events have no user or time, so only user rows get a relative time and
			// profile clicks.
			if (type != NewsFeedType.RECOMMENDED_EVENT) {

				// The item's time is converted to a span relative to now by DateUtils.
				holder.activityTime.setText(DateUtils
						.getRelativeTimeSpanStringGMT((((NewsFeed) feeds)
								.getTime())));

				// Image and name open the logged-in user's own profile, flagged by
				// "loggedUserActivity", or otherwise the public profile with the user passed under
				// "user".
				Intent profileIntent = null;
				if (loggedUserActivity) {
					profileIntent = new Intent(context,
							MyProfileActivity.class);
					profileIntent.putExtra("loggedUserActivity", true);
				} else {
					profileIntent = new Intent(context,
							UserProfileActivity.class);
					profileIntent.putExtra("user", feedUser);
				}

				final Intent userProfileIntent = profileIntent;
				holder.user_display.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						context.startActivity(userProfileIntent);

					}
				});
				holder.user_image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						context.startActivity(userProfileIntent);

					}
				});

			}


			// Reaching the last row loads the next page of items
			if (position == getCount() - 1) {

				// While more pages may exist, the last row shows its spinner until the request
				// finishes.
				if (more) {
					holder.progressBar.setVisibility(View.VISIBLE);


					// A request already in flight only keeps the spinner visible; its callback
					// hides it later.
					if (!isRunning) {

						if (caller.equals("feed")) {
							isRunning = true;
							// Requests the next "past" page of the logged-in user's feed, starting
							// after both since ids.
							final GetUserFeedService feedsService = new GetUserFeedService(
									context,app.getLoggedInUser().getId(),"past",sinceActivityId,sinceEventId);
							feedsService
									.setOnTaskFinishedListener(new OnTaskFinishedListener() {

										@Override
										public void onTaskFinishedListener() {
											// The callback hides the spinner of the holder
											// captured when the request started and clears
											// isRunning before checking the result.
											holder.progressBar.setVisibility(View.GONE);
											isRunning = false;
											
											int flag = feedsService.getStatusErrorFlag();

											// A zero flag means success; any other value shows a
											// toast and keeps more true, so the next bind of the
											// last row retries.
											if (flag == 0) {
												ArrayList<HomeFeeds> feedslist = feedsService.getUserFeeds();
												if (feedslist != null && feedslist.size() > 0) {

													// New cursors are stored before appending, so the
													// next request continues after this page; the ids
													// are converted to strings by concatenation.
													sinceEventId = feedsService.getSinceEventId()+"";
													sinceActivityId = feedsService.getSinceActivityId()+"";
													feedList.addAll(feedslist);
													notifyDataSetChanged();
												} else {
													// An empty or null page marks the end of the list,
													// and later binds of the last row hide the spinner.
													more = false;
												}

											} else {
												Toast.makeText(
														context,
														R.string.server_error_msg,
														Toast.LENGTH_SHORT).show();
											}
										}
									});
									// The request runs once per service object, so a new service
									// is built for each page.
									feedsService.execute();
								
						} else if (caller.equals("activity")) {
							isRunning = true;
							// Activity paging uses the last row's user and only the activity
							// cursor, so sinceEventId is never updated on this path.
							final GetUserActivitiesService activitiesService = new GetUserActivitiesService(
									context,feedUser.getId(),"past",sinceActivityId);
							
							activitiesService
									.setOnTaskFinishedListener(new OnTaskFinishedListener() {

										@Override
										public void onTaskFinishedListener() {
											holder.progressBar.setVisibility(View.GONE);
											isRunning = false;
											int flag = activitiesService.getStatusErrorFlag();

											if (flag == 0) {
												ArrayList<HomeFeeds> feedslist = activitiesService.getUserFeeds();
												if (feedslist != null && feedslist.size() > 0) {

													
													sinceActivityId = activitiesService.getSinceActivityId()+"";
													feedList.addAll(feedslist);
													notifyDataSetChanged();

												} else {
													more = false;
												}

											} else {
												Toast.makeText(
														context,
														R.string.server_error_msg,
														Toast.LENGTH_SHORT).show();
											}
										}
									});
							activitiesService.execute();
						} else {
							// With an unknown caller no request starts, so the spinner is hidden
							// at once.
							holder.progressBar.setVisibility(View.GONE);
						}

					}
				}
				}else{
				// Rows other than the last hide the spinner, which a recycled view may have left
				// visible.
				holder.progressBar.setVisibility(View.GONE);
			}
		}
			
		return convertView;
	}



	// 4 is the empty row and any unknown type
	@Override
		public int getItemViewType(int position) {

		// A null item is an empty placeholder and gets the empty layout.
		if(feedList.get(position) == null)
		{
			return 4;
		}
		else {

			// Maps each type to its layout: share, attend and create give 0; follow and check-in
			// give 1; handshake gives 2; recommended event gives 3; anything else gives 4.
			return feedList.get(position).getType() == NewsFeedType.SHARE_EVENT
					|| feedList.get(position).getType() == NewsFeedType.ATTEND_EVENT
					|| feedList.get(position).getType() == NewsFeedType.CREATE_EVENT ? 0
					: feedList.get(position).getType() == NewsFeedType.FOLLOW_USER
							|| feedList.get(position).getType() == NewsFeedType.CHECKIN ? 1
							: feedList.get(position).getType() == NewsFeedType.HANDSHAKE ? 2
									: feedList.get(position).getType() == NewsFeedType.RECOMMENDED_EVENT ? 3
											: 4;
		}

	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType returns (0 to 4), or view
		// recycling can hand a row the wrong layout.
		return 5;
	}

	@Override
	public int getCount() {
		// Counts null placeholder entries as rows, so an empty row is shown at its position.
		return feedList.size();
	}

	

	/**
	 * Caches the child views of one inflated row; each layout fills only its own subset of fields,
	 * and the rest stay null.
	 */
	static class ViewHolder {
		TextView eventName;
		ImageView logo;
		TextView user_display;
		ImageView user_image;
		ProgressBar progressBar;
		TextView activityDescription;
		TextView activityTime;
		View dim;

		TextView mapeventName;
		TextView mapeventLocation;
		ImageView maplogo;
		TextView mapeventDate;
		TextView maptimeIcon;
		RelativeLayout map_event_bk_layout;
		ImageView border_image_bk;

		TextView eventLocation;
		TextView eventDate;
		TextView timeIcon;
		ImageView event_image_bk;
		RelativeLayout event_bk_layout;
		TextView msg;

		ImageView user_image2;
		TextView user_name2;
		TextView user_display2;

	}

}
