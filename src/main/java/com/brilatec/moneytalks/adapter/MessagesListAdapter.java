package com.brilatec.moneytalks.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.activities.MessagesActivity;
import com.brilatec.moneytalks.application.BrilatecApplication;
import com.brilatec.moneytalks.data.Message;
import com.brilatec.moneytalks.data.MessageThread;
import com.brilatec.moneytalks.data.User;
import com.brilatec.moneytalks.util.ApplicationConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * Adapter for the thread list. Each row shows the other participant, the first message, the unread
 * count and the relative time of the last message.
 */
public class MessagesListAdapter extends ArrayAdapter<MessageThread> implements
		ApplicationConstants {

	boolean more = true;

	boolean isRunning = false;

	ArrayList<MessageThread> items;
	private LayoutInflater mInflater;

	ImageLoader imageLoader;
	DisplayImageOptions circleOptions;
	int grayMain;
	int darkGray;

	User loggedin;


	static class ViewHolder {
		TextView text;
		TextView count;
		TextView time;
		TextView username;
		ProgressBar progressBar;
		ImageView userImage;
	}

	int width;

	public MessagesListAdapter(Activity context, int textViewResourceId,
			ArrayList<MessageThread> items) {
		super(context, textViewResourceId, items);

		this.items = items;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();

        // The logged-in user is read once here. This is why the constructor takes an Activity, to
        // reach the application object.
        loggedin = ((BrilatecApplication)context.getApplication()).getLoggedInUser();

        Resources res = context.getResources();
		width = res.getDimensionPixelSize(R.dimen.common_user_image);
		circleOptions = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(width / 2))
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		
		grayMain = res.getColor(R.color.gray_main);
		darkGray = res.getColor(R.color.dark_gray);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.messages_list_adapter_item,
					parent, false);
			holder.text = (TextView) convertView.findViewById(R.id.text);

			holder.username = (TextView) convertView.findViewById(R.id.user_name);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.userImage = (ImageView) convertView
					.findViewById(R.id.user_image);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final MessageThread thread = items.get(position);
		
		
		// The first message is the preview, so every thread needs at least one message.
		Message msg = thread.getMessages().get(0);
		
		
		// Picks a participant whose id differs from the logged-in user's. If several qualify, the
		// last one in the list wins.
		int partSize = thread.getParticipants().size();
		User recipient = null;
		for(int i = 0;i < partSize ;i ++){
			User part = thread.getParticipants().get(i);
			if (!part.getId().equals(loggedin.getId())) {
				recipient = part;
			}
		}
		
		Log.i("recipient.getLargeImageUrl()",recipient.getImageUrl());
		imageLoader.displayImage(recipient.getImageUrl(),
				holder.userImage, circleOptions);
		
		// Prefixes "Me: " when the logged-in user sent the previewed message.
		if (msg.getSenderId().equalsIgnoreCase(
				loggedin.getId())) {
			holder.text.setText("Me: " + msg.getText());
		} else {
			holder.text.setText(msg.getText());
		}
		holder.username.setText(recipient.getDisplayName());

		// Unread threads get bold text and a count badge. The else branch restores every style,
		// since a recycled row may still be bold.
		if (thread.getUnreadMessagesCount() > 0) {
			holder.text.setTypeface(null, Typeface.BOLD);
			holder.username.setTypeface(null, Typeface.BOLD);
            holder.text.setTextColor(grayMain);
            holder.count.setVisibility(View.VISIBLE);
            holder.count.setText(""+thread.getUnreadMessagesCount());

		} else {
			holder.text.setTypeface(android.graphics.Typeface.create("sans-serif-light", Typeface.NORMAL));
			holder.username.setTypeface(null, Typeface.NORMAL);
            holder.text.setTextColor(darkGray);
            holder.count.setVisibility(View.GONE);

		}

		try {
			// The timestamp is parsed as UTC and then rendered relative to now, for example "5
			// minutes ago". If parsing fails, the raw string is shown instead.
			TimeZone tz = TimeZone.getTimeZone("UTC");
			SimpleDateFormat df = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"); // Quoted "Z" to indicate
														// UTC, no timezone
														// offset
			df.setTimeZone(tz);
			Date since = df.parse(thread.getLastMessageAt());
			CharSequence timeSince = DateUtils.getRelativeTimeSpanString(since
					.getTime());
			holder.time.setText(timeSince.toString());
		} catch (ParseException pe) {
			holder.time.setText(thread.getLastMessageAt());

		}

		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				// The count is cleared and the list redrawn before the thread opens, so the row
				// appears read on return.
				thread.setUnreadMessagesCount(0);
				notifyDataSetChanged();
				Intent i = new Intent(getContext(), MessagesActivity.class);
				i.putExtra("thread", thread);
				getContext().startActivity(i);

			}
		});

		return convertView;
	}

}
