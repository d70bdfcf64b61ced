package com.brilatec.brainscape.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.brilatec.brainscape.activities.UserEventCardActivity;
import com.brilatec.brainscape.listeners.Listener;
import com.brilatec.brainscape.loaders.AttendeeSearchRequest;
import com.brilatec.brainscape.loaders.EventAttendeesTask;
import com.brilatec.brainscape.model.AvatarItem;
import com.brilatec.brainscape.model.TimeSlot;
import com.brilatec.brainscape.util.CommonUtils;
import com.brilatec.moneytalks.R;

import java.util.ArrayList;

/*
 * Custom adapter for the social grid (aka the people grid). Each item is composed of two columns, each column
 * composed of an image and a text box.
 */
public final class UserGridAdapter extends ArrayAdapter<AvatarItem> {
    /**
     * Context used to inflate rows, read resources and start UserEventCardActivity.
     */
    Context context;
    ArrayList<AvatarItem> items;
    /**
     * Returned by getCount, so it is the number of rows the list asks for. Each row reads the
     * items at position*2 and position*2+1.
     */
    int itemCount;
    //initialized with an even number as if the list is even
    int remainder = 0;
    int imageSize;
    /**
     * page starts at 1 and is incremented before each search request is built, so the first search
     * request asks for page 2.
     */
    int pageSize = 20;
    int page = 1;
    String filter;
    //the loading indicator is hidden only once there are neither previous nor next items
    boolean hasPrevious = true;
    boolean hasNext = true;
    boolean loading = false;
    TimeSlot event;

    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;

    public UserGridAdapter(Context context, ArrayList<AvatarItem> items, int itemCount, TimeSlot event) {
        super(context, 0, items);
        this.context = context;
        this.event = event;
        this.itemCount = itemCount;
        // imageSize is used both for the sized avatar URL and, halved, in the display options.
        imageSize = context.getResources().getDimensionPixelSize(R.dimen.feed_user_iamge_size);
        imageLoader = ImageLoader.getInstance();
        displayOptions = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(imageSize / 2))
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageOnLoading(R.drawable.com_facebook_button_blue_pressed)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        this.items = items;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //if it's odd, the last row would be composed of one item
        remainder = items.size() % 2;
        // Example: 7 items give remainder 1, so itemCount is raised by one for the row holding
        // only the seventh item.
        if (remainder > 0) {
            this.itemCount++;
        }

    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setRemainder(int remainder) {
        this.remainder = remainder;
    }

    /**
     * This replaces only the list. Callers have to keep itemCount and remainder in step through
     * setItemCount and setRemainder, or getView can index past the list.
     */
    public void setItems(ArrayList<AvatarItem> items) {
        this.items = items;
    }


    @Override
    public int getCount() {
        return itemCount;
    }

    private LayoutInflater inflater;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        UserGridViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ask, null);
            viewHolder = new UserGridViewHolder();
            /*
             * text of the left column
             */
            viewHolder.leftText = (TextView) convertView.findViewById(R.id.ends2);
            /*
             * image of the left column
             */
            viewHolder.leftImage = (ImageView) convertView.findViewById(R.id.agenda_title2);
            /*
             * text of the right column
             */
            viewHolder.rightText = (TextView) convertView.findViewById(R.id.full_layout);
            /*
             * image of the right column
             */
            viewHolder.rightImage = (ImageView) convertView.findViewById(R.id.ends3);
            /*
             * container of the image and text of the left column
             */
            viewHolder.leftContainer = (LinearLayout) convertView.findViewById(R.id.agenda_title3);
            /*
             * container of the image and text of the right column
             */
            viewHolder.rightContainer = (LinearLayout) convertView.findViewById(R.id.icon_ends3);
            /*
             * the row layout that encapsulates the left and right containers
             */
            viewHolder.rowLayout = (LinearLayout) convertView.findViewById(R.id.description);
            /*
             * loading indicator
             */
            viewHolder.loader = (ProgressBar) convertView.findViewById(R.id.track_name);
            // On KITKAT and later the lighting filter multiplies every pixel's colour by black and
            // adds loader_orange, which turns the spinner solid orange. Older versions multiply by
            // loader_orange instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                viewHolder.loader.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(Color.BLACK, context.getResources().getColor(R.color.loader_orange)));
            } else {
                viewHolder.loader.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.loader_orange), PorterDuff.Mode.MULTIPLY);
            }

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (UserGridViewHolder) convertView.getTag();
        }
        //the right column is hidden for a trailing single item, so it has to be shown again when the row is reused
        viewHolder.rightContainer.setVisibility(View.VISIBLE);
        //the default weighs sum for single items is 1 so if the list has odd items, the last
        //one should be set with a weight sum of 1
        viewHolder.rowLayout.setWeightSum(2f);
        // Row p shows items 2p and 2p+1. For example, row 3 shows items 6 and 7.
        final AvatarItem user = items.get((position) * 2);

        viewHolder.leftText.setText(user.getAvatar().getName());

        imageLoader.displayImage(user.getAvatar().getSizedUrl(imageSize), viewHolder.leftImage, displayOptions);
        // The last row of an odd list has only a left item. Reading index 2p+1 there would run
        // past the end of the list.
        if (remainder == 1 && position == itemCount - 1) {
            viewHolder.rightContainer.setVisibility(View.GONE);
            viewHolder.rowLayout.setWeightSum(1f);
        } else {
            final AvatarItem rightUser = items.get((position) * 2 + 1);
            viewHolder.rightText.setText(rightUser.getAvatar().getName());
            imageLoader.displayImage(rightUser.getAvatar().getSizedUrl(imageSize), viewHolder.rightImage, displayOptions);

        }
        // Listeners are set again on every bind, so a reused row opens the item at its current
        // position. The item is read from items when the click happens.
        viewHolder.leftContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AvatarItem user = items.get((position) * 2);
                Intent intent = new Intent(context, UserEventCardActivity.class);
                intent.putExtra("event-basic", event);
                intent.putExtra("user", user.getAvatar());
                // With CLEAR_TOP, an instance of UserEventCardActivity already in the task is
                // brought forward and the activities above it are closed.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        });
        viewHolder.rightContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AvatarItem user = items.get((position) * 2 + 1);
                Intent intent = new Intent(context, UserEventCardActivity.class);
                intent.putExtra("event-basic", event);
                intent.putExtra("user", user.getAvatar());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        });
        //when the loader has reached the end of the list
        if (position == getCount() - 1) {
            //if it might have more previous or next items, show the loading indicator
            if ((hasPrevious || hasNext)) {
                viewHolder.loader.setVisibility(View.VISIBLE);
                //if the loader isn't loading the next items, loading them
                if (!loading) {
                    loading = true;
                    //if the search field isnt empty, then the user searched for people
                    if (CommonUtils.isNotNullOrBlank(filter)) {
                        // The search path pages by page number and pageSize, with the current
                        // filter.
                        final AttendeeSearchRequest loader = new AttendeeSearchRequest(context, event.getTitle(), ++page, pageSize, filter);
                        loader.setListener(new Listener() {
                            @Override
                            public void onComplete() {
                                // The response flags decide whether the loader keeps showing when
                                // the last row is bound again.
                                hasPrevious = loader.hasPrevious;
                                hasNext = loader.hasNext;
                                loading = false;
                                ArrayList<AvatarItem> avatars = loader.getAttendees();
                                ArrayList<AvatarItem> currentItems = items;
                                currentItems.addAll(avatars);
                                // Two items a row: an odd count leaves the last row half filled.
                                remainder = currentItems.size() % 2;
                                itemCount = currentItems.size() / 2 + remainder;
                                UserGridAdapter.this.notifyDataSetChanged();

                            }
                        });
                        loader.searchAttendees();
                    } else {
                        //the id of the last loaded item
                        String lastId = items.get(items.size() - 1).getAvatar().getId();
                        final EventAttendeesTask loader = new EventAttendeesTask(context, event.getTitle(), lastId);
                        loader.setListener(new Listener() {
                            @Override
                            public void onComplete() {

                                hasPrevious = loader.hasPrevious;
                                hasNext = loader.hasNext;
                                loading = false;
                                ArrayList<AvatarItem> avatars = loader.getAttendees();
                                ArrayList<AvatarItem> currentItems = items;
                                currentItems.addAll(avatars);
                                // Two items a row: an odd count leaves the last row half filled.
                                remainder = currentItems.size() % 2;
                                itemCount = currentItems.size() / 2 + remainder;
                                UserGridAdapter.this.notifyDataSetChanged();


                            }
                        });
                        loader.sendRequest();
                    }

                }
            } else {
                viewHolder.loader.setVisibility(View.GONE);
            }
        } else {
            viewHolder.loader.setVisibility(View.GONE);
        }
        return convertView;
    }
}
