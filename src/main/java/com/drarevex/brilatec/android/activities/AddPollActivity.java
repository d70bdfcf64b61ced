/*
 * Collects a poll's question, description, answers and optional photo, and posts them with
 * CreatePollService. Answer fields are EditTexts added to the options container, one per tap on
 * the add button. The photo comes through the base class's camera and gallery helpers, which fill
 * bitmap, selectedImagePath and _taken and then call onPhotoTaken. The send button is the action
 * bar's custom view built in onCreateOptionsMenu, and post swaps it for a progress bar until the
 * service reports back; success finishes with RESULT_OK.
 */
package com.drarevex.brilatec.android.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.EventBasic;
import com.drarevex.brilatec.android.retrofitservices.CreatePollService;
import com.drarevex.brilatec.android.util.UtilFunctions;

import java.util.ArrayList;

/**
 * Creates a poll on an event (the "event-basic" extra): a question, an optional description and
 * photo, and at least two answers. RESULT_OK tells the caller to reload its timeline.
 */
public class AddPollActivity extends MediaAbstractFragmentActivity implements View.OnClickListener {

	EventBasic event;
	EditText question;
	EditText description;
	LinearLayout options;
	ImageView imagePreview;
	TextView deleteImage;
	TextView tv;
	ProgressBar progressBar;
	CreatePollService pollService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_poll_activity);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.create_poll));

		// post reads this event's id, so the caller must put the event in the intent.
		event = (EventBasic) getIntent().getSerializableExtra("event-basic");
		question = (EditText) findViewById(R.id.name);
		description = (EditText) findViewById(R.id.description);
		options = (LinearLayout) findViewById(R.id.options);
		imagePreview = (ImageView) findViewById(R.id.img_preview);
		deleteImage = (TextView) findViewById(R.id.delete_image);

		// The camera, gallery and delete controls are icon-font glyphs, so they need this typeface
		// to show as icons.
		Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
		for (int id : new int[] { R.id.camera, R.id.gallery, R.id.delete_image }) {
			TextView icon = (TextView) findViewById(id);
			icon.setTypeface(font);
			icon.setOnClickListener(this);
		}
		findViewById(R.id.add_option).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.camera) {
			startCameraActivity();
		} else if (view.getId() == R.id.gallery) {
			openGallery();
		} else if (view.getId() == R.id.delete_image) {
			// Clearing _taken is what keeps the photo out of the upload. bitmap and the path are
			// left as they are, and the next pick overwrites them.
			_taken = false;
			imagePreview.setVisibility(View.GONE);
			deleteImage.setVisibility(View.GONE);
		} else if (view.getId() == R.id.add_option) {
			EditText option = new EditText(this);
			// The hint counts the answer fields already present: with two fields, the new hint is
			// the answer label followed by 3.
			option.setHint(getString(R.string.answer) + " " + (options.getChildCount() + 1));
			options.addView(option);
		}
	}

	@Override
	protected void onPhotoTaken() {
		imagePreview.setImageBitmap(bitmap);
		imagePreview.setVisibility(View.VISIBLE);
		deleteImage.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu2, menu);
		RelativeLayout menuLayout = (RelativeLayout) MenuItemCompat.getActionView(menu.findItem(R.id.item));
		// tv and progressBar are set only here, so post relies on the menu having been created.
		tv = (TextView) menuLayout.findViewById(R.id.done_icon);
		progressBar = (ProgressBar) menuLayout.findViewById(R.id.progressBar);
		tv.setTypeface(Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf"));
		tv.setText(getString(R.string.icon_ok));
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				post();
			}
		});
		return true;
	}

	/**
	 * Sends the poll once it has a question and two non-empty answers.
	 */
	public void post() {
		ArrayList<String> answers = new ArrayList<String>();
		for (int i = 0; i < options.getChildCount(); i++) {
			// Every child of options is cast to EditText, so only answer fields may be added to
			// it. Blank answers are dropped: three fields with one left blank give two answers.
			String answer = ((EditText) options.getChildAt(i)).getText().toString().trim();
			if (UtilFunctions.stringIsNotEmpty(answer))
				answers.add(answer);
		}
		String name = question.getText().toString().trim();
		if (UtilFunctions.stringIsEmpty(name)) {
			Toast.makeText(this, R.string.poll_question_validation, Toast.LENGTH_SHORT).show();
		} else if (answers.size() < 2) {
			Toast.makeText(this, R.string.poll_answers_validation, Toast.LENGTH_SHORT).show();
		} else if (!isNetworkAvailable()) {
			noInternetMessage();
		} else {
			closeKeyboard();
			progressBar.setVisibility(View.VISIBLE);
			tv.setVisibility(View.GONE);
			pollService = new CreatePollService(this, event.getId(), name);
			pollService.setDescription(description.getText().toString().trim());
			pollService.setAnswers(answers);
			// The photo is attached only while _taken holds, that is, a photo was picked and not
			// deleted.
			if (_taken)
				pollService.setImage(selectedImagePath);
			pollService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
				@Override
				public void onTaskFinishedListener() {
					progressBar.setVisibility(View.GONE);
					tv.setVisibility(View.VISIBLE);
					// 0 means success. The two organizer-only and attendee-only flags come with a
					// server message that is shown as is; any other flag gets the generic server
					// error.
					if (pollService.getStatusErrorFlag() == 0) {
						setResult(RESULT_OK);
						finish();
					} else if (pollService.getStatusErrorFlag() == CreatePollService.ONLY_ORGANIZERS_POLL_ERROR
							|| pollService.getStatusErrorFlag() == CreatePollService.ONLY_ATTENDEES_POLL_ERROR) {
						Toast.makeText(AddPollActivity.this, pollService.getStatusMessage(), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(AddPollActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
					}
				}
			});
			pollService.execute();
		}
	}
}
