package com.brilatec.whitelabeled.adapter;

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

import com.brilatec.whitelabeled.R;
import com.brilatec.whitelabeled.activities.MessagesActivity;
import com.brilatec.whitelabeled.application.BrilatecApplication;
import com.brilatec.whitelabeled.data.Message;
import com.brilatec.whitelabeled.data.MessageThread;
import com.brilatec.whitelabeled.data.User;
import com.brilatec.whitelabeled.util.ApplicationConstants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * One row per message thread. It shows the other participant, the first message, the unread count
 * and how long ago the last message came.
 */
public class MessagesListAdapter extends ArrayAdapter<MessageThread> implements ApplicationConstants {

    ArrayList<MessageThread> items;
    private LayoutInflater mInflater;
    ImageLoader imageLoader;
    boolean more = true;
    boolean isRunning = false;
    int width;
    DisplayImageOptions circleOptions;
    int grayMain;
    int darkGray;
    User loggedin;

    public MessagesListAdapter(Activity context, int textViewResourceId, ArrayList<MessageThread> items) {
        super(context, textViewResourceId, items);
        this.items = items;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
        Resources res = context.getResources();
        width = res.getDimensionPixelSize(R.dimen.common_user_image);
        circleOptions = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(width / 2))
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        grayMain = res.getColor(R.color.gray_main);
        darkGray = res.getColor(R.color.dark_gray);

        // The context must be an Activity to reach the application. The logged-in user is read
        // once here, so a later change of user is not picked up.
        loggedin = ((BrilatecApplication) context.getApplication()).getLoggedInUser();

    }


    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.messages_list_adapter_item, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.username = (TextView) convertView.findViewById(R.id.user_name);
            holder.count = (TextView) convertView.findViewById(R.id.count);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.userImage = (ImageView) convertView.findViewById(R.id.user_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MessageThread thread = items.get(position);
        // The preview uses the first message in the thread's list, so every thread needs at least
        // one message.
        Message msg = thread.getMessages().get(0);
        User recipient = null;
        // If several participants differ from the logged-in user, the last one in the list becomes
        // the recipient.
        for (int i = 0, j = thread.getParticipants().size(); i < j; i++) {
            User part = thread.getParticipants().get(i);
            if (!part.getId().equals(loggedin.getId())) {
                recipient = part;
            }
        }

        Log.i("recipient.getLargeImageUrl()", recipient.getImageUrl());
        imageLoader.displayImage(recipient.getImageUrl(), holder.userImage, circleOptions);
        // The preview gets a "Me: " prefix when the logged-in user sent it. This check compares
        // ids ignoring case.
        if (msg.getSenderId().equalsIgnoreCase(loggedin.getId()))
            holder.text.setText("Me: " + msg.getText());
        else
            holder.text.setText(msg.getText());

        holder.username.setText(recipient.getDisplayName());


        // Unread threads get bold text, main gray, and the count badge. Read threads get light
        // sans-serif, dark gray, and no badge. Both branches set every attribute because rows are
        // recycled.
        if (thread.getUnreadMessagesCount() > 0) {
            holder.text.setTypeface(null, Typeface.BOLD);
            holder.username.setTypeface(null, Typeface.BOLD);

            holder.text.setTextColor(grayMain);
            holder.count.setVisibility(View.VISIBLE);
            holder.count.setText(thread.getUnreadMessagesCount() + "");
        } else {
            holder.text.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
            holder.username.setTypeface(null, Typeface.NORMAL);

            holder.text.setTextColor(darkGray);
            holder.count.setVisibility(View.GONE);
        }

        // lastMessageAt is parsed as a UTC time with milliseconds and shown relative to now, such
        // as "5 minutes ago". A string that fails to parse is shown as it is.
        try {
            TimeZone tz = TimeZone.getTimeZone("UTC");
            // The Z is a quoted literal, not a zone, so UTC must be set explicitly or the time
            // would be read as device-local.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            df.setTimeZone(tz);
            Date since = df.parse(thread.getLastMessageAt());
            String timeSince = DateUtils.getRelativeTimeSpanString(since.getTime()).toString();
            holder.time.setText(timeSince);
        } catch (ParseException e) {
            holder.time.setText(thread.getLastMessageAt());
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The unread count is cleared locally before the thread opens, so the row already
                // shows as read on return.
                thread.setUnreadMessagesCount(0);
                notifyDataSetChanged();
                Intent i = new Intent(getContext(), MessagesActivity.class);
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
