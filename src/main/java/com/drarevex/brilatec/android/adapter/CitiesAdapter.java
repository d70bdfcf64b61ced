/*
 * Binds a list of City objects to rows inflated from cities_list_item and reuses inflated rows
 * through a ViewHolder stored as the view tag. Every row except the last shows its city's toString
 * text in normal weight. The last position instead shows a bold "Add city" label with an icon-font
 * arrow, so the final list element is drawn as an action row rather than as a city.
 */
package com.drarevex.brilatec.android.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.data.City;
import com.drarevex.brilatec.android.util.ApplicationConstants;

import java.util.ArrayList;

public class CitiesAdapter extends ArrayAdapter<City> implements ApplicationConstants{
	Context context;
	ArrayList<City> objects;
	private LayoutInflater mInflater;
	
	public CitiesAdapter(Context context, int textViewResourceId, ArrayList<City> objects) {
		super(context,textViewResourceId, objects);
		this.context = context;
		this.objects = objects;
		mInflater = (LayoutInflater) context.getSystemService(
	            Context.LAYOUT_INFLATER_SERVICE);
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With an empty list nothing is bound and convertView is returned as passed in.
		if(objects.size()>0){
			ViewHolder holder;
			if(convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.cities_list_item, null);
				
				holder.arrow  = (TextView) convertView.findViewById(R.id.arrow);
				
				TextView text = (TextView)convertView.findViewById(R.id.TextView);
				holder.text   = text;
			
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			// The last row is position size-1. For example, with four elements, positions 0 to 2
			// show cities and position 3 shows the add row. Visibility and typeface are set in
			// both branches because a recycled view may still carry the other row's state.
			if(position != objects.size() - 1) {
				holder.arrow.setVisibility(View.GONE);
				City city = objects.get(position);
				holder.text.setText(city.toString());
				holder.text.setTypeface(null, Typeface.NORMAL);
			} else {
				holder.text.setTypeface(null, Typeface.BOLD);
				holder.text.setText("Add city");
				holder.arrow.setVisibility(View.VISIBLE);
				// The icon font is created from assets again each time the last row is bound.
				Typeface font = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
				holder.arrow.setTypeface(font);
			}
		}
		return convertView;
	}
	
	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public City getItem(int position) {
		return objects.get(position);
	}

	static class ViewHolder {
		TextView arrow;
		TextView text;
	}
}
