/*
 * Lists sponsor levels, each row showing the level name on a colored badge above a nested list of
 * that level's sponsors, two per row. For each level, getView takes the sponsors stored under the
 * level's kind in the map passed in. It then builds a fresh SponsorRowAdapter for the nested list
 * and passes on the event, hashtag and level for the sponsor detail screens.
 */
package com.brilatec.brainscape.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brilatec.brainscape.model.Attachment;
import com.brilatec.brainscape.model.Session2;
import com.brilatec.brainscape.model.TimeSlot;
import com.brilatec.brainscape.widget.LinearListView;
import com.brilatec.moneytalks.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class SponsorLevelAdapter extends ArrayAdapter<Attachment>
{

    private ArrayList<Attachment> levels;
    SponsorRowAdapter rowAdapter;
    Context context;
    /**
     * Sponsors grouped by level kind; every level in levels needs an entry here, because getView
     * reads the size of the list it gets back.
     */
    LinkedHashMap<Integer,ArrayList<Session2>> sponsorsByLevel;
    private LayoutInflater inflater;
    TimeSlot event;
    String hashtag;


    public SponsorLevelAdapter(Context context, ArrayList<Attachment> levels, LinkedHashMap<Integer, ArrayList<Session2>> hashMap, TimeSlot event, String hashtag)
    {
        super(context, 0, levels);
        this.event = event;
        this.hashtag = hashtag;
        this.sponsorsByLevel = hashMap;
        this.context = context;
        this.levels = levels;
        inflater = (LayoutInflater) context.getSystemService("layout_inflater");
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        SponsorLevelViewHolder sponsorLevelViewHolder;
        if (convertView == null)
        {
            sponsorLevelViewHolder = new SponsorLevelViewHolder();
            convertView = inflater.inflate(R.layout.sponsor_layout, parent, false);
            sponsorLevelViewHolder.levelTitle = (TextView)convertView.findViewById(R.id.linkedin);
            sponsorLevelViewHolder.divider = convertView.findViewById(R.id.fb);
            sponsorLevelViewHolder.linksList = (LinearListView)convertView.findViewById(R.id.external_link);
            convertView.setTag(sponsorLevelViewHolder);
        } else
        {
            sponsorLevelViewHolder = (SponsorLevelViewHolder) convertView.getTag();
        }

        Attachment level = levels.get(position);
        // The level's url value is parsed as a color for both the title background and the
        // divider, and Color.parseColor throws IllegalArgumentException for text it cannot parse.
        // The title's background must be a GradientDrawable for the cast to succeed; setting its
        // color on every bind replaces the color left by a recycled row.
        sponsorLevelViewHolder.levelTitle.setText(level.getName().toUpperCase());
        GradientDrawable fb = (GradientDrawable) sponsorLevelViewHolder.levelTitle.getBackground();
        fb.setColor(Color.parseColor(level.getUrl()));
        sponsorLevelViewHolder.divider.setBackgroundColor(Color.parseColor(level.getUrl()));
        ArrayList<Session2> temp = sponsorsByLevel.get(level.getKind());
        // Passes half the sponsor count rounded down, and SponsorRowAdapter adds one row for an
        // odd count, so 5 sponsors give 3 rows. The field keeps only the adapter from the latest
        // getView call.
        rowAdapter = new SponsorRowAdapter(context, temp, temp.size() / 2, event, hashtag, level);
        sponsorLevelViewHolder.linksList.setAdapter(rowAdapter);
        return convertView;
    }

    @Override
    public int getCount()
    {
        return levels.size();
    }
}
