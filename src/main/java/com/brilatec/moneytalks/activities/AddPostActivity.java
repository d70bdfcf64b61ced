package com.brilatec.moneytalks.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.api.PostStatusRequest;
import com.brilatec.moneytalks.callback.Callback2;
import com.brilatec.moneytalks.model.Event;
import com.brilatec.moneytalks.support.StringUtil;

/**
 * Writes a post to the event's feed (api PostStatusRequest): "event-basic" names the event, "text"
 * starts the text (a mention), and "session" with "session-name" makes it a comment on that
 * session. A sent post ends the screen with RESULT_OK so the caller reloads its feed.
 */
public class AddPostActivity extends KitkatStatusBarActivity {
	Event event;
	String sessionId;
	EditText textField;
	Button postButton;
	PostStatusRequest postRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_post);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.add_post));
		event = (Event) getIntent().getSerializableExtra("event-basic");
		sessionId = getIntent().getStringExtra("session");
		textField = (EditText) findViewById(R.id.post_text);
		postButton = (Button) findViewById(R.id.post_btn);
		TextView sessionName = (TextView) findViewById(R.id.session_name);
		String name = getIntent().getStringExtra("session-name");
		if (StringUtil.isValidText(name)) {
			sessionName.setText(name);
		} else {
			sessionName.setVisibility(View.GONE);
		}
		String text = getIntent().getStringExtra("text");
		if (text != null) {
			textField.setText(text);
			textField.setSelection(text.length());
		}
	}

	/**
	 * The post button's handler: sends the text unless it is empty.
	 */
	public void post(View view) {
		String text = textField.getText().toString().trim();
		if (StringUtil.isEmpty(text)) {
			textField.setError(getString(R.string.enter_post));
		} else if (!StringUtil.isNetworkAvailable(this)) {
			StringUtil.showNoInternetToast(this);
		} else {
			hideKeyboard();
			postButton.setEnabled(false);
			postRequest = new PostStatusRequest(this, event.getId(), text, 0);
			postRequest.setSessionId(sessionId);
			postRequest.setListener(new Callback2() {
				@Override
				public void onComplete() {
					postButton.setEnabled(true);
					if (postRequest.getStatus() == 0) {
						Toast.makeText(AddPostActivity.this, R.string.post_sent, Toast.LENGTH_SHORT).show();
						setResult(RESULT_OK);
						finish();
					} else {
						Toast.makeText(AddPostActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
					}
				}
			});
			postRequest.execute();
		}
	}
}
