/*
 * Binds a list of ScheduledTask items to a ListView as chat rows, picking one of three layouts per
 * position: sent by the application's current user (type 0), received (type 1) or event row (type
 * 2). getItemViewType chooses the type from getCount and getEndTime. getView inflates or reuses
 * the matching layout through a MessageViewHolder tag and then fills it. Received rows load the
 * photo of the User in the currentUser field, which is set in the constructor or by setCurrentUser
 * and is separate from the application's user that decides the sent type. Sent rows whose task
 * isRunning show a retry control that calls the RetryListener set through setRetryListener.
 */
package com.brilatec.moneytalks.adapters;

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
import com.brilatec.moneytalks.model.ScheduledTask;
import com.brilatec.moneytalks.model.User;

import java.util.ArrayList;

/**
 * Adapter for the messages of a single thread.
 */
public final class MessageAdapter extends ArrayAdapter<ScheduledTask> {

    // member variables
    User currentUser;
    String currentUserId;
    String eventId;
    String eventName;

    /**
     * The same list object is handed to the base ArrayAdapter, and getView and getItemViewType
     * index it by position.
     */
    ArrayList<ScheduledTask> messages;

    // views
    ListView listView;

    // utils
    private LayoutInflater inflater;
    /**
     * Shared ImageLoader singleton; rows only queue display requests on it.
     */
    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;
    Typeface iconTypeface;
    /**
     * Stays null until setRetryListener is called; while it is null, tapping the retry icon does
     * nothing.
     */
    RetryListener retryListener;

    // flags
    boolean showRetry = true;
    boolean showEventNames = false;

    // constants
    int avatarSize;
    /**
     * Title colors for sent rows: dark gray while the task is running, gray otherwise.
     */
    int grayColor, darkGrayColor;

    public MessageAdapter(Context context, ArrayList<ScheduledTask> questionList,
                          String eventId, String eventName, User currentUser, String currentUserId) {

        // Resource id 0 is passed because getView inflates its own layouts, so the base class
        // never inflates from it.
        super(context, 0, questionList);

        this.eventId = eventId;
        this.eventName = eventName;
        this.currentUser = currentUser;
        this.currentUserId = currentUserId;

        messages = questionList;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        imageLoader = ImageLoader.getInstance();

        Resources res = context.getResources();

        avatarSize = res.getDimensionPixelSize(R.dimen.common_user_image);
        // Radius is half the avatar size, so a square avatar becomes a circle, e.g. a 96 px avatar
        // gets radius 48. RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888.
        displayOptions = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(avatarSize / 2))
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        grayColor = res.getColor(R.color.gray_main);
        darkGrayColor = res.getColor(R.color.dark_gray);

        // The font is loaded once per adapter and applied only when a sent row is first inflated,
        // because reused views keep their typeface.
        iconTypeface = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
    }

    /**
     * Only rows bound after this call use the new user; rows already on screen keep the old photo
     * until they are rebound.
     */
    public void setCurrentUser(User user) {
        this.currentUser = user;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The parent must be a ListView, or this cast throws ClassCastException.
        listView = (ListView) parent;
        // The type is computed once and used both to choose the layout and to choose how to bind
        // it.
        int viewType = getItemViewType(position);

        final MessageViewHolder holder;

        // ListView only hands back a convertView created for the same view type, so the fields the
        // reused holder filled at inflation match this row.
        if (convertView == null) {

            // get viewholder pattern
            holder = new MessageViewHolder();

            if (viewType == 0) {

                // sent message
                convertView = inflater.inflate(R.layout.msg_sent_adapter_item, parent, false);

                // Sent rows leave userImage null, received rows leave retry and retryIcon null,
                // and event rows fill only text.
                holder.text = (TextView) convertView.findViewById(R.id.text);
                holder.retry = (TextView) convertView.findViewById(R.id.retry);
                holder.retryIcon = (TextView) convertView.findViewById(R.id.retry_icon);
                holder.retryIcon.setTypeface(iconTypeface);
            } else if (viewType == 1) {

                // received message
                convertView = inflater.inflate(R.layout.msg_recived_adapter_item, parent, false);

                holder.text = (TextView) convertView.findViewById(R.id.text);
                holder.userImage = (ImageView) convertView.findViewById(R.id.user_image);
            } else if (viewType == 2) {
                convertView = inflater.inflate(R.layout.messages_adapter_event_item, parent, false);
                holder.text = (TextView) convertView.findViewById(R.id.event_name);
            }

            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }

        final ScheduledTask message = messages.get(position);
        // Event rows show the footer and chat rows show the title.
        if (viewType == 2) {
            holder.text.setText(message.getFooter());
        } else {
            holder.text.setText(message.getTitle());
        }


        if (viewType == 1) {

            // received message
            imageLoader.displayImage(currentUser.getPhotoUrl(), holder.userImage, displayOptions);
            // The listener is replaced on every bind so that a reused view opens the card with
            // this adapter's current fields.
            holder.userImage.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    Intent intent = new Intent(getContext(), UserEventCardActivity.class);
                    intent.putExtra("user", currentUser);
                    intent.putExtra("event-id", eventId);
                    intent.putExtra("event-name", eventName);
                    getContext().startActivity(intent);
                }
            });

        } else if (viewType == 0) {

            // sent message, shows a retry option when it has failed
            if (message.isRunning()) {
                // A running task shows the retry label and icon and dims the text to dark gray.
                holder.retry.setVisibility(View.VISIBLE);
                holder.retryIcon.setVisibility(View.VISIBLE);
                holder.text.setTextColor(darkGrayColor);

                // The listener captures this bind's holder and message. After the callback it
                // hides the controls and clears the running flag so the next bind of this item
                // takes the else branch.
                holder.retryIcon.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        if (retryListener != null) {
                            retryListener.onRetry(message);

                            holder.retry.setVisibility(View.GONE);
                            holder.retryIcon.setVisibility(View.GONE);
                            holder.text.setTextColor(grayColor);
                            message.setRunning(false);
                        }
                    }
                });
            } else {
                // These must be reset every time, because a reused view may still show the retry
                // controls from an earlier running row.
                holder.retry.setVisibility(View.GONE);
                holder.retryIcon.setVisibility(View.GONE);
                holder.text.setTextColor(grayColor);
            }

        }

        return convertView;
    }

    public void setRetryListener(RetryListener listener) {
        this.retryListener = listener;
    }

    /**
     * The result must be between 0 and 2 to match getViewTypeCount. The application context must
     * be a BrilatecApplication.
     */
    @Override
    public int getItemViewType(int position) {

        // Any count other than 1 marks an event row. A sent row needs count 1 and getEndTime equal
        // to the current user's id, ignoring case.
        boolean hasEventInfo = (messages.get(position).getCount() != 1);
        // When the count is not 1, the && stops early, so getEndTime and the application cast are
        // not evaluated.
        boolean fromMe = messages.get(position).getCount() == 1 && messages.get(position).getEndTime().equalsIgnoreCase(
                ((BrilatecApplication) getContext().getApplicationContext()).getCurrentUser().getId());

        // fromMe already requires count 1, so types 0 and 2 never conflict. For example, count 1
        // with end time "ABC" and user id "abc" gives 0, count 1 with another id gives 1, and
        // count 3 gives 2.
        return (fromMe) ? 0 : (hasEventInfo) ? 2 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value that getItemViewType returns so that ListView keeps a separate
        // pool of recycled views for each type.
        return 3;
    }
}
