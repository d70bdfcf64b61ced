/*
 * Shows a preview of an event's agenda sessions and lets the user open the full agenda screen. The
 * host activity must implement OnAgendaLoadedListener, and onAttach checks this. A caller passes
 * the event and any known sessions through showAgenda. With no sessions stored, loadAgenda runs an
 * AgendaSessionsTask; on a non-empty result it notifies the host and showReview fills the
 * AgendaReviewLayout. showAgenda and loadAgenda need onCreateView to have run first, since they
 * use the views it looks up.
 */
package com.brilatec.brainscape.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilatec.brainscape.activities.AgendaUsingTabStrip;
import com.brilatec.brainscape.listeners.Listener;
import com.brilatec.brainscape.loaders.AgendaSessionsTask;
import com.brilatec.brainscape.model.Event2;
import com.brilatec.brainscape.model.TimeSlot;
import com.brilatec.brainscape.util.CommonUtils;
import com.brilatec.brainscape.widget.AgendaReviewLayout;
import com.brilatec.moneytalks.R;

import java.util.ArrayList;

public class AgendaPreviewFragment2 extends FlurryFragment {

	Activity activity;

	Typeface iconTypeface;

	LinearLayout contentLayout;

	ProgressBar progressBar;

	TextView messageText;
	TextView iconText;

	RelativeLayout openAgendaButton;

	AgendaReviewLayout reviewLayout;

	/**
	 * Sessions last shown or loaded; showAgenda keeps this list when it is passed null.
	 */
	ArrayList<Event2> sessions;

	/**
	 * Set by showAgenda. loadAgenda reads its title and the open button sends it as an extra, so
	 * it must be set before either runs.
	 */
	TimeSlot eventBasic;

	AgendaSessionsTask sessionLoader;

	View dragView;

	OnAgendaLoadedListener listener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fails at attach time, so later calls through the listener field need no type check.
		if (!(activity instanceof OnAgendaLoadedListener)) {
			throw new ClassCastException(activity.toString()
					+ " must implemenet AgendaPreviewFragment.OnAgendaLoadedListener");
		}
		listener = (OnAgendaLoadedListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.agenda_layout, container, false);

		activity = getActivity();

		iconTypeface = Typeface.createFromAsset(activity.getAssets(),
				"fontawesome-webfont.ttf");

		contentLayout = (LinearLayout) view.findViewById(R.id.icon_bookmark_add);
		progressBar = (ProgressBar) view.findViewById(R.id.swipeRefresh);

		// On API 19 and up, a lighting filter that multiplies by 0xFF000000 zeroes each pixel's
		// red, green and blue and then adds the orange color. The spinner is drawn fully orange
		// and keeps its alpha. Older versions multiply the drawable by orange instead.
		if (Build.VERSION.SDK_INT >= 19) {
			progressBar.getIndeterminateDrawable().setColorFilter(
					new LightingColorFilter(0xFF000000, activity.getResources()
							.getColor(R.color.loader_orange)));
		} else {
			progressBar
					.getIndeterminateDrawable()
					.setColorFilter(
							activity.getResources().getColor(
									R.color.loader_orange),
							android.graphics.PorterDuff.Mode.MULTIPLY);
		}

		messageText = (TextView) view.findViewById(R.id.main_toolbar);
		dragView = (View) view.findViewById(R.id.dragView);
		iconText = (TextView) view.findViewById(R.id.agenda_frame);
		reviewLayout = (AgendaReviewLayout) view.findViewById(R.id.tabs);

		openAgendaButton = (RelativeLayout) view
				.findViewById(R.id.bookmark_progressBar);

		iconText.setTypeface(iconTypeface);

		// The drag view is also the retry control: it is shown after a failed load, and tapping it
		// loads again.
		dragView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadAgenda();
			}
		});

		openAgendaButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(activity, AgendaUsingTabStrip.class);
				i.putExtra("event-basic", eventBasic);
				startActivity(i);
				activity.overridePendingTransition(R.anim.open_next,
						R.anim.close_main);
			}
		});

		return view;
	}

	void loadAgenda() {
		// Does nothing while detached, since both the network check and the task need an activity.
		if (getActivity() != null) {
			if (CommonUtils.isNetworkAvailable(getActivity())) {
				progressBar.setVisibility(View.VISIBLE);
				dragView.setVisibility(View.GONE);

				sessionLoader = new AgendaSessionsTask(activity,
						eventBasic.getTitle());
				sessionLoader.setListener(new Listener() {

					@Override
					public void onComplete() {
						// The request can finish after the fragment has been removed; isAdded
						// skips all view updates in that case.
						if (isAdded()) {
							progressBar.setVisibility(View.GONE);
							// A status of 0 is handled as success. A null or empty list still
							// makes the content visible, but it notifies no one and leaves the
							// review unfilled.
							if (sessionLoader.getStatus() == 0) {
								contentLayout.setVisibility(View.VISIBLE);

								sessions = sessionLoader.getSessions();

								if (sessions != null) {
									if (sessions.size() > 0) {

										listener.onAgendaLoaded(sessions);

										showReview();
									}
								}
							} else {
								// On failure the spinner is hidden and the retry view appears with
								// an icon and a message.
								dragView.setVisibility(View.VISIBLE);

								iconText.setText(activity.getResources()
										.getString(R.string.icon_food));
								messageText
										.setText(getString(R.string.poll_created));
							}
						}
					}
				});
				sessionLoader.sendRequest();
			} else {
				CommonUtils.showNoInternetMessage(getActivity());
			}
		}
	}

	void showReview() {
		reviewLayout.setAgenda(sessions);
		reviewLayout.setEventBasic(eventBasic);
		reviewLayout.populateAgenda();
	}

	/**
	 * For example, showAgenda(slot, null) with nothing stored calls loadAgenda. showAgenda(slot, a
	 * list of 3) hides the spinner and fills the review. A non-null empty list does neither.
	 */
	public void showAgenda(TimeSlot eventBasic, ArrayList<Event2> sessions) {
		if (sessions != null) {
			this.sessions = sessions;
		}
		this.eventBasic = eventBasic;
		contentLayout.setVisibility(View.VISIBLE);
		if (this.sessions != null) {
			if (this.sessions.size() > 0) {
				progressBar.setVisibility(View.GONE);
				showReview();
			}
		} else {
			loadAgenda();
		}
	}
}
