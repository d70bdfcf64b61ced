/*
 * Renders a sponsor list as rows of two sponsors side by side, each half showing a logo and name
 * and opening SponsorDetailsActivity when tapped. The constructor fixes the row count from the
 * caller-supplied size, adding one row when the list length is odd, and builds shared
 * rounded-corner image options. getView then maps row position p to list indexes 2p and 2p+1,
 * hiding the right half on the final row of an odd-length list. Each detail screen receives the
 * event, level and hashtag the adapter was built with, plus the tapped sponsor.
 */
package com.brilatec.moneytalks.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.activities.SponsorDetailsActivity;
import com.brilatec.moneytalks.data.EventBasic;
import com.brilatec.moneytalks.data.Level;
import com.brilatec.moneytalks.data.Sponsor;
import com.brilatec.moneytalks.util.ApplicationConstants;
import com.brilatec.moneytalks.support.StringUtil;

import java.util.ArrayList;

public class SponsorsAdapter extends ArrayAdapter<Sponsor> implements ApplicationConstants {
    /**
     * Row count reported by getCount; it comes from the caller and is raised by one for an odd
     * list, so it is not derived from items alone.
     */
    int size;
    private LayoutInflater mInflater;
    private ArrayList<Sponsor> items;
    DisplayImageOptions roundesOptions;
    ImageLoader imageLoader;
    String eventHashtag;
    Level level;
    EventBasic eventBasic;
    Context context;
    int mod = 0;

    public SponsorsAdapter(Context context, int textViewResourceId,
                           ArrayList<Sponsor> items, int size, EventBasic eventBasic, String eventHashtag, Level level) {
        super(context, textViewResourceId, items);
        this.eventHashtag = eventHashtag;
        this.eventBasic = eventBasic;
        this.context = context;
        this.level = level;
        this.size = size;
        imageLoader = ImageLoader.getInstance();
        // Built once and reused for every logo: corners rounded by the event_cover_image_corner
        // dimension, cached in memory and on disc, stretched to the view, with rounded_background
        // shown while loading.
        roundesOptions = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(
                        context.getResources().getDimensionPixelSize(
                                R.dimen.event_cover_image_corner)))
                .cacheInMemory(true).cacheOnDisc(true)
                .showImageOnLoading(R.drawable.rounded_background)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        this.items = items;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Example: 5 sponsors give mod 1; with a size of 2 passed in, size becomes 3, so rows 0, 1
        // and 2 show indexes 0-1, 2-3 and 4 alone.
        mod = items.size() % 2;

        // An odd sponsor count needs one extra row for the last single sponsor
        if (mod > 0) {
            this.size  += 1;
        }

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.sponsors_adapter_layout,
                    null);
            holder = new ViewHolder();
            holder.sponsorName = (TextView) convertView
                    .findViewById(R.id.sponsor_name);
            holder.sponsorImage = (ImageView) convertView
                    .findViewById(R.id.sponsor_image);
            holder.sponsorName2 = (TextView) convertView
                    .findViewById(R.id.sponsor_name2);
            holder.sponsorImage2 = (ImageView) convertView
                    .findViewById(R.id.sponsor_image2);

            holder.sp1 = (LinearLayout) convertView.findViewById(R.id.sp1);
            holder.sp2 = (LinearLayout) convertView.findViewById(R.id.sp2);
            holder.root = (LinearLayout) convertView.findViewById(R.id.root);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();



        // A recycled row may come from the odd last row, where the right half was hidden, so it is
        // made visible again before filling.
        holder.sp2.setVisibility(View.VISIBLE);

        // Each row shows two sponsors side by side
        final Sponsor sponsor = items.get(position * 2);

        // The name is written only when StringUtil.isValidText accepts it; the logo loads either
        // way.
        if (StringUtil.isValidText(sponsor.getName()))
            holder.sponsorName.setText(sponsor.getName());

        imageLoader.displayImage(sponsor.getLogoUrl(),
                holder.sponsorImage, roundesOptions);

        Sponsor sponsor1;
        // Only the last row of an odd-length list lacks a partner; without this check index 2p+1
        // would run past the end, e.g. index 5 of a 5-item list.
        if (mod>0 && position == size-1) {
            holder.sp2.setVisibility(View.GONE);
            sponsor1 =  null;
        } else {
            sponsor1 = items.get(position * 2 + 1);
            if (StringUtil.isValidText(sponsor1.getName()))
                holder.sponsorName2.setText(sponsor1.getName());

            imageLoader.displayImage(sponsor1.getLogoUrl(),
                    holder.sponsorImage2, roundesOptions);
        }
        // Listeners are set on every bind so that a recycled row opens the sponsor it now shows,
        // not the one it held before.
        holder.sp1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, SponsorDetailsActivity.class);
                i.putExtra("event-basic", eventBasic);
                i.putExtra("level", level);
                i.putExtra("sponsores", sponsor);
                i.putExtra("hashtag", eventHashtag);
                context.startActivity(i);
            }
        });

        // Copied into a final local so the anonymous listener can capture it; it is null only on
        // the odd last row, where sp2 is GONE.
        final Sponsor sponsor2 = sponsor1;

        holder.sp2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, SponsorDetailsActivity.class);
                i.putExtra("event-basic", eventBasic);
                i.putExtra("level", level);
                i.putExtra("sponsores", sponsor2);
                i.putExtra("hashtag", eventHashtag);
                context.startActivity(i);
            }
        });


        return convertView;

    }

    @Override
    public int getCount() {
        return size;

    }

    /**
     * Indexes the sponsor list directly by position, not by the two-per-row mapping getView uses.
     */
    @Override
    public Sponsor getItem(int position) {
        return items.get(position);
    }

    /**
     * Caches the row's views on the tag so findViewById runs only when a row is first inflated;
     * sp1 and sp2 are the left and right clickable halves.
     */
    static class ViewHolder {
        TextView sponsorName, sponsorName2;
        ImageView sponsorImage, sponsorImage2;
        LinearLayout sp1;
        LinearLayout sp2;
        LinearLayout root;
    }

}
