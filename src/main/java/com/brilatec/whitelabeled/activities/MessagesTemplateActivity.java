/*
 * Offers three ready-made message texts built from the logged-in user's display name and, when an
 * "event-name" extra is present, from the event name as well. Tapping a text returns it to the
 * caller under the "template" extra with RESULT_OK and closes the screen. onCreate reads the user
 * and the extra before calling init, because init builds all three texts from both.
 */
package com.brilatec.whitelabeled.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brilatec.whitelabeled.R;
import com.brilatec.whitelabeled.application.BrilatecApplication;
import com.brilatec.whitelabeled.data.User;
import com.brilatec.whitelabeled.util.ApplicationConstants;
import com.brilatec.whitelabeled.util.UtilFunctions;

public class MessagesTemplateActivity extends TrackedActivity implements ApplicationConstants {
	/**
	 * template1 to template3 hold the selectable message texts; templateIcon shows a glyph from
	 * the bundled icon font.
	 */
	TextView template1, template2, template3, templateIcon;
	User loggedinUser;
	String eventName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A window background of colour 0 is fully transparent, so nothing is drawn behind the
		// layout's own content.
		this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setContentView(R.layout.template_activity);
		loggedinUser = ((BrilatecApplication) getApplication()).getLoggedInUser();
		// This is null when the caller sent no such extra; init then uses the wording without an
		// event.
		eventName = getIntent().getStringExtra("event-name");
		init();
	}
	
	private void init() {
		Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
		template1 = (TextView)findViewById(R.id.template1);
		template2 = (TextView)findViewById(R.id.template2);
		template3 = (TextView)findViewById(R.id.template3);
		templateIcon = (TextView)findViewById(R.id.template_icon);
		templateIcon.setTypeface(font);
		// The event-free texts are used when the extra is missing or empty; otherwise each text
		// names the event, e.g. event "Expo" gives "...I'd like to meet you at Expo.". The event
		// version of the third text puts a blank line before the signature.
		if(UtilFunctions.stringIsEmpty(eventName)) {
			template1.setText("Hi,\nI'm " + loggedinUser.getDisplayName() + ". I'd like to meet you.\nHope to see you soon.");
			template2.setText("Hi,\nI'm " + loggedinUser.getDisplayName() +  ". I think we have a lot in common and I'd like to meet you to chat more. \nHope to hear from you soon.");
			template3.setText("Hi,\nIt was very nice meeting you. Happy to connect with you.\n" + loggedinUser.getDisplayName());
		} else {
			template1.setText("Hi,\nI'm " + loggedinUser.getDisplayName() +  ". I'd like to meet you at " + eventName +".\nHope to see you soon.");
			template2.setText("Hi,\nI'm " + loggedinUser.getDisplayName() +  ". I think we have a lot in common and I'd like to meet you at " + eventName + " to chat more.\nHope to hear from you soon.");
			template3.setText("Hi,\nIt was very nice meeting you at " + eventName + ". Happy to connect with you.\n\n" + loggedinUser.getDisplayName());
		}
		
		template1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				// getText returns a CharSequence, so the result extra is stored as a CharSequence
				// rather than a String.
				data.putExtra("template", template1.getText());
				setResult(RESULT_OK, data);
				MessagesTemplateActivity.this.finish();
			}
		});
		
		template2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("template", template2.getText());
				setResult(RESULT_OK, data);
				MessagesTemplateActivity.this.finish();
			}
		});
		
		template3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("template", template3.getText());
				setResult(RESULT_OK, data);
				MessagesTemplateActivity.this.finish();
			}
		});
	}
}
