/*
 * Shows one level's sponsors two per row, each with a title and a logo loaded through the shared
 * image loader. Tapping a sponsor opens the sponsor details screen with that sponsor, its level,
 * the event and the hashtag. The constructor turns the rowcount argument into the final row count
 * by adding one for an odd sponsor count. getView maps row n to sponsors 2n and 2n+1 and hides the
 * right half on a short last row.
 */
package com.brilatec.brainscape.adapters;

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

import com.brilatec.brainscape.activities.SponsorDetailsActivity;
import com.brilatec.brainscape.model.Attachment;
import com.brilatec.brainscape.model.Session2;
import com.brilatec.brainscape.model.TimeSlot;
import com.brilatec.brainscape.util.CommonUtils;
import com.brilatec.moneytalks.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public final class SponsorRowAdapter extends ArrayAdapter
{

    Context context;
    DisplayImageOptions displayOptions; 
    ImageLoader imageLoader;
    Attachment level;
    private LayoutInflater inflater;
    /**
     * Number of rows, returned by getCount; each row holds two sponsors.
     */
    int rowCount;
    private ArrayList<com.brilatec.brainscape.model.Session2> sponsors;
    TimeSlot event;
    String hashtag;
    /**
     * 1 when the sponsor count is odd, which marks the last row as holding a single sponsor.
     */
    int remainder = 0;

    /**
     * Indexes the flat sponsor list, not the row pairs that getView shows, so getItem(1) is the
     * second sponsor while row 1 shows sponsors 2 and 3.
     */
    @Override
    public Object getItem(int position)
    {
        return sponsors.get(position);
    }
    
    /**
     * rowcount must be sponsors.size() / 2 rounded down, as SponsorLevelAdapter passes it; 4
     * sponsors then stay at 2 rows and 5 become 3.
     */
    public SponsorRowAdapter(Context context, ArrayList<com.brilatec.brainscape.model.Session2> sponsors, int rowcount, TimeSlot event, String hashtag, Attachment level)
    {
        super(context, 0, sponsors);
        this.hashtag = hashtag;
        this.event = event;
        this.context = context;
        this.level = level;
        rowCount = rowcount;
        imageLoader = ImageLoader.getInstance();
        // Logos get rounded corners with the event cover corner radius, are cached in memory and
        // on disk, and are decoded as RGB_565.
        displayOptions = (new DisplayImageOptions.Builder()).displayer(new RoundedBitmapDisplayer(context.getResources().getDimensionPixelSize(R.dimen.event_cover_image_corner))).cacheInMemory(true).cacheOnDisc(true).showImageOnLoading(R.drawable.send).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).considerExifParams(true).bitmapConfig(android.graphics.Bitmap.Config.RGB_565).build();
        this.sponsors = sponsors;
        inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        // two sponsors per row; an odd count adds a half-filled last row
        remainder = sponsors.size() % 2;
        if(remainder > 0)
            rowCount ++ ;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        SponsorViewHolder sponsorViewHolder;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.speakers_viewflow_layout, null);
            sponsorViewHolder = new SponsorViewHolder();
            sponsorViewHolder.firstTitle = (TextView)convertView.findViewById(R.id.terms_msg);
            sponsorViewHolder.firstLogo = (ImageView)convertView.findViewById(R.id.join_btn);
            sponsorViewHolder.secondTitle = (TextView)convertView.findViewById(R.id.company);
            sponsorViewHolder.secondLogo = (ImageView)convertView.findViewById(R.id.skip_text);
            sponsorViewHolder.firstContainer = (LinearLayout)convertView.findViewById(R.id.agenda_title3);
            sponsorViewHolder.secondContainer = (LinearLayout)convertView.findViewById(R.id.icon_ends3);
            sponsorViewHolder.layout = (LinearLayout)convertView.findViewById(R.id.description);
            convertView.setTag(sponsorViewHolder);
        } else
        {
            sponsorViewHolder = (SponsorViewHolder) convertView.getTag();
        }

        // Undoes the hiding done when this recycled view last showed an odd last row.
        sponsorViewHolder.secondContainer.setVisibility(View.VISIBLE);

        final Session2 first = sponsors.get(position * 2);


        // A blank title is written as an empty string, so a recycled row drops the previous
        // sponsor's title.
        if(CommonUtils.isNotNullOrBlank(first.getTitle()))
        {
            sponsorViewHolder.firstTitle.setText(first.getTitle());

        } else
        {
            sponsorViewHolder.firstTitle.setText("");
        }
        // The location value is used as the logo image URL.
        imageLoader.displayImage(first.getLocation(), sponsorViewHolder.firstLogo, displayOptions);

        Session2 second = null;

        // Only the last row of an odd list takes this branch; with 5 sponsors, row 2 shows sponsor
        // 4 alone.
        if(remainder == 1 && position == rowCount - 1)
        {
            sponsorViewHolder.secondContainer.setVisibility(View.GONE);
        } else
        {
            second = sponsors.get((position * 2) + 1);
            if(CommonUtils.isNotNullOrBlank(second.getTitle()))
            {
                sponsorViewHolder.secondTitle.setText(second.getTitle());

            } else
            {
                sponsorViewHolder.secondTitle.setText("");
            }
            imageLoader.displayImage(second.getLocation(), sponsorViewHolder.secondLogo, displayOptions);
        }
        // Both listeners are replaced on each bind so that a recycled row opens the sponsors it
        // now shows. The second listener captures null on a half row, but its container is hidden
        // then.
        sponsorViewHolder.firstContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SponsorDetailsActivity.class);
                intent.putExtra("event-basic", event);
                intent.putExtra("level",level);
                intent.putExtra("sponsores",first);
                intent.putExtra("hashtag",hashtag);
                context.startActivity(intent);
            }
        });
        final Session2 finalSecond = second;
        sponsorViewHolder.secondContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SponsorDetailsActivity.class);
                intent.putExtra("event-basic", event);
                intent.putExtra("level", level);
                intent.putExtra("sponsores", finalSecond);
                intent.putExtra("hashtag",hashtag);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    @Override
    public int getCount()
    {
        return rowCount;
    }
}
