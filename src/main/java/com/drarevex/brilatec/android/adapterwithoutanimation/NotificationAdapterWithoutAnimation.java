/*
 * Renders a mixed notification feed in which each entry's type decides the row layout, background,
 * image, text and the screen a tap opens. Announcements use a second layout, declared through
 * getItemViewType and getViewTypeCount, so recycled rows are reused only for entries of the same
 * kind. getView inflates or recycles a row and picks a background from the type and read flag. It
 * then casts the entry to the feed subclass its type implies and fills the row. Entries tied to a
 * person end with a shared step that shows that user's circular avatar and name with an @handle.
 */
package com.drarevex.brilatec.android.adapterwithoutanimation;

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
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.activities.EventDetailsActivityNew;
import com.drarevex.brilatec.android.activities.MessagesActivity;
import com.drarevex.brilatec.android.activities.SessionDetailsActivity;
import com.drarevex.brilatec.android.activities.TimelineAnnouncementDetails;
import com.drarevex.brilatec.android.activities.TimelinePollActivity;
import com.drarevex.brilatec.android.activities.TimelinePostDetails;
import com.drarevex.brilatec.android.activities.UserEventCardActivity;
import com.drarevex.brilatec.android.activities.UserProfileActivity;
import com.drarevex.brilatec.android.data.AnnounceNotificationFeed;
import com.drarevex.brilatec.android.data.FollowNotificationFeed;
import com.drarevex.brilatec.android.data.HandshakeNotificationFeed;
import com.drarevex.brilatec.android.data.InviteNotificationFeed;
import com.drarevex.brilatec.android.data.MessageNotificationFeed;
import com.drarevex.brilatec.android.data.NotificationFeed;
import com.drarevex.brilatec.android.data.NotificationFeedType;
import com.drarevex.brilatec.android.data.PollNotificationFeed;
import com.drarevex.brilatec.android.data.ReminderNotificationFeed;
import com.drarevex.brilatec.android.data.SessionNotificationFeed;
import com.drarevex.brilatec.android.data.User;
import com.drarevex.brilatec.android.util.ApplicationConstants;
import com.drarevex.brilatec.android.util.DateUtils;

import java.util.ArrayList;

public class NotificationAdapterWithoutAnimation extends ArrayAdapter<NotificationFeed> implements
		ApplicationConstants {

	Context context;
	Typeface font;
	private LayoutInflater mInflater;
	private ArrayList<NotificationFeed> items;
	protected int imageSize;

	ImageLoader imageLoader;
	DisplayImageOptions circleOptions, roundesOptions;

	public NotificationAdapterWithoutAnimation(Context context, int textViewResourceId,
			ArrayList<NotificationFeed> items) {

		super(context, textViewResourceId, items);
		this.context = context;
		this.items = items;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The typeface is created once here and reused for the icon of every announcement row.
		font = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");

		imageSize = context.getResources().getDimensionPixelSize(R.dimen.feed_user_iamge_size);


		// For universal image loading
		imageLoader = ImageLoader.getInstance();
		// These options are for avatars. A corner radius of half the image size turns a square
		// image into a circle; a 96 px size, for example, gives radius 48. EXACTLY_STRETCHED
		// scales the decoded bitmap to the target view size.
		circleOptions = new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(imageSize/2)).cacheInMemory(true)
		.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.showImageOnLoading(R.drawable.default_profile).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();

		// These options are for event images. Caching and scaling match the avatar options, but
		// the corners are rounded by the event cover dimension and the loading placeholder is
		// rounded.
		roundesOptions = new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(context.getResources().getDimensionPixelSize(R.dimen.event_cover_image_corner)))
		.cacheInMemory(true).cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.showImageOnLoading(R.drawable.rounded_background).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	/**
	 * Child views of one row, kept as the row's tag. announcIcon is set only for announcement rows
	 * and stays null in normal rows.
	 */
	static class ViewHolder {
		ImageView userImage;
		TextView userName;
		TextView text;
		TextView feedTime;
		TextView announcIcon;
		View bg;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		if (convertView == null) {

			holder = new ViewHolder();
			// The layout is chosen by view type only at inflation. A recycled convertView already
			// matches, because the two view types are kept in separate recycling pools.
			int viewType = getItemViewType(position);

			if (viewType == 0) {

				// With a null parent, the layout parameters on the root of the row XML are not
				// applied.
				convertView = mInflater.inflate(R.layout.not_normal_item, null);

			} else {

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
		} else {

			// Get the ViewHolder back to get fast access to the TextView and the ImageView.
			holder = (ViewHolder) convertView.getTag();
		}

		final NotificationFeed feedItem = items.get(position);

		if (feedItem != null) {

			// Announcements get the announce drawables and all other types the plain ones. Each
			// has an unread variant, chosen when isRead is false.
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

			// Each branch casts to the subclass its type implies, so an entry whose type and class
			// disagree throws ClassCastException. Every branch also sets a new click listener, so
			// a recycled row opens the entry now bound to it.
			if (feedItem.getType().equals(NotificationFeedType.ANNOUNCEMENT)) {

				final AnnounceNotificationFeed item = (AnnounceNotificationFeed) feedItem;
				imageLoader.displayImage(item.getEvent().getImageUrl(), holder.userImage,
						roundesOptions);
				holder.userName.setText(item.getEvent().getName());
				holder.text.setText(item.getAnnouncement().getFeedText());

				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						Intent intent = new Intent(context, TimelineAnnouncementDetails.class);
						intent.putExtra("post", item.getAnnouncement());
						intent.putExtra("event-basic", item.getEvent());
						// This cast requires the adapter to have been built with an Activity
						// context. The activity start is followed by the open_next and close_main
						// transition.
						context.startActivity(intent);

						((Activity) context).overridePendingTransition(R.anim.open_next,
								R.anim.close_main);
					}

				});

			} else if (feedItem.getType().equals(NotificationFeedType.REMINDER)
					|| feedItem.getType().equals(NotificationFeedType.APPROVED)
					|| feedItem.getType().equals(NotificationFeedType.TICKET_PAID)
					|| feedItem.getType().equals(NotificationFeedType.POPULAR)
					|| feedItem.getType().equals(NotificationFeedType.CHECKIN)) {

				// Reminder, approved, ticket-paid, popular and check-in entries share one subclass
				// and all open event details. Only the text differs between them.
				final ReminderNotificationFeed item = (ReminderNotificationFeed) feedItem;
				imageLoader.displayImage(item.getEvent().getImageUrl(), holder.userImage,
						roundesOptions);
				holder.userName.setText(Html.fromHtml("<b>" + item.getEvent().getName() + "</b>"));

				// For POPULAR, the type's display text is followed by a bold "start networking.";
				// Html.fromHtml parses the display text as markup too.
				if (feedItem.getType().equals(NotificationFeedType.POPULAR)) {
					holder.text.setText(Html.fromHtml(feedItem.getType().getDisplay()
							+ "<b>start networking.</b>"));
				} else {
					holder.text.setText(feedItem.getType().getDisplay());
				}

				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						Intent intent = new Intent(context, EventDetailsActivityNew.class);
						intent.putExtra("event-basic", item.getEvent());
						context.startActivity(intent);

						((Activity) context).overridePendingTransition(R.anim.open_next,
								R.anim.close_main);
					}

				});

			} else if (feedItem.getType().equals(NotificationFeedType.POLL)) {

				final PollNotificationFeed item = (PollNotificationFeed) feedItem;
				imageLoader.displayImage(item.getEvent().getImageUrl(), holder.userImage,
						roundesOptions);
				holder.userName.setText(Html.fromHtml("<b>" + item.getEvent().getName() + "</b>"));
				// The poll name is appended directly after the display text, with no separator
				// added here.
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

				// user collects the person to show for handshake, follow, invite, mention and
				// message entries. Session entries leave it null and set their own image and name.
				User user = null;

				if (feedItem.getType().equals(NotificationFeedType.HANDSHAKE_ACCEPTED)
						|| feedItem.getType().equals(NotificationFeedType.HANDSHAKE_REQUEST)) {

					final HandshakeNotificationFeed handShakeitem = (HandshakeNotificationFeed) feedItem;

					user = handShakeitem.getUser();

					holder.text.setText(Html.fromHtml(feedItem.getType().getDisplay() + "<b>"
							+ handShakeitem.getEvent().getName() + "</b>"));
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							Intent intent = new Intent(context, UserEventCardActivity.class);
							intent.putExtra("event-basic", handShakeitem.getEvent());
							intent.putExtra("user", handShakeitem.getUser());
							context.startActivity(intent);

							((Activity) context).overridePendingTransition(R.anim.open_next,
									R.anim.close_main);
						}

					});

				} else if (feedItem.getType().equals(NotificationFeedType.FOLLOW)) {

					final FollowNotificationFeed followNotificationFeedItem = (FollowNotificationFeed) feedItem;

					user = followNotificationFeedItem.getUser();

					holder.text.setText(feedItem.getType().getDisplay());

					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							Intent intent = new Intent(context, UserProfileActivity.class);
							intent.putExtra("user", followNotificationFeedItem.getUser());
							context.startActivity(intent);

							((Activity) context).overridePendingTransition(R.anim.open_next,
									R.anim.close_main);
						}

					});

				} else if (feedItem.getType().equals(NotificationFeedType.INVITE)) {

					final InviteNotificationFeed inviteNotificationFeedItem = (InviteNotificationFeed) feedItem;

					user = inviteNotificationFeedItem.getUser();

					holder.text.setText(Html.fromHtml(feedItem.getType().getDisplay() + "<b>"
							+ inviteNotificationFeedItem.getEvent().getName() + "</b>"));

					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							Intent intent = new Intent(context, EventDetailsActivityNew.class);
							intent.putExtra("event-basic", inviteNotificationFeedItem.getEvent());
							context.startActivity(intent);

							((Activity) context).overridePendingTransition(R.anim.open_next,
									R.anim.close_main);
						}

					});

				} else if (feedItem.getType().equals(NotificationFeedType.MENTION)) {

					final AnnounceNotificationFeed item = (AnnounceNotificationFeed) feedItem;

					// A mention shows the announcement's owner as the user and opens the post
					// detail screen instead of the announcement screen.
					user = item.getAnnouncement().getOwner();
					holder.text.setText(item.getAnnouncement().getFeedText());

					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							Intent intent = new Intent(context, TimelinePostDetails.class);
							intent.putExtra("post", item.getAnnouncement());
							intent.putExtra("event-basic", item.getEvent());
							context.startActivity(intent);

							((Activity) context).overridePendingTransition(R.anim.open_next,
									R.anim.close_main);
						}

					});

				} else if (feedItem.getType().equals(NotificationFeedType.SESSION)) {

					final SessionNotificationFeed item = (SessionNotificationFeed) feedItem;

					imageLoader.displayImage(item.getEvent().getImageUrl(), holder.userImage,
							roundesOptions);
					holder.userName.setText(Html.fromHtml("<b>" + item.getEvent().getName()
							+ "</b>"));
					// The text reads "Reminder: ", then the session name in bold, then the type's
					// display text.
					holder.text.setText(Html.fromHtml("Reminder: <b>"
							+ item.getSession().getName() + "</b>"
							+ feedItem.getType().getDisplay()));

					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							Intent intent = new Intent(context, SessionDetailsActivity.class);
							intent.putExtra("session", item.getSession());
							intent.putExtra("event-basic", item.getEvent());
							context.startActivity(intent);

							((Activity) context).overridePendingTransition(R.anim.open_next,
									R.anim.close_main);

						}

					});

				} else if (feedItem.getType().equals(NotificationFeedType.MESSAGE)) {

					final MessageNotificationFeed item = (MessageNotificationFeed) feedItem;

					user = item.getSender();

					// Message rows load the sender's regular image URL here. The shared step below
					// skips its avatar load for MESSAGE, so that image is not replaced by the
					// large-image URL.
					imageLoader.displayImage(user.getImageUrl(), holder.userImage, circleOptions);
					// The shared step below overwrites this name with one that adds the @handle.
					holder.userName.setText(Html.fromHtml("<b>" + TextUtils.htmlEncode(user.getDisplayName()) + "</b>"));
					holder.text.setText(item.getText());

					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							Intent i = new Intent(context, MessagesActivity.class);
							i.putExtra("thread-id", item.getThreadId());
							i.putExtra("user", item.getSender());
							context.startActivity(i);
							((Activity) context).overridePendingTransition(R.anim.open_next,
									R.anim.close_main);
						}

					});

				}

				// In this shared step for user entries, the avatar comes from getLargeImageUrl
				// sized to imageSize. The name line is the bold display name followed by a grey
				// @username. Both names pass through htmlEncode, so characters such as < or & show
				// literally instead of being read as markup by Html.fromHtml.
				if (user != null) {

					if (!feedItem.getType().equals(NotificationFeedType.MESSAGE)) {
						imageLoader.displayImage(user.getLargeImageUrl(imageSize),
								holder.userImage, circleOptions);
					}

					holder.userName.setText(Html.fromHtml("<b>" + TextUtils.htmlEncode(user.getDisplayName())
							+ "</b>  <font color=\"#aaaaaa\">@" + TextUtils.htmlEncode(user.getUserName()) + "</font>"));

				}

			}
			// Every non-null entry gets a relative time string built from its time, whichever
			// branch ran.
			holder.feedTime.setText(DateUtils.getRelativeTimeSpanStringGMT((feedItem.getTime())));
		}

		return convertView;
	}

	@Override
	public int getItemViewType(int position) {

		// Announcements are type 1 and use not_announce_item; every other type is 0. Each value
		// must stay below getViewTypeCount.
		return items.get(position).getType().equals(NotificationFeedType.ANNOUNCEMENT) ? 1 : 0;
	}

	@Override
	public int getViewTypeCount() {
		// The list sizes its recycling pools from this count, which matches the two values
		// getItemViewType returns.
		return 2;
	}

}
