/*
 * Shows a preview of an event's speakers inside the host activity: the first two speakers as rows
 * with round photos, a count header, and a tap target that opens the full speaker list. The host
 * must implement OnSpeakersLoadedListener and call updaetSpeakers after the view exists. That call
 * either shows a list it was handed or starts GetEventSpeakersService through callSpeakers. The
 * fetch callback fills the rows through setSpeakers and passes the fetched list back to the host.
 * When a fetch fails, an error message appears, and tapping it retries the fetch.
 */
package com.drarevex.brilatec.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.activities.SpeakersListActivityNew;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.EventBasic;
import com.drarevex.brilatec.android.data.Speaker;
import com.drarevex.brilatec.android.retrofitservices.GetEventSpeakersService;
import com.drarevex.brilatec.android.util.ApplicationConstants;

import java.util.ArrayList;

public class SpeakersPreviewFragment extends Fragment implements
		ApplicationConstants {

	/**
	 * Set by updaetSpeakers. callSpeakers reads its id, so it must be assigned before any fetch,
	 * including a retry started from the error message.
	 */
	EventBasic eventBasic;

	LinearLayout speakersHorizontalLayout, speakersLayout;
	LinearLayout speakerLayout2;
	TextView speakersNum, speakeremptyTxt, speakericonTxt;
	TextView name, title, company, seeMore;
	TextView name2, title2, company2;
	ImageView speakerImage, speakerImage2;
	Typeface font;
	ProgressBar speakerProgressBar;
	View speakermsgLayout;

	Activity activity;
	GetEventSpeakersService speakersService;
	/**
	 * Null until a list is handed in or fetched. It is shared by the click handler, the fetch
	 * callback and updaetSpeakers, which treats null as meaning a fetch is needed.
	 */
	ArrayList<Speaker> speakers;

	ImageLoader imageLoader;
	DisplayImageOptions circleOptions;
	int width;
	LayoutInflater inflate;

	OnSpeakersLoadedListener listener;

	/**
	 * Fails fast with ClassCastException when the host activity does not implement
	 * OnSpeakersLoadedListener, because the fetch callback calls listener without checking it.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof OnSpeakersLoadedListener)
			listener = (OnSpeakersLoadedListener) activity;
		else
			throw new ClassCastException(
					activity.toString()
							+ " must implemenet SpeakersPreviewFragment.OnSpeakersLoadedListener");
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.event_details_spearker_layout,
				container, false);

		activity = getActivity();
		// Photo size in pixels. Half of it is the corner radius given to RoundedBitmapDisplayer,
		// so a square photo of this size is drawn as a circle; for example, 100 px gives radius
		// 50.
		width = activity.getResources().getDimensionPixelSize(
				R.dimen.padding_50);

		imageLoader = ImageLoader.getInstance();

		// Photos are cached in memory and on disk, show default_profile while loading, are
		// stretched to the target size and are decoded as RGB_565.
		circleOptions = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(width / 2))
				.cacheInMemory(true).cacheOnDisc(true)
				.showImageOnLoading(R.drawable.default_profile)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		inflate = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		font = Typeface.createFromAsset(activity.getAssets(),
				"fontawesome-webfont.ttf");

		speakerProgressBar = (ProgressBar) view
				.findViewById(R.id.speaker_progressbar);

		speakersNum = (TextView) view.findViewById(R.id.speakers_num);
		speakersLayout = (LinearLayout) view
				.findViewById(R.id.speakers_layout);

		speakeremptyTxt = (TextView) view.findViewById(R.id.speaker_Text);
		speakermsgLayout = view.findViewById(R.id.speaker_msg_layout);
		speakericonTxt = (TextView) view.findViewById(R.id.speaker_icon);
		speakericonTxt.setTypeface(font);

		speakersHorizontalLayout = (LinearLayout) view
				.findViewById(R.id.speakers_horizontal_layout);
		speakerLayout2 = (LinearLayout) view.findViewById(R.id.speaker_layout2);

		speakerImage = (ImageView) view.findViewById(R.id.speaker_image);
		speakerImage2 = (ImageView) view.findViewById(R.id.speaker_image2);

		seeMore = (TextView) view.findViewById(R.id.speakers_seemore);

		name = (TextView) view.findViewById(R.id.speaker_name);
		name2 = (TextView) view.findViewById(R.id.speaker_name2);

		title = (TextView) view.findViewById(R.id.speaker_title);
		title2 = (TextView) view.findViewById(R.id.speaker_title2);

		company = (TextView) view.findViewById(R.id.speaker_company);
		company2 = (TextView) view.findViewById(R.id.speaker_company2);

		// After a failed fetch, the message area works as a retry button.
		speakermsgLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				callSpeakers();

			}
		});

		speakersLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Taps before the list arrives, or with an empty list, do nothing. Otherwise the
				// full list, not just the two speakers shown, goes to the list screen together
				// with the event.
				if (speakers != null && speakers.size() > 0) {
					Intent intent = new Intent(activity,
							SpeakersListActivityNew.class);
					intent.putExtra("event-basic", eventBasic);
					intent.putExtra("speakers", speakers);
					startActivity(intent);
					// Animation of Open Next and Close Main Activity
					activity.overridePendingTransition(R.anim.open_next,
							R.anim.close_main);
				}

			}
		});

		activity = getActivity();

		return view;
	}

	/**
	 * Hides the rows and any old message and shows the spinner, then runs the request
	 * asynchronously; the result arrives in the callback below.
	 */
	private void callSpeakers() {
		speakerProgressBar.setVisibility(ProgressBar.VISIBLE);
		speakersHorizontalLayout.setVisibility(View.GONE);
		speakermsgLayout.setVisibility(View.GONE);

		speakersService = new GetEventSpeakersService(activity,
				eventBasic.getId());
		speakersService.setOnTaskFinishedListener(new OnTaskFinishedListener() {

			@Override
			public void onTaskFinishedListener() {
				// The callback may run after the fragment was detached, in which case isAdded
				// skips all view and listener work.
				if (isAdded()) {
					speakerProgressBar.setVisibility(ProgressBar.GONE);
					// A flag of 0 is the success path; any other value shows the error message. On
					// success with an empty or null list, only the spinner is hidden and the rows
					// stay hidden.
					if (speakersService.getStatusErrorFlag() == 0) {
						speakers = speakersService.getSpeakers();
						if (speakers != null && speakers.size() > 0) {
							
							seeMore.setVisibility(View.VISIBLE);
							speakersHorizontalLayout
									.setVisibility(View.VISIBLE);							
								listener.setSpeakers(speakers);							
							setSpeakers(speakers);
							speakersNum.setText("Speakers ("
									+ speakers.size() + ")");

						}
					} else
						speakerlineProblemMsg();
				}
			}
		});

		speakersService.execute();

	}

	private void speakerlineProblemMsg() {
		speakermsgLayout.setVisibility(View.VISIBLE);
		speakericonTxt.setText(activity.getResources().getString(
				R.string.icon_frown));
		speakeremptyTxt.setText(getString(R.string.problem_msg));
	}

	/**
	 * Needs the views built in onCreateView. A null speakersList keeps the list already held, so a
	 * later call without data does not clear it; if nothing is held either, a fetch starts. A list
	 * given here is shown without calling the listener, unlike a fetched one.
	 */
	public void updaetSpeakers(EventBasic eventBasic,
			ArrayList<Speaker> speakersList) {
		if(speakersList!=null)
		this.speakers = speakersList;
		this.eventBasic = eventBasic;
		speakersLayout.setVisibility(View.VISIBLE);
		// An empty non-null list hides the spinner and shows seeMore and the row container, but
		// leaves the row texts and the count as they were.
		if (speakers != null) {
			speakerProgressBar.setVisibility(ProgressBar.GONE);
			seeMore.setVisibility(View.VISIBLE);
			speakersHorizontalLayout.setVisibility(View.VISIBLE);
			if (speakers.size() > 0) {
				setSpeakers(speakers);
				speakersNum.setText("Speakers (" + speakers.size() + ")");
			}
		}
		else
			callSpeakers();
	}

	/**
	 * Fills at most two rows from the front of the list. For example, with five speakers the first
	 * two are shown, while the count header set by the callers still says 5.
	 */
	private void setSpeakers(ArrayList<Speaker> speakers) {
		int speakerCount = speakers.size();
		if (speakerCount > 2)
			speakerCount = 2;

		// An empty list returns without touching any view.
		if (speakerCount > 0) {

			Speaker speaker = speakers.get(0);
			name.setText(speaker.getName());
			title.setText(speaker.getTitle());
			company.setText(speaker.getCompany());
			imageLoader.displayImage(speaker.getImageUrl(), speakerImage,
					circleOptions);
			// The second row is shown here with two speakers and hidden with a single speaker.
			if (speakerCount == 2) {
				speakerLayout2.setVisibility(View.VISIBLE);
				speaker = speakers.get(1);
				name2.setText(speaker.getName());
				title2.setText(speaker.getTitle());
				company2.setText(speaker.getCompany());

				imageLoader.displayImage(speaker.getImageUrl(), speakerImage2,
						circleOptions);
			} else
				speakerLayout2.setVisibility(View.GONE);
		}
	}

	// Container Activity must implement this interface
	public interface OnSpeakersLoadedListener {
		/**
		 * Receives the list each time a fetch returns at least one speaker, before the rows are
		 * filled.
		 */
		public void setSpeakers(ArrayList<Speaker> speakers);
	}
}
