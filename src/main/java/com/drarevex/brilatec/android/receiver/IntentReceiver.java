/*
 * Turns incoming push broadcasts into system notifications. onReceive acts only on the
 * push-receive action and parses the JSON payload. Message-type pushes go to
 * generateCustumNotification, which loads the sender's image before posting. Every other type goes
 * to generateNotification, which posts at once. Both post through NotificationManager under fixed
 * ids, 2 for messages and 1 for the rest, so each kind keeps only its newest notification. After
 * the notification call, a "badge" extra, when present, is parsed and handed to the application's
 * saveNotifications.
 */
package com.drarevex.brilatec.android.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.activities.MessagesActivity;
import com.drarevex.brilatec.android.activities.NotificationActivity;
import com.drarevex.brilatec.android.activities.TourActivity;
import com.drarevex.brilatec.android.application.BrilatecApplication;
import com.drarevex.brilatec.android.data.NotificationFeedType;
import com.drarevex.brilatec.android.data.User;
import com.drarevex.brilatec.android.util.ApplicationConstants;

import org.json.JSONObject;

public class IntentReceiver extends BroadcastReceiver implements ApplicationConstants {

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		Log.d("PushNotification: IntentReceiver", "Received intent: push notifications : " + action);
		// Broadcasts with any other action are only logged and otherwise ignored.
		if (action.equals("com.parse.push.intent.RECEIVE")) {
			Bundle   extras = intent.getExtras();
			Log.d("PushNotification: IntentReceiver","notification recieved : badge : " + extras.getString("com.parse.Data"));

			try {
				// The payload is a JSON string under "com.parse.Data". If "alert" or "type" is
				// missing, the catch drops the whole push, so no notification is shown and
				// the badge is not updated.
				JSONObject obj = new JSONObject(extras.getString("com.parse.Data"));
				String message = obj.getString("alert");
				int type = obj.getInt("type");
				// The badge count is read from the intent extras as a string, not from the JSON
				// payload, so a payload badge field has no effect here.
				String res =  extras.getString("badge");
				// Message pushes need all five fields inside "extra". If any one is absent, the
				// push is dropped.
				if (NotificationFeedType.fromVal(type).equals(NotificationFeedType.MESSAGE)) {
					JSONObject extra = obj.getJSONObject("extra");
					String bodyMessage = extra.getString("messageText");
					String threadId = extra.getString("messageThreadId");
					String senderId = extra.getString("senderId");
					String senderImageUrl = extra.getString("senderImageUrl");
					String senderDisplayName = extra.getString("senderDisplayName");
					// The User built from the payload is later put into the tap intent's "user"
					// extra, beside the thread id.
					User user = new User(senderId, senderDisplayName, senderImageUrl);
					generateCustumNotification(context, message, bodyMessage, user, threadId);
				} else {
					// Every type other than MESSAGE uses only the alert text and ignores any
					// "extra" object.
					generateNotification(context, message);
				}
				// The badge is handled after the notification call. A badge such as "3a" makes
				// parseInt throw into the catch after the notification was already posted or
				// requested, so no count is saved. For a message push the image load may still be
				// running when the count is saved.
				if(res != null)
				{
					int  resInt = Integer.parseInt(res);	
					((BrilatecApplication) context.getApplicationContext()).saveNotifications(resInt);
				}
			} catch (Exception e) {
				Log.e("PushNotification: IntentReceiver", "Could not handle push notification", e);
			}

		}
	}

	/**
	 * Posts the plain notification under id 1, titled "Brilatec", with the alert as ticker,
	 * content text and expanded text, so a second plain push replaces the first instead of
	 * stacking.
	 */
	private static void generateNotification(Context context, String message) {
		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(context)
		.setSmallIcon(R.drawable.status_icon)
		.setContentTitle("Brilatec") 
		.setContentText(message)
		.setAutoCancel(true)
		.setTicker(message)
		.setStyle(new NotificationCompat.BigTextStyle()
		.bigText(message));
		
		 // Uses the device's default notification sound.
		 Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		 mBuilder.setSound(alarmSound);

		Intent resultIntent = new Intent(context, NotificationActivity.class);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		// Adds the back stack for the Intent (but not the Intent itself)
		stackBuilder.addParentStack(NotificationActivity.class);
		// The stack is NotificationActivity's declared parents, then TourActivity, then
		// NotificationActivity on top, so back from the opened screen returns to TourActivity.
		Intent activityTour = new Intent(context, TourActivity.class);
		stackBuilder.addNextIntent(activityTour);
		// Adds the Intent that starts the Activity to the top of the stack
		stackBuilder.addNextIntent(resultIntent);
		// FLAG_ONE_SHOT lets this PendingIntent fire only once; request code 0 is the same one the
		// message notification uses.
		PendingIntent resultPendingIntent =
				stackBuilder.getPendingIntent(
						0,
						PendingIntent.FLAG_ONE_SHOT
						);
		mBuilder.setContentIntent(resultPendingIntent);
		NotificationManager mNotificationManager =
				(NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(1, mBuilder.build());
	}

	/**
	 * The notification is built in onLoadingComplete. A failed or cancelled image load builds it
	 * without a sender image. Posts with id 2, so a newer message replaces the older message
	 * notification.
	 */
	private static   void generateCustumNotification(final Context context, final String message, final String customMessage, final User fromUser, final String threadId) {
		Log.i("message", customMessage);

		ImageLoader imageLoader = ImageLoader.getInstance();
		// The notification is posted from this listener, not from the method itself, so callers
		// cannot assume it is showing when generateCustumNotification returns.
		imageLoader.loadImage(fromUser.getImageUrl(), new SimpleImageLoadingListener() {
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// Logs "true" when no bitmap arrived, which is the case for every failed or
				// cancelled load routed below.
				Log.i("loadedImage", (loadedImage == null) + "");
				// The title is the sender's display name. The alert string appears only as the
				// ticker, while the message body fills both the content text and the expanded
				// text.
				NotificationCompat.Builder mBuilder =
						new NotificationCompat.Builder(context).
						setLargeIcon(loadedImage)
				    	.setSmallIcon(R.drawable.status_icon)
				    	.setContentTitle(fromUser.getDisplayName())
				    	.setContentText(customMessage)
				    	.setAutoCancel(true)
				    	.setTicker(message)
				    	.setStyle(new NotificationCompat.BigTextStyle()
				    	.bigText(customMessage));
			    Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				 mBuilder.setSound(alarmSound);
				// Tapping opens MessagesActivity with the sender under "user" and the thread under
				// "thread-id". User must fit one of Intent's putExtra overloads, such as
				// Parcelable or Serializable, for this to compile.
				Intent resultIntent = new Intent(context, MessagesActivity.class);
				resultIntent.putExtra("user", fromUser);
				resultIntent.putExtra("thread-id", threadId);
				TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
				// Adds the back stack for the Intent (but not the Intent itself)
				stackBuilder.addParentStack(MessagesActivity.class);

				// Same back stack shape as the plain notification: MessagesActivity's parents,
				// then TourActivity, then MessagesActivity on top.
				Intent activityTour = new Intent(context, TourActivity.class);
				stackBuilder.addNextIntent(activityTour);
				// Adds the Intent that starts the Activity to the top of the stack
				stackBuilder.addNextIntent(resultIntent);
				// FLAG_UPDATE_CURRENT keeps the live PendingIntent but swaps in the newest extras,
				// so after two messages a tap opens the second sender and thread.
				PendingIntent resultPendingIntent =
				        stackBuilder.getPendingIntent(
				            0,
				            PendingIntent.FLAG_UPDATE_CURRENT
				        );
				mBuilder.setContentIntent(resultPendingIntent);
				NotificationManager mNotificationManager =
				    (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
				
				Notification not = mBuilder.build();
				mNotificationManager.notify(2, not);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				onLoadingComplete(imageUri, view, null);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				onLoadingComplete(imageUri, view, null);
			}
			
		});
		
	}

}
