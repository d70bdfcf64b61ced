/*
 * Shows one poll posted in an event, lets the viewer vote or change their vote, and lets the
 * poll's author delete it. onCreate either binds a Post passed in the intent through bindPost or
 * fetches one by id with an EventPollTask. onCreateOptionsMenu then wires the action-bar spinners,
 * delete and share icons and calls loadPoll, which refetches and rebinds; onResume does the same
 * once the menu exists. renderOptions rebuilds one row per option from post and keeps optionIcons
 * and selectedOption in step with it. Tapping an unchosen option sends a PollAnswerRequest, and on
 * success loadPoll fetches fresh counts. loadingBar, deletingBar and deleteIcon are assigned only
 * in onCreateOptionsMenu, so code using them depends on the menu having been built.
 */
package com.brilatec.moneytalks.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.api.DeletePoll;
import com.brilatec.moneytalks.api.EventPollTask;
import com.brilatec.moneytalks.api.PollAnswerRequest;
import com.brilatec.moneytalks.application.BrilatecApplication;
import com.brilatec.moneytalks.callback.Callback2;
import com.brilatec.moneytalks.io.CallFlags;
import com.brilatec.moneytalks.model.Event;
import com.brilatec.moneytalks.data.PollAnswer;
import com.brilatec.moneytalks.model.Post;
import com.brilatec.moneytalks.model.User;
import com.brilatec.moneytalks.support.DateUtil;
import com.brilatec.moneytalks.support.StringUtil;

import java.util.ArrayList;

public class TimelinePollActivity extends KitkatStatusBarActivity {

    /**
     * The poll on screen; each successful fetch replaces it, and the delete, share, vote and
     * row-building code all read it.
     */
    Post post;
    /**
     * Set from post in bindPost; mention reads its username, so it stays null until a post has
     * been bound.
     */
    User author;
    /**
     * Read from the "event-basic" extra; its id goes into every fetch, vote and delete request and
     * into the share text.
     */
    Event event;

    /**
     * Most recent poll fetch; loadPoll overwrites it each time it starts a new request.
     */
    EventPollTask fetchTask;
    PollAnswerRequest voteTask;
    DeletePoll deleteTask;

    BrilatecApplication application;

    TextView titleView;
    TextView descriptionView;
    TextView votesCountView;
    TextView subtitleView;
    TextView userNameView;
    TextView timeView;
    TextView commentIcon;
    TextView commentText;
    TextView doneIcon;
    /**
     * deleteIcon is null until onCreateOptionsMenu runs, which is why bindPost checks it before
     * showing it.
     */
    TextView deleteIcon;

    LinearLayout optionsContainer;
    /**
     * Both spinners live inside action-bar items and are null until onCreateOptionsMenu assigns
     * them.
     */
    ProgressBar loadingBar;
    ProgressBar deletingBar;

    RelativeLayout rootLayout;

    ImageView postImage;
    ImageView userImage;
    SwipeRefreshLayout refreshLayout;

    /**
     * Id of the option marked as this user's choice when renderOptions last ran; a vote passes it
     * as the extra PollAnswerRequest argument when it is non-empty.
     */
    String selectedOption;
    int selectedIndex;
    /**
     * One icon per option row, in the same order as post's options; renderOptions rebuilds it and
     * the fetch callbacks re-enable every entry.
     */
    ArrayList<TextView> optionIcons;
    private LayoutInflater inflater;

    DisplayImageOptions imageOptions;
    DisplayImageOptions avatarOptions;
    ImageLoader imageLoader;

    /**
     * Glyph font loaded from assets; the icon strings from resources are drawn as glyphs in it.
     */
    Typeface iconFont;


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the same layout params that onCreate sets on API 19 and later, so they hold
        // after a configuration change.
        if(android.os.Build.VERSION.SDK_INT >= 19) {
            rootLayout.setLayoutParams(kitkatLayoutParams);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Used by bindPost to check whether the signed-in user wrote the poll.
        application = (BrilatecApplication) getApplicationContext();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Poll");


        setContentView(R.layout.time_line_poll_details_activity);

        rootLayout = (RelativeLayout) findViewById(R.id.parent);

        // This extra must be present, since every request and the subtitle dereference event.
        event = (Event) getIntent().getSerializableExtra("event-basic");

        votesCountView = (TextView) findViewById(R.id.votes_count);
        commentIcon = (TextView) findViewById(R.id.icon_comment);
        commentText = (TextView) findViewById(R.id.comment_text);
        postImage = (ImageView) findViewById(R.id.post_image);
        subtitleView = (TextView)findViewById(R.id.desc);
        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeRefresh);
        refreshLayout.setColorSchemeResources(R.color.loader_green, R.color.loader_blue, R.color.loader_red, R.color.loader_orange);
        // Pulling is disabled, so the refresh layout only serves as a spinner driven by
        // showRefreshing and hideRefreshing.
        refreshLayout.setEnabled(false);


        iconFont = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        commentIcon.setTypeface(iconFont);

        // Avatars below get a corner radius of half the avatar size, which turns the square into a
        // circle; a 48px avatar, for example, gets a 24px radius.
        imageLoader = ImageLoader.getInstance();

        // round avatar display options
        avatarOptions = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(resources.getDimensionPixelSize(R.dimen.feed_user_iamge_size) / 2))
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageOnLoading(R.drawable.circle_background)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Post images use the same caching and RGB_565 decoding as avatars, but they are not
        // rounded or stretched.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageOnLoading(R.drawable.rounded_background)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // renderOptions uses this to inflate one row per poll option.
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        optionsContainer = (LinearLayout) findViewById(R.id.options);

        titleView = (TextView) findViewById(R.id.name);
        descriptionView = (TextView) findViewById(R.id.description);
        userImage = (ImageView) findViewById(R.id.user_image);
        userNameView = (TextView) findViewById(R.id.user_name);
        timeView = (TextView) findViewById(R.id.time);

        // The first bind comes from one of two extras: a serialized "post" is shown at once, and
        // otherwise a "poll-id" is fetched from the server.
        Bundle bundle = getIntent().getExtras();


        if (bundle.containsKey("post")) {
            post = (Post) bundle.getSerializable("post");
            bindPost();
        }
        else if(bundle.containsKey("poll-id") )
        {
            if (post != null) {
                loadingBar.setVisibility(View.VISIBLE);
            } else {
                showRefreshing();
            }
            // Fetches the poll by event id and poll id; on status 0 the result becomes post and is
            // bound, and on any other status a server-error toast is shown.
            fetchTask = new EventPollTask(this, event.getId(), bundle.getString("poll-id"));
            fetchTask.setListener(new Callback2() {
                @Override
                public void onComplete() {
                    if (post != null) {
                        loadingBar.setVisibility(View.GONE);
                        int size = optionIcons.size();
                        for (int i = 0; i < size; i++) {
                            optionIcons.get(i).setEnabled(true);
                        }

                    } else {
                        hideRefreshing();
                    }
                    if (fetchTask.getStatus() == 0) {
                        post = fetchTask.getPoll();
                        bindPost();
                        renderOptions();
                    } else {
                        Toast.makeText(TimelinePollActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            fetchTask.requestPoll();
        }

        // On API 19 and later the root layout gets the layout params provided by the base
        // activity.
        if(android.os.Build.VERSION.SDK_INT >= 19) {
            rootLayout.setLayoutParams(kitkatLayoutParams);
        }

    }

    /**
     * Copies post and its author into the header views, shows or hides the author-only controls
     * and rebuilds the option rows. It needs post and event to be set.
     */
    final void bindPost() {
        author = post.getAuthor();

        // When this runs from onCreate the menu does not exist yet; a later bindPost, such as the
        // one after loadPoll's fetch, is what reveals the trash icon to the author.
        if (deleteIcon != null && application.isCurrentUser(author.getId())) {
            deleteIcon.setVisibility(View.VISIBLE);
        }

        // The author sees no action row or shadow line, while everyone else gets the comment
        // controls.
        if (application.isCurrentUser(author.getId())) {
            findViewById(R.id.actions).setVisibility(View.GONE);
            findViewById(R.id.shadow_line).setVisibility(View.GONE);
        } else {
            commentIcon.setVisibility(View.VISIBLE);
            commentText.setVisibility(View.VISIBLE);
        }


        // The image row appears only for a non-empty URL, and tapping it opens the full-size
        // viewer with that URL.
        if (!StringUtil.isEmpty(post.getImageUrl())) {
            postImage.setVisibility(View.VISIBLE);
            imageLoader.displayImage(post.getImageUrl(), postImage, imageOptions);
            postImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TimelinePollActivity.this, ImageViewActivity.class);
                    intent.putExtra("img_url", post.getImageUrl());
                    startActivity(intent);
                }
            });
        } else {
            postImage.setVisibility(View.GONE);
        }


        titleView.setText(post.getTitle());
        // Exactly one vote takes the singular, so the label reads "1 vote" but "0 votes" or "3
        // votes".
        if (post.getVotesCount() == 1) {
            votesCountView.setText(post.getVotesCount() + " vote");
        } else {
            votesCountView.setText(post.getVotesCount() + " votes");
        }

        if (StringUtil.isEmpty(post.getDescription())) {
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setText(post.getDescription());
            descriptionView.setVisibility(View.VISIBLE);
        }

        imageLoader.displayImage(author.getPhotoUrl(), userImage, avatarOptions);
        // Name and username are HTML-escaped before Html.fromHtml, so markup characters in them
        // show up as text; the result is a bold name followed by a gray @username.
        userNameView.setText(Html.fromHtml("<b>" + TextUtils.htmlEncode(author.getName()) + "</b>  <font color=\"#aaaaaa\">@" + TextUtils.htmlEncode(author.getUsername()) + "</font>"));
        subtitleView.setText(Html.fromHtml("created a poll in <b>" + event.getName() + "</b>"));

        // Creation time is shown relative to now, as formatted by DateUtil.
        timeView.setText(DateUtil.toRelativeTime(post.getCreatedAt()) );

        renderOptions();
    }


    /**
     * Builds the action-bar items and assigns the spinners and icons that the rest of the screen
     * depends on, then calls loadPoll, the first point at which loadingBar exists.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.timeline_items_menu, menu);
        RelativeLayout contentRefreshView = (RelativeLayout) MenuItemCompat.getActionView(menu.findItem(
                R.id.item));
        // The progress item and the delete item reuse one layout with done_icon and progressBar
        // ids; in this item the icon is hidden and only the spinner is used.
        doneIcon = (TextView) contentRefreshView.findViewById(
                R.id.done_icon);
        doneIcon.setVisibility(View.GONE);
        loadingBar = (ProgressBar) contentRefreshView
                .findViewById(R.id.progressBar);
        // MULTIPLY with white tints the indeterminate spinner so it shows against the action bar.
        loadingBar.getIndeterminateDrawable().setColorFilter(resources.getColor(R.color.white), android.graphics.PorterDuff.Mode.MULTIPLY);

        MenuItem deleteItem = menu.findItem(R.id.delete_item);
        deleteItem.setVisible(true);
        RelativeLayout contentRefreshView_delete = (RelativeLayout) MenuItemCompat.getActionView(deleteItem);
        deleteIcon = (TextView) contentRefreshView_delete.findViewById(
                R.id.done_icon);
        // Starts hidden; bindPost reveals it only to the poll's author.
        deleteIcon.setVisibility(View.GONE);
        deleteIcon.setText(resources.getString(R.string.icon_trash));
        deleteIcon.setTypeface(iconFont);
        // Tapping trash only opens a confirmation; the request starts only from the Delete button.
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TimelinePollActivity.this);

                // set dialog message
                alertDialogBuilder
                        .setMessage("Are you sure you want to delete this poll?")
                        .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // The icon is swapped for a spinner while the request runs, and
                                // the callback restores both.
                                deletingBar.setVisibility(View.VISIBLE);
                                deleteIcon.setVisibility(View.GONE);
                                deleteTask = new DeletePoll(TimelinePollActivity.this, event.getId(), post.getId());
                                deleteTask.setListener(new Callback2() {
                                    @Override
                                    public void onComplete() {
                                        deletingBar.setVisibility(View.GONE);
                                        deleteIcon.setVisibility(View.VISIBLE);
                                        // On success the caller receives the deleted post's id
                                        // with RESULT_OK and the screen closes; on failure it
                                        // stays open and shows a toast.
                                        if (deleteTask.getStatus() == 0) {
                                            Intent returnIntent = new Intent();
                                            returnIntent.putExtra("post_id", post.getId());
                                            setResult(Activity.RESULT_OK, returnIntent);
                                            finish();
                                        } else {
                                            Toast.makeText(TimelinePollActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                });
                                deleteTask.execute();

                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alertDialog = alertDialogBuilder.create();

                // show it
                alertDialog.show();
            }
        });
        deletingBar = (ProgressBar) contentRefreshView_delete
                .findViewById(R.id.progressBar);
        deletingBar.getIndeterminateDrawable().setColorFilter(resources.getColor(R.color.white), android.graphics.PorterDuff.Mode.MULTIPLY);


        // Share sends plain text through the system chooser, with the event id and poll id placed
        // in the link.
        MenuItem shareItem = menu.findItem(R.id.share_item);
        RelativeLayout contentRefreshView_share = (RelativeLayout) MenuItemCompat.getActionView(shareItem);
        TextView shareIcon = (TextView) contentRefreshView_share.findViewById(R.id.actionbar_menu_icon);
        shareIcon.setText(resources.getString(R.string.icon_share_2));
        shareIcon.setTypeface(iconFont);
        shareIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction("android.intent.action.SEND");
                sendIntent.setType("text/plain");
                String shareString = "Check out this poll";
                shareString += " http://share.example/event/" + event.getId() + "/polls" + "/" + post.getId();
                sendIntent.putExtra("android.intent.extra.TEXT", shareString);
                startActivity(Intent.createChooser(sendIntent, "Share"));
            }
        });

        loadPoll();

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first start onResume runs before the menu exists, so loadingBar is still null and the
        // first refetch comes from onCreateOptionsMenu instead; later resumes refetch to pick up
        // changes.
        if(loadingBar != null)
            loadPoll();
    }

    /**
     * Refetches the poll only when a post is already known. On status 0 it replaces post and
     * rebinds everything; on failure the old data stays and a toast appears.
     */
    public final void loadPoll()
    {
        if (post != null) {
            if (post != null) {
                loadingBar.setVisibility(View.VISIBLE);
            } else {
                showRefreshing();
            }
            // Each answer reads its own request: a vote may start a newer fetch before this one answers.
            final EventPollTask task = new EventPollTask(this, event.getId(), post.getId());
            fetchTask = task;
            fetchTask.setListener(new Callback2() {
                @Override
                public void onComplete() {
                    // Re-enables every icon in the current optionIcons list, undoing the lock that
                    // a vote puts on them.
                    if (post != null) {
                        loadingBar.setVisibility(View.GONE);
                        int size = optionIcons.size();
                        for (int i = 0; i < size; i++) {
                            optionIcons.get(i).setEnabled(true);
                        }

                    } else {
                        hideRefreshing();
                    }
                    if (task.getStatus() == 0) {
                        post = task.getPoll();
                        bindPost();
                        renderOptions();
                    } else {
                        Toast.makeText(TimelinePollActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            fetchTask.requestPoll();
        }
    }

    /**
     * Stops the swipe spinner that showRefreshing started.
     */
    public final void hideRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * Posts the call to the view's queue so it runs later on the UI thread instead of during
     * onCreate.
     */
    private void showRefreshing() {
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
    }

    /**
     * Clears the container and builds one row per option in post's order, creating a new
     * optionIcons list that the click and fetch handlers index by that same order.
     */
    final void renderOptions(){
        optionsContainer.removeAllViews();
        optionIcons = new ArrayList<TextView>();
        final ArrayList<PollAnswer> options = post.getOptions();
        int size = options.size();
        for (int i = 0; i < size; i++) {
            final PollAnswer option = options.get(i);
            final int index = i;
            // Inflated with no parent; the row receives its layout params when it is added to the
            // container at the end of the loop.
            View optionLayout = inflater.inflate(R.layout.poll_option_layout, null);
            final TextView icon = (TextView) optionLayout.findViewById(R.id.option_icon);
            optionIcons.add(icon);

            // The chosen option gets a check glyph in the main color, and every other option gets
            // a gray empty circle.
            if (option.isChosenByMe()) {
                selectedOption = option.getId();
                selectedIndex = index;

                icon.setText(resources.getString(R.string.icon_ok_sign));
                icon.setTypeface(iconFont);
                icon.setTextColor(resources.getColor(R.color.main_color));
            } else {
                icon.setText(resources.getString(R.string.icon_circle_blank));
                icon.setTextColor(resources.getColor(R.color.gray_body));
                icon.setTypeface(iconFont);
            }

            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tapping the option already chosen does nothing, so no duplicate vote is
                    // sent.
                    if (!option.isChosenByMe()) {
                        int size = options.size();

                        // Every icon is reset to an empty circle first; the tapped one is checked
                        // again after the request starts.
                        for (int index = 0; index < size; index++) {
                            optionIcons.get(index).setText(resources.getString(R.string.icon_circle_blank));
                            optionIcons.get(index).setTextColor(resources.getColor(R.color.gray_body));
                            icon.setTypeface(iconFont);
                        }
                        // Every option icon is disabled while the vote is in flight. They are
                        // turned back on when loadPoll's fetch completes with post set, or when
                        // the vote fails and the rows are redrawn, so a second vote can't start
                        // before the first is settled.
                        loadingBar.setVisibility(View.VISIBLE);
                        size = optionIcons.size();
                        for (int index = 0; index < size; index++) {
                            optionIcons.get(index).setEnabled(false);
                        }
                        // A first vote sends only the new option id, while a change of vote also
                        // sends the previous selectedOption.
                        if (StringUtil.isEmpty(selectedOption)) {
                            voteTask = new PollAnswerRequest(TimelinePollActivity.this, event.getId(), post.getId(), option.getId());
                        } else {
                            voteTask = new PollAnswerRequest(TimelinePollActivity.this, event.getId(), post.getId(), option.getId(), selectedOption);
                        }
                        voteTask.setListener(new Callback2() {
                            @Override
                            public void onComplete() {
                                loadingBar.setVisibility(View.GONE);
                                // Success calls loadPoll, which re-enables the icons and redraws
                                // with the server's counts. Failure shows the attendees-only
                                // message or a general error, then renderOptions redraws from the
                                // unchanged post, which restores the old check and enabled icons.
                                if (voteTask.getStatus() == 0) {
                                    loadPoll();
                                } else if (voteTask.getStatus() == CallFlags.ONLY_ATTENDEES_POLL_VOTE_ERROR) {
                                    Toast.makeText(TimelinePollActivity.this, "This is a closed event. Only attendees can vote on polls.", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(TimelinePollActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
                                }
                                if (voteTask.getStatus() != 0) {
                                    renderOptions();
                                }
                            }
                        });
                        voteTask.execute();

                        // The tapped option is shown as chosen right away, before the server
                        // answers.
                        icon.setText(resources.getString(R.string.icon_ok_sign));
                        icon.setTypeface(iconFont);
                        icon.setTextColor(resources.getColor(R.color.main_color));
                    }
                }
            });
            TextView hits = (TextView) optionLayout.findViewById(R.id.option_hits);
            // The label shows the raw percentage with a percent sign, for example "40%".
            hits.setText(option.getPercentage() + "%");
            TextView name = (TextView) optionLayout.findViewById(R.id.option_name);
            name.setText(option.getName());
            View resultBar = optionLayout.findViewById(R.id.poll_result_bar);
            // The percentage becomes a layout weight out of 1. For example, 40 gives 0.4, so the
            // bar takes 40% of the row's width. Width 0 with height MATCH_PARENT lets the
            // weight alone set the width.
            float weight = ((float) option.getPercentage() / 100);
            // ScaleAnimation(0, 1, 1, 1) grows the bar's width from nothing to full over one
            // second while keeping its height, and setFillAfter holds the final state.
            if (option.getPercentage() > 0) {
                resultBar.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, weight));
                ScaleAnimation resize = new ScaleAnimation(0, 1, 1, 1);
                resize.setFillAfter(true);
                resize.setDuration(1000);
                resultBar.startAnimation(resize);
            } else {
                // A zero share hides the bar and moves the label block to the left edge, so an
                // empty row doesn't leave a gap.
                hits.setGravity(Gravity.LEFT);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) optionLayout.findViewById(R.id.l).getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                optionLayout.findViewById(R.id.l).setLayoutParams(params);

                View bar = optionLayout.findViewById(R.id.bar);
                bar.setVisibility(View.GONE);
            }
            optionsContainer.addView(optionLayout);
        }
    }



    public void openUser(View v) {
    }

    /**
     * Opens the event's details and passes along the same event-basic extra this screen received.
     */
    public void openEvent(View v) {
        Intent intent = new Intent(this, EventDetailsActivityNew.class);
        intent.putExtra("event-basic", event);
        startActivity(intent);
    }

    public void mention(View v) {
        String name = "@" + author.getUsername() + " ";
        Intent intent = new Intent(this, AddPostActivity.class);
        intent.putExtra("text", name);
        intent.putExtra("event-basic", event);
        startActivity(intent);
    }
}
