package com.brilatec.moneytalks.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.asynctask.OnTaskFinishedListener;
import com.brilatec.moneytalks.io.CallFlags;
import com.brilatec.moneytalks.model.Event;
import com.brilatec.moneytalks.retrofitservices.CheckinService;
import com.brilatec.moneytalks.support.StringUtil;

/**
 * Checks the user in at the event named by "event-basic", with an optional message
 * (retrofitservices CheckinService, a post of type 3). A check-in ends the screen with RESULT_OK
 * so the caller reloads its feed; 103004 means the user has already checked in.
 */
public class CheckInActivity extends KitkatStatusBarActivity {
	Event event;
	EditText messageField;
	Button checkinButton;
	CheckinService checkinService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_in);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.check_in));
		event = (Event) getIntent().getSerializableExtra("event-basic");
		messageField = (EditText) findViewById(R.id.msg);
		checkinButton = (Button) findViewById(R.id.checkin_btn);
	}

	/**
	 * The check-in button's handler.
	 */
	public void checkIn(View view) {
		if (!StringUtil.isNetworkAvailable(this)) {
			StringUtil.showNoInternetToast(this);
			return;
		}
		hideKeyboard();
		checkinButton.setEnabled(false);
		checkinService = new CheckinService(this, event.getId(), messageField.getText().toString().trim(), 0);
		checkinService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
			@Override
			public void onTaskFinishedListener() {
				checkinButton.setEnabled(true);
				if (checkinService.getStatusErrorFlag() == 0) {
					Toast.makeText(CheckInActivity.this, R.string.checked_in, Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
				} else if (checkinService.getStatusErrorFlag() == CallFlags.CHECKEDIN_BEFORE_ERROR) {
					Toast.makeText(CheckInActivity.this, R.string.already_checked_in, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(CheckInActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
				}
			}
		});
		checkinService.execute();
	}
}
