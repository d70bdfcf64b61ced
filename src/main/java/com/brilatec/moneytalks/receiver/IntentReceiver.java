package com.brilatec.moneytalks.receiver;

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
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.activities.MessagesActivity;
import com.brilatec.moneytalks.activities.NotificationActivity;
import com.brilatec.moneytalks.activities.StartActivity;
import com.brilatec.moneytalks.application.BrilatecApplication;
import com.brilatec.moneytalks.model.NotificationType;
import com.brilatec.moneytalks.model.User;

import org.json.JSONObject;

/**
 * Handles Parse push broadcasts: each push becomes a system notification, and the unread count is
 * updated when the push carries a badge.
 */
public class IntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {


        // Only the Parse receive action is handled; any other action reaching this receiver does
        // nothing.
        if (intent.getAction().equals("com.parse.push.intent.RECEIVE")) {
            Bundle extras = intent.getExtras();

            new StringBuilder("notification recieved : badge : ").append(extras.getString("com.parse.Data"));
            try {
                // The payload must hold "alert" and "type". A missing key throws, and the catch at
                // the end drops the push with nothing shown.
                JSONObject josnObject = new JSONObject(extras.getString("com.parse.Data"));
                final String alertText = josnObject.getString("alert");
                int type = josnObject.getInt("type");
                // The badge is read from the top-level extras, not from the JSON payload.
                String bgde = extras.getString("badge");
                NotificationType notificationType = NotificationType.fromCode(type);

                // Only MESSAGE pushes take the sender path. Every other type gets the generic
                // titled notification below.
                if (notificationType.equals(NotificationType.MESSAGE)) {
                    // All five sender fields must be present in "extra". Any missing one aborts
                    // the whole push.
                    JSONObject jsonObject = josnObject.getJSONObject("extra");
                    final String messageText = jsonObject.getString("messageText");
                    final String threadId = jsonObject.getString("messageThreadId");
                    String senderId = jsonObject.getString("senderId");
                    String senderImageUrl = jsonObject.getString("senderImageUrl");
                    String senderDisplayName = jsonObject.getString("senderDisplayName");
                    // This is sent as an intent extra later, so User must be Parcelable or
                    // Serializable.
                    final User sender = new User(senderId, null, senderDisplayName, senderImageUrl);

                    // load the sender's image first, then show the message notification with it
                    ImageLoader.getInstance().loadImage(sender.getPhotoUrl(), new SimpleImageLoadingListener() {
                        @Override
                        public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                            // Built inside the callback so it uses the bitmap passed here. A null
                            // bitmap just leaves the large icon unset.
                            NotificationCompat.Builder mBuilder =

                                    new NotificationCompat.Builder(context).setLargeIcon(bitmap)
                                            .setSmallIcon(R.drawable.status_icon)
                                            .setContentTitle(sender.getName())
                                            .setContentText(messageText).setAutoCancel(true)
                                            .setTicker(alertText)
                                            .setStyle(new NotificationCompat.BigTextStyle().bigText(messageText));

                            mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));



                            Intent resultIntent = new Intent(context, MessagesActivity.class);

                            resultIntent.putExtra("user", sender);
                            resultIntent.putExtra("thread-id", threadId);
                            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

                            // Adds the manifest parent chain, so Back from MessagesActivity goes
                            // to its parent instead of leaving the app.
                            stackBuilder.addParentStack(MessagesActivity.class);
                            new Intent(context, StartActivity.class);

                            stackBuilder.addNextIntent(resultIntent);

                            // FLAG_UPDATE_CURRENT replaces the extras of an existing matching
                            // PendingIntent, so a tap opens the newest thread and user.
                            PendingIntent resultPendingIntent =

                                    stackBuilder.getPendingIntent(
                                            0,
                                            PendingIntent.FLAG_UPDATE_CURRENT
                                    );


                            mBuilder.setContentIntent(resultPendingIntent);



                            NotificationManager mNotificationManager =
                                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                            // Every message push reuses id 2, so a new message replaces the
                            // previous message notification rather than stacking.
                            mNotificationManager.notify(
                                    2,

                                    mBuilder.build());


                        }
                    });
                } else {
                    NotificationCompat.Builder mBuilder =

                            new NotificationCompat.Builder(context)
                                    .setSmallIcon(R.drawable.status_icon)
                                    .setContentTitle("Money Talks")
                                    .setContentText(alertText).setAutoCancel(true)
                                    .setTicker(alertText)
                                    .setStyle(new NotificationCompat.BigTextStyle().bigText(alertText));

                    mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));


                    Intent resultIntent = new Intent(context, NotificationActivity.class);


                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

                    stackBuilder.addParentStack(NotificationActivity.class);
                    new Intent(context, StartActivity.class);

                    stackBuilder.addNextIntent(resultIntent);

                    // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
                    PendingIntent resultPendingIntent =

                            stackBuilder.getPendingIntent(
                                    0,
                                    PendingIntent.FLAG_ONE_SHOT
                            );


                    mBuilder.setContentIntent(resultPendingIntent);


                    NotificationManager mNotificationManager =

                            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // All non-message pushes share id 1, so each one replaces the last.
                    mNotificationManager.notify(
                            1,
                            mBuilder.build());

                }
                if (bgde != null) {
                    // A non-numeric badge throws NumberFormatException and is caught below,
                    // leaving the unread count unchanged.
                    int badge = Integer.parseInt(bgde);

                    // This cast requires the application class to be BrilatecApplication.
                    BrilatecApplication brilatecApplication = (BrilatecApplication) context.getApplicationContext();
                    brilatecApplication.setUnreadNotifications(badge);
                }
            } catch (Exception e){}

        }
    }
}
