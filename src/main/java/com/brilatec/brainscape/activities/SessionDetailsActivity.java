package com.brilatec.brainscape.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.brilatec.brainscape.loaders.SessionCommentsTask;
import com.brilatec.brainscape.loaders.SessionLikeRequest;
import com.brilatec.brainscape.loaders.SessionSpeakersTask;
import com.brilatec.brainscape.loaders.SessionTask;
import com.brilatec.brainscape.loaders.SessionUnlikeRequest;
import com.brilatec.brainscape.model.Event2;
import com.brilatec.brainscape.model.Post;
import com.brilatec.brainscape.model.Speaker;
import com.brilatec.brainscape.model.TimeSlot;
import com.brilatec.brainscape.util.CommonUtils;
import com.brilatec.moneytalks.R;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows one session: its details, like count, up to five inline comments and its speakers. Both
 * the "event-basic" (TimeSlot) and "session" (Event2) extras are required. The screen is first
 * filled from the extras, then the session and comments are reloaded from the server.
 */
public class SessionDetailsActivity extends KitkatStatusBarActivity {

    ImageLoader imageLoader;
    TextView descriptionText;
    TextView countText;
    TextView sendMailText;
    TextView messageText;
    TextView sendMailConfText;
    TextView attendeesButton;
    TextView attendeesProgress;
    TextView trackButton;
    TextView sessionTitle;
    TextView speakersLabel;
    TextView agendaTitle;
    TextView addPostButton;
    TextView likesText;
    ProgressBar progressBar;
    TextView doneIcon;
    TextView commentIcon;
    ArrayList<Speaker> speakers;
    LinearLayout speakersContainer;
    LinearLayout commentsContainer;

    ArrayList<Post> comments;
    TimeSlot eventInfo;
    DisplayImageOptions avatarOptions;
    DisplayImageOptions coverOptions;
    Event2 sessionInfo;
    Typeface iconTypeface;
    LayoutInflater inflater;
    SessionLikeRequest likeTask;
    SessionUnlikeRequest unlikeTask;
    RelativeLayout emailLayout;
    SessionTask sessionLoader;
    SessionSpeakersTask speakersLoader;
    SessionCommentsTask commentsLoader;
    Intent resultIntent;
    View postLayout;
    private ColorStateList likesTextColors;
    private ColorStateList trackButtonColors;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Re-applies the inherited kitkatLayoutParams on API 19 and up after a configuration
        // change, matching the end of onCreate.
        if (Build.VERSION.SDK_INT >= 19) {
            emailLayout.setLayoutParams(kitkatLayoutParams);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return reloads the comments, so a new post shows inline. A cancelled
        // add leaves the current rows as they are.
        if (resultCode == RESULT_OK) {
            // 1 is the request code used when opening AddPostActivity
            if (requestCode == 1) {

                commentsLoader = new SessionCommentsTask(this, eventInfo.getTitle(), sessionInfo.getName());
                // Listener $1 renders comments the same way as $3, which handles the first load.
                commentsLoader.setListener(new SessionDetailsActivity$1(this));

                commentsLoader.sendRequest();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Any exception from building or sending the analytics event is swallowed, so logging
        // cannot stop the screen from starting.
        try {
            Map<String, String> articleParams = new HashMap<>();
            articleParams.put("Event_Id", eventInfo.getTitle());
            articleParams.put("Session_Id", sessionInfo.getName());
            articleParams.put("Session_Name", sessionInfo.getDescription());

            FlurryAgent.logEvent("Session_View", articleParams);
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.search));

        iconTypeface = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        imageLoader = ImageLoader.getInstance();
        // Avatar and cover images use separate option sets. Both decode to RGB_565, which has no
        // alpha channel. The avatar set gets half of feed_user_iamge_size, e.g. 96 px gives 48.
        avatarOptions = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(resources.getDimensionPixelSize(R.dimen.feed_user_iamge_size) / 2)).cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheOnDisc(true).showImageOnLoading(R.drawable.com_facebook_button_blue_pressed).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        coverOptions = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(resources.getDimensionPixelSize(R.dimen.event_cover_image_corner))).cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).showImageOnLoading(R.drawable.send).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        setContentView(R.layout.row);
        emailLayout = (RelativeLayout) findViewById(R.id.email);
        Bundle extras = getIntent().getExtras();

        // Every loader below and bindSession dereference these two values. A missing extra fails
        // here or at the first use.
        eventInfo = (TimeSlot) extras.get("event-basic");
        sessionInfo = (Event2) extras.get("session");

        postLayout = findViewById(R.id.post_layout);
        agendaTitle = (TextView) findViewById(R.id.agenda_title1);
        speakersContainer = (LinearLayout) findViewById(R.id.event_date);
        commentsContainer = (LinearLayout) findViewById(R.id.messages_progressbar);
        addPostButton = (TextView) findViewById(R.id.add_template);
        speakersLabel = (TextView) findViewById(R.id.messages_list);
        sessionTitle = (TextView) findViewById(R.id.image_view);
        descriptionText = (TextView) findViewById(R.id.message_empty);
        countText = (TextView) findViewById(R.id.count);
        sendMailText = (TextView) findViewById(R.id.send_mail);
        attendeesButton = (TextView) findViewById(R.id.attendees_btn);
        messageText = (TextView) findViewById(R.id.message_text);
        attendeesProgress = (TextView) findViewById(R.id.progressbar);
        sendMailConfText = (TextView) findViewById(R.id.send_mail_conf);
        trackButton = (TextView) findViewById(R.id.track);
        commentIcon = (TextView) findViewById(R.id.icon_comment);
        likesText = (TextView) findViewById(R.id.live);
        likesTextColors = likesText.getTextColors();
        trackButtonColors = trackButton.getTextColors();

        sendMailConfText.setTypeface(iconTypeface);
        attendeesProgress.setTypeface(iconTypeface);
        messageText.setTypeface(iconTypeface);
        trackButton.setTypeface(iconTypeface);
        commentIcon.setTypeface(iconTypeface);

        // The venue colour must be a string Color.parseColor accepts, otherwise it throws
        // IllegalArgumentException. With no venue the title strip is hidden.
        if (sessionInfo.getVenue() != null) {
            postLayout.setBackgroundColor(Color.parseColor(sessionInfo.getVenue().getColor()));
            agendaTitle.setBackgroundColor(Color.parseColor(sessionInfo.getVenue().getColor()));
            agendaTitle.setText(sessionInfo.getVenue().getName());
        } else {
            agendaTitle.setVisibility(View.GONE);
        }

        // Binding from the intent's copy first fills the screen before SessionTask replies. Its
        // listener then replaces sessionInfo and binds again.
        bindSession();


        // progressBar belongs to the action-bar menu view built in onCreateOptionsMenu, which may
        // not have run yet, so it can be null here.
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);

        // All three requests go out together. Each listener hides the shared progress bar when it
        // finishes, so the bar disappears on the first completion.
        sessionLoader = new SessionTask(this, eventInfo.getTitle(), sessionInfo.getName());
        sessionLoader.setListener(new SessionDetailsActivity$2(this));

        sessionLoader.sendRequest();

        commentsLoader = new SessionCommentsTask(this, eventInfo.getTitle(), sessionInfo.getName());
        commentsLoader.setListener(new SessionDetailsActivity$3(this));

        commentsLoader.sendRequest();

        speakersLoader = new SessionSpeakersTask(this, eventInfo.getTitle(), sessionInfo.getName());
        speakersLoader.setListener(new SessionDetailsActivity$4(this));

        speakersLoader.sendRequest();

        // Must follow setContentView, because emailLayout is looked up from that layout.
        if (Build.VERSION.SDK_INT >= 19) {
            emailLayout.setLayoutParams(kitkatLayoutParams);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        // doneIcon and progressBar exist only once this menu item's action view is inflated. Until
        // then, every access elsewhere has to tolerate null.
        RelativeLayout searchItem = (RelativeLayout) MenuItemCompat.getActionView(menu.findItem(R.id.tag_edittext));
        doneIcon = (TextView) searchItem.findViewById(R.id.done_icon);
        doneIcon.setVisibility(View.GONE);
        progressBar = (ProgressBar) searchItem.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        // MULTIPLY tints the spinner's indeterminate drawable with the given colour.
        progressBar.getIndeterminateDrawable().setColorFilter(resources.getColor(R.color.vpi__bright_foreground_inverse_holo_dark), PorterDuff.Mode.MULTIPLY);

        return true;
    }

    /**
     * Called from onCreate and again after the server reload: a view that the first call hides
     * shows again once the reloaded session fills it.
     */
    void bindSession() {

        sessionTitle.setText(sessionInfo.getDescription());

        if (!CommonUtils.isBlank(sessionInfo.getTag())) {
            descriptionText.setText(sessionInfo.getTag());
            descriptionText.setVisibility(View.VISIBLE);
        } else
            descriptionText.setVisibility(View.GONE);

        countText.setText(sessionInfo.formatFullDateRange());

        sendMailText.setText(sessionInfo.formatDateRange());

        if (!CommonUtils.isBlank(sessionInfo.getCategory())) {
            attendeesButton.setText(sessionInfo.getCategory());
            attendeesButton.setVisibility(View.VISIBLE);
            attendeesProgress.setVisibility(View.VISIBLE);
        } else {
            attendeesButton.setVisibility(View.GONE);
            attendeesProgress.setVisibility(View.GONE);
        }

        // The like count is read from getMaxAttendees. $6 writes the new count back into it after
        // a like.
        updateLikeCount(sessionInfo.getMaxAttendees());

        // When isOpen is true, the like text and button are drawn in the disabled colour. $6 sets
        // isOpen to true after a like, and $5 sets it to false after an unlike.
        if (sessionInfo.isOpen()) {
            likesText.setTextColor(resources.getColor(R.color.disabled));
            trackButton.setTextColor(resources.getColor(R.color.disabled));
        } else {
            likesText.setTextColor(likesTextColors);
            trackButton.setTextColor(trackButtonColors);
        }
    }

    /**
     * Sends an unlike when isOpen is true, otherwise a like. The button stays disabled until the
     * response arrives, which blocks a second request. Any online tap creates resultIntent, so
     * leaving afterwards returns RESULT_OK.
     */
    public void likeOnClick(View v) {

        if (CommonUtils.isNetworkAvailable(SessionDetailsActivity.this)) {

            resultIntent = new Intent();

            if (sessionInfo.isOpen()) {
                progressBar.setVisibility(View.VISIBLE);

                disableTrackButton();

                unlikeTask = new SessionUnlikeRequest(SessionDetailsActivity.this, eventInfo.getTitle(), sessionInfo.getName());

                unlikeTask.setListener(new SessionDetailsActivity$5(this));

                unlikeTask.unlikeSession();


            } else {
                progressBar.setVisibility(View.VISIBLE);

                disableTrackButton();

                likeTask = new SessionLikeRequest(SessionDetailsActivity.this, eventInfo.getTitle(), sessionInfo.getName());

                likeTask.setListener(new SessionDetailsActivity$6(this));

                likeTask.likeSession();

                // Only likes are logged to analytics, never unlikes. Logging errors are ignored.
                try {
                    Map<String, String> articleParams = new HashMap<>();
                    articleParams.put("Session", sessionInfo.getDescription());
                    articleParams.put("Session_Id", sessionInfo.getName());
                    articleParams.put("Event_Id", eventInfo.getTitle());

                    FlurryAgent.logEvent("Session_Like", articleParams);
                } catch (Exception ex) {
                }
            }
        } else
            CommonUtils.showNoInternetMessage(SessionDetailsActivity.this);
    }

    public void openAllComments(View v) {
        Intent i = new Intent(SessionDetailsActivity.this, SessionTimeline.class);
        i.putExtra("event-basic", eventInfo);
        // "session" carries the session name string here, not the Event2 object this activity
        // itself receives under that key.
        i.putExtra("session", sessionInfo.getName());
        i.putExtra("session-name", sessionInfo.getDescription());

        startActivity(i);
    }

    public void post(View v) {
        Intent i = new Intent(SessionDetailsActivity.this, AddPostActivity.class);
        i.putExtra("event-basic", eventInfo);
        i.putExtra("session", sessionInfo.getName());
        i.putExtra("session-name", sessionInfo.getDescription());

        // Request code 1 must match the check in onActivityResult, or the comments will not reload
        // after posting.
        startActivityForResult(i, 1);

        try {
            Map<String, String> articleParams = new HashMap<>();
            articleParams.put("Session", sessionInfo.getDescription());
            articleParams.put("Session_Id", sessionInfo.getName());
            articleParams.put("Event_Id", eventInfo.getTitle());

            FlurryAgent.logEvent("Session_Comment", articleParams);
        } catch (Exception ex) {
        }
    }

    private void disableTrackButton() {
        trackButton.setEnabled(false);
        CommonUtils.dimView(trackButton);
    }

    /**
     * Example: 0 gives "Like", 1 gives "1 Like", 12 gives "12 Likes". Negative values also show
     * "Like".
     */
    void updateLikeCount(int likes) {

        if (likes > 0) {

            if (likes == 1) {
                likesText.setText(likes + " Like");
            } else {
                likesText.setText(likes + " Likes");
            }
        } else {
            likesText.setText("Like");
        }
    }

    @Override
    public void onBackPressed() {

        // A result is set only after an online like or unlike tap. Otherwise the caller gets the
        // platform default of RESULT_CANCELED. The session sent back carries the updated like
        // state.
        if (resultIntent != null) {
            resultIntent.putExtra("session", sessionInfo);
            setResult(RESULT_OK, resultIntent);
        }

        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Mirrors onBackPressed, so up navigation returns the same result as back.
                if (resultIntent != null) {
                    resultIntent.putExtra("session", sessionInfo);
                    setResult(RESULT_OK, resultIntent);
                }

                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }


}
