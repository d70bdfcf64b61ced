/*
 * Lets a new user pick interests from all categories, starting from the "suggested-interests"
 * extra or five fixed topics. next() sends the chosen ids and also asks for friends to follow. On
 * success, or after one automatic retry, it opens SignupStep3Activity with the friends and
 * recommendation type. Skip, from the menu or the back key, opens MainActivity and finishes with
 * the same "flag" result. When step 3 returns RESULT_OK with flag true, this activity passes that
 * result up and finishes, so the signup chain closes in order.
 */
package com.drarevex.brilatec.android.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.adapter.InterestsAdapter;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.Category;
import com.drarevex.brilatec.android.data.Topics;
import com.drarevex.brilatec.android.retrofitservices.EditInterestsService;
import com.drarevex.brilatec.android.util.ApplicationConstants;
import com.drarevex.brilatec.android.util.UtilFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SignupStep2Activity extends KitkatStatusBarActivity implements
		ApplicationConstants {
	Button nextButton;
	private ListView userInterests;

	private InterestsAdapter adapter;
	EditInterestsService editinterestsService;

	private boolean fromFb=false;
	/**
	 * Allows one automatic retry per activity instance. It is never set back to true, so any later
	 * failure goes straight to step 3.
	 */
	private boolean tryAgain=true;
	
	/**
	 * Request code for step 3, matched in onActivityResult.
	 */
	private static final int SIGNUP_PROCESS = 5;
	/**
	 * progressBar and tv come from the menu's action view, so they stay null until
	 * onCreateOptionsMenu has run; callEditInterests relies on them.
	 */
	ProgressBar progressBar;
	TextView tv;

	private ArrayList<String> defaultInterests;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus(false);
		getSupportActionBar().setBackgroundDrawable(
				res.getDrawable(R.drawable.white_rect_bk));
		getSupportActionBar().setIcon(android.R.color.transparent);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// DISPLAY_SHOW_CUSTOM
		getSupportActionBar().setDisplayOptions(16, 16);
		View v = LayoutInflater.from(this).inflate(
				R.layout.signup_actionbar_layout, null);
		getSupportActionBar().setCustomView(v);
		TextView title = (TextView) v.findViewById(R.id.actionbartitle);
		title.setText(getString(R.string.pick_interests));
		
		setContentView(R.layout.signup_2);
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("fb"))
				fromFb = extras.getBoolean("fb");
			if (extras.containsKey("suggested-interests"))
				defaultInterests=extras.getStringArrayList("suggested-interests");
		}
		nextButton = (Button) findViewById(R.id.next);
		userInterests = (ListView) findViewById(R.id.interests_listview);
		// The header is added before setAdapter, which older platform versions require for
		// ListView headers.
		View header = LayoutInflater.from(this).inflate(R.layout.step2_top_text,
				null);
		userInterests.addHeaderView(header);
		// Used only when no suggestions arrived, so five topics start preselected.
		if(defaultInterests==null){
			defaultInterests=new ArrayList<String>();
			defaultInterests.add(Topics.ART.getId());
			defaultInterests.add(Topics.MUSIC.getId());
			defaultInterests.add(Topics.PARTY.getId());
			defaultInterests.add(Topics.TECHNOLOGY.getId());
			defaultInterests.add(Topics.BUSINESS.getId());
		}
		// The adapter gets every category plus the preselected ids; getInterestIds() is read later
		// as the current selection.
		adapter = new InterestsAdapter(SignupStep2Activity.this, 0,
				Category.getCatgories(), defaultInterests);
		userInterests.setAdapter(adapter);

	}
	@Override
	  public boolean onCreateOptionsMenu(Menu menu) {
	    getMenuInflater().inflate(R.menu.menu_skip, menu);
	    MenuItem menuitem = menu.findItem(R.id.item);
	    RelativeLayout menuLayout = (RelativeLayout) MenuItemCompat.getActionView(menuitem);
	     tv = (TextView) menuLayout.findViewById(R.id.skip_text);
		  progressBar=(ProgressBar)menuLayout.findViewById(R.id.progressBar);
	     tv.setOnClickListener(new View.OnClickListener() {
	       @Override
	       public void onClick(View v) {
	    	   FlurryAgent.logEvent("Skip_Step2");

	         skip();
	       }
	     });
	     tv.setTextColor(res.getColor(R.color.gray_main));
	     return true;
	  }
	/**
	 * Needs at least one selected interest. The count is logged after the request has started, and
	 * any logging exception is ignored.
	 */
	public void next(View v) {
		if (adapter.getInterestIds().size() > 0) {
		callEditInterests();
		try{
			Map<String, String> articleParams = new HashMap<String, String>();
			articleParams.put("Count",String.valueOf(adapter.getInterestIds().size()));

			FlurryAgent.logEvent("Signup_Interests",articleParams);

		}catch(Exception e){}
		} else {
			Toast.makeText(this, getString(R.string.interests_validation),
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Returns the same RESULT_OK and flag result as a completed signup, so callers close as if
	 * signup had finished.
	 */
	private void skip() {
		Intent intent= new Intent(this, MainActivity.class);
		startActivity(intent);
		Intent data = new Intent();
		data.putExtra("flag", true);
		if (getParent() == null) {
			setResult(RESULT_OK, data);
		} else {
			getParent().setResult(RESULT_OK, data);
		}
		finish();

	}

	/**
	 * Hides the skip text, shows progress and disables nextButton both ways. Every branch of the
	 * listener restores all three before going on.
	 */
	private void callEditInterests() {
		if(isNetworkAvailable()){
		progressBar.setVisibility(View.VISIBLE);
		tv.setVisibility(View.GONE);
		UtilFunctions.disableView(nextButton);
		nextButton.setEnabled(false);
		editinterestsService = new EditInterestsService(this,
				adapter.getInterestIds());
		editinterestsService.setGetFollowFriends(true);
		editinterestsService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
				
				@Override
				public void onTaskFinishedListener() {
					if(editinterestsService.getStatusErrorFlag()==0){
					Intent intent = new Intent(SignupStep2Activity.this,
							SignupStep3Activity.class);
					intent.putExtra("fb", fromFb);
					intent.putExtra("user", editinterestsService.getFriends());
					intent.putExtra("type", editinterestsService.getRecommendationType());
					startActivityForResult(intent, SIGNUP_PROCESS);
					progressBar.setVisibility(View.GONE);
					tv.setVisibility(View.VISIBLE);
					nextButton.setEnabled(true);
					UtilFunctions.enableView(nextButton);
					}else{
						// The first failure shows a toast, restores the controls and calls this
						// method again. A second failure still opens step 3 with whatever friends
						// and type the service holds.
						if(tryAgain){
							Toast.makeText(SignupStep2Activity.this, getString(R.string.interests_msg), Toast.LENGTH_SHORT).show();
							tryAgain=false;
							progressBar.setVisibility(View.GONE);
							tv.setVisibility(View.VISIBLE);
							nextButton.setEnabled(true);
							UtilFunctions.enableView(nextButton);
							// The retry builds a new service and replaces the field, so the new
							// listener reads the new request's results.
							callEditInterests();
						}else{
							Intent intent = new Intent(SignupStep2Activity.this,
									SignupStep3Activity.class);
							intent.putExtra("fb", fromFb);
							intent.putExtra("user", editinterestsService.getFriends());
							intent.putExtra("type", editinterestsService.getRecommendationType());
							startActivityForResult(intent, SIGNUP_PROCESS);
							progressBar.setVisibility(View.GONE);
							tv.setVisibility(View.VISIBLE);
							nextButton.setEnabled(true);
							UtilFunctions.enableView(nextButton);
						}
					}

				}
			});
		// Without a network only the message is shown; the retry counter is not touched.
		editinterestsService.execute();}else{noInternetMessage();}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == SIGNUP_PROCESS) {
				// Expects the result Intent to carry extras. The same data, including "flag", is
				// forwarded upward so each earlier step finishes too.
				boolean flag = data.getExtras().getBoolean("flag");
				if (flag) {
					if (getParent() == null) {
						setResult(RESULT_OK, data);
					} else {
						getParent().setResult(RESULT_OK, data);
					}
					finish();
				}
			}
		}

	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Refreshes the list rows after a configuration change.
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}
	@Override
	public void onBackPressed() {
		// Back acts like skip: it opens MainActivity and returns the flag result before the
		// default handling runs.
		skip();
		super.onBackPressed();
	}

}
