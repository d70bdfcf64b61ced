/*
 * Binds conversation Sections to list rows. Each row shows another participant's avatar and name,
 * the first entry's title, an unread badge driven by getTotal, and a relative time parsed from the
 * section label. The current user is read from the application once, in the constructor, and is
 * used both to pick the other participant and to prefix the user's own messages. Tapping a row
 * zeroes the section's total, refreshes the list, and opens MessagesActivity with that section.
 */
package com.brilatec.moneytalks.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.activities.MessagesActivity;
import com.brilatec.moneytalks.application.BrilatecApplication;
import com.brilatec.moneytalks.model.ScheduledTask;
import com.brilatec.moneytalks.model.Section;
import com.brilatec.moneytalks.model.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public final class ThreadAdapter extends ArrayAdapter<Section> {

    User currentUser;
    /**
     * The same list object is given to the base ArrayAdapter, and getView indexes it by position.
     */
    ArrayList<Section> threads;

    // utils
    private LayoutInflater inflater;
    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;

    // flags
    boolean highlightEnabled = true;
    boolean dimRead = false;

    // constants
    int avatarSize;
    int grayColor, darkGrayColor;

    public ThreadAdapter(Activity context, ArrayList<Section> threadsList) {

        // Resource id 0 is passed because getView inflates its own layout.
        super(context, 0, threadsList);

        threads = threadsList;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        imageLoader = ImageLoader.getInstance();

        Resources res = context.getResources();

        avatarSize = res.getDimensionPixelSize(R.dimen.common_user_image);
        // A circular avatar with radius half of avatarSize, decoded as RGB_565 to save memory.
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

        // Context must be an Activity whose application is BrilatecApplication. The current user
        // is read once here, not on each bind.
        currentUser = ((BrilatecApplication) context.getApplication()).getCurrentUser();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ThreadViewHolder holder;

        if (convertView == null) {

            holder = new ThreadViewHolder();

            convertView = inflater.inflate(R.layout.messages_list_adapter_item, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.text);
            holder.userName = (TextView) convertView.findViewById(R.id.user_name);
            holder.count = (TextView) convertView.findViewById(R.id.count);

            holder.time = (TextView) convertView.findViewById(R.id.time);

            holder.userImage = (ImageView) convertView.findViewById(R.id.user_image);
            convertView.setTag(holder);
        } else {
            holder = (ThreadViewHolder) convertView.getTag();
        }

        User thisUser = null;

        final Section section = threads.get(position);

        // Each section needs at least one entry; the first one supplies the title and the sender
        // check.
        final ScheduledTask thread = section.getEntries().get(0);

        // the last participant that is not the current user
        for (User user : section.getPeople()) {
            // Emails are compared with exact equals, so addresses that differ only in case count
            // as different users.
            if (!user.getEmail().equals(currentUser.getEmail())) {
                thisUser = user;
            }
        }
        String avatarUrl = thisUser.getPhotoUrl();
        imageLoader.displayImage(thisUser.getPhotoUrl(), holder.userImage, displayOptions);

        // Prefixes threads whose first entry was sent by the current user.
        if (thread.getEndTime().equalsIgnoreCase(currentUser.getId())) {
            holder.title.setText("Me: " + thread.getTitle());
        } else {
            holder.title.setText(thread.getTitle());
        }
        holder.userName.setText(thisUser.getName());

        // With unread items the row goes bold and the badge shows the total, for example 3 shows
        // "3". Otherwise the text is light and the badge is hidden. Both branches set every style
        // so that reused rows do not keep the old look.
        if (section.getTotal() > 0) {
            holder.title.setTypeface(null, Typeface.BOLD);
            holder.userName.setTypeface(null, Typeface.BOLD);

            holder.title.setTextColor(grayColor);

            holder.count.setVisibility(View.VISIBLE);
            holder.count.setText(section.getTotal() + "");
        } else {
            holder.title.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
            holder.userName.setTypeface(null, Typeface.NORMAL);

            holder.title.setTextColor(darkGrayColor);

            holder.count.setVisibility(View.GONE);
        }

        try {

            // The label is parsed in UTC, so the milliseconds are absolute, and then shown
            // relative to now, such as "5 minutes ago". A label that does not parse is shown as it
            // stands.
            String UTC_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
            TimeZone utc = TimeZone.getTimeZone("UTC");
            SimpleDateFormat sdf = new SimpleDateFormat(UTC_FORMAT);
            sdf.setTimeZone(utc);

            Date date = sdf.parse(section.getLabel());
            long startMillis = date.getTime();
            String relativeTime = DateUtils.getRelativeTimeSpanString(startMillis)
                    .toString();
            holder.time.setText(relativeTime);
        } catch (ParseException e) {
            holder.time.setText(section.getLabel());
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {

                // The total is cleared and the list refreshed before the activity opens, so the
                // row rebinds without bold text or a badge.
                section.setTotal(0);
                notifyDataSetChanged();

                Intent intent = new Intent(getContext(), MessagesActivity.class);
                intent.putExtra("thread", section);
                getContext().startActivity(intent);
            }
        });

        return convertView;
    }
}
