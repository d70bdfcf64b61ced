/*
 * Shows one poll from an event timeline, lets the viewer vote or change a vote, and lets the
 * poll's owner share or delete it. onCreate either takes a full poll item from the intent or
 * fetches it by id. setData fills the header and calls updateResults, which rebuilds one row per
 * answer with a percentage bar and a click handler that sends the vote. The action-bar spinner and
 * trash icon exist only after onCreateOptionsMenu, which ends by calling seeResults to refetch the
 * poll; onResume repeats that refetch once the menu exists. The poll field is shared state: each
 * successful fetch replaces it, and every handler reads it.
 */
package com.drarevex.brilatec.android.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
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
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.application.BrilatecApplication;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.EventBasic;
import com.drarevex.brilatec.android.data.EventPostItem;
import com.drarevex.brilatec.android.data.PollAnswer;
import com.drarevex.brilatec.android.data.User;
import com.drarevex.brilatec.android.retrofitservices.ChooseAnswerService;
import com.drarevex.brilatec.android.retrofitservices.DeletePollService;
import com.drarevex.brilatec.android.retrofitservices.GetEventPollQuestionService;
import com.drarevex.brilatec.android.util.ApplicationConstants;
import com.drarevex.brilatec.android.util.DateUtils;
import com.drarevex.brilatec.android.util.UtilFunctions;

import java.util.ArrayList;

public class TimelinePollActivity extends KitkatStatusBarActivity implements ApplicationConstants {

	TextView questionText, votesCount, feedTime;
	BrilatecApplication app;
	GetEventPollQuestionService getPollQuestionService;
	LinearLayout pollOptions;
	TextView description;
	private LayoutInflater mInflater;
	/**
	 * Poll being shown. It is null until the "post" extra is read or the first fetch succeeds, and
	 * each successful refresh replaces it whole.
	 */
	EventPostItem poll;
	/**
	 * delete is the trash icon in the action bar. It is only assigned in onCreateOptionsMenu, so
	 * it is null before the menu is built.
	 */
	TextView delete, mentionText, mentionIcon;
	/**
	 * Id of the answer the viewer had chosen when the rows were last built. It is sent as the
	 * previous choice when the viewer picks another answer.
	 */
	String oldOptionId;
	int oldPosition;
	/**
	 * Action-bar spinner shown during refreshes and votes. It is created in onCreateOptionsMenu,
	 * which is why onResume checks it for null.
	 */
	ProgressBar progressBar;
	Typeface font;
	ChooseAnswerService chooseAnswerService;
	DeletePollService deletePollService;
	ProgressBar deleteProgressBar;
	User owner;
	DisplayImageOptions roundesOptions, Options;
	TextView tv;
	EventBasic event;
	ImageView postImage, userImage;
	TextView userName;
	TextView desc;
	/**
	 * Icon views of the answer rows, in the same order as poll.getAnswers(), so index j in one
	 * matches index j in the other. updateResults replaces it with a fresh list each time.
	 */
	ArrayList<TextView> answersSelect;
	ImageLoader imageLoader;
	SwipeRefreshLayout swipeLayout;
	RelativeLayout parent;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// From API 19 the root layout gets params again after a configuration change, matching
		// what onCreate applies at its end.
		if (Build.VERSION.SDK_INT >= 19) {
			parent.setLayoutParams(params);

		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = (BrilatecApplication) getApplicationContext();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Poll");

        setContentView(R.layout.time_line_poll_details_activity);
        parent = (RelativeLayout) findViewById(R.id.parent);
        // The event is read before either branch below, because both the fetch and setData use its
        // id and name.
        event = (EventBasic) getIntent().getSerializableExtra("event-basic");
        votesCount = (TextView) findViewById(R.id.votes_count);
        mentionIcon = (TextView) findViewById(R.id.icon_comment);
        mentionText = (TextView) findViewById(R.id.comment_text);
        postImage = (ImageView) findViewById(R.id.post_image);
        desc = (TextView) findViewById(R.id.desc);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);

        swipeLayout.setColorSchemeResources(R.color.loader_green,
                R.color.loader_blue, R.color.loader_red,
                R.color.loader_orange);
        // Pull-to-refresh is off; the swipe layout's spinner only serves as a loading indicator
        // through startLoading and stopLoading.
        swipeLayout.setEnabled(false);
        font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        mentionIcon.setTypeface(font);

        imageLoader = ImageLoader.getInstance();
        // Avatar options: the corner radius is half the avatar size, so the square image is drawn
        // as a circle.
        this.roundesOptions = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(
                        res.getDimensionPixelSize(R.dimen.feed_user_iamge_size) / 2))
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageOnLoading(R.drawable.circle_background)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        this.Options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageOnLoading(R.drawable.rounded_background)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        pollOptions = (LinearLayout) findViewById(R.id.options);
        questionText = (TextView) findViewById(R.id.name);
        description = (TextView) findViewById(R.id.description);
        userImage = (ImageView) findViewById(R.id.user_image);
        userName = (TextView) findViewById(R.id.user_name);
        feedTime = (TextView) findViewById(R.id.time);
        Bundle extras = getIntent().getExtras();
        // There are two ways in. A full poll item under "post" is shown at once, while "poll-id"
        // needs a fetch before anything can be drawn.
        if (extras.containsKey("post")) {
            poll = (EventPostItem) extras.getSerializable("post");
            setData();
        } else if (extras.containsKey("poll-id")) {

            // poll is not set anywhere on this branch before this point, so the swipe spinner is
            // started rather than the action-bar one.
            if (poll != null) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                startLoading();
            }
            getPollQuestionService = new GetEventPollQuestionService(this,
                    event.getId(), extras.getString("poll-id"));
            getPollQuestionService
                    .setOnTaskFinishedListener(new OnTaskFinishedListener() {

                        @Override
                        public void onTaskFinishedListener() {
                            Log.i("POLL", (poll == null) + "");
                            // Nothing else sets poll before this callback on this branch, so the
                            // swipe spinner is the one stopped here.
                            if (poll != null) {
                                progressBar.setVisibility(View.GONE);
                                int answersSelectSize = answersSelect.size();
                                for (int i = 0; i < answersSelectSize; i++) {
                                    answersSelect.get(i).setEnabled(true);
                                }

                            } else {
                                stopLoading();
                            }

                            // A zero error flag means the fetch succeeded. The fetched poll then
                            // replaces the field, and the whole view is rebuilt from it.
                            if (getPollQuestionService.getStatusErrorFlag() == 0) {
                                poll = getPollQuestionService.getQuestion();
                                setData();
                                updateResults();
                            } else {
                                Toast.makeText(TimelinePollActivity.this,
                                        R.string.server_error_msg,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                    });
            getPollQuestionService.execute();
        }
        if (Build.VERSION.SDK_INT >= 19) {
            parent.setLayoutParams(params);

        }


    }

    /**
     * Fills every header view from poll, then rebuilds the answer rows, so it can run again after
     * each refresh without leftovers. poll and event must be set first.
     */
    private void setData() {
        owner = poll.getOwner();

        // The trash icon exists only once the menu is built. When setData runs earlier from
        // onCreate, the icon stays hidden until the refresh started at the end of
        // onCreateOptionsMenu calls setData again.
        if (delete != null && app.isLoggedInUser(owner.getId())) {
            delete.setVisibility(View.VISIBLE);

        }


        // Owners get no actions row on their own poll; for everyone else the mention icon and text
        // are shown.
        if (app.isLoggedInUser(owner.getId())) {
            findViewById(R.id.actions).setVisibility(View.GONE);
            findViewById(R.id.shadow_line).setVisibility(View.GONE);

        } else {
            mentionIcon.setVisibility(View.VISIBLE);
            mentionText.setVisibility(View.VISIBLE);
        }
        if (!UtilFunctions.stringIsEmpty(poll.getImage())) {
            postImage.setVisibility(View.VISIBLE);
            imageLoader.displayImage(poll.getImage(), postImage, Options);
            // The handler reads poll when clicked, so after a refresh it opens the current image
            // URL.
            postImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent i = new Intent(TimelinePollActivity.this,
                            ImageViewActivity.class);
                    i.putExtra("img_url", poll.getImage());
                    startActivity(i);

                }
            });
        } else {
            postImage.setVisibility(View.GONE);
        }
        questionText.setText(poll.getName());
        // Exactly one vote reads "1 vote"; zero and every other count use "votes", e.g. "0 votes".
        if (poll.getHitsCount() == 1) {
            votesCount.setText(poll.getHitsCount() + " vote");
        } else {
            votesCount.setText(poll.getHitsCount() + " votes");
        }
        if (UtilFunctions.stringIsEmpty(poll.getDescription())) {
            description.setVisibility(View.GONE);
        } else {
            description.setText(poll.getDescription());
            description.setVisibility(View.VISIBLE);
        }

        imageLoader.displayImage(owner.getImageUrl(), userImage, roundesOptions);
        // Display name and user name are HTML-escaped before being wrapped in markup, so a
        // character such as < in a name shows as text instead of being parsed as a tag.
        userName.setText(Html.fromHtml("<b>" + TextUtils.htmlEncode(owner.getDisplayName())
                + "</b>  <font color=\"#aaaaaa\">" + "@" + TextUtils.htmlEncode(owner.getUserName())
                + "</font>"));
        desc.setText(Html.fromHtml("created a poll in <b>" + event.getName()
                + "</b>"));
        feedTime.setText(DateUtils
                .getRelativeTimeSpanStringGMT(poll.getTime()));
        updateResults();
    }

	/**
	 * Builds three action views: the spinner from the first item with its done icon hidden, the
	 * trash icon with its own spinner, and the share icon. progressBar and delete are first
	 * assigned here, so the method ends with seeResults, whose refresh calls setData and can then
	 * reveal the trash icon for the owner.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.timeline_items_menu, menu);

		MenuItem chooseitem = menu.findItem(R.id.item);
		RelativeLayout layout = (RelativeLayout) MenuItemCompat
				.getActionView(chooseitem);
		tv = (TextView) layout.findViewById(R.id.done_icon);
		tv.setVisibility(View.GONE);
		progressBar = (ProgressBar) layout.findViewById(R.id.progressBar);
		// The white multiply filter tints the indeterminate drawable so it stays visible on the
		// action bar.
		progressBar
				.getIndeterminateDrawable()
				.setColorFilter(res.getColor(R.color.white),
						android.graphics.PorterDuff.Mode.MULTIPLY);

		MenuItem deleteitem = menu.findItem(R.id.delete_item);

		// The delete item is visible for everyone, but its icon starts GONE and only setData shows
		// it for the owner's poll.
		deleteitem.setVisible(true);

		RelativeLayout deleteLayout = (RelativeLayout) MenuItemCompat
				.getActionView(deleteitem);
		delete = (TextView) deleteLayout.findViewById(R.id.done_icon);
		delete.setVisibility(View.GONE);
		delete.setText(res.getString(R.string.icon_trash));
		delete.setTypeface(font);
		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delete();

			}
		});

		deleteProgressBar = (ProgressBar) deleteLayout
				.findViewById(R.id.progressBar);
		deleteProgressBar
				.getIndeterminateDrawable()
				.setColorFilter(res.getColor(R.color.white),
						android.graphics.PorterDuff.Mode.MULTIPLY);

		MenuItem shareitem = menu.findItem(R.id.share_item);

		RelativeLayout shareLayout = (RelativeLayout) MenuItemCompat
				.getActionView(shareitem);

		TextView share = (TextView) shareLayout
				.findViewById(R.id.actionbar_menu_icon);

		share.setText(res.getString(R.string.icon_share_2));
		share.setTypeface(font);
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				share();

			}
		});
		seeResults();
		return true;

	}
	/**
	 * Refetches the poll on each return to the screen, e.g. after posting a mention. It runs only
	 * once the menu exists, because seeResults uses progressBar.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(progressBar!=null){
		seeResults();
		}
	}
	/**
	 * Fetches the current version of poll by its id and rebuilds the screen from it. It does
	 * nothing while poll is null, so on the "poll-id" path only onCreate's request runs before the
	 * first fetch lands.
	 */
	public void seeResults() {

		if (poll != null) {


			// Inside the outer check poll is non-null, so the action-bar spinner is the one shown
			// here.
			if (poll != null) {
				progressBar.setVisibility(View.VISIBLE);
			} else {
				startLoading();
			}
			// Each refresh reads its own answer: a vote's refresh may start while this one runs.
			final GetEventPollQuestionService service = new GetEventPollQuestionService(this,
					event.getId(), poll.getId());
			getPollQuestionService = service;
			getPollQuestionService
					.setOnTaskFinishedListener(new OnTaskFinishedListener() {

						@Override
						public void onTaskFinishedListener() {
							Log.i("POLL", (poll == null) + "");
							// Answer views are enabled again whether or not the fetch succeeded,
							// which ends the disabled state a vote sets.
							if (poll != null) {
								progressBar.setVisibility(View.GONE);
								int answersSelectSize = answersSelect.size();
								for (int i = 0; i < answersSelectSize; i++) {
									answersSelect.get(i).setEnabled(true);
								}

							} else {
								stopLoading();
							}

							// On success the fetched poll replaces the field and setData rebuilds
							// header and rows; on failure the old poll and rows stay on screen.
							if (service.getStatusErrorFlag() == 0) {
								poll = service.getQuestion();
								setData();
								updateResults();
							} else {
								Toast.makeText(TimelinePollActivity.this,
										R.string.server_error_msg,
										Toast.LENGTH_SHORT).show();
							}
						}

					});
			getPollQuestionService.execute();
		}
	}

    public void stopLoading() {
        swipeLayout.setRefreshing(false);
    }

    /**
     * Posted to the layout's queue so setRefreshing runs after the pending layout pass, since it
     * is called from onCreate before the view has been measured.
     */
    public void startLoading() {
        swipeLayout.post(new Runnable() {

            @Override
            public void run() {
                swipeLayout.setRefreshing(true);
            }
        });
    }

	/**
	 * Rebuilds one row per answer of poll, in answer order, and records which one the viewer
	 * chose. Each row's click handler keeps its own answer object, its icon view and the shared
	 * answers list.
	 */
	private void updateResults() {
		// Old rows and icon views are dropped first, so repeated calls after refreshes or failed
		// votes never stack rows.
		pollOptions.removeAllViews();
		answersSelect = new ArrayList<TextView>();
		final ArrayList<PollAnswer> answers = poll.getAnswers();
		int answersSize = answers.size();
		for (int i = 0; i < answersSize; i++) {
			final PollAnswer answer = answers.get(i);
			final View v = mInflater.inflate(R.layout.poll_option_layout, null);
			final TextView select = (TextView) v.findViewById(R.id.option_icon);
			answersSelect.add(select);
			// The chosen answer becomes oldOptionId, the previous choice sent with the next vote.
			// Rows for unchosen answers leave the field as it was.
			if (answer.isChosenByMe()) {
				oldOptionId = answer.getId();
				oldPosition = i;
				select.setText(res.getString(R.string.icon_ok_sign));
				select.setTypeface(font);
				select.setTextColor(res.getColor(R.color.btn_blue));
			} else {
				select.setText(res.getString(R.string.icon_circle_blank));
				select.setTextColor(res.getColor(R.color.gray_body));
				select.setTypeface(font);
			}
			select.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Clicking the answer already chosen does nothing. isChosenByMe is read from
					// the captured answer object, which this handler never changes.
					if (!answer.isChosenByMe()) {
						int answersSize = answers.size();
						// Every icon is reset to the blank circle before the clicked one is marked
						// below.
						for (int j = 0; j < answersSize; j++) {

							answersSelect.get(j).setText(
									res.getString(R.string.icon_circle_blank));
							answersSelect.get(j).setTextColor(
									res.getColor(R.color.gray_body));
							select.setTypeface(font);
						}

						// All options stay disabled while the vote request runs. They are enabled
						// again when the refresh after a successful vote finishes, or rebuilt as
						// they were if the vote fails.
						progressBar.setVisibility(View.VISIBLE);
						int answersSelectSize = answersSelect.size();
						for (int i = 0; i < answersSelectSize; i++) {
							answersSelect.get(i).setEnabled(false);
						}
						// With no earlier choice only the new answer id is sent; otherwise the
						// previous answer id goes along with it.
						if (UtilFunctions.stringIsEmpty(oldOptionId)) {
							chooseAnswerService = new ChooseAnswerService(
									TimelinePollActivity.this, event.getId(),
									poll.getId(), answer.getId());
						} else {

							chooseAnswerService = new ChooseAnswerService(
									TimelinePollActivity.this, event.getId(),
									poll.getId(), answer.getId(), oldOptionId);
						}
						chooseAnswerService
								.setOnTaskFinishedListener(new OnTaskFinishedListener() {

									@Override
									public void onTaskFinishedListener() {
										progressBar.setVisibility(View.GONE);
										// Success refetches the poll, so percentages and counts
										// come from the server. The attendee-only error and any
										// other failure rebuild the rows from the unchanged poll,
										// which restores the earlier mark.
										if (chooseAnswerService
												.getStatusErrorFlag() == 0) {

											seeResults();

										} else if (chooseAnswerService
												.getStatusErrorFlag() == ChooseAnswerService.ONLY_ATTENDEES_POLL_VOTE_ERROR) {

											Toast.makeText(
													TimelinePollActivity.this,
													"This is a closed event. Only attendees can vote on polls.",
													Toast.LENGTH_SHORT).show();
											updateResults();

										} else {
											Toast.makeText(
													TimelinePollActivity.this,
													R.string.server_error_msg,
													Toast.LENGTH_SHORT).show();
											updateResults();
										}
									}
								});
						chooseAnswerService.execute();

						// The clicked icon is marked at once, without waiting for the vote's
						// result.
						select.setText(res.getString(R.string.icon_ok_sign));
						select.setTypeface(font);
						select.setTextColor(res.getColor(R.color.btn_blue));

					}
				}
			});
			TextView optionhits = (TextView) v.findViewById(R.id.option_hits);
			// The percentage label is built by appending "%" to the value, e.g. 40 shows as "40%".
			optionhits.setText(answer.getPercentage() + "%");
			TextView name = (TextView) v.findViewById(R.id.option_name);
			name.setText(answer.getName());

			View poll_result_bar = v.findViewById(R.id.poll_result_bar);
			// The cast comes before the division, so an integer percentage of 40 gives a weight of
			// 0.4 rather than the 0 that integer division would give.
			float weight = (float) answer.getPercentage() / 100;
			if (answer.getPercentage() > 0) {
				// A width of 0 with this weight lets the bar's width follow the percentage within
				// its row.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.MATCH_PARENT, weight);

				poll_result_bar.setLayoutParams(lp);

				// The bar grows horizontally from 0 to full width over one second, with height
				// unchanged; fillAfter keeps it at full width when the animation ends.
				ScaleAnimation scale = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f);
				scale.setFillAfter(true);
				scale.setDuration(1000);
				poll_result_bar.startAnimation(scale);
			} else {
				// At 0 percent the bar is hidden, and the percentage text moves to the left edge
				// of its row.
				optionhits.setGravity(Gravity.LEFT);
				View layout = (View) v.findViewById(R.id.l);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layout
						.getLayoutParams();
				lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				layout.setLayoutParams(lp);

				v.findViewById(R.id.bar).setVisibility(View.GONE);
			}
			pollOptions.addView(v);
		}

	}


	/**
	 * Opens the viewer's own profile screen for their own poll. Otherwise it opens the user card,
	 * with the event and owner passed along. It needs owner, which setData sets.
	 */
	public void openUser(View v) {
        Intent i;
        if (app.isLoggedInUser(owner.getId())) {
            i = new Intent(TimelinePollActivity.this, MyProfileActivity.class);
        } else {
            i = new Intent(TimelinePollActivity.this, UserEventCardActivity.class);
            i.putExtra("event-basic", event);
            i.putExtra("user", owner);

        }

        startActivity(i);
    }


	public void openEvent(View v) {
		Intent eventDetailsIntent = new Intent(TimelinePollActivity.this,
				EventDetailsActivityNew.class);
		eventDetailsIntent.putExtra("event-basic", event);
		startActivity(eventDetailsIntent);

	}

	/**
	 * Opens the post composer prefilled with "@" plus the owner's user name and a trailing space,
	 * for the poll's event.
	 */
	public void mention(View v) {
		String data = "@" + owner.getUserName() + " ";
		Intent i = new Intent(TimelinePollActivity.this, AddPostActivity.class);
		i.putExtra("text", data);
        i.putExtra("event-basic", event);
        startActivity(i);

    }

    /**
     * Shares plain text ending in a link built from the event id and poll id, e.g. event 12 and
     * poll 7 give a link ending in /event/12/polls/7.
     */
    public void share() {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Check out this poll "
                + "http://events.example/event/" + event.getId() + "/polls/"
                + poll.getId());

        startActivity(Intent.createChooser(shareIntent, "Share"));
    }

    /**
     * Asks for confirmation first. On confirm the trash icon swaps for its spinner while the
     * delete request runs. On success the poll id is returned as "post_id" with RESULT_OK and the
     * screen closes; on failure the icon comes back and an error toast shows.
     */
    public void delete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                TimelinePollActivity.this);
        builder.setMessage("Are you sure you want to delete this poll?")
                .setPositiveButton("Delete",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                deleteProgressBar.setVisibility(View.VISIBLE);
                                delete.setVisibility(View.GONE);
                                deletePollService = new DeletePollService(
                                        TimelinePollActivity.this, event.getId(),
                                        poll.getId());
                                deletePollService
                                        .setOnTaskFinishedListener(new OnTaskFinishedListener() {

                                            @Override
                                            public void onTaskFinishedListener() {
                                                deleteProgressBar
                                                        .setVisibility(View.GONE);
                                                delete.setVisibility(View.VISIBLE);
                                                if (deletePollService
                                                        .getStatusErrorFlag() == 0) {

                                                    Intent data = new Intent();
                                                    data.putExtra("post_id", poll.getId());
                                                    setResult(RESULT_OK, data);
                                                    finish();
                                                } else {
                                                    Toast.makeText(
                                                            TimelinePollActivity.this,
                                                            R.string.server_error_msg,
                                                            Toast.LENGTH_SHORT).show();
                                                }

                                            }
                                        });
                                deletePollService.execute();
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
