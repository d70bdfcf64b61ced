/*
 * Collects display name, email, username and password to create an account, then opens
 * SignupStep2Activity and finishes itself with a result. A "user" extra marks the Facebook path:
 * the form is prefilled, the profile image is shown and submitting edits the profile instead of
 * signing up. A location listener starts right after creation. join() waits for it through two
 * flags, so next() runs either at once or from the listener's onFinish. next() picks SignupService
 * or editprofile(). Each service gets the location when available and selectedOutputPath when
 * _taken is set. Every outcome ends with stopLoading().
 */
package com.drarevex.brilatec.android.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.application.BrilatecApplication;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.User;
import com.drarevex.brilatec.android.retrofitservices.EditMyProfileService;
import com.drarevex.brilatec.android.retrofitservices.SignupService;
import com.drarevex.brilatec.android.util.LocationUtil;
import com.drarevex.brilatec.android.util.OnLocationListener;
import com.drarevex.brilatec.android.util.ServerDateFormat;
import com.drarevex.brilatec.android.util.UserSession;
import com.drarevex.brilatec.android.util.UtilFunctions;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SignupStep1Activity extends ProfileMediaSherlockFragmetActivity {

	private BrilatecApplication app;
	private Button joinBtn;
	private EditText usernameEditText;
	private EditText emailEditText;
	private EditText displayNameEditText;
	private EditText passwordEditText;
	private TextView terms;
	/**
	 * Parsed with Html.fromHtml in onCreate; the anchor is tappable only because the same TextView
	 * also gets LinkMovementMethod.
	 */
	private final String termsMsg = "By signing up you agree to the <a href=\"http://www.app-site.example/terms\">Terms of Use</a>.";
	
	private TextView camera;
	/**
	 * Set only when the activity starts with a "user" extra; it sends next() straight to
	 * editprofile() and makes validate() skip the password rule.
	 */
	private boolean fromFB=false;
	/**
	 * Filled from the "user" extra, from the application's logged-in user, or from the signup
	 * result, depending on the path taken.
	 */
	private User user;
	private String email;

	Typeface font;
	
	private LocationUtil location;
	
	/**
	 * Together with finishedLocationListener this lets join() defer: if the listener has not
	 * finished, join() sets this flag and onFinish calls next(). Neither flag is ever reset.
	 */
	private boolean nextWhenFinishLocationListener;
	private boolean finishedLocationListener;
	
	/**
	 * Kept in fields so the anonymous result listeners can read status, user and token from the
	 * same instance they were attached to.
	 */
	SignupService signupService;
	
	EditMyProfileService editProfileService;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus(false);
		setContentView(R.layout.signup_1);
		getSupportActionBar().hide();

		font=Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
		
		location = new LocationUtil(this);
		location.setShowMessages(false);
		
		location.setOnLocationListener(new OnLocationListener() {
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onFinish() {
				// Set before the check so that a join() tap after this point calls next() directly
				// instead of waiting.
				finishedLocationListener=true;
				Log.d("Signup1", "location listener onfinish");
				if(nextWhenFinishLocationListener){
					Log.d("Signup1", "calling next from location listener onfinish");
					next();
				}
			}
		});
		
		// The Handler is created on the main thread, so the posted start runs after onCreate
		// returns, not inside it.
		Handler handler=new Handler();
        handler.post(new Runnable() {
			
			public void run() {
				location.startListening();
				
			}
		});
		
		
		app = (BrilatecApplication) getApplication();
		usernameEditText = (EditText) findViewById(R.id.username);
		emailEditText = (EditText) findViewById(R.id.email);
		displayNameEditText = (EditText) findViewById(R.id.display_name);
		passwordEditText = (EditText) findViewById(R.id.password);
		userImage = (ImageView) findViewById(R.id.user_image);
		terms = (TextView) findViewById(R.id.terms_msg);
		camera=(TextView) findViewById(R.id.camera);
		camera.setTypeface(font);
		joinBtn = (Button) findViewById(R.id.join_btn);
		terms.setMovementMethod(LinkMovementMethod.getInstance());
		terms.setText(Html.fromHtml(termsMsg));
		
		// Pixel size of the profile image; RoundedBitmapDisplayer gets half of it as corner
		// radius, e.g. 200 px gives radius 100, which rounds a square image fully.
		int width=res.getDimensionPixelSize(R.dimen.profile_user_iamge_size);
		
		Bundle extras = getIntent().getExtras();
		// The "user-email" extra is read separately from the User object and is used only to
		// prefill the email field.
		if (extras != null && extras.containsKey("user")) {
			user = (User) extras.get("user");
			email=extras.getString("user-email");
			fromFB= true;
			usernameEditText.setText(user.getUserName());
			displayNameEditText.setText(user.getDisplayName());
			emailEditText.setText(email);
			joinBtn.setText(getString(R.string.continue_txt));
			ImageLoader imageDownloader= ImageLoader.getInstance();
			DisplayImageOptions rectImage=new DisplayImageOptions.Builder()
			.displayer(new RoundedBitmapDisplayer(width/2))
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.build();

			imageDownloader.displayImage(user.getLargeImageUrl(width), userImage,rectImage);
			
			// Flurry event
			try{
			// Any exception from the analytics calls is caught and ignored, so screen setup
			// completes either way.
			Map<String, String> articleParams = new HashMap<String, String>();
			articleParams.put("Source", "Facebook");
			FlurryAgent.logEvent("Created_Account",articleParams);

			
			// Log event to Google Analytics
			Tracker t = ((BrilatecApplication) getApplicationContext()).getTracker();
			t.send(new HitBuilders.EventBuilder()
				.setCategory("Created_Account")
				.setAction("Facebook_Connect")
		        .build());
			
			}catch(Exception e){}
		}
	

	}
	
	/**
	 * Order matters: network check, then validation, then either next() or a deferred next().
	 * While deferred, startLoading() disables joinBtn, so repeated taps cannot queue more
	 * requests.
	 */
	public void join(View v) {
		if (isNetworkAvailable()) {
			if (validate()) {
				closeKeyboard();
				if(finishedLocationListener){
					next();
					}else{
						startLoading();
						nextWhenFinishLocationListener=true;
					}


			}
		}else{
			noInternetMessage();}
	}
	/**
	 * The network is checked again because this may run later from the location callback. On
	 * failure stopLoading() is needed, since join() may already have shown the dialog.
	 */
	private void next(){
			if(isNetworkAvailable()){
			if(fromFB){
				editprofile();
			}else{
				// With a stored user and an available token, the form goes out as a profile edit
				// rather than a second signup.
				user=app.getLoggedInUser();
				if(user!=null&&app.isTokenAvailable()){
					editprofile();
				}else{

				startLoading();

				// Location and image are set on the service after the listener and before
				// execute(); setting them after execute() would not reach the request.
				signupService= new SignupService(this,
						usernameEditText.getEditableText().toString(),
						emailEditText.getEditableText().toString(),
						displayNameEditText.getEditableText().toString(),
						passwordEditText.getEditableText().toString());

				
				signupService.setOnTaskFinishedListener(new OnTaskFinishedListener() {

					@Override
					public void onTaskFinishedListener() {

						// A flag of 0 means success. Known error flags map to field errors plus a
						// toast, and any other value gets the generic server error toast.
						if (signupService.getStatusErrorFlag() == 0) {
							if(location.isLocationAvailable()){
								// The location timestamp is saved only when a location was
								// available, using the current time formatted by ServerDateFormat.
								UserSession.saveLocationLoggedAt(new ServerDateFormat().format(new Date(System.currentTimeMillis())), SignupStep1Activity.this);
							}
							user = signupService.getUser();
							// A success status without a user is still treated as a server error.
							if (user != null) {
								
								// User and token are stored before step 2 opens; the user id is
								// also set on the Flurry agent and as "&uid" on the tracker.
								app.saveLoggedInUser(user,
										signupService.getToken());
								
								FlurryAgent.setUserId(user.getId());

								// Log event to Flurry and Google Analytics
								try{
								Map<String, String> articleParams = new HashMap<String, String>();
								articleParams.put("Source", "Email");
								FlurryAgent.logEvent("Created_Account",articleParams);

								Tracker t = ((BrilatecApplication) getApplicationContext()).getTracker();
								t.set("&uid",user.getId());
								t.send(new HitBuilders.EventBuilder()
								.setCategory("Created_Account")
								.setAction("Email_Signup")
								.build());
								}catch(Exception e){}
								
								Intent intent = new Intent(
										SignupStep1Activity.this,
										SignupStep2Activity.class);
								// Step 2 is started for a result, and clearPrevious() then
								// finishes this activity at once.
								startActivityForResult(intent,
										SIGNUP_PROCESS);
								clearPrevious();

							} else {
								Toast.makeText(SignupStep1Activity.this,
										R.string.server_error_msg,
										Toast.LENGTH_SHORT).show();
							}
						} else if (signupService.getStatusErrorFlag() == SignupService.USERNAME_TAKEN) {
							usernameEditText.setError(res.getString(R.string.username_taken));
							Toast.makeText(
									SignupStep1Activity.this,
									getString(R.string.username_taken),
									Toast.LENGTH_SHORT).show();
						} else if (signupService.getStatusErrorFlag() == SignupService.INVALID_USERNAME) {
							// For an invalid username the field shows the server's status message,
							// while the toast uses a fixed string.
							usernameEditText.setError(signupService.getStatusMessage());
							Toast.makeText(
									SignupStep1Activity.this,
									getString(R.string.invaid_username),
									Toast.LENGTH_SHORT).show();
						} else if (signupService.getStatusErrorFlag() == SignupService.EMAIL_TAKEN) {
							emailEditText.setError(res.getString(R.string.email_taken));
							Toast.makeText(
									SignupStep1Activity.this,
									getString(R.string.email_taken),
									Toast.LENGTH_SHORT).show();
						} else if (signupService.getStatusErrorFlag() == SignupService.INVALID_EMAIL) {
							emailEditText.setError(res.getString(R.string.email_invalid));
							Toast.makeText(
									SignupStep1Activity.this,
									getString(R.string.invalid_email),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(SignupStep1Activity.this,
									R.string.server_error_msg,
									Toast.LENGTH_SHORT).show();
						}
						// Runs for every outcome and re-enables joinBtn; on success the activity
						// is already finishing.
						stopLoading();
					}
				});
				if(location.isLocationAvailable()){
				signupService.setLocation(location.getLocation().getLongitude(), location.getLocation().getLatitude());
				}
				if (_taken) {
					signupService.setImage(selectedOutputPath);
				}
				signupService.execute();
				
			
				}}}else{stopLoading();noInternetMessage();}

	
	}
	/**
	 * Sends display name, email and username, plus the password only when it is non-empty. It also
	 * asks for recommended interests. On success it opens step 2 with the "fb" flag, and for the
	 * Facebook path any suggested interests.
	 */
	void editprofile(){
		
		startLoading();
		editProfileService = new EditMyProfileService(this,
				displayNameEditText.getEditableText().toString(),
				emailEditText.getEditableText().toString(),
				usernameEditText.getEditableText().toString());
		editProfileService.setOnTaskFinishedListener(new OnTaskFinishedListener() {

			@Override
			public void onTaskFinishedListener() {
				if (editProfileService.getStatusErrorFlag() == 0) {
					
					if(location.isLocationAvailable()){
						UserSession.saveLocationLoggedAt(new ServerDateFormat().format(new Date(System.currentTimeMillis())), SignupStep1Activity.this);
					}
					Intent intent = new Intent(SignupStep1Activity.this, SignupStep2Activity.class);
					intent.putExtra("fb", fromFB);
					// Suggested interests are passed only on the Facebook path and only when the
					// list is non-empty; otherwise step 2 falls back to its own defaults.
					if(fromFB&&editProfileService.getSuggestedInterests()!=null&&editProfileService.getSuggestedInterests().size()>0){
						intent.putExtra("suggested-interests", editProfileService.getSuggestedInterests());}
					startActivityForResult(intent, SIGNUP_PROCESS);
					clearPrevious();

				} else if (editProfileService.getStatusErrorFlag() == EditMyProfileService.EDIT_USERNAME_FAIL) {
					// The username error text comes from the server message; the email error uses
					// a fixed string.
					usernameEditText.setError(editProfileService.getStatusMessage());
					Toast.makeText(SignupStep1Activity.this,
							getString(R.string.invalid_taken_username),
							Toast.LENGTH_SHORT).show();
				} else if (editProfileService.getStatusErrorFlag() == EditMyProfileService.EDIT_EMAIL_FAIL) {
					emailEditText.setError(getString(R.string.invalid_taken_email));
					Toast.makeText(SignupStep1Activity.this,
							getString(R.string.email_validation),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(SignupStep1Activity.this,
							R.string.server_error_msg, Toast.LENGTH_SHORT)
							.show();
				}
				stopLoading();

			}
		});
		if(UtilFunctions.stringIsNotEmpty(passwordEditText.getEditableText().toString())){
			editProfileService.setPassword(passwordEditText.getEditableText().toString());
		}
		editProfileService.setGetRecommendInterests(true);
		if(location.isLocationAvailable()){
			editProfileService.setLocation(location.getLocation().getLongitude(), location.getLocation().getLatitude());
			}
		if (_taken) {
			editProfileService.setImage(selectedOutputPath);
		}
		editProfileService.execute();

	}
	/**
	 * Checks run in a fixed order and stop at the first failing field, so only one error shows at
	 * a time. The password must be non-empty and at least 6 characters unless fromFB is set;
	 * "abc12" (5 characters) fails, "abc123" passes.
	 */
	private boolean validate() {
		boolean valid=false;
		if (UtilFunctions.stringIsEmpty(displayNameEditText.getEditableText()
				.toString())) {

			displayNameEditText.setError(getString(R.string.name_validation));

		} else if (!UtilFunctions.isValidEmail(emailEditText.getEditableText()
				.toString())) {

			emailEditText.setError(getString(R.string.enter_valid_email));

		} else if (UtilFunctions.stringIsEmpty(usernameEditText
				.getEditableText().toString())) {

			usernameEditText.setError(getString(R.string.username_validation));

		} else if (UtilFunctions.containSpace(usernameEditText.getEditableText()
				.toString())) {

			usernameEditText.setError(getString(R.string.username_cant_cpntain_space));

		} else if(!fromFB){
			if (UtilFunctions.stringIsEmpty(passwordEditText
					.getEditableText().toString())||passwordEditText
					.getEditableText().toString().length()<6) {

				passwordEditText.setError(getString(R.string.pass_validation));

			} else{valid =  true;}}
		else{valid =  true;}
		return valid;
	}

	/**
	 * Created lazily on the first startLoading() and reused for later requests.
	 */
	private ProgressDialog dialog;

	private void startLoading() {
		if (dialog == null) {
			dialog = new ProgressDialog(this);
			dialog.setMessage(getString(R.string.loading));
		}

		dialog.show();
		joinBtn.setEnabled(false);
	}

	private void stopLoading() {
		if (dialog != null) {
			dialog.dismiss();
		}
		joinBtn.setEnabled(true);
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog from staying attached to the window of a destroyed
		// activity.
		if (dialog != null) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Request code passed to startActivityForResult when opening step 2.
	 */
	private static final int SIGNUP_PROCESS = 5;

	/**
	 * Returns RESULT_OK with "flag" true, to the parent activity when there is one, then finishes.
	 * SignupStep2Activity checks this same extra to close itself in turn.
	 */
	private void clearPrevious() {
		Intent data = new Intent();
		data.putExtra("flag", true);
		if (getParent() == null) {
			setResult(RESULT_OK, data);
		} else {
			getParent().setResult(RESULT_OK, data);
		}
		finish();

	}
}
