/*
 * Shows a short agenda preview for an event and reloads it from the server when needed. The host
 * activity must implement SessionsListener, which receives each non-empty list loaded here.
 * setEventAndAgenda must be called after onCreateView: it stores the event and either draws a
 * given or earlier list through AgendaReviewLayout or calls loadAgenda. loadAgenda fetches the
 * sessions online, or from cache when offline. Tapping the message area retries the load, and the
 * open-agenda area starts the full agenda screen with the event.
 */
package com.brilatec.moneytalks.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.activities.AgendaUsingTabStrip;
import com.brilatec.moneytalks.api.GetAgenda;
import com.brilatec.moneytalks.callback.Callback2;
import com.brilatec.moneytalks.model.Event;
import com.brilatec.moneytalks.model.EventSchedule;
import com.brilatec.moneytalks.support.StringUtil;
import com.brilatec.moneytalks.widget.AgendaReviewLayout;

import java.io.File;
import java.util.ArrayList;

public class AgendaPreviewFragment extends TrackedFragment {

	SessionsListener listener;// Use this listener to update sessions with an
								// outer component
	ArrayList<EventSchedule> agendaItems;
	Activity activity;

	LinearLayout listLayout;// Just a container
	ProgressBar progressBar;// Shows when loading items from server

	View messageLayout;
	TextView messageText, iconText;
	Typeface iconFont;
	AgendaReviewLayout reviewLayout;
	Event eventBasic;
	RelativeLayout openAgendaLayout;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			listener = (SessionsListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implemenet AgendaPreviewFragment.OnAgendaLoadedListener");
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.agenda_preview, container,
				false);

		activity = getActivity();
		iconFont = Typeface.createFromAsset(activity.getAssets(),
				"fontawesome-webfont.ttf");

		listLayout = (LinearLayout) rootView.findViewById(R.id.agenda_layout);
		progressBar = (ProgressBar) rootView
				.findViewById(R.id.agenda_progressbar);

		// gets the reference and changes the color of the progress bar
		if (Build.VERSION.SDK_INT >= 19) {
			// The multiply colour of this LightingColorFilter has zero RGB, so each pixel's colour
			// becomes main_color while its alpha is kept; older versions instead multiply the
			// drawable by main_color.
			progressBar
					.getIndeterminateDrawable()
					.setColorFilter(
							new LightingColorFilter(0xFF000000,
									activity.getResources().getColor(
											R.color.main_color)));

		} else {
			progressBar.getIndeterminateDrawable().setColorFilter(
					activity.getResources().getColor(R.color.main_color),
					PorterDuff.Mode.MULTIPLY);
		}

		// Texts and callbacks
		messageText = (TextView) rootView.findViewById(R.id.agenda_Text);
		messageLayout = rootView.findViewById(R.id.agenda_msg_layout);
		iconText = (TextView) rootView.findViewById(R.id.agenda_icon);
		reviewLayout = (AgendaReviewLayout) rootView
				.findViewById(R.id.agenda_component);
		openAgendaLayout = (RelativeLayout) rootView
				.findViewById(R.id.open_agenda);

		iconText.setTypeface(iconFont);

		messageLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadAgenda();
			}
		});

		openAgendaLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent myIntent = new Intent(activity,
						AgendaUsingTabStrip.class);
				// Before setEventAndAgenda runs, eventBasic is null and this extra carries null.
				myIntent.putExtra("event-basic", eventBasic);
				startActivity(myIntent);
				activity.overridePendingTransition(R.anim.open_next,
						R.anim.close_main);
			}
		});

		return rootView;
	}

	/**
	 * Requires eventBasic to be set, because its id is read at once; it does nothing if the
	 * fragment has no activity.
	 */
	final void loadAgenda() {
		if (getActivity() != null) {
			final GetAgenda request = new GetAgenda(activity, eventBasic.getId());
			request.enableSaveCache();
			request.setCacheKey("AgendaPreview");
			request.setListener(new Callback2() {

				@Override
				public void onComplete() {
					// The reply may arrive after the fragment is detached, and the isAdded check
					// keeps it from touching views or resources then.
					if (isAdded()) {
						progressBar.setVisibility(View.GONE);
						if (request.getStatus() == 0) {

							listLayout.setVisibility(View.VISIBLE);

							agendaItems = request.getSessions();
							// An empty or null list leaves the list area visible but draws nothing
							// and does not notify the listener.
							if (agendaItems != null && agendaItems.size() > 0) {

								listener.onSessionsUpdated(agendaItems);
								displayAgenda();

							}

						} else {
							messageLayout.setVisibility(View.VISIBLE);
							iconText.setText(activity.getResources().getString(
									R.string.icon_frown));
							messageText.setText(getString(R.string.problem_msg));
						}
					}
				}

			});
			// File "dir" is a directory which can be located with the specific
			// AgendaPreview key
			File dir = new File(activity.getCacheDir(), "AgendaPreview");
			File cacheFile = new File(dir + "cacheFile" + ".srl");

			// Online, the request skips the cache and shows the progress bar. Offline, it runs
			// from cache only if cacheFile exists; otherwise it just shows the no-internet toast.
			if (StringUtil.isNetworkAvailable(getActivity())) {
				progressBar.setVisibility(View.VISIBLE);
				messageLayout.setVisibility(View.GONE);
				request.setUseCache(false);
				request.execute();
			} else {
				if (cacheFile.exists()) {
					request.setUseCache(true);
					request.execute();
				} else {
					StringUtil.showNoInternetToast(getActivity());
				}
			}
		}
	}

	final void displayAgenda() {
		reviewLayout.setAgenda(agendaItems);
		reviewLayout.setEventBasic(eventBasic);
		reviewLayout.populateAgenda();
	}

	public final void setEventAndAgenda(Event event,
			ArrayList<EventSchedule> schedule) {
		// A null schedule keeps any list loaded earlier. For example, a null schedule after an
		// earlier load of 3 items draws those 3 with no request, and a null schedule with no
		// earlier list calls loadAgenda. An empty list does nothing, so the progress bar stays as
		// it was.
		if (schedule != null) {
			agendaItems = schedule;
		}
		eventBasic = event;
		listLayout.setVisibility(View.VISIBLE);
		if (agendaItems != null) {
			if (agendaItems.size() > 0) {
				progressBar.setVisibility(View.GONE);
				displayAgenda();
			}
		} else {
			loadAgenda();
		}
	}
}
