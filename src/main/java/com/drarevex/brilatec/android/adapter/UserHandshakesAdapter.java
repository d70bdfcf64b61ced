/*
 * Binds a list of events to rows showing the event's name, its cover image, its handshake count,
 * and one row of user avatars from those handshakes. The number of avatars that fit in a row,
 * cols, is worked out from the screen width and the avatar size and margins. This happens at
 * construction and again before each data change, so getView can cap the avatars to what fits.
 * Images load through the shared ImageLoader with two option sets, one for event covers and one
 * for avatars.
 */
package com.drarevex.brilatec.android.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.data.EventHandshakes;
import com.drarevex.brilatec.android.data.User;
import com.drarevex.brilatec.android.util.ApplicationConstants;

import java.util.ArrayList;

public class UserHandshakesAdapter extends ArrayAdapter<EventHandshakes> implements ApplicationConstants {

    private ArrayList<EventHandshakes> items;
    private LayoutInflater mInflater;

    ImageLoader imageLoader;
    DisplayImageOptions roundesOptions,circleOptions;
    Display display;
    int imageWidth,arrowWidth,padding,widthMargin;
    private   TableRow.LayoutParams params;
    /**
     * 6 is only a start value; the constructor replaces it through adjustMaxColumns.
     */
    int cols = 6 ;

    public UserHandshakesAdapter(Context context, int textViewResourceId,ArrayList<EventHandshakes> items) {
        super(context, textViewResourceId, items);
        this.items=items;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
        Resources r = context.getResources();
        // Both option sets cache in memory and on disc and decode to RGB_565, which uses two bytes
        // per pixel and no alpha; only the cover set shows a placeholder while loading.
        roundesOptions = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(r.getDimensionPixelSize(R.dimen.event_cover_image_corner)))
                .cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .cacheOnDisc(true).showImageOnLoading(R.drawable.rounded_background).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        // Avatar corners use the feed_user_iamge_size dimension as their radius.
        circleOptions = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(r.getDimensionPixelSize(R.dimen.feed_user_iamge_size)))
                .cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        imageWidth = r.getDimensionPixelSize(R.dimen.handshake_user_image);
        arrowWidth = r.getDimensionPixelSize(R.dimen.handshake_arrow_width);
        padding = r.getDimensionPixelSize(R.dimen.handshake_padding);
        widthMargin = r.getDimensionPixelSize(R.dimen.handshake_margin_width);

        // One LayoutParams object, square at the avatar size with side margins, is shared by every
        // avatar view this adapter creates.
        params = new TableRow.LayoutParams(imageWidth, imageWidth);
        params.setMargins(widthMargin, 0, widthMargin, 0);
        adjustMaxColumns();
    }

    @Override
    public void notifyDataSetChanged() {
        // Columns are recomputed before super, so the rebinding it triggers already uses the
        // current screen width.
        adjustMaxColumns();
        super.notifyDataSetChanged();
    }

    private void adjustMaxColumns() {
        // Example: a 1080 px display with a 60 px arrow leaves 1020; with 120 px avatars and 10 px
        // margins each takes 140, so cols = 1020 / 140 = 7 by integer division.
        int width = display.getWidth()-arrowWidth;
        cols = width / (imageWidth+(widthMargin*2));
    }

    static class ViewHolder {
        TextView eventName,numHandshakes;
        ImageView eventImage;
        TableLayout usersGridView;
    }

    /* (non-Javadoc)
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.handshakes_list_item, null);

            holder = new ViewHolder();
            TextView eventName = (TextView)convertView.findViewById(R.id.event_name);
            ImageView eventImage = (ImageView)convertView.findViewById(R.id.event_image);
            TextView numHandshakes = (TextView)convertView.findViewById(R.id.num_handshakes);
            TableLayout usersGridView = (TableLayout)convertView.findViewById(R.id.HandshakesListItem_Users);

            holder.eventName = eventName;
            holder.eventImage = eventImage;
            holder.numHandshakes = numHandshakes;
            holder.usersGridView = usersGridView;

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder)convertView.getTag();
        }
        EventHandshakes eventHandshakes = items.get(position);
        holder.eventName.setText(eventHandshakes.getEventName());
        imageLoader.displayImage(eventHandshakes.getEventImage(), holder.eventImage, roundesOptions);

        ArrayList<User> users = items.get(position).getHandshakes();

        // The count shows every handshake, even when only the first cols avatars are drawn.
        holder.numHandshakes.setText(""+users.size());

        // show at most one row of user images
        int end;
        // Example: 10 users with cols 7 shows the first 7, 3 users shows all 3, and no users
        // leaves an empty row.
        if(users.size()>cols)
            end=cols;
        else
            end=users.size();


        TableRow row = new TableRow(getContext());
        row.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT));

        // A recycled row still holds the previous event's avatars, so they are cleared before the
        // new row goes in.
        holder.usersGridView.removeAllViews();

        for (int i = 0; i < end ; i++) {
            User user = users.get(i);
            // A fresh ImageView is made for each avatar on every bind, and the loader fills it
            // asynchronously.
            ImageView bulletImage = new ImageView(getContext());
            bulletImage.setScaleType(ImageView.ScaleType.MATRIX);
            bulletImage.setLayoutParams(params);
            imageLoader.displayImage(user.getImageUrl(), bulletImage, circleOptions);
            row.addView(bulletImage);
        }
        holder.usersGridView.addView(row,new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));


        return convertView;
    }
}
