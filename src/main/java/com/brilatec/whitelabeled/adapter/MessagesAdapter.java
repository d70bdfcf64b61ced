/*
 * Shows a chat thread in a ListView using three row layouts: messages sent by the logged-in user,
 * messages received from the recipient, and event rows that show an event name. getItemViewType
 * picks the layout for each position, and getViewTypeCount reports three, so ListView reuses a
 * view only for a row of the same type and the tagged holder matches its layout. A sent message
 * marked for retry shows a retry icon that passes the message to the registered
 * messageAdapterCallback. A received row shows the recipient's picture, and tapping it opens
 * UserEventCardActivity.
 */
package com.brilatec.whitelabeled.adapter;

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

import com.brilatec.whitelabeled.R;
import com.brilatec.whitelabeled.activities.UserEventCardActivity;
import com.brilatec.whitelabeled.application.BrilatecApplication;
import com.brilatec.whitelabeled.data.Message;
import com.brilatec.whitelabeled.data.User;
import com.brilatec.whitelabeled.util.ApplicationConstants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class MessagesAdapter extends ArrayAdapter<Message> implements ApplicationConstants {

    ListView mList;
    ArrayList<Message> items;
    private LayoutInflater mInflater;
    ImageLoader imageLoader;
    boolean more = true;
    User recipient;
    boolean isRunning = false;
    String eventId;
    String eventName;
    String threadId ;
    /**
     * While this is null, tapping a retry icon does nothing.
     */
    private messageAdapterCallback callback;
    int width;
    DisplayImageOptions circleOptions;
    /**
     * Text colours for normal (grayMain) and retry-pending (darkGray) sent messages, read once in
     * the constructor.
     */
    int grayMain;
    int darkGray;
    /**
     * The FontAwesome typeface is set on the retry icon so that its text draws as an icon glyph.
     */
    Typeface font;

    public MessagesAdapter(Context context, int textViewResourceId, ArrayList<Message> items, String eventId, String eventName, User recipient, String threadId) {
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

        // A corner radius of half the common_user_image size turns a square picture of that size
        // into a circle; for example, 96 px gives a 48 px radius.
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
        font = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
    }

    /**
     * Changes the picture and profile used by every received row; rows already drawn keep the old
     * picture until they are bound again.
     */
    public void setRecipient(User recipient) {
        this.recipient = recipient;
    }


    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        mList = (ListView) parent;
        int viewType = getItemViewType(position);
        final ViewHolder holder;
        // Only the chosen layout's views are looked up, so retry and retryIcon exist only in sent
        // rows and userImage only in received rows; the type checks below keep each branch to its
        // own fields.
        if (convertView == null) {
            holder = new ViewHolder();
            if (viewType == 0) {
                convertView = mInflater.inflate(R.layout.msg_sent_adapter_item, parent, false);
                holder.text = (TextView) convertView.findViewById(R.id.text);
                holder.retry = (TextView) convertView.findViewById(R.id.retry);
                holder.retryIcon = (TextView) convertView.findViewById(R.id.retry_icon);
                holder.retryIcon.setTypeface(font);
            } else if (viewType == 1) {
                convertView = mInflater.inflate(R.layout.msg_recived_adapter_item, parent, false);
                holder.text = (TextView) convertView.findViewById(R.id.text);
                holder.userImage = (ImageView) convertView.findViewById(R.id.user_image);
            } else if (viewType == 2) {
                convertView = mInflater.inflate(R.layout.messages_adapter_event_item, parent, false);
                holder.text = (TextView) convertView.findViewById(R.id.event_name);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Message msg = items.get(position);
        if (viewType == 2)
            holder.text.setText(msg.getEventName());
        else
            holder.text.setText(msg.getText());

        // Every received row shows the recipient's picture rather than one taken from the message,
        // and the tap passes the recipient, event id and event name to the card screen.
        if (viewType == 1) {
            //Recieved Msg UI

            imageLoader.displayImage(recipient.getImageUrl(), holder.userImage, circleOptions);
            holder.userImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i = new Intent(getContext(), UserEventCardActivity.class);
                    i.putExtra("user", recipient);
                    i.putExtra("event-id", eventId);
                    i.putExtra("event-name", eventName);
                    getContext().startActivity(i);

                }
            });
        } else if (viewType == 0) {
            //Sent Msg UI
            if (msg.isRetry()) {
                // Retry-pending state: the retry label and icon are shown and the text is dimmed
                // to darkGray.
                holder.retry.setVisibility(View.VISIBLE);
                holder.retryIcon.setVisibility(View.VISIBLE);
                holder.text.setTextColor(darkGray);
                // A tap hands the message to the callback and at once restores the normal look,
                // clearing the message's retry flag so that later binds draw it as sent. Without a
                // callback the row stays in the retry state.
                holder.retryIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
                // The retry views and colour are reset here because a recycled sent row may still
                // show another message's retry state.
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

    /**
     * Implemented by whatever is registered through setCallback; it receives a message whose retry
     * icon was tapped.
     */
    public static interface messageAdapterCallback {
        public void sendMessage(Message message);
    }

    static class ViewHolder {
        ImageView userImage;
        TextView text;
        TextView retry;
        TextView retryIcon;
    }

    /**
     * Type 1 messages become sent (0) when the sender id matches the logged-in user's id, ignoring
     * case, and received (1) otherwise; any other type becomes an event row (2). The logged-in
     * user is read from the application on every call.
     */
    @Override
    public int getItemViewType(int position) {
        Message msg = items.get(position);
        if (msg.getType() == 1) {
            BrilatecApplication app = (BrilatecApplication) getContext().getApplicationContext();
            if (msg.getSenderId().equalsIgnoreCase(app.getLoggedInUser().getId()))
                return 0;
            else
                return 1;
        } else
            return 2;
    }

    /**
     * This must equal the number of distinct values getItemViewType returns, so that ListView
     * keeps one recycle pool per layout.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }
}
