/*
 * Binds exhibitors into list rows and loads more pages as the user reaches the end. getView fills
 * a recycled row through a ViewHolder and opens the details screen on tap. When the last row of a
 * list holding at least perpage items is drawn, getView starts a GetEventExhibitorsService for the
 * next page of either the plain list or the keyword search. The service callback then appends the
 * results, ends paging on an empty page, or steps the page counter back on error. getView and that
 * callback share the page/searchPage, more/searchMore and isRunning fields, and setKeyword decides
 * which pair of counters and flags is used.
 */
package com.brilatec.moneytalks.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.activities.ExhibitorDetailsActivity;
import com.brilatec.moneytalks.asynctask.OnTaskFinishedListener;
import com.brilatec.moneytalks.data.EventBasic;
import com.brilatec.moneytalks.data.Exhibitor;
import com.brilatec.moneytalks.retrofitservices.GetEventExhibitorsService;
import com.brilatec.moneytalks.util.ApplicationConstants;
import com.brilatec.moneytalks.support.StringUtil;

import java.util.ArrayList;

public class ExhibitorsAdapter extends ArrayAdapter<Exhibitor> implements
		ApplicationConstants {

	private ArrayList<Exhibitor> items;
	private LayoutInflater mInflater;

	/**
	 * Last page number requested for the plain list. It is pre-incremented before each request, so
	 * starting from 1 the first paging request asks for page 2.
	 */
	int page = 1;
	int perpage = 30;
	/**
	 * Page counter for keyword search, advanced and stepped back the same way as page but only
	 * while a valid keyword is set.
	 */
	int searchPage = 1;

	/**
	 * Cleared once a plain-list page comes back empty; while false the last row hides its spinner
	 * and no further request is made.
	 */
	boolean more = true;
	boolean searchMore = true;

	/**
	 * Set while a page request is in flight, so that rebinding the last row on scroll or redraw
	 * does not start a second request.
	 */
	boolean isRunning = false;

	ImageLoader imageLoader;
	DisplayImageOptions roundesOptions;
	
	EventBasic eventBasic;
	Context context;

	String eventHashtag;
	
	String keyword;

	static class ViewHolder {
		TextView userName;
		TextView booth;
		TextView headline;
		ProgressBar progressBar;
		ImageView userImage;
	}

	int width ;
	public ExhibitorsAdapter(Context context, int textViewResourceId,
			ArrayList<Exhibitor> items,
			EventBasic eventBasic,
			String eventHashtag) {
		super(context, textViewResourceId, items);
		this.eventBasic = eventBasic;
		this.eventHashtag = eventHashtag;
		this.context = context;
		Resources res = context.getResources();
		width = res.getDimensionPixelSize(R.dimen.feed_user_iamge_size);
		imageLoader = ImageLoader.getInstance();
		// Logos get rounded corners, are cached in memory and on disk, and show a placeholder
		// while loading; RGB_565 uses two bytes per pixel instead of four.
		roundesOptions = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(res.getDimensionPixelSize(R.dimen.event_cover_image_corner))).cacheInMemory(true)
				.cacheOnDisc(true).showImageOnLoading(R.drawable.rounded_background).
				imageScaleType(ImageScaleType.EXACTLY_STRETCHED).considerExifParams(true).
				bitmapConfig(Bitmap.Config.RGB_565).build();
		this.items = items;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.exhibitor_list_item, null);
			holder = new ViewHolder();
			holder.userName = (TextView) convertView.findViewById(R.id.user_name);
			holder.userImage = (ImageView) convertView.findViewById(R.id.user_image);
			holder.booth = (TextView) convertView.findViewById(R.id.booth);
			holder.headline = (TextView) convertView.findViewById(R.id.headline);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.progressBar1);
			// On KitKat and later the filter multiplies by black and adds the main colour, so the
			// spinner is drawn wholly in the main colour; older versions tint by multiplying
			// instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				holder.progressBar
						.getIndeterminateDrawable()
						.setColorFilter(
								new LightingColorFilter(Color.BLACK, context.getResources().getColor(R.color.main_color)));
			} else {
				holder.progressBar
						.getIndeterminateDrawable()
						.setColorFilter(context.getResources().getColor(R.color.main_color),
								PorterDuff.Mode.MULTIPLY);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final Exhibitor exhibitor = items.get(position);
		
		// Recycled rows keep old text, so each field is reset to empty when the exhibitor's value
		// is not valid text.
		if (StringUtil.isValidText(exhibitor.getName())) {
			holder.userName.setText(exhibitor.getName());
		} else {
			holder.userName.setText("");
		}
		imageLoader.displayImage(exhibitor.getLogoUrl(), holder.userImage, roundesOptions);
		if (StringUtil.isValidText(exhibitor.getBoothNumber())) {
			holder.booth.setText(exhibitor.getBoothNumber());
		} else {
			holder.booth.setText("");
		}
		if (StringUtil.isValidText(exhibitor.getHeadline())) {
			holder.headline.setText(exhibitor.getHeadline());
		} else {
			holder.headline.setText("");
		}
		// The listener is replaced on every bind, so a recycled row opens the exhibitor it now
		// shows and passes along the event and hashtag.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(context, ExhibitorDetailsActivity.class);
				i.putExtra("exhibtors", exhibitor);
				i.putExtra("event-basic", eventBasic);
				i.putExtra("hashtag", eventHashtag);
				context.startActivity(i);
			}
		});

		// Paging fires only on the last row and only when the list holds at least one full page;
		// for example, a list of 12 items with perpage 30 never pages.
		if (position == getCount() - 1 && getCount() >= perpage) {
			// The spinner keeps showing while the current mode still has pages.
			if (StringUtil.isValidText(keyword) ? searchMore : more) {

				holder.progressBar.setVisibility(View.VISIBLE);
				if (!isRunning) {
					isRunning = true;


                    GetEventExhibitorsService service;

                    if (StringUtil.isValidText(keyword)){
                        service = new GetEventExhibitorsService(context, eventBasic.getId(),  true, ++searchPage, perpage,  keyword);
                    }
                    else {
                        service = new GetEventExhibitorsService(context, eventBasic.getId(),  true, ++page, perpage);


                    }

					service.setOnTaskFinishedListener(new OnTaskFinishedListener() {

						@Override
						public void onTaskFinishedListener() {
							holder.progressBar.setVisibility(View.GONE);

							isRunning = false;
							// A status of 0 appends the results. Any other status shows a
							// toast and steps the page counter back so the page is retried.
							if (service.getStatusErrorFlag() == 0) {
								ArrayList<Exhibitor> eventFeed = service
										.getExhibtorsResult();

								// Results are appended to the same list that getCount and getView
								// read.
								items.addAll(eventFeed);
								// Only a non-empty page refreshes the list. An empty page ends
								// paging for the active mode, which is chosen by
								// StringUtil.isEmpty on the keyword.
								if (eventFeed != null && eventFeed.size() > 0) {
									notifyDataSetChanged();

								}
                                else  if (StringUtil.isEmpty(keyword)){
                                    more = false;
                                }
                                else{
                                    searchMore = false;
                                }
							} else {
								if (StringUtil.isValidText(keyword)) {
									searchPage--;
								} else {
									page--;
								}
								Toast.makeText(context, R.string.server_error_msg,
										Toast.LENGTH_SHORT).show();
							}
						}
					});

					service.execute();
				}
			} else {
				holder.progressBar.setVisibility(View.GONE);
			}
		} else {
			holder.progressBar.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Counts the adapter's own items field, so the last-row checks in getView follow appended
	 * pages and any list passed to setItems.
	 */
	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * Replaces the list that getCount and getView read, without refreshing the view itself.
	 */
	public void setItems(ArrayList<Exhibitor> items) {
		this.items = items;
	}

	/**
	 * A valid keyword switches paging in getView to the search counter and flag; any other value
	 * switches it back to the plain list.
	 */
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
