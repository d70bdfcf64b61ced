/*
 * Lays out one level's sponsors two per row, each card showing a rounded logo and a name when
 * present. Tapping a card opens SponsorDetailsActivity with the event, level, sponsor and hashtag.
 * The row count is the caller's size plus one when the sponsor count is odd. getView maps row p to
 * sponsors 2p and 2p+1, hiding the second card on a half-empty last row.
 */
package com.drarevex.brilatec.android.adapter;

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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.activities.SponsorDetailsActivity;
import com.drarevex.brilatec.android.data.EventBasic;
import com.drarevex.brilatec.android.data.Level;
import com.drarevex.brilatec.android.data.Sponsor;
import com.drarevex.brilatec.android.util.ApplicationConstants;
import com.drarevex.brilatec.android.util.UtilFunctions;

import java.util.ArrayList;

/**
 * Shows sponsors two per row; {@code size} is the number of rows.
 */
public class SponsorsAdapter extends ArrayAdapter<Sponsor> implements
		ApplicationConstants {

	Context context;

	private ArrayList<Sponsor> items;
	private LayoutInflater mInflater;

	/**
	 * mod is 1 for an odd sponsor count; size is the row count returned by getCount.
	 */
	int mod = 0, size;
	ImageLoader imageLoader;
	DisplayImageOptions roundesOptions;

	EventBasic eventBasic;
	String eventHashtag;
	Level level;

	/**
	 * SponsorLevelsAdapter passes the sponsor count divided by 2 as size: 5 sponsors pass 2, which
	 * becomes 3 rows here.
	 */
	public SponsorsAdapter(Context context, int textViewResourceId,
			ArrayList<Sponsor> items, int size, EventBasic eventBasic,
			String eventHashtag, Level level) {
		super(context, textViewResourceId, items);

		this.eventHashtag = eventHashtag;
		this.eventBasic = eventBasic;
		this.context = context;
		this.level = level;
		this.size = size;

		imageLoader = ImageLoader.getInstance();

		// Corners are rounded by the event_cover_image_corner dimension, not made circular; images
		// cache in memory and on disc and show a placeholder while loading.
		roundesOptions = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(context.getResources()
						.getDimensionPixelSize(
								R.dimen.event_cover_image_corner)))
				.cacheInMemory(true).cacheOnDisc(true)
				.showImageOnLoading(R.drawable.rounded_background)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		this.items = items;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// an odd number of sponsors needs one more row
		mod = items.size() % 2;
		if (mod > 0)
			this.size++;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(
					R.layout.sponsors_adapter_layout, null);

			holder.sponsorName = (TextView) convertView
					.findViewById(R.id.sponsor_name);
			holder.sponsorImage = (ImageView) convertView
					.findViewById(R.id.sponsor_image);

			holder.sponsorName2 = (TextView) convertView
					.findViewById(R.id.sponsor_name2);
			holder.sponsorImage2 = (ImageView) convertView
					.findViewById(R.id.sponsor_image2);

			holder.sp1 = (LinearLayout) convertView.findViewById(R.id.sp1);
			holder.sp2 = (LinearLayout) convertView.findViewById(R.id.sp2);
			holder.root = (LinearLayout) convertView.findViewById(R.id.root);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A recycled view may be a half-empty last row with sp2 gone, so the second card is shown
		// again before filling.
		holder.sp2.setVisibility(View.VISIBLE);

		final Sponsor sponsor;
		final Sponsor sponsor2;

		// get the sponsor in first place
		sponsor = items.get(position * 2);
		// The name is set only when not empty.
		if (UtilFunctions.stringIsNotEmpty(sponsor.getName())) {
			holder.sponsorName.setText(sponsor.getName());
		}
		imageLoader.displayImage(sponsor.getLogoUrl(), holder.sponsorImage,
				roundesOptions);

		// check if there is only one sponsor on the last row

		if ((mod == 1) && (position == (size - 1))) {
			// With 5 sponsors size is 3 and mod 1, so row 2 shows only sponsor index 4 and hides
			// the second card.
			holder.sp2.setVisibility(View.GONE);
			// sponsor2 is null only while sp2 is GONE, which takes no clicks.
			sponsor2 = null;
		} else {

			sponsor2 = items.get((position * 2) + 1);
			if (UtilFunctions.stringIsNotEmpty(sponsor2.getName())) {
				holder.sponsorName2.setText(sponsor2.getName());
			}
			imageLoader.displayImage(sponsor2.getLogoUrl(),
					holder.sponsorImage2, roundesOptions);

		}

		holder.sp1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both listeners send the same event, level and hashtag and differ only in the
				// sponsor; they are set on every bind so a recycled row opens the sponsor it shows
				// now.
				Intent i = new Intent(SponsorsAdapter.this.context,
						SponsorDetailsActivity.class);
				i.putExtra("event-basic", eventBasic);
				i.putExtra("level", level);
				i.putExtra("sponsores", sponsor);
				i.putExtra("hashtag", eventHashtag);
				SponsorsAdapter.this.context.startActivity(i);
			}
		});
		holder.sp2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(SponsorsAdapter.this.context,
						SponsorDetailsActivity.class);
				i.putExtra("event-basic", eventBasic);
				i.putExtra("level", level);
				i.putExtra("sponsores", sponsor2);
				i.putExtra("hashtag", eventHashtag);
				SponsorsAdapter.this.context.startActivity(i);
			}
		});
		return convertView;

	}

	static class ViewHolder {
		TextView sponsorName, sponsorName2;
		ImageView sponsorImage, sponsorImage2;
		LinearLayout sp1, sp2, root;
	}

	@Override
	public int getCount() {
		// Returns rows, not sponsors.
		return size;
	}

	@Override
	public Sponsor getItem(int position) {
		return items.get(position);

	}

}
