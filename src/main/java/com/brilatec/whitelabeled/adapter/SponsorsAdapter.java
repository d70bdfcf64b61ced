/*
 * Lays out a flat list of sponsors as a two-column grid, where list row n binds the sponsors at
 * indexes 2n and 2n+1 into two side-by-side cells. The row count is the size passed in, plus one
 * when the sponsor count is odd, and getView hides the second cell on that half-filled last row.
 * Logos load asynchronously through the shared image loader with rounded corners. Tapping either
 * cell opens the sponsor details screen with the event, level, hashtag and that cell's sponsor.
 */
package com.brilatec.whitelabeled.adapter;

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

import com.brilatec.whitelabeled.R;
import com.brilatec.whitelabeled.activities.SponsorDetailsActivity;
import com.brilatec.whitelabeled.data.EventBasic;
import com.brilatec.whitelabeled.data.Level;
import com.brilatec.whitelabeled.data.Sponsor;
import com.brilatec.whitelabeled.util.ApplicationConstants;
import com.brilatec.whitelabeled.util.UtilFunctions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class SponsorsAdapter extends ArrayAdapter<Sponsor> implements ApplicationConstants{

    private LayoutInflater mInflater;
    ImageLoader imageLoader;
    DisplayImageOptions roundesOptions;
    /**
     * Row count returned by getCount. Every row must find its items, so the value passed in has to
     * equal items.size() / 2; for example, 5 sponsors with size 2 becomes 3 rows once the
     * constructor adds the half row.
     */
    int size;
    Context context;
    private ArrayList<Sponsor> items;
    /**
     * Holds items.size() % 2 as of construction, so it stays correct only while the list length
     * keeps the same parity. A value of 1 marks a last row holding a single sponsor.
     */
    int mod = 0;
    Level level;
    EventBasic eventBasic;
    String eventHashtag;

    public SponsorsAdapter(Context context, int textViewResourceId, ArrayList<Sponsor> items , int size , EventBasic eventBasic, String eventHashtag, Level level) {
        super(context, textViewResourceId, items);

        this.eventHashtag = eventHashtag;
        this.eventBasic = eventBasic;
        this.context = context;
        this.level = level;
        this.size = size;
        this.imageLoader = ImageLoader.getInstance();
        // Display options shared by both cells: corners rounded by the cover-image corner
        // dimension, a rounded placeholder while loading, memory and disk caching, and RGB_565
        // bitmaps, which use two bytes per pixel instead of four.
        roundesOptions = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(context.getResources().getDimensionPixelSize(R.dimen.event_cover_image_corner)))
                .cacheInMemory(true).cacheOnDisc(true).showImageOnLoading(R.drawable.rounded_background)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        this.items = items;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // An odd remainder adds a row: 7 items with size 3 gives mod 1 and size 4, and row 3 reads
        // only index 6.
        mod = items.size() % 2;
        if (mod > 0){
            this.size++;
        }
    }


    static class ViewHolder {
        ImageView sponsorImage;
        ImageView sponsorImage2;
        TextView sponsorName;
        TextView sponsorName2;


        LinearLayout sp1,sp2, root;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.sponsors_adapter_layout, null);

            holder = new ViewHolder();
            holder.sponsorName = (TextView) convertView.findViewById(R.id.sponsor_name);
            holder.sponsorImage = (ImageView) convertView.findViewById(R.id.sponsor_image);

            holder.sponsorName2 = (TextView) convertView.findViewById(R.id.sponsor_name2);
            holder.sponsorImage2 = (ImageView) convertView.findViewById(R.id.sponsor_image2);

            holder.sp1 = (LinearLayout) convertView.findViewById(R.id.sp1);
            holder.sp2 = (LinearLayout) convertView.findViewById(R.id.sp2);

            holder.root = (LinearLayout) convertView.findViewById(R.id.root);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        // Reset on every bind because a recycled row may come from the odd last row, where the
        // second cell was set to GONE.
        holder.sp2.setVisibility(View.VISIBLE);

        // The first cell of row n is item 2n, so row 2 shows items 4 and 5.
        final Sponsor sponsor = items.get(position * 2);

        if (UtilFunctions.stringIsNotEmpty(sponsor.getName())) {

            holder.sponsorName.setText(sponsor.getName());

        }

        imageLoader.displayImage(sponsor.getLogoUrl(), holder.sponsorImage ,roundesOptions);


        // Stays null on a half-filled last row. The second cell's listener still captures it, but
        // that cell is hidden then and cannot be tapped.
        Sponsor sponsor2 = null;

        // each row shows two sponsors; an odd count leaves the last row with one
        if (mod == 1 && position == size -1){


            holder.sp2.setVisibility(View.GONE);

        }else{

            // Index 2n+1 exists on every row except the odd last one, which the branch above
            // handles.
            sponsor2 = items.get(position * 2+ 1);

            if (UtilFunctions.stringIsNotEmpty(sponsor2.getName())) {

                holder.sponsorName2.setText(sponsor2.getName());

            }

            imageLoader.displayImage(sponsor2.getLogoUrl(), holder.sponsorImage2 ,roundesOptions);

        }


        holder.sp1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap builds a fresh intent from the sponsor captured at bind time, so a
                // recycled row opens the sponsor it currently shows.
                Intent i = new Intent(context, SponsorDetailsActivity.class);
                i.putExtra("event-basic", eventBasic);
                i.putExtra("level", level);
                i.putExtra("sponsores", sponsor);
                i.putExtra("hashtag", eventHashtag);
                context.startActivity(i);

            }
        });



        // Copied into a final local because sponsor2 is reassigned above, and an anonymous
        // listener may only capture an effectively final variable.
        final Sponsor finalSponsor = sponsor2;

        holder.sp2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(context, SponsorDetailsActivity.class);
                i.putExtra("event-basic", eventBasic);
                i.putExtra("level", level);
                i.putExtra("sponsores", finalSponsor);
                i.putExtra("hashtag", eventHashtag);
                context.startActivity(i);

            }
        });




        return convertView;
    }



    @Override
    public int getCount() {
        // One count per row, not per sponsor, so the list shows half as many rows as there are
        // items, rounded up.
        return size;
    }

    @Override
    public Sponsor getItem(int position) {
        return items.get(position);
    }
}
