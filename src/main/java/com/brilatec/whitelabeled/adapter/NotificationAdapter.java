/*
 * Binds a mixed list of notification feed items to rows, choosing layout, background, texts, image
 * and click target from each item's NotificationFeedType. The constructor prepares the inflater,
 * an icon typeface and two image-loader option sets: a circle sized from the feed image dimension
 * for people, and a rounded-corner set for event covers. getItemViewType separates announcements
 * from every other type, so a recycled view always carries the holder fields of its own layout.
 * getRowView then casts each item to the subclass its type implies before reading it, and a tap
 * opens the matching detail activity with the item's objects as intent extras.
 */
package com.brilatec.whitelabeled.adapter;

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

public class NotificationAdapter extends GPlusListAdapter implements
		ApplicationConstants {

	private LayoutInflater mInflater;

	private ArrayList<NotificationFeed> items;
	Typeface font;
	ImageLoader imageLoader;
	DisplayImageOptions circleOptions;
	DisplayImageOptions roundesOptions;
	/**
	 * Pixel size of a user image; half of it is the corner radius that makes circleOptions draw a
	 * full circle, and it is also the size requested for a mentioned user's large image.
	 */
	protected int imageSize;
	public NotificationAdapter(Context context,
			SpeedScrollListener scrollListener, int textViewResourceId,
			ArrayList<NotificationFeed> items) {
		super(context, scrollListener, items);
		this.items = items;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Loaded once per adapter and applied only to the announcement icon, which exists only in
		// view type 1 rows.
		font = Typeface.createFromAsset(context.getAssets(),
				"fontawesome-webfont.ttf");
		Resources res = context.getResources();
		imageSize = res.getDimensionPixelSize(R.dimen.feed_user_iamge_size);
		
		imageLoader = ImageLoader.getInstance();

		// Used for people (message senders and mentioned users): with a 96 px image the radius is
		// 48 px, so the bitmap shows as a circle, with the default profile drawable shown while
		// loading.
		circleOptions = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(imageSize / 2))
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.showImageOnLoading(R.drawable.default_profile)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		// Used for event cover images, rounding only the corners by the event_cover_image_corner
		// dimension instead of drawing a circle.
		roundesOptions = new DisplayImageOptions.Builder()
				.displayer(
						new RoundedBitmapDisplayer(res
								.getDimensionPixelSize(R.dimen.event_cover_image_corner)))
				.cacheInMemory(true).cacheOnDisc(true)
				.showImageOnLoading(R.drawable.rounded_background)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	@Override
	public View getRowView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A view is inflated only when none is recycled; because getViewTypeCount and
		// getItemViewType keep announcements apart, a recycled view already has this position's
		// layout and holder.
		if (convertView == null) {
			holder = new ViewHolder();
			int viewType = getItemViewType(position);
			if (viewType == 0)
				convertView = mInflater.inflate(R.layout.not_normal_item, null);
			else {
				convertView = mInflater.inflate(R.layout.not_announce_item,
						null);
				// Only the announcement layout has this icon, so announcIcon stays null in holders
				// for view type 0.
				holder.announcIcon = (TextView) convertView
						.findViewById(R.id.announce_icon);
				holder.announcIcon.setTypeface(font);
			}
			holder.userImage = (ImageView) convertView
					.findViewById(R.id.user_image);
			holder.userName = (TextView) convertView
					.findViewById(R.id.user_name);
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.feedTime = (TextView) convertView.findViewById(R.id.time);
			holder.bg = (View) convertView
					.findViewById(R.id.notifications_bg);

			// The holder is stored on the view so later binds skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final NotificationFeed feedItem = items.get(position);
		
		// A null entry returns the view as inflated or recycled, without binding any field.
		if (feedItem == null)
			return convertView;

		// The background reflects both kind and read state: announcements use their own read and
		// unread drawables, and every other type shares the generic pair.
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
		
		// Each branch casts to the subclass its type implies; an item whose class does not match
		// its type fails with a ClassCastException.
		if (feedItem.getType().equals(NotificationFeedType.ANNOUNCEMENT)) {
			final AnnounceNotificationFeed item = (AnnounceNotificationFeed) feedItem;
			imageLoader.displayImage(item.getEvent().getImageUrl(),
					holder.userImage, roundesOptions);
			holder.userName.setText(item.getEvent().getName());
			holder.text.setText(item.getAnnouncement().getFeedText());
			// A new listener is set on every bind because the view is recycled and must open the
			// item now shown, not the one bound before.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							TimelineAnnouncementDetails.class);
					intent.putExtra("post", item.getAnnouncement());
					intent.putExtra("event-basic", item.getEvent());
					context.startActivity(intent);
					((Activity)context).overridePendingTransition(R.anim.open_next, R.anim.close_main);
				}
			});
		} else if (feedItem.getType().equals(NotificationFeedType.REMINDER) || feedItem.getType().equals(NotificationFeedType.POPULAR) || feedItem.getType().equals(NotificationFeedType.CHECKIN)) {
			// Reminder, popular and check-in items share one data class, and all three open the
			// event details screen.
			final ReminderNotificationFeed item = (ReminderNotificationFeed) feedItem;
			imageLoader.displayImage(item.getEvent().getImageUrl(),
					holder.userImage, roundesOptions);
			holder.userName.setText(Html.fromHtml("<b>" + item.getEvent().getName() + "</b>"));
			// Popular items append a bold call to action after the type's display text, parsed as
			// HTML; the other two show the display text alone.
			if(feedItem.getType().equals(NotificationFeedType.POPULAR)) holder.text.setText(Html.fromHtml(feedItem.getType().getDisplay() + "<b>start networking.</b>"));
			else holder.text.setText(feedItem.getType().getDisplay());
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							EventDetailsActivityNew.class);
					intent.putExtra("event-basic", item.getEvent());
					context.startActivity(intent);
					((Activity)context).overridePendingTransition(R.anim.open_next, R.anim.close_main);
				}
			});
		} else if (feedItem.getType().equals(NotificationFeedType.POLL)) {
			final PollNotificationFeed item = (PollNotificationFeed) feedItem;
			imageLoader.displayImage(item.getEvent().getImageUrl(),
					holder.userImage, roundesOptions);
			holder.userName.setText(Html.fromHtml("<b>" + item.getEvent().getName() + "</b>"));
			// The display text and the poll name are joined with no separator, so any spacing must
			// come from getDisplay.
			holder.text.setText(feedItem.getType().getDisplay() + item.getPollName());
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
		
			// Set only by the mention and message branches; when it is non-null, the block after
			// them rewrites the name line with display name and @username.
			User user = null;
			// Mentions load no image here; the user block below loads the owner's large image at
			// imageSize.
			if (feedItem.getType().equals(NotificationFeedType.MENTION)) {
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
						((Activity)context).overridePendingTransition(R.anim.open_next, R.anim.close_main);
					}
				});
			} else if (feedItem.getType().equals(NotificationFeedType.SESSION)) {
				final SessionNotificationFeed item = (SessionNotificationFeed) feedItem;
				
				imageLoader.displayImage(item.getEvent().getImageUrl(),
						holder.userImage, roundesOptions);
				holder.userName.setText(Html.fromHtml("<b>" + item.getEvent().getName() + "</b>"));
				// Produces, for example, "Reminder: " with a bold session name such as Keynote,
				// followed by the type's display text.
				holder.text.setText(Html.fromHtml("Reminder: "+"<b>" + item.getSession().getName() + "</b>" + feedItem.getType().getDisplay()));
				
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								SessionDetailsActivity.class);
						intent.putExtra("session", item.getSession());
						intent.putExtra("event-basic", item.getEvent());
						context.startActivity(intent);
						((Activity)context).overridePendingTransition(R.anim.open_next, R.anim.close_main);
					}
				});
			} else if (feedItem.getType().equals(NotificationFeedType.MESSAGE)) {
				final MessageNotificationFeed item = (MessageNotificationFeed) feedItem;
				
				// The sender is read without a null check, so every message item must carry a
				// sender.
				user = item.getSender();
				
				// Messages load the sender's normal image URL here, which is why the user block
				// below skips the image load for this type.
				imageLoader.displayImage(user.getImageUrl(),
						holder.userImage, circleOptions);
				// Names are HTML-encoded so that characters such as < or & in a display name show
				// literally inside the bold markup.
				holder.userName.setText(Html.fromHtml("<b>" + TextUtils.htmlEncode(user.getDisplayName()) + "</b>"));
				holder.text.setText(item.getText());
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(context,
								MessagesActivity.class);
						i.putExtra("thread-id", item
								.getThreadId());
						i.putExtra("user",  item.getSender());
						context.startActivity(i);
						((Activity)context).overridePendingTransition(R.anim.open_next, R.anim.close_main);
					}
				});
			}

			if (user != null) {
				if(!feedItem.getType().equals(NotificationFeedType.MESSAGE)) imageLoader.displayImage(user.getLargeImageUrl(imageSize),
						holder.userImage, circleOptions);
				// For messages this replaces the name just set, adding the encoded username in a
				// muted colour after two spaces.
				holder.userName.setText(Html.fromHtml("<b>" + TextUtils.htmlEncode(user.getDisplayName()) + "</b>" + "  <font color=\"#90a297\">@" + TextUtils.htmlEncode(user.getUserName()) + "</font>"));
			}
		}
		// The time is set for every non-null item, including types that no branch above matches,
		// for which it is the only field bound.
		holder.feedTime.setText(DateUtils.getRelativeTimeSpanStringGMT(feedItem
				.getTime()));
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		// Announcements get type 1 and the not_announce_item layout; every other type gets 0 and
		// not_normal_item.
		if (items.get(position).getType()
				.equals(NotificationFeedType.ANNOUNCEMENT))
			return 1;
		else
			return 0;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two values getItemViewType returns, so that views are recycled only
		// within a type.
		return 2;
	}

	/**
	 * Caches the child views of one row; announcIcon is filled only for announcement rows.
	 */
	static class ViewHolder {
		ImageView userImage;
		TextView announcIcon;
		TextView userName;
		TextView text;
		TextView feedTime;
		View bg;
	}

}
