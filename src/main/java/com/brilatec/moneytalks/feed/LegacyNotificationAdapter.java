package com.brilatec.moneytalks.feed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brilatec.moneytalks.model.Notification;
import com.brilatec.moneytalks.support.DateUtil;

import java.util.ArrayList;

/**
 * The notification list for devices before API 14, which lack the animated rows of
 * adapters.NotificationAdapter: each row is the notification's text and how long ago it came.
 */
public final class LegacyNotificationAdapter extends ArrayAdapter<Notification> {

	public LegacyNotificationAdapter(Context context, ArrayList<Notification> notifications) {
		super(context, android.R.layout.simple_list_item_2, android.R.id.text1, notifications);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		Notification notification = getItem(position);
		((TextView) row.findViewById(android.R.id.text1)).setText(notification.getSubtitle());
		((TextView) row.findViewById(android.R.id.text2)).setText(DateUtil.toRelativeTime(notification.getDescription()));
		return row;
	}
}
