/*
 * Shows a preview card with up to two speakers for an event and opens the full speaker list when
 * the card is tapped. The host activity calls updaetSpeakers with the event and any speaker list
 * it already holds. If no list exists yet, callSpeakers fetches one through
 * GetEventSpeakersService. On success the list goes back to the host through
 * OnSpeakersLoadedListener and is drawn by setSpeakers. onAttach and onCreateView must have run
 * before updaetSpeakers, because both paths use the listener and the views. On a failed fetch a
 * message appears, and tapping it reruns the fetch.
 */
package com.brilatec.whitelabeled.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brilatec.whitelabeled.R;
import com.brilatec.whitelabeled.activities.SpeakersListActivityNew;
import com.brilatec.whitelabeled.asynctask.OnTaskFinishedListener;
import com.brilatec.whitelabeled.data.EventBasic;
import com.brilatec.whitelabeled.data.Speaker;
import com.brilatec.whitelabeled.retrofitservices.GetEventSpeakersService;
import com.brilatec.whitelabeled.util.ApplicationConstants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class SpeakersPreviewFragment extends Fragment implements ApplicationConstants{
LinearLayout speakersHorizontalLayout;
LinearLayout speakerLayout2;
LinearLayout speakersLayout;
TextView speakeremptyTxt;
	View speakermsgLayout;
	TextView speakericonTxt;
	ProgressBar speakerProgressBar;
	TextView speakersNum;
	/**
	 * Host activity, set in onAttach; it receives every successfully fetched non-empty list.
	 */
	OnSpeakersLoadedListener listener;
	TextView name;
	TextView title;
	TextView company;
	TextView name2;
	TextView title2;
	TextView company2;
	ImageView speakerImage;
	ImageView speakerImage2;
	TextView seeMore;
	Typeface font;
GetEventSpeakersService getspeakersService;
Activity activity;
/**
 * Pixel size of padding_50; half of it becomes the corner radius of the rounded image displayer.
 */
int width;

	/**
	 * Null until updaetSpeakers or a fetch supplies a list; the card's click handler reads it to
	 * decide whether to open the full list.
	 */
	ArrayList<Speaker> speakers;
 EventBasic eventBasic;
 ImageLoader imageLoader;
 DisplayImageOptions circleOptions;
 LayoutInflater inflate;
 
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Failing at attach time means later listener.setSpeakers calls never run against a host
		// of the wrong type.
		if (!(activity instanceof OnSpeakersLoadedListener)) {
			throw new ClassCastException(activity.toString()+ " must implemenet SpeakersPreviewFragment.OnSpeakersLoadedListener");
		}
		listener = (OnSpeakersLoadedListener) activity;
	}
	public SpeakersPreviewFragment()
	{
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView=inflater.inflate(R.layout.event_details_spearker_layout, container, false);
		activity=getActivity();
		width= activity.getResources().getDimensionPixelSize(R.dimen.padding_50);
		
		imageLoader=ImageLoader.getInstance();
		// Images are cached in memory and on disk and show default_profile while loading; RGB_565
		// stores two bytes per pixel instead of four.
		circleOptions=new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(width/2)).cacheInMemory(true).cacheOnDisc(true).showImageOnLoading(R.drawable.default_profile).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).considerExifParams(true).bitmapConfig(android.graphics.Bitmap.Config.RGB_565).build();
		inflate=(LayoutInflater) activity
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		font = Typeface.createFromAsset(activity.getAssets(), "fontawesome-webfont.ttf");
		speakerProgressBar=(ProgressBar) rootView.findViewById(R.id.speaker_progressbar);
		
		// On KitKat and later the LightingColorFilter multiplies by black, zeroing every channel,
		// and then adds yellow, so the spinner becomes solid yellow; older versions multiply
		// yellow into the drawable with PorterDuff instead.
		if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.KITKAT){
		speakerProgressBar.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(Color.BLACK, activity.getResources().getColor(R.color.yellow)));
		}
		else
		{
			speakerProgressBar.getIndeterminateDrawable().setColorFilter(activity.getResources().getColor(R.color.yellow),android.graphics.PorterDuff.Mode.MULTIPLY);   
		}
		speakersNum=(TextView) rootView.findViewById(R.id.speakers_num);
		speakersLayout=(LinearLayout) rootView.findViewById(R.id.speakers_layout);
		speakeremptyTxt=(TextView) rootView.findViewById(R.id.speaker_Text);
		speakermsgLayout=rootView.findViewById(R.id.speaker_msg_layout);
	    speakericonTxt=	(TextView) rootView.findViewById(R.id.speaker_icon);
	    speakericonTxt.setTypeface(font);
		speakersHorizontalLayout=(LinearLayout) rootView.findViewById(R.id.speakers_horizontal_layout);
		speakerLayout2=(LinearLayout) rootView.findViewById(R.id.speaker_layout2);
		speakerImage=(ImageView) rootView.findViewById(R.id.speaker_image);
		speakerImage2=(ImageView) rootView.findViewById(R.id.speaker_image2);
		seeMore=(TextView) rootView.findViewById(R.id.speakers_seemore);
		name=(TextView) rootView.findViewById(R.id.speaker_name);
		name2=(TextView) rootView.findViewById(R.id.speaker_name2);
		title=(TextView) rootView.findViewById(R.id.speaker_title);
		title2=(TextView) rootView.findViewById(R.id.speaker_title2);
		company=(TextView) rootView.findViewById(R.id.speaker_company);
		company2=(TextView) rootView.findViewById(R.id.speaker_company2);
		// Tapping the error message is the retry path, so it runs the same fetch again.
		speakermsgLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callSpeakers();
				
			}
		});
		
		speakersLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Taps are ignored until a non-empty list exists; the full list and the event
				// travel to the next screen as extras.
				if(speakers!=null&&speakers.size()>0){
					Intent i=new Intent(activity, SpeakersListActivityNew.class);
					i.putExtra("event-basic", eventBasic);
					i.putExtra("speakers", speakers);
					startActivity(i);
					activity.overridePendingTransition(R.anim.open_next, R.anim.close_main);
				}
			}
		});
		activity=getActivity();
		return rootView;
	}
	/**
	 * Hides the content and the message and shows the spinner until the callback runs; eventBasic
	 * must already be set by updaetSpeakers, since its id is read here.
	 */
	private void callSpeakers()
	{
		speakerProgressBar.setVisibility(View.VISIBLE);
		speakersHorizontalLayout.setVisibility(View.GONE);
		speakermsgLayout.setVisibility(View.GONE);
		getspeakersService=new GetEventSpeakersService(activity, eventBasic.getId());
		
		getspeakersService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
			
			@Override
			public void onTaskFinishedListener() {
				// The request can finish after the fragment has left its activity, and getString
				// and the views need an attached fragment, so the result is dropped in that case.
				if(isAdded()){
					speakerProgressBar.setVisibility(View.GONE);
				// A flag of 0 means success; an empty successful list only hides the spinner,
				// leaving the content and the message both hidden.
				if(getspeakersService.getStatusErrorFlag()==0){
					speakers=	getspeakersService.getSpeakers();
					if(speakers!=null&&speakers.size()>0){
						seeMore.setVisibility(View.VISIBLE);
						speakersHorizontalLayout.setVisibility(View.VISIBLE);
						// The host gets the list before it is drawn, and the counter then shows
						// the full size, e.g. "Speakers (7)" even though only two are displayed.
						listener.setSpeakers(speakers);
						setSpeakers(speakers);
						speakersNum.setText("Speakers ("+speakers.size()+")");
					}
					}
					else
					{
						speakerlineProblemMsg();
					}
				}
			}
		});
		getspeakersService.execute();
		
	}
	/**
	 * Shows the retry message with a frown icon glyph drawn in the icon font set on
	 * speakericonTxt.
	 */
	private void speakerlineProblemMsg() {
		speakermsgLayout.setVisibility(View.VISIBLE);
		
speakericonTxt.setText(activity.getResources().getString(R.string.icon_frown));
speakeremptyTxt.setText(getString(R.string.problem_msg));

	}
	/**
	 * A null speakersList keeps any list loaded earlier, so a repeat call after a successful fetch
	 * redraws without fetching again. A non-null empty list shows See more and the row container
	 * but fills no rows and leaves the counter unchanged.
	 */
	public void updaetSpeakers(EventBasic eventBasic,ArrayList<Speaker> speakersList)
	{
		if(speakersList!=null)
			speakers=speakersList;
		this.eventBasic=eventBasic;
		speakersLayout.setVisibility(View.VISIBLE);
		if(speakers!=null)
		{
			speakerProgressBar.setVisibility(View.GONE);
			seeMore.setVisibility(View.VISIBLE);
			speakersHorizontalLayout.setVisibility(View.VISIBLE);
		if(speakers.size()>0)
		{
			
			setSpeakers(speakers);
			speakersNum.setText("Speakers ("+speakers.size()+")");
			
		}
		}else
		{
			callSpeakers();
		}
		
		
	}
	/**
	 * Caps the preview at two rows. For example, 5 speakers give speakerNum 2, so rows one and two
	 * are filled; 1 speaker fills only row one and leaves speakerLayout2 at its layout default.
	 */
	private void setSpeakers(ArrayList<Speaker> speakers)
	{
		int speakerNum=speakers.size();
	if(speakerNum>2)
		speakerNum=2;
	if(speakerNum>0)
	{
		Speaker speaker=speakers.get(0);
		name.setText(speaker.getName());
		title.setText(speaker.getTitle());
		company.setText(speaker.getCompany());
		imageLoader.displayImage(speaker.getImageUrl(), speakerImage, circleOptions);
		if(speakerNum==2)
		{
			speakerLayout2.setVisibility(View.VISIBLE);
			speaker=speakers.get(1);
			name2.setText(speaker.getName());
			title2.setText(speaker.getTitle());
			company2.setText(speaker.getCompany());
			imageLoader.displayImage(speaker.getImageUrl(), speakerImage2, circleOptions);
		
		}
		
	}
	}
	//*******************************Listener***************************************************
	 public interface OnSpeakersLoadedListener
	 {
		 /**
		  * Called with the fetched list so the host can hold on to it.
		  */
		 public void setSpeakers(ArrayList<Speaker> speakers);
	 }
}
