/*
 * Shows and saves the signed-in user's profile: onCreate fills the name fields and avatar from the
 * logged-in User, then fetches email, bio, title, company, phone and tags in the background and
 * writes them into the form through updateViews. Tags are kept in the shared tags list and drawn
 * by addTags as wrapped rows of removable chips, ending in an input field for a new tag. Each edit
 * to the list rebuilds the whole tag area. save validates the form, sends it through
 * EditMyProfileService and finishes on success. The loading flag lets the action-bar spinner,
 * which may be created after a request starts, show the right state.
 */
package com.brilatec.whitelabeled.activities;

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
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilatec.whitelabeled.R;
import com.brilatec.whitelabeled.application.BrilatecApplication;
import com.brilatec.whitelabeled.asynctask.OnTaskFinishedListener;
import com.brilatec.whitelabeled.data.User;
import com.brilatec.whitelabeled.retrofitservices.EditMyProfileService;
import com.brilatec.whitelabeled.retrofitservices.GetEditProfileSevice;
import com.brilatec.whitelabeled.util.ApplicationConstants;
import com.brilatec.whitelabeled.util.UserSession;
import com.brilatec.whitelabeled.util.UtilFunctions;
import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EditProfileActivity extends ProfileMediaSherlockFragmetActivity
		implements	ApplicationConstants {
	
	ImageLoader imageDownloader;
	DisplayImageOptions options;
	DisplayImageOptions circleOptions;
	ProgressBar progressBar;
	TextView tv;
	TextView camera;
	ScrollView parent;
	
	int width;
	User user;
	EditText displayNameTxt;
	EditText userNameTxt;
	EditText userEmailTxt;
	EditText userTitleTxt;
	EditText userCompanyTxt;
	EditText userBioTxt;		
	
	String email;
	String title;
	String company;
	String bio;
	String phone;
	ArrayList<String> tags;
	LinearLayout tagsLayout;	
	View tagView;
	EditMyProfileService editService;
	GetEditProfileSevice updateProfileService;
	Typeface font;
	boolean loading;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {		
		super.onConfigurationChanged(newConfig);
		if(Build.VERSION.SDK_INT>=19){
			// On API 19 and up the root scroll view gets params again on every configuration
			// change, as it does at the end of onCreate.
			parent.setLayoutParams(params);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.edit_profile));
		setContentView(R.layout.edit_profile);	
		parent=(ScrollView)findViewById(R.id.parent);
		
		// The font must be loaded before init(), which applies it to the camera icon right away;
		// the menu's done icon and each tag's remove button use it later.
		font=Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");			
		// init() must run before the lines below, because it assigns the EditText fields and width
		// that they use.
		init();
		
		user = ((BrilatecApplication)getApplication()).getLoggedInUser();
		displayNameTxt.setText(user.getDisplayName());
		userNameTxt.setText(user.getUserName());

		// width comes from init(), so the avatar is requested at the profile image size and drawn
		// round by circleOptions.
		imageDownloader.displayImage(user.getLargeImageUrl(width), userImage, circleOptions);


		if(isNetworkAvailable())
		{
			// If the menu is not built yet, this only sets loading, and onCreateOptionsMenu shows
			// the spinner once it exists.
			startLoading();			
			updateProfileService = new GetEditProfileSevice(EditProfileActivity.this);

			updateProfileService.setOnTaskFinishedListener(new OnTaskFinishedListener() {

				public void onTaskFinishedListener() {
					stopLoading();

					// Zero means success. Any other flag keeps the form with only the name fields
					// and avatar filled, and shows a toast.
					if(updateProfileService.getStatusErrorFlag()==0)
					{
						email = updateProfileService.getEmail();
						bio = updateProfileService.getBio();
						title = updateProfileService.getTitle();
						company = updateProfileService.getCompany();
						phone = updateProfileService.getPhone();
						tags = updateProfileService.getTags();
						
						// updateViews calls addTags, so the tag chips first appear only after this
						// fetch succeeds.
						updateViews();			

					}
					else
					{
						Toast.makeText(EditProfileActivity.this, R.string.server_error_msg,Toast.LENGTH_SHORT).show();				
					}
				}
			});
			updateProfileService.execute();
		}
		else 
		{
			noInternetMessage();
		}
		
		if(Build.VERSION.SDK_INT>=19){
			TypedValue tv = new TypedValue();
		    if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) 
		    {
		          actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, res.getDisplayMetrics());
		    }
			parent.setLayoutParams(params);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu2, menu);

		MenuItem menuitem = menu.findItem(R.id.item);
		RelativeLayout menuLayout = (RelativeLayout) MenuItemCompat.getActionView(menuitem);
		tv = (TextView) menuLayout.findViewById(R.id.done_icon);

		progressBar = (ProgressBar) menuLayout.findViewById(R.id.progressBar);
		progressBar.getIndeterminateDrawable().setColorFilter(res.getColor(R.color.white), PorterDuff.Mode.MULTIPLY);

		tv.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				save();

			}
		});
		tv.setTypeface(font);
		// The fetch from onCreate may already be running when the menu is created, so the spinner
		// state is applied again here.
		if (loading) {
			startLoading();
		}
		return true;
	}

	private void init() {
		
		userImage = (ImageView) findViewById (R.id.user_image);
		
		displayNameTxt = (EditText) findViewById(R.id.display_name);
		userNameTxt =  (EditText) findViewById(R.id.user_name);
		userEmailTxt =  (EditText) findViewById(R.id.user_email);
		userBioTxt =  (EditText) findViewById(R.id.user_bio);
		userCompanyTxt =  (EditText) findViewById(R.id.user_company);
		userTitleTxt =  (EditText) findViewById(R.id.user_title);

		tagsLayout = (LinearLayout) findViewById(R.id.tags_layout);		

		camera = (TextView) findViewById(R.id.camera);
		camera.setTypeface(font);

		
		// The avatar size in pixels sets both the request size in onCreate and the corner radius
		// below.
		width = res.getDimensionPixelSize(R.dimen.profile_user_iamge_size);
		imageDownloader = ImageLoader.getInstance();
		
		circleOptions = new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(width/2))
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.showImageOnLoading(R.drawable.default_profile)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();


		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}

	private void updateViews() {
		userEmailTxt.setText(email);
		userBioTxt.setText(bio);
		userCompanyTxt.setText(company);
		userTitleTxt.setText(title);
		
		addTags();
		
	}

	/**
	 * Rebuilds the tag area from scratch on each call, so it needs a non-null tags list. It packs
	 * chips left to right into horizontal rows no wider than the screen width minus padding_20.
	 */
	private void addTags() {

		tagsLayout.removeAllViews(); 

		final Display display = getWindowManager().getDefaultDisplay(); 
		int maxWidth = display.getWidth()-res.getDimensionPixelSize(R.dimen.padding_20);


		// Sums the row's chip widths, each with a padding_6 gap, to decide when to wrap.
		int widthSoFar = 0; 

		LinearLayout llAlso = new LinearLayout(this);
		LayoutParams parms = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		parms.bottomMargin= res.getDimensionPixelSize(R.dimen.padding_6);
		llAlso.setLayoutParams(parms);
		llAlso.setGravity(Gravity.CENTER_VERTICAL);
		llAlso.setOrientation(LinearLayout.HORIZONTAL);

		if(tags.size()>0)
		{

			for (int i = 0; i < tags.size(); i++) {
				final String tag = tags.get(i);

				// Empty strings stay in the list but get no chip.
				if(!tag.equals(""))
				{
					this.tagView = LayoutInflater.from(this).inflate(R.layout.tag_textview_with_close,null);
					TextView tagTxt = (TextView) tagView.findViewById(R.id.tag_textview);
					tagTxt.setText(tag);

					TextView remove = (TextView) tagView.findViewById(R.id.tag_remove);
					remove.setTypeface(font);
					remove.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							// Removes by value, so with duplicate tags only the first equal entry
							// goes. The rebuild then redraws every chip.
							tags.remove(tag);
							addTags();
						}

					});

					// Spec 0 is MeasureSpec.UNSPECIFIED, so the measured width is the chip's
					// natural width before it is attached.
					this.tagView.measure(0, 0);

					widthSoFar += this.tagView.getMeasuredWidth()+res.getDimensionPixelSize(R.dimen.padding_6); 

					// Example with maxWidth 1040, chips 500 and 480 wide and padding_6 of 12: the
					// first chip brings the sum to 512 and the second to 1004, so both share a
					// row. A third chip of 300 brings it to 1316, so the full row is added and a
					// new one starts with that chip at 300, without the gap.
					if(widthSoFar >= maxWidth) {
						tagsLayout.addView(llAlso);
						llAlso= new LinearLayout(this); 
						llAlso.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
						llAlso.setOrientation(LinearLayout.HORIZONTAL);
						// This replaces the MATCH_PARENT params set two lines up, so wrapped rows
						// also carry the padding_6 bottom margin.
						llAlso.setLayoutParams(parms);
						llAlso.addView(this.tagView); 
						widthSoFar = this.tagView.getMeasuredWidth();
					}
					else {
						llAlso.addView(this.tagView); 
					}
				}
			}
		}
		
		
		// The new-tag input is always the last item, and tagView ends up pointing at it. The click
		// listener at the end of this method reads tagView when clicked, so it finds the current
		// input after any rebuild.
		tagView = LayoutInflater.from(EditProfileActivity.this).inflate(R.layout.tag_new_edittext,null);
		final EditText tagEdittext = (EditText) tagView.findViewById(R.id.tag_edittext);
		final InputMethodManager imm = (InputMethodManager) getSystemService(BrilatecApplication.INPUT_METHOD_SERVICE);
		imm.showSoftInput(tagEdittext, InputMethodManager.SHOW_IMPLICIT);
		tagEdittext.requestFocus();
		tagEdittext.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void afterTextChanged(Editable s) {

				// a comma ends the tag being typed
				if (s.toString().contains(",")) {

					// A field holding only a comma is cleared. Otherwise the comma is removed
					// and the rest becomes a tag: "java," becomes "java".
					if(!s.toString().trim().equals(",")){
						tags.add(s.toString().replace(",", ""));
						// The rebuild swaps this field for a fresh empty one, which clears the
						// typed text.
						addTags();
					}else{
						tagEdittext.setText("");
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});

		tagView.measure(0, 0);

		widthSoFar += tagView.getMeasuredWidth()+res.getDimensionPixelSize(R.dimen.padding_6); 

		if(widthSoFar >= maxWidth) {
			tagsLayout.addView(llAlso);
			llAlso= new LinearLayout(this); 
			llAlso.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
			llAlso.setOrientation(LinearLayout.HORIZONTAL);
			llAlso.setLayoutParams(parms);
			llAlso.setGravity(Gravity.CENTER_VERTICAL);
			llAlso.addView(tagView); 
			widthSoFar = tagView.getMeasuredWidth();
		}
		else {
			llAlso.addView(tagView); 
		}
		// The last row is added here whether or not it holds any chips, so the input always
		// appears.
		tagsLayout.addView(llAlso);


		tagsLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				((EditText)tagView.findViewById(R.id.tag_edittext)).requestFocus();
				imm.showSoftInput(((EditText)tagView.findViewById(R.id.tag_edittext)), InputMethodManager.SHOW_IMPLICIT);

			}

		});

	}
	
	private void save()
	{
		// The checks run in order and only the first failure gets an error. For example, an empty
		// username is reported even when the email is also invalid.
		if(isNetworkAvailable())
		{
			if(UtilFunctions.stringIsEmpty(userNameTxt.getEditableText().toString())){
				userNameTxt.setError(getString(R.string.enter_username));
			}
			else if(!UtilFunctions.isValidEmail(userEmailTxt.getEditableText().toString())){
				userEmailTxt.setError(getString(R.string.enter_valid_email));
			}
			else if(UtilFunctions.containSpace(userNameTxt.getEditableText().toString())){
				userNameTxt.setError(getString(R.string.username_cant_cpntain_space));
			}
			else if(UtilFunctions.stringIsEmpty(displayNameTxt.getEditableText().toString())){
				displayNameTxt.setError(getString(R.string.enter_displayname));
			}
			else
			{
				closeKeyboard();		
				startLoading();
				
				// Name, email, username, title and company are always sent. Bio, tags and image
				// are added below only under their conditions.
				editService = new EditMyProfileService(EditProfileActivity.this,
						displayNameTxt.getEditableText().toString(), 
						userEmailTxt.getEditableText().toString(), 
						userNameTxt.getEditableText().toString(), 
						userTitleTxt.getEditableText().toString(),
						userCompanyTxt.getEditableText().toString());
				
				editService.setOnTaskFinishedListener(new OnTaskFinishedListener() {

					public void onTaskFinishedListener() {
						// stopLoading runs after every branch, including after finish() on
						// success.
						if(editService.getStatusErrorFlag()==0)
						{
							UserSession.saveUpdatedProfile(true, EditProfileActivity.this);
							Toast.makeText(EditProfileActivity.this,getString(R.string.profile_modified), Toast.LENGTH_SHORT).show();
							finish();
						}
						else if(editService.getStatusErrorFlag()==EditMyProfileService.EDIT_USERNAME_FAIL)
						{
							userNameTxt.setError(editService.getStatusMessage());
							Toast.makeText(EditProfileActivity.this, getString(R.string.invalid_taken_username),Toast.LENGTH_SHORT).show();
						}
						else if(editService.getStatusErrorFlag() == EditMyProfileService.EDIT_EMAIL_FAIL)
						{
							userEmailTxt.setError(getString(R.string.invalid_taken_email));					
						}

						else if(editService.getStatusErrorFlag() == EditMyProfileService.EDIT_IMG_SIZE_ERROR)
						{
							Toast.makeText(EditProfileActivity.this, editService.getStatusMessage(), Toast.LENGTH_SHORT).show();
						}
						else 
						{
							Toast.makeText(EditProfileActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
					
						}
						stopLoading();
					}
				});

				String bioString = userBioTxt.getEditableText().toString();
				Map<String,String> articleParams = new HashMap<String,String>();
				// The bio is sent only when it differs from the value loaded in onCreate. If that
				// fetch failed, bio is null and any text counts as changed.
				if(bioString != null && !bioString.equals(bio)){					
					editService.setBio(bioString);
					articleParams.put("Bio",
							"true");
				}else{
					articleParams.put("Bio",
							"false");
				}
				// An empty tag list is not sent, so removing every tag sends no tags.
				if(tags != null && tags.size()>0){
					editService.setTags(tags);
					articleParams.put("Tags",
							"true");
				}else{
					articleParams.put("Tags",
							"false");
				}

				// The analytics event records, as "true" or "false", whether bio and tags were
				// included in this save.
				FlurryAgent.logEvent("Edit_Profile", articleParams);

				// The picked photo path is attached only when _taken is set.
				if(_taken){
					editService.setImage(selectedOutputPath);
				}

				editService.execute();
			}
		}else{
			noInternetMessage();
		}
	}
	
	/**
	 * The flag outlives the views, so the spinner state can be replayed once the menu exists.
	 * progressBar and tv are null until onCreateOptionsMenu runs.
	 */
	private void startLoading() {
		loading = true;
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
			tv.setVisibility(View.GONE);
		}
	}

	private void stopLoading() {
		loading = false;
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
			tv.setVisibility(View.VISIBLE);
		}
	}
}
