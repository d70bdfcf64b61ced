/*
 * Onboarding screen where a newly logged-in user can set display name, title, company and a photo
 * before reaching EventDetailsActivityNew. onCreate fills in the name from the logged-in user and
 * fetches the current title, company and tags with GetEditProfileSevice. save either moves on
 * straight away when nothing was entered or changed, or sends the non-empty fields and any photo
 * through OnBoardingUpdateProfileService. Both skip and save open the next screen in a fresh task
 * and finish this one, while startLoading and stopLoading toggle the start button and progress bar
 * around each request.
 */
package com.brilatec.whitelabeled.activities;

import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilatec.whitelabeled.R;
import com.brilatec.whitelabeled.application.BrilatecApplication;
import com.brilatec.whitelabeled.asynctask.OnTaskFinishedListener;
import com.brilatec.whitelabeled.data.User;
import com.brilatec.whitelabeled.retrofitservices.GetEditProfileSevice;
import com.brilatec.whitelabeled.retrofitservices.OnBoardingUpdateProfileService;
import com.brilatec.whitelabeled.util.ApplicationConstants;
import com.brilatec.whitelabeled.util.UserSession;
import com.brilatec.whitelabeled.util.UtilFunctions;

import java.util.ArrayList;

public class OnboardingUpdateProfile extends ProfileMediaSherlockFragmetActivity implements ApplicationConstants{
	TextView camera, welcome, skip;
	EditText userTitleTxt, userCompanyTxt, displayNameTxt;
	ScrollView parent;
	Button start;
	
	GetEditProfileSevice updateProfileService;
	String title, company;
	ArrayList<String> tags;
	Typeface font;
	User user;
	ProgressBar progressBar;
	int width;
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus(false);
		getSupportActionBar().hide();
		setContentView(R.layout.update_profile_activity);
		parent = (ScrollView) findViewById(R.id.parent);

		font = Typeface
				.createFromAsset(getAssets(), "fontawesome-webfont.ttf");

		// The views must be looked up before the user's name is written into them below.
		loadViews();
		user = ((BrilatecApplication) getApplication()).getLoggedInUser();
		
		displayNameTxt.setText(user.getDisplayName());
		welcome.setText("Welcome " + user.getDisplayName());
		
		if (isNetworkAvailable()) {
			startLoading();
			updateProfileService = new GetEditProfileSevice(this);
			
			updateProfileService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
				
				@Override
				public void onTaskFinishedListener() {
					stopLoading();
					// On success the fetched values are kept in fields and copied into the edit
					// fields by updateViews.
					if(updateProfileService.getStatusErrorFlag() == 0) {
						title = updateProfileService.getTitle();
						company = updateProfileService.getCompany();
						tags = updateProfileService.getTags();
						
						// The profile is saved as updated in UserSession when there is at least
						// one tag plus a title or a company; e.g. one tag, an empty title and
						// company "Acme" qualifies, while zero tags never does.
						if(tags.size() > 0 && (UtilFunctions.stringIsNotEmpty(title) || UtilFunctions.stringIsNotEmpty(company))) {
							UserSession.saveUpdatedProfile(true, OnboardingUpdateProfile.this);
						}
						updateViews();
					} else {
						Toast.makeText(OnboardingUpdateProfile.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
					}
				}
			});
			
			updateProfileService.execute();
		} else 
			noInternetMessage();
	
	}
	
	@SuppressWarnings("deprecation")
	private void loadViews() {
		progressBar = (ProgressBar) findViewById(R.id.loader);
		// On API 19 and above, the LightingColorFilter multiplies each colour channel by zero
		// (0xFF000000) and then adds white, so the spinner draws white; older versions multiply it
		// with white through a PorterDuff filter.
		if (Build.VERSION.SDK_INT >= 19)
			progressBar.getIndeterminateDrawable().setColorFilter(
					new LightingColorFilter(0xFF000000,
							res.getColor(R.color.white)));
		else
			progressBar.getIndeterminateDrawable().setColorFilter(
					res.getColor(R.color.white), PorterDuff.Mode.MULTIPLY);

		userImage = (ImageView) findViewById(R.id.user_image);
		displayNameTxt = (EditText) findViewById(R.id.display_name);
		userCompanyTxt = (EditText) findViewById(R.id.user_company);
		skip = (TextView)findViewById(R.id.skip);
		skip.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(
						OnboardingUpdateProfile.this,
						EventDetailsActivityNew.class);
				// NEW_TASK combined with CLEAR_TASK makes the next screen the only one in its
				// task, so going back does not return to onboarding.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				OnboardingUpdateProfile.this.finish();
			}
		});
		userTitleTxt = (EditText) findViewById(R.id.user_title);
		welcome = (TextView) findViewById(R.id.welcom_msg);
		
		start = (Button) findViewById(R.id.start);
		start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				save();			

			}
		});
		camera = (TextView)findViewById(R.id.camera);
		camera.setTypeface(font);
	}
	
	private void updateViews() {
		userCompanyTxt.setText(company);
		userTitleTxt.setText(title);

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The superclass handles the result first; when _taken is then set, the camera glyph is
		// hidden.
		if (_taken)
			camera.setVisibility(View.GONE);
	}

	private void save() {
		if (isNetworkAvailable()) {
			closeKeyboard();
			// No request is made only when title and company are empty, the name equals the
			// logged-in user's and _taken is not set. A title or company filled in from the server
			// therefore always leads to a request, even if unchanged.
			if( UtilFunctions.stringIsEmpty(userTitleTxt.getEditableText().toString())
					&& UtilFunctions.stringIsEmpty(userCompanyTxt.getEditableText().toString()) 
					&& displayNameTxt.getEditableText().toString().equals(user.getDisplayName())
					&& !_taken) {
				Intent intent = new Intent(
						OnboardingUpdateProfile.this,
						EventDetailsActivityNew.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				OnboardingUpdateProfile.this.finish();
			} else {
				
				startLoading();
				OnBoardingUpdateProfileService onbordingEditService = new OnBoardingUpdateProfileService(
						OnboardingUpdateProfile.this);
				onbordingEditService
						.setOnTaskFinishedListener(new OnTaskFinishedListener() {
							
							// The next screen opens once the request finishes; the service's
							// status flag is not read here.
							@Override
							public void onTaskFinishedListener() {
								Intent intent = new Intent(
										OnboardingUpdateProfile.this,
										EventDetailsActivityNew.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(intent);
								OnboardingUpdateProfile.this.finish();
								
							}
						});

				// No setter is called for an empty field, so e.g. a cleared company field sends no
				// company value at all.
				if(UtilFunctions.stringIsNotEmpty(displayNameTxt.getEditableText().toString()))
					onbordingEditService.setDisplayName(displayNameTxt.getEditableText().toString());
				if(UtilFunctions.stringIsNotEmpty(userTitleTxt.getEditableText().toString()))
					onbordingEditService.setTitle(userTitleTxt.getEditableText().toString());
				if(UtilFunctions.stringIsNotEmpty(userCompanyTxt.getEditableText().toString()))
					onbordingEditService.setCompany(userCompanyTxt.getEditableText().toString());
				if (_taken)
					onbordingEditService.setImage(selectedOutputPath);
				onbordingEditService.execute();
			}
		} else 
			noInternetMessage();
	}
	

	private void startLoading() {
		// Both loading methods do nothing until loadViews has set progressBar; start is set in the
		// same call, so it is non-null whenever progressBar is.
		if (progressBar != null) {
			start.setText("Starting up...");
			start.setEnabled(false);
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	private void stopLoading() {
		if (progressBar != null){
			start.setText("Start");
			start.setEnabled(true);
			progressBar.setVisibility(View.GONE);
		}
	}
}
