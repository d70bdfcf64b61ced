/*
 * Shows exhibitors as rows with a name, a rounded logo, a booth and a headline, and opens
 * exhibitor details on tap. The adapter also pages more data from the server. When the last row of
 * a list of at least pageSize items is drawn, it starts an EventExhibitorsTask and appends the
 * results. Two paging modes share this: one for all exhibitors and one filtered by keyword. Each
 * mode has its own page counter and its own "has more" flag, and the loading flag lets only one
 * request run at a time.
 */
package com.brilatec.moneytalks.adapters;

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
import com.brilatec.moneytalks.api.EventExhibitorsTask;
import com.brilatec.moneytalks.callback.Callback2;
import com.brilatec.moneytalks.model.Event;
import com.brilatec.moneytalks.model.EventDetails;
import com.brilatec.moneytalks.support.StringUtil;

import java.util.ArrayList;

public class ExhibitorAdapter extends ArrayAdapter<EventDetails> {
	
	int avatarSize;
	Context context;
	String hashtag;
	ImageLoader imageLoader;
	DisplayImageOptions imageOptions;
	ArrayList<EventDetails> exhibitors;
	/**
	 * Both counters start at 1, so the first request made here asks for page 2.
	 */
	int page = 1;
	int pageSize = 30;
	int keywordPage = 1;
	/**
	 * Each flag turns false when its mode receives an empty page, and no further request is made
	 * in that mode.
	 */
	boolean hasMoreAll = true;
	boolean hasMoreKeyword = true;
	/**
	 * Set before a request starts and cleared when it completes. Repeated getView calls for the
	 * last row therefore only show the progress bar.
	 */
	boolean loading = false;
	String keyword;
	Event event;
	private LayoutInflater inflater;
	
	public ExhibitorAdapter(Context context, ArrayList<EventDetails> items, Event event, String hashtag) {
		super(context, 0, items);
		this.event = event;
		this.hashtag = hashtag;
		this.context = context;
		Resources resources = context.getResources();
		avatarSize = resources.getDimensionPixelSize(R.dimen.feed_user_iamge_size);
		imageLoader = ImageLoader.getInstance();
		imageOptions = new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(resources.getDimensionPixelSize(R.dimen.event_cover_image_corner))).cacheInMemory(true).cacheOnDisc(true) 
		.showImageOnLoading(R.drawable.rounded_background)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		this.exhibitors = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		final UploadViewHolder holder;
		if (v == null) {
			v = inflater.inflate(R.layout.exhibitor_list_item, null);
			holder = new UploadViewHolder();
			holder.text = (TextView)v.findViewById(R.id.user_name);
			holder.userImage = (ImageView) v.findViewById(R.id.user_image);
			holder.retry = (TextView)v.findViewById(R.id.booth);
			holder.retryIcon = (TextView)v.findViewById(R.id.headline);
			holder.progress = (ProgressBar)v.findViewById(R.id.progressBar1);
			// On API 19 and up, multiplying by black zeroes each colour channel and the added main
			// colour becomes the result, so the spinner is tinted solid. Older versions multiply
			// the drawable by the colour instead.
			if (Build.VERSION.SDK_INT >= 19) {
				holder.progress.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(Color.BLACK, context.getResources().getColor(R.color.main_color)));
			} else {
				holder.progress.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.main_color), PorterDuff.Mode.MULTIPLY);
			}
			v.setTag(holder);
		} else {
			holder = (UploadViewHolder)v.getTag();
		}
		final EventDetails exhibitor = exhibitors.get(position);
		// Empty text is set explicitly so a recycled row never keeps the previous exhibitor's
		// values. The booth goes into holder.retry and the headline into holder.retryIcon.
		if (StringUtil.isValidText(exhibitor.getName())) {
			holder.text.setText(exhibitor.getName());
		} else {
			holder.text.setText("");
		}
		imageLoader.displayImage(exhibitor.getLogoUrl(), holder.userImage, imageOptions);
		if (StringUtil.isValidText(exhibitor.getBooth())) {
			holder.retry.setText(exhibitor.getBooth());
		} else {
			holder.retry.setText("");
		}
		if (StringUtil.isValidText(exhibitor.getHeadline())) {
			holder.retryIcon.setText(exhibitor.getHeadline());
		} else {
			holder.retryIcon.setText("");
		}
		// The extras carry the exhibitor under the key "exhibtors", plus the event and the
		// hashtag.
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ExhibitorDetailsActivity.class);
				intent.putExtra("exhibtors", exhibitor);
				intent.putExtra("event-basic", event);
				intent.putExtra("hashtag", hashtag);
				context.startActivity(intent);
				
			}
		});
		// load the next page once the last row is shown
		if (position == getCount()-1 && getCount() >= pageSize) {
			// Requests continue while the flag of the active mode is true.
			if (StringUtil.isValidText(keyword) ? hasMoreKeyword : hasMoreAll) {
				// The spinner shows on the last row while the active mode may have more, even if a
				// request is already running.
				holder.progress.setVisibility(View.VISIBLE);
				if (!loading) {
					loading = true;
					EventExhibitorsTask task;
					if (StringUtil.isValidText(keyword)) {
						// The counter is incremented before the request, so it holds the number of
						// the page last asked for; a failed request puts it back.
						task = new EventExhibitorsTask(context, event.getId(), (++keywordPage), pageSize, keyword);
					} else {
						task = new EventExhibitorsTask(context, event.getId(), (++page), pageSize);
					}
					final EventExhibitorsTask finalTask = task;
					// Captured at request time, so a failure restores the counter of the mode that
					// was actually asked, even if setKeyword ran in between.
					final boolean byKeyword = StringUtil.isValidText(keyword);
					task.setListener(new Callback2() {
						@Override
						public void onComplete() {
							holder.progress.setVisibility(View.GONE);
							loading = false;
							// Status 0 means success. Results are appended to the adapter's list,
							// and a redraw is requested only when rows were added. On an empty
							// page, the flag cleared is chosen by the keyword as it stands when
							// the reply arrives.
							if (finalTask.getStatus() == 0) {
								ArrayList<EventDetails> exhibitorList = finalTask.getExhibitors();
								exhibitors.addAll(exhibitorList);
								if (exhibitorList != null && exhibitorList.size() > 0) {
									notifyDataSetChanged();
								} else {
									if (StringUtil.isEmpty(keyword)) {
										hasMoreAll = false;
									} else {
										hasMoreKeyword = false;
									}
								}
							} else {
								if (byKeyword) keywordPage--; else page--;
								Toast.makeText(context, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
							}
						}
					});
					// The listener is attached before the request starts, so completion always
					// reaches it.
					task.requestExhibitors();
				}
			} else {
				holder.progress.setVisibility(View.GONE);
			}
		} else {
			holder.progress.setVisibility(View.GONE);
		}
		return v;
	}

	@Override
	public int getCount() {
		return exhibitors.size();
	}
	
	/**
	 * Replaces the list that getCount and getView read. The list handed to the superclass is not
	 * changed, and rows redraw only after notifyDataSetChanged.
	 */
	public void setExhibitors(ArrayList<EventDetails> exhibitors) {
		this.exhibitors = exhibitors;
	}
	
	/**
	 * A keyword that passes isValidText switches paging to keywordPage and hasMoreKeyword, and
	 * requests then carry the keyword.
	 */
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

}
