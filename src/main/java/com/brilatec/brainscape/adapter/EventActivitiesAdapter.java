/*
 * Backs an event timeline list with one row layout per post kind: announcements, polls, and posts
 * or check-ins. getView takes its row kind from getItemViewType, inflates and caches that layout's
 * views in a ViewHolder, and then binds the post's owner, time, image and text. Showing the last
 * row of a list of at least eight items starts a background fetch for older items. The fetch is
 * chosen by `caller` and guarded by `isRunning`. Its callback appends to the shared `items` list,
 * moves the `since` cursors forward, and clears `more` once a page comes back empty.
 */
package com.brilatec.brainscape.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brilatec.brainscape.R;
import com.brilatec.brainscape.asynctask.OnTaskFinishedListener;
import com.brilatec.brainscape.data.EventBasic;
import com.brilatec.brainscape.data.EventPostItem;
import com.brilatec.brainscape.data.EventPostType;
import com.brilatec.brainscape.data.PollAnswer;
import com.brilatec.brainscape.data.User;
import com.brilatec.brainscape.retrofitservices.GetEventPollsService;
import com.brilatec.brainscape.retrofitservices.GetEventTimelineService;
import com.brilatec.brainscape.util.ApplicationConstants;
import com.brilatec.brainscape.util.DateHelper;
import com.brilatec.brainscape.util.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

/**
 * Holds the same list passed to the ArrayAdapter superclass, so items appended in the paging
 * callbacks show up after notifyDataSetChanged.
 */
public class EventActivitiesAdapter extends ArrayAdapter<EventPostItem> implements ApplicationConstants {
	private ArrayList<EventPostItem> items;
	private LayoutInflater mInflater;
	/**
	 * The constructor stores all its arguments and builds the three image-loading option sets
	 * once, so getView reuses them for every row.
	 */
	Context context;
	int width;
	Resources res;
	private boolean showSessionName = true;
	/**
	 * Stays true until a paging request returns no items; after that the last row only hides its
	 * progress bar and no more requests start.
	 */
	boolean more = true;
	private EventBasic event;
	/**
	 * Set before a paging request runs and cleared in its callback, so repeated getView calls for
	 * the last row while a request is in flight do not start duplicate requests.
	 */
	boolean isRunning = false;
	/**
	 * Paging cursors handed to the services; the callbacks replace them after each page so the
	 * next request continues from where the last one ended.
	 */
	String sinceStatusId = "";
	String sincePollId = "";
	/**
	 * Compared against "all", "posts" and "polls" to pick which service loads the next page. Any
	 * other value never pages and just hides the progress bar.
	 */
	String caller;
	/**
	 * Passed to the posts service only when not blank, which limits that request to one session.
	 */
	String sessionID;
	Typeface font;

	public EventActivitiesAdapter(Context context, int textViewResourceId, ArrayList<EventPostItem> items, EventBasic event, String caller, String sinceStatusId, String sincePollId, String sessionID) {
		super(context, textViewResourceId, items);
		this.res = context.getResources();
		this.width = res.getDimensionPixelSize(R.dimen.feed_user_iamge_size);
		this.context = context;
		this.sessionID = sessionID;
		this.caller = caller;
		this.sincePollId = sincePollId;
		this.sinceStatusId = sinceStatusId;
		this.items = items;
		this.event = event;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		font = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
		imageLoader = ImageLoader.getInstance();
		// The corner radius is half the avatar size, so avatars are drawn as circles. Example: a
		// 48px size gives a 24px radius.
		circleOptions = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(this.context.getResources().getDimensionPixelSize(R.dimen.feed_user_iamge_size) / 2))
				.cacheInMemory(true).cacheOnDisc(true).showImageOnLoading(R.drawable.default_profile).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Event cover images get the smaller fixed corner radius from `event_cover_image_corner`.
		roundedOptions = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(this.context.getResources().getDimensionPixelSize(R.dimen.event_cover_image_corner)))
				.cacheInMemory(true).cacheOnDisc(true).showImageOnLoading(R.drawable.rounded_background).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Post images use no custom displayer, so they are shown unrounded with the rounded
		// placeholder while loading.
		Options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
				.showImageOnLoading(R.drawable.rounded_background)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final EventPostItem feedItem = items.get(position);

		ViewHolder holder;
		// ListView recycles a row only into a row of the same view type, so a reused convertView
		// already has the layout and holder fields this type needs.
		final int type = getItemViewType(position);
		if (convertView == null) {
			holder = new ViewHolder();
			// Type 2 covers check-ins and every post kind not matched in getItemViewType.
			if (type == 2) {
				convertView = mInflater.inflate(R.layout.timeline_post_layout, null);
				holder.feedText = (TextView) convertView.findViewById(R.id.text);
				holder.postImage = (ImageView) convertView.findViewById(R.id.post_image);
				holder.sessionName = (TextView) convertView.findViewById(R.id.session_name);

			} else if (type == 1) {
				convertView = mInflater.inflate(R.layout.timeline_handshake_list_item, null);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.user2_name = (TextView) convertView.findViewById(R.id.user2_name);
				holder.feedText = (TextView) convertView.findViewById(R.id.description);
			} else if (type == 0) {
				convertView = mInflater.inflate(R.layout.timeline_announcement_layout, null);
				holder.announcIcon = (TextView) convertView.findViewById(R.id.announce_icon);
				holder.feedText = (TextView) convertView.findViewById(R.id.text);
				holder.announcIcon.setTypeface(font);
				holder.postImage = (ImageView) convertView.findViewById(R.id.post_image);
			} else if (type == 3) {
				convertView = mInflater.inflate(R.layout.polls_list_item, null);
				holder.pollOptions = (LinearLayout) convertView.findViewById(R.id.options);
				holder.questionText = (TextView) convertView.findViewById(R.id.name);
				holder.description = (TextView) convertView.findViewById(R.id.description);
				holder.viewAllPollOptions = (TextView) convertView.findViewById(R.id.view_all);
			}

			// These lookups run for every row type, so each inflated layout is expected to contain
			// `progressBar1`, `user_image`, `user_name` and `time`.
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar1);
			// LightingColorFilter multiplies by black and then adds main_blue, so the spinner is
			// drawn fully in main_blue. Older versions tint with a MULTIPLY color filter instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
				holder.progressBar.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(Color.BLACK, res.getColor(R.color.main_blue)));
			else
				holder.progressBar.getIndeterminateDrawable().setColorFilter(res.getColor(R.color.main_blue), PorterDuff.Mode.MULTIPLY);
			holder.userImage = (ImageView) convertView.findViewById(R.id.user_image);
			holder.userName = (TextView) convertView.findViewById(R.id.user_name);
			holder.feedTime = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (feedItem != null) {
			final User user = feedItem.getOwner();

			final EventPostType feedType = feedItem.getFeedType();
			if (user != null) {
				// Nothing in the row is rebound when the owner is null, so a recycled view keeps
				// the previous item's content.
				holder.feedTime.setText(DateHelper.toRelativeTime(feedItem.getTime()));

				// Announcements are shown as coming from the event itself, with its cover image
				// and name, instead of the posting user.
				if (feedType.equals(EventPostType.ANNOUNCEMENT)) {
					imageLoader.displayImage(event.getImageUrl(), holder.userImage, roundedOptions);
					holder.userName.setText(event.getName());
				} else {
					imageLoader.displayImage(user.getImageUrl(), holder.userImage, circleOptions);
					// Both names are HTML-escaped before going into the markup, so characters like
					// `<` in a name show literally. The result is a bold display name followed by
					// `@username` in a lighter color.
					holder.userName.setText(Html.fromHtml("<b>" + TextUtils.htmlEncode(user.getDisplayName()) + "</b>  <font color=\"#aaaaaa\">@" + TextUtils.htmlEncode(user.getUserName()) + "</font>"));
				}
				
				
				if (feedType.equals(EventPostType.POLL)) {

					// Option rows from a previous binding of this recycled view are cleared before
					// new ones are added.
					holder.pollOptions.removeAllViews();
					ArrayList<PollAnswer> answers = feedItem.getAnswers();
					int size = answers.size();
					// only the first three options are shown inline
					if (size > 3) {
						holder.viewAllPollOptions.setVisibility(View.VISIBLE);
						size = 3;
					} else {
						holder.viewAllPollOptions.setVisibility(View.GONE);
					}
					for (int i = 0; i < size; i++) {
						final PollAnswer answer = answers.get(i);
						View inf = mInflater.inflate(R.layout.poll_option_layout, null);
						TextView optionhits = (TextView) inf.findViewById(R.id.option_hits);
						optionhits.setText(answer.getPercentage() + "%");
						TextView name = (TextView) inf.findViewById(R.id.option_name);
						name.setText(answer.getName());
						View poll_result_bar = inf.findViewById(R.id.poll_result_bar);

						if (answer.getPercentage() > 0) {
							// With width 0, height MATCH_PARENT (-1) and weight equal to the
							// fraction, the enclosing LinearLayout sizes the bar by weight.
							// Example: 40% gives weight 0.4.
							float wt = answer.getPercentage() / 100.0f;
							android.widget.LinearLayout.LayoutParams prams = new LinearLayout.LayoutParams(0, -1, wt);
							poll_result_bar.setLayoutParams(prams);
						} else {
							// A 0% option hides the bar and moves the percentage label to the left
							// edge, so no empty bar is drawn.
							optionhits.setGravity(Gravity.LEFT);
							View x = inf.findViewById(R.id.l);
							RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) x.getLayoutParams();
							p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
							x.setLayoutParams(p);
							inf.findViewById(R.id.bar).setVisibility(View.GONE);
						}

						TextView select = (TextView) inf.findViewById(R.id.option_icon);
						// Both icons are glyph strings drawn in the icon font. The option this
						// user chose is shown green, and the others dark gray.
						if (answer.isChosenByMe()) {
							select.setText(res.getString(R.string.icon_ok_sign));
							select.setTypeface(font);
							select.setTextColor(res.getColor(R.color.green));
						} else {
							select.setText(res.getString(R.string.icon_circle_blank));
							select.setTextColor(res.getColor(R.color.dark_gray));
							select.setTypeface(font);
						}

						holder.pollOptions.addView(inf);
					}

					holder.questionText.setText(feedItem.getName());
					// The description view is hidden when blank and made visible otherwise, so a
					// recycled row never keeps the previous poll's state.
					if (CommonUtils.isBlank(feedItem.getDescription())) {
						holder.description.setVisibility(View.GONE);
					} else {
						holder.description.setText(feedItem.getDescription());
						holder.description.setVisibility(View.VISIBLE);
					}

				} else {
					// The post image is shown or hidden for every non-poll row so that recycled
					// rows do not show a stale picture.
					if (!CommonUtils.isBlank(feedItem.getImageSmall())) {
						holder.postImage.setVisibility(View.VISIBLE);
						imageLoader.displayImage(feedItem.getImageSmall(), holder.postImage, Options);
						
					} else {
						holder.postImage.setVisibility(View.GONE);
					}
					
					if (!feedType.equals(EventPostType.ANNOUNCEMENT)) {
						// The session line is hidden first and shown again only when enabled, the
						// item has a session name, and the view exists.
						holder.sessionName.setVisibility(View.GONE);
						if (showSessionName && CommonUtils.isNotNullOrBlank(feedItem.getSessionName()) && holder.sessionName != null) {
							holder.sessionName.setVisibility(View.VISIBLE);
							holder.sessionName.setText(Html.fromHtml("commented on <b>" + feedItem.getSessionName() + "</b> session"));
						}
					}
					if (feedType.equals(EventPostType.CHECKIN)) {
						// A check-in without text shows "checked in" as its body. With text, the
						// body shows the text, and the session line is reused to read "checked
						// in", replacing any session label set above.
						if (CommonUtils.isBlank(feedItem.getFeedText())) {
							holder.feedText.setText("checked in");
						} else {
							holder.feedText.setText(feedItem.getFeedText());
							holder.sessionName.setText("checked in");
							holder.sessionName.setVisibility(View.VISIBLE);
						}
					} else {
						holder.feedText.setText(feedItem.getFeedText());
					}
				}
			}

		}

		// load the next page when the last row of a long enough list is shown
		if (this.getCount() >= 8) {

			// Only the last row takes part in paging. Every other row explicitly hides the
			// progress bar it may have kept from an earlier binding.
			if (position == this.getCount() - 1) {
				if (more) {
					holder.progressBar.setVisibility(View.VISIBLE);
					if (!isRunning) {
						if (caller.equals("all")) {
							isRunning = true;
							// The "all" timeline pages with both the status cursor and the poll
							// cursor and updates both from the service when it finishes.
							final GetEventTimelineService timeLineService = new GetEventTimelineService(context, event.getId(), sinceStatusId, sincePollId, false);
							// The holder is captured so the callback can hide the spinner of the
							// row that started the request.
							final ViewHolder holder1 = holder;
							timeLineService.setOnTaskFinishedListener(new OnTaskFinishedListener() {

								@Override
								public void onTaskFinishedListener() {
									isRunning = false;
									sinceStatusId = timeLineService.getSinceStatusIdPast();
									sincePollId = timeLineService.getSincePollIdPast();
									holder1.progressBar.setVisibility(View.GONE);
									int errorFlag = timeLineService.getStatusErrorFlag();
									// An error flag of 0 means success. Any other value shows a
									// toast and leaves `more` unchanged, so the next time the last
									// row is shown a new request is made.
									if (errorFlag == 0) {
										ArrayList<EventPostItem> resultTimeline = timeLineService.getEventTimeline();
										if (resultTimeline != null && resultTimeline.size() > 0) {
											items.addAll(resultTimeline);
											notifyDataSetChanged();
										} else {
											more = false;
											notifyDataSetChanged();
										}
									} else
										Toast.makeText(context, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
								}
							});
							timeLineService.execute();
						} else if (caller.equals("posts")) {
							isRunning = true;
							// The posts-only request passes only the status cursor, so only
							// `sinceStatusId` moves forward when it finishes.
							final GetEventTimelineService timeLineService = new GetEventTimelineService(context, event.getId(), sinceStatusId, 1, false);
							final ViewHolder holder1 = holder;
							timeLineService.setOnTaskFinishedListener(new OnTaskFinishedListener() {

								@Override
								public void onTaskFinishedListener() {
									isRunning = false;
									sinceStatusId = timeLineService.getSinceStatusIdPast();
									holder1.progressBar.setVisibility(View.GONE);
									int errorFlag = timeLineService.getStatusErrorFlag();
									if (errorFlag == 0) {
										ArrayList<EventPostItem> resultTimeline = timeLineService.getEventTimeline();
										if (resultTimeline != null && resultTimeline.size() > 0) {
											items.addAll(resultTimeline);
											notifyDataSetChanged();
										} else {
											more = false;
											notifyDataSetChanged();
										}
									} else
										Toast.makeText(context, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
								}
							});
							if (!CommonUtils.isBlank(sessionID))
								timeLineService.setSessionId(sessionID);
							timeLineService.execute();
						} else if (caller.equals("polls")) {
							isRunning = true;
							// The polls service returns no cursor, so the callback takes
							// `sincePollId` from the time of the last poll in the page it
							// received.
							final GetEventPollsService polls = new GetEventPollsService(context, event.getId(), sincePollId, false);
							final ViewHolder holder1 = holder;
							polls.setOnTaskFinishedListener(new OnTaskFinishedListener() {
								@Override
								public void onTaskFinishedListener() {
									isRunning = false;
									holder1.progressBar.setVisibility(View.GONE);
									int errorFlag = polls.getStatusErrorFlag();
									if (errorFlag == 0) {
										ArrayList<EventPostItem> resultTimeline = polls.getQuestions();
										if (resultTimeline != null && resultTimeline.size() > 0) {
											sincePollId = resultTimeline.get(resultTimeline.size() - 1).getTime();
											items.addAll(resultTimeline);
											notifyDataSetChanged();
										} else {
											more = false;
											notifyDataSetChanged();
										}
									} else
										Toast.makeText(context, R.string.server_error_msg, Toast.LENGTH_SHORT).show();

								}
							});
							polls.execute();
						} else {
							holder.progressBar.setVisibility(View.GONE);
						}
					}

				} else {
					holder.progressBar.setVisibility(View.GONE);
				}
			} else {
				holder.progressBar.setVisibility(View.GONE);
			}

		}
		return convertView;
	}

	DisplayImageOptions circleOptions;
	ImageLoader imageLoader;
	DisplayImageOptions Options;
	DisplayImageOptions roundedOptions;

	/**
	 * Caches the views found at inflation time. Fields not found by a row's layout stay null.
	 */
	static class ViewHolder {
		ImageView image, imageIcon, userImage;
		TextView name, user2_name, feedText, description, userName, feedTime, announcIcon, viewAllPollOptions;
		LinearLayout pollOptions;
		RelativeLayout map_event_bk_layout;
		ProgressBar progressBar;
		ImageView postImage;
		TextView questionText;
		TextView sessionName;

	}

	/**
	 * Maps each post kind to a layout index: CHECKIN → 2, ANNOUNCEMENT → 0, POLL → 3, and any
	 * other kind → 2. Every value must be below getViewTypeCount.
	 */
	@Override
	public int getItemViewType(int position) {
		if (items.get(position).getFeedType().equals(EventPostType.CHECKIN))
			return 2;
		else if (items.get(position).getFeedType().equals(EventPostType.ANNOUNCEMENT))
			return 0;
		else if (items.get(position).getFeedType().equals(EventPostType.POLL))
			return 3;
		else
			return 2;
	}

	@Override
	public int getViewTypeCount() {
		// Sets how many separate recycling pools ListView keeps. It must be greater than every
		// value getItemViewType returns.
		return 4;
	}

	/**
	 * Turns the session-name line on or off for non-announcement rows; the change takes effect as
	 * rows are bound again.
	 */
	public void setShowSessionName(boolean showSessionName) {
		this.showSessionName = showSessionName;
	}

	@Override
	public int getCount() {

		// Reads the size from the shared list, so items added in paging callbacks are counted.
		return items.size();
	}
}
