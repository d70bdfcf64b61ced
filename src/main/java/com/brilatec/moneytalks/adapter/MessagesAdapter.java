/*
 * Renders a conversation thread as three kinds of list rows: messages the logged-in user sent,
 * messages received from the recipient, and event rows. getItemViewType picks the kind for each
 * row, and getViewTypeCount tells the ListView there are three. Because of that, a recycled view
 * is reused only for rows of its own kind, and the ViewHolder fields each kind needs are present.
 * Sent messages marked for retry show a retry control that hands the message to the registered
 * callback. Received messages show the recipient's avatar, and tapping it opens their event card.
 */
package com.brilatec.moneytalks.adapter;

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
import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.activities.UserEventCardActivity;
import com.brilatec.moneytalks.application.BrilatecApplication;
import com.brilatec.moneytalks.data.Message;
import com.brilatec.moneytalks.data.User;
import com.brilatec.moneytalks.util.ApplicationConstants;

import java.util.ArrayList;

public class MessagesAdapter extends ArrayAdapter<Message> implements
		ApplicationConstants {

	/**
	 * Assigned from the parent on each getView call, which therefore expects to be hosted in a
	 * ListView.
	 */
	ListView mList;

	boolean more = true;

	boolean isRunning = false;

	User recipient;

	ArrayList<Message> items;
	private LayoutInflater mInflater;

	ImageLoader imageLoader;
	DisplayImageOptions circleOptions;

	String eventId, eventName, threadId;
	
	int grayMain;
	int darkGray;


	Typeface font;


	/**
	 * Implemented by the host to resend a message and registered through setCallback.
	 */
	public interface messageAdapterCallback {
		public void sendMessage(Message msg);
	}

	private messageAdapterCallback callback;

	static class ViewHolder {
		TextView text;
		TextView retry;
		TextView retryIcon;
		ImageView userImage;
	}

	int width;

	public MessagesAdapter(Context context, int textViewResourceId,
			ArrayList<Message> items, String eventId, String eventName,
			User user, String threadId) {
		super(context, textViewResourceId, items);
		this.eventId = eventId;
		this.eventName = eventName;
		this.recipient = user;
		this.threadId = threadId;
		this.items = items;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();

        Resources res = context.getResources();
		width = res.getDimensionPixelSize(R.dimen.common_user_image);
		// A corner radius of half the avatar size turns the square image into a circle; for
		// example, a 40 px image gets a radius of 20.
		circleOptions = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(width / 2))
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		
		grayMain = res.getColor(R.color.gray_main);
		darkGray = res.getColor(R.color.dark_gray);
		
		// Icon font loaded from the app assets and applied to the retry icon in sent rows.
		font = Typeface.createFromAsset(context.getAssets(),
				"fontawesome-webfont.ttf");
		
		
	}

	public void setRecipient(User recipient) {
		this.recipient = recipient;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		int viewType = getItemViewType(position);
		ViewHolder holder;
		this.mList = (ListView) parent;
		if (convertView == null) {

			holder = new ViewHolder();
			// Each view type inflates its own layout: only sent rows have retry views and only
			// received rows have an image.
			if (viewType == 0) {
				convertView = mInflater.inflate(
						R.layout.msg_sent_adapter_item, parent, false);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				holder.retry = (TextView) convertView.findViewById(R.id.retry);
				holder.retryIcon = (TextView) convertView
						.findViewById(R.id.retry_icon);
				holder.retryIcon.setTypeface(font);
			} else if (viewType == 1) {
				convertView = mInflater.inflate(
						R.layout.msg_recived_adapter_item, parent, false);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				holder.userImage = (ImageView) convertView
						.findViewById(R.id.user_image);

			}
			else if (viewType == 2) {
				convertView = mInflater.inflate(
						R.layout.messages_adapter_event_item, parent, false);
				holder.text = (TextView) convertView.findViewById(R.id.event_name);

			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Message msg = items.get(position);
		// Event rows show the event name, and both message kinds show the message text.
		if(viewType==2){
			holder.text.setText(msg.getEventName());

		}
		else{
			holder.text.setText(msg.getText());
		}
		if (viewType == 1) {
			// Received rows always show the current recipient, so after setRecipient every
			// received row shows the new avatar and card on its next bind.
			imageLoader.displayImage(recipient.getImageUrl(),
					holder.userImage, circleOptions);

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
			// Every bind sets both retry visibility and text colour, because a recycled sent row
			// may still carry another message's state.
			if (msg.isRetry()) {

				holder.retry.setVisibility(View.VISIBLE);
				holder.retryIcon.setVisibility(View.VISIBLE);
				holder.text.setTextColor(darkGray);
				holder.retryIcon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Without a callback the click does nothing and the message stays marked
						// for retry. Otherwise sendMessage is called, the row returns to normal,
						// and the flag is cleared.
						if (callback != null) {
							callback.sendMessage(msg);
							holder.retry.setVisibility(View.GONE);
							holder.retryIcon.setVisibility(View.GONE);
							holder.text.setTextColor(grayMain);
							msg.setRetry(false);
						}

					}
				});
			} else {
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
		// A type 1 message becomes sent (0) when its sender id equals the logged-in user's id,
		// ignoring case, and received (1) otherwise; any other message type becomes an event row
		// (2). This needs a logged-in user and a non-null sender id for type 1 messages.
		Message msg = items.get(position);
		int type=1;
		if(msg.getType()==1){
			if (msg.getSenderId().equalsIgnoreCase(
					((BrilatecApplication) getContext().getApplicationContext()).getLoggedInUser().getId())) {

				type=0;
			}
			else 
				type=1;
		}else
		{
			type=2;
		}

		return type;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

}
