/*
 * Shows event attendees two per list row and loads more attendees when the last row is drawn. The
 * row count size and the odd-count flag mod are kept in step with items: an odd number of
 * attendees adds one row whose right slot is hidden. When a keyword is set, loading uses a keyword
 * search by page; otherwise it fetches attendees after the last loaded user id. isRunning allows
 * one request at a time, and an empty result clears the more flag for that mode. Tapping either
 * slot opens that attendee's card.
 */
package com.brilatec.brainscape.adapter;

import android.content.Context;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brilatec.brainscape.R;
import com.brilatec.brainscape.activities.UserEventCardActivity;
import com.brilatec.brainscape.asynctask.OnTaskFinishedListener;
import com.brilatec.brainscape.data.Attendee;
import com.brilatec.brainscape.data.EventBasic;
import com.brilatec.brainscape.retrofitservices.GetEventAttendeesService;
import com.brilatec.brainscape.retrofitservices.SearchEventAttendeesService;
import com.brilatec.brainscape.util.ApplicationConstants;
import com.brilatec.brainscape.util.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class AttendeeAdapter extends ArrayAdapter<Attendee> implements
		ApplicationConstants {
	private OnDataFilteredListener mOnDataFilteredListener;
	public OnDataFilteredListener getOnDataFilteredListener() {
		return mOnDataFilteredListener;
	}

	public void setOnDataFilteredListener(OnDataFilteredListener listener) {
		this.mOnDataFilteredListener = listener;
	}
	/**
	 * 1 when items holds an odd number of attendees, so the last row has only a left slot. It is
	 * set in the constructor and after each successful load.
	 */
	int mod = 0;
	/**
	 * Page size sent with each search request.
	 */
	int perpage = 20;
	/**
	 * Last search page requested. It is incremented before each search call and decremented if
	 * that call fails, so the next try asks for the same page. Because it starts at 1, the first
	 * search load asks for page 2.
	 */
	int searchPage = 1;
	/**
	 * more is cleared when a plain fetch returns nothing, and searchMore when a search returns
	 * nothing. The last row keeps its spinner while either flag is true.
	 */
	boolean more = true;
	boolean searchMore = true;
	/**
	 * True from the start of a request until its callback runs, so redrawing the last row does not
	 * start a second request.
	 */
	boolean isRunning = false;
	ImageLoader imageLoader;
	DisplayImageOptions circleOptions;
	private LayoutInflater mInflater;
	Context context;
	private ArrayList<Attendee> items;
	/**
	 * Number of rows reported by getCount, which is about half of items.size().
	 */
	int size;
	/**
	 * When not blank, paging goes through the search service instead of the last-id fetch.
	 */
	String keyword;
	EventBasic event;
	int width;
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public AttendeeAdapter(Context context, int textViewResourceId,
			ArrayList<Attendee> items, int size, EventBasic event) {
		super(context, textViewResourceId, items);
		this.context = context;
		this.event = event;
		this.size = size;
		// Image size in pixels. It is used as the requested image width, and half of it is the
		// corner radius that makes thumbnails round.
		width = (int) context.getResources().getDimensionPixelSize(R.dimen.feed_user_iamge_size);
		imageLoader =ImageLoader.getInstance();
		circleOptions = new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(width/2)).cacheInMemory(true)
				.cacheOnDisc(true).showImageOnLoading(R.drawable.circle_background).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		this.items = items;

		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// The constructor only adds the extra row for an odd count to the size passed in and does
		// not derive size from items. Example: 5 items with size 2 give mod 1 and a getCount of 3.
		mod = items.size() % 2;
		if (mod > 0)
			this.size++;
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
	@Override
	public int getCount() {
		return size;
	}
	public void setItems(ArrayList<Attendee> items) {
		this.items = items;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Row index p shows items 2p and 2p+1.
		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.attendee_list_row, null);
			holder = new ViewHolder();
			holder.userName = (TextView) convertView
					.findViewById(R.id.user_name);
			holder.userImage = (ImageView) convertView
					.findViewById(R.id.user_image);
			holder.userName2 = (TextView) convertView
					.findViewById(R.id.user_name2);
			holder.userImage2 = (ImageView) convertView
					.findViewById(R.id.user_image2);
			holder.sp1 = (LinearLayout) convertView.findViewById(R.id.sp1);
			holder.sp2 = (LinearLayout) convertView.findViewById(R.id.sp2);
				holder.root = (LinearLayout) convertView
						.findViewById(R.id.root);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.progressBar1);
		
				// On KitKat and later, a LightingColorFilter that multiplies by black and adds
				// main_blue paints the spinner solid main_blue. Earlier versions multiply the
				// drawable by main_blue instead.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					holder.progressBar
							.getIndeterminateDrawable()
							.setColorFilter(
									new LightingColorFilter(
											Color.BLACK, context.getResources().getColor(
															R.color.main_blue)));
				} else {
					holder.progressBar
							.getIndeterminateDrawable()
							.setColorFilter(
									context.getResources().getColor(
											R.color.main_blue),
									android.graphics.PorterDuff.Mode.MULTIPLY);
				}
			
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		// Both are reset because a recycled view may have been the half-filled last row.
		holder.sp2.setVisibility(View.VISIBLE);
		holder.root.setWeightSum(2);
		
		final Attendee attendee = items.get(position * 2);
		holder.userName.setText(attendee.getUser().getDisplayName());
		imageLoader.displayImage(attendee.getUser().getLargeImageUrl(width),
				holder.userImage, circleOptions);
		// Example: with 5 items, size 3 and mod 1, row 2 shows item 4 alone and hides the right
		// slot because there is no item 5.
		if (mod == 1 && position == size - 1) {
			holder.sp2.setVisibility(View.GONE);
			holder.root.setWeightSum(1);
		} else {
			Attendee attendee2 = items.get(position * 2 + 1);
			holder.userName2.setText(attendee2.getUser().getDisplayName());
			imageLoader.displayImage(attendee2.getUser().getLargeImageUrl(width),
					holder.userImage2, circleOptions);
		}
		// The listeners read items at click time using the captured position, so they see the list
		// as it is then.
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
		
		// Binding the last row is what triggers loading. The spinner shows while either flag is
		// true, even when a running request means no new one starts.
		if (position == getCount() - 1) {
			if (more || searchMore) {
				holder.progressBar.setVisibility(View.VISIBLE);
				if (!isRunning) {
					if (CommonUtils.isNotNullOrBlank(keyword)) {

						// The pre-increment means each search asks for the page after the last one
						// requested.
						final SearchEventAttendeesService searchService = new SearchEventAttendeesService(
								context, event.getId(), ++searchPage, perpage,
								keyword);
							final ViewHolder rowHolder=holder;
						searchService
								.setOnTaskFinishedListener(new OnTaskFinishedListener() {
									@Override
									public void onTaskFinishedListener() {
										rowHolder.progressBar
												.setVisibility(View.GONE);
										isRunning = false;
										if (searchService.getStatusErrorFlag() == 0) {
											ArrayList<Attendee> attendees = searchService
													.getAttendees();
											if (attendees != null
													&& attendees.size() > 0) {
												items.addAll(attendees);
												// The row count is rebuilt from the new total.
												// Example: 20 items plus 15 loaded make 35, giving
												// size 17 and mod 1, so 18 rows.
												size = items.size() / 2;
												mod = items.size() % 2;
												if (mod > 0)
													size++;
												
												notifyDataSetChanged();

											} else {
												// A null or empty search result ends search paging,
												// so no more search requests start.
												searchMore = false;
											}
										} else {
											searchPage--;
											Toast.makeText(context,
													R.string.server_error_msg,
													Toast.LENGTH_SHORT).show();
										}
									}
								});
						isRunning = true;
						searchService.execute();
					} else {
						// This fetch is keyed by the id of the last loaded user rather than a page
						// number, so items must not be empty here.
						final String lastId = items
								.get(items.size() - 1).getUser().getId();
						final ViewHolder rowHolder=holder;
						final GetEventAttendeesService getattendeesservice = new GetEventAttendeesService(context, event.getId(), lastId);
						getattendeesservice
						.setOnTaskFinishedListener(new OnTaskFinishedListener() {
							@Override
							public void onTaskFinishedListener() {
								rowHolder.progressBar.setVisibility(View.GONE);
								isRunning = false;
								if (getattendeesservice.getStatusErrorFlag() == 0) {
									ArrayList<Attendee> attendees = getattendeesservice
											.getAttendees();
									if (attendees != null && attendees.size() > 0) {
										items.addAll(attendees);
										size = items.size() / 2;
										mod = items.size() % 2;
										if (mod > 0)
											size++;
										notifyDataSetChanged();

									} else {
										// Nothing is rolled back on error, because the next try
										// takes its id from the list again.
										more = false;
									}
								} else {
									Toast.makeText(context,
											R.string.server_error_msg,
											Toast.LENGTH_SHORT).show();
								}
							}
						});
						// isRunning is set before execute so the flag is already true when the
						// request starts.
						isRunning = true;
						getattendeesservice.execute();
					}
				}
			} else {
				holder.progressBar.setVisibility(View.GONE);
			}
		}else {
			holder.progressBar.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Child views of one two-slot row: sp1 and sp2 are the left and right slots, and root holds
	 * both.
	 */
	static class ViewHolder {
		TextView userName,
		userName2;
		ImageView userImage,
		userImage2;
		LinearLayout sp1,
		sp2,
		root
		;

		ProgressBar progressBar;
	}

	public interface OnDataFilteredListener {
		public void onDataFiltered();
	}
}
