/*
 * Shows one level's sponsors two per row, each with a rounded-corner logo and a name; tapping a
 * half opens the sponsor details screen with the event, level, sponsor and hashtag. getCount
 * reports the size passed in, plus one when the sponsor count is odd. getView maps row p to
 * sponsors 2p and 2p+1 and hides the second slot on the final row of an odd list.
 */
package com.brilatec.brainscape.adapter;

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

import com.brilatec.brainscape.R;
import com.brilatec.brainscape.activities.SponsorDetailsActivity;
import com.brilatec.brainscape.data.EventBasic;
import com.brilatec.brainscape.data.Level;
import com.brilatec.brainscape.data.Sponsor;
import com.brilatec.brainscape.util.ApplicationConstants;
import com.brilatec.brainscape.util.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class SponsorsAdapter extends ArrayAdapter<Sponsor> implements ApplicationConstants{

	/**
	 * Rows reported by getCount; the caller passes the pair count and the constructor adds one for
	 * an odd remainder.
	 */
	int size;
	Context context;
	String eventHashtag;
	private ArrayList<Sponsor> items;
	private LayoutInflater mInflater;
	ImageLoader imageLoader;
	DisplayImageOptions roundesOptions;
	EventBasic eventBasic;
	/**
	 * 1 when the sponsor count is odd, marking the last row as single.
	 */
	int mod=0;
	Level level;
	static class ViewHolder {
		TextView sponsorName;
		TextView sponsorName2;
		LinearLayout root,sp1,sp2;
		ImageView sponsorImage;
		ImageView sponsorImage2;
	}
	public SponsorsAdapter(Context context,int textViewResourceId, ArrayList<Sponsor> items,int size,EventBasic eventBasic,String eventHashtag,Level level) {	
		super(context,textViewResourceId, items);
		this.eventHashtag=eventHashtag;
		this.eventBasic=eventBasic;
		this.context=context;
		this.level=level;
		this.size=size;
		imageLoader=ImageLoader.getInstance();
		// Logo corners use the event cover corner radius; images are cached in memory and on disc
		// and show a rounded placeholder while loading.
		roundesOptions = new DisplayImageOptions.Builder().
				displayer(new RoundedBitmapDisplayer(context.getResources().getDimensionPixelSize(R.dimen.event_cover_image_corner)))
				.cacheInMemory(true).showImageOnLoading(R.drawable.rounded_background)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true).build();
		this.items = items;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// an odd sponsor count needs one extra row
		mod=items.size()%2;
		if(mod>0)
			this.size=this.size+1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;

		if (v == null) 
		{
			v = mInflater.inflate(R.layout.sponsors_adapter_layout, null);
			holder = new ViewHolder();
			holder.sponsorName=(TextView)v.findViewById(R.id.sponsor_name);
			holder.sponsorImage=(ImageView)v.findViewById(R.id.sponsor_image);
			holder.sponsorName2=(TextView)v.findViewById(R.id.sponsor_name2);
			holder.sponsorImage2=(ImageView)v.findViewById(R.id.sponsor_image2);
			holder.sp1=(LinearLayout)v.findViewById(R.id.sp1);
			holder.sp2=(LinearLayout)v.findViewById(R.id.sp2);
			holder.root=(LinearLayout)v.findViewById(R.id.root);
			v.setTag(holder);
		}
		else
		{
			holder=(ViewHolder)v.getTag();
		}
		// A recycled view may have come from the single final row, so the second slot is made
		// visible again before binding.
		holder.sp2.setVisibility(View.VISIBLE);
		// Row p reads sponsors 2p and 2p+1; for example, row 1 shows indices 2 and 3.
		final Sponsor sponsor = items.get(position*2);
		if(CommonUtils.isNotNullOrBlank(sponsor.getName())){
			holder.sponsorName.setText(sponsor.getName());
		}
		imageLoader.displayImage(sponsor.getLogoUrl(), holder.sponsorImage,roundesOptions);

		Sponsor sponsor2=null;
		// With 5 sponsors there are 3 rows, and row 2 has no index 5 to read, so its second slot
		// is hidden instead.
		if(mod==1&&position==this.size-1){
			holder.sp2.setVisibility(View.GONE);
		}
		else{			
			sponsor2 = items.get(position*2+1);
			if(CommonUtils.isNotNullOrBlank(sponsor2.getName())){
				holder.sponsorName2.setText(sponsor2.getName());
			}
			imageLoader.displayImage(sponsor2.getLogoUrl(), holder.sponsorImage2,roundesOptions);
		}
		// Listeners are rebound on each call, so a recycled row opens the sponsor it now displays.
		holder.sp1.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(context,SponsorDetailsActivity.class);
				i.putExtra("event-basic", eventBasic);
				i.putExtra("level", level);
				i.putExtra("sponsores", sponsor);
				i.putExtra("hashtag",eventHashtag);
				context.startActivity(i);				
			}
		});
		// sponsor2 is null for the lone final row, where sp2 is GONE and takes no clicks.
		final Sponsor sponsorFinal=sponsor2; 
		holder.sp2.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(context,SponsorDetailsActivity.class);
				i.putExtra("event-basic", eventBasic);
				i.putExtra("level", level);
				i.putExtra("sponsores", sponsorFinal);
				i.putExtra("hashtag",eventHashtag);
				context.startActivity(i);				
			}
		});
		return v;
	}


	/**
	 * Counts rows of up to two sponsors, not sponsors.
	 */
	@Override
	public int getCount() {
		return size;
	}

	/**
	 * Indexes the sponsor list directly by position, which is a sponsor index, not a row index.
	 */
	@Override
	public Sponsor getItem(int position) {
		return items.get(position);
	}


}
