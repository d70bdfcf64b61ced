/*
 * Shows speakers two per list row, loads each photo through the shared image loader, and opens a
 * details screen with the tapped speaker and the event. The constructor and publishResults both
 * turn the speaker count into a row count. getView maps row n to speakers 2n and 2n+1, and hides
 * the right half on the last row when the count is odd. getFilter matches names against a copy of
 * the list taken on first use, swaps the matches into speakers, and recomputes rowCount and
 * remainder, so getView and getCount both work from the filtered list.
 */
package com.brilatec.brainscape.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilatec.brainscape.activities.SpeakerDetailsActivity;
import com.brilatec.brainscape.model.Speaker;
import com.brilatec.brainscape.model.TimeSlot;
import com.brilatec.brainscape.util.CommonUtils;
import com.brilatec.moneytalks.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public final class SpeakerListAdapter extends ArrayAdapter<Speaker>
{

    /**
     * Unfiltered copy, null until the first filter run copies speakers into it; every later filter
     * searches this copy rather than the already filtered list.
     */
    ArrayList<Speaker> originalList;
    /**
     * 1 when the current list has an odd number of speakers, else 0; getView uses it to tell
     * whether the last row holds only one speaker.
     */
    int remainder = 0;
    Context context;
    DisplayImageOptions displayOptions; 
    ImageLoader imageLoader;
    int imageSize;
    private LayoutInflater inflater;
    /**
     * Number of rows, not speakers; getCount returns it so the list asks for one view per pair.
     */
    int rowCount;
    /**
     * The list getView reads; publishResults replaces it with the filter result.
     */
    ArrayList<Speaker> speakers;
    TimeSlot event;

    /**
     * The caller is expected to pass speakers.size() / 2 as rowCount, the same value
     * publishResults computes; the constructor then adds one row for an odd count, so 5 speakers
     * give 2 + 1 = 3 rows.
     */
    public SpeakerListAdapter(final Context context, ArrayList<Speaker> speakers, int rowCount, TimeSlot event)
    {
        super(context, 0, speakers);
        this.event = event;
        this.context = context;
        this.rowCount = rowCount;
        imageSize = context.getResources().getDimensionPixelSize(R.dimen.feed_user_iamge_size);
        imageLoader = ImageLoader.getInstance();
        // Photos are drawn with a corner radius of half the image size, cached in memory and on
        // disk, and decoded as RGB_565, which uses two bytes per pixel instead of four.
        displayOptions = (new DisplayImageOptions.Builder())
                .displayer(new RoundedBitmapDisplayer(imageSize / 2))
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageOnLoading(R.drawable.com_facebook_button_blue_pressed)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .considerExifParams(true)
                .bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
                .build();

        this.speakers = speakers;
        inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        // two speakers per row; an odd count adds a half-filled last row
        remainder = speakers.size() % 2;
        if(remainder > 0)
            this.rowCount ++ ;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        SpeakerViewHolder speakerViewHolder;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.signup_1, null);
            speakerViewHolder = new SpeakerViewHolder();
            speakerViewHolder.firstName = (TextView)convertView.findViewById(R.id.ends2);
            speakerViewHolder.firstPhoto = (ImageView)convertView.findViewById(R.id.agenda_title2);
            speakerViewHolder.firstCompany = (TextView)convertView.findViewById(R.id.title);
            speakerViewHolder.secondName = (TextView)convertView.findViewById(R.id.full_layout);
            speakerViewHolder.secondPhoto = (ImageView)convertView.findViewById(R.id.ends3);
            speakerViewHolder.secondCompany = (TextView)convertView.findViewById(R.id.session_description);
            speakerViewHolder.firstRole = (TextView)convertView.findViewById(R.id.l);
            speakerViewHolder.secondRole = (TextView)convertView.findViewById(R.id.speaker_label);
            speakerViewHolder.firstContainer = (LinearLayout)convertView.findViewById(R.id.agenda_title3);
            speakerViewHolder.secondContainer = (LinearLayout)convertView.findViewById(R.id.icon_ends3);
            speakerViewHolder.descriptionLayout = (LinearLayout)convertView.findViewById(R.id.description);
            convertView.setTag(speakerViewHolder);
        } else
        {
            speakerViewHolder = (SpeakerViewHolder) convertView.getTag();
        }

        // A recycled row may have had its right half hidden and its weight sum set to 1 when it
        // was a last odd row, so both are reset before binding.
        speakerViewHolder.secondContainer.setVisibility(View.VISIBLE);
        speakerViewHolder.descriptionLayout.setWeightSum(2);
        // Row n starts at speaker 2n, so row 1 shows speakers 2 and 3.
        final Speaker first = speakers.get(position * 2);
        speakerViewHolder.firstName.setText(first.getFirstName());

        imageLoader.displayImage(first.getPhotoUrl(), speakerViewHolder.firstPhoto, displayOptions);

        // The surname and company views collapse when their value is null or blank, so a recycled
        // row never keeps another speaker's text.
        if(CommonUtils.isNotNullOrBlank(first.getLastName())) {
            speakerViewHolder.firstCompany.setVisibility(View.VISIBLE);
            speakerViewHolder.firstCompany.setText(first.getLastName());
        } else
        {
            speakerViewHolder.firstCompany.setVisibility(View.GONE);
        }

        if(CommonUtils.isNotNullOrBlank(first.getCompany())) {
            speakerViewHolder.firstRole.setVisibility(View.VISIBLE);
            speakerViewHolder.firstRole.setText(first.getCompany());
        } else
        {
            speakerViewHolder.firstRole.setVisibility(View.GONE);
        }

        Speaker second = null;

        // With 5 speakers, rowCount is 3 and remainder is 1, so only row 2 takes this branch: it
        // shows speaker 4 alone and drops the weight sum to 1 for the single remaining half.
        if(remainder == 1 && position == rowCount - 1)
        {
            speakerViewHolder.secondContainer.setVisibility(View.GONE);
            speakerViewHolder.descriptionLayout.setWeightSum(1);
        } else{
            second = speakers.get((position * 2) + 1);
            speakerViewHolder.secondName.setText(second.getFirstName());

            imageLoader.displayImage(second.getPhotoUrl(), speakerViewHolder.secondPhoto, displayOptions);

            if(CommonUtils.isNotNullOrBlank(second.getLastName())) {
                speakerViewHolder.secondCompany.setVisibility(View.VISIBLE);
                speakerViewHolder.secondCompany.setText(second.getLastName());
            } else
            {
                speakerViewHolder.secondCompany.setVisibility(View.GONE);
            }

            if(CommonUtils.isNotNullOrBlank(second.getCompany())) {
                speakerViewHolder.secondRole.setVisibility(View.VISIBLE);
                speakerViewHolder.secondRole.setText(second.getCompany());
            } else
            {
                speakerViewHolder.secondRole.setVisibility(View.GONE);
            }
        }

        // Listeners are set again on every bind because a recycled row would otherwise open the
        // speaker it showed before.
        speakerViewHolder.firstContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SpeakerDetailsActivity.class);
                intent.putExtra("event-basic", event);
                intent.putExtra("speaker",first);
                context.startActivity(intent);
            }
        });
        // On a half row this is null, but the container it is attached to is hidden then, so it
        // cannot be tapped.
        final Speaker finalSecond = second;
        speakerViewHolder.secondContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SpeakerDetailsActivity.class);
                intent.putExtra("event-basic", event);
                intent.putExtra("speaker", finalSecond);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    @Override
    public int getCount()
    {
        // Counts rows rather than speakers, in place of the ArrayAdapter's own count over the list
        // passed to the constructor.
        return rowCount;
    }

    @Override
    public Filter getFilter()
    {
        return new Filter()
        {
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results)
            {
                // Replaces the list that getView indexes. The row count must be recomputed before
                // notifyDataSetChanged, or getView would index by the old count; for example, 3
                // matches give 1 + 1 = 2 rows.
                speakers = (ArrayList<Speaker>) results.values;

                rowCount = speakers.size() / 2;
                remainder = speakers.size() % 2;
                if(remainder > 0)
                    rowCount ++ ;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();

                ArrayList<Speaker> filteredList = new ArrayList<Speaker>();
                // Taken on the first filter call, so it holds the speakers of that moment and is
                // not refreshed afterwards.
                if (originalList == null) {
                    originalList = new ArrayList<Speaker>(speakers); // keeps the unfiltered list
                }

                // A null or empty query restores the full copy.
                if (constraint == null || constraint.length() == 0)
                {
                    results.count = originalList.size();
                    results.values = originalList;
                }
                else
                {
                    // The query and each full name are both lowercased, so "ANNA" matches a full
                    // name containing "Anna". Matches keep the order they have in the copy.
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < originalList.size(); i++) {
                        if(originalList.get(i).getFullName().toLowerCase().contains(constraint)){
                            filteredList.add(originalList.get(i));
                        }
                    }
                    results.count = filteredList.size();
                    results.values = filteredList;
                }
                return results;
            }
        };
    }
}
