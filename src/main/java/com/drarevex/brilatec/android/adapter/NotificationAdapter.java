/*
 * Binds a mixed list of notification feed items to list rows, giving each an image, a title, a
 * text, a background for its read state and a tap target that opens the matching screen.
 * getItemViewType separates announcements (type 1, a layout with an icon in the Font Awesome font)
 * from every other type (type 0, the normal layout). getRowView branches on the item's
 * NotificationFeedType, casts the item to the subclass that carries that type and fills the
 * holder. Event types show the event's rounded cover and name, while person types collect a User
 * and share one block that draws a circular avatar and the name with an @handle. Image options,
 * the font and the avatar size are built once in the constructor and reused by every row.
 */
package com.drarevex.brilatec.android.adapter;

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

public class NotificationAdapter extends GPlusListAdapter implements ApplicationConstants {

	private LayoutInflater mInflater;
    private ArrayList<NotificationFeed> items;
    
    /**
     * Avatar size in pixels; the circular corner radius and the requested avatar URL are both
     * derived from it.
     */
    protected int imageSize;
    
    ImageLoader imageLoader;
	DisplayImageOptions circleOptions;
	DisplayImageOptions roundesOptions;
	
	Typeface font;

	public NotificationAdapter(Context context, SpeedScrollListener scrollListener, int textViewResourceId,
            ArrayList<NotificationFeed> items) {
		
		super(context, scrollListener, items);
        this.items = items;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // Loaded once here and shared by the icon of every announcement row.
        font = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
        
        Resources res = context.getResources();
        
        imageSize = res.getDimensionPixelSize(R.dimen.feed_user_iamge_size);
        
        imageLoader = ImageLoader.getInstance();
		
		// A corner radius of half the image size turns a square avatar into a circle, e.g. 80 px
		// gives radius 40; EXACTLY_STRETCHED scales the bitmap to the target size so that radius
		// fits, and default_profile shows while loading.
		circleOptions = new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(imageSize/2))
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.showImageOnLoading(R.drawable.default_profile)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		// Event covers use the smaller event_cover_image_corner radius and a rounded placeholder;
		// like the avatar options they decode as RGB_565, two bytes per pixel.
		roundesOptions = new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(res.getDimensionPixelSize(R.dimen.event_cover_image_corner)))
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.showImageOnLoading(R.drawable.rounded_background)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
    }

	@Override
	public View getRowView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
        
        // The view type is read only when inflating, since a recycled convertView already has its
        // type's layout; inflating with a null root means the layout root's layout_ attributes are
        // not applied against the parent.
        if(convertView == null) {
        	
        	holder = new ViewHolder();
        	
        	int viewType = getItemViewType(position);
        	
        	if(viewType == 0) {
        		convertView = mInflater.inflate(R.layout.not_normal_item, null);
        	} else {
        		
        		// Only announcement rows have announce_icon, so announcIcon stays null in normal
        		// holders.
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
        } else{
        	holder = (ViewHolder) convertView.getTag();
        }
        
        final NotificationFeed feedItem = items.get(position);
        
        // A null item leaves the row exactly as it was last bound, click listener included.
        if(feedItem != null){
        	
        	// Set on every bind because a recycled row keeps its old background; announcements and
        	// all other types each have their own read and unread drawables.
        	if(feedItem.getType().equals(NotificationFeedType.ANNOUNCEMENT)) {
        		if(feedItem.isRead()) {
        			holder.bg.setBackgroundResource(R.drawable.announce_rounded_bk);
        		}else{
        			holder.bg.setBackgroundResource(R.drawable.announce_unread_rounded_bk);
        		}
        	} else{
        		if(feedItem.isRead()) {
        			holder.bg.setBackgroundResource(R.drawable.rounded_background);
        		}else{
        			holder.bg.setBackgroundResource(R.drawable.notification_unread_bg);
        		}
        	}
        	
        	// Each branch casts to the subclass tied to the type, so an item whose class does not
        	// match its type throws ClassCastException; each branch also replaces the row's click
        	// listener so a recycled row never opens the previous item's target.
        	if(feedItem.getType().equals(NotificationFeedType.ANNOUNCEMENT)) {
        		
				final AnnounceNotificationFeed item = (AnnounceNotificationFeed) feedItem;
				imageLoader.displayImage(item.getEvent().getImageUrl(), holder.userImage, roundesOptions);
    			holder.userName.setText(item.getEvent().getName());
    			holder.text.setText(item.getAnnouncement().getFeedText());
				
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, TimelineAnnouncementDetails.class);
						intent.putExtra("post", item.getAnnouncement());
						intent.putExtra("event-basic", item.getEvent());
						// The cast requires the adapter's context to be an Activity; the same call
						// follows most launches below.
						context.startActivity(intent);
						((Activity) context).overridePendingTransition(R.anim.open_next, R.anim.close_main);
					}
				});
		    	
        	} else if(feedItem.getType().equals(NotificationFeedType.REMINDER) || 
        			feedItem.getType().equals(NotificationFeedType.APPROVED) || 
        			feedItem.getType().equals(NotificationFeedType.TICKET_PAID) ||
        			feedItem.getType().equals(NotificationFeedType.POPULAR) || 
        			feedItem.getType().equals(NotificationFeedType.CHECKIN)) {
        		
        		// Five types share ReminderNotificationFeed and differ only in their display text;
        		// tapping any of them opens the event details.
        		final ReminderNotificationFeed item = (ReminderNotificationFeed) feedItem;
        		
        		imageLoader.displayImage(item.getEvent().getImageUrl(),
				 		holder.userImage, roundesOptions);
    			
    			holder.userName.setText(Html.fromHtml("<b>" + item.getEvent().getName() + "</b>"));
    			
    			// Only POPULAR goes through Html.fromHtml, adding a bold call to action; the
    			// others are set as plain text, so any markup in the display text would appear
    			// literally.
    			if(feedItem.getType().equals(NotificationFeedType.POPULAR))
    				holder.text.setText(Html.fromHtml(feedItem.getType().getDisplay() + "<b>start networking.</b>"));
    			else
    				holder.text.setText(feedItem.getType().getDisplay());
    			
    			convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, EventDetailsActivityNew.class);
						intent.putExtra("event-basic", item.getEvent());
						context.startActivity(intent);
						((Activity) context).overridePendingTransition(R.anim.open_next, R.anim.close_main);
					}
				});
        		
        	} else if(feedItem.getType().equals(NotificationFeedType.POLL)) {
        		
        		// Row text is the type's display text followed by the poll name; the tap hands the
        		// poll id, name and event to the poll screen.
        		final PollNotificationFeed item = (PollNotificationFeed) feedItem;
    			
    			imageLoader.displayImage(item.getEvent().getImageUrl(),
				 		holder.userImage, roundesOptions);
    			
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
        		
        		// Holds the person shown in the header for person types; it stays null for
        		// SESSION, which sets its own event image and name.
        		User user = null;
        		
        		if(feedItem.getType().equals(NotificationFeedType.HANDSHAKE_ACCEPTED) || 
        				feedItem.getType().equals(NotificationFeedType.HANDSHAKE_REQUEST)) {
        			
        			final HandshakeNotificationFeed item = (HandshakeNotificationFeed) feedItem;
        			
        			user = item.getUser();
        			
        			// Only the event name is bold here; the user's name is filled in by the shared
        			// block after the branches.
        			holder.text.setText(Html.fromHtml(feedItem.getType().getDisplay() + "<b>" + item.getEvent().getName() + "</b>"));
        			
        			convertView.setOnClickListener(new View.OnClickListener() {
    					
    					@Override
    					public void onClick(View v) {
    						Intent intent = new Intent(context, UserEventCardActivity.class);
    						intent.putExtra("event-basic", item.getEvent());
    						intent.putExtra("user", item.getUser());
    						context.startActivity(intent);
    						((Activity) context).overridePendingTransition(R.anim.open_next, R.anim.close_main);
    					}
    				});
        			
        		} else if(feedItem.getType().equals(NotificationFeedType.FOLLOW)) {
        			
        			final FollowNotificationFeed item = (FollowNotificationFeed) feedItem;
        			
        			user = item.getUser();
        			
        			holder.text.setText(feedItem.getType().getDisplay());
        			
        			convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, UserProfileActivity.class);
						intent.putExtra("user", item.getUser());
						context.startActivity(intent);
						((Activity) context).overridePendingTransition(R.anim.open_next, R.anim.close_main);
					}
				});
        			
        		} else if(feedItem.getType().equals(NotificationFeedType.INVITE)) {
        			
        			final InviteNotificationFeed item = (InviteNotificationFeed) feedItem;
        			
        			user = item.getUser();
        			
        			holder.text.setText(Html.fromHtml(feedItem.getType().getDisplay() + "<b>" + item.getEvent().getName() + "</b>"));
        			
        			convertView.setOnClickListener(new View.OnClickListener() {
    					
    					@Override
    					public void onClick(View v) {
    						Intent intent = new Intent(context, EventDetailsActivityNew.class);
    						intent.putExtra("event-basic", item.getEvent());
    						context.startActivity(intent);
    						((Activity) context).overridePendingTransition(R.anim.open_next, R.anim.close_main);
    					}
    				});
        			
        		} else if(feedItem.getType().equals(NotificationFeedType.MENTION)) {
        			
        			// Mentions reuse AnnounceNotificationFeed: the announcement's owner becomes
        			// the header user and its feed text becomes the row text.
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
        			
        		} else if(feedItem.getType().equals(NotificationFeedType.SESSION)) {
        			
        			final SessionNotificationFeed item = (SessionNotificationFeed) feedItem;
        			
        			imageLoader.displayImage(item.getEvent().getImageUrl(),
					 		holder.userImage, roundesOptions);
	    			
	    			holder.userName.setText(Html.fromHtml("<b>" + item.getEvent().getName() + "</b>"));
	    			
	    			// Example: a session named Keynote renders as "Reminder: ", then Keynote in
	    			// bold, then the type's display text.
	    			holder.text.setText(Html.fromHtml("Reminder: <b>" + item.getSession().getName() + "</b>" + feedItem.getType().getDisplay()));
        			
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
        			
        		} else if(feedItem.getType().equals(NotificationFeedType.MESSAGE)) {
        			
        			final MessageNotificationFeed item = (MessageNotificationFeed) feedItem;
        			
        			// The sender's image is loaded here through getImageUrl, which is why the
        			// shared block skips the avatar for MESSAGE; the message text itself is parsed
        			// as HTML.
        			user = item.getSender();
        			
        			imageLoader.displayImage(user.getImageUrl(), holder.userImage, circleOptions);
    			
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
        		
        		// Runs after every branch that set a user, MESSAGE included, so the name set in
        		// the message branch is replaced here by name plus @handle; htmlEncode escapes
        		// characters such as < and & so names show literally inside the markup.
        		if(user != null) {
        			
        			if(!feedItem.getType().equals(NotificationFeedType.MESSAGE)) {
        				
        				// Non-message avatars are requested through getLargeImageUrl with the
        				// row's avatar size.
        				imageLoader.displayImage(user.getLargeImageUrl(imageSize),
        						holder.userImage, circleOptions);
        			}
        			
	    			holder.userName.setText(Html.fromHtml("<b>" + TextUtils.htmlEncode(user.getDisplayName()) + 
	    					"</b>  <font color=\"#aaaaaa\">@" + TextUtils.htmlEncode(user.getUserName()) + "</font>"));
        		}
        	}
        	
        	// Set for every non-null item regardless of type, so a recycled row never keeps a
        	// stale time.
        	holder.feedTime.setText(DateUtils.getRelativeTimeSpanStringGMT(feedItem.getTime()));
        }
        
        return convertView;
	}
	
	/**
	 * Only ANNOUNCEMENT rows are type 1; together with getViewTypeCount this keeps announcement
	 * and normal views in separate recycling pools, so a convertView always carries the holder
	 * fields its type needs.
	 */
	@Override
	public int getItemViewType(int position) {
		
		if(items.get(position).getType().equals(NotificationFeedType.ANNOUNCEMENT))
			return 1;
		
		return 0;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	/**
	 * announcIcon is filled only for announcement rows.
	 */
	static class ViewHolder {
		
        TextView userName;
        TextView text;
        TextView feedTime;
        ImageView userImage;
        TextView announcIcon;
        View bg;
    }
}
