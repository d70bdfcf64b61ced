/*
 * Pairs attendees into rows of two; rowCount is the number of rows and trailingCount tells whether
 * the final row holds a single attendee. Binding the last row starts loading more: a paged search
 * when nextPage is valid text, otherwise a fetch keyed by the last attendee's user id. The loading
 * flag stops a second request while one is in flight. A nonempty result is appended to the shared
 * list, rowCount and trailingCount are recomputed and the list is rebound. Tapping either cell
 * opens that attendee's event card.
 */
package com.brilatec.moneytalks.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;


import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.activities.UserEventCardActivity;
import com.brilatec.moneytalks.api.EventAttendeesTask;
import com.brilatec.moneytalks.api.SearchAttendeesRequest;
import com.brilatec.moneytalks.callback.Callback2;
import com.brilatec.moneytalks.model.Event;
import com.brilatec.moneytalks.model.MemberItem;
import com.brilatec.moneytalks.support.StringUtil;

import java.util.ArrayList;

/**
 * Shows two attendees per row: row p holds attendees 2p and 2p+1. Binding the last row fetches the
 * next batch until the source in use returns an empty batch.
 */
public final class AttendeeAdapter extends ArrayAdapter<MemberItem> {
    ArrayList<MemberItem> attendees;
    /**
     * 1 when the attendee count is odd, meaning the last row holds only a left cell; 0 otherwise.
     */
    int trailingCount = 0;
    int pageSize = 20;
    /**
     * Incremented after each successful search. Each search asks for the following page, so the
     * first search asks for page 2.
     */
    int pageNumber = 1;
    String nextPage;
    /**
     * Each flag turns false once its source returns an empty batch. The spinner on the last row
     * stays visible while the flag of the source in use is true.
     */
    boolean hasMoreByName = true;
    boolean hasMorePages = true;
    /**
     * True while a load request is in flight, so repeated binds of the last row do not start
     * another.
     */
    boolean loading = false;
    Context context;
    Event event;
    /**
     * Number of list rows returned by getCount; it counts pairs, not attendees.
     */
    int rowCount;
    int imageSize;
    private LayoutInflater inflater;
    DisplayImageOptions displayOptions;
    ImageLoader imageLoader;

    /**
     * rowCount should be the number of full pairs, attendees.size() / 2; the constructor adds one
     * when the count is odd. With 7 attendees and rowCount 3 the list shows 4 rows, the last
     * holding only attendee 6. Images are drawn as circles by giving the rounded displayer half
     * the image size as its radius.
     */
    public AttendeeAdapter(Context context, ArrayList<MemberItem> attendees, int rowCount, Event event) {
        super(context, 0, attendees);
        this.context = context;
        this.event = event;
        this.rowCount = rowCount;
        imageSize = context.getResources().getDimensionPixelSize(R.dimen.feed_user_iamge_size);

        imageLoader = ImageLoader.getInstance();
        displayOptions = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(imageSize / 2))
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageOnLoading(R.drawable.circle_background)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
		
        this.attendees = attendees;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        trailingCount = attendees.size()%2;
        if(trailingCount > 0) {
            this.rowCount++;
        }
    }

    public void setNextPage(String nextPage) {
        this.nextPage = nextPage;
    }

    /**
     * These setters neither recompute one another nor notify; a caller replacing the list must
     * keep rowCount and trailingCount consistent with it and then call notifyDataSetChanged.
     */
    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public void setTrailingCount(int trailingCount) {
        this.trailingCount = trailingCount;
    }

    @Override
    public int getCount() {
        return rowCount;
    }

    public void setAttendees(ArrayList<MemberItem> attendees) {
        this.attendees = attendees;
    }
    
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
     	View vi = convertView;

		final AttendeeViewHolder holder;
     	if (convertView == null) {
			vi = inflater.inflate(R.layout.attendee_list_row, null);
			holder = new AttendeeViewHolder();
			holder.leftName = (TextView) vi.findViewById(R.id.user_name);
			holder.leftImage = (ImageView) vi.findViewById(R.id.user_image);
			holder.rightName = (TextView) vi.findViewById(R.id.user_name2);
			holder.rightImage = (ImageView) vi.findViewById(R.id.user_image2);
			holder.leftCell = (LinearLayout) vi.findViewById(R.id.sp1);
			holder.rightCell = (LinearLayout) vi.findViewById(R.id.sp2);
			holder.rootRow = (LinearLayout) vi.findViewById(R.id.root);
			holder.loadingBar = (ProgressBar) vi.findViewById(R.id.progressBar1);
			
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                //noinspection deprecation
                holder.loadingBar.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(Color.BLACK, context.getResources().getColor(R.color.main_color)));
           } else {
        	   holder.loadingBar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.main_color),
                      android.graphics.PorterDuff.Mode.MULTIPLY);
           }
			
			vi.setTag(holder);
     	} else {
     		holder = (AttendeeViewHolder)vi.getTag();
     	}

		// A recycled trailing row may have had its right cell hidden and its weight sum set to 1,
		// so both are restored before binding.
		holder.rightCell.setVisibility(View.VISIBLE);
		holder.rootRow.setWeightSum(2F);
		
		
		MemberItem firstMember = attendees.get(position*2);
		holder.leftName.setText(firstMember.getUser().getName());
		imageLoader.displayImage(firstMember.getUser().getPhotoUrlOfSize(imageSize), holder.leftImage, displayOptions);

	
		// Only the final row with an odd count lacks a right attendee; reading index 2p+1 there
		// would run past the end of the list.
		if((trailingCount == 1) && (position == (rowCount - 1))) {
			holder.rightCell.setVisibility(View.GONE);
			holder.rootRow.setWeightSum(1F);
		} else {
			
			MemberItem secondMember = attendees.get(position*2 + 1);
	        
		    holder.rightName.setText(secondMember.getUser().getName());
		    imageLoader.displayImage(secondMember.getUser().getPhotoUrlOfSize(imageSize), holder.rightImage, displayOptions);
		    
		    
		}

		// The listeners read the list at tap time, so they open whichever attendee holds that
		// index when the cell is tapped.
		holder.leftCell.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(context, UserEventCardActivity.class);
				
				i.putExtra("user", attendees.get(position*2).getUser());
				i.putExtra("event-basic", event);
				
				context.startActivity(i);
			}
		});

		holder.rightCell.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(context, UserEventCardActivity.class);
				
				i.putExtra("user", attendees.get(position*2 + 1).getUser());
				i.putExtra("event-basic", event);
				
				context.startActivity(i);
			}
		});

		// Binding the last row is the trigger for loading more; the ternary checks hasMorePages
		// for the paged search and hasMoreByName for the id-keyed fetch.
		if(position == getCount() - 1){
			
			if(StringUtil.isValidText(nextPage) ? !hasMorePages : !hasMoreByName) {
				holder.loadingBar.setVisibility(View.GONE);
			} else {
				holder.loadingBar.setVisibility(View.VISIBLE);
				
				if(!loading) {
					
					if(StringUtil.isValidText(nextPage)) {
						loading = true;
						
						// Asks for page pageNumber + 1 with pageSize attendees; pageNumber
						// advances only when the server reports status 0.
						final SearchAttendeesRequest searchRequest = new SearchAttendeesRequest(context, event.getId(), pageNumber + 1, pageSize, nextPage);
						searchRequest.setListener(new Callback2() {
							
							@Override
							public void onComplete() {

								// The spinner is hidden and loading cleared before the result is
								// checked, so a failed request leaves the flags true and the next
								// bind of the last row retries.
								holder.loadingBar.setVisibility(View.GONE);
								loading = false;
								
								if(searchRequest.getStatus() == 0){
									pageNumber++;
									
									ArrayList<MemberItem> searchResult = searchRequest.getAttendees();
									
									if(searchResult != null && searchResult.size() > 0) {
										attendees.addAll(searchResult);
										// Counts are rebuilt from the grown list: 40 attendees
										// give 20 rows with trailing 0, and 41 give 21 rows with
										// trailing 1.
										rowCount = attendees.size() / 2;
										trailingCount = attendees.size() % 2;
										if(trailingCount > 0) {
											rowCount += 1;
										}
										
										notifyDataSetChanged();
									} else {
										// An empty batch ends the paged search; the spinner,
										// already hidden, stays hidden on later binds.
										hasMorePages = false;
									}
									
								} else {
									Toast.makeText(context, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
								}
								
							}
						});
						
						searchRequest.execute();
						
					} else {
					
						loading = true;
						
						// Keyed by the last loaded attendee's user id; the list is nonempty here
						// because at least one row is being bound.
						String searchKey = attendees.get(attendees.size() - 1).getUser().getId();
						
						final EventAttendeesTask attendeesTask = new EventAttendeesTask(context, event.getId(), searchKey);
						attendeesTask.setListener(new Callback2() {

							@Override
							public void onComplete() {
								
								holder.loadingBar.setVisibility(View.GONE);
								loading = false;
								
								if(attendeesTask.getStatus() == 0){
									
									ArrayList<MemberItem> searchResult = attendeesTask.getAttendees();
									
									if(searchResult != null && searchResult.size() > 0) {
										// Same recount as the search branch; an empty batch
										// instead clears hasMoreByName.
										attendees.addAll(searchResult);
										rowCount = attendees.size() / 2;
										trailingCount = attendees.size() % 2;
										if(trailingCount > 0) {
											rowCount += 1;
										}
										
										notifyDataSetChanged();
									} else {
										hasMoreByName = false;
									}
	
								} else {
									Toast.makeText(context, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
								}
							}
						});
					
						attendeesTask.requestAttendees();
					}
					
				}
				
			}
			
		} else {
			// Other rows always hide the spinner, since a recycled former last row may still show
			// it.
			holder.loadingBar.setVisibility(View.GONE);
		}
  	
    	return vi;
    }

}
