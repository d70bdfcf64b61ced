/*
 * Shows one session of an event and lets the user like or unlike it, comment on it and open its
 * speakers. onCreate takes a TimeSlot ("event-basic") and an Event2 ("session") from the intent
 * extras and fills the views from them right away. It then starts three independent server
 * requests (session, comments, speakers), and each request's Listener renders its result into the
 * shared views. Like and unlike go through request objects whose listeners write the returned
 * count and the liked flag back into sessionInfo. Once a like or unlike is tried, back or up
 * returns that sessionInfo as the activity result.
 */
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
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.brilatec.brainscape.listeners.Listener;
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
import com.brilatec.brainscape.util.DateHelper;
import com.brilatec.moneytalks.R;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Every request is keyed by eventInfo.getTitle() and sessionInfo.getName(), which the analytics
 * calls log under "Event_Id" and "Session_Id". The nested listeners reach into this activity's
 * package-private fields, so those fields act as their shared state.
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
    /**
     * Assigned only in onCreateOptionsMenu, so it is null until the action bar menu exists. This
     * is why onCreate and the three loader listeners test it before use.
     */
    ProgressBar progressBar;
    TextView doneIcon;
    TextView commentIcon;
    ArrayList<Speaker> speakers;
    LinearLayout speakersContainer;
    LinearLayout commentsContainer;

    /**
     * Holds the last comment list a comments listener received. Only the first five are rendered
     * inline.
     */
    ArrayList<Post> comments;
    /**
     * Passed unchanged to SessionTimeline, AddPostActivity and SpeakerDetailsActivity under the
     * "event-basic" key.
     */
    TimeSlot eventInfo;
    DisplayImageOptions avatarOptions;
    DisplayImageOptions coverOptions;
    /**
     * Starts as the intent extra and is replaced by SessionLoadListener when the server returns a
     * session. Its maxAttendees value carries the like count and isOpen carries the liked flag.
     * Both are mutated by LikeListener and UnlikeListener.
     */
    Event2 sessionInfo;
    Typeface iconTypeface;
    LayoutInflater inflater;
    /**
     * The listeners read the status and count from these fields, not from a captured reference.
     * The field must therefore still point at the request that is finishing.
     */
    SessionLikeRequest likeTask;
    SessionUnlikeRequest unlikeTask;
    RelativeLayout emailLayout;
    /**
     * Each loader field is read by its listener in onComplete, so it must be assigned before
     * sendRequest is called.
     */
    SessionTask sessionLoader;
    SessionSpeakersTask speakersLoader;
    SessionCommentsTask commentsLoader;
    /**
     * Null until likeOnClick runs with a network connection. Non-null means back or up reports
     * RESULT_OK with the current sessionInfo, even if the like request later failed.
     */
    Intent resultIntent;
    View postLayout;
    /**
     * Captured in onCreate before any colour change. bindSession can then restore the full state
     * list (pressed, disabled and so on), not just a single colour.
     */
    private ColorStateList likesTextColors;
    private ColorStateList trackButtonColors;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // kitkatLayoutParams is inherited from KitkatStatusBarActivity. It is reapplied here
        // because the email layout's params must be set again after a configuration change on API
        // 19 and above.
        if (Build.VERSION.SDK_INT >= 19) {
            emailLayout.setLayoutParams(kitkatLayoutParams);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // 1 is the request code used when opening AddPostActivity
            if (requestCode == 1) {

                // A new task is built because the one from onCreate has already completed. The
                // field is replaced before sendRequest because ReloadedCommentsListener reads
                // activity.commentsLoader when it completes.
                commentsLoader = new SessionCommentsTask(this, eventInfo.getTitle(), sessionInfo.getName());
                // ReloadedCommentsListener renders comments the same way as CommentsLoadListener,
                // which handles the first load.
                commentsLoader.setListener(new ReloadedCommentsListener(this));

                commentsLoader.sendRequest();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Logs a view event with the event id, the session id and the session title from
        // getDescription. Any exception is swallowed so that analytics cannot stop the activity
        // from starting.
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
        // The inflater is kept because the comment and speaker listeners inflate a row per item
        // later, outside onCreate.
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.search));

        // The icon font is applied to several TextViews below, so their text renders as glyphs
        // rather than letters.
        iconTypeface = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        imageLoader = ImageLoader.getInstance();
        // The corner radius is half the avatar size, so square avatars come out as circles. For
        // example, a 48px size gives a radius of 24. RGB_565 stores 2 bytes per pixel instead of 4
        // for ARGB_8888, and images are cached in memory and on disc.
        avatarOptions = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(resources.getDimensionPixelSize(R.dimen.feed_user_iamge_size) / 2)).cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheOnDisc(true).showImageOnLoading(R.drawable.com_facebook_button_blue_pressed).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        // Comment images use a fixed corner radius from event_cover_image_corner instead of a
        // circle. Otherwise the caching, scaling and bitmap setup match the avatars.
        coverOptions = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(resources.getDimensionPixelSize(R.dimen.event_cover_image_corner))).cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).showImageOnLoading(R.drawable.send).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        // The layout must be set before any findViewById call below, or those calls return null.
        setContentView(R.layout.row);
        emailLayout = (RelativeLayout) findViewById(R.id.email);
        Bundle extras = getIntent().getExtras();

        // Both extras are required. Every request and analytics call below dereferences eventInfo
        // and sessionInfo.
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
        // Read before bindSession or any listener recolours these views, so the original colours
        // are preserved.
        likesTextColors = likesText.getTextColors();
        trackButtonColors = trackButton.getTextColors();

        sendMailConfText.setTypeface(iconTypeface);
        attendeesProgress.setTypeface(iconTypeface);
        messageText.setTypeface(iconTypeface);
        trackButton.setTypeface(iconTypeface);
        commentIcon.setTypeface(iconTypeface);

        // The venue colour string goes through Color.parseColor, which accepts forms such as
        // "#RRGGBB" and throws IllegalArgumentException on an unknown format. Without a venue, the
        // agenda title is hidden and the post layout keeps its default background.
        if (sessionInfo.getVenue() != null) {
            postLayout.setBackgroundColor(Color.parseColor(sessionInfo.getVenue().getColor()));
            agendaTitle.setBackgroundColor(Color.parseColor(sessionInfo.getVenue().getColor()));
            agendaTitle.setText(sessionInfo.getVenue().getName());
        } else {
            agendaTitle.setVisibility(View.GONE);
        }

        // Fills the page from the intent data first, so it is not blank while the server requests
        // run.
        bindSession();


        // The spinner lives in the action bar and exists only after onCreateOptionsMenu, hence the
        // null test.
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);

        // The three requests run independently. Each listener hides the one shared spinner when it
        // completes, so the first to finish hides it while the others may still be running.
        sessionLoader = new SessionTask(this, eventInfo.getTitle(), sessionInfo.getName());
        sessionLoader.setListener(new SessionLoadListener(this));

        sessionLoader.sendRequest();

        commentsLoader = new SessionCommentsTask(this, eventInfo.getTitle(), sessionInfo.getName());
        commentsLoader.setListener(new CommentsLoadListener(this));

        commentsLoader.sendRequest();

        speakersLoader = new SessionSpeakersTask(this, eventInfo.getTitle(), sessionInfo.getName());
        speakersLoader.setListener(new SpeakersLoadListener(this));

        speakersLoader.sendRequest();

        // Same API 19 adjustment as in onConfigurationChanged, applied once the layout exists.
        if (Build.VERSION.SDK_INT >= 19) {
            emailLayout.setLayoutParams(kitkatLayoutParams);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        // The menu item's action view hosts the spinner and the done icon, and both are looked up
        // from it.
        RelativeLayout searchItem = (RelativeLayout) MenuItemCompat.getActionView(menu.findItem(R.id.tag_edittext));
        doneIcon = (TextView) searchItem.findViewById(R.id.done_icon);
        doneIcon.setVisibility(View.GONE);
        progressBar = (ProgressBar) searchItem.findViewById(R.id.progressBar);
        // Shown as soon as the menu exists. It stays visible until a loader or like listener hides
        // it.
        progressBar.setVisibility(View.VISIBLE);
        // MULTIPLY tints the indeterminate drawable with the given colour, leaving its shape
        // unchanged.
        progressBar.getIndeterminateDrawable().setColorFilter(resources.getColor(R.color.vpi__bright_foreground_inverse_holo_dark), PorterDuff.Mode.MULTIPLY);

        return true;
    }

    /**
     * Called from onCreate and again after the server reload: a view that the first call hides
     * shows again once the reloaded session fills it.
     */
    void bindSession() {

        // The title shown is sessionInfo.getDescription(). getName() is used as the session id
        // elsewhere.
        sessionTitle.setText(sessionInfo.getDescription());

        if (!CommonUtils.isBlank(sessionInfo.getTag())) {
            descriptionText.setText(sessionInfo.getTag());
            descriptionText.setVisibility(View.VISIBLE);
        } else
            descriptionText.setVisibility(View.GONE);

        // countText gets the full date range and sendMailText the shorter form, both formatted by
        // Event2.
        countText.setText(sessionInfo.formatFullDateRange());

        sendMailText.setText(sessionInfo.formatDateRange());

        // attendeesProgress holds an icon glyph next to the category. It is shown and hidden
        // together with the category text.
        if (!CommonUtils.isBlank(sessionInfo.getCategory())) {
            attendeesButton.setText(sessionInfo.getCategory());
            attendeesButton.setVisibility(View.VISIBLE);
            attendeesProgress.setVisibility(View.VISIBLE);
        } else {
            attendeesButton.setVisibility(View.GONE);
            attendeesProgress.setVisibility(View.GONE);
        }

        // The like count is read from getMaxAttendees. LikeListener and UnlikeListener write the new
        // count back into it after a like or an unlike.
        updateLikeCount(sessionInfo.getMaxAttendees());

        // When isOpen is true, the like text and button are drawn in the disabled colour.
        // LikeListener sets isOpen to true after a like, and UnlikeListener sets it to false after
        // an unlike.
        if (sessionInfo.isOpen()) {
            likesText.setTextColor(resources.getColor(R.color.disabled));
            trackButton.setTextColor(resources.getColor(R.color.disabled));
        } else {
            // Restoring the captured ColorStateList keeps the state-dependent colours that a
            // single setTextColor(int) would flatten.
            likesText.setTextColor(likesTextColors);
            trackButton.setTextColor(trackButtonColors);
        }
    }

    public void likeOnClick(View v) {

        // Without a network, only the no-internet message is shown: no request is sent and
        // resultIntent stays unchanged.
        if (CommonUtils.isNetworkAvailable(SessionDetailsActivity.this)) {

            // Creating the result intent here marks the session as possibly changed before the
            // server answers.
            resultIntent = new Intent();

            // isOpen true means the session is currently liked, so this branch sends an unlike.
            if (sessionInfo.isOpen()) {
                progressBar.setVisibility(View.VISIBLE);

                // Dims and disables the button so that no second request starts while one is in
                // flight. The listener re-enables it in every outcome.
                disableTrackButton();

                unlikeTask = new SessionUnlikeRequest(SessionDetailsActivity.this, eventInfo.getTitle(), sessionInfo.getName());

                unlikeTask.setListener(new UnlikeListener(this));

                unlikeTask.unlikeSession();


            } else {
                progressBar.setVisibility(View.VISIBLE);

                disableTrackButton();

                likeTask = new SessionLikeRequest(SessionDetailsActivity.this, eventInfo.getTitle(), sessionInfo.getName());

                likeTask.setListener(new LikeListener(this));

                likeTask.likeSession();

                // A like is logged to analytics. An unlike is not.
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

    /**
     * Only the session id and its display title are passed, not the whole Event2.
     */
    public void openAllComments(View v) {
        Intent i = new Intent(SessionDetailsActivity.this, SessionTimeline.class);
        i.putExtra("event-basic", eventInfo);
        i.putExtra("session", sessionInfo.getName());
        i.putExtra("session-name", sessionInfo.getDescription());

        startActivity(i);
    }

    /**
     * The composer opens with request code 1. onActivityResult reloads the comments only for that
     * code with RESULT_OK.
     */
    public void post(View v) {
        Intent i = new Intent(SessionDetailsActivity.this, AddPostActivity.class);
        i.putExtra("event-basic", eventInfo);
        i.putExtra("session", sessionInfo.getName());
        i.putExtra("session-name", sessionInfo.getDescription());

        startActivityForResult(i, 1);

        // Logged when the composer is opened, whether or not a post is then saved.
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
        // The button stays dimmed until a like or unlike listener calls CommonUtils.showView on
        // it.
        CommonUtils.dimView(trackButton);
    }

    /**
     * Builds the label from the count. 0 or any negative number gives "Like", 1 gives "1 Like",
     * and 7 gives "7 Likes". The text is fixed English, not a string resource.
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

        // sessionInfo carries any like count and liked flag the listeners wrote into it, so the
        // caller can update its own copy.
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
            // The up button returns the same result as back, then finishes explicitly.
            case android.R.id.home:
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

    /**
     * Renders comments that were reloaded after a post was added. The rendering is identical to
     * CommentsLoadListener.
     */
    static final class ReloadedCommentsListener
        implements Listener
    {

        ReloadedCommentsListener(SessionDetailsActivity owner)
        {
            activity = owner;
        }

        @Override
        public final void onComplete()
        {
            // A status of 0 is the only case that touches the comment views. Any other status
            // leaves the earlier rows in place and just hides the spinner.
            if (activity.commentsLoader.getStatus() == 0)
            {
                activity.comments = activity.commentsLoader.getComments();
                if (activity.comments != null && activity.comments.size() > 0)
                {
                    // For example, 8 comments give a count of 5 and 3 comments give 3. The size
                    // check above means count is at least 1 here.
                    int count = activity.comments.size();
                    // show at most five comments inline
                    if (count > 5)
                    {
                        count = 5;
                    }
                    if (count > 0)
                    {
                        activity.commentsContainer.setVisibility(View.VISIBLE);
                        // Clearing the container also removes the add-post button, so it is added
                        // back first and stays above the rows.
                        activity.commentsContainer.removeAllViews();
                        activity.commentsContainer.addView(activity.addPostButton);
                    }
                    for (int i = 0; i < count; i++)
                    {
                        Post comment = activity.comments.get(i);
                        // Inflating with a null parent means the row's root layout params from XML
                        // are not applied.
                        View commentView = activity.inflater.inflate(R.layout.timeline_announcement_layout, null);
                        TextView commentText = (TextView)commentView.findViewById(R.id.agenda_item3);
                        ImageView announcementImage = (ImageView)commentView.findViewById(R.id.time3);
                        ImageView commentAvatar = (ImageView)commentView.findViewById(R.id.agenda_title2);
                        TextView commentTitle = (TextView)commentView.findViewById(R.id.ends2);
                        TextView commentTime = (TextView)commentView.findViewById(R.id.answers);
                        ((TextView)commentView.findViewById(R.id.link_icon)).setVisibility(View.GONE);
                        commentText.setText(comment.getText());
                        activity.imageLoader.displayImage(comment.getAuthor().getDisplayUrl(), commentAvatar, activity.avatarOptions);
                        // The name and username are HTML-escaped before Html.fromHtml, so markup
                        // typed in a name shows as text. For example, "A<b>" becomes "A&lt;b&gt;".
                        // The bold name is followed by a grey "@username".
                        commentTitle.setText(Html.fromHtml((new StringBuilder("<b>")).append(TextUtils.htmlEncode(comment.getAuthor().getName())).append("</b>  <font color=\"#aaaaaa\">@").append(TextUtils.htmlEncode(comment.getAuthor().getUsername())).append("</font>").toString()));
                        // The value from getLink is passed to DateHelper.toRelativeTime for the
                        // time label.
                        commentTime.setText(DateHelper.toRelativeTime(comment.getLink()));
                        // A non-blank getSummary value is loaded as an image URL with the cover
                        // options. A blank one hides the image, so recycled layout state is not
                        // left visible.
                        if (!CommonUtils.isBlank(comment.getSummary()))
                        {
                            announcementImage.setVisibility(View.VISIBLE);
                            activity.imageLoader.displayImage(comment.getSummary(), announcementImage, activity.coverOptions);
                        } else
                        {
                            announcementImage.setVisibility(View.GONE);
                        }
                        activity.commentsContainer.addView(commentView);
                    }

                    // A tap anywhere on the container opens the full timeline in SessionTimeline.
                    activity.commentsContainer.setOnClickListener(new ReloadedCommentsClickListener(this));
                } else
                {
                    // A null or empty list hides the whole comments block, including the add-post
                    // button.
                    activity.commentsContainer.setVisibility(View.GONE);
                }
            }
            if (activity.progressBar != null)
            {
                activity.progressBar.setVisibility(View.GONE);
            }
        }

        final SessionDetailsActivity activity;

    }

    static final class ReloadedCommentsClickListener
        implements android.view.View.OnClickListener
    {

        @Override
        public final void onClick(View view)
        {
            // The parent listener is held only to reach the activity.
            parent.activity.openAllComments(view);
        }

        final ReloadedCommentsListener parent;

        ReloadedCommentsClickListener(ReloadedCommentsListener parentListener)
        {
            parent = parentListener;
        }
    }

    static final class SessionLoadListener
        implements Listener
    {

        SessionLoadListener(SessionDetailsActivity owner)
        {
            activity = owner;
        }

        @Override
        public final void onComplete()
        {
            // Only a successful status with a non-null session replaces the intent copy. A failure
            // keeps the data already shown.
            if (activity.sessionLoader.getStatus() == 0)
            {
                if (activity.sessionLoader.getSession() != null)
                {
                    activity.sessionInfo = activity.sessionLoader.getSession();
                }
                if (activity.sessionInfo != null)
                {
                    // Rebinding can show views that the first bindSession call hid, once the
                    // server supplies their values.
                    activity.bindSession();
                }
            }
            if (activity.progressBar != null)
            {
                activity.progressBar.setVisibility(View.GONE);
            }
        }

        final SessionDetailsActivity activity;
    }

    /**
     * Renders the comments requested in onCreate, capped at five rows inline.
     */
    static final class CommentsLoadListener
        implements Listener
    {

        CommentsLoadListener(SessionDetailsActivity owner)
        {
            activity = owner;
        }

        @Override
        public final void onComplete()
        {
            if (activity.commentsLoader.getStatus() == 0)
            {
                // The list is stored on the activity as well as rendered, and is replaced by any
                // later reload.
                activity.comments = activity.commentsLoader.getComments();
                if (activity.comments != null && activity.comments.size() > 0)
                {
                    int count = activity.comments.size();
                    // show at most five comments inline
                    if (count > 5)
                    {
                        count = 5;
                    }
                    if (count > 0)
                    {
                        activity.commentsContainer.setVisibility(View.VISIBLE);
                        activity.commentsContainer.removeAllViews();
                        // The add-post button is re-added as the first child before the rows, as
                        // in the reload path.
                        activity.commentsContainer.addView(activity.addPostButton);
                    }
                    for (int i = 0; i < count; i++)
                    {
                        Post comment = activity.comments.get(i);
                        View commentView = activity.inflater.inflate(R.layout.timeline_announcement_layout, null);
                        TextView commentText = (TextView)commentView.findViewById(R.id.agenda_item3);
                        ImageView announcementImage = (ImageView)commentView.findViewById(R.id.time3);
                        ImageView commentAvatar = (ImageView)commentView.findViewById(R.id.agenda_title2);
                        TextView commentTitle = (TextView)commentView.findViewById(R.id.ends2);
                        TextView commentTime = (TextView)commentView.findViewById(R.id.answers);
                        ((TextView)commentView.findViewById(R.id.link_icon)).setVisibility(View.GONE);
                        commentText.setText(comment.getText());
                        activity.imageLoader.displayImage(comment.getAuthor().getDisplayUrl(), commentAvatar, activity.avatarOptions);
                        commentTitle.setText(Html.fromHtml((new StringBuilder("<b>")).append(TextUtils.htmlEncode(comment.getAuthor().getName())).append("</b>  <font color=\"#aaaaaa\">@").append(TextUtils.htmlEncode(comment.getAuthor().getUsername())).append("</font>").toString()));
                        commentTime.setText(DateHelper.toRelativeTime(comment.getLink()));
                        if (!CommonUtils.isBlank(comment.getSummary()))
                        {
                            announcementImage.setVisibility(View.VISIBLE);
                            activity.imageLoader.displayImage(comment.getSummary(), announcementImage, activity.coverOptions);
                        } else
                        {
                            announcementImage.setVisibility(View.GONE);
                        }
                        activity.commentsContainer.addView(commentView);
                    }

                    // Same behaviour as the reload path: a tap on the container calls
                    // openAllComments.
                    activity.commentsContainer.setOnClickListener(new CommentsClickListener(this));
                } else
                {
                    // With no comments, the block and its add-post button are hidden.
                    activity.commentsContainer.setVisibility(View.GONE);
                }
            }
            if (activity.progressBar != null)
            {
                activity.progressBar.setVisibility(View.GONE);
            }
        }

        final SessionDetailsActivity activity;

    }

    static final class CommentsClickListener
        implements android.view.View.OnClickListener
    {

        @Override
        public final void onClick(View view)
        {
            // Reaches the activity through the parent listener.
            parent.activity.openAllComments(view);
        }

        final CommentsLoadListener parent;

        CommentsClickListener(CommentsLoadListener parentListener)
        {
            parent = parentListener;
        }
    }

    /**
     * Appends one row per speaker.
     */
    static final class SpeakersLoadListener
        implements Listener
    {

        SpeakersLoadListener(SessionDetailsActivity owner)
        {
            activity = owner;
        }

        @Override
        public final void onComplete()
        {
            if (activity.speakersLoader.getStatus() == 0)
            {
                activity.speakers = activity.speakersLoader.getSpeakers();
                if (activity.speakers != null && activity.speakers.size() > 0)
                {
                    // One speaker uses the R.string.session label, and two or more use
                    // R.string.settings.
                    if (activity.speakers.size() == 1)
                    {
                        activity.speakersLabel.setText(activity.getString(R.string.session));
                    } else
                    {
                        activity.speakersLabel.setText(activity.getString(R.string.settings));
                    }
                    activity.speakersLabel.setVisibility(View.VISIBLE);
                    int count = activity.speakers.size();
                    // Rows are appended without clearing the container, so each completion adds
                    // one row per speaker to what is already there.
                    for (int i = 0; i < count; i++)
                    {
                        Speaker speaker = activity.speakers.get(i);
                        View speakerView = activity.inflater.inflate(R.layout.separator, null);
                        ImageView photoView = (ImageView)speakerView.findViewById(R.id.image);
                        activity.imageLoader.displayImage(speaker.getPhotoUrl(), photoView, activity.avatarOptions);
                        ((TextView)speakerView.findViewById(R.id.image_view)).setText(speaker.getFirstName());
                        TextView titleView = (TextView)speakerView.findViewById(R.id.message_edittext);
                        // The second line is the last name, plus " at " and the company when a
                        // company is set. For example, "X" with company "Y" gives "X at Y".
                        String title = speaker.getLastName();
                        if (!CommonUtils.isBlank(speaker.getCompany()))
                        {
                            title = (new StringBuilder()).append(title).append(" at ").append(speaker.getCompany()).toString();
                        }
                        titleView.setText(title);
                        // Each row gets its own listener bound to that speaker, so a tap opens the
                        // right details page.
                        speakerView.setOnClickListener(new SpeakerClickListener(this, speaker));
                        activity.speakersContainer.addView(speakerView);
                    }

                } else
                {
                    // With no speakers, both the container and its label are hidden.
                    activity.speakersContainer.setVisibility(View.GONE);
                    activity.speakersLabel.setVisibility(View.GONE);
                }
            }
            if (activity.progressBar != null)
            {
                activity.progressBar.setVisibility(View.GONE);
            }
        }

        final SessionDetailsActivity activity;
    }

    static final class SpeakerClickListener
        implements android.view.View.OnClickListener
    {

        @Override
        public final void onClick(View view)
        {
            // Opens the speaker page with the event and the tapped Speaker object as extras.
            Intent intent = new Intent(parent.activity, SpeakerDetailsActivity.class);
            intent.putExtra("event-basic", parent.activity.eventInfo);
            intent.putExtra("speaker", speaker);
            parent.activity.startActivity(intent);
        }

        final SpeakersLoadListener parent;
        final Speaker speaker;

        SpeakerClickListener(SpeakersLoadListener parentListener, Speaker clickedSpeaker)
        {
            parent = parentListener;
            speaker = clickedSpeaker;
        }
    }

    static final class UnlikeListener
        implements Listener
    {

        UnlikeListener(SessionDetailsActivity owner)
        {
            activity = owner;
        }

        @Override
        public final void onComplete()
        {
            // The spinner is hidden, and the button re-enabled and undimmed, before the status is
            // checked, so this happens on success and on failure.
            activity.progressBar.setVisibility(View.GONE);
            // This colour is applied whatever the status, replacing the disabled colour that marks
            // a liked session.
            activity.likesText.setTextColor(activity.resources.getColor(R.color.common_signin_btn_light_text_pressed));
            activity.trackButton.setTextColor(activity.resources.getColor(R.color.common_signin_btn_light_text_pressed));
            activity.trackButton.setEnabled(true);
            CommonUtils.showView(activity.trackButton);
            // Only status 0 updates the count and clears isOpen. On failure a short toast is shown
            // and isOpen stays true.
            if (activity.unlikeTask.getStatus() == 0)
            {
                // Both the label and the model get the server's count, so a later bindSession or
                // the activity result shows the same number.
                activity.updateLikeCount(activity.unlikeTask.getLikesCount());
                activity.sessionInfo.setMaxAttendees(activity.unlikeTask.getLikesCount());
                activity.sessionInfo.setOpen(false);
                return;
            } else
            {
                Toast.makeText(activity, R.string.retry_msg, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        final SessionDetailsActivity activity;
    }

    static final class LikeListener
        implements Listener
    {

        LikeListener(SessionDetailsActivity owner)
        {
            activity = owner;
        }

        @Override
        public final void onComplete()
        {
            // As in UnlikeListener, the spinner and button are restored before the status is
            // checked.
            activity.progressBar.setVisibility(View.GONE);
            // The disabled colour is applied before the status check, so it also appears when the
            // like request fails.
            activity.likesText.setTextColor(activity.resources.getColor(R.color.disabled));
            activity.trackButton.setTextColor(activity.resources.getColor(R.color.disabled));
            activity.trackButton.setEnabled(true);
            CommonUtils.showView(activity.trackButton);
            // Success stores the server's count and sets isOpen, so the next tap sends an unlike.
            if (activity.likeTask.getStatus() == 0)
            {
                activity.updateLikeCount(activity.likeTask.getLikesCount());
                activity.sessionInfo.setMaxAttendees(activity.likeTask.getLikesCount());
                activity.sessionInfo.setOpen(true);
                return;
            } else
            {
                // On failure a short retry toast is shown. isOpen stays false, so the next tap
                // tries the like again.
                Toast.makeText(activity, R.string.retry_msg, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        final SessionDetailsActivity activity;
    }
}
