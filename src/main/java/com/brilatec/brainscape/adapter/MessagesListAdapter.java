package com.brilatec.brainscape.adapter;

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

import com.brilatec.brainscape.R;
import com.brilatec.brainscape.activities.MessagesActivity;
import com.brilatec.brainscape.application.BrilatecApplication;
import com.brilatec.brainscape.data.Message;
import com.brilatec.brainscape.data.MessageThread;
import com.brilatec.brainscape.data.User;
import com.brilatec.brainscape.util.ApplicationConstants;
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
 * Inbox adapter. One row per thread shows the other participant, a preview of the first message,
 * the unread count and a relative time.
 */
public class MessagesListAdapter extends ArrayAdapter<MessageThread> implements ApplicationConstants {

    boolean more = true;
    boolean isRunning = false;
    ArrayList<MessageThread> items;
    private LayoutInflater mInflater;
    ImageLoader imageLoader;
    int width;
    DisplayImageOptions circleOptions;
    int grayMain;
    int darkGray;
    User loggedin;

    public MessagesListAdapter(Activity context, int textViewResourceId, ArrayList<MessageThread> items) {
        super(context, textViewResourceId, items);
        this.items = items;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
        Resources res = context.getResources();
        width = res.getDimensionPixelSize(R.dimen.common_user_image);
        circleOptions = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(width / 2))
                .cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        grayMain = res.getColor(R.color.gray_main);
        darkGray = res.getColor(R.color.dark_gray);
        // Logged-in user is read once here. It is used to pick the other participant and to add
        // the "Me:" prefix.
        loggedin = ((BrilatecApplication) context.getApplication()).getLoggedInUser();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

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
        // The preview uses the first message in the list, so a thread needs at least one message.
        Message msg = (Message) thread.getMessages().get(0);
        User recipient = null;

        int partSize = thread.getParticipants().size();
        // The recipient ends up as the last participant whose id differs from the logged-in user.
        // If none differs, it stays null.
        for (int i = 0; i < partSize; i++) {
            User part = (User) thread.getParticipants().get(i);
            if (!part.getId().equals(loggedin.getId())) recipient = part;
        }

        Log.i("recipient.getLargeImageUrl()", recipient.getImageUrl());
        imageLoader.displayImage(recipient.getImageUrl(), holder.userImage, circleOptions);
        if (msg.getSenderId().equalsIgnoreCase(loggedin.getId())) {
            holder.text.setText("Me: " + msg.getText());
        } else {
            holder.text.setText(msg.getText());
        }

        holder.username.setText(recipient.getDisplayName());

        // Both branches set typeface, colour and count visibility, so a recycled row never keeps
        // the other state.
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

        try {

            TimeZone tz = TimeZone.getTimeZone("UTC");
            // The 'Z' is matched literally, not as a zone, so the UTC zone must be set explicitly
            // on the next lines.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            df.setTimeZone(tz);
            Date since = df.parse(thread.getLastMessageAt());
            // The text is relative to the current time, such as "5 minutes ago".
            String timeSince = DateUtils.getRelativeTimeSpanString(since.getTime()).toString();

            holder.time.setText(timeSince);

        } catch (ParseException exp) {

            // An unparseable timestamp is shown as the raw string.
            holder.time.setText(thread.getLastMessageAt());
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the unread count locally and refreshes, so the row loses its bold style
                // before the thread opens.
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
        TextView text;
        TextView username;
        TextView count;
        TextView time;
        ImageView userImage;
        ProgressBar progressBar;
    }

}
