/*
 * Lists videos with a title, a play icon drawn in a font loaded from assets, and a thumbnail. For
 * a video with a usable link, the id after the last slash is used to fetch Vimeo details on a
 * background task. The thumbnail is loaded only if the row still shows that video when the fetch
 * ends, and tapping play opens the Vimeo player URL for the id. Rows without a link get the
 * placeholder image and no play action.
 */
package com.brilatec.brainscape.adapter;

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

import com.brilatec.brainscape.R;
import com.brilatec.brainscape.apicall.VimeoVideoDetailsCall;
import com.brilatec.brainscape.data.Video;
import com.brilatec.brainscape.util.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class VideosAdpater extends ArrayAdapter<Video>{

	ArrayList<Video> items;
	Context context;
	LayoutInflater mInflater;
	static class ViewHolder {
		TextView title,playIcon;
		LinearLayout play;
		ImageView image;
	}
	Typeface font;
	ImageLoader imageLoader;
	DisplayImageOptions roundedOptions;
	public VideosAdpater(Context context,ArrayList<Video> items)
	{
		super(context, 0, items);
		this.context=context;	
		this.items=items;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The typeface is loaded once per adapter and applied only when a row is inflated, since
		// recycled rows keep it.
		font = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
		imageLoader=ImageLoader.getInstance();
		roundedOptions = new DisplayImageOptions.Builder().
				displayer(new RoundedBitmapDisplayer(context.getResources().getDimensionPixelSize(R.dimen.event_cover_image_corner)))
				.cacheInMemory(true).showImageOnLoading(R.drawable.video_placeholder)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true).build();
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public View getView(int position, View v, ViewGroup parent)
	{		
		final Video video=items.get(position);
		final ViewHolder holder;
		if (v == null) 
		{
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.videos_adapter_layout, null);
			holder.title=(TextView)v.findViewById(R.id.title);
			holder.playIcon=(TextView)v.findViewById(R.id.play_icon);
			holder.playIcon.setTypeface(font);
			holder.image=(ImageView)v.findViewById(R.id.image);
			holder.play=(LinearLayout)v.findViewById(R.id.play);
			v.setTag(holder);
		}
		else {
			holder = (ViewHolder) v.getTag();
		}

		// A link counts as missing when it is blank or is the literal text "null".
		if(!CommonUtils.isBlank(video.getLink())&&!video.getLink().equalsIgnoreCase("null")){
			
			// the video id is the last path segment of the link
			String[] arr=video.getLink().split("\\/");
			final String VIDEO_ID=arr[arr.length-1];
			// The tag records which video this image view is now bound to; rebinding a recycled
			// row overwrites it, and that is how a slower, older fetch knows it is stale.
			holder.image.setTag(VIDEO_ID);
			

			// Each bind starts a new fetch, so scrolling a row out and back in fetches the same
			// details again.
			new AsyncTask<Void,Void,Integer>() {
				VimeoVideoDetailsCall call;
				@Override
				protected Integer doInBackground(Void... params) {
					// result starts at 1, so an exception from the call leaves a non-zero value
					// and no thumbnail is shown; only 0 counts as success in onPostExecute.
					int result=1;
					if(!isCancelled()){
						try {
							call=new VimeoVideoDetailsCall(getContext(), VIDEO_ID);
							result=call.executeCall();
						} catch (Exception e) {
						}
						return result;
					}
					return null;
				}

				protected void onPostExecute(Integer result) {
					// If the row was rebound to another video, or to none, during the fetch, the
					// tag no longer matches and the thumbnail is dropped.
					if(result==0&&VIDEO_ID.equals(holder.image.getTag())){
						imageLoader.displayImage(call.getVideo().getThumbnail_url(), holder.image, roundedOptions);
					}
				};			}.execute();

				holder.play.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens the player URL with ACTION_VIEW, so whichever installed app
						// handles that link plays it.
						getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://player.vimeo.com/video/"+VIDEO_ID)));
					}
				});
		}			
		else {
			// Clearing the tag makes any fetch still running for the previous video fail its
			// check, and cancelDisplayTask stops a pending image load into this view.
			holder.image.setTag(null);
			imageLoader.cancelDisplayTask(holder.image);
			holder.image.setImageResource(R.drawable.video_placeholder);
			// Removing the listener keeps a recycled row from playing the video it showed before.
			holder.play.setOnClickListener(null);
		}
		holder.title.setText(video.getTitle());
		return v;
	}


}
