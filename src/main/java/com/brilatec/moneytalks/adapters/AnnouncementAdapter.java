/*
 * Binds a list of Post objects to announcement rows and shows each one as coming from the event
 * itself. The event's image and name take the author's place, next to a relative time, the post
 * text and an optional picture. A holder kept in each view's tag lets recycled rows skip view
 * lookups. Tapping a row opens the announcement details screen with the post and the event.
 */
package com.brilatec.moneytalks.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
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
import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.activities.TimelineAnnouncementDetails;
import com.brilatec.moneytalks.model.Event;
import com.brilatec.moneytalks.model.Post;
import com.brilatec.moneytalks.model.User;
import com.brilatec.moneytalks.util.ServerDateFormat;
import com.brilatec.moneytalks.support.StringUtil;

import java.text.ParseException;
import java.util.ArrayList;

public class AnnouncementAdapter extends ArrayAdapter<Post> {
	Context context;
	int avatarSize;
	private ArrayList<Post> items;
	private LayoutInflater inflater;
	Typeface typeface;
	Event event;
	ImageLoader imageLoader;
	DisplayImageOptions imageOptions;
	DisplayImageOptions coverOptions;
	/**
	 * Passes resource 0 to the superclass because getView inflates its own layout. The same list
	 * object the caller passed is kept, so rows read whatever that list holds at draw time.
	 */
	public AnnouncementAdapter(Context context, ArrayList<Post> items, Event event) {
		super(context, 0, items);
		avatarSize = context.getResources().getDimensionPixelSize(R.dimen.feed_user_iamge_size);
		this.context = context;
		this.items = items;
		this.event = event;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The icon font is loaded once here and applied to the icon view of every inflated row.
		typeface = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
		imageLoader = ImageLoader.getInstance();
		// Rounded, exactly stretched options for the event image that stands in for the author's
		// avatar. RGB_565 drops alpha to halve bitmap memory.
		coverOptions = new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(context.getResources().getDimensionPixelSize(R.dimen.event_cover_image_corner))).cacheInMemory(true).cacheOnDisc(true) 
		.showImageOnLoading(R.drawable.rounded_background)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Plain options for the post picture, with no rounding and no scale type override.
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true)
				.showImageOnLoading(R.drawable.rounded_background)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		AnnouncementViewHolder holder;
		// The post is read before the null check below, so a null entry still gets a row and a
		// click listener.
		final Post post = items.get(position);
		if (v == null) {
			holder = new AnnouncementViewHolder();
				v = inflater.inflate(R.layout.timeline_announcement_layout, null);
				holder.icon = (TextView)v.findViewById(R.id.announce_icon);
				holder.text = (TextView)v.findViewById(R.id.text);
				holder.icon.setTypeface(typeface);
				holder.image = (ImageView) v.findViewById(R.id.post_image);
				holder.avatar = (ImageView) v.findViewById(R.id.user_image);
				holder.userName = (TextView) v.findViewById(R.id.user_name);
				holder.time = (TextView) v.findViewById(R.id.time);
				v.setTag(holder);
		} else {
			holder = (AnnouncementViewHolder)v.getTag();
		}
		// Recycled rows are cleared and any pending image load on the picture view is cancelled
		// first. Without this, a row with a null post or author, or a late download, would show
		// another post's content.
		holder.time.setText("");
		holder.userName.setText("");
		holder.text.setText("");
		imageLoader.cancelDisplayTask(holder.image);
		holder.image.setVisibility(View.GONE);
		if(post != null) {
			User user = post.getAuthor();
		if (user != null) {
			ServerDateFormat formatter = new ServerDateFormat();
				try {
					// Parses the server timestamp to epoch milliseconds and formats it relative to
					// now, for example "5 minutes ago". If parsing fails, the raw server string is
					// shown instead.
					String time = android.text.format.DateUtils.getRelativeTimeSpanString(formatter.parse(post.getCreatedAt()).getTime()).toString();
					holder.time.setText(time);
				} catch (ParseException e) {
					holder.time.setText(post.getCreatedAt());
				}
				// Announcements display the event's image and name, not the author's; the author
				// only has to be non-null.
				imageLoader.displayImage(event.getImageUrl(), holder.avatar, coverOptions);
				holder.userName.setText(event.getName());
				if(!StringUtil.isEmpty(post.getImageUrl())) {
					holder.image.setVisibility(View.VISIBLE);
					imageLoader.displayImage(post.getImageUrl(), holder.image, imageOptions);
				} else {
					holder.image.setVisibility(View.GONE);
				}
				holder.text.setText(post.getText());
			}
		}
		// The listener is replaced on every bind so it captures this position's post, not the one
		// the recycled row showed before.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, TimelineAnnouncementDetails.class);
				// Post and Event go in as intent extras, so both must be Serializable or
				// Parcelable for putExtra to accept them.
				intent.putExtra("post", post);
				intent.putExtra("event-basic", event);
				context.startActivity(intent);
			}
		});
		return v;
	}
	
}
