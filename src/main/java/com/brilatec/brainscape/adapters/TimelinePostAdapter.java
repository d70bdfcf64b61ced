/*
 * Shows one row per video item, with its title and a thumbnail. Each bind resets the thumbnail to
 * a placeholder and takes a video id from the subtitle. It then fetches the video's info in an
 * AsyncTask and loads the thumbnail only if the row still shows the same id. Tapping the row opens
 * the video's player page, and rows without a usable subtitle get no click handling.
 */
package com.brilatec.brainscape.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilatec.brainscape.model.VideoInfo;
import com.brilatec.brainscape.network.VideoInfoFetcher;
import com.brilatec.brainscape.util.CommonUtils;
import com.brilatec.moneytalks.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public final class TimelinePostAdapter extends ArrayAdapter<VideoInfo> {

	ArrayList<VideoInfo> items;
	Context context;
	Typeface iconFont;
	ImageLoader imageLoader;
	LayoutInflater inflater;
	DisplayImageOptions displayOptions;
	
	public TimelinePostAdapter(Context context, ArrayList<VideoInfo> items) {
		super(context, 0, items);
		this.context = context;
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService("layout_inflater");
		// Loads the icon font once per adapter from assets; each row's icon view gets it when the
		// row is first inflated.
		iconFont =  Typeface.createFromAsset(context.getAssets(), (new StringBuilder()).append("").append("fontawesome-webfont.ttf").toString());
    	
		imageLoader = ImageLoader.getInstance();
        displayOptions = (new DisplayImageOptions.Builder())
                .displayer(new RoundedBitmapDisplayer(context.getResources().getDimensionPixelSize(R.dimen.event_cover_image_corner)))
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageOnLoading(R.drawable.white_circle_bk)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .considerExifParams(true)
                .bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
                .build();
        
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final VideoInfo item = items.get(position);
		final TimelinePostViewHolder holder;
		if(convertView == null){
			holder = new TimelinePostViewHolder();
			convertView = inflater.inflate(R.layout.timeline_post_layout, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.iconView = (TextView) convertView.findViewById(R.id.fb_login);
			holder.iconView.setTypeface(iconFont);
			holder.photo = (ImageView) convertView.findViewById(R.id.image);
			holder.sponsorsLayout = (LinearLayout) convertView.findViewById(R.id.sponsors_layout);
			convertView.setTag(holder);
		} else{
			holder = (TimelinePostViewHolder) convertView.getTag();
		}
		
		// A recycled row may still have a thumbnail loading for an earlier item; cancelling that
		// load and showing the placeholder keeps the old image out of this row.
		imageLoader.cancelDisplayTask(holder.photo);
		holder.photo.setImageResource(R.drawable.video_placeholder);
		// The ImageView tag holds the video id the row currently expects; null means no thumbnail
		// should arrive.
		holder.photo.setTag(null);
		// A subtitle that is the text "null", in any letter case, is treated like a missing one.
		if(!CommonUtils.isBlank(item.getSubtitle()) && !item.getSubtitle().equalsIgnoreCase("null")){
			// the video id is the last path segment of the link
			String[] videoUri = item.getSubtitle().split("\\/");
			// A subtitle "a/b/123" gives "123"; String.split drops trailing empty strings, so
			// "a/b/123/" also gives "123".
			final String videoId = videoUri[videoUri.length-1];
			holder.photo.setTag(videoId);
			
			new AsyncTask<Void, Void, Integer>(){
				VideoInfoFetcher fetcher;
				
				@Override
				protected Integer doInBackground(Void... none) 
			    {
					return loadInfo();
			    }
			    
				@Override
				protected void onPostExecute(Integer result)
			    {
					// The task may finish after the row was recycled for another video, so
					// comparing the tag with this task's id drops stale results. Only a status of
					// 0 loads the thumbnail.
					if(result == 0 && videoId.equals(holder.photo.getTag())){
						imageLoader.displayImage(fetcher.getInfo().getThumbnailUrl(), holder.photo, displayOptions);
					}
			    }
			    
			    private Integer loadInfo()
			    {
			    	// Returns null when the task was cancelled before it ran; AsyncTask then calls
			    	// onCancelled instead of onPostExecute, so the null is never unboxed.
			    	if(isCancelled())
			    	{
			    		return null;
			    	} else
			    	{
			    		// Stays 1 when building the fetcher or fetching throws, so onPostExecute
			    		// skips the thumbnail.
			    		int errorStatus = 1;
			    		try
			    		{
			    			fetcher = new VideoInfoFetcher(getContext(), videoId);
			    			errorStatus = fetcher.fetch();
			    		}
			    		catch(Exception e) { }
			    		return errorStatus;
			    	}
			    }
			}.execute();            	
        	
        	holder.sponsorsLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Opens the player URL for this id in whatever app handles ACTION_VIEW for it.
					Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://player.vimeo.com/video/" + videoId));
					getContext().startActivity(intent);
				}
			});
		} else{
			// A recycled row may still carry the listener of an earlier video. Setting a listener
			// also made the view clickable, and clearing it does not undo that, so clickable is
			// turned off explicitly.
			holder.sponsorsLayout.setOnClickListener(null);
			holder.sponsorsLayout.setClickable(false);
		}
		
		holder.title.setText(item.getTitle());
		
		return convertView;
	}
	
	
}
