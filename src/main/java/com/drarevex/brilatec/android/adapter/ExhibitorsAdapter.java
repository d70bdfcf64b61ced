/*
 * Lists the exhibitors of one event with logo, name, booth and headline, and opens exhibitor
 * details on tap. It pages through GetEventExhibitorsService in two modes, the plain listing and a
 * search used when keyword is non-empty, and each mode has its own page counter and end flag.
 * Binding the last row of a list holding at least perpage items asks for the next page of the
 * current mode. setItems and setKeyword let the caller swap the list and the search term, and
 * isRunning keeps one request in flight across both modes.
 */
package com.drarevex.brilatec.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.activities.ExhibitorDetailsActivity;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.EventBasic;
import com.drarevex.brilatec.android.data.Exhibitor;
import com.drarevex.brilatec.android.retrofitservices.GetEventExhibitorsService;
import com.drarevex.brilatec.android.util.ApplicationConstants;
import com.drarevex.brilatec.android.util.UtilFunctions;

import java.util.ArrayList;

public class ExhibitorsAdapter extends ArrayAdapter<Exhibitor> implements ApplicationConstants{

	/**
	 * Read by getCount and getView; after setItems replaces it, both follow the new list.
	 */
	private ArrayList<Exhibitor> items;
	private LayoutInflater mInflater;
	Context context;
	DisplayImageOptions roundesOptions;
	ImageLoader imageLoader;

	int width;
	String keyword;
	EventBasic eventBasic;
	String eventHashtag;
	
	/**
	 * Last plain page asked for; it is pre-incremented before each request, so the first request
	 * asks for page 2.
	 */
	int page = 1;
	/**
	 * Page size, and also the minimum list size before paging starts.
	 */
	int perpage = 30;
	/**
	 * The search counterpart of page, reset to 1 by setKeyword.
	 */
	int searchPage = 1;
	

	/**
	 * End flag for the plain listing; searchMore below is the search counterpart, and an empty
	 * page sets either one to false.
	 */
	boolean more = true;
	boolean searchMore = true;
	/**
	 * Shared by both modes, so a plain and a search request never run at once.
	 */
	boolean isRunning = false;

	public ExhibitorsAdapter(Context context, int textViewResourceId, ArrayList<Exhibitor> items, EventBasic eventBasic, String eventHashtag) {
		super(context, textViewResourceId, items);
		
		this.eventBasic = eventBasic;
		this.eventHashtag = eventHashtag;
		this.context = context;
		Resources res = context.getResources();
		width = res.getDimensionPixelSize(R.dimen.feed_user_iamge_size);
		this.imageLoader = ImageLoader.getInstance();
		roundesOptions = new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(res.getDimensionPixelSize(R.dimen.event_cover_image_corner)))
		.cacheInMemory(true).cacheOnDisc(true).showImageOnLoading(R.drawable.rounded_background)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
		.build();

		this.items = items;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		if (view == null) {			
			
			view = mInflater.inflate(R.layout.exhibitor_list_item, null);
			holder = new ViewHolder();
			
			holder.userName = (TextView )view.findViewById(R.id.user_name);
			holder.userImage = (ImageView) view.findViewById(R.id.user_image);
			holder.booth = (TextView) view.findViewById(R.id.booth);
			holder.headline = (TextView) view.findViewById(R.id.headline);
			holder.progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
			
			view.setTag(holder);
			
		} else {			
			holder = (ViewHolder) view.getTag();			
		}
		final Exhibitor exhibitor = items.get(position);
		// Empty values are written as "" so a recycled row does not keep the previous exhibitor's
		// text.
		if(UtilFunctions.stringIsNotEmpty(exhibitor.getName()))
			holder.userName.setText(exhibitor.getName());
		else 
			holder.userName.setText("");
		imageLoader.displayImage(exhibitor.getLogoUrl(), holder.userImage, roundesOptions);

		if(UtilFunctions.stringIsNotEmpty(exhibitor.getBoothNumber()))
			holder.booth.setText(exhibitor.getBoothNumber());
		else
			holder.booth.setText("");
		
		if(UtilFunctions.stringIsNotEmpty(exhibitor.getHeadline()))
			holder.headline.setText(exhibitor.getHeadline());
		else
			holder.headline.setText("");
		
		// Open exhibitor details
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, ExhibitorDetailsActivity.class);
				i.putExtra("exhibtors", exhibitor);
				i.putExtra("event-basic", eventBasic);
				i.putExtra("hashtag", eventHashtag);		
				context.startActivity(i);
				
			}
		});
		
		// A list shorter than perpage is taken as complete and never asks for more. With 30 items,
		// binding position 29 requests page 2; if that returns 30, the count becomes 60 and
		// position 59 asks for page 3.
		if (position == getCount() -1 && getCount() >= perpage) {
						
			// The spinner is hidden once the current mode has returned an empty page.
			if (UtilFunctions.stringIsNotEmpty(keyword) ? !searchMore : !more) {
				
				holder.progressBar.setVisibility(View.GONE);	
				
			} else {
								
				holder.progressBar.setVisibility(View.VISIBLE);
				
				if (!isRunning) {
					
					isRunning = true;	
					
					final GetEventExhibitorsService service;
					// The mode is fixed when the request is made, so the callback updates the
					// counter and flag of the mode it asked in, even if keyword changes meanwhile.
					final boolean searching = UtilFunctions.stringIsNotEmpty(keyword);
					// Captures the list this page belongs to; the callback compares it with items.
					final ArrayList<Exhibitor> pageItems = items;
										
			        if (searching) {
			        	
			        	service = new GetEventExhibitorsService(context, eventBasic.getId(), 
			        			true, ++searchPage, perpage, keyword);
					} else {
						
						service = new GetEventExhibitorsService(context, eventBasic.getId(), 
								true, ++page, perpage);
					}
			        			        
					
			        // Captured so that the spinner of the row that started the request is the one
			        // hidden.
			        final ViewHolder viewHolder = holder;
			        
					service.setOnTaskFinishedListener(new OnTaskFinishedListener() {
						
						@Override
						public void onTaskFinishedListener() {
							
							viewHolder.progressBar.setVisibility(View.GONE);
							isRunning = false;
							// A newer search or the plain listing replaced this search's list
							// meanwhile: the page is dropped.
							if (searching && pageItems != items) {
								// Refreshes the list so the rows match the replacement list.
								notifyDataSetChanged();
								return;
							}
							
							if (service.getStatusErrorFlag() == 0) {
								
								ArrayList<Exhibitor> list = service.getExhibtorsResult();															
								pageItems.addAll(list);
								
								// An empty page ends the mode the request was made in.
								if ((list == null) || (list.size() <= 0)) {
									
									if (!searching) {
										more = false;
									} else {
										searchMore = false;
									}		
								} else {			
									// Only a non-empty page triggers a refresh, which lets the new
									// last row request the following page.
									notifyDataSetChanged();
								}
								
							} else {
								// The failed page is asked for again next time.
								if (searching) {
									// Undoes the pre-increment. If page 3 fails, the counter drops
									// back to 2, so the next bind of the last row asks for page 3
									// again.
									searchPage--;
								} else {
									page--;
								}
								Toast.makeText(context, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
							}
						}
					});
					
					service.execute();					
				}
					
			}
		} else {
			holder.progressBar.setVisibility(View.GONE);
		}

		return view;
	}
	
	@Override
	public int getCount() {
		// Counts items rather than the list handed to the superclass, so setItems changes the row
		// count.
		return items.size();
	}

	/**
	 * Swaps the list without calling notifyDataSetChanged itself.
	 */
	public void setItems(ArrayList<Exhibitor> items) {
		this.items = items;
	}



	/**
	 * Starts search paging over for the new term, so the next search request asks for page 2. An
	 * empty keyword sends the next bind back to plain mode, with its page and more values kept.
	 */
	public void setKeyword(String keyword) {
		this.keyword = keyword;
		searchPage = 1;
		searchMore = true;
	}

	/**
	 * A holder for the single row layout.
	 */
	static class ViewHolder {
	
		ProgressBar progressBar;
		ImageView userImage;
		TextView userName;
		TextView booth;
		TextView headline;
	}
}
