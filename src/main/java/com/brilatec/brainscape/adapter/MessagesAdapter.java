/*
 * Shows a chat thread's messages in a ListView, using one of three row layouts: messages sent by
 * the logged-in user, messages received from the recipient, and event rows. getItemViewType
 * chooses the layout from the message type and sender id. getView inflates a row or reuses one,
 * keeps its child views in a ViewHolder tag, and then fills in the text plus, depending on the
 * type, the recipient's round avatar or a retry control. Tapping the avatar opens the recipient's
 * card for this event. Tapping the retry icon passes the message to the registered callback and
 * clears its retry flag.
 */
package com.brilatec.brainscape.adapter;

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

import com.brilatec.brainscape.R;
import com.brilatec.brainscape.activities.UserEventCardActivity;
import com.brilatec.brainscape.application.BrilatecApplication;
import com.brilatec.brainscape.data.Message;
import com.brilatec.brainscape.data.User;
import com.brilatec.brainscape.util.ApplicationConstants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class MessagesAdapter extends ArrayAdapter<Message> implements ApplicationConstants {

    ListView mList;
    String eventId;
    String threadId;
    String eventName;
    User recipient;
    boolean more = true;
    boolean isRunning = false;
    /**
     * The same list handed to the superclass; getView and getItemViewType index it directly by
     * position.
     */
    ArrayList<Message> items;
    private LayoutInflater mInflater;
    ImageLoader imageLoader;
    int width;
    /**
     * The corner radius is half the avatar dimension, so a square image is drawn as a circle;
     * results are cached in memory and on disc.
     */
    DisplayImageOptions circleOptions;
    /**
     * Stays null until setCallback is called; while it is null, tapping the retry icon changes
     * nothing.
     */
    private messageAdapterCallback callback;
    /**
     * grayMain colours normal sent text; darkGray marks a sent message that is waiting for a
     * retry.
     */
    int grayMain;
    int darkGray;
    Typeface font;

    public MessagesAdapter(Context context, int textViewResourceId,
                           ArrayList<Message> items, String eventId, String eventName,
                           User recipient, String threadId) {
        super(context, textViewResourceId, items);
        this.eventId = eventId;
        this.eventName = eventName;
        this.recipient = recipient;
        this.threadId = threadId;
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
        // Applied to the retry icon so its icon-font glyph renders.
        font = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");

    }

    /**
     * The avatar click listener reads this field when the click happens, so a new recipient also
     * applies to rows that are already bound.
     */
    public void setRecipient(User recipient) {
        this.recipient = recipient;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Assumes the parent is a ListView; any other parent throws ClassCastException.
        mList = (ListView) parent;
        ViewHolder holder;
        int viewType = getItemViewType(position);

        // Since getViewTypeCount returns 3, a recycled convertView always comes from the same view
        // type, so its tagged holder has the fields that type needs.
        if (convertView == null) {

            holder = new ViewHolder();
            if (viewType == 0) {

                convertView = mInflater.inflate(R.layout.msg_sent_adapter_item, parent, false);
                holder.text = (TextView) convertView.findViewById(R.id.text);
                holder.retry = (TextView) convertView.findViewById(R.id.retry);
                holder.retryIcon = (TextView) convertView.findViewById(R.id.retry_icon);
                // The typeface is set only at inflation, because a recycled view keeps it.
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

        // The Message is final so the retry listener can capture it.
        final Message msg = items.get(position);

        // Event rows show the event's name instead of message text.
        if (viewType == 2) {

            holder.text.setText(msg.getEventName());

        } else {

            holder.text.setText(msg.getText());

        }
        if (viewType == 1) {

            imageLoader.displayImage(recipient.getImageUrl(), holder.userImage, circleOptions);
            // A new listener replaces the one from any earlier binding of this recycled row.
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

            // The retry state is stored on the Message, so whichever row later shows this position
            // draws it the same way.
            if (msg.isRetry()) {

                holder.retry.setVisibility(View.VISIBLE);
                holder.retryIcon.setVisibility(View.VISIBLE);
                holder.text.setTextColor(darkGray);
                // The holder is copied into a final local so the anonymous listener can use it.
                final ViewHolder holder1 = holder;

                holder.retryIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (callback != null) {

                            callback.sendMessage(msg);
                            // After the hand-off the retry views are hidden, the normal colour
                            // comes back and the flag is cleared, so a later rebind shows the
                            // message as normal.
                            holder1.retry.setVisibility(View.GONE);
                            holder1.retryIcon.setVisibility(View.GONE);
                            holder1.text.setTextColor(grayMain);
                            msg.setRetry(false);

                        }

                    }
                });

            } else {

                // Resets a recycled row that last showed a message in the retry state.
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
     * Fields a given row type does not inflate stay null; for example, event rows fill only text.
     */
    static class ViewHolder {
        TextView text;
        TextView retry;
        TextView retryIcon;
        ImageView userImage;

    }

    public interface messageAdapterCallback {
        void sendMessage(Message msg);
    }

    @Override
    //0 if the message was mine
    //1 if the message was received
    //2 if it is an event message
    public int getItemViewType(int position) {

        Message msg = items.get(position);

        // Type 1 is a chat message, and its sender id is compared with the logged-in user's id
        // ignoring case, so sender "abc" against user "ABC" gives 0. Any other type gives 2.
        if (msg.getType() == 1) {

            if (msg.getSenderId().equalsIgnoreCase(new BrilatecApplication().getLoggedInUser().getId())) {

                return 0;

            } else {
                return 1;
            }

        } else {

            return 2;
        }

    }

    @Override
    public int getViewTypeCount() {
        // Must match the three values getItemViewType returns, so the ListView keeps a separate
        // recycle pool for each layout.
        return 3;
    }

}
