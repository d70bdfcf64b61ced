/*
 * Lists sponsor levels, with each row a header in the level's colour showing its upper-cased name
 * above a nested list of that level's sponsors. The sponsors for a level are looked up by its id
 * in the supplied map. Each bind builds a new SponsorsAdapter that shows them two per row and
 * passes on the event, hashtag and level for the detail screen.
 */
package com.brilatec.brainscape.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brilatec.brainscape.R;
import com.brilatec.brainscape.data.EventBasic;
import com.brilatec.brainscape.data.Level;
import com.brilatec.brainscape.data.Sponsor;
import com.brilatec.brainscape.util.ApplicationConstants;
import com.brilatec.brainscape.widget.LinearListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class SponsorLevelsAdapter extends ArrayAdapter<Level> implements ApplicationConstants{

	Context context;
	String eventHashtag;
	private ArrayList<Level> items;
	private LayoutInflater mInflater;
	/**
	 * Sponsors keyed by level id; getView reads the entry for each level it shows and takes its
	 * size.
	 */
	LinkedHashMap<Integer, ArrayList<Sponsor>> levelSponsors;
	EventBasic eventBasic;
	/**
	 * Nested adapter from the most recent bind, replaced on every getView call.
	 */
	SponsorsAdapter adapter;
	static class ViewHolder {
		TextView text;
		View line;
		LinearListView sponsorsLayout;
	}
	public SponsorLevelsAdapter(Context context,int textViewResourceId, ArrayList<Level> items,LinkedHashMap<Integer, ArrayList<Sponsor>> levelSponsors,EventBasic eventBasic,String eventHashtag) {	
		super(context,textViewResourceId, items);
		this.eventBasic=eventBasic;
		this.eventHashtag=eventHashtag;
		this.levelSponsors=levelSponsors;
		this.context=context;
		this.items = items;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;
		if (v == null) 
		{
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.sponsors_list_header, parent,false);
			holder.text=(TextView)v.findViewById(R.id.text1);
			holder.line=(View)v.findViewById(R.id.line);
			holder.sponsorsLayout=(LinearListView)v.findViewById(R.id.sponsors_layout);
			v.setTag(holder);
		}
		else
		{
			holder=(ViewHolder)v.getTag();
		}
		
		Level l=items.get(position);
		holder.text.setText(l.getName().toUpperCase());
		// The header background is cast to GradientDrawable and recoloured on each bind, since a
		// recycled row still carries the previous level's colour. Color.parseColor needs a form
		// such as "#RRGGBB" and throws IllegalArgumentException otherwise.
		GradientDrawable backgroundGradient = (GradientDrawable)holder.text.getBackground();
		backgroundGradient.setColor(Color.parseColor(l.getColor()));
		holder.line.setBackgroundColor(Color.parseColor(l.getColor()));
		ArrayList<Sponsor> sponosrs=levelSponsors.get(l.getId());
		// The size argument is the number of full pairs: 5 sponsors give 2, and SponsorsAdapter
		// adds one row for the odd remainder, making 3.
		adapter=new SponsorsAdapter(context, 0, sponosrs, sponosrs.size()/2, eventBasic,eventHashtag,l);
		holder.sponsorsLayout.setAdapter(adapter);
		return v;
	}


	@Override
	public int getCount() {
		return items.size();
	}



}
