package com.brilatec.brainscape.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.brilatec.brainscape.activities.EventDetailsActivityNew;
import com.brilatec.brainscape.activities.MessagesActivity;
import com.brilatec.brainscape.activities.NotificationsActivity;
import com.brilatec.brainscape.application.BrilatecApplication;
import com.brilatec.brainscape.model.Avatar;
import com.brilatec.brainscape.model.NotificationType;
import com.brilatec.moneytalks.R;

import org.json.JSONObject;

/**
 * Turns Parse push broadcasts into system notifications and updates the app's unread count.
 */
public class IntentReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {

		// Broadcasts with any other action are ignored.
		if (intent.getAction().equals("com.parse.push.intent.RECEIVE")) {
			Bundle extras = intent.getExtras();
			// This raw payload value is overwritten by the "badge" extra before its only read.
			String badge = extras.getString("com.parse.Data");
			try {

				// The payload needs "alert" and an integer "type". A missing key or bad JSON goes
				// to the catch, which drops the whole push, including the badge update.
				JSONObject json = new JSONObject(extras.getString("com.parse.Data"));
				final String alert = json.getString("alert");
			    final int type = json.getInt("type");
				badge = extras.getString("badge");

				// Message pushes also need an "extra" object holding messageText, messageThreadId,
				// senderId, senderImageUrl and senderDisplayName.
				if(NotificationType.fromCode(type).equals(NotificationType.MESSAGE))
				{
					JSONObject messageObject = json.getJSONObject("extra");

					final String messageText = messageObject.getString("messageText");


					// MESSAGE NOTIFICATION
					final String messageThreadId = messageObject.getString("messageThreadId");
					final String senderId = messageObject.getString("senderId");
					final String senderImageUrl = messageObject.getString("senderImageUrl");
					final String senderDisplayName = messageObject.getString("senderDisplayName");
					final Avatar user = new Avatar(senderId, senderDisplayName, senderImageUrl);

					ImageLoader.getInstance()
							.loadImage(user.getDisplayUrl(),

									new SimpleImageLoadingListener() {
										// The message notification is built only here, with the
										// received bitmap as its large icon.
										@Override
										public void onLoadingComplete(String imageUri, android.view.View view, Bitmap loadedImage) {
											android.support.v4.app.NotificationCompat.Builder b = new NotificationCompat.Builder(context).setLargeIcon(loadedImage)
													.setSmallIcon(R.drawable.twitter_selector)
													.setContentTitle(user.getName())
													.setContentText(messageText)
													.setAutoCancel(true).setTicker(alert)
													.setStyle(new NotificationCompat.BigTextStyle().bigText(messageText));
											b.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

											Intent notificationIntent = new Intent(context, MessagesActivity.class);

											// The sender and the thread id reach MessagesActivity
											// under the keys "user" and "thread-id".
											notificationIntent.putExtra("user", user);
											notificationIntent.putExtra("thread-id", messageThreadId);

											TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

											// The manifest's parent chain for MessagesActivity
											// goes under the opened screen, so Back leads to its
											// parents.
											stackBuilder.addParentStack(MessagesActivity.class);
											Intent resultIntent = new Intent(context, EventDetailsActivityNew.class);

											stackBuilder.addNextIntent(notificationIntent);
											// FLAG_UPDATE_CURRENT replaces the extras of a
											// matching pending intent, so the latest thread is the
											// one opened.
											PendingIntent pi = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
											b.setContentIntent(pi);


											NotificationManager manager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);

											Notification notification = b.build();
											// Every message uses id 2, so a new message replaces
											// the previous message notification without touching
											// the default one.
											manager.notify(2, notification);

										}
									});
				}

				else
				{
					// DEFAULT NOTIFICATION
					NotificationCompat.Builder b = new NotificationCompat.Builder(context)
							.setSmallIcon(R.drawable.twitter_selector)
							.setContentTitle("Brilatec")
							.setContentText(alert)
							.setAutoCancel(true).setTicker(alert)
							.setStyle(new NotificationCompat.BigTextStyle().bigText(alert));
					b.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

                    Intent notificationIntent = new Intent(context, NotificationsActivity.class);

                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

                    stackBuilder.addParentStack(NotificationsActivity.class);
                    Intent resultIntent = new Intent(context, EventDetailsActivityNew.class);

                    stackBuilder.addNextIntent(notificationIntent);
                    // FLAG_ONE_SHOT lets this pending intent be sent only once.
                    PendingIntent pi = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_ONE_SHOT);
                    b.setContentIntent(pi);


					NotificationManager manager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);

					Notification notification = b.build();
					// Every non-message push uses id 1, so each replaces the previous one.
					manager.notify(1, notification);
				}

				if (badge != null) {
					// A non-numeric badge throws into the catch after the notification is posted,
					// leaving the count unchanged.
					int unreadCount = Integer.parseInt(badge);
					// The cast requires the application class to be BrilatecApplication.
					BrilatecApplication app = ((BrilatecApplication) context.getApplicationContext());
					app.setUnreadCount(unreadCount);
				}

			} catch (Exception e) {

			}
		}
	}

}
