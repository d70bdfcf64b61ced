/*
 * Shows one agenda session of an event and lets the user bookmark it, like it, comment on it or
 * add it to a calendar. onCreate reads the event and session from the intent extras, and init
 * binds the views, paints the passed-in session through setSessionData and starts three background
 * requests that refresh the session, load its comments and load its speakers. Bookmark and like
 * taps each run a toggle request chosen by the session's current flag. On a zero status flag they
 * update both the shared session object and the views. Each tap also creates the data intent, so
 * back or up navigation returns the changed session as RESULT_OK. The action-bar progress bar is
 * shared by every request and is only assigned in onCreateOptionsMenu, so code that may run before
 * that checks it for null.
 */
package com.brilatec.whitelabeled.activities;

import android.content.Context;
import android.content.Intent;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brilatec.whitelabeled.R;
import com.brilatec.whitelabeled.asynctask.OnTaskFinishedListener;
import com.brilatec.whitelabeled.data.EventBasic;
import com.brilatec.whitelabeled.data.EventPostItem;
import com.brilatec.whitelabeled.data.SessionDetails;
import com.brilatec.whitelabeled.data.Speaker;
import com.brilatec.whitelabeled.retrofitservices.AgendaBookmarkSessionService;
import com.brilatec.whitelabeled.retrofitservices.AgendaUnBookmarkSessionService;
import com.brilatec.whitelabeled.retrofitservices.GetEventAgendaSessionCommentsService;
import com.brilatec.whitelabeled.retrofitservices.GetEventAgendaSessionService;
import com.brilatec.whitelabeled.retrofitservices.GetEventAgendaSessionSpeakersService;
import com.brilatec.whitelabeled.retrofitservices.LikeSessionService;
import com.brilatec.whitelabeled.retrofitservices.UnlikeSessionService;
import com.brilatec.whitelabeled.util.ApplicationConstants;
import com.brilatec.whitelabeled.util.DateUtils;
import com.brilatec.whitelabeled.util.UtilFunctions;
import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Also implements ApplicationConstants, so constants declared there can be used here without
 * qualification.
 */
public class SessionDetailsActivity extends KitkatStatusBarActivity implements ApplicationConstants {

    /**
     * Cached in onCreate and reused to inflate one row per speaker and per comment.
     */
    LayoutInflater inflater;
    TextView speakerLabel;

    TextView boookmarkIcon;
    LinearLayout commentsLayout;
    FrameLayout bookmarkLayout;
    TextView bookmarkTxt;
    TextView bookmarkAdd;
    /**
     * Both of these come from the launching intent's extras. session is replaced when the detail
     * request returns a non-null result, so every later read sees the fresh copy.
     */
    EventBasic eventBasic;
    SessionDetails session;
    /**
     * Stays null until the user taps bookmark or like. onBackPressed and the up button only set a
     * RESULT_OK result when it is non-null, so an untouched screen returns no result.
     */
    Intent data;
    /**
     * circleOptions rounds speaker and commenter avatars with a radius of half the avatar size,
     * which makes them circles. Options rounds comment post images with the event cover corner
     * radius.
     */
    DisplayImageOptions circleOptions;
    DisplayImageOptions Options;
    ImageLoader imageLoader;
    /**
     * Icon font loaded from assets. The icon TextViews display glyphs from it.
     */
    Typeface font;
    TextView tv;
    RelativeLayout parent;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (Build.VERSION.SDK_INT >= 19) {
            // Re-applies params to the root layout after a configuration change, matching what
            // onCreate does on API 19 and above.
            parent.setLayoutParams(params);
        }
    }

    /**
     * Request code that onActivityResult uses to recognise a return from the add-post screen.
     */
    final static private int POST_RESULT_ACTIVITY = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the add-post screen triggers a reload. Other request codes
        // or a cancelled post leave the comment list as it is.
        if (resultCode == RESULT_OK && requestCode == POST_RESULT_ACTIVITY) {
            // Builds a fresh comments request instead of reusing the field's old one. addComments
            // clears the layout and rebuilds it, so the new post shows up without duplicating the
            // rows already shown.
            commentsService = new GetEventAgendaSessionCommentsService(SessionDetailsActivity.this, eventBasic.getId(), session.getId());
            commentsService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
                @Override
                public void onTaskFinishedListener() {
                    if (commentsService.getStatusErrorFlag() == 0) {
                        comments = commentsService.getSessionComments();
                        if (comments != null && comments.size() > 0) {
                            addComments(comments);
                            commentsLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openAllComments(v);
                                }
                            });
                        } else {
                            // An empty or null result hides the whole comments block.
                            commentsLayout.setVisibility(View.GONE);
                        }
                    }
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });
            commentsService.execute();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Every exception from the analytics block is caught and dropped, so a failed Flurry log
        // never interrupts the screen.
        try {
            Map<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("Event_Id", eventBasic.getId());
            articleParams.put("Session_Id", session.getId());
            articleParams.put("Session_Name", session.getName());
            FlurryAgent.logEvent("Session_View", articleParams);
        } catch (Exception e) {
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The steps below run in a fixed order. The inflater, font and image options are needed by
        // init and its callbacks. setContentView must come before any findViewById. eventBasic and
        // session must be read from the extras before init uses their ids.
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.session));
        font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        imageLoader = ImageLoader.getInstance();
        // RGB_565 stores two bytes per pixel instead of four, which halves the memory each cached
        // bitmap needs. Images are cached both in memory and on disc.
        circleOptions = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(res.getDimensionPixelSize(R.dimen.feed_user_iamge_size) / 2))
                .cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .cacheOnDisc(true).showImageOnLoading(R.drawable.circle_background)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        Options = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(res.getDimensionPixelSize(R.dimen.event_cover_image_corner)))
                .cacheInMemory(true).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .showImageOnLoading(R.drawable.rounded_background).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        setContentView(R.layout.session_details_activity);
        parent = (RelativeLayout) findViewById(R.id.parent);

        Bundle extras = getIntent().getExtras();
        // Both extras must be present, because the next lines call methods on them directly.
        eventBasic = (EventBasic) extras.get("event-basic");
        session = (SessionDetails) extras.get("session");
        Log.i("session", eventBasic.getId());
        init();
        if (Build.VERSION.SDK_INT >= 19) {
            parent.setLayoutParams(params);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu's single action view holds a done icon and a progress bar. The icon is hidden
        // and the bar starts spinning, since the requests started by init are usually still
        // running.
        getMenuInflater().inflate(R.menu.menu2, menu);
        MenuItem menuitem = menu.findItem(R.id.item);
        RelativeLayout menuLayout = (RelativeLayout) MenuItemCompat.getActionView(menuitem);
        tv = (TextView) menuLayout.findViewById(R.id.done_icon);
        tv.setVisibility(View.GONE);
        // This is the only place progressBar is assigned, and it happens after onCreate. Callbacks
        // from init that finish earlier find it null, which is why they guard it.
        progressBar = (ProgressBar) menuLayout.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        // MULTIPLY with white keeps the drawable's own colours, because multiplying by white
        // leaves each channel unchanged.
        progressBar.getIndeterminateDrawable().setColorFilter(res.getColor(R.color.white), android.graphics.PorterDuff.Mode.MULTIPLY);

        return true;
    }

    TextView dateIcon;
    TextView locationIcon;
    TextView timeIcon;
    TextView likeIcon;
    TextView commentIcon;
    TextView trackName;

    TextView name;
    TextView description;
    TextView time;
    TextView date;
    TextView location;
    TextView likeCount;
    View track;

    AgendaBookmarkSessionService bookmarService;
    AgendaUnBookmarkSessionService unbookmarService;
    LikeSessionService likeService;
    UnlikeSessionService unlikeService;
    GetEventAgendaSessionService sessionService;
    GetEventAgendaSessionSpeakersService speakersService;
    GetEventAgendaSessionCommentsService commentsService;

    /**
     * Both lists are filled only by their request callbacks and stay null until then.
     */
    ArrayList<EventPostItem> comments;
    ArrayList<Speaker> speakers;
    LinearLayout speakersLayout;
    TextView viewAllComments;

    /**
     * Wires up the bookmark toggle, looks up every view, styles the icon views and fills them with
     * the session data. It then starts the session, comments and speakers requests, whose
     * callbacks may finish in any order.
     */
    private void init() {
        bookmarkTxt = (TextView) findViewById(R.id.bookmark_txt);
        bookmarkAdd = (TextView) findViewById(R.id.icon_bookmark_add);

        bookmarkLayout = (FrameLayout) findViewById(R.id.bookmark_layout);
        bookmarkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data = new Intent();
                // The current bookmark flag picks the request. A bookmarked session is
                // unbookmarked and an unbookmarked one is bookmarked.
                if (session.isHasBookmarked()) {

                    progressBar.setVisibility(View.VISIBLE);
                    // The icon and the layout stay disabled until the callback runs, so a second
                    // tap cannot start an overlapping request.
                    boookmarkIcon.setEnabled(false);
                    bookmarkLayout.setEnabled(false);
                    unbookmarService = new AgendaUnBookmarkSessionService(SessionDetailsActivity.this, eventBasic.getId(), session.getId());
                    unbookmarService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
                        @Override
                        public void onTaskFinishedListener() {
                            // Controls are re-enabled on both success and failure. Only a zero
                            // status flag updates the flag and switches the look to grey and "add
                            // to agenda"; any other value leaves everything as it was and shows a
                            // toast.
                            progressBar.setVisibility(View.GONE);
                            boookmarkIcon.setEnabled(true);
                            bookmarkLayout.setEnabled(true);
                            if (unbookmarService.getStatusErrorFlag() == 0) {
                                session.setHasBookmarked(false);
                                boookmarkIcon.setTextColor(res.getColor(R.color.gray_inactive));
                                bookmarkAdd.setTextColor(res.getColor(R.color.gray_inactive));
                                bookmarkTxt.setTextColor(res.getColor(R.color.gray_inactive));

                                bookmarkAdd.setText(res.getString(R.string.icon_plus_sign));
                                bookmarkTxt.setText(getString(R.string.add_to_agenda));

                            } else {
                                Toast.makeText(SessionDetailsActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    unbookmarService.execute();
                } else {
                    // Only the bookmark direction is logged to Flurry. Unbookmarking is not
                    // logged.
                    Map<String, String> articleParams = new HashMap<String, String>();
                    articleParams.put("Session", session.getName());
                    articleParams.put("Session_Id", session.getId());
                    articleParams.put("Event_Id", eventBasic.getId());
                    articleParams.put("Loc", "Session_Details");
                    FlurryAgent.logEvent("Session_Bookmark", articleParams);
                    progressBar.setVisibility(View.VISIBLE);
                    boookmarkIcon.setEnabled(false);
                    bookmarkLayout.setEnabled(false);
                    Log.i("event id ", eventBasic.getId() + "hey");
                    bookmarService = new AgendaBookmarkSessionService(SessionDetailsActivity.this, eventBasic.getId(), session.getId());
                    bookmarService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
                        @Override
                        public void onTaskFinishedListener() {
                            progressBar.setVisibility(View.GONE);
                            boookmarkIcon.setEnabled(true);
                            bookmarkLayout.setEnabled(true);
                            if (bookmarService.getStatusErrorFlag() == 0) {
                                // The session object is updated together with the views, so the
                                // result returned on back navigation carries the new bookmark
                                // state.
                                session.setHasBookmarked(true);
                                boookmarkIcon.setTextColor(res.getColor(R.color.purple));
                                bookmarkAdd.setTextColor(res.getColor(R.color.purple));

                                bookmarkAdd.setText(res.getString(R.string.icon_ok_sign));
                                bookmarkTxt.setText(getString(R.string.added_to_agenda));
                                bookmarkTxt.setTextColor(res.getColor(R.color.purple));

                            } else {
                                Toast.makeText(SessionDetailsActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    bookmarService.execute();
                }
            }
        });

        track = findViewById(R.id.track);
        trackName = (TextView) findViewById(R.id.track_name);
        speakersLayout = (LinearLayout) findViewById(R.id.speakers_layout);
        commentsLayout = (LinearLayout) findViewById(R.id.comments_layout);
        viewAllComments = (TextView) findViewById(R.id.view_all_comments);

        speakerLabel = (TextView) findViewById(R.id.speaker_label);
        name = (TextView) findViewById(R.id.name);
        description = (TextView) findViewById(R.id.session_description);

        time = (TextView) findViewById(R.id.session_time);
        date = (TextView) findViewById(R.id.session_date);
        location = (TextView) findViewById(R.id.session_location);

        dateIcon = (TextView) findViewById(R.id.icon_date);
        locationIcon = (TextView) findViewById(R.id.icon_loc);
        timeIcon = (TextView) findViewById(R.id.icon_time);
        likeIcon = (TextView) findViewById(R.id.icon_likes);
        commentIcon = (TextView) findViewById(R.id.icon_comment);
        boookmarkIcon = (TextView) findViewById(R.id.icon_bookmark);

        likeCount = (TextView) findViewById(R.id.like_count);

        timeIcon.setTypeface(font);
        locationIcon.setTypeface(font);
        dateIcon.setTypeface(font);
        likeIcon.setTypeface(font);
        commentIcon.setTypeface(font);
        boookmarkIcon.setTypeface(font);
        bookmarkAdd.setTypeface(font);

        if (session.getTrack() != null) {
            // Color.parseColor accepts formats such as #RRGGBB or #AARRGGBB and throws
            // IllegalArgumentException for any other string. The track's colour code must
            // therefore be in one of those forms.
            track.setBackgroundColor(Color.parseColor(session.getTrack().getColorCode()));
            trackName.setBackgroundColor(Color.parseColor(session.getTrack().getColorCode()));
            trackName.setText(session.getTrack().getName());
        } else {
            trackName.setVisibility(View.GONE);
        }

        // Paints the session that came with the intent right away, so the screen is filled before
        // the network answers.
        setSessionData();

        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        sessionService = new GetEventAgendaSessionService(SessionDetailsActivity.this, eventBasic.getId(), session.getId());
        sessionService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
            @Override
            public void onTaskFinishedListener() {
                // A failed request or a null session keeps the data already shown. Only a non-null
                // result replaces the session and repaints the screen.
                if (sessionService.getStatusErrorFlag() == 0) {
                    SessionDetails fetched = sessionService.getSession();
                    Log.i("session", (fetched == null) + "test call");
                    if (fetched != null) {
                        session = fetched;
                        setSessionData();
                    }
                }
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        sessionService.execute();

        // The comments and speakers requests use the ids of the session from the intent, which is
        // unchanged by the refresh above.
        commentsService = new GetEventAgendaSessionCommentsService(SessionDetailsActivity.this, eventBasic.getId(), session.getId());
        commentsService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
            @Override
            public void onTaskFinishedListener() {
                if (commentsService.getStatusErrorFlag() == 0) {
                    comments = commentsService.getSessionComments();
                    if (comments != null && comments.size() > 0) {
                        addComments(comments);
                        commentsLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openAllComments(v);
                            }
                        });
                    } else {
                        commentsLayout.setVisibility(View.GONE);

                    }
                }
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        commentsService.execute();
        speakersService = new GetEventAgendaSessionSpeakersService(SessionDetailsActivity.this, eventBasic.getId(), session.getId());
        speakersService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
            @Override
            public void onTaskFinishedListener() {
                if (speakersService.getStatusErrorFlag() == 0) {
                    speakers = speakersService.getSessionSpeakers();
                    if (speakers != null && speakers.size() > 0) {
                        // Picks the singular label for exactly one speaker and the plural label
                        // for two or more.
                        if (speakers.size() == 1) {
                            speakerLabel.setText(getString(R.string.speaker));
                        } else {
                            speakerLabel.setText(getString(R.string.speakers));
                        }
                        speakerLabel.setVisibility(View.VISIBLE);
                        final int speakerSize = speakers.size();
                        for (int i = 0; i < speakerSize; i++) {
                            final Speaker s = speakers.get(i);

                            // Each speaker gets its own inflated row appended to speakersLayout.
                            // Rows are never removed, so this callback must run only once per
                            // screen.
                            View v = inflater.inflate(R.layout.session_speaker_item, null);
                            ImageView image = (ImageView) v.findViewById(R.id.image);
                            imageLoader.displayImage(s.getImageUrl(), image, circleOptions);
                            TextView name = (TextView) v.findViewById(R.id.name);
                            name.setText(s.getName());

                            TextView title = (TextView) v.findViewById(R.id.speaker_session_title);
                            // The company is appended only when it is not empty. For example,
                            // title "Engineer" with company "Acme" gives "Engineer at Acme", while
                            // an empty company leaves just "Engineer".
                            String t = s.getTitle();
                            if (!UtilFunctions.stringIsEmpty(s.getCompany())) {
                                t += " at " + s.getCompany();
                            }
                            title.setText(t);

                            // s is final, so each row's click opens the details screen for its own
                            // speaker together with the event.
                            v.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent i = new Intent(SessionDetailsActivity.this, SpeakerDetailsActivity.class);
                                    i.putExtra("event-basic", eventBasic);
                                    i.putExtra("speaker", s);
                                    startActivity(i);
                                }
                            });
                            speakersLayout.addView(v);
                        }
                    } else {
                        // With no speakers, both the list and its label are hidden.
                        speakersLayout.setVisibility(View.GONE);
                        speakerLabel.setVisibility(View.GONE);
                    }
                }
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        speakersService.execute();
    }

    /**
     * Copies the session's fields into the views and is safe to call more than once. It runs for
     * the intent's session and again for the refreshed one. Bookmark and like highlights are
     * applied only when their flags are true.
     */
    private void setSessionData() {
        if (session.isHasBookmarked()) {
            boookmarkIcon.setTextColor(res.getColor(R.color.purple));
            bookmarkAdd.setTextColor(res.getColor(R.color.purple));
            bookmarkTxt.setTextColor(res.getColor(R.color.purple));

            bookmarkAdd.setText(res.getString(R.string.icon_ok_sign));
            bookmarkTxt.setText(getString(R.string.added_to_agenda));

        }
        name.setText(session.getName());
        // The description and location views are hidden when their text is empty, and are shown
        // again if a refreshed session has a value.
        if (!UtilFunctions.stringIsEmpty(session.getDescription())) {
            description.setText(session.getDescription());
            description.setVisibility(View.VISIBLE);
        } else {
            description.setVisibility(View.GONE);
        }

        time.setText(session.getTimeFormatted());
        date.setText(session.getDateFormatted());

        if (!UtilFunctions.stringIsEmpty(session.getLocation())) {
            location.setText(session.getLocation());
            location.setVisibility(View.VISIBLE);
            locationIcon.setVisibility(View.VISIBLE);
        } else {
            location.setVisibility(View.GONE);
            locationIcon.setVisibility(View.GONE);
        }

        // The count text follows the updateLikes wording rules, and a liked session is highlighted
        // in red.
        updateLikes(session.getLikes());
        if (session.isHasLiked()) {
            likeCount.setTextColor(res.getColor(R.color.red));
            likeIcon.setTextColor(res.getColor(R.color.red));
        }
    }


    // Shows at most the first five comments below the "view all" header.
    private void addComments(ArrayList<EventPostItem> comments) {
        // The count is capped at five. For example, eight comments show only the first five, and
        // three comments show all three.
        int commentSize = comments.size();
        if (commentSize > 5) {
            commentSize = 5;
        }
        if (commentSize > 0) {
            commentsLayout.setVisibility(View.VISIBLE);
            // The layout is cleared and the "view all" header put back first. A second call then
            // replaces the rows instead of adding to them.
            commentsLayout.removeAllViews();
            commentsLayout.addView(viewAllComments);
        }
        for (int i = 0; i < commentSize; i++) {
            EventPostItem comment = comments.get(i);
            View v = inflater.inflate(R.layout.timeline_post_layout, null);

            TextView feedText = (TextView) v.findViewById(R.id.text);
            ImageView postImage = (ImageView) v.findViewById(R.id.post_image);
            ImageView userImage = (ImageView) v.findViewById(R.id.user_image);
            TextView userName = (TextView) v.findViewById(R.id.user_name);
            TextView feedTime = (TextView) v.findViewById(R.id.time);

            TextView sessionName = (TextView) v.findViewById(R.id.session_name);
            sessionName.setVisibility(View.GONE);

            feedText.setText(comment.getFeedText());
            imageLoader.displayImage(comment.getOwner().getImageUrl(), userImage, circleOptions);
            // Display and user names are HTML-escaped before being wrapped in markup, so
            // characters such as < in a name show as text and are not read as tags.
            userName.setText(Html.fromHtml("<b>" + TextUtils.htmlEncode(comment.getOwner().getDisplayName()) + "</b>  <font color=\"#90a297\">@" + TextUtils.htmlEncode(comment.getOwner().getUserName()) + "</font>"));
            feedTime.setText(DateUtils.getRelativeTimeSpanStringGMT(comment.getTime()));

            // The post image view is shown only when the comment has a small image URL. Otherwise
            // it is collapsed.
            if (!UtilFunctions.stringIsEmpty(comment.getImageSmall())) {
                postImage.setVisibility(View.VISIBLE);
                imageLoader.displayImage(comment.getImageSmall(), postImage, Options);
            } else {
                postImage.setVisibility(View.GONE);
            }
            commentsLayout.addView(v);
        }
    }

    /**
     * Does nothing except show the no-internet message when isNetworkAvailable is false. Otherwise
     * the current like flag picks an unlike or a like request. The like icon is disabled until the
     * callback, so repeated taps cannot overlap.
     */
    public void likeOnClick(View v) {
        if (isNetworkAvailable()) {
            data = new Intent();
            if (session.isHasLiked()) {
                progressBar.setVisibility(View.VISIBLE);
                disableLike();
                unlikeService = new UnlikeSessionService(SessionDetailsActivity.this, eventBasic.getId(), session.getId());
                unlikeService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
                    @Override
                    public void onTaskFinishedListener() {
                        progressBar.setVisibility(View.GONE);
                        enableLike();
                        // The server's returned count is trusted for both the label and the stored
                        // session, and no local increment or decrement is made. A failure leaves
                        // the colours, count and flag unchanged.
                        if (unlikeService.getStatusErrorFlag() == 0) {
                            likeCount.setTextColor(res.getColor(R.color.dark_gray));
                            likeIcon.setTextColor(res.getColor(R.color.dark_gray));
                            updateLikes(unlikeService.getLikesCount());
                            session.setLikes(unlikeService.getLikesCount());
                            session.setHasLiked(false);
                        } else {
                            Toast.makeText(SessionDetailsActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                unlikeService.execute();

            } else {
                progressBar.setVisibility(View.VISIBLE);
                disableLike();
                likeService = new LikeSessionService(SessionDetailsActivity.this, eventBasic.getId(), session.getId());
                likeService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
                    @Override
                    public void onTaskFinishedListener() {
                        progressBar.setVisibility(View.GONE);
                        enableLike();
                        if (likeService.getStatusErrorFlag() == 0) {
                            likeCount.setTextColor(res.getColor(R.color.red));
                            likeIcon.setTextColor(res.getColor(R.color.red));
                            updateLikes(likeService.getLikesCount());
                            session.setLikes(likeService.getLikesCount());
                            session.setHasLiked(true);
                        } else {
                            Toast.makeText(SessionDetailsActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                likeService.execute();
                // The like is logged to Flurry as soon as the request starts, before the server
                // has confirmed it. Unlikes are not logged.
                try {
                    Map<String, String> articleParams = new HashMap<String, String>();
                    articleParams.put("Session", session.getName());
                    articleParams.put("Session_Id", session.getId());
                    articleParams.put("Event_Id", eventBasic.getId());
                    FlurryAgent.logEvent("Session_Like", articleParams);
                } catch (Exception e) {
                }
            }
        } else {
            noInternetMessage();
        }
    }

    /**
     * Opens the full comment timeline, passing the session id and name and not the whole session
     * object.
     */
    public void openAllComments(View v) {
        Intent intent = new Intent(this, SessionTimeline.class);
        intent.putExtra("event-basic", eventBasic);
        intent.putExtra("session", session.getId());
        intent.putExtra("session-name", session.getName());
        startActivity(intent);
    }

    /**
     * Started for a result with POST_RESULT_ACTIVITY, so a successful post makes onActivityResult
     * fetch the comments again.
     */
    public void post(View v) {
        Intent intent = new Intent(this, AddPostActivity.class);
        intent.putExtra("event-basic", eventBasic);
        intent.putExtra("session", session.getId());
        intent.putExtra("session-name", session.getName());
        startActivityForResult(intent, POST_RESULT_ACTIVITY);
        try {
            Map<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("Session", session.getName());
            articleParams.put("Session_Id", session.getId());
            articleParams.put("Event_Id", eventBasic.getId());
            FlurryAgent.logEvent("Session_Comment", articleParams);
        } catch (Exception e) {
        }
    }

    /**
     * Sends an ACTION_EDIT intent with the calendar event MIME type, with start and end given as
     * epoch milliseconds. Any exception, such as no app handling the intent or a null date, is
     * caught and shown as a toast.
     */
    public void addToCalendar(View v) {
        try {
            Intent intent = new Intent(Intent.ACTION_EDIT);
            intent.setType("vnd.android.cursor.item/event");
            intent.putExtra("beginTime", session.getStartDate().getTime());
            intent.putExtra("endTime", session.getEndDate().getTime());
            intent.putExtra("title", session.getName());
            intent.putExtra("description", session.getDescription());
            intent.putExtra("eventLocation", session.getLocation());
            startActivity(intent);
            Map<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("Session", session.getName());
            articleParams.put("Session_Id", session.getId());
            articleParams.put("Event_Id", eventBasic.getId());
            // Logged under the same Flurry event name as the bookmark action.
            FlurryAgent.logEvent("Session_Bookmark", articleParams);
        } catch (Exception e) {
            Toast.makeText(this, "Calendar application is not found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * These two methods always change the enabled state and the look of the icon together, so a
     * disabled like icon also looks disabled.
     */
    private void enableLike() {
        likeIcon.setEnabled(true);
        UtilFunctions.enableView(likeIcon);
    }

    private void disableLike() {
        likeIcon.setEnabled(false);
        UtilFunctions.disableView(likeIcon);
    }

    /**
     * Worked values: 0 or a negative count shows "Like", 1 shows "1 Like" and 7 shows "7 Likes".
     */
    private void updateLikes(int count) {
        if (count > 0) {
            if (count == 1) {
                likeCount.setText(count + " Like");
            } else {
                likeCount.setText(count + " Likes");
            }
        } else {
            likeCount.setText("Like");
        }
    }

    @Override
    public void onBackPressed() {
        // A result is set only after a like or bookmark tap has created data. The caller then
        // receives the possibly changed session under the "session" key.
        if (data != null) {
            data.putExtra("session", session);
            setResult(RESULT_OK, data);
        }
        super.onBackPressed();
    }

    ProgressBar progressBar;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home case returns true to mark the event as handled. Every other item is passed to
        // the superclass, whose answer is returned.
        boolean z = true;
        switch (item.getItemId()) {
            // The up arrow sets the same result as onBackPressed and then finishes, so either way
            // out of the screen gives the caller the same data.
            case android.R.id.home:

                if (data != null) {
                    data.putExtra("session", session);
                    setResult(RESULT_OK, data);
                }
                finish();
                break;

            default:
                z = super.onOptionsItemSelected(item);
                break;
        }

        return z;
    }
}
