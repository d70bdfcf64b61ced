/*
 * Shows event attendees two to a row and loads more from the server when the last row is bound.
 * Row p displays items 2p and 2p+1, size holds the row count that getCount returns, and mod
 * records whether the list has an odd length, in which case the last row hides its second slot.
 * When the last row is bound and more data may exist, the adapter starts a request. With a keyword
 * set, it runs a search by page number; otherwise it continues the full list from the last
 * attendee's user id. isRunning keeps a second request from starting while one is pending. Each
 * non-empty page is appended to items, size and mod are recomputed, and the list is redrawn; an
 * empty page stops further loading in that mode.
 */
package com.brilatec.whitelabeled.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.LightingColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brilatec.whitelabeled.R;
import com.brilatec.whitelabeled.activities.UserEventCardActivity;
import com.brilatec.whitelabeled.asynctask.OnTaskFinishedListener;
import com.brilatec.whitelabeled.data.Attendee;
import com.brilatec.whitelabeled.data.EventBasic;
import com.brilatec.whitelabeled.retrofitservices.GetEventAttendeesService;
import com.brilatec.whitelabeled.retrofitservices.SearchEventAttendeesService;
import com.brilatec.whitelabeled.util.ApplicationConstants;
import com.brilatec.whitelabeled.util.UtilFunctions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class AttendeeAdapter extends ArrayAdapter<Attendee> implements ApplicationConstants{
	private ArrayList<Attendee> items;
	private LayoutInflater mInflater;
	EventBasic event;
	Context context;
	
	private OnDataFilteredListener mOnDataFilteredListener;
			
	/**
	 * mod is 1 when items has an odd length, and size is the number of two-attendee rows shown.
	 */
	int mod = 0;
	int size;
	/**
	 * Page size, sent only with search requests.
	 */
	int perpage = 20;
	/**
	 * Starts at 1 and is pre-incremented before each search request, so the first extra search
	 * asks for page 2.
	 */
	int searchPage = 1;
	/**
	 * more and searchMore become false once a request in that mode returns no attendees, which
	 * stops further paging in that mode.
	 */
	boolean more = true;
	boolean searchMore = true;
	/**
	 * Set when a paging request starts and cleared in its callback, so binding the last row again
	 * does not start a second request.
	 */
	boolean isRunning = false;
	
	String keyword;
	
	int width;
	
	ImageLoader imageLoader;
	DisplayImageOptions circleOptions;

	/**
	 * size is the row count given by the caller, raised by one when items has an odd length. For
	 * example, 5 items with size 2 give 3 rows, the last holding one attendee.
	 */
	public AttendeeAdapter(Context context,int textViewResourceId, ArrayList<Attendee> items, int size, EventBasic event) {
		super(context, textViewResourceId, items);
		
		this.context = context;
		this.event = event;
		
		this.size = size;
		
		// This pixel size is used both to request the image URL and, halved, as the corner radius,
		// which turns the square image into a circle.
		width = context.getResources().getDimensionPixelSize(R.dimen.feed_user_iamge_size);
		
		imageLoader = ImageLoader.getInstance();
		
		circleOptions = new DisplayImageOptions.Builder()
        .displayer(new RoundedBitmapDisplayer(width / 2))
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .showImageOnLoading(R.drawable.circle_background)
        .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
        .considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
        .build();
		
		this.items = items;
		
		 mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		 mod = items.size() % 2;
		 if(mod > 0)
			 this.size++;
		
	}
	
	/**
	 * A non-empty keyword switches paging to search mode and its own page counter and end flag.
	 */
	public void setKeyword(String keyword){
		this.keyword = keyword;
	}
	
	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}
	
    public int getMod() {
		return mod;
	}

	public void setMod(int mod) {
		this.mod = mod;
	}

	public void setItems(ArrayList<Attendee> items) {
		this.items = items;
	}

    public OnDataFilteredListener getOnDataFilteredListener() {
        return mOnDataFilteredListener;
    }

    public void setOnDataFilteredListener(OnDataFilteredListener listener) {
        mOnDataFilteredListener = listener;
    }
    
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		 final ViewHolder holder;
		 if(convertView == null){
			 convertView = mInflater.inflate(R.layout.attendee_list_row, null);
			 holder = new ViewHolder();
			 
			 holder.userName = (TextView) convertView.findViewById(R.id.user_name);
			 holder.userImage = (ImageView) convertView.findViewById(R.id.user_image);
			 holder.userName2 = (TextView) convertView.findViewById(R.id.user_name2);
			 holder.userImage2 = (ImageView) convertView.findViewById(R.id.user_image2);
			 holder.sp1 = (LinearLayout) convertView.findViewById(R.id.sp1);
			 holder.sp2 = (LinearLayout) convertView.findViewById(R.id.sp2);
			 holder.root = (LinearLayout) convertView.findViewById(R.id.root);
			 holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar1);
			 
			 // Same spinner tint as the agenda rows, in yellow: the multiply of 0xFF000000 clears
			 // the drawable's colour and the yellow is added.
			 if (android.os.Build.VERSION.SDK_INT >= 19) 
				 holder.progressBar.getIndeterminateDrawable().
					setColorFilter(new LightingColorFilter(0xFF000000, context.getResources().getColor(R.color.yellow)));
			 else
				 holder.progressBar.getIndeterminateDrawable().
					setColorFilter(context.getResources().getColor(R.color.yellow), android.graphics.PorterDuff.Mode.MULTIPLY);
			 convertView.setTag(holder);
		 }
		 else  {
			 holder = (ViewHolder) convertView.getTag();
		 }
		 
		 // Restores the two-slot layout on every bind, because a recycled view may have been the
		 // odd last row with its second slot hidden.
		 holder.sp2.setVisibility(View.VISIBLE);
		 holder.root.setWeightSum(2);
		
			 // Row p shows items 2p and 2p+1, so row 3 shows items 6 and 7.
			 final Attendee attendee = items.get(position * 2);
			 holder.userName.setText(attendee.getUser().getDisplayName());
			 imageLoader.displayImage(attendee.getUser().getLargeImageUrl(width), holder.userImage,circleOptions);
			 
			 // With an odd item count the last row has no second attendee, so its second slot is
			 // hidden and the weight sum halved to let the first slot fill the row.
			 if(mod == 1 && position == (size - 1)){
				 holder.sp2.setVisibility(View.GONE);
				 holder.root.setWeightSum(1);
			 }
			 else{
				final Attendee attendee2 = items.get(position * 2 + 1);
				holder.userName2.setText(attendee2.getUser().getDisplayName());
				imageLoader.displayImage(attendee2.getUser().getLargeImageUrl(width), holder.userImage2,circleOptions);
			 }
				 
			 
			 // The click handlers look the attendee up by position when clicked rather than
			 // holding the object bound here.
			 holder.sp1.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
				  Intent i = new Intent(context, UserEventCardActivity.class);
				  i.putExtra("user", items.get(position * 2).getUser());
				  i.putExtra("event-basic", event);
				  context.startActivity(i);	
			  }
			 });
			 
			 holder.sp2.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
				  Intent i = new Intent(context, UserEventCardActivity.class);
				  i.putExtra("user", items.get(position * 2 + 1).getUser());
				  i.putExtra("event-basic", event);
				  context.startActivity(i);	
			  }
			 });
			 
			 // Last row: load the next page of attendees (search results or full list)
			 if(position == getCount() - 1){
				 // Checks the end flag of the mode in use: searchMore while a keyword is set, more
				 // otherwise.
				 if(UtilFunctions.stringIsNotEmpty(keyword) ? searchMore : more){
					 // The spinner shows whenever more data may exist, even if a request is
					 // already pending from an earlier bind.
					 holder.progressBar.setVisibility(View.VISIBLE);
					
					 if(!isRunning){
						 isRunning = true;
						 if(UtilFunctions.stringIsNotEmpty(keyword)){
							 final SearchEventAttendeesService searchService  =
							          new SearchEventAttendeesService(context, event.getId(), ++searchPage, perpage, keyword);
							 searchService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
							  @Override
							  public void onTaskFinishedListener() {
								 holder.progressBar.setVisibility(View.GONE);
								 // Clearing isRunning in every outcome lets the next bind of the
								 // last row start a new request, including a retry after an error.
								 isRunning = false;
								 if(searchService.getStatusErrorFlag() ==0 ){
									 ArrayList<Attendee> attendees = searchService.getAttendees();
									 if(attendees != null && attendees.size() > 0){
	   									 items.addAll(attendees);
	   									 // The row count is recomputed as the item count halved,
	   									 // rounded up. For example, 41 items give size 20, mod 1,
	   									 // then 21 rows.
	   									 size = items.size()/2;
	   									 mod = items.size() % 2;
	   									 if(mod > 0){
	   										 size++;
	   									 }
	   									 
	   									 notifyDataSetChanged();
									 }
									 else
										 searchMore = false;
								 }
								 else{
									 Toast.makeText(context, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
								 }
								}
							 });
							 searchService.execute();
						 }
						 else{
							 // The full list continues from the user id of the last attendee
							 // loaded, not from a page number.
							 String lastId = items.get(items.size() - 1).getUser().getId();
							 final GetEventAttendeesService getattendeesservice =  new GetEventAttendeesService(context, event.getId(), lastId);
							 getattendeesservice.setOnTaskFinishedListener(new OnTaskFinishedListener() {
							  @Override
							  public void onTaskFinishedListener() {
								 holder.progressBar.setVisibility(View.GONE);
								 isRunning = false;
								 if(getattendeesservice.getStatusErrorFlag() ==0 ){
									 ArrayList<Attendee> attendees = getattendeesservice.getAttendees();
									 if(attendees != null && attendees.size() > 0){
   									 items.addAll(attendees);
   									 size = items.size()/2;
   									 mod = items.size() % 2;
   									 if(mod > 0){
   										 size++;
   									 }
   									 
   									 notifyDataSetChanged();
									 }
									 else
										 more = false;
								 }
								 else{
									 Toast.makeText(context, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
								 }
								}
							 });
							 getattendeesservice.execute();
						 }
					 }
				 }
				 else
					 holder.progressBar.setVisibility(View.GONE);
			 }

			 else
				 holder.progressBar.setVisibility(View.GONE);		 
		 
		 return convertView;
	}
		
	 static class ViewHolder {        

		 ImageView userImage, userImage2;
		 TextView userName, userName2;
		 ProgressBar progressBar;
		 LinearLayout sp1, sp2, root;
	 }

	 /**
	  * Returns rows, not attendees, since each row holds two; without this override ArrayAdapter
	  * would count items.
	  */
	 @Override
	 public int getCount() {
	    return size;
	 }

	 /**
	  * Listener type stored through the getter and setter above; nothing in this class calls
	  * onDataFiltered.
	  */
	 public interface OnDataFilteredListener {
	        void onDataFiltered();
	    }

	
}
