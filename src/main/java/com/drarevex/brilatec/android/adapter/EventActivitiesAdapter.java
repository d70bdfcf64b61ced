/*
 * Shows an event's feed items (posts, check-ins, announcements and polls) in a list and loads
 * older pages as the user reaches the bottom. getItemViewType maps each item's post type to a row
 * layout. getView inflates or reuses a row and binds the owner, the time and type-specific
 * content. When the last row of a list of at least eight items is drawn, getView also starts a
 * timeline or polls service chosen by caller. The service callbacks advance the paging cursors,
 * append results to the shared items list and refresh the list, while isRunning and more keep
 * requests from running in parallel or repeating without end.
 */
package com.drarevex.brilatec.android.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.EventBasic;
import com.drarevex.brilatec.android.data.EventPostItem;
import com.drarevex.brilatec.android.data.EventPostType;
import com.drarevex.brilatec.android.data.PollAnswer;
import com.drarevex.brilatec.android.data.User;
import com.drarevex.brilatec.android.retrofitservices.GetEventPollsService;
import com.drarevex.brilatec.android.retrofitservices.GetEventTimelineService;
import com.drarevex.brilatec.android.util.ApplicationConstants;
import com.drarevex.brilatec.android.util.DateUtils;
import com.drarevex.brilatec.android.util.UtilFunctions;

import java.util.ArrayList;

/******************************************************************************
 * Class: EventActivitiesAdapter
 * 	  	  This Class is the Adapter class for event feeds.
 *****************************************************************************/
public class EventActivitiesAdapter extends ArrayAdapter<EventPostItem> implements
		ApplicationConstants {

	/**
	 * The same list is handed to ArrayAdapter in the constructor, and later pages are appended to
	 * it in place, so getCount and getItemViewType see them after notifyDataSetChanged.
	 */
	private ArrayList<EventPostItem> items;
	Context context;
	/**
	 * When false, non-announcement rows never show the session label; it is changed through
	 * setShowSessionName.
	 */
	private boolean showSessionName = true;
	private LayoutInflater mInflater;
	Typeface font;
	Resources res;
	// this EventBasic object to represent the owner of an announcement as the
	// event
	private EventBasic event;
	ImageLoader imageLoader;
	DisplayImageOptions circleOptions;
	DisplayImageOptions roundedOptions;
	DisplayImageOptions Options;
	// the width of the user image
	int width;
	/**
	 * Cleared once a page request returns no items. After that, the last row only hides its
	 * progress bar and no further requests start.
	 */
	boolean more = true;

	// flag to determine if a local task is running
	boolean isRunning = false;

	/**
	 * Paging cursor sent to GetEventTimelineService and replaced after each page with the value
	 * the service reports through getSinceStatusIdPast.
	 */
	String sinceStatusId = "";

	/**
	 * Paging cursor for polls. The "all" callback takes it from the timeline service, while the
	 * "polls" callback sets it to the time of the last poll received.
	 */
	String sincePollId = "";

	// which list uses this adapter ("all", "posts" or "polls")
	String caller;

	// session whose posts are loaded when more items are requested
	String sessionID;

	/***************************************************************************
	 * Contructor method
	 **************************************************************************/

	public EventActivitiesAdapter(Context context, int textViewResourceId,
			ArrayList<EventPostItem> items, EventBasic event, String caller,
			String sinceStatusId, String sincePollId, String sessionID) {
		super(context, textViewResourceId, items);
		res = context.getResources();

		width = res.getDimensionPixelSize(R.dimen.feed_user_iamge_size);
		this.context = context;
		this.sessionID = sessionID;
		this.caller = caller;
		this.sincePollId = sincePollId;
		this.sinceStatusId = sinceStatusId;
		this.items = items;
		this.event = event;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The icon font is created once here and reused for the announcement icon and the poll
		// selection marks.
		font = Typeface.createFromAsset(context.getAssets(),
				"fontawesome-webfont.ttf");
		// initialize the image downloading
		imageLoader = ImageLoader.getInstance();
		// Profile image options use a corner radius of half the image size, so a square image is
		// drawn as a circle; for example, a 48px size gives a 24px radius.
		circleOptions = new DisplayImageOptions.Builder()
				.displayer(
						new RoundedBitmapDisplayer(res
								.getDimensionPixelSize(R.dimen.feed_user_iamge_size) / 2))
				.cacheInMemory(true).cacheOnDisc(true)
				.showImageOnLoading(R.drawable.default_profile)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// The event cover, shown as the owner image of announcements, is drawn with a fixed corner
		// radius instead of as a circle.
		roundedOptions = new DisplayImageOptions.Builder()
				.displayer(
						new RoundedBitmapDisplayer(res
								.getDimensionPixelSize(R.dimen.event_cover_image_corner)))
				.cacheInMemory(true).cacheOnDisc(true)
				.showImageOnLoading(R.drawable.rounded_background)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// Post images are shown without a rounding displayer or a forced scale type.
		Options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true)
				.showImageOnLoading(R.drawable.rounded_background)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/***************************************************************************
	 * An overridden method of the getView from the ArrayAdapter
	 * 
	 * @param the
	 *            position of the feed in the listview (items arraylist index)
	 **************************************************************************/

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// position comes from the ListView and must be a valid index into items.
		EventPostItem feedItem = (EventPostItem) items.get(position);

		ViewHolder holder;

		// The type chooses which layout is inflated. ListView only hands a recycled view to a
		// position of the same type, so a reused convertView already holds the matching holder
		// fields.
		int type = getItemViewType(position);

		if (convertView == null) {
			holder = new ViewHolder();
			if (type == 2) {// normal feed
				convertView = mInflater.inflate(
						R.layout.timeline_post_layout, null);

				holder.feedText = (TextView) convertView.findViewById(R.id.text);
				holder.postImage = (ImageView) convertView.findViewById(R.id.post_image);
				holder.sessionName = (TextView) convertView.findViewById(R.id.session_name);
			} else if (type == 1) {
				convertView = mInflater.inflate(
						R.layout.timeline_handshake_list_item, null);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.user2_name = (TextView) convertView
						.findViewById(R.id.user2_name);
				holder.feedText = (TextView) convertView.findViewById(R.id.description);
			} else if (type == 0) {
				convertView = mInflater.inflate(
						R.layout.timeline_announcement_layout, null);
				holder.announcIcon = (TextView) convertView
						.findViewById(R.id.announce_icon);
				holder.feedText = (TextView) convertView.findViewById(R.id.text);
				holder.announcIcon.setTypeface(font);
				holder.postImage = (ImageView) convertView.findViewById(R.id.post_image);
			} else if (type == 3) {
				convertView = mInflater.inflate(
						R.layout.polls_list_item, null);
				holder.pollOptions = (LinearLayout) convertView.findViewById(R.id.options);
				holder.questionText = (TextView) convertView.findViewById(R.id.name);
				holder.description = (TextView) convertView
						.findViewById(R.id.description);
				holder.viewAllPollOptions = (TextView) convertView.findViewById(R.id.view_all);
			}

			// These lookups run for every layout, so the holder has progress bar, owner image,
			// name and time fields whichever branch inflated the row. The paging code below relies
			// on progressBar for any row type.
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.progressBar1);
			holder.userImage = (ImageView) convertView
					.findViewById(R.id.user_image);
			holder.userName = (TextView) convertView.findViewById(R.id.user_name);
			holder.feedTime = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Content is bound only when both the item and its owner exist; otherwise only the paging
		// check below runs for this row.
		if (feedItem != null) {

			User user = feedItem.getOwner();// get the owner of the post
			EventPostType feedType = feedItem.getFeedType();
			if (user != null) {

				holder.feedTime.setText(DateUtils
						.getRelativeTimeSpanStringGMT(feedItem.getTime()));

				// Announcements are attributed to the event itself, so the event cover and name
				// replace the posting user's.
				if (feedType.equals(EventPostType.ANNOUNCEMENT)) {
					imageLoader.displayImage(event.getImageUrl(),
							holder.userImage, roundedOptions);
					// set the owner name as the event name
					holder.userName.setText(event.getName());

				} else {
					imageLoader.displayImage(user.getImageUrl(),
							holder.userImage, circleOptions);
					// Both names are HTML-escaped before being wrapped in markup, so a character
					// such as < in a name appears as text. The result is the bold display name
					// followed by a gray @username.
					holder.userName.setText(Html.fromHtml("<b>"
							+ TextUtils.htmlEncode(user.getDisplayName())
							+ "</b>  <font color=\"#aaaaaa\">@"
							+ TextUtils.htmlEncode(user.getUserName()) + "</font>"));
				}

				if (feedType.equals(EventPostType.POLL)) {
					// remove all child views from the pollOptions to add the
					// actual options
					holder.pollOptions.removeAllViews();
					ArrayList<PollAnswer> answers = feedItem.getAnswers();
					// show at most three options in the list
					int size = answers.size();
					// For example, with five answers the first three are drawn and the view-all
					// link is shown. With three or fewer, the link is hidden explicitly because a
					// recycled row may have shown it.
					if (size > 3) {
						holder.viewAllPollOptions.setVisibility(View.VISIBLE);
						size = 3;
					} else {
						holder.viewAllPollOptions.setVisibility(View.GONE);
					}
					for (int i = 0; i < size; i++) {
						PollAnswer a = answers.get(i);
						// Option rows are inflated fresh on every bind; the removeAllViews call
						// above keeps them from piling up in a recycled row.
						View v = mInflater.inflate(R.layout.poll_option_layout, null);
						// show the percenatage of hits on the option
						TextView optionhits = (TextView) v.findViewById(R.id.option_hits);
						optionhits.setText(a.getPercentage() + "%");
						// show the option name
						TextView name = (TextView) v.findViewById(R.id.option_name);
						name.setText(a.getName());
						
						View poll_result_bar = v.findViewById(R.id.poll_result_bar);
						if(a.getPercentage() > 0) {
							// The cast applies before the division, so this is float division. For
							// example, 40 gives a layout weight of 0.4, and the bar's share of the
							// row grows with the percentage.
							float weight = (float)a.getPercentage() / 100;
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, weight);
							poll_result_bar.setLayoutParams(lp);
						} else {
							// At zero percent there is no bar to draw, so the bar is hidden and
							// the percentage label is aligned to the left edge.
							optionhits.setGravity(Gravity.LEFT);
							View l = v.findViewById(R.id.l);
							RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)l.getLayoutParams();
							lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
							l.setLayoutParams(lp);
							
							v.findViewById(R.id.bar).setVisibility(View.GONE);
						}
						TextView select = (TextView) v.findViewById(R.id.option_icon);
						// Answers the current user chose get a blue check icon and others a gray
						// empty circle; both are drawn with the icon font.
						if(a.isChosenByMe()) {
							select.setText(res.getString(R.string.icon_ok_sign));
							select.setTypeface(font);
							select.setTextColor(res.getColor(R.color.btn_blue));
						} else {
							select.setText(res.getString(R.string.icon_circle_blank));
							select.setTextColor(res.getColor(R.color.gray_body));
							select.setTypeface(font);
						}
						
						holder.pollOptions.addView(v);
					}
				
					
					holder.questionText.setText(feedItem.getName());
					// An empty description is hidden so the row collapses. Visibility is set in
					// both branches so that recycled rows are reset.
					if(UtilFunctions.stringIsEmpty(feedItem.getDescription())) {
						holder.description.setVisibility(View.GONE);
					} else {
						holder.description.setText(feedItem.getDescription());
						holder.description.setVisibility(View.VISIBLE);
					}
				} else {
					// Non-poll rows show the small post image only when it has a URL.
					if(!UtilFunctions.stringIsEmpty(feedItem.getImageSmall())) {
						holder.postImage.setVisibility(View.VISIBLE);
						imageLoader.displayImage(feedItem.getImageSmall(), holder.postImage, Options);
					} else {
						holder.postImage.setVisibility(View.GONE);
					}
					if(!feedType.equals(EventPostType.ANNOUNCEMENT)) {
						// set the session name if available in the post if the
						// showSession name is true unless the post doesn't
						// belong to a session
						holder.sessionName.setVisibility(View.GONE);
						if (showSessionName
								&& UtilFunctions.stringIsNotEmpty(feedItem
										.getSessionName())
								&& holder.sessionName != null) {
							holder.sessionName.setVisibility(View.VISIBLE);
							holder.sessionName.setText(Html
									.fromHtml("commented on <b>"
											+ feedItem.getSessionName()
											+ "</b> session"));
						}
					}
					
					// For check-ins with text, the session label line is reused to say "checked
					// in", replacing any session name set just above. Without text, the message
					// itself reads "checked in".
					if (feedType.equals(EventPostType.CHECKIN)) {
						if (UtilFunctions.stringIsEmpty(feedItem.getFeedText())) {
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
		// load the next page when the last item of a full list is shown
		if (getCount() >= 8) {
			// Only the last position triggers paging. For example, with 20 items, drawing position
			// 19 may start a request, while every other row hides its progress bar because a
			// recycled view may have been the former last row.
			if (position == getCount() - 1) {
				if (more) {
					holder.progressBar.setVisibility(View.VISIBLE);
					// isRunning stops repeated binds of the last row from starting a second
					// request while one is outstanding; the spinner is still shown.
					if (!isRunning) {
						// caller picks the source. "all" loads mixed timeline pages with both
						// cursors, "posts" loads posts only (filtered by sessionID when given),
						// and "polls" loads polls. Any other value hides the spinner and loads
						// nothing.
						if (caller.equals("all")) {
							isRunning = true;
							final GetEventTimelineService timeLineService = new GetEventTimelineService(
									context, event.getId(), sinceStatusId,
									sincePollId, false);
							// The holder is captured in a final local so the callback can hide the
							// spinner it showed.
							final ViewHolder holder1 = holder;
							timeLineService
									.setOnTaskFinishedListener(new OnTaskFinishedListener() {

										@Override
										public void onTaskFinishedListener() {
											// isRunning is cleared before the outcome is checked,
											// so after a server error more stays true and the next
											// bind of the last row can try again.
											isRunning = false;
											sinceStatusId = timeLineService
													.getSinceStatusIdPast();
											sincePollId = timeLineService
													.getSincePollIdPast();
											holder1.progressBar
													.setVisibility(View.GONE);

											if (timeLineService
													.getStatusErrorFlag() == 0) {
												ArrayList<EventPostItem> resultTimeline = timeLineService
														.getEventTimeline();
												// A null or empty page ends paging.
												// notifyDataSetChanged redraws the last row, so its
												// spinner is then hidden through the more == false
												// branch.
												if (resultTimeline != null
														&& resultTimeline
																.size() > 0) {
													items.addAll(resultTimeline);
													notifyDataSetChanged();
												} else {
													more = false;
													notifyDataSetChanged();
												}
											} else {
												Toast.makeText(context,
														R.string.server_error_msg,
														Toast.LENGTH_SHORT)
														.show();
											}

										}
									});
							timeLineService.execute();

						} else if (caller.equals("posts")) {
							isRunning = true;
							// Same flow as "all", but only sinceStatusId is advanced; the literal
							// 1 is passed to the service as given.
							final GetEventTimelineService timeLineService = new GetEventTimelineService(
									context, event.getId(), sinceStatusId, 1,
									false);
							final ViewHolder holder1 = holder;
							timeLineService
									.setOnTaskFinishedListener(new OnTaskFinishedListener() {

										@Override
										public void onTaskFinishedListener() {
											isRunning = false;
											sinceStatusId = timeLineService.getSinceStatusIdPast();
											holder1.progressBar.setVisibility(View.GONE);
											
											if (timeLineService
													.getStatusErrorFlag() == 0) {
												ArrayList<EventPostItem> resultTimeline = timeLineService
														.getEventTimeline();
												if (resultTimeline != null
														&& resultTimeline
																.size() > 0) {
													items.addAll(resultTimeline);
													notifyDataSetChanged();
												} else {
													more = false;
													notifyDataSetChanged();
												}
											} else {
												Toast.makeText(context,
														R.string.server_error_msg,
														Toast.LENGTH_SHORT)
														.show();
											}
										}
									});
							// The session filter is applied only when sessionID is non-empty.
							if (!UtilFunctions.stringIsEmpty(sessionID)) {
								timeLineService.setSessionId(sessionID);
							}
							timeLineService.execute();
						} else if (caller.equals("polls")) {
							isRunning = true;
							final GetEventPollsService pollsService = new GetEventPollsService(
									context, event.getId(), sincePollId, false);
							final ViewHolder holder1 = holder;
							pollsService.setOnTaskFinishedListener(new OnTaskFinishedListener() {

								@Override
								public void onTaskFinishedListener() {
									isRunning = false;
									holder1.progressBar.setVisibility(View.GONE);

									if (pollsService.getStatusErrorFlag() == 0) {
										ArrayList<EventPostItem> resultTimeline = pollsService
												.getQuestions();
										if (resultTimeline != null
												&& resultTimeline.size() > 0) {
											// Unlike the timeline paths, the polls cursor is
											// derived locally: the time of the last poll in the
											// page becomes the next sincePollId.
											sincePollId = resultTimeline.get(resultTimeline.size() - 1).getTime();
											items.addAll(resultTimeline);
											notifyDataSetChanged();
										} else {
											more = false;
											notifyDataSetChanged();
										}
									} else {
										Toast.makeText(context,
												R.string.server_error_msg,
												Toast.LENGTH_SHORT).show();
									}
								}
							});
							pollsService.execute();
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

	@Override
	public int getItemViewType(int position) {
		// Maps post types to layouts: ANNOUNCEMENT to 0, POLL to 3, and CHECKIN and every other
		// type to 2, so posts and check-ins share timeline_post_layout.
		return (items.get(position).getFeedType()
				.equals(EventPostType.CHECKIN)) ? 2 :
				(items.get(position).getFeedType()
				.equals(EventPostType.ANNOUNCEMENT)) ? 0 : 
				(items.get(position).getFeedType()
						.equals(EventPostType.POLL)) ? 3 : 2;
	}

	@Override
	public int getViewTypeCount() {
		// Four slots cover the type values 0 to 3 used by getView; ListView requires every
		// getItemViewType result to be less than this count.
		return 4;
	}

	/**
	 * Affects rows bound after the call; rows already on screen keep their label until they are
	 * rebound.
	 */
	public void setShowSessionName(boolean showSessionName) {
		this.showSessionName = showSessionName;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * One holder class serves every layout. Only the fields found in the inflated layout, plus the
	 * common ones, are filled, and the rest stay null.
	 */
	static class ViewHolder {
		TextView announcIcon;
		TextView feedText;
		ImageView image;
		TextView name;
		RelativeLayout map_event_bk_layout;
		ImageView imageIcon;
		ImageView userImage;
		TextView userName;
		TextView feedTime;
		TextView user2_name;
		ProgressBar progressBar;
		LinearLayout pollOptions;
		TextView questionText;
		TextView description;
		ImageView postImage;
		TextView sessionName;
		TextView viewAllPollOptions;
	}
}
