/*
 * Lists the cities found by a search. Each row is inflated from the cities list layout with its
 * arrow hidden, and shows the city's toString.
 */
package com.drarevex.brilatec.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.data.City;

import java.util.ArrayList;

/**
 * The cities found by a search, one a row.
 */
public class SearchCitiesAdapter extends ArrayAdapter<City> {

	private final LayoutInflater mInflater;

	public SearchCitiesAdapter(Context context, int textViewResourceId, ArrayList<City> objects) {
		super(context, textViewResourceId, objects);
		// The inflater is fetched once here and reused for every row that getView has to create.
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.cities_list_item, parent, false);
			// The arrow is hidden only when a row is first inflated. Recycled rows keep that
			// state, because this adapter never shows the arrow again.
			convertView.findViewById(R.id.arrow).setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.TextView)).setText(getItem(position).toString());
		return convertView;
	}
}
