/*
 * Lists message threads, one row each, showing the other participant's image and name, a preview
 * message, an unread count and the time of the last message. The preview is the first message in
 * the thread's list, prefixed with "Me: " when the logged-in user sent it. Unread threads are
 * drawn bold with a visible count; read threads use a light face and hide it. Tapping a row zeroes
 * the unread count, redraws the list and opens MessagesActivity with the thread.
 */
package com.drarevex.brilatec.android.adapter;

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
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.activities.MessagesActivity;
import com.drarevex.brilatec.android.application.BrilatecApplication;
import com.drarevex.brilatec.android.data.Message;
import com.drarevex.brilatec.android.data.MessageThread;
import com.drarevex.brilatec.android.data.User;
import com.drarevex.brilatec.android.util.ApplicationConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class MessagesListAdapter extends ArrayAdapter<MessageThread> implements
		ApplicationConstants {
	private LayoutInflater mInflater;
	boolean more = true;
	boolean isRunning = false;
	ArrayList<MessageThread> items;
	ImageLoader imageLoader;
	int width;
	DisplayImageOptions circleOptions;
	int grayMain, darkGray;
	User loggedin;

	public MessagesListAdapter(Activity context, int textViewResourceId,
			ArrayList<MessageThread> items) {
		super(context, textViewResourceId, items);

		this.items = items;

		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		imageLoader = ImageLoader.getInstance();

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

		// The context must be an Activity whose application is an BrilatecApplication. The
		// logged-in user is read once, at construction.
		loggedin = ((BrilatecApplication) context.getApplication())
				.getLoggedInUser();

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.messages_list_adapter_item,
					parent, false);
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.username = (TextView) convertView
					.findViewById(R.id.user_name);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.userImage = (ImageView) convertView
					.findViewById(R.id.user_image);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final MessageThread thread = items.get(position);
		// The thread must hold at least one message; element 0 is used as the preview.
		Message msg = thread.getMessages().get(0);
		int partSize = thread.getParticipants().size();
		User part, recipient = null;
		// The last participant whose id differs from the logged-in user's becomes the recipient;
		// in a two-person thread that is the other person.
		for (int i = 0; i < partSize; i++) {
			part = thread.getParticipants().get(i);
			if (!part.getId().equals(loggedin.getId())) {
				recipient = part;
			}

		}
		Log.i("recipient.getLargeImageUrl()", recipient.getImageUrl());
		imageLoader.displayImage(recipient.getImageUrl(), holder.userImage,
				circleOptions);
		// Sender ids are compared ignoring case, as in the per-thread message list.
		if (msg.getSenderId().equalsIgnoreCase(loggedin.getId())) {
			holder.text.setText("Me: " + msg.getText());
		} else {
			holder.text.setText(msg.getText());
		}
		holder.username.setText(recipient.getDisplayName());

		// set bold properties for unread thread
		if (thread.getUnreadMessagesCount() > 0) {

			holder.text.setTypeface(null, Typeface.BOLD);
			holder.username.setTypeface(null, Typeface.BOLD);
			holder.text.setTextColor(grayMain);
			holder.count.setVisibility(View.VISIBLE);
			holder.count.setText("" + thread.getUnreadMessagesCount());

		} else {
			// Read threads use the light sans-serif face instead of the bold default.
			holder.text.setTypeface(Typeface.create("sans-serif-light",  Typeface.NORMAL));
			holder.username.setTypeface(null, Typeface.NORMAL);
			holder.text.setTextColor(darkGray);
			holder.count.setVisibility(View.GONE);
		}
		// parse string date to long milliseconds and set relative time
		try {
			// The UTC zone makes the parser read the timestamp as UTC, and
			// getRelativeTimeSpanString then gives text relative to now, such as "5 minutes ago".
			TimeZone tz = TimeZone.getTimeZone("UTC");
			SimpleDateFormat df = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"); // Quoted "Z" to indicate
														// UTC, no timezone
														// offset

			df.setTimeZone(tz);
			Date since = df.parse(thread.getLastMessageAt());

			String timeSince = android.text.format.DateUtils
					.getRelativeTimeSpanString(since.getTime()).toString();
			holder.time.setText(timeSince);

		} catch (ParseException e) {
			// A timestamp in another format is shown as the raw string instead of a relative time.
			holder.time.setText(thread.getLastMessageAt());
		}
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The count is cleared before notifyDataSetChanged so this row redraws in the read
				// style; the same thread object is then passed to MessagesActivity.
				thread.setUnreadMessagesCount(0);
				notifyDataSetChanged();
				Intent i = new Intent(getContext(),
						MessagesActivity.class);
				i.putExtra("thread", thread);
				getContext().startActivity(i);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		ImageView userImage;
		TextView text;
		TextView username;
		TextView time;
		TextView count;
		ProgressBar progressBar;
	}
}
