/*
 * Lists sponsor levels, each row showing the level name in the level's color above a nested list
 * of that level's sponsors. The rows read their sponsors from the LinkedHashMap keyed by level id,
 * and each bind builds a new SponsorsAdapter for the row's LinearListView. The event, hashtag and
 * level are passed on to that adapter.
 */
package com.brilatec.moneytalks.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.data.EventBasic;
import com.brilatec.moneytalks.data.Level;
import com.brilatec.moneytalks.data.Sponsor;
import com.brilatec.moneytalks.util.ApplicationConstants;
import com.brilatec.moneytalks.widget.LinearListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class SponsorLevelsAdapter extends ArrayAdapter<Level> implements ApplicationConstants {

    private LayoutInflater mInflater;
    private ArrayList<Level> items;
    /**
     * Maps a level id to its sponsors; every level in items needs an entry here, or getView gets a
     * null list and size() throws.
     */
    LinkedHashMap<Integer, ArrayList<Sponsor>> levelSponsors;
    /**
     * Holds only the adapter built for the most recently bound row; each row keeps its own through
     * its LinearListView.
     */
    SponsorsAdapter adapter;
    Context context;
    EventBasic eventBasic;
    String eventHashtag;

    public SponsorLevelsAdapter(Context context, int textViewResourceId, ArrayList<Level> items, LinkedHashMap<Integer, ArrayList<Sponsor>> levelSponsors, EventBasic eventBasic, String eventHashtag) {
        super(context, textViewResourceId, items);
        this.eventBasic = eventBasic;
        this.eventHashtag = eventHashtag;
        this.levelSponsors = levelSponsors;
        this.context = context;
        this.items = items;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.sponsors_list_header, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.text1);
            holder.line = (View) convertView.findViewById(R.id.line);
            holder.sponsorsLayout = (LinearListView) convertView.findViewById(R.id.sponsors_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Level l = items.get(position);
        // Color.parseColor throws IllegalArgumentException if the level's color string cannot be
        // parsed, and it is called twice per row, once here and once for the line.
        holder.text.setText(l.getName().toUpperCase());
        // The text view's background must be a GradientDrawable in the layout, or this cast throws
        // ClassCastException.
        GradientDrawable backgroundGradient = (GradientDrawable) holder.text.getBackground();
        backgroundGradient.setColor(Color.parseColor(l.getColor()));
        holder.line.setBackgroundColor(Color.parseColor(l.getColor()));
        ArrayList<Sponsor> sponosrs = levelSponsors.get(l.getId());
        // The fourth argument is half the sponsor count, rounded down, e.g. 5 sponsors passes 2.
        // The adapter is rebuilt on every bind, so a recycled row never shows an earlier level's
        // sponsors.
        adapter = new SponsorsAdapter(context, 0, sponosrs, sponosrs.size() / 2, eventBasic, eventHashtag, l);
        holder.sponsorsLayout.setAdapter(adapter);


        return convertView;
    }


    /**
     * One row per level; the sponsor count does not affect it.
     */
    @Override
    public int getCount() {

        return items.size();
    }

    static class ViewHolder {
        TextView text;
        View line;
        LinearListView sponsorsLayout;
    }
}
