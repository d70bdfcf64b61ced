/*
 * Shows the messages of one conversation using three row layouts. Messages of type 1 sent by the
 * logged-in user become sent rows, other type 1 messages become received rows, and any other type
 * becomes an event-name row. Received rows show the recipient's image, and tapping it opens that
 * user's event card with the event id and name. Sent messages flagged for retry show retry
 * controls, and tapping the icon passes the message to the registered callback.
 */
package com.drarevex.brilatec.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.activities.UserEventCardActivity;
import com.drarevex.brilatec.android.application.BrilatecApplication;
import com.drarevex.brilatec.android.data.Message;
import com.drarevex.brilatec.android.data.User;
import com.drarevex.brilatec.android.util.ApplicationConstants;

import java.util.ArrayList;

public class MessagesAdapter extends ArrayAdapter<Message> implements
		ApplicationConstants {
	private LayoutInflater mInflater;
	ListView mList;
	boolean more = true;
	boolean isRunning = false;
	String eventId, eventName;
	/**
	 * The single other participant; every received row shows this user's image, whatever the
	 * message's sender, and setRecipient changes it for later binds.
	 */
	User recipient;
	String threadId;
	ArrayList<Message> items;
	ImageLoader imageLoader;
	int width;
	DisplayImageOptions circleOptions;
	int grayMain, darkGray;
	Typeface font;
	private messageAdapterCallback callback;

	public MessagesAdapter(Context context, int textViewResourceId,
			ArrayList<Message> items, String eventId, String eventName,
			User recipient, String threadId) {
		super(context, textViewResourceId, items);

		this.eventId = eventId;
		this.eventName = eventName;
		this.recipient = recipient;
		this.threadId = threadId;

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
		
		// Loaded once here and applied only to the retry icon when a sent row is inflated.
		font = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
		
	}

	public void setRecipient(User recipient) {
		this.recipient = recipient;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		mList = (ListView) parent;

		// The type is found before inflating so a new view gets the matching layout; with three
		// declared view types, the ListView only recycles a view into a row of the same type, so
		// the cast holder fits.
		int viewType = getItemViewType(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			if (viewType == 0) {
				convertView = mInflater.inflate(
						R.layout.msg_sent_adapter_item, parent, false);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				holder.retry = (TextView) convertView.findViewById(R.id.retry);
				holder.retryIcon = (TextView) convertView.findViewById(R.id.retry_icon);
				holder.retryIcon.setTypeface(font);
				

			} else if (viewType == 1) {
				convertView = mInflater.inflate(R.layout.msg_recived_adapter_item,
						parent, false);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				holder.userImage = (ImageView) convertView
						.findViewById(R.id.user_image);

			} else if (viewType == 2) {
				convertView = mInflater.inflate(
						R.layout.messages_adapter_event_item, parent, false);
				holder.text = (TextView) convertView
						.findViewById(R.id.event_name);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so the retry listener can resend this exact message.
		final Message msg = items.get(position);

		if (viewType == 2) {
			// event item
			holder.text.setText(msg.getEventName());

		} else {
			// sent or received message item
			holder.text.setText(msg.getText());
		}

		if (viewType == 1) {
			// The tap opens UserEventCardActivity with the recipient and the event this
			// conversation belongs to.
			imageLoader.displayImage(recipient.getImageUrl(), holder.userImage,
					circleOptions);
			holder.userImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(getContext(),
							UserEventCardActivity.class);
					i.putExtra("user", recipient);
					i.putExtra("event-id", eventId);
					i.putExtra("event-name", eventName);
					getContext().startActivity(i);

				}
			});
		} else if (viewType == 0) {
			// sent message
			if (msg.isRetry()) {
				holder.retry.setVisibility(View.VISIBLE);
				holder.retryIcon.setVisibility(View.VISIBLE);
				holder.text.setTextColor(darkGray);
				final ViewHolder holderRef = holder;
				holder.retryIcon
						.setOnClickListener(new View.OnClickListener() {
							// Click listener to retry sending the message

							@Override
							public void onClick(View v) {
								// Nothing happens without a callback. With one, the controls are
								// hidden and the flag cleared at once, without waiting for the
								// send to finish.
								if (callback != null) {
									callback.sendMessage(msg);
									holderRef.retry.setVisibility(View.GONE);
									holderRef.retryIcon.setVisibility(View.GONE);
									holderRef.text.setTextColor(grayMain);
									msg.setRetry(false);

								}
							}
						});
			} else {
				// Hide the controls and restore the normal color, since a recycled sent row may
				// still show a retry state.
				holder.retry.setVisibility(View.GONE);
				holder.retryIcon.setVisibility(View.GONE);
				holder.text.setTextColor(grayMain);
			}
		}
		return convertView;
	}

	public void setCallback(messageAdapterCallback callback) {
		this.callback = callback;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 1 messages are split by comparing the sender id with the logged-in user's id,
		// ignoring case; the logged-in user is read from the application on each call, and every
		// other message type counts as an event row.
		Message msg = items.get(position);

		if (msg.getType() == 1) {
			if (msg.getSenderId().equalsIgnoreCase(
					((BrilatecApplication) getContext().getApplicationContext())
							.getLoggedInUser().getId())) {
				// sending a message
				return 0;
			} else {
				// receiving a message
				return 1;
			}

		} else {
			// event item
			return 2;
		}

	}

	@Override
	public int getViewTypeCount() {
		// Must match the three values 0, 1 and 2 that getItemViewType returns.
		return 3;
	}

	static class ViewHolder {
		ImageView userImage;
		TextView text;
		TextView retry, retryIcon;
	}
	
	/**
	 * Lets the hosting screen do the actual resend when a retry icon is tapped.
	 */
	public interface messageAdapterCallback {
		// Used to alert the activity to retry sending a message.
		public void sendMessage(Message msg);
	}

}
