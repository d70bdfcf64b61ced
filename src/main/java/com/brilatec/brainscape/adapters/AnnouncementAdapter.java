/*
 * Shows timeline announcements as list rows: each Post with an author gets the event's image and
 * description as its header, plus the post's relative time, text and optional picture. Tapping a
 * row opens TimelineAnnouncementDetails with the post and the event. The constructor prepares the
 * inflater, icon font and image options once. getView then reuses recycled rows through an
 * AnnouncementViewHolder that caches their child views.
 */
package com.brilatec.brainscape.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.brilatec.brainscape.activities.TimelineAnnouncementDetails;
import com.brilatec.brainscape.model.Post;
import com.brilatec.brainscape.model.TimeSlot;
import com.brilatec.brainscape.util.ServerDateFormat;
import com.brilatec.brainscape.util.CommonUtils;
import com.brilatec.moneytalks.R;

import java.text.ParseException;
import java.util.ArrayList;

/*
 * Adapter for the announcements list on the timeline.
 */
public final class AnnouncementAdapter extends ArrayAdapter<Post> {
    Context context;
    /**
     * Event whose label is loaded as every row's header image and whose description is every row's
     * title; it is also passed to the details screen.
     */
    TimeSlot event;
    /**
     * The same list given to the ArrayAdapter constructor; getCount and getView read it directly.
     */
    private ArrayList<Post> items;
    int avatarSize;
    Typeface iconFont;

    ImageLoader imageLoader;
    /**
     * Rounds corners with the event_cover_image_corner radius, stretches the image to the view and
     * decodes it as RGB_565, showing the send drawable until loading ends.
     */
    DisplayImageOptions avatarOptions;

    /**
     * Same caching and placeholder as avatarOptions, but with no rounding or scale type; used for
     * the post's own picture.
     */
    DisplayImageOptions iconOptions;

    public AnnouncementAdapter(Context context, ArrayList<Post> items, TimeSlot event) {
        super(context, 0, items);
        avatarSize = context.getResources().getDimensionPixelSize(R.dimen.feed_user_iamge_size);
        this.context = context;
        this.items = items;
        this.event = event;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Loaded once here so every inflated row reuses one Typeface instead of reading the asset
        // per row.
        iconFont = Typeface.createFromAsset(context.getAssets(),
                "fontawesome-webfont.ttf");
        imageLoader = ImageLoader.getInstance();
        avatarOptions = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(context.getResources().getDimensionPixelSize(R.dimen.event_cover_image_corner)))
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageOnLoading(R.drawable.send)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        iconOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageOnLoading(R.drawable.send)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).
                        build();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Assigned in the constructor and used by getView to inflate new rows.
     */
    private LayoutInflater inflater;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Post post = items.get(position);
        final AnnouncementViewHolder holder;
        // Child views are looked up only when a new row is inflated; recycled rows get them back
        // from the tag.
        if (convertView == null) {

            holder = new AnnouncementViewHolder();
            convertView = inflater.inflate(R.layout.tag_textview,
                    null);
            holder.iconText = (TextView) convertView
                    .findViewById(R.id.icon_ends2);
            holder.subtitle = (TextView) convertView
                    .findViewById(R.id.agenda_item3);
            // The icon font is set once per inflated row, since a recycled row keeps its typeface.
            holder.iconText.setTypeface(iconFont);
            holder.icon = (ImageView) convertView.findViewById(R.id.time3);
            holder.avatar = (ImageView) convertView.findViewById(R.id.agenda_title2);
            holder.title = (TextView) convertView.findViewById(R.id.ends2);
            holder.publishedTime = (TextView) convertView.findViewById(R.id.answers);
            convertView.setTag(holder);
        } else {
            holder = (AnnouncementViewHolder) convertView
                    .getTag();
        }
        //only posts that have an author are filled in
        if (post != null && post.getAuthor() != null) {
            //show the published date
            ServerDateFormat apiDateTimeFormat = new ServerDateFormat();

            try {
                // The getLink value is parsed with ServerDateFormat and turned into a span
                // relative to now, such as "5 minutes ago".
                String text = android.text.format.DateUtils.getRelativeTimeSpanString(apiDateTimeFormat.parse(post.getLink()).getTime()).toString();
                holder.publishedTime.setText(text);

            } catch (ParseException e) {
                // If the value does not parse, it is shown unchanged.
                holder.publishedTime.setText(post.getLink());
            }
            imageLoader.displayImage(event.getLabel(), holder.avatar, avatarOptions);
            holder.title.setText(event.getDescription());
            // The picture view is hidden when the summary is blank, so rows without a picture take
            // no space.
            if (!CommonUtils.isBlank(post.getSummary())) {
                holder.icon.setVisibility(View.VISIBLE);
                imageLoader.displayImage(post.getSummary(), holder.icon, iconOptions);
            } else {
                holder.icon.setVisibility(View.GONE);
            }

            holder.subtitle.setText(post.getText());
        } else {
            // A row without an author is cleared, and pending image loads are cancelled so that a
            // late image for a post shown earlier in this recycled view cannot land in it.
            holder.publishedTime.setText("");
            imageLoader.cancelDisplayTask(holder.avatar);
            holder.avatar.setImageDrawable(null);
            holder.title.setText("");
            imageLoader.cancelDisplayTask(holder.icon);
            holder.icon.setVisibility(View.GONE);
            holder.subtitle.setText("");
        }
        // The listener is set on every bind so it captures this position's post, not the one the
        // recycled view showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, TimelineAnnouncementDetails.class);
                intent.putExtra("post", post);
                intent.putExtra("event-basic", event);

                context.startActivity(intent);
            }
        });
        return convertView;
    }

}
