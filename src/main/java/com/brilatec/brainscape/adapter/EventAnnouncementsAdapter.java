/*
 * Binds a list of event announcements, each inflated from the announcement row layout and shown as
 * posted by the event, with its cover image and name. getView reuses the row's cached views, binds
 * the relative time, the optional post image and the text, and then attaches a click listener. The
 * listener opens the announcement details screen with the post and the event as extras.
 */
package com.brilatec.brainscape.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilatec.brainscape.R;
import com.brilatec.brainscape.activities.TimelineAnnouncementDetails;
import com.brilatec.brainscape.data.EventBasic;
import com.brilatec.brainscape.data.EventPostItem;
import com.brilatec.brainscape.data.User;
import com.brilatec.brainscape.util.ApplicationConstants;
import com.brilatec.brainscape.util.ServerDateFormat;
import com.brilatec.brainscape.util.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

/**
 * The list passed in is shared with the ArrayAdapter superclass and is read directly in getView
 * and getCount.
 */
public class EventAnnouncementsAdapter extends ArrayAdapter<EventPostItem> implements ApplicationConstants {
	private ArrayList<EventPostItem> items;
	private LayoutInflater mInflater;
	Context context;
	int width;
	private EventBasic event;

	public EventAnnouncementsAdapter(Context context, ArrayList<EventPostItem> items, EventBasic event) {
		super(context, 0, items);
		Resources res = context.getResources();
		this.width = res.getDimensionPixelSize(R.dimen.feed_user_iamge_size);
		this.context = context;
		this.items = items;
		this.event = event;

		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		font = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
		imageLoader = ImageLoader.getInstance();

		// Rounds the event cover image with the `event_cover_image_corner` radius. Post images use
		// the plain `Options`, which have no rounding.
		roundedOptions = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(this.context.getResources().getDimensionPixelSize(R.dimen.event_cover_image_corner)))
				.cacheInMemory(true).cacheOnDisc(true).showImageOnLoading(R.drawable.rounded_background).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		Options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
				.showImageOnLoading(R.drawable.rounded_background)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		
	}
	Typeface font;
	ImageLoader imageLoader;
	DisplayImageOptions roundedOptions;
	DisplayImageOptions Options;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final EventPostItem feedItem = items.get(position);

		ViewHolder holder;

		// Only one layout is used here, so any recycled convertView already carries a ViewHolder
		// for it.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.timeline_announcement_layout, null);
			holder.announcIcon = (TextView) convertView.findViewById(R.id.announce_icon);
			holder.feedText = (TextView) convertView.findViewById(R.id.text);
			holder.announcIcon.setTypeface(font);
			holder.postImage = (ImageView) convertView.findViewById(R.id.post_image);

			holder.userImage = (ImageView) convertView.findViewById(R.id.user_image);
			holder.userName = (TextView) convertView.findViewById(R.id.user_name);
			holder.feedTime = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (feedItem != null) {
			final User user = feedItem.getOwner();
				// Parses the server timestamp and shows it relative to now, for example "2 hours
				// ago". If parsing fails, the raw string is shown instead.
				ServerDateFormat formatter = new ServerDateFormat();
				try {
					Date d = formatter.parse(feedItem.getTime());
					String timeSince = DateUtils.getRelativeTimeSpanString(d.getTime()).toString();
					holder.feedTime.setText(timeSince);
				} catch (ParseException e) {
					holder.feedTime.setText(feedItem.getTime());
				}

				imageLoader.displayImage(event.getImageUrl(), holder.userImage, roundedOptions);
				holder.userName.setText(event.getName());
				// The post image is shown or hidden on every bind so that a recycled row does not
				// keep the previous image.
				if (!CommonUtils.isBlank(feedItem.getImageSmall())) {
					holder.postImage.setVisibility(View.VISIBLE);
					imageLoader.displayImage(feedItem.getImageSmall(), holder.postImage, Options);
				} else {
					holder.postImage.setVisibility(View.GONE);
				}
				
				
				holder.feedText.setText(feedItem.getFeedText());

		}

		// The listener is replaced on each bind so that a recycled row opens the item it is
		// currently showing.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The details screen receives the post under "post" and the event under
				// "event-basic".
				Intent intent = new Intent(context, TimelineAnnouncementDetails.class);
				intent.putExtra("post", feedItem);
				intent.putExtra("event-basic", event);
				context.startActivity(intent);

			}
		});

		return convertView;
	}

	static class ViewHolder {
		ImageView image, imageIcon, userImage;
		TextView name, user2_name, feedText, description, userName, feedTime, announcIcon;
		RelativeLayout map_event_bk_layout;
		ImageView postImage;
	}

	@Override
	public int getCount() {

		// Reads the size directly from the shared list.
		return items.size();
	}
}
