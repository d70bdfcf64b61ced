/*
 * Binds notification feeds to list rows, using one row layout for announcements and another for
 * every other type. getItemViewType and getViewTypeCount tell the list which layout a recycled row
 * holds. getView then reuses that row's ViewHolder, picks a read or unread background, and fills
 * the image, title and text after casting the feed to the subclass its type implies. Each bound
 * row gets a click listener that opens the matching detail screen, passing the event and item as
 * intent extras. Images load through the shared ImageLoader, with rounded corners for event covers
 * or a circle for user avatars.
 */
package com.brilatec.brainscape.adapterwithoutanimation;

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

public class NotificationAdapterWithoutAnimation extends ArrayAdapter<NotificationFeed> implements ApplicationConstants {
	/**
	 * Same list handed to the ArrayAdapter superclass, so positions here match getCount and
	 * changes made through the adapter.
	 */
	private ArrayList<NotificationFeed> items;
	private LayoutInflater mInflater;
	/**
	 * Avatar size in pixels, used both for the circle radius and to request a large avatar URL of
	 * that size.
	 */
	protected int imageSize;

	Context context;
	ImageLoader imageLoader;
	/**
	 * Rounded-corner options for event cover images; the placeholder drawable shows while loading.
	 */
	DisplayImageOptions roundesOptions;
	/**
	 * Circular options for user avatars.
	 */
	DisplayImageOptions circleOptions;
	/**
	 * Icon font applied only to the announcement row's icon.
	 */
	Typeface font;
	/**
	 * Context must be an Activity, because the click listeners cast it to Activity to set the
	 * transition animation.
	 */
	public NotificationAdapterWithoutAnimation(Context context, int textViewResourceId, ArrayList<NotificationFeed> items) {
		super(context, textViewResourceId, items);
		this.context = context;
		this.items = items;
		mInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		font = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
		this.imageSize = context.getResources().getDimensionPixelSize(R.dimen.feed_user_iamge_size);
		this.imageLoader = ImageLoader.getInstance();
		// A corner radius of half the image size turns a square avatar into a circle, for example
		// an 80 px image with radius 40. RGB_565 stores each pixel in 2 bytes instead of
		// ARGB_8888's 4.
		this.circleOptions = new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(this.imageSize/2))
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.showImageOnLoading(R.drawable.default_profile)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		roundesOptions = new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(context.getResources().getDimensionPixelSize(R.dimen.event_cover_image_corner)))
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.showImageOnLoading(R.drawable.rounded_background)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}

	/**
	 * Caches view lookups per row so recycled rows skip findViewById; announcIcon is only set in
	 * announcement rows.
	 */
	static class ViewHolder{
		ImageView userImage;
		TextView userName;
		TextView text;
		TextView feedTime;
		TextView announcIcon;
		View bg;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// A holder is built only when inflating. Recycled rows come from the same view type
		// because getItemViewType and getViewTypeCount agree.
		if(convertView == null){

			holder = new ViewHolder();
			int type = getItemViewType(position);
			if(type == 0){

				// Inflated with a null parent, so the list supplies the layout params when it adds
				// the row.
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
			holder.bg = convertView.findViewById(R.id.notifications_bg);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		final NotificationFeed feedItem = items.get(position);
		if(feedItem != null){
			// Announcements get their own read and unread backgrounds; every other type shares the
			// normal pair.
			if(feedItem.getType().equals(NotificationFeedType.ANNOUNCEMENT)){
				if(feedItem.isRead())
					holder.bg.setBackgroundResource(R.drawable.announce_rounded_bk);
				else
					holder.bg.setBackgroundResource(R.drawable.announce_unread_rounded_bk);
			}else{
				if(feedItem.isRead())
					holder.bg.setBackgroundResource(R.drawable.rounded_background);
				else
					holder.bg.setBackgroundResource(R.drawable.notification_unread_bg);
			}

			User user;
			// Each branch casts the feed to the subclass its type implies, so a feed whose type
			// and class disagree throws ClassCastException here.
			if(feedItem.getType().equals(NotificationFeedType.ANNOUNCEMENT)){
				final AnnounceNotificationFeed item = (AnnounceNotificationFeed)feedItem;
				imageLoader.displayImage(item.getEvent().getImageUrl(), holder.userImage , roundesOptions);
				holder.userName.setText(item.getEvent().getName());
				holder.text.setText(item.getAnnouncement().getFeedText());
				// A listener is set on every bind, replacing the one from the row's previous item.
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
			}else if(feedItem.getType().equals(NotificationFeedType.REMINDER) || feedItem.getType().equals(NotificationFeedType.POPULAR) || feedItem.getType().equals(NotificationFeedType.CHECKIN)){
				final ReminderNotificationFeed item = (ReminderNotificationFeed)feedItem;
				imageLoader.displayImage(item.getEvent().getImageUrl(), holder.userImage , roundesOptions);
				holder.userName.setText(Html.fromHtml("<b>"+ item.getEvent().getName()+"</b>"));
				if(feedItem.getType().equals(NotificationFeedType.POPULAR)){
					// Popular feeds get a bold call-to-action appended to the type's display text.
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
						((Activity) context).overridePendingTransition(R.anim.open_next, R.anim.close_main);
					}
				});
			}else if(feedItem.getType().equals(NotificationFeedType.POLL)){
				final PollNotificationFeed item = (PollNotificationFeed)feedItem;
				imageLoader.displayImage(item.getEvent().getImageUrl(), holder.userImage , roundesOptions);
				holder.userName.setText(Html.fromHtml("<b>"+ item.getEvent().getName()+"</b>"));
				// Poll text is the type's display text followed directly by the poll name, with no
				// separator added.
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
			}else{
				// user stays null for session feeds and for any type not matched below. In that
				// case only the background and time are set for the row.
				user = null;
				if(feedItem.getType().equals(NotificationFeedType.MENTION)){
					// Mentions reuse AnnounceNotificationFeed. The announcement owner supplies the
					// avatar and name in the shared user block below, and the click opens the post
					// screen, not the announcement screen.
					final AnnounceNotificationFeed item = (AnnounceNotificationFeed)feedItem;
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
				}else if(feedItem.getType().equals(NotificationFeedType.SESSION)){
					final SessionNotificationFeed item = (SessionNotificationFeed)feedItem;
					imageLoader.displayImage(item.getEvent().getImageUrl(), holder.userImage , roundesOptions);
					holder.userName.setText(Html.fromHtml("<b>"+ item.getEvent().getName()+"</b>"));
					holder.text.setText(Html.fromHtml("Reminder: <b>" + item.getSession().getName() + "</b>" + feedItem.getType().getDisplay()));
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, SessionDetailsActivity.class);
							intent.putExtra("session", item.getSession());
							intent.putExtra("event-basic",item.getEvent());
							context.startActivity(intent);
							((Activity) context).overridePendingTransition(R.anim.open_next, R.anim.close_main);
						}
					});
				}else if(feedItem.getType().equals(NotificationFeedType.MESSAGE)){
					final MessageNotificationFeed item = (MessageNotificationFeed)feedItem;
					user = item.getSender();
					// Message avatars load here from getImageUrl, so the shared block below skips
					// loading them again.
					imageLoader.displayImage(user.getImageUrl(), holder.userImage , circleOptions);
					holder.userName.setText(Html.fromHtml("<b>"+ TextUtils.htmlEncode(user.getDisplayName())+"</b>"));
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

				// Runs for mentions and messages. For messages it overwrites the name set above
				// with the display name plus the grey @username.
				if(user != null){
					if(!feedItem.getType().equals(NotificationFeedType.MESSAGE))
						imageLoader.displayImage(user.getLargeImageUrl(this.imageSize), holder.userImage , circleOptions);
					// Display name and user name are HTML-escaped so markup in them stays literal
					// text inside Html.fromHtml.
					holder.userName.setText(Html.fromHtml("<b>"+ TextUtils.htmlEncode(user.getDisplayName())+"</b>" + "  <font color=\"#aaaaaa\">" + "@" + TextUtils.htmlEncode(user.getUserName()) + "</font>"));
				}
			}
			// Time is set for every non-null feed, whatever its type.
			holder.feedTime.setText(DateHelper.toRelativeTime(feedItem.getTime()));
		}
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		NotificationFeed item  = items.get(position);
		// Announcements map to view type 1 (the announce layout) and every other type to 0. These
		// must stay below getViewTypeCount.
		if(item.getType().equals(NotificationFeedType.ANNOUNCEMENT)){
			return 1;
		}else{
			return 0;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Two layouts, matching the two values getItemViewType returns; the list keeps a separate
		// recycle pool for each.
		return 2;
	}
}
