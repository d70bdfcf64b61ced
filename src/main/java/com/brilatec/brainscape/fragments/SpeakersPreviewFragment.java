/*
 * Shows a preview of up to two of an event's speakers, with a speaker count and a tap target that
 * opens the full speaker list. The host activity must implement OnSpeakersLoadedListener, and
 * onAttach enforces this. onCreateView binds the views, builds the round-avatar image options and
 * wires the click handlers. updaetSpeakers must be called after onCreateView because it touches
 * those views. It either renders a list it is given or already holds, or calls callSpeakers to
 * fetch one through GetEventSpeakersService. A successful fetch hands the full list to the host
 * and renders the first two entries through setSpeakers. A failed fetch shows a message layout
 * that retries when tapped.
 */
package com.brilatec.brainscape.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brilatec.brainscape.R;
import com.brilatec.brainscape.activities.SpeakersListActivityNew;
import com.brilatec.brainscape.asynctask.OnTaskFinishedListener;
import com.brilatec.brainscape.data.EventBasic;
import com.brilatec.brainscape.data.Speaker;
import com.brilatec.brainscape.retrofitservices.GetEventSpeakersService;
import com.brilatec.brainscape.util.ApplicationConstants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class SpeakersPreviewFragment extends Fragment implements ApplicationConstants
{
	LayoutInflater inflate;
	ImageLoader imageLoader;
	/**
	 * Display options for both avatars; the corner radius is half of width, so a square image of
	 * that size renders as a circle.
	 */
	DisplayImageOptions circleOptions;
	GetEventSpeakersService getspeakersService;
	
	EventBasic eventBasic;
	/**
	 * Null means nothing is loaded yet, and updaetSpeakers then fetches; a non-null list, even an
	 * empty one, suppresses the fetch.
	 */
	ArrayList<Speaker> speakers;
	
	Activity activity;
	int  width;
	Typeface font;
	
	OnSpeakersLoadedListener listener;
	
	ProgressBar speakerProgressBar;
	
	public interface OnSpeakersLoadedListener
	{
		public void  setSpeakers(ArrayList<Speaker> list);
	}
	 
	  @Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			// Failing here, at attach time, surfaces a missing interface immediately instead of at
			// the first callback after a network load.
			if (!(activity instanceof OnSpeakersLoadedListener)){
				throw new ClassCastException(activity.toString()
						+ " must implemenet SpeakersPreviewFragment.OnSpeakersLoadedListener");
			}
			listener = (OnSpeakersLoadedListener) activity;
		}
	
	@Override
	public  View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.event_details_spearker_layout, container, false);
		activity = getActivity();
		// For example, a 100px dimension gives a 50px corner radius in circleOptions.
		width  = activity.getResources().getDimensionPixelSize(R.dimen.padding_50);
		imageLoader = ImageLoader.getInstance();
		circleOptions = new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(width / 2)).cacheInMemory(true)
				.cacheOnDisc(true).showImageOnLoading(R.drawable.default_profile)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		
		inflate = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		font = Typeface.createFromAsset(activity.getAssets(), "fontawesome-webfont.ttf");
		
		//instantiate views

		speakerProgressBar = (ProgressBar)rootView.findViewById(R.id.speaker_progressbar);

		// On KITKAT and later, LightingColorFilter multiplies RGB by zero and then adds main_blue,
		// so the spinner turns solid main_blue; older versions instead multiply the spinner's own
		// colors by main_blue.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			speakerProgressBar.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(0xFF000000, activity.getResources().getColor(R.color.main_blue)));
		}
		else
		{
			speakerProgressBar.getIndeterminateDrawable().setColorFilter(activity.getResources().getColor(R.color.main_blue), PorterDuff.Mode.MULTIPLY);
		}

				speakersNum = (TextView)rootView.findViewById(R.id.speakers_num);
			    speakersLayout = (LinearLayout)rootView.findViewById(R.id.speakers_layout);
				speakeremptyTxt = (TextView) rootView.findViewById(R.id.speaker_Text);
				speakermsgLayout = rootView.findViewById(R.id.speaker_msg_layout);
				speakericonTxt = (TextView)rootView.findViewById(R.id.speaker_icon);
				speakericonTxt.setTypeface(font);
				speakersHorizontalLayout = (LinearLayout)rootView.findViewById(R.id.speakers_horizontal_layout);
				speakerLayout2 = (LinearLayout)rootView.findViewById(R.id.speaker_layout2);
				speakerImage = (ImageView)rootView.findViewById(R.id.speaker_image);
				speakerImage2 = (ImageView)rootView.findViewById(R.id.speaker_image2);
				seeMore = (TextView)rootView.findViewById(R.id.speakers_seemore);
				name =  (TextView)rootView.findViewById(R.id.speaker_name);
				name2 =  (TextView)rootView.findViewById(R.id.speaker_name2);
				title =  (TextView)rootView.findViewById(R.id.speaker_title);
				title2 =  (TextView)rootView.findViewById(R.id.speaker_title2);
				company =  (TextView)rootView.findViewById(R.id.speaker_company);
				company2 =  (TextView)rootView.findViewById(R.id.speaker_company2);
				
				//listeners


				speakermsgLayout.setOnClickListener(new View.OnClickListener() {

	@Override
	public void onClick(View arg0)
	{
		// Tapping the error message retries the fetch.
		callSpeakers();
	}
});
				speakersLayout.setOnClickListener(new View.OnClickListener() 
				{

					@Override
					public void onClick(View arg0) 
					{
						
						// The full list opens only once speakers exist; the event and the whole
						// list are passed as extras, so the next screen receives both directly.
						if(speakers != null && speakers.size() > 0)
						{
							Intent i = new Intent(activity,
									SpeakersListActivityNew.class);
							i.putExtra("event-basic", eventBasic);
							i.putExtra("speakers", speakers);
							startActivity(i);
							activity.overridePendingTransition(
									R.anim.open_next, R.anim.close_main);
						}
					}
				});
				
		activity = getActivity();

		return rootView;
	}
	
	

	/**
	 * Hides content and any error message while the spinner runs; eventBasic must already be set
	 * by updaetSpeakers, since its id selects the event.
	 */
	private void callSpeakers() 
	{
		speakerProgressBar.setVisibility(View.VISIBLE);
		speakersHorizontalLayout.setVisibility(View.GONE);
		speakermsgLayout.setVisibility(View.GONE);
		
		getspeakersService = new GetEventSpeakersService(
				activity, eventBasic.getId());
		getspeakersService
				.setOnTaskFinishedListener(new OnTaskFinishedListener() {
					public void onTaskFinishedListener() 
					{
						// The callback can arrive after the fragment has been detached, and
						// touching views or calling getString then would fail.
						if (isAdded())
						{
							speakerProgressBar.setVisibility(View.GONE);
							// A flag of 0 means success; a successful but empty result only hides
							// the spinner and leaves the content hidden.
							if (getspeakersService.getStatusErrorFlag() == 0) 
							{
								speakers = getspeakersService.getSpeakers();
								if (speakers != null && speakers.size() > 0) 
								{
									seeMore.setVisibility(View.VISIBLE);
									speakersHorizontalLayout
											.setVisibility(View.VISIBLE);
									// The host receives the full list while this fragment renders
									// at most two; e.g. 7 speakers set the header to "Speakers
									// (7)".
									listener.setSpeakers(speakers);
									setSpeakers(speakers);
									speakersNum.setText("Speakers "
											+ "(" + speakers.size() + ")");
								}
							}

							else
								speakerlineProblemMsg();
						}
					}
				});
		// The listener is registered before execute so the completion callback is in place when
		// the task runs.
		getspeakersService.execute();
	}

	/**
	 * The icon text uses the icon font applied in onCreateView; because the message layout's click
	 * handler calls callSpeakers, the message doubles as a retry button.
	 */
	private void speakerlineProblemMsg() {
		
		
		speakermsgLayout.setVisibility(View.VISIBLE);
		speakericonTxt.setText(activity.getResources().getString(R.string.icon_frown));
		speakeremptyTxt.setText(getString(R.string.problem_msg));
	}
	
	/**
	 * A null list keeps any list stored earlier, and the fetch runs only if none is stored;
	 * eventBasic is replaced on every call.
	 */
	public void updaetSpeakers(EventBasic eventBasic,ArrayList<Speaker> speakersList){
		
		if(speakersList != null)
			speakers = speakersList;
		this.eventBasic = eventBasic;
		
		speakersLayout.setVisibility(View.VISIBLE);
		// A non-empty stored list is drawn without a network call; an empty one shows the
		// containers but leaves them unfilled.
		if(speakers != null){
			speakerProgressBar.setVisibility(View.GONE);
			
			seeMore.setVisibility(View.VISIBLE);
			
			speakersHorizontalLayout.setVisibility(View.VISIBLE);
		
			if (speakers.size() > 0) 
			{
							setSpeakers(speakers);
							speakersNum.setText("Speakers "
									+ "(" + speakers.size() + ")");
			}
		}
		else{
			callSpeakers();
		}
		
	}
	
	/**
	 * Fills at most two fixed slots. With 5 speakers, size is capped to 2 and both slots are
	 * filled; with 1, only the first slot is filled and speakerLayout2 keeps its current
	 * visibility.
	 */
	private void setSpeakers(ArrayList<Speaker> speakers2) {
		
		int size = speakers2.size(); 
		
		if(size > 2)
			size = 2;
		
		if(size > 0)
		{
			Speaker speaker = speakers2.get(0);
			
			name.setText(speaker.getName());
			title.setText(speaker.getTitle());
			company.setText(speaker.getCompany());
			imageLoader.displayImage(speaker.getImageUrl(),	speakerImage, circleOptions);
			
			if(size == 2)
			{
				speakerLayout2.setVisibility(View.VISIBLE);
				speaker = speakers2.get(1);
				
				name2.setText(speaker.getName());
				title2.setText(speaker.getTitle());
				company2.setText(speaker.getCompany());
				imageLoader.displayImage(speaker.getImageUrl(),	speakerImage2, circleOptions);
			}
		}
		
	}
	
	
	
	
	
	

	/**
	 * View references assigned in onCreateView; they are null until it has run.
	 */
	LinearLayout speakersHorizontalLayout;
	LinearLayout speakerLayout2;
	ImageView speakerImage;
	ImageView speakerImage2;
	TextView name;
	TextView name2;
	TextView company;
	TextView company2;
	TextView title;
	TextView title2;
	TextView speakeremptyTxt;
	TextView speakericonTxt;
	TextView speakersNum;
	TextView seeMore;
	View speakermsgLayout;
	LinearLayout speakersLayout;

}
