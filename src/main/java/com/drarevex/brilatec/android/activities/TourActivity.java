/*
 * Acts as the entry screen that chooses between the app's home and an onboarding tour. If a user
 * is stored, a token exists and the user id is non-empty, MainActivity opens for a result and no
 * layout is set here. Otherwise a five-page ViewPager tour is shown, and its "get started" action
 * launches StartActivity for a result. When either child returns with START_FLAG, the login check
 * runs again: a signed-in user ends this activity, otherwise the tour is shown if it was not
 * loaded yet.
 */
package com.drarevex.brilatec.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.adapter.TourAdapter;
import com.drarevex.brilatec.android.application.BrilatecApplication;
import com.drarevex.brilatec.android.data.TourItem;
import com.drarevex.brilatec.android.data.User;
import com.drarevex.brilatec.android.util.UtilFunctions;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;

public class TourActivity extends TrackedActivity {

	/**
	 * One request code covers both StartActivity and MainActivity, so onActivityResult treats
	 * their returns the same way.
	 */
	private static final int START_FLAG = 16;

	BrilatecApplication app;
	PageIndicator indic;
	ViewPager mPager;
	TextView title;
	TextView txt;
	private User user;
	/**
	 * Set once the tour layout is built in checkToken, so onActivityResult does not rebuild it.
	 */
	private boolean tourLoaded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		app = (BrilatecApplication) getApplication();
		checkToken();

	}

	public void getStartedOnClick(View view) {
		Intent signupIntent = new Intent(this, StartActivity.class);

		startActivityForResult(signupIntent, START_FLAG);
	}

	private void checkToken() {

		user = app.getLoggedInUser();
		// The user counts as signed out if any one of the three checks fails.
		if (user == null || !app.isTokenAvailable()
				|| !UtilFunctions.stringIsNotEmpty(user.getId())) {
			loadTour();

			tourLoaded = true;

		} else {
			startHomeActivity();
		}
	}

	private void loadTour() {
		setContentView(R.layout.tour_activity);
		indic = (PageIndicator) findViewById(R.id.indicator);
		mPager = (ViewPager) findViewById(R.id.pager);

		title = (TextView) findViewById(R.id.tour_title);
		txt = (TextView) findViewById(R.id.tour_txt);

		// Texts line up by index with imageRes below; page i shows image i with the title and text
		// of entry i, five of each.
		final ArrayList<TourItem> objects = new ArrayList<TourItem>();
		objects.add(new TourItem(
				"Discover great events happening in your city",
				"Find events by category and browse list of trending events happening every day."));
		objects.add(new TourItem(
				"Maximize the value of every event you attend",
				"Stay updated with event details, meet other attendees and get live announcements about important updates."));
		objects.add(new TourItem("Make the most out of every event",
				"Be productive! Get agenda, session details and latest updates in your pocket."));
		objects.add(new TourItem(
				"Network like a pro!",
				"Never miss an opportunity to meet new interesting people. Easily keep track of and follow up with your connections."));
		objects.add(new TourItem("Share your moments during events",
				"Check-in, add photos, create polls and share your experience with the world."));

		// Page 0's text is set directly because the listener below only updates on later page
		// changes.
		title.setText(objects.get(0).getTitle());
		txt.setText(objects.get(0).getText());

		ArrayList<Integer> imageRes = new ArrayList<Integer>();
		imageRes.add(R.drawable.tour_home);
		imageRes.add(R.drawable.tour_event);
		imageRes.add(R.drawable.tour_agenda);
		imageRes.add(R.drawable.tour_card);
		imageRes.add(R.drawable.tour_timeline);

		TourAdapter adapter = new TourAdapter(this, imageRes);
		mPager.setAdapter(adapter);

		indic.setViewPager(mPager);

		indic.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// position indexes into objects, which holds exactly as many entries as the
				// adapter has images.
				title.setText(objects.get(position).getTitle());
				txt.setText(objects.get(position).getText());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	public void startHomeActivity() {

		Intent intent = new Intent(this, MainActivity.class);
		startActivityForResult(intent, START_FLAG);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("Start", "Start: onActivityResult: START_FLAG "
				+ " heyyyyy");
		// The result code is ignored; only the stored login state decides whether to finish or
		// show the tour.
		if (requestCode == START_FLAG) {

			Log.d("Start", "Start: onActivityResult: START_FLAG ");
			user = app.getLoggedInUser();
			if (user == null || !app.isTokenAvailable()
					|| !UtilFunctions.stringIsNotEmpty(user.getId())) {

				if (!tourLoaded) {
					loadTour();
				}

			} else {
				finish();
				Log.d("Start", "Start: onActivityResult: finish ");

			}
		}

	}

}
