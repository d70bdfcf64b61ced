/*
 * Binds a list of users to rows showing the display name, the user name prefixed with @, and a
 * rounded avatar loaded through the shared ImageLoader. The row layout is the resource id passed
 * to the constructor, so any layout the caller gives must hold views with the ids user_name, name
 * and user_image. Each row caches those views in a ViewHolder on its tag.
 */
package com.drarevex.brilatec.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.data.User;

import java.util.ArrayList;

public class UsersListAdapter extends ArrayAdapter<User> {

    private ArrayList<User> items;
    private LayoutInflater mInflater;
    /**
     * The layout that getView inflates for each new row.
     */
    private int resourceId;


    ImageLoader imageLoader;
    DisplayImageOptions circleOptions;

    public UsersListAdapter(Context context, int textViewResourceId, ArrayList<User> items) {
        super(context, textViewResourceId, items);
        this.items = items;
        this.resourceId = textViewResourceId;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
        // A default profile image shows until the avatar arrives; decoded bitmaps are cached in
        // memory and on disc as RGB_565.
        circleOptions = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(context.getResources().getDimensionPixelSize(R.dimen.feed_user_iamge_size)))
                .cacheInMemory(true).cacheOnDisc(true).showImageOnLoading(R.drawable.default_profile).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

    }


    static class ViewHolder {
        TextView  userName,name;
        ImageView userImage;

    }

    /* (non-Javadoc)
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Only a row with nothing to recycle is inflated; later binds reuse the holder from the
        // tag, and every bind resets all three views so no stale user shows.
        if (convertView == null) {
            convertView = mInflater.inflate(resourceId, null);
            holder = new ViewHolder();
            TextView userName = (TextView)convertView.findViewById(R.id.user_name);
            TextView name = (TextView)convertView.findViewById(R.id.name);
            ImageView userImage = (ImageView)convertView.findViewById(R.id.user_image);
            holder.userName = userName;
            holder.name = name;
            holder.userImage = userImage;
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        User contact = items.get(position);

        holder.userName.setText(contact.getDisplayName());
        holder.name.setText("@"+contact.getUserName());
        imageLoader.displayImage(contact.getImageUrl(), holder.userImage, circleOptions);

        return convertView;
    }

    @Override
    public User getItem(int position) {
        return items.get(position);
    }
}
