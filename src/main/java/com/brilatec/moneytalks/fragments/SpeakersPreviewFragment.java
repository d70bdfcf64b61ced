/*
 * Shows a preview of an event's speakers: a count header and up to two speaker cards with name,
 * title, company and round photo. The host activity must implement AnnouncementsLoadCallback.
 * showSpeakers is the entry point after onCreateView; it displays a supplied list or calls
 * loadSpeakers. loadSpeakers fetches with EventSpeakersRequest from the network when one is
 * available, otherwise from a cached copy, otherwise it only shows a toast. A successful fetch is
 * passed to the host and displayed. A failed one shows a message layout, and tapping that layout
 * retries; tapping the speakers layout opens SpeakersListActivityNew with the event and the full
 * list.
 */
package com.brilatec.moneytalks.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.LightingColorFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;


import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.activities.SpeakersListActivityNew;
import com.brilatec.moneytalks.api.EventSpeakersRequest;
import com.brilatec.moneytalks.callback.Callback2;
import com.brilatec.moneytalks.model.Event;
import com.brilatec.moneytalks.model.Speaker;
import com.brilatec.moneytalks.support.StringUtil;

import java.io.File;
import java.util.ArrayList;

public class SpeakersPreviewFragment extends TrackedFragment {

	Activity activity;
	TextView speakersNum, speakerText,speakerIcon, speakerName, speakerTitle, speakerCompany,speakerName2,speakerTitle2,speakerCompany2;
	ProgressBar progressBar;
	ImageView speakerImage, speakerImage2;
	Typeface iconFont;
	LinearLayout speakersLayout, speakersHorizontalLayout,speakerLayout2;
	LayoutInflater inflater;
	TextView speakersSeeMore;
	
	
	
	View speakerMsgLayout;
	ArrayList<Speaker> speakers;
	int imageSize;
	Event event;
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	AnnouncementsLoadCallback listener;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Attaching to an activity that lacks the callback throws. The listener receives each
		// successfully fetched list.
		if (activity instanceof AnnouncementsLoadCallback) {
			listener = (AnnouncementsLoadCallback) activity;
		} else {
			throw new ClassCastException(activity.toString()
					+ " must implemenet SpeakersPreviewFragment.OnSpeakersLoadedListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.event_details_spearker_layout,container, false);
		activity = getActivity();
		imageSize = this.activity.getResources().getDimensionPixelSize(
				R.dimen.padding_50);
		imageLoader = ImageLoader.getInstance();
		// The radius is half of imageSize, so the square speaker photos are drawn as circles.
		displayOptions = new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(imageSize/2))
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.showImageOnLoading(R.drawable.default_profile)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		
		
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		iconFont = Typeface.createFromAsset(activity.getAssets(),
				"fontawesome-webfont.ttf");
		progressBar = (ProgressBar) view.findViewById(R.id.speaker_progressbar);
		// LightingColorFilter multiplies each colour channel by the multiplier's channel and then
		// adds the add colour. A zero RGB multiplier clears the spinner's own colour, so every
		// pixel takes main_color's RGB. Older versions instead tint by PorterDuff MULTIPLY.
		if(android.os.Build.VERSION.SDK_INT >= 19){
			progressBar.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(0xFF000000, activity.getResources().getColor(R.color.main_color)));
		} else{
			progressBar.getIndeterminateDrawable().setColorFilter(activity.getResources().getColor(R.color.main_color),android.graphics.PorterDuff.Mode.MULTIPLY);
		}
		speakersNum = (TextView) view.findViewById(R.id.speakers_num);
		speakersLayout = (LinearLayout) view.findViewById(R.id.speakers_layout);
		speakerText = (TextView) view.findViewById(R.id.speaker_Text);
		speakerMsgLayout = view.findViewById(R.id.speaker_msg_layout);
		speakerIcon = (TextView) view.findViewById(R.id.speaker_icon);
		speakerIcon.setTypeface(iconFont);
		speakersHorizontalLayout = ( LinearLayout) view.findViewById(R.id.speakers_horizontal_layout);
		speakerLayout2 = (LinearLayout) view.findViewById(R.id.speaker_layout2);
		speakerImage = (ImageView) view.findViewById(R.id.speaker_image);
		speakerImage2 = (ImageView) view.findViewById(R.id.speaker_image2);
		speakersSeeMore = (TextView) view.findViewById(R.id.speakers_seemore);
		speakerName = (TextView) view.findViewById(R.id.speaker_name);
		speakerName2 = (TextView) view.findViewById(R.id.speaker_name2);
		speakerTitle = (TextView) view.findViewById(R.id.speaker_title);
		speakerTitle2 = (TextView) view.findViewById(R.id.speaker_title2); 
		speakerCompany = (TextView) view.findViewById(R.id.speaker_company);
		speakerCompany2 = (TextView) view.findViewById(R.id.speaker_company2);
		
		
		
		// The message layout is shown only after a failed fetch, so tapping it is a retry.
		speakerMsgLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				loadSpeakers();
			}
		});
		// The full speaker list is passed on, not only the two shown here.
		speakersLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(speakers != null && speakers.size() > 0) {
					Intent intent = new Intent(activity, SpeakersListActivityNew.class);
					intent.putExtra("event-basic", event);
					intent.putExtra("speakers", speakers);
					startActivity(intent);
					activity.overridePendingTransition(R.anim.open_next, R.anim.close_main);
				}
			}
		});
		activity = getActivity();
		return view;
	}



	

	
	/**
	 * The event must already be set by showSpeakers, because its id is read first.
	 */
	final void loadSpeakers()
	{
		final EventSpeakersRequest request = new EventSpeakersRequest(activity, event.getId());
		// Saving under the "Speakers" key lets an offline call below load the last successful
		// result.
		request.enableSaveCache();
		request.setCacheKey("Speakers");
		request.setListener(new Callback2() {

			@Override
			public void onComplete() {
				// The request may complete after the fragment is detached, so views and the host
				// are touched only while it is still added.
				if(isAdded()) {
					// The spinner is hidden on every completion, success or failure.
					progressBar.setVisibility(View.GONE);
					if(request.getStatus() == 0)
					{
						speakers = request.getSpeakers();
						// A successful but empty result changes nothing, so the speaker row stays
						// hidden after a network fetch.
						if(speakers != null && speakers.size() > 0)
						{
							
							speakersSeeMore.setVisibility(View.VISIBLE);
							speakersHorizontalLayout.setVisibility(View.VISIBLE);
							listener.onAnnouncementsLoaded(speakers);
							displaySpeakers(speakers);
							// The header counts the whole list, while at most two cards are
							// filled. For example, five speakers give "Speakers (5)" and two
							// cards.
							speakersNum.setText("Speakers ("+speakers.size()+")");
						}
					}
					else
					{
						speakerMsgLayout.setVisibility(View.VISIBLE);
						speakerIcon.setText(activity.getResources().getString(R.string.icon_frown));
						speakerText.setText(getString(R.string.problem_msg));
					}
				}
			}

			
		});
		// String concatenation joins the name straight onto the path. The result is a file named
		// SpeakerscacheFile.srl directly in the cache directory, not a file inside a Speakers
		// folder.
		File cacheFile = new File(new File(activity.getCacheDir(),"Speakers")+"cacheFile.srl");
		// The network is preferred, with the cache turned off, and the list and message are hidden
		// while the spinner runs. The offline cached path shows no spinner. With neither
		// available, only a toast appears and the views are left unchanged.
		if(StringUtil.isNetworkAvailable(getActivity())){
			progressBar.setVisibility(View.VISIBLE);
			speakersHorizontalLayout.setVisibility(View.GONE);
			speakerMsgLayout.setVisibility(View.GONE);
			request.setUseCache(false);
			request.fetch();
	    } else if(cacheFile.exists()){
	    		// File exists
	        	request.setUseCache(true);
	    		request.fetch();
	    } else{
	    	//internet connection is not present
	    	StringUtil.showNoInternetToast(getActivity());
	    }
		
	}
	
	/**
	 * Needs onCreateView to have run. A null list keeps an earlier one, and fetches only if none
	 * is held. A held list, even an empty one, skips the fetch; an empty list shows the row and
	 * the see-more link but fills no cards and leaves the header unchanged.
	 */
	public final void showSpeakers(Event event, ArrayList<Speaker> speakers){
		if(speakers != null)
			this.speakers = speakers;
		this.event = event;

        speakersLayout.setVisibility(View.VISIBLE);
		if(this.speakers != null){
			progressBar.setVisibility(View.GONE);
			speakersSeeMore.setVisibility(View.VISIBLE);
			speakersHorizontalLayout.setVisibility(View.VISIBLE);
			if(this.speakers.size() > 0){
				displaySpeakers(this.speakers);
				speakersNum.setText("Speakers ("+this.speakers.size()+")");
			}
		} else {
			loadSpeakers();
		}
	}
	
	/**
	 * The list is capped at two. The first card is filled whenever the list is non-empty. The
	 * second card is made visible and filled only for two or more speakers; otherwise it keeps its
	 * current visibility.
	 */
	final void displaySpeakers(ArrayList<Speaker> speakers) {
		
	int numberOfSpeakers = speakers.size();
	
	
	if(numberOfSpeakers > 2)
	{
			numberOfSpeakers = 2;
	}
	
	if(numberOfSpeakers > 0)
	{
		Speaker speaker = speakers.get(0);
		
		
		speakerName.setText(speaker.getName());
		speakerTitle.setText(speaker.getTitle());
		speakerCompany.setText(speaker.getCompany());
		imageLoader.displayImage(speaker.getPhotoUrl(), speakerImage, displayOptions);
		
		if(numberOfSpeakers == 2){
			
			speakerLayout2.setVisibility(View.VISIBLE);
			Speaker speaker2 = speakers.get(1);
			speakerName2.setText(speaker2.getName());
			speakerTitle2.setText(speaker2.getTitle());
			speakerCompany2.setText(speaker2.getCompany());
			imageLoader.displayImage(speaker2.getPhotoUrl(), speakerImage2, displayOptions);
			
			
		}
	}
		
	
	}

	
	}
