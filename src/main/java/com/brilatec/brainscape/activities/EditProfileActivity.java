/*
 * Lets the signed-in user edit their profile. onCreate fills the name and username fields from the
 * application's current user and shows the avatar as a circle. When online, it fetches the rest of
 * the profile with ProfileUpdateTask, whose callback fills email, bio, company, title and the tag
 * list. The action-bar view made in onCreateOptionsMenu holds a done icon and a spinner that swap
 * visibility, and profileLoading carries the loading state for a menu created after the fetch has
 * begun. Tapping done validates the fields and sends an EditProfileRequest, while rebuildTagViews
 * lays tags out as wrapping rows of removable chips followed by a tag input.
 */
package com.brilatec.brainscape.activities;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.brilatec.brainscape.application.BrilatecApplication;
import com.brilatec.brainscape.io.CallFlags;
import com.brilatec.brainscape.listeners.Listener;
import com.brilatec.brainscape.loaders.EditProfileRequest;
import com.brilatec.brainscape.loaders.ProfileUpdateTask;
import com.brilatec.brainscape.model.Avatar;
import com.brilatec.brainscape.util.CommonUtils;
import com.brilatec.brainscape.util.SessionPrefs;
import com.brilatec.moneytalks.R;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EditProfileActivity extends ProfileMediaSherlockFragmetActivity {


	/**
	 * Save request, created afresh on each tap of the done icon; its own listener reads its status
	 * back from this field.
	 */
	EditProfileRequest updateTask;
	/**
	 * Profile fetch started in onCreate; its getters are read only after its listener reports
	 * status 0.
	 */
	ProfileUpdateTask profileTask;
	/**
	 * True while the profile load runs, so the menu shows the spinner only then.
	 */
	boolean profileLoading;
	ScrollView scrollView;

	EditText nameField, usernameField, emailField, bioField, titleField, companyField;
	LinearLayout tagsContainer;
	TextView iconText;	
	Typeface iconTypeface;
	TextView doneIcon;
	ProgressBar progressBar;
	/**
	 * Null until a profile fetch succeeds. rebuildTagViews calls size() on it without a check, so
	 * it must be set before that method runs.
	 */
	ArrayList<String> tags;
	int imageMaxWidth;
	ImageLoader imageLoader;
	DisplayImageOptions defaultOptions;
	DisplayImageOptions circleOptions;
	Avatar user;
	/**
	 * Values as fetched from the server; bio is compared with the field's text at save time to
	 * decide whether to send it.
	 */
	String email,bio,title,company,phone;




	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.directory_create_fail));

		setContentView(R.layout.com_facebook_usersettingsfragment);
		scrollView=(ScrollView)findViewById(R.id.email);
		iconTypeface = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");


		avatarView = (ImageView) findViewById(R.id.agenda_title2 );
		nameField = (EditText) findViewById(R.id.com_facebook_tooltip_bubble_view_top_pointer);
		usernameField = (EditText) findViewById(R.id.ends2);
		emailField = (EditText) findViewById(R.id.com_facebook_button_xout);
		bioField = (EditText) findViewById(R.id.com_facebook_usersettingsfragment_logo_image);
		companyField = (EditText) findViewById(R.id.com_facebook_tooltip_bubble_view_bottom_pointer);
		titleField = (EditText) findViewById(R.id.com_facebook_tooltip_bubble_view_text_body);
		tagsContainer = (LinearLayout) findViewById(R.id.com_facebook_usersettingsfragment_profile_name);
		iconText = (TextView) findViewById(R.id.com_facebook_body_frame);
		iconText.setTypeface(iconTypeface);


		// Pixel width used both to request a sized avatar URL and, halved, as the corner radius
		// that makes the avatar round.
		imageMaxWidth = resources.getDimensionPixelSize(R.dimen.profile_image_max_width);
		imageLoader =ImageLoader.getInstance();
		// A corner radius of half the image width gives a circle; the placeholder shows while the
		// image loads, and RGB_565 uses two bytes per pixel instead of four.
		circleOptions = new DisplayImageOptions.Builder().
				displayer(new RoundedBitmapDisplayer(imageMaxWidth / 2)).cacheInMemory(true).cacheOnDisc(true)
				.showImageOnLoading(R.drawable.event_menu_border_circle).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		this.defaultOptions = new DisplayImageOptions.Builder().
				cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// The current user must already be set, since its getters are called here without a null
		// check.
		user=(((BrilatecApplication)getApplication()).getCurrentUser());
		nameField.setText(user.getName());
		// The username field is seeded from the user's getTitle value.
		usernameField.setText(user.getTitle());
		imageLoader.displayImage(user.getSizedUrl(imageMaxWidth), avatarView,
				circleOptions);
		if(CommonUtils.isNetworkAvailable(EditProfileActivity.this)){
			// Before the menu exists, progressBar is null and this call does nothing, so
			// profileLoading records the state for onCreateOptionsMenu to show the spinner later.
			showProgress();
			profileLoading=true;
			profileTask=new ProfileUpdateTask(EditProfileActivity.this);
			profileTask.setListener(new Listener() {
				@Override
				public void onComplete() {
					profileLoading=false;
					// The fetch can finish before the menu is created, so the spinner views may
					// still be null here.
					if(progressBar!=null){
						progressBar.setVisibility(View.GONE);
						doneIcon.setVisibility(View.VISIBLE);
					}
					// Status 0 means success; any other status shows a retry toast and leaves the
					// fields as they were.
					if(profileTask.getStatus()==0){
						email= profileTask.getEmail();
						bio=profileTask.getBio();

						title=profileTask.getTitle();
						company=profileTask.getCompany();
						phone=profileTask.getPhone();
						tags=profileTask.getTags();
						emailField.setText(email);
						bioField.setText(bio);
						companyField.setText(company);
						titleField.setText(title);
						rebuildTagViews();	

					}

					else {
						Toast.makeText(EditProfileActivity.this, R.string.retry_msg, Toast.LENGTH_SHORT).show();
					}

				}

			});
			profileTask.sendRequest();
		}
		else{
			CommonUtils.showNoInternetMessage(EditProfileActivity.this);
		}
		// On KitKat and later, actionBarHeight is resolved in pixels from the theme's
		// actionBarSize attribute, then the inherited content layout params are applied to the
		// scroll view.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			TypedValue tv = new TypedValue();
			if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
				actionBarHeight = TypedValue.complexToDimensionPixelSize(
						tv.data, resources.getDisplayMetrics());
			}
			scrollView.setLayoutParams(contentLayoutParams);
		}

	}                                                                                 


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reapplied after changes such as rotation, so the scroll view keeps the inherited content
		// layout params.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			scrollView.setLayoutParams(contentLayoutParams);
		}
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.main, menu);
		// The done icon and spinner live in this menu item's action view, so both stay null until
		// the menu is created.
		RelativeLayout relativeLayout=(RelativeLayout)MenuItemCompat.getActionView( menu.findItem(R.id.tag_edittext));
		doneIcon=(TextView) relativeLayout.findViewById(R.id.done_icon);
		progressBar=(ProgressBar)relativeLayout.findViewById(R.id.progressBar);
		progressBar.getIndeterminateDrawable().setColorFilter(resources.getColor(R.color.vpi__bright_foreground_inverse_holo_dark), PorterDuff.Mode.MULTIPLY);
		doneIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public  void onClick(View v) {
				// Checks run in this order: blank username, invalid email, username with
				// whitespace, blank name. The first failure sets an error on its field and returns
				// without sending, so a blank username and a bad email show only the username
				// error.
				if (CommonUtils.isNetworkAvailable(EditProfileActivity.this)) {
					if (CommonUtils.isBlank(usernameField.getEditableText()
							.toString())) {
						usernameField.setError(getString(R.string.email_invalid));
						return;
					}
					if (!CommonUtils.isValidEmail(emailField.getEditableText()
							.toString())) {
						emailField.setError(getString(R.string.email_taken));
						return;
					}
					if (CommonUtils.containsWhitespace(usernameField.getEditableText()
							.toString())) {
						usernameField.setError(getString(R.string.speakers));
						return;
					}
					if (CommonUtils.isBlank(nameField.getEditableText()
							.toString())) {
						nameField.setError(getString(R.string.edit_profile));
						return;
					}

					beforeSave();
					showProgress();
					// Built from the current text of name, email, username, title and company.
					// Bio, tags and image are added by setters below, all before sendRequest.
					updateTask = new EditProfileRequest(
							EditProfileActivity.this, nameField.getEditableText()
							.toString(), emailField
							.getEditableText().toString(), usernameField
							.getEditableText().toString(), titleField
							.getEditableText().toString(), companyField
							.getEditableText().toString());
					updateTask.setListener(new Listener() {
						@Override
						public void onComplete() {

							// Success marks the profile as updated in SessionPrefs and closes the
							// activity. The username, email and image-size failure codes show
							// their error on the field or as the server's text, and any other code
							// shows a retry toast.
							if (updateTask.getStatus() == 0) {
								SessionPrefs.setProfileUpdated(EditProfileActivity.this, true);
								Toast.makeText(
										EditProfileActivity.this,
										getString(R.string.post_closed_event_msg), Toast.LENGTH_SHORT)
										.show();
								finish();
							} else if (updateTask.getStatus() == CallFlags.EDIT_USERNAME_FAIL) {
								usernameField.setError(updateTask.getResponseText());
								Toast.makeText(
										EditProfileActivity.this,
										getString(R.string.icon_zoom_in), Toast.LENGTH_SHORT)
										.show();
							} else if (updateTask.getStatus() == CallFlags.EDIT_EMAIL_FAIL) {
								emailField
										.setError(getString(R.string.icon_youtube_square));

							} else if (updateTask.getStatus() == CallFlags.EDIT_IMG_SIZE_ERROR) {
								Toast.makeText(
										EditProfileActivity.this,
										updateTask.getResponseText(),
										Toast.LENGTH_SHORT).show();

							} else {
								Toast.makeText(
										EditProfileActivity.this,
										R.string.retry_msg,
										Toast.LENGTH_SHORT).show();
							}
							// Runs on every outcome, so the done icon comes back after a failed
							// save.
							if (progressBar != null) {
								progressBar.setVisibility(View.GONE);
								doneIcon.setVisibility(View.VISIBLE);
							}
						}

					});
					// Bio is sent only when it differs from the fetched value. Fetched "hi" and
					// field "hi" send nothing, with "Bio" logged as "false". If no fetch
					// succeeded, the stored bio is null, so even an empty field is sent.
					String bio=bioField.getEditableText().toString();
					Map<String, String> params = new HashMap<String, String>();
					if(bio!=null&&!bio.equals(EditProfileActivity.this.bio)){
						updateTask.setBio(bio);
						params.put("Bio", "true");
					}else{
						params.put("Bio", "false");
					}
					// Tags are attached only when the list is non-empty, so a save after removing
					// every tag carries no tag list.
					if (tags != null && tags.size()>0){
						updateTask.setTags(tags);
						params.put("Tags", "true");
					}else{
						params.put("Tags", "false");
					}

					// The analytics event records only whether bio and tags were included, not
					// their contents.
					FlurryAgent.logEvent("Edit_Profile",params);

					// imagePath is attached only when imageChanged is true.
					if (imageChanged) {
						updateTask.setImagePath(imagePath);
					}

					updateTask.sendRequest();

				} else {
					CommonUtils.showNoInternetMessage(EditProfileActivity.this);
				}
			}
		});
		doneIcon.setTypeface(iconTypeface);


		// Covers a fetch that began before this menu existed, since showProgress could not show
		// the spinner then.
		if (profileLoading)
			showProgress();

		return true;
	}


	/**
	 * Does nothing until onCreateOptionsMenu has set progressBar.
	 */
	final void showProgress(){
		if(progressBar!=null){
			progressBar.setVisibility(View.VISIBLE);
			doneIcon.setVisibility(View.GONE);	
		}

	}

	/**
	 * Reused for each tag chip and finally set to the input chip. The container's click listener
	 * finds the input through it, so the input must stay its last assignment.
	 */
	View chipView; 
	final void rebuildTagViews() {
		tagsContainer.removeAllViews();
		Display display = getWindowManager().getDefaultDisplay();
		// Row width available to chips: the display width minus the padding_20 dimension.
		int width=display.getWidth()-resources.getDimensionPixelSize(R.dimen.padding_20);
		int rowWidth=0;
		LinearLayout linearLayout=new LinearLayout(this);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.bottomMargin=resources.getDimensionPixelSize(R.dimen.padding_6);
		linearLayout.setLayoutParams(params);
		linearLayout.setGravity(Gravity.CENTER_VERTICAL);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		if(tags.size()>0){
			for(int i=0;i<tags.size();i++){
				final String tag=tags.get(i);
				// Empty tags get no chip; they can arrive from the comma handling below.
				if(tag.equals("")){
					continue;
				}
				chipView =	LayoutInflater.from(this).inflate(R.layout.start, null);
				TextView textView=(TextView) chipView.findViewById(R.id.speaker_image);
				textView.setText(tag);
				TextView removeButton=(TextView) chipView.findViewById(R.id.speaker_name);
				removeButton.setTypeface(iconTypeface);
				removeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Removes the first entry equal to this tag, so with duplicates only the
						// earliest goes, then redraws every chip.
						tags.remove(tag);
						rebuildTagViews();					
					}
				});
				// measure(0, 0) uses UNSPECIFIED in both directions, giving the chip's natural
				// size before it is attached.
				chipView.measure(0, 0);
				// Each chip adds its width plus padding_6. With a 700 px width and 200 px chips
				// plus 6 px padding: 206, 412, 618, then 824, which is ≥ 700, so the fourth chip
				// starts a new row and rowWidth restarts at 200.
				rowWidth+=chipView.getMeasuredWidth()+resources.getDimensionPixelSize(R.dimen.padding_6);
				// the chip no longer fits: start a new row with it
				if(rowWidth>=width){
					tagsContainer.addView(linearLayout);
					linearLayout=new LinearLayout(this);
					linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					linearLayout.setOrientation(LinearLayout.HORIZONTAL);
					linearLayout.setLayoutParams(params);
					linearLayout.addView(chipView);
					rowWidth=chipView.getMeasuredWidth();
				}else
					linearLayout.addView(chipView);
			}
		}

		// The input chip comes after all tags and goes through the same fit test, so it can wrap
		// onto its own row.
		chipView =	LayoutInflater.from(this).inflate(R.layout.sponsors_list_header, null);
		final EditText editText=(EditText) chipView.findViewById(R.id.icon_mention);
		final InputMethodManager imm = (InputMethodManager)getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Focus and the keyboard are requested on each rebuild, so typing continues in the new
		// input after a tag is added or removed.
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		editText.requestFocus();
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String text=s.toString();
				// a comma ends the current tag
				if(text.contains(",")){
					// After trimming, input that is only a comma just clears the field. Anything
					// else is added as a tag and triggers a full rebuild, which replaces this
					// input with an empty one. ",," becomes the tag "", which rebuildTagViews then
					// skips.
					if(!s.toString().trim().equals(",")){
						// This drops the comma wherever it is typed: "java," becomes the tag
						// "java".
						tags.add(text.replace(",", ""));
						rebuildTagViews();
					}	
					else{
						editText.setText("");
					}
				}

			}
		});
		chipView.measure(0, 0);
		// Same test as for tags, except the input's padding also counts. If it fails, the current
		// row is closed and the input starts a new one.
		if(rowWidth+chipView.getMeasuredWidth()+resources.getDimensionPixelSize(R.dimen.padding_6)>=width){
			tagsContainer.addView(linearLayout);
			linearLayout=new LinearLayout(this);
			linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout.setLayoutParams(params);
			linearLayout.setGravity(Gravity.CENTER_VERTICAL);
			linearLayout.addView(chipView);
			rowWidth=chipView.getMeasuredWidth();
		}
		else
			linearLayout.addView(chipView);
		// The last row is always added, so the input is shown even when there are no tags.
		tagsContainer.addView(linearLayout);
		// A tap anywhere in the tag area focuses the input found through chipView and asks for the
		// keyboard.
		tagsContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((EditText)chipView.findViewById(R.id.icon_mention)).requestFocus();
				imm.showSoftInput(((EditText)chipView.findViewById(R.id.icon_mention)), InputMethodManager.SHOW_IMPLICIT);
			}
		});
	}
}
