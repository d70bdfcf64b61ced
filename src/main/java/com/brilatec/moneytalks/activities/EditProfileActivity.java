/*
 * Lets the signed-in user edit their profile. onCreate fills the name and username from the
 * application's current user, and a GetProfile task then fetches the other fields and tags and
 * fills the form. The action-bar menu supplies the done button and spinner that showLoading and
 * both task callbacks toggle, so those views are null until onCreateOptionsMenu has run. Tapping
 * done checks the fields, sends them with an EditProfile task and finishes the screen on success.
 * The tags list is shared by the load callback, renderTags and the save, and the tag chips edit it
 * in place.
 */
package com.brilatec.moneytalks.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;


import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.api.EditProfile;
import com.brilatec.moneytalks.api.GetProfile;
import com.brilatec.moneytalks.application.BrilatecApplication;
import com.brilatec.moneytalks.callback.Callback2;
import com.brilatec.moneytalks.io.CallFlags;
import com.brilatec.moneytalks.model.User;
import com.brilatec.moneytalks.support.StringUtil;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EditProfileActivity  extends ProfileMediaSherlockFragmetActivity{
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// On KitKat and newer the scroll view's layout params are applied again after every
		// configuration change, as onCreate does at start.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
			scrollView.setLayoutParams(kitkatLayoutParams);
	}

	/**
	 * Save request built on each done tap; its callback reads the status and raw message back from
	 * this same instance.
	 */
	EditProfile profileUpdateTask;
	/**
	 * Load request started in onCreate; it stays null when there was no network, and
	 * onCreateOptionsMenu uses that to decide whether to show the spinner.
	 */
	GetProfile profileLoadTask;
	EditText displayNameField;
	EditText emailField;
	EditText companyField;
	EditText bioField;
	EditText titleField;
	EditText usernameField;
	TextView doneIcon;
	User user;
	int avatarSize;
	ImageLoader imageLoader;
	DisplayImageOptions profileImageOptions, plainImageOptions;
	/**
	 * Values as loaded from the server; bio is kept so the save sends it only when the text was
	 * changed.
	 */
	String email, bio, title, company, extraField;
	/**
	 * Tag list from the server, changed in place by the chip remove buttons and the tag input, and
	 * sent whole on save when it has any entries.
	 */
	ArrayList<String> tags;
	ProgressBar progressBar;
	ScrollView scrollView;
	
	TextView cameraIcon;
	Typeface iconFont;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);getSupportActionBar().setTitle(getString(R.string.edit_profile));
		setContentView(R.layout.edit_profile);
		scrollView=(ScrollView) findViewById(R.id.parent);
		
		iconFont = Typeface.createFromAsset(getAssets(),
				"fontawesome-webfont.ttf");
		
		
		
		
		photoView = (ImageView) findViewById(R.id.user_image);
		displayNameField = (EditText) findViewById(R.id.display_name);
		usernameField = (EditText) findViewById(R.id.user_name);
		emailField = (EditText) findViewById(R.id.user_email);
		bioField = (EditText) findViewById(R.id.user_bio);
		companyField = (EditText) findViewById(R.id.user_company);
		titleField = (EditText) findViewById(R.id.user_title);
		tagsLayout = (LinearLayout) findViewById(R.id.tags_layout);

		
		cameraIcon=(TextView) findViewById(R.id.camera);
		cameraIcon.setTypeface(iconFont);
		

		avatarSize = resources.getDimensionPixelSize(R.dimen.profile_user_iamge_size);
		imageLoader = ImageLoader.getInstance();
		// The corner radius is half the avatar size, so a square avatar is drawn as a circle; for
		// example a 120 px size gives a 60 px radius.
		profileImageOptions = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(avatarSize / 2)).cacheInMemory(true).cacheOnDisc(true)
				.showImageOnLoading(R.drawable.default_profile)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		plainImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();


		// Name and username come straight from the cached user, so they appear before the network
		// load returns.
		user = ((BrilatecApplication) getApplication()).getCurrentUser();

		displayNameField.setText(user.getName());
		usernameField.setText(user.getUsername());
		imageLoader.displayImage(user.getPhotoUrlOfSize(avatarSize), photoView, profileImageOptions);
		
		
		if (StringUtil.isNetworkAvailable(this)) {
			showLoading();
			profileLoadTask = new GetProfile(this);
			profileLoadTask.setListener(new Callback2() {
				@Override
				public void onComplete() {
					// The menu may not be built yet when this runs, so the spinner is reset only
					// when it exists.
					if (progressBar != null) {
						progressBar.setVisibility(View.GONE);
						doneIcon.setVisibility(View.VISIBLE);
					}
					// Status 0 means success; only then are the form fields and tags replaced.
					if (profileLoadTask.getStatus() == 0) {
						email = profileLoadTask.getEmail();
						bio = profileLoadTask.getBio();
						title = profileLoadTask.getTitle();
						company = profileLoadTask.getCompany();
						extraField = profileLoadTask.getPhone();
						tags=profileLoadTask.getTags();
						emailField.setText(email);
						bioField.setText(bio);
						companyField.setText(company);
						titleField.setText(title);
						// This is the first call to renderTags, so the tag area stays empty when
						// the load fails or is skipped.
						renderTags();
					}else{
						Toast.makeText(EditProfileActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
					}

				}
			});
			profileLoadTask.execute();
		} else {
			StringUtil.showNoInternetToast(this);
		}
		
		
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			//extra padding for action bar
	    	final TypedValue tv = new TypedValue();
	        // actionBarHeight is set only when the theme resolves the action bar size attribute;
	        // otherwise it keeps its previous value.
	        if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true))
	        {
	            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,resources.getDisplayMetrics());
	        }
        	scrollView.setLayoutParams(kitkatLayoutParams);

		}

	}

	/**
	 * Builds the done button and spinner inside the action view. When a profile load was started it
	 * ends in the loading state, so the done icon stays hidden until a load or save callback shows
	 * it again.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflator = getMenuInflater();
		inflator.inflate(R.menu.menu2, menu);
		RelativeLayout menuItem = (RelativeLayout) MenuItemCompat.getActionView(menu
				.findItem(R.id.item));
		doneIcon = (TextView) menuItem.findViewById(R.id.done_icon);
		progressBar = (ProgressBar) menuItem.findViewById(R.id.progressBar);
		progressBar.getIndeterminateDrawable().setColorFilter(
				resources.getColor(R.color.white),
				PorterDuff.Mode.MULTIPLY);

		doneIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				
				if (StringUtil.isNetworkAvailable(EditProfileActivity.this)) {

					// The checks run in this order and stop at the first failure, so each tap
					// marks only one field: empty username, invalid email, username with
					// whitespace, then empty display name.
					if (StringUtil.isEmpty(usernameField.getEditableText()
							.toString())) {
						usernameField.setError(getString(R.string.enter_username));

					} else if (!StringUtil.isValidEmail(emailField
							.getEditableText().toString())) {

						emailField.setError(getString(R.string.enter_valid_email));

					} else if (StringUtil.containsWhitespace(usernameField
							.getEditableText().toString())) {

						usernameField.setError(getString(R.string.username_cant_cpntain_space));
					} else if (StringUtil.isEmpty(displayNameField
							.getEditableText().toString())) {

						displayNameField.setError(getString(R.string.enter_displayname));

					} else {
						prepareSave();
						showLoading();

						// The constructor takes display name, email, username, title and company
						// in that order; bio, tags and image are added afterwards with setters,
						// before execute.
						profileUpdateTask = new EditProfile(
								EditProfileActivity.this, displayNameField
										.getEditableText().toString(),
								emailField.getEditableText().toString(),
								usernameField.getEditableText().toString(),
								titleField.getEditableText().toString(),
								companyField.getEditableText().toString());

						profileUpdateTask.setListener(new Callback2() {
							@Override
							public void onComplete() {

								if (profileUpdateTask.getStatus() == 0) {
									
									// On success a boolean in the private "user-session"
									// preferences is set before the screen finishes.
									SharedPreferences preferences = getSharedPreferences(
											"user-session", Context.MODE_PRIVATE);
									SharedPreferences.Editor editor = preferences.edit();
									editor.putBoolean("updated-profile", true);
									editor.commit();
									
									Toast.makeText(EditProfileActivity.this,getString(R.string.profile_modified),Toast.LENGTH_SHORT).show();
									finish();
								} else {
									// For a username rejection the server's raw text becomes the
									// field error, alongside a generic toast; email rejections use
									// a fixed string, and image size errors toast the raw text.
									if (profileUpdateTask.getStatus() == CallFlags.EDIT_USERNAME_FAIL) {
										
										usernameField.setError
										(profileUpdateTask.getRaw());
										
										Toast.makeText(EditProfileActivity.this,getString(R.string.invalid_taken_username),Toast.LENGTH_SHORT).show();
									} else {
										if (profileUpdateTask.getStatus() == CallFlags.EDIT_EMAIL_FAIL) {
											emailField.setError(getString(R.string.invalid_taken_email));
										} else {
											if (profileUpdateTask.getStatus() == CallFlags.EDIT_IMG_SIZE_ERROR) {
												Toast.makeText(
														EditProfileActivity.this,
														profileUpdateTask
																.getRaw(),
														Toast.LENGTH_SHORT).show();
											} else {
												Toast.makeText(
														EditProfileActivity.this,
														R.string.server_error_msg,
														Toast.LENGTH_SHORT).show();
											}
										}
									}
								}
								// Runs for every outcome, so the done button comes back after a
								// failure; on success finish has already been requested.
								if (progressBar != null) {
									progressBar.setVisibility(View.GONE);
									doneIcon.setVisibility(View.VISIBLE);
								}
							}
						});

						String updatedBio = bioField.getEditableText()
								.toString();
						Map<String, String> updatedFlurry = new HashMap<String, String>();
						
						// Bio is compared with the loaded value, so an unchanged bio is not sent;
						// if the load never succeeded, bio is null and any text, even empty,
						// counts as changed.
						if (updatedBio != null && !updatedBio.equals(bio)) {
							profileUpdateTask.setBio(updatedBio);
							updatedFlurry.put("Bio", "true");
						}else
							updatedFlurry.put("Bio", "false");

						// The tag list is sent only when it is non-empty, so removing every tag
						// sends no tag list at all.
						if(tags != null && tags.size()>0) {	
							profileUpdateTask.setTags(tags);
							updatedFlurry.put("Tags", "true");
						}else
							updatedFlurry.put("Tags", "false");
						
						
						// The analytics event records which optional parts were included, as the
						// strings "true" or "false".
						FlurryAgent.logEvent("Edit_Profile", updatedFlurry);
						
						// The image path is attached only when a new image was picked.
						if (hasNewImage)
							profileUpdateTask.setImagePath(imagePath);
						profileUpdateTask.execute();
					}
				}else{
					StringUtil.showNoInternetToast(EditProfileActivity.this);
				}

			}
		});

		doneIcon.setTypeface(iconFont);
		if (profileLoadTask != null)
			showLoading();

		return true;
	}
	
	
		/**
		 * Container that renderTags rebuilds; a tap on it focuses the tag input.
		 */
		LinearLayout tagsLayout;
		/**
		 * When renderTags finishes, this holds the tag input view, the last one inflated, which
		 * the container's click listener looks up.
		 */
		View currentTagView;

		// Render tags for edit
		final void renderTags() {
			// Every call rebuilds the area from scratch. Chips are laid out left to right and wrap
			// to a new row when the running width reaches the available width, and the area always
			// ends with an input field.
			tagsLayout.removeAllViews();
			
		    // Available row width is the screen width minus padding_20.
		    final int w=getWindowManager().getDefaultDisplay().getWidth()-resources.getDimensionPixelSize(R.dimen.padding_20);
		    LinearLayout tagsRowLayout = new LinearLayout(this);
		    LinearLayout.LayoutParams rowParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.WRAP_CONTENT);
		    rowParams.bottomMargin=resources.getDimensionPixelSize(R.dimen.padding_6);
		    tagsRowLayout.setLayoutParams(rowParams);
		    tagsRowLayout.setGravity(Gravity.CENTER_VERTICAL);
		    tagsRowLayout.setOrientation(LinearLayout.HORIZONTAL);
		    // Running width of the current row in pixels, including a padding_6 gap after each
		    // chip.
		    int subLen=0;

				if (tags.size() > 0) {
					for (int i = 0; i < tags.size(); i++) {
						final String s=tags.get(i);
						// Empty strings are skipped, so they stay in the list but draw no chip.
						if(!s.equals("")){
							currentTagView = LayoutInflater.from(EditProfileActivity.this).inflate(R.layout.tag_textview_with_close, null);
							TextView hashTag = (TextView) currentTagView.findViewById(R.id.tag_textview);
							hashTag.setText(s);
							
							final TextView hashTagRemove = (TextView) currentTagView.findViewById(R.id.tag_remove);
							hashTagRemove.setTypeface(iconFont);
							hashTagRemove.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View view) {
									// remove(Object) drops the first entry equal to this text, so
									// with duplicates one copy goes per tap; the whole area is
									// then redrawn.
									tags.remove(s);
									renderTags();
								}
							});
							
							// Measured with unspecified specs so each chip reports its natural
							// width before it is placed.
							currentTagView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
							subLen += currentTagView.getMeasuredWidth()+resources.getDimensionPixelSize(R.dimen.padding_6);
							// Example: with w at 700 and chips 300 px wide plus a 10 px gap, the
							// running width goes 310, 620, then 930. The third chip reaches w, so
							// the first row is added and the third chip starts a new row with the
							// width reset to 300.
							if (subLen >= w) {
								//newRow
								tagsLayout.addView(tagsRowLayout);
								tagsRowLayout=new LinearLayout(this);
							    tagsRowLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.WRAP_CONTENT));
							    tagsRowLayout.setOrientation(LinearLayout.HORIZONTAL);
							    tagsRowLayout.setLayoutParams(rowParams);
							    tagsRowLayout.addView(currentTagView);
							    subLen=currentTagView.getMeasuredWidth();
							}else
								tagsRowLayout.addView(currentTagView);
						}
					}
			}

				// The input field comes after all chips, whether or not any were drawn.
				currentTagView = LayoutInflater.from(EditProfileActivity.this).inflate(R.layout.tag_new_edittext, null);
				final EditText tagEditText =  (EditText) currentTagView.findViewById(R.id.tag_edittext);
				final InputMethodManager inputManager = (InputMethodManager) EditProfileActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(tagEditText,  InputMethodManager.SHOW_IMPLICIT);
				tagEditText.requestFocus();
				tagEditText.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
					
					@Override
					public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
					
					@Override
					public void afterTextChanged(Editable arg0) {
						// a typed comma ends the current tag
						if (arg0.toString().contains(",")) {
							
							// A lone comma, even with spaces around it, is cleared rather than
							// stored. Otherwise the comma is dropped and the rest is
							// added as a tag, and the re-render replaces this field with an empty
							// one.
							if(!arg0.toString().trim().equals(","))
								{
								// Only the first comma is removed, so pasting "a,b," yields the
								// tag "ab,". renderTags then builds a new empty input in place of
								// this one.
								tags.add(arg0.delete(arg0.toString().indexOf(","), arg0.toString().indexOf(",") + 1).toString());
								renderTags();
								}else
								tagEditText.setText("");
						}

					}
				});
				
				currentTagView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
				int z=currentTagView.getMeasuredWidth();
				// The input field wraps by the same rule as the chips, counting its own width plus
				// the gap.
				if (z+resources.getDimensionPixelSize(R.dimen.padding_6)+subLen >= w) {
					//newRow
					tagsLayout.addView(tagsRowLayout);
					tagsRowLayout=new LinearLayout(this);
				    tagsRowLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.WRAP_CONTENT));
				    tagsRowLayout.setOrientation(LinearLayout.HORIZONTAL);
				    tagsRowLayout.setLayoutParams(rowParams);
				    tagsRowLayout.setGravity(Gravity.CENTER_VERTICAL);
				    tagsRowLayout.addView(currentTagView);
				    subLen=currentTagView.getMeasuredWidth();
				}else
					tagsRowLayout.addView(currentTagView);
			
			
				// The last row is appended here; it always holds at least the input field.
				tagsLayout.addView(tagsRowLayout);
			
			tagsLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					EditText editText = (EditText) currentTagView.findViewById(R.id.tag_edittext);
					editText.requestFocus();
					inputManager.showSoftInput((EditText) currentTagView.findViewById(R.id.tag_edittext), InputMethodManager.SHOW_IMPLICIT);
				}
			});
		}
		
		/**
		 * Does nothing until the menu exists; the menu method calls it again for a load started
		 * earlier.
		 */
		void showLoading() {
			if (progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
				doneIcon.setVisibility(View.GONE);
			}
		}
		
}
