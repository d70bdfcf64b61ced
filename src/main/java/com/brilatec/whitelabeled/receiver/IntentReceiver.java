/*
 * Turns incoming push broadcasts into system notifications. onReceive handles only the push
 * receive action. It parses the JSON in the "com.parse.Data" extra and posts a sender-specific
 * notification for the MESSAGE type or a generic one for any other type. It then stores the
 * intent's "badge" count in the application. Message notifications are posted from an asynchronous
 * image-load callback and use ID 2, while generic ones use ID 1, so each new notification replaces
 * the last one of its kind. Any exception during handling is swallowed, so bad input just shows
 * nothing.
 */
package com.brilatec.whitelabeled.receiver;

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

import com.brilatec.whitelabeled.R;
import com.brilatec.whitelabeled.activities.EventDetailsActivityNew;
import com.brilatec.whitelabeled.activities.MessagesActivity;
import com.brilatec.whitelabeled.activities.NotificationActivity;
import com.brilatec.whitelabeled.application.BrilatecApplication;
import com.brilatec.whitelabeled.data.NotificationFeedType;
import com.brilatec.whitelabeled.data.User;
import com.brilatec.whitelabeled.util.ApplicationConstants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.json.JSONObject;

//Receives Parse push notifications and shows them as system notifications

public class IntentReceiver extends BroadcastReceiver implements ApplicationConstants {


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        Log.d("PushNotification: IntentReceiver", "Received intent: push notifications : " + action);
        // Other actions are only logged; the push handling below runs for this action alone.
        if (action.equals("com.parse.push.intent.RECEIVE")) {

            Bundle extras = intent.getExtras();

            Log.d("PushNotification: IntentReceiver", "notification recieved : " +
                    "badge : " + extras.getString("com.parse.Data"));
            JSONObject json = null;
            String ntfString = extras.getString("com.parse.Data");
            try {
                json = new JSONObject(ntfString);
                // getString and getInt throw when a key is missing or has the wrong type, which
                // jumps to the catch before any notification or badge update.
                String alert = json.getString("alert");
                int type = json.getInt("type");
                // The badge comes from the intent extras, not from the JSON payload.
                String res = extras.getString("badge");

                if (NotificationFeedType.fromVal(type).equals(NotificationFeedType.MESSAGE)) {
                    // All five sender fields are required; if one is missing, handling stops
                    // before any notification is posted.
                    JSONObject extra = json.getJSONObject("extra");
                    String message = extra.getString("messageText");
                    String threadId = extra.getString("messageThreadId");
                    String senderId = extra.getString("senderId");
                    String senderImageUrl = extra.getString("senderImageUrl");
                    String senderDisplayName = extra.getString("senderDisplayName");
                    User user = new User(senderId, senderDisplayName, senderImageUrl);
                    // Returns at once; the notification appears later, once the image loader calls
                    // back.
                    generateCustumNotification(context, alert, message, user, threadId);


                } else
                    generateNotification(context, alert);

                // Runs after the notification call, so a bad badge still leaves that notification
                // posted: parseInt's NumberFormatException lands in the catch.
                if (res != null) {
                    int resInt = Integer.parseInt(res);
                    ((BrilatecApplication) context.getApplicationContext()).saveNotifications(resInt);

                }
            }
                catch (Exception e) {
                // malformed payloads are ignored
            }


        }





    }

    /**
     * Posts an auto-cancelling notification titled "EventApp" with the alert as its text, ticker
     * and expanded text, and with the default notification sound. Tapping it opens
     * NotificationActivity on a synthetic back stack made of its declared parents, then
     * EventDetailsActivityNew.
     */
    private static void generateNotification(Context context, String message) {
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.status_icon)
                        .setContentTitle("EventApp")
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setTicker(message)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(message));
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        mBuilder.setSound(alarmSound);

// Creates an explicit intent for an Activity in your app
        Intent resultIntent = new Intent(context, NotificationActivity.class);

// The stack builder object will contain an artificial back stack for the
// started Activity.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
// Adds the back stack for the Intent (but not the Intent itself)
        stackBuilder.addParentStack(NotificationActivity.class);

// Adds the event details screen below the target Activity

        Intent activityTour = new Intent(context, EventDetailsActivityNew.class);

        // Intents stack in the order they are added, so event details sits below the target screen
        // and Back from that screen returns there.
        stackBuilder.addNextIntent(activityTour);

        stackBuilder.addNextIntent(resultIntent);

        // FLAG_ONE_SHOT lets this pending intent be sent only once; every generic notification
        // uses request code 0.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_ONE_SHOT
                );

        mBuilder.setContentIntent(resultPendingIntent);
        // ID 1 is reused for every generic notification, so a new one replaces the one still
        // shown.
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
// The ID passed to notify() identifies the notification, e.g. for
// NotificationManager.cancel().
        mNotificationManager.notify(1, mBuilder.build());

    }


    /**
     * Posting happens once the sender image load completes, or without a large icon if it fails.
     */
    private static void generateCustumNotification(final Context context,final String alert,final String message,final User user,final String threadId) {

        Log.i("message",message);
         ImageLoader imageLoader = ImageLoader.getInstance();

        // The URL comes from the sender data in the payload. The listener runs later, so
        // everything it uses is captured as final parameters.
        imageLoader.loadImage(user.getImageUrl(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                // Logs true when the bitmap is absent, as on the failure path.
                Log.i("loadedImage", (loadedImage==null)+"");

                // The title is the sender's display name, the alert serves only as the ticker and
                // the message is the text; a null bitmap leaves no large icon.
                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(context)
                        .setLargeIcon(loadedImage)
                        .setSmallIcon(R.drawable.status_icon)
                        .setContentTitle(user.getDisplayName())
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setTicker(alert)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(message));

                Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                mBuilder.setSound(alarmSound);


// Creates an explicit intent for an Activity in your app
                Intent resultIntent = new Intent(context, MessagesActivity.class);
                // The User instance travels as an extra, which compiles only because User is
                // Parcelable or Serializable. MessagesActivity receives it along with the thread
                // id.
                resultIntent.putExtra("user", user);
                resultIntent.putExtra("thread-id", threadId);

// The stack builder object will contain an artificial back stack for the
// started Activity.
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
// Adds the back stack for the Intent (but not the Intent itself)
                stackBuilder.addParentStack(MessagesActivity.class);

// Adds the event details screen below the target Activity

                Intent activityTour = new Intent(context, EventDetailsActivityNew.class);

                stackBuilder.addNextIntent(activityTour);



                stackBuilder.addNextIntent(resultIntent);



                // FLAG_UPDATE_CURRENT replaces the extras of an existing matching pending intent,
                // so the notification always opens the latest sender and thread.
                PendingIntent resultPendingIntent =
                        stackBuilder.getPendingIntent(
                                0,
                                PendingIntent.FLAG_UPDATE_CURRENT
                        );

                mBuilder.setContentIntent(resultPendingIntent);
                NotificationManager mNotificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
// The ID passed to notify() identifies the notification, e.g. for
// NotificationManager.cancel().
                Notification not = mBuilder.build();
                // ID 2 keeps message notifications apart from generic ones, and each new message
                // replaces the previous message notification.
                mNotificationManager.notify(2, not);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Reuses the success path with no bitmap rather than building the notification a
                // second way.
                onLoadingComplete(imageUri, view, null);
            }
        });


    }





}
