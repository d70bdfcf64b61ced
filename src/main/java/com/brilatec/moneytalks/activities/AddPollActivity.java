/*
 * Reads the four option fields once in onCreate. createPoll then checks the question, the options
 * and the network in that order, and shows at most one error per tap before it sends a single
 * CreatePoll request. The callback enables the button again for any status and decides whether to
 * finish or to toast.
 */
package com.brilatec.moneytalks.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.api.CreatePoll;
import com.brilatec.moneytalks.callback.Callback2;
import com.brilatec.moneytalks.model.Event;
import com.brilatec.moneytalks.support.StringUtil;

import java.util.ArrayList;

/**
 * Creates a poll in the event named by "event-basic" (api CreatePoll): a question, an optional
 * description and the filled option fields, at least two. A created poll ends the screen with
 * RESULT_OK so the caller reloads its feed.
 */
public class AddPollActivity extends KitkatStatusBarActivity {
	Event event;
	EditText nameField, descriptionField;
	/**
	 * Always four fields; their order is the order options are sent in and the order searched for
	 * the first empty one.
	 */
	EditText[] optionFields;
	Button createButton;
	CreatePoll pollRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_poll);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.add_poll));
		event = (Event) getIntent().getSerializableExtra("event-basic");
		nameField = (EditText) findViewById(R.id.poll_name);
		descriptionField = (EditText) findViewById(R.id.poll_description);
		optionFields = new EditText[] { (EditText) findViewById(R.id.option1), (EditText) findViewById(R.id.option2),
				(EditText) findViewById(R.id.option3), (EditText) findViewById(R.id.option4) };
		createButton = (Button) findViewById(R.id.create_btn);
	}

	/**
	 * The create button's handler.
	 */
	public void createPoll(View view) {
		String name = nameField.getText().toString().trim();
		// Filled fields keep their relative order even with gaps: with option1 and option3 filled,
		// the list holds those two.
		ArrayList<String> options = new ArrayList<String>();
		for (EditText field : optionFields) {
			String option = field.getText().toString().trim();
			if (!StringUtil.isEmpty(option)) {
				options.add(option);
			}
		}
		if (StringUtil.isEmpty(name)) {
			nameField.setError(getString(R.string.enter_poll_name));
		} else if (options.size() < 2) {
			// The first empty option field is marked.
			for (EditText field : optionFields) {
				// With fewer than two of the four filled, at least two fields are empty, so this
				// loop always marks one.
				if (StringUtil.isEmpty(field.getText().toString().trim())) {
					field.setError(getString(R.string.enter_two_options));
					break;
				}
			}
		} else if (!StringUtil.isNetworkAvailable(this)) {
			StringUtil.showNoInternetToast(this);
		} else {
			hideKeyboard();
			// While the request runs, the disabled button keeps a second tap from sending a
			// duplicate poll.
			createButton.setEnabled(false);
			// The screen must be started with "event-basic", or event is null and this call
			// throws.
			pollRequest = new CreatePoll(this, event.getId(), name);
			pollRequest.setDescription(descriptionField.getText().toString().trim());
			pollRequest.setOptions(options);
			pollRequest.setListener(new Callback2() {
				@Override
				public void onComplete() {
					createButton.setEnabled(true);
					// Only status 0 counts as success; any other status keeps the form as typed so
					// the user can try again.
					if (pollRequest.getStatus() == 0) {
						Toast.makeText(AddPollActivity.this, R.string.poll_created, Toast.LENGTH_SHORT).show();
						setResult(RESULT_OK);
						finish();
					} else {
						Toast.makeText(AddPollActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
					}
				}
			});
			pollRequest.execute();
		}
	}
}
