/*
 * Feeds a ViewPager with pages that each show one image, taken from a list of drawable resource
 * ids. Each page is inflated when the pager asks for it, added to the pager, and returned as its
 * own key. That is why isViewFromObject only compares identity, and why destroyItem removes that
 * same view.
 */
package com.drarevex.brilatec.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.drarevex.brilatec.android.R;

import java.util.ArrayList;

public class TourAdapter extends PagerAdapter {

    private ArrayList<Integer> items;
    private LayoutInflater mInflater;


    public TourAdapter(Activity context, ArrayList<Integer> items) {
        super();
        this.items=items;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((View) object);
    }

    @Override
    public Object instantiateItem(View collection, int position) {

        ViewHolder holder = new ViewHolder();
        // A new page is inflated on every call; no view is reused, and the holder is not kept
        // after this method returns.
        View v = mInflater.inflate(R.layout.tour_item, null);
        holder.img = (ImageView)v.findViewById(R.id.image);
        holder.img.setImageResource(items.get(position));
        ((ViewPager) collection).addView(v, 0);

        return v;
    }

    @Override
    public void destroyItem(View collection, int position, Object object) {
        ((ViewPager) collection).removeView((View) object);
    }



    static class ViewHolder {
        ImageView img;

    }
}
