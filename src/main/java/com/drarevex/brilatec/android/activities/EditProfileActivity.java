/*
 * Lets the logged-in user edit their profile fields, tags and cover photo, and sends the changes
 * to the server. onCreate fills the name, username and both images from the cached user, then runs
 * a fetch service whose callback stores email, bio, title, company, phone and tags and calls
 * updateViews, which rebuilds the tag rows through addTags. The done item in the action bar calls
 * save, which validates the text fields, builds an edit service from them plus the bio, tags,
 * profile image path and Base64 cover, and finishes the activity when the server reports success.
 * changeCover and onActivityResult let the user pick a cover from the camera or gallery,
 * downsample it into coverBitmap and set coverTaken. The loading flag, startLoading and
 * stopLoading keep the done button and its spinner in step with either request.
 */
package com.drarevex.brilatec.android.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.MenuItemCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.application.BrilatecApplication;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.User;
import com.drarevex.brilatec.android.retrofitservices.EditMyProfileService;
import com.drarevex.brilatec.android.retrofitservices.GetEditProfileSevice;
import com.drarevex.brilatec.android.util.ApplicationConstants;
import com.drarevex.brilatec.android.util.PhotoFileProvider;
import com.drarevex.brilatec.android.util.UtilFunctions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class EditProfileActivity extends ProfileMediaSherlockFragmetActivity
		implements ApplicationConstants {

	/**
	 * Values as loaded by the fetch service; bio is compared with the edited text in save to
	 * decide whether to send it.
	 */
	String email, bio, title, company, phone;
	/**
	 * Live tag list shown by addTags; the remove buttons and the comma watcher change it and then
	 * rebuild the rows, and save sends it when it is not empty.
	 */
	ArrayList<String> tags;

	// Cover
	Bitmap coverBitmap;
	/**
	 * Set once a cover bitmap has been decoded; save only encodes and sends a cover when this is
	 * true.
	 */
	boolean coverTaken;
	/**
	 * coverSelectedOutputPath is the camera target file made by getCoverOutputMediaFile;
	 * coverSelectedImagePath is the file finally decoded, from the gallery or that camera path.
	 */
	String coverSelectedImagePath, coverSelectedOutputPath;
	ImageView coverImage;
	TextView coverCamera;

	// widgets
	TextView camera;
	EditText displayNameTxt, userNameTxt, userEmailTxt, userBioTxt,
			userCompanyTxt, userPhoneTxt, userTitleTxt;
	LinearLayout tagsLayout;
	View tagView;

	// font awesome
	Typeface font;

	// options
	DisplayImageOptions circleOptions, options;
	int width;

	ImageLoader imageDownloader;

	// menu item
	TextView tv;
	ProgressBar progressBar;
	/**
	 * Remembers that a request is running, so a menu created later can still show the spinner.
	 */
	boolean loading;

	EditMyProfileService editService;

	User user;

	GetEditProfileSevice updateProfileService;

	ScrollView parent;

	/**
	 * Request codes for the three cover sources, told apart in onActivityResult.
	 */
	static final int COVER_CAMERA_CODE = 16;
	static final int COVER_GALLERY_INTENT_CALLED = 17;
	static final int COVER_GALLERY_KITKAT_INTENT_CALLED = 18;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Reset forced height after calculating on change Custom layout child
		// to ScrollView hight
		if (Build.VERSION.SDK_INT >= 19) {
			// On API 19 and above, the same params object is put back on the scroll view after a
			// rotation or other configuration change.
			parent.setLayoutParams(params);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.edit_profile));

		// init content views
		setContentView(R.layout.edit_profile);

		// get parent scroll view
		parent = (ScrollView) findViewById(R.id.parent);

		// init UIs
		font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
		// The font must be loaded before init, because init applies it to the camera icons.
		init();
		user = ((BrilatecApplication) getApplication()).getLoggedInUser();
		displayNameTxt.setText(user.getDisplayName());
		userNameTxt.setText(user.getUserName());
		// width comes from init and sets both the requested image size and the rounding radius.
		imageDownloader.displayImage(user.getLargeImageUrl(width), userImage,
				circleOptions);
		imageDownloader.displayImage(user.getCoverImageUrl(), coverImage,
				options);

		/*
		 * Start to get profile data abstract
		 */
		if (isNetworkAvailable()) {
			startLoading();
			updateProfileService = new GetEditProfileSevice(
					EditProfileActivity.this);
			updateProfileService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
				
				@Override
				public void onTaskFinishedListener() {

					stopLoading();
					// A status flag of 0 means the fetch succeeded; on any other flag only the
					// cached name, username and images stay on screen.
					if (updateProfileService.getStatusErrorFlag() == 0) {

						email = updateProfileService.getEmail();
						bio = updateProfileService.getBio();
						title = updateProfileService.getTitle();
						company = updateProfileService.getCompany();
						phone = updateProfileService.getPhone();
						tags = updateProfileService.getTags();

						// update views
						updateViews();
					} else {
						Toast.makeText(EditProfileActivity.this,
								R.string.server_error_msg, Toast.LENGTH_SHORT)
								.show();
					}
				}
			});
			// Runs asynchronously; the listener above fires when it ends, and that may happen
			// before the options menu exists.
			updateProfileService.execute();

		} else {
			noInternetMessage();
		}

		// Calculate forced height after calculating on change Custom layout
		// child to ScrollView hight
		if (Build.VERSION.SDK_INT >= 19) {
			TypedValue tv = new TypedValue();
			if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
				// Turns the theme's action bar size into pixels for the current display and stores
				// it in actionBarHeight before params is applied.
				actionBarHeight = TypedValue.complexToDimensionPixelSize(
						tv.data, res.getDisplayMetrics());
			}

			// forcing height to augment height + action bar height
			parent.setLayoutParams(params);
		}
	}

	/*
	 * ACTION MENU DONE BUTTON
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu2, menu);

		// progress bar for done button
		MenuItem menuitem = menu.findItem(R.id.item);

		// layout menu item
		RelativeLayout menuLayout = (RelativeLayout) MenuItemCompat
				.getActionView(menuitem);
		tv = (TextView) menuLayout.findViewById(R.id.done_icon);
		progressBar = (ProgressBar) menuLayout
				.findViewById(R.id.progressBar);
		// Multiplies the spinner drawable by white so it stands out on the action bar.
		progressBar.getIndeterminateDrawable().setColorFilter(
				res.getColor(R.color.white),
				PorterDuff.Mode.MULTIPLY);
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				save();
			}
		});

		tv.setTypeface(font);
		// If the profile fetch started in onCreate, progressBar was still null and startLoading
		// only set the flag, so the spinner is shown here.
		if (loading) {
			startLoading();
		}
		return true;
	}

	/*
	 * ini UI
	 */
	private void init() {
		userImage = (ImageView) findViewById(R.id.user_image);
		displayNameTxt = (EditText) findViewById(R.id.display_name);
		userNameTxt = (EditText) findViewById(R.id.user_name);
		userEmailTxt = (EditText) findViewById(R.id.user_email);
		userBioTxt = (EditText) findViewById(R.id.user_bio);
		userCompanyTxt = (EditText) findViewById(R.id.user_company);
		userPhoneTxt = (EditText) findViewById(R.id.user_phone);
		userTitleTxt = (EditText) findViewById(R.id.user_title);
		tagsLayout = (LinearLayout) findViewById(R.id.tags_layout);

		camera = (TextView) findViewById(R.id.camera);
		camera.setTypeface(font);

		// Cover
		coverCamera = (TextView) findViewById(R.id.cover_camera);
		coverCamera.setTypeface(font);
		coverImage = (ImageView) findViewById(R.id.cover_image);

		// Half of this size is the rounding radius below, so a square image of this size is shown
		// as a full circle.
		width = res.getDimensionPixelSize(R.dimen.profile_user_iamge_size);

		imageDownloader = ImageLoader.getInstance();

		// circle options
		circleOptions = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(width / 2))
				.cacheInMemory(true).cacheOnDisc(true)
				.showImageOnLoading(R.drawable.default_profile)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// Others
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/*
	 * Update Views with new updated Data
	 */
	private void updateViews() {
		userEmailTxt.setText(email);
		userBioTxt.setText(bio);
		userCompanyTxt.setText(company);
		userTitleTxt.setText(title);
		userPhoneTxt.setText(phone);

		// add tags
		addTags();

	}

	private void addTags() {
		// clearing old tag views
		tagsLayout.removeAllViews();

		// get tags fields maximum witdth
		Display display = getWindowManager().getDefaultDisplay();
		// Rows wrap when the running width reaches the screen width minus the padding_20
		// dimension.
		int maxWidth = display.getWidth()
				- res.getDimensionPixelSize(R.dimen.padding_20);

		// creating new linear layout
		LinearLayout llAlso = new LinearLayout(this);
		LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		parms.bottomMargin = res.getDimensionPixelSize(R.dimen.padding_6);
		llAlso.setLayoutParams(parms);
		llAlso.setGravity(Gravity.CENTER_VERTICAL);
		llAlso.setOrientation(LinearLayout.HORIZONTAL);
		int widthSoFar = 0;

		if (tags.size() > 0) {

			for (int i = 0; i < tags.size(); i++) {
				// init add tag view
				final String tag = tags.get(i);

				// Empty entries stay in the list but get no view.
				if (!tag.equals("")) {
					tagView = LayoutInflater.from(EditProfileActivity.this)
							.inflate(R.layout.tag_textview_with_close, null);
					((TextView) tagView.findViewById(R.id.tag_textview))
							.setText(tag);
					TextView remove = (TextView) tagView
							.findViewById(R.id.tag_remove);
					remove.setTypeface(font);

					remove.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Removes the first entry equal to this text, so of two identical tags
							// only one goes, then redraws the rows.
							tags.remove(tag);
							addTags();
						}
					});

					// calculation tag view and position
					tagView.measure(0, 0);
					widthSoFar += (tagView.getMeasuredWidth() + res
							.getDimensionPixelSize(R.dimen.padding_6));
					// Example: maxWidth 700, padding 10 and three tags 300 wide give totals 310,
					// 620, 930; the third reaches 700, so the first row is added with two tags and
					// a new row starts with the third, widthSoFar becoming 300.
					if (widthSoFar >= maxWidth) {
						tagsLayout.addView(llAlso);
						llAlso = new LinearLayout(EditProfileActivity.this);
						llAlso.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
						llAlso.setOrientation(LinearLayout.HORIZONTAL);
						// This replaces the params set just above, so the new row also gets the
						// bottom margin.
						llAlso.setLayoutParams(parms);
						llAlso.addView(tagView);

						widthSoFar = tagView.getMeasuredWidth();

					} else {
						llAlso.addView(tagView);
					}
				}

			}
		}

		// The input box for a new tag is always placed last, after all tag views.
		tagView = LayoutInflater.from(EditProfileActivity.this).inflate(
				R.layout.tag_new_edittext, null);
		final EditText tagEdittext = (EditText) tagView
				.findViewById(R.id.tag_edittext);
		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Opens the keyboard for the new box, so typing can go on after each rebuild.
		imm.showSoftInput(tagEdittext, InputMethodManager.SHOW_IMPLICIT);
		tagEdittext.requestFocus();
		tagEdittext.addTextChangedListener(new TextWatcher() {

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

				// check if text contain a comma to stop it
				if (s.toString().contains(",")) {

					// check if it comma only
					if (!s.toString().trim().equals(",")) {
						// remove comma and add string into array list
						tags.add(s.toString().replace(",", ""));

						// update tags
						addTags();
						
						
					} else {
						// A lone comma, even with spaces around it, just clears the box.
						tagEdittext.setText("");
					}
				}
			}
		});
		tagView.measure(0, 0);
		// Same wrap test as for tags: with 300 used, a 200 wide box and padding 10 give 510, below
		// 700, so the box stays on the current row.
		if (widthSoFar
				+ (tagView.getMeasuredWidth() + res
						.getDimensionPixelSize(R.dimen.padding_6)) >= maxWidth) {
			tagsLayout.addView(llAlso);
			llAlso = new LinearLayout(EditProfileActivity.this);
			llAlso.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			llAlso.setOrientation(LinearLayout.HORIZONTAL);
			llAlso.setLayoutParams(parms);
			llAlso.setGravity(Gravity.CENTER_VERTICAL);
			llAlso.addView(tagView);

			widthSoFar = tagView.getMeasuredWidth();

		} else {
			llAlso.addView(tagView);
		}

		// The last row is always added, even when it holds only the input box.
		tagsLayout.addView(llAlso);
		// tagView is read at click time, so a tap anywhere in the tag area focuses the newest
		// input box.
		tagsLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((EditText) tagView.findViewById(R.id.tag_edittext))
						.requestFocus();
				imm.showSoftInput(
						(EditText) tagView.findViewById(R.id.tag_edittext),
						InputMethodManager.SHOW_IMPLICIT);
			}
		});

	}

	private void save() {
		// check network
		if (isNetworkAvailable()) {

			// check username empty or not
			if (UtilFunctions.stringIsEmpty(userNameTxt.getEditableText()
					.toString())) {

				userNameTxt.setError(getString(R.string.enter_username));
			}
			// check valid email
			else if (!UtilFunctions.isValidEmail(userEmailTxt
					.getEditableText().toString())) {

				userEmailTxt.setError(getString(R.string.enter_valid_email));
			}

			// check user name white spaces
			else if (UtilFunctions.containSpace(userNameTxt
					.getEditableText().toString())) {

				userNameTxt.setError(getString(R.string.username_cant_cpntain_space));
			} else if (UtilFunctions.stringIsEmpty(displayNameTxt
					.getEditableText().toString())) {

				displayNameTxt.setError(getString(R.string.enter_displayname));
			} else {

				// Closes the keyboard before the spinner replaces the done button.
				closeKeyboard();

				startLoading();

				// init server api call
				editService = new EditMyProfileService(EditProfileActivity.this, 
						displayNameTxt.getEditableText().toString(),
						userEmailTxt.getEditableText().toString(),
						userNameTxt.getEditableText().toString(),
						userTitleTxt.getEditableText().toString(),
						userCompanyTxt.getEditableText().toString(),
						userPhoneTxt.getEditableText().toString());
				editService
						.setOnTaskFinishedListener(new OnTaskFinishedListener() {

							@Override
							public void onTaskFinishedListener() {
								// Flag 0 is success: show a toast and close. Username and email
								// conflicts go to their fields, an image size error shows the
								// server message, and any other flag shows the generic error.
								if (editService.getStatusErrorFlag() == 0) {
									Toast.makeText(
											EditProfileActivity.this,
											getString(R.string.profile_modified),
											Toast.LENGTH_SHORT).show();
									finish();
								}
								// check if username is conflict
								else if (editService.getStatusErrorFlag() == EditMyProfileService.EDIT_USERNAME_FAIL) {
									// set error in username txt
									userNameTxt
											.setError(editService.getStatusMessage());
									Toast.makeText(
											EditProfileActivity.this,
											getString(R.string.invalid_taken_username),
											Toast.LENGTH_SHORT).show();

								}

								// else if email is conflict
								else if (editService.getStatusErrorFlag() == EditMyProfileService.EDIT_EMAIL_FAIL) {
									userEmailTxt
											.setError(getString(R.string.invalid_taken_email));
								}

								// if error
								else if (editService.getStatusErrorFlag() == EditMyProfileService.EDIT_IMG_SIZE_ERROR) {
									Toast.makeText(EditProfileActivity.this,
											editService.getStatusMessage(),
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(
											EditProfileActivity.this,
											R.string.server_error_msg,
											Toast.LENGTH_SHORT).show();

								}

								// Runs for every outcome, so the done button comes back whenever
								// the activity stays open.
								stopLoading();
							}
						});

				String bioString = userBioTxt.getEditableText().toString();
				Map<String, String> articleParams = new HashMap<String, String>();
				// Bio is only sent when it differs from the loaded value; if the fetch never
				// succeeded, bio is null and any text counts as changed.
				if (bioString != null && !bioString.equals(bio)) {
					editService.setBio(bioString);
					articleParams.put("Bio", "true");
				} else {
					articleParams.put("Bio", "false");
				}

				// Tags are sent whenever the list is not empty, changed or not.
				if (tags != null && tags.size() > 0) {
					editService.setTags(tags);
					articleParams.put("Tags", "true");
				} else {
					articleParams.put("Tags", "false");
				}

				// Logs whether bio and tags were included, as "true" or "false" strings.
				FlurryAgent.logEvent("Edit_Profile", articleParams);

				// check if image taken
				if (_taken) {
					// The profile image is passed as a file path, while the cover below is passed
					// as Base64 text.
					editService.setImage(selectedOutputPath);
				}

				// Cover
				// compress bitmap
				if (coverTaken) {

					try {
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						// JPEG at quality 100; Base64.DEFAULT also inserts line breaks into the
						// encoded text.
						coverBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
								baos);
						byte[] b = baos.toByteArray();
						baos.close();

						// encoding it to string
						String encodedImage = Base64.encodeToString(b,
								Base64.DEFAULT);

						// set parameter
						editService.setCoverImage(encodedImage);
					} catch (Exception e) {

					}
				}

				// send request
				editService.execute();
			}
		} else {
			noInternetMessage();
		}
	}

	/*
	 * Starting Loading View for Menu Done Button View
	 */
	private void startLoading() {
		// The flag is set even when the menu views do not exist yet.
		loading = true;

		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
			tv.setVisibility(View.GONE);
		}

	}

	/*
	 * Stopping Loading View for Menu Done Button View
	 */
	private void stopLoading() {
		loading = false;

		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
			tv.setVisibility(View.VISIBLE);
		}

	}

	public void changeCover(View v) {

		final CharSequence[] items = { getString(R.string.camera),
				getString(R.string.gallery) };

		// dialog builder
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.upload_dilaog_title));
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// Index 0 of the dialog items is the camera and 1 is the gallery.
				if (item == 0) {

					// Upload from camera
					Intent photoPickerIntent = new Intent(
							"android.media.action.IMAGE_CAPTURE");
					// Making the URI also sets coverSelectedOutputPath, which onActivityResult
					// later decodes for a camera result.
					photoPickerIntent.putExtra(MediaStore.EXTRA_OUTPUT,
							getCoverOutputMediaFile());
					// Lets the camera app write into the provider URI it is handed.
					photoPickerIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					photoPickerIntent.putExtra("outputFormat",
							Bitmap.CompressFormat.JPEG.toString());
					startActivityForResult(Intent.createChooser(
							photoPickerIntent, getString(R.string.upload_picker_title)),
							COVER_CAMERA_CODE);
					dialog.dismiss();

				} else if (item == 1) {

					Intent intent = null;
					// Before KitKat a plain content pick is used; on KitKat and later
					// ACTION_OPEN_DOCUMENT returns a document URI whose access can be kept.
					if (!isKitKat) { // Below
										// KITKAT
						intent = new Intent();
						intent.setType("image/jpeg");
						intent.setAction(Intent.ACTION_GET_CONTENT);
						startActivityForResult(Intent.createChooser(intent,
								getString(R.string.upload_picker_title)),
								COVER_GALLERY_INTENT_CALLED);

					} else { // For KITKAT
						intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
						intent.addCategory(Intent.CATEGORY_OPENABLE);
						intent.setType("image/jpeg");
						startActivityForResult(intent,
								COVER_GALLERY_KITKAT_INTENT_CALLED);
					}

					dialog.dismiss();

				}

			}
		});

		AlertDialog alert = builder.create();
		alert.show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK is handled; cancelled or failed picks leave the current cover as it is.
		switch (resultCode) {

		case RESULT_OK:

			if (requestCode == COVER_GALLERY_INTENT_CALLED
					|| requestCode == COVER_CAMERA_CODE
					|| requestCode == COVER_GALLERY_KITKAT_INTENT_CALLED) {

				if (requestCode == COVER_GALLERY_INTENT_CALLED) {

					Uri selectedImageUri = data.getData();
					coverSelectedImagePath = getPath(selectedImageUri);

				}

				else if (requestCode == COVER_GALLERY_KITKAT_INTENT_CALLED) {

					final Uri selectedImageUri = data.getData();
					// Keeps only the read and write grant bits from the returned intent, as
					// takePersistableUriPermission needs.
					final int takeFlags = data.getFlags()
							& (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					// keep access to the picked document
					getContentResolver().takePersistableUriPermission(
							selectedImageUri, takeFlags);
					coverSelectedImagePath = getPath(selectedImageUri);

				} else {

					// for camera
					coverSelectedImagePath = coverSelectedOutputPath;
				}

				if (UtilFunctions.stringIsNotEmpty(coverSelectedImagePath)) {

					// Get the dimensions of the bitmap
					BitmapFactory.Options o = new BitmapFactory.Options();
					// With inJustDecodeBounds only the size is read and no pixels are loaded.
					o.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(coverSelectedImagePath, o);

					int width_tmp = o.outWidth, height_tmp = o.outHeight;
					int scale = 1;

					Log.d("MediaActivity", "MediaActivity : image size : " + width_tmp
							+ " ; " + height_tmp);
					int MAX_SIZE = res
							.getDimensionPixelSize(R.dimen.image_loader_post_width);
					// Example: 3000x2000 with MAX_SIZE 500 is wider than tall, so scale =
					// round(2000 / 500) = 4 and the decode gives about 750x500.
					if (height_tmp > MAX_SIZE || width_tmp > MAX_SIZE) {
						if (width_tmp > height_tmp) {

							scale = Math.round((float) height_tmp / MAX_SIZE);
						} else {
							scale = Math.round((float) width_tmp / MAX_SIZE);
						}
					}
					Log.d("MediaActivity", "MediaActivity : scaling image by factor : "
							+ scale);

					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = scale;

					// Decodes the real pixels, reduced by inSampleSize.
					coverBitmap = BitmapFactory.decodeFile(coverSelectedImagePath, options);

					// Marks the cover for sending in save and shows it at once.
					coverTaken = true;
					onCoverPhotoTaken();
					
					System.gc();
				} // string is not empty
			}
			break;
		}
	}

	private void onCoverPhotoTaken() {
		coverImage.setImageBitmap(coverBitmap);
	}

	private Uri getCoverOutputMediaFile() {
		// use storage state to check if external storage can be read and
		// written
		Uri uri = null;
		// Reset first so a failed storage check or directory creation leaves no stale path from an
		// earlier capture.
		coverSelectedOutputPath = null;
		if (isSDCARDMounted()) {
			File mediaStorageDir = new File(
					Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES), "Brilatec");

			if (mediaStorageDir.exists() || mediaStorageDir.mkdirs()) {

				// Files go to Pictures/Brilatec, named IMG_ plus the current time to the second.
				String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
						.format(new Date());

				coverSelectedOutputPath = mediaStorageDir.getPath()
						+ File.separator + "IMG_" + timeStamp + ".jpg";

				Log.d("MediaAbstractActivity", "selected camera path "
						+ coverSelectedOutputPath);

				File mediaFile = new File(coverSelectedOutputPath);

				// The camera gets a provider URI for the file, not the raw file path.
				uri = PhotoFileProvider.uriFor(this, mediaFile);
			}
		}
		return uri;
	}

	@Override
	protected void onDestroy() {

		// Frees the cover pixels before the activity is torn down; the field is set to null after
		// recycling.
		if (coverBitmap != null) {
			coverBitmap.recycle();
			coverBitmap = null;
		}

		super.onDestroy();

		
	}
}
