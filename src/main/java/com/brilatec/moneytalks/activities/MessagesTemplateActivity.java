/*
 * Offers three prefilled message texts in a borderless, transparent window and returns the chosen
 * one to the caller. Each text starts from the current user's name and mentions the event when an
 * "event-name" extra is present. Tapping a text sets RESULT_OK with that text in a "template"
 * extra and closes the activity.
 */
package com.brilatec.moneytalks.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.application.BrilatecApplication;
import com.brilatec.moneytalks.model.User;
import com.brilatec.moneytalks.support.StringUtil;

public class MessagesTemplateActivity extends TrackedActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay above
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		Window window = this.getWindow();
		// An all-transparent color drawable lets the calling screen show around the template
		// views.
		window.setBackgroundDrawable(new ColorDrawable(0x00000000));  
		setContentView(R.layout.template_activity);
		// The user is read from the application object. getName is used in every template, so this
		// must be non-null here.
		user = ((BrilatecApplication) getApplication()).getCurrentUser();
		eventName = getIntent().getStringExtra("event-name");
		
		Typeface iconFont = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
		
		
		template1View = (TextView)findViewById(R.id.template1);
		template2View = (TextView)findViewById(R.id.template2);
		template3View = (TextView)findViewById(R.id.template3);
		iconView = (TextView)findViewById(R.id.template_icon);
		iconView.setTypeface(iconFont);
		
		
		if(StringUtil.isEmpty(eventName)) {
			template1View.setText("Hi,\nI'm " + user.getName() + ". I'd like to meet you.\nHope to see you soon.");
			template2View.setText("Hi,\nI'm " + user.getName()  + ". I think we have a lot in common and I'd like to meet you to chat more. \nHope to hear from you soon.");
			template3View.setText("Hi,\nIt was very nice meeting you. Happy to connect with you.\n" + user.getName());
		} else {
			template1View.setText("Hi,\nI'm " + user.getName() + ". I'd like to meet you at "+ eventName + ".\nHope to see you soon.");
			template2View.setText("Hi,\nI'm " + user.getName() + ". I think we have a lot in common and I'd like to meet you at "+ eventName + " to chat more.\nHope to hear from you soon.");
			template3View.setText("Hi,\nIt was very nice meeting you at "+ eventName + ". Happy to connect with you.\n\n" + user.getName());
		}
		
		// The extra carries the view's current CharSequence, so the caller receives exactly the
		// displayed text.
		template1View.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.putExtra("template", template1View.getText());
				setResult(Activity.RESULT_OK, i);
				finish();
			}
		});
		
		template2View.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.putExtra("template", template2View.getText());
				setResult(Activity.RESULT_OK, i);
				finish();
			}
		});
		
		template3View.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.putExtra("template", template3View.getText());
				setResult(Activity.RESULT_OK, i);
				finish();
			}
		});
	}
	
	/**
	 * Fields are set in onCreate and read by the click listeners.
	 */
	User user;
	TextView template1View, template2View, template3View, iconView;
	String eventName;

}
