/*
 * Lets the user compose a poll for an event passed in the launching intent: a question, an
 * optional description, a list of answer fields that grows as the user reaches the last one, an
 * optional picture from camera or gallery, and Facebook and Twitter share choices. onCreate wires
 * the views and, by API level, either switch widgets (14 and up) or toggle widgets, plus a
 * Facebook connect flow that logs in, links the account through a request and saves the user id.
 * The done icon in the action bar runs submitPoll, which validates, builds a CreatePollRequest and
 * finishes with RESULT_OK on status 0. Leaving with a non-blank question asks for confirmation
 * first. Picture state (bitmap, hasImage, imagePath) comes from the parent class and is released
 * here on removal and on destroy.
 */
package com.brilatec.brainscape.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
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

import com.brilatec.brainscape.facebook.ErrorListener;
import com.brilatec.brainscape.facebook.FacebookLogin;
import com.brilatec.brainscape.facebook.LoginListener;
import com.brilatec.brainscape.facebook.ProgressListener;
import com.brilatec.brainscape.io.CallFlags;
import com.brilatec.brainscape.listeners.Listener;
import com.brilatec.brainscape.loaders.CreatePollRequest;
import com.brilatec.brainscape.loaders.FacebookLinkRequest;
import com.brilatec.brainscape.model.TimeSlot;
import com.brilatec.brainscape.util.CommonUtils;
import com.brilatec.brainscape.util.SessionPrefs;
import com.brilatec.brainscape.widget.FacebookSwitch;
import com.brilatec.brainscape.widget.FacebookSwitchListener;
import com.brilatec.brainscape.widget.FacebookToggle;
import com.brilatec.brainscape.widget.FacebookToggleListener;
import com.brilatec.brainscape.widget.TwitterSwitch;
import com.brilatec.brainscape.widget.TwitterToggle;
import com.brilatec.moneytalks.R;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddPollActivity extends MediaAbstractFragmentActivity implements View.OnClickListener {

    TextView imageButton;

    /**
     * Pixel size of padding_6, used as the left, top and right margin of every answer field, so it
     * must be set before createAnswerField runs.
     */
    int padding;

    TextView facebookButton;

    TextView twitterButton;

    LayoutInflater inflater;

    LinearLayout answersLayout;

    TextView removeImageButton;

    EditText firstAnswerEdit;

    EditText secondAnswerEdit;

    EditText questionEdit;

    EditText descriptionEdit;

    Typeface iconFont;

    FacebookSwitch facebookSwitch;

    TwitterSwitch twitterSwitch;

    /**
     * Only one of each switch/toggle pair is assigned, chosen by API level in onCreate; the other
     * stays null, so every use must branch on the same SDK_INT >= 14 check.
     */
    protected FacebookToggle facebookToggle;

    protected TwitterToggle twitterToggle;

    protected FacebookLogin facebookSession;

    CreatePollRequest createPollTask;

    FacebookLinkRequest shareTask;

    /**
     * Share code passed to the request: 1 Facebook, 2 Twitter, 3 both.
     */
    int socialType;

    protected ProgressDialog progressDialog;

    protected ImageView imageView;

    TextView doneIcon;

    ProgressBar progressBar;

    /**
     * Count of answer fields created so far; each field's view id equals its count, so the newest
     * field always has id == answerCount.
     */
    int answerCount = 0;

    /**
     * Read from the "event-basic" extra; its title is sent as the event identifier in both the
     * request and the analytics event, so the activity needs this extra.
     */
    TimeSlot event;

    /**
     * Every answer field in creation order; submitPoll reads answers from here. createAnswerField
     * does not add to it, so each caller must.
     */
    ArrayList<EditText> answerFields;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            // The Up button behaves like back: a confirmation only when the question has text,
            // otherwise an immediate finish.
            case android.R.id.home:
                if (CommonUtils.isNotNullOrBlank(questionEdit
                        .getEditableText().toString())) {
                    AlertDialog.Builder alertDialogBuilder = null;

                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
                        alertDialogBuilder = new AlertDialog.Builder(this);
                    else
                        // The Holo Light style sheet is used to force the
                        // dialog theme to the Light Holo theme
                        alertDialogBuilder = new AlertDialog.Builder(this,
                                android.app.AlertDialog.THEME_HOLO_LIGHT);

                    alertDialogBuilder
                            .setMessage(
                                    "Do you want to discard this post?")
                            .setPositiveButton(
                                    "Cancel ",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int id) {
                                            dialog.cancel();
                                        }
                                    })
                            .setNegativeButton("Discard",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int id) {
                                            finish();
                                        }
                                    });

                    AlertDialog alertDialog = alertDialogBuilder
                            .create();
                    alertDialog.show();
                } else {
                    finish();
                }

                // Returning true marks Up as handled so the parent class does not also act on it.
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.Create_poll));
        event = (TimeSlot) getIntent().getSerializableExtra("event-basic");
        setContentView(R.layout.acttion_bar_menu_item);

        iconFont = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");

        answerFields = new ArrayList<EditText>();
        answersLayout = (LinearLayout) findViewById(R.id.question);
        questionEdit = (EditText) findViewById(R.id.password);
        descriptionEdit = (EditText) findViewById(R.id.login_btn);
        // padding, inflater and answersLayout must all be set before the first createAnswerField
        // call, which uses each of them.
        padding = resources.getDimensionPixelSize(R.dimen.padding_6);

        // The two fixed fields get ids 1 and 2; only the second gets a focus listener, so focusing
        // it is what appends field 3.
        firstAnswerEdit = createAnswerField();
        answerFields.add(firstAnswerEdit);
        secondAnswerEdit = createAnswerField();
        answerFields.add(secondAnswerEdit);

        // API 14 and up uses the switch widgets, older levels the toggle widgets; the Facebook
        // connect flow is the same in both branches.
        if (android.os.Build.VERSION.SDK_INT >= 14) {
            facebookSwitch = (FacebookSwitch) findViewById(R.id.menu_item_txt);
            twitterSwitch = (TwitterSwitch) findViewById(R.id.sponsor_image2);
            // Connecting needs network; otherwise a no-internet message is shown. A new
            // FacebookLogin is kept in facebookSession so onActivityResult can forward login
            // results to it. On login success a FacebookLinkRequest with the token and user id
            // runs; status 0 saves the id and updates the switch, any other status shows a retry
            // toast. The progress dialog is dismissed on error and on completion, only when it is
            // set.
            facebookSwitch.setOnConnectListener(new FacebookSwitchListener() {
                @Override
                public void onConnect() {
                    if (CommonUtils.isNetworkAvailable(AddPollActivity.this)) {
                        facebookSession = new FacebookLogin(AddPollActivity.this);
                        facebookSession.setProgressListener(new ProgressListener() {
                        });

                        facebookSession.setErrorListener(new ErrorListener() {
                            @Override
                            public void onError() {
                                if (progressDialog != null)
                                    progressDialog.dismiss();
                            }
                        });

                        facebookSession.setLoginListener(new LoginListener() {

                            @Override
                            public void onLoginSucceeded() {
                                shareTask = new FacebookLinkRequest(AddPollActivity.this, facebookSession.getAccessToken(), facebookSession.getUserId());
                                shareTask.setListener(new Listener() {

                                    @Override
                                    public void onComplete() {
                                        if (shareTask.getStatus() == 0) {
                                            SessionPrefs.setFacebookId(facebookSession.getUserId(), getApplicationContext());
                                            facebookSwitch.uncheckIfNotLoggedIn();
                                        } else {
                                            Toast.makeText(AddPollActivity.this, R.string.retry_msg, Toast.LENGTH_SHORT).show();
                                        }
                                        if (progressDialog != null)
                                            progressDialog.dismiss();
                                    }
                                });
                                shareTask.linkFacebook();
                            }
                        });
                        facebookSession.login();
                    } else {
                        CommonUtils.showNoInternetMessage(AddPollActivity.this);
                    }
                }
            });
            facebookSwitch.setSwitchTypeface(iconFont);
            twitterSwitch.setSwitchTypeface(iconFont);
        } else {
            // Same connect flow as above, for the toggle widgets on older API levels.
            facebookToggle = (FacebookToggle) findViewById(R.id.menu_item_txt);
            twitterToggle = (TwitterToggle) findViewById(R.id.sponsor_name);
            facebookToggle.setOnConnectListener(new FacebookToggleListener() {
                @Override
                public void onConnect() {
                    if (CommonUtils.isNetworkAvailable(AddPollActivity.this)) {
                        facebookSession = new FacebookLogin(AddPollActivity.this);
                        facebookSession.setProgressListener(new ProgressListener() {
                        });

                        facebookSession.setErrorListener(new ErrorListener() {
                            @Override
                            public void onError() {
                                if (progressDialog != null)
                                    progressDialog.dismiss();
                            }
                        });

                        facebookSession.setLoginListener(new LoginListener() {

                            @Override
                            public void onLoginSucceeded() {
                                shareTask = new FacebookLinkRequest(AddPollActivity.this, facebookSession.getAccessToken(), facebookSession.getUserId());
                                shareTask.setListener(new Listener() {

                                    @Override
                                    public void onComplete() {
                                        if (shareTask.getStatus() == 0) {
                                            SessionPrefs.setFacebookId(facebookSession.getUserId(), getApplicationContext());
                                            facebookToggle.uncheckIfNotLoggedIn();
                                        } else {
                                            Toast.makeText(AddPollActivity.this, R.string.retry_msg, Toast.LENGTH_SHORT).show();
                                        }
                                        if (progressDialog != null)
                                            progressDialog.dismiss();
                                    }
                                });
                                shareTask.linkFacebook();
                            }
                        });
                        facebookSession.login();
                    } else {
                        CommonUtils.showNoInternetMessage(AddPollActivity.this);
                    }
                }
            });
        }

        imageView = (ImageView) findViewById(R.id.forget_password);
        removeImageButton = (TextView) findViewById(R.id.parent);
        removeImageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing hasImage keeps submitPoll from sending imagePath. Nulling the bitmap
                // after recycle keeps onDestroy from recycling it a second time.
                hasImage = false;
                imageView.setImageBitmap((null));
                if (bitmap != null) {
                    bitmap.recycle();
                    bitmap = null;
                }
                System.gc();
                removeImageButton.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
            }
        });
        // onClick routes the view held in facebookButton to openCamera and the one in imageButton
        // to openGallery.
        facebookButton = (TextView) findViewById(R.id.com_facebook_body_frame);
        imageButton = (TextView) findViewById(R.id.event_image_bk);
        facebookButton.setOnClickListener(this);
        imageButton.setOnClickListener(this);
        facebookButton.setTypeface(iconFont);
        removeImageButton.setTypeface(iconFont);
        imageButton.setTypeface(iconFont);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // The done item's action view holds both the done icon and a progress bar that take turns
        // while a request runs. doneIcon and progressBar are only set here, so submitPoll relies
        // on the menu being created first.
        RelativeLayout doneButtonView = (RelativeLayout) MenuItemCompat.getActionView(menu.findItem(R.id.tag_edittext));
        doneIcon = (TextView) doneButtonView.findViewById(R.id.done_icon);
        progressBar = (ProgressBar) doneButtonView.findViewById(R.id.progressBar);
        // Tints the spinner by multiplying its drawable with a theme color.
        progressBar.getIndeterminateDrawable()
                .setColorFilter(resources.getColor(R.color.vpi__bright_foreground_inverse_holo_dark),
                        PorterDuff.Mode.MULTIPLY);
        doneIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showView();
                submitPoll();

            }
        });
        Typeface iconFont = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        doneIcon.setTypeface(iconFont);

        return true;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id, since both buttons share this activity as their listener.
        if (v.getId() == R.id.com_facebook_body_frame) {
            openCamera();
        } else if (v.getId() == R.id.event_image_bk) {
            openGallery();
        }
    }

    /**
     * Adds one answer field to the layout and returns it. Trace: onCreate makes ids 1 and 2;
     * focusing field 2 finds id 2 == answerCount 2 and creates field 3 (answerCount becomes 3);
     * focusing field 2 again does nothing since 2 != 3. Field 1 never gets a listener because
     * answerCount is 1 when it is made.
     */
    final EditText createAnswerField() {
        answerCount++;
        // Inflated without a parent, so the layout params are built and set by hand before adding
        // it to answersLayout.
        final EditText newAnswerEdit = (EditText) inflater.inflate(R.layout.not_normal_item, null);
        newAnswerEdit.setId(answerCount);
        newAnswerEdit.setHint(getString(R.string.answer) + " # " + answerCount);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(padding, padding, padding, 0);
        newAnswerEdit.setLayoutParams(lp);
        answersLayout.addView(newAnswerEdit);
        answersLayout.invalidate();
        if (answerCount > 1) {
            // Focusing the last answer field appends a new empty one
            newAnswerEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // Only the newest field appends, so refocusing an older field never adds
                        // extras; the new field is added to answerFields here because
                        // createAnswerField does not.
                        if (newAnswerEdit.getId() == answerCount) {
                            answerFields.add(createAnswerField());
                        }
                    }
                }
            });
        }
        return newAnswerEdit;
    }

    @Override
    protected void onDestroy() {
        // Frees the picture's native memory before the activity goes away; a bitmap already
        // removed is null and skipped.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        System.gc();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Facebook login results go to the session first when a connect flow has started; the
        // parent class then handles the same result.
        if (facebookSession != null)
            facebookSession.onActivityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected final void onImageReady() {
        // Shows the preview and the remove button once the parent class has a bitmap; the remove
        // button hides both again.
        imageView.setImageBitmap(bitmap);
        imageView.setVisibility(View.VISIBLE);
        removeImageButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStart() {
        // Refreshes the Twitter widget's checked state each time the activity becomes visible,
        // such as after returning from another screen.
        if (android.os.Build.VERSION.SDK_INT >= 14)
            twitterSwitch.uncheckIfNotLoggedIn();
        else
            twitterToggle.uncheckIfNotLoggedIn();
        super.onStart();
    }

    /**
     * Validates, then sends the poll. Only the question and the first two answers are required,
     * and only the first blank one is reported. Every other answer field is sent as typed, and
     * blank ones are skipped.
     */
    public final void submitPoll() {
        // Example: question "Best?", answers "A", blank, "C" gives an error on the second field
        // only and sends nothing. With answers "A", "B", "C" and a trailing blank field, the
        // options sent are A, B and C.
        boolean allSet = true;
        if (CommonUtils.isBlank(questionEdit.getEditableText().toString())) {
            // Blank question
            String message = resources.getString(R.string.brilatec_feedback);
            questionEdit.setError(message);
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            allSet = false;
        } else if (CommonUtils.isBlank(firstAnswerEdit
                .getEditableText().toString())) {
            // First answer
            String message = resources.getString(R.string.no_search_results_msg);
            firstAnswerEdit.setError(message);
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            allSet = false;
        } else if (CommonUtils.isBlank(secondAnswerEdit
                .getEditableText().toString())) {
            // Second answer
            String message = resources.getString(R.string.no_search_results_msg);
            secondAnswerEdit.setError(message);
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            allSet = false;
        }

        if (allSet) {
            // Without network nothing is sent and the user sees a no-internet message; field
            // errors are not cleared.
            if (CommonUtils.isNetworkAvailable(this)) {
                showView();

                // Hides the done icon while the request is in flight so it cannot be tapped again;
                // onComplete restores it whatever the status.
                progressBar.setVisibility(View.VISIBLE);
                doneIcon.setVisibility(View.GONE);

                createPollTask = new CreatePollRequest(this, event.getTitle(), questionEdit.getEditableText().toString());
                createPollTask.setListener(new Listener() {

                    @Override
                    public void onComplete() {
                        progressBar.setVisibility(View.GONE);
                        doneIcon.setVisibility(View.VISIBLE);

                        // Status 0 is success; the result goes to the parent activity when this
                        // one is embedded in one, otherwise to this activity.
                        if (createPollTask.getStatus() == 0) {
                            Toast.makeText(
                                    AddPollActivity.this,
                                    getString(R.string.no_sessions_msg),
                                    Toast.LENGTH_SHORT).show();
                            if (getParent() == null)
                                setResult(RESULT_OK);
                            else
                                getParent().setResult(RESULT_OK);
                            finish();
                        } else if (createPollTask.getStatus() == CallFlags.ONLY_ATTENDEES_POLL_ERROR) {
                            Toast.makeText(
                                    AddPollActivity.this,
                                    getString(R.string.closed_event_msg),
                                    Toast.LENGTH_SHORT).show();
                        } else if (createPollTask.getStatus() == CallFlags.ONLY_ORGANIZERS_POLL_ERROR) {
                            Toast.makeText(
                                    AddPollActivity.this,
                                    getString(R.string.no_notifications_msg),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(AddPollActivity.this,
                                    R.string.retry_msg, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });
                // Blank fields are dropped, including the empty field appended when the last one
                // gained focus.
                ArrayList<String> answers = new ArrayList<String>();
                for (EditText answer : answerFields) {
                    if (CommonUtils.isNotNullOrBlank(answer.getEditableText().toString()))
                        answers.add(answer.getEditableText().toString());
                }
                createPollTask.setOptions(answers);
                boolean fbChecked, twitterChecked;
                if (android.os.Build.VERSION.SDK_INT >= 14) {
                    fbChecked = facebookSwitch.isChecked();
                    twitterChecked = twitterSwitch.isChecked();
                } else {
                    fbChecked = facebookToggle.isChecked();
                    twitterChecked = twitterToggle.isChecked();
                }
                // 1 = Facebook, 2 = Twitter, 3 = both
                if (fbChecked)
                    if (twitterChecked)
                        socialType = 3;
                    else
                        socialType = 1;
                else if (twitterChecked)
                    socialType = 2;
                createPollTask.setShareToSocial(socialType);
                // Analytics runs inside a catch-all so a failure there cannot stop the poll from
                // being sent.
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Event_Id", event.getTitle());
                    if (fbChecked)
                        params.put("Social", "Facebook");
                    if (twitterChecked)
                        params.put("Social", "Twitter");

                    FlurryAgent.logEvent("Add_Poll", params);
                } catch (Exception ignored) {
                }
                // The description is optional and only set when it has text.
                if (CommonUtils.isNotNullOrBlank(descriptionEdit.getEditableText().toString()))
                    createPollTask.setDescription(descriptionEdit.getEditableText().toString());
                // hasImage is cleared by the remove button, so a removed picture's path is not
                // sent.
                if (hasImage)
                    createPollTask.setImagePath(imagePath);
                System.gc();
                // The listener and every option are set before sending, since onComplete reads the
                // request's status.
                createPollTask.sendRequest();
            } else {
                CommonUtils.showNoInternetMessage(this);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Same confirmation as the Up button: Discard finishes, Cancel only closes the dialog and
        // keeps the form.
        if (CommonUtils.isNotNullOrBlank(questionEdit.getEditableText().toString())) {
            AlertDialog.Builder alertDialogBuilder = null;
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
                alertDialogBuilder = new AlertDialog.Builder(this);
            else
                // The Holo Light style sheet is used to force the dialog theme
                // to the Light Holo theme
                alertDialogBuilder = new AlertDialog.Builder(this,
                        android.app.AlertDialog.THEME_HOLO_LIGHT);

            alertDialogBuilder
                    .setMessage("Do you want to discard this post?")
                    .setPositiveButton("Cancel ", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // if this button is clicked, just close
                            // the dialog box and do nothing
                            dialog.cancel();
                        }
                    })
                    .setNegativeButton("Discard", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    });
            AlertDialog dialog = alertDialogBuilder.create();
            dialog.show();
        } else {
            super.onBackPressed();
        }

    }

}
