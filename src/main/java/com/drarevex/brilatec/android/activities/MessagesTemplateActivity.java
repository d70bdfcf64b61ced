/*
 * Shows three ready-made greeting texts and returns the one the user taps. The texts are built
 * from the logged-in user's display name and, when given, the "event-name" intent extra. A tap
 * puts the tapped text under the "template" extra, sets RESULT_OK and finishes, so a caller that
 * started this screen for a result receives the chosen text. The window has no title and a
 * transparent background, so whatever lies beneath shows through around the layout.
 */
package com.drarevex.brilatec.android.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.application.BrilatecApplication;
import com.drarevex.brilatec.android.data.User;
import com.drarevex.brilatec.android.util.ApplicationConstants;
import com.drarevex.brilatec.android.util.UtilFunctions;

public class MessagesTemplateActivity extends TrackedActivity implements
		ApplicationConstants {

	TextView template1, template2, template3;
	TextView templateIcon;
	String eventName;
	User loggedinUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested after the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		setContentView(R.layout.template_activity);

		// init calls getDisplayName on this user, so the screen expects someone to be logged in.
		loggedinUser = ((BrilatecApplication) getApplication()).getLoggedInUser();
		eventName = getIntent().getStringExtra("event-name");

		init();

	}

	private void init() {

		Typeface font = Typeface.createFromAsset(getAssets(),
				"fontawesome-webfont.ttf");

		template1 = (TextView) findViewById(R.id.template1);
		template2 = (TextView) findViewById(R.id.template2);
		template3 = (TextView) findViewById(R.id.template3);
		templateIcon = (TextView) findViewById(R.id.template_icon);
		templateIcon.setTypeface(font);
		if (UtilFunctions.stringIsEmpty(eventName)) {

			template1.setText("Hi,\nI'm " + loggedinUser.getDisplayName()
					+ ". I'd like to meet you.\nHope to see you soon.");
			template2
					.setText("Hi,\nI'm "
							+ loggedinUser.getDisplayName()
							+ ". I think we have a lot in common and I'd like to meet you to chat more. \nHope to hear from you soon.");
			template3
					.setText("Hi,\nIt was very nice meeting you. Happy to connect with you.\n"
							+ loggedinUser.getDisplayName());
		} else {

			template1.setText("Hi,\nI'm " + loggedinUser.getDisplayName()
					+ ". I'd like to meet you at " + eventName
					+ ".\nHope to see you soon.");
			template2
					.setText("Hi,\nI'm "
							+ loggedinUser.getDisplayName()
							+ ". I think we have a lot in common and I'd like to meet you"
							+ " at " + eventName
							+ " to chat more.\nHope to hear from you soon.");
			// In the event case, this text puts a blank line before the signature; the no-event
			// version uses a single line break.
			template3
					.setText("Hi,\nIt was very nice meeting you at "
							+ eventName
							+ ". Happy to connect with you.\n\n"
							+ loggedinUser.getDisplayName());
		}
		// The three listeners differ only in which view's text they return; getText returns the
		// text shown at tap time, which is the text set above.
		template1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("template", template1.getText());
				setResult(RESULT_OK, data);
				finish();
			}
		});

		template2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("template", template2.getText());
				setResult(RESULT_OK, data);
				finish();
			}
		});

		template3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("template", template3.getText());
				setResult(RESULT_OK, data);
				finish();
			}
		});

	}

}
