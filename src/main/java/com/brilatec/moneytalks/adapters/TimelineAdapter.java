/*
 * Renders an event timeline that mixes posts, check-ins, announcements and polls, each through its
 * own row layout chosen by getItemViewType. Poll rows are rebuilt from their answers, with at most
 * three options and percentage bars. Announcement rows use the event's image and name as the
 * author. When the last row of a list of at least 8 items is drawn, the adapter fetches the next
 * page. For the "all", "posts" or "polls" filter it uses the cursors it holds, then appends the
 * results and updates the cursors. One loading flag and one hasMoreItems flag govern paging for
 * every mode.
 */
package com.brilatec.moneytalks.adapters;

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


import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.api.EventPollsRequest;
import com.brilatec.moneytalks.api.EventTimelineRequest;
import com.brilatec.moneytalks.callback.Callback2;
import com.brilatec.moneytalks.model.Event;
import com.brilatec.moneytalks.model.Post;
import com.brilatec.moneytalks.model.PostType;
import com.brilatec.moneytalks.data.PollAnswer;
import com.brilatec.moneytalks.model.User;
import com.brilatec.moneytalks.support.DateUtil;
import com.brilatec.moneytalks.support.StringUtil;

import java.util.ArrayList;

public class TimelineAdapter extends ArrayAdapter<Post> {

	/**
	 * Controls the "commented on ... session" line; hideSessionInfo turns it off for rows bound
	 * afterwards.
	 */
	private boolean showSessionInfo = true;
	/**
	 * Start as the identifiers given to the constructor. Each is passed to the next request and
	 * replaced from its reply, as described at each request below.
	 */
	String postsCursor = "";
	String pollsCursor = "";
	/**
	 * Shared by all filter modes: one empty page stops every later load.
	 */
	boolean hasMoreItems = true;
	Context context;
	Resources resources;
	ArrayList<Post> items;
	private Event event;
	/**
	 * Only "all", "posts" and "polls" start requests; any other value never loads more.
	 */
	String filterType;
	/**
	 * Used only by the "posts" filter, where it is sent as the session id.
	 */
	String keyword;
	ImageLoader imageLoader;
	DisplayImageOptions imageOptions;
	DisplayImageOptions avatarOptions;
	DisplayImageOptions coverOptions;
	int avatarSize;
	Typeface typeface;
	private LayoutInflater inflater;
	boolean loading = false;

	public TimelineAdapter(Context context, ArrayList<Post> items, Event event, String filterType, String firstPostsPagingIdentifier, String firstPollsPagingIdentifier, String initialKeyword) {
		super(context, 0, items);
		resources = context.getResources();
		avatarSize = resources.getDimensionPixelSize(R.dimen.feed_user_iamge_size);
		this.context = context;
		keyword = initialKeyword;
		this.filterType = filterType;
		pollsCursor = firstPollsPagingIdentifier;
		postsCursor = firstPostsPagingIdentifier;
		this.items = items;
		this.event = event;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		typeface = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
		imageLoader = ImageLoader.getInstance();
		// The corner radius is half the avatar size, so a square avatar is drawn as a circle. For
		// example, 48 px gives a radius of 24.
		avatarOptions = new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(resources.getDimensionPixelSize(R.dimen.feed_user_iamge_size)/2))
		.cacheInMemory(true).cacheOnDisc(true) 
		.showImageOnLoading(R.drawable.default_profile)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		coverOptions = new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(resources.getDimensionPixelSize(R.dimen.event_cover_image_corner))).cacheInMemory(true).cacheOnDisc(true) 
		.showImageOnLoading(R.drawable.rounded_background)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true)
				.showImageOnLoading(R.drawable.rounded_background)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getViewTypeCount() {
		// Four recycle pools keep rows of different layouts apart. getItemViewType must therefore
		// stay within 0 to 3.
		return 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		final TimelineViewHolder holder;
		Post post = items.get(position);
		int type = getItemViewType(position);
		if (v == null) {
			holder = new TimelineViewHolder();
			// Whichever layout is inflated must contain progressBar1, because the spinner is
			// tinted unconditionally right after. The user_image, user_name and time views are
			// also looked up for every type.
			if (type == 2) {
				v = inflater.inflate(R.layout.timeline_post_layout, null);
				holder.text = (TextView) v.findViewById(R.id.text);
				holder.postImage = (ImageView) v.findViewById(R.id.post_image);
				holder.sessionName = (TextView) v.findViewById(R.id.session_name);
			} else if (type == 1){
				v = inflater.inflate(R.layout.timeline_handshake_list_item, null);
				holder.image = (ImageView)v.findViewById(R.id.image);
				holder.handshakeName = (TextView) v.findViewById(R.id.name);
				holder.user2Name = (TextView)v.findViewById(R.id.user2_name);
				holder.text = (TextView)v.findViewById(R.id.description);
			} else if (type == 0){
				v = inflater.inflate(R.layout.timeline_announcement_layout, null);
				holder.announceIcon = (TextView)v.findViewById(R.id.announce_icon);
				holder.text = (TextView)v.findViewById(R.id.text);
				holder.announceIcon.setTypeface(typeface);
				holder.postImage = (ImageView) v.findViewById(R.id.post_image);
			} else if (type == 3){
				v = inflater.inflate(R.layout.polls_list_item, null);
				holder.options = (LinearLayout)v.findViewById(R.id.options);
				holder.pollName = (TextView)v.findViewById(R.id.name);
				holder.pollDescription = (TextView)v.findViewById(R.id.description);
				holder.viewAll = (TextView)v.findViewById(R.id.view_all);
			}
			holder.progress = (ProgressBar)v.findViewById(R.id.progressBar1);
			if (Build.VERSION.SDK_INT >= 19) {
				holder.progress.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(Color.BLACK, resources.getColor(R.color.main_color)));
			} else {
				holder.progress.getIndeterminateDrawable().setColorFilter(resources.getColor(R.color.main_color), PorterDuff.Mode.MULTIPLY);
			}
			holder.userImage = (ImageView) v.findViewById(R.id.user_image);
			holder.userName = (TextView) v.findViewById(R.id.user_name);
			holder.time = (TextView) v.findViewById(R.id.time);
			v.setTag(holder);
		} else {
			holder = (TimelineViewHolder)v.getTag();
		}
		// A row is bound only when both the post and its author are non-null; otherwise its views
		// are left as inflated or recycled.
		if(post != null) {
			User user = post.getAuthor();
			PostType postType = post.getType();
			if (user != null) {
				holder.time.setText(DateUtil.toRelativeTime(post.getCreatedAt()));
				if (postType.equals(PostType.ANNOUNCEMENT)) {
					imageLoader.displayImage(event.getImageUrl(), holder.userImage, coverOptions);
					holder.userName.setText(event.getName());
				} else {
					imageLoader.displayImage(user.getPhotoUrl(), holder.userImage, avatarOptions);
					// The name and username are HTML-encoded before being wrapped in markup, so
					// tags inside a name show as plain text. The username is grey and prefixed
					// with "@".
					holder.userName.setText(Html.fromHtml(
							"<b>" + TextUtils.htmlEncode(user.getName()) + "</b> " + " <font color=\"#aaaaaa\">@" + TextUtils.htmlEncode(user.getUsername()) + "</font>"));
				}
				if (postType.equals(PostType.POLL)) {
					// Poll rows are recycled, so the previous poll's option views are removed
					// before the new ones are added.
					holder.options.removeAllViews();
					ArrayList<PollAnswer> options = post.getOptions();
					int size = options.size();
					// only the first three options are shown in the list
					if (size > 3) {
						// For example, with 5 options, 3 option rows are built and "view all" is
						// shown; with 3 or fewer it is hidden.
						holder.viewAll.setVisibility(View.VISIBLE);
						size = 3;
					} else {
						holder.viewAll.setVisibility(View.GONE);
					}
					for (int i = 0 ; i < size ; i++) {
						PollAnswer option = options.get(i);
						View optionView = inflater.inflate(R.layout.poll_option_layout, null);
						TextView optionHits = ((TextView)optionView.findViewById(R.id.option_hits));
						optionHits.setText(option.getPercentage() + "%");
						((TextView)optionView.findViewById(R.id.option_name)).setText(option.getName());
						View optionResult = optionView.findViewById(R.id.poll_result_bar);
						if (option.getPercentage() > 0) {
							// The percentage becomes a layout weight with a zero width, so 45%
							// gives a weight of 0.45 for the bar.
							float score = ((float)option.getPercentage()/(float)100);
							optionResult.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, score));
						} else {
							// At 0% the bar is hidden. The percentage text is left-aligned, and
							// the text block is pinned to the parent's left edge.
							optionHits.setGravity(Gravity.LEFT);
							View optionText = (View)optionView.findViewById(R.id.l);
							RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)optionText.getLayoutParams();
							lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
							optionText.setLayoutParams(lp);
							optionView.findViewById(R.id.bar).setVisibility(View.GONE);
						}
						TextView optionIcon = ((TextView)optionView.findViewById(R.id.option_icon));
						// The answer the user chose gets the "ok" icon in the main colour; the
						// others get an empty circle in grey.
						if (option.isChosenByMe()) {
							optionIcon.setText(resources.getString(R.string.icon_ok_sign));
							optionIcon.setTypeface(typeface);
							optionIcon.setTextColor(resources.getColor(R.color.main_color));
						} else {
							optionIcon.setText(resources.getString(R.string.icon_circle_blank));
							optionIcon.setTextColor(resources.getColor(R.color.gray_body));
							optionIcon.setTypeface(typeface);
						}
						holder.options.addView(optionView);
					}
					holder.pollName.setText(post.getTitle());
					if (StringUtil.isEmpty(post.getDescription())) {
						holder.pollDescription.setVisibility(View.GONE);
					} else {
						holder.pollDescription.setText(post.getDescription());
						holder.pollDescription.setVisibility(View.VISIBLE);
					}
				} else {
					if(!StringUtil.isEmpty(post.getImageUrl())) {
						holder.postImage.setVisibility(View.VISIBLE);
						imageLoader.displayImage(post.getImageUrl(), holder.postImage, imageOptions);
					} else {
						holder.postImage.setVisibility(View.GONE);
					}
					// The session line is hidden first and then shown only when enabled and the
					// session name is valid. The null check is needed because only the type 2
					// layout looks this view up.
					if (!postType.equals(PostType.ANNOUNCEMENT)) {
						holder.sessionName.setVisibility(View.GONE);
						if (showSessionInfo) {
							if (StringUtil.isValidText(post.getSessionName())) {
								if (holder.sessionName != null) {
									holder.sessionName.setVisibility(View.VISIBLE);
									holder.sessionName.setText(Html.fromHtml("commented on <b>" + post.getSessionName() + "</b> session"));
								}
							}
						}
					}
					// A check-in with no text shows "checked in" as its text. With text, "checked
					// in" goes to the session line and overrides any session name set above.
					if (postType.equals(PostType.CHECKIN)) {
						if (StringUtil.isEmpty(post.getText())) {
							holder.text.setText("checked in");
						} else {
							holder.text.setText(post.getText());
							holder.sessionName.setText("checked in");
							holder.sessionName.setVisibility(View.VISIBLE);
						}
					} else {
						holder.text.setText(post.getText());
					}
				}
			}
		}
		// load the next page once the last row is shown
		if (getCount() >= 8) {
			if (position == getCount()-1) {
				if (hasMoreItems) {
					holder.progress.setVisibility(View.VISIBLE);
					if (!loading) {
						if (filterType.equals("all")) {
							loading = true;
							final EventTimelineRequest timelineRequest = new EventTimelineRequest(context, event.getId(), postsCursor, pollsCursor, false);
							timelineRequest.setListener(new Callback2() {
								@Override
								public void onComplete() {
									loading = false;
									// Both cursors are taken from the request before the status is
									// checked, so they advance even when the request fails.
									postsCursor = timelineRequest.getOldestStatusId();
									pollsCursor = timelineRequest.getOldestPollId();
									holder.progress.setVisibility(View.GONE);
									if (timelineRequest.getStatus() == 0) {
										ArrayList<Post> posts = timelineRequest.getTimeline();
										if (posts != null && posts.size() > 0) {
											items.addAll(posts);
											notifyDataSetChanged();
										} else {
											hasMoreItems = false;
										}
									} else {
										// loading is already false, so showing the last row again
										// retries with the cursors stored above.
										Toast.makeText(context, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
									}
								}
							});
							timelineRequest.fetch();
						} else if (filterType.equals("posts")) {
							loading = true;
							// Only the posts cursor is sent and updated in this mode.
							final EventTimelineRequest timelineRequest = new EventTimelineRequest(context, event.getId(), postsCursor, false);
							timelineRequest.setListener(new Callback2() {
								@Override
								public void onComplete() {
									loading = false;
									postsCursor = timelineRequest.getOldestStatusId();
									holder.progress.setVisibility(View.GONE);
									if (timelineRequest.getStatus() == 0) {
										ArrayList<Post> posts = timelineRequest.getTimeline();
										if (posts != null && posts.size() > 0) {
											items.addAll(posts);
											notifyDataSetChanged();
										} else {
											hasMoreItems = false;
										}
									} else {
										Toast.makeText(context, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
									}
								}
							});
							// The keyword is attached as the session id after the listener is set
							// and before fetch starts the request.
							if (!StringUtil.isEmpty(keyword)) {
								timelineRequest.setSessionId(keyword);
							}
							timelineRequest.fetch();
						} else if (filterType.equals("polls")) {
							loading = true;
							// Only the polls cursor is sent in this mode.
							final EventPollsRequest pollsRequest = new EventPollsRequest(context, event.getId(), pollsCursor, false);
							pollsRequest.setListener(new Callback2() {
								@Override
								public void onComplete() {
									loading = false;
									holder.progress.setVisibility(View.GONE);
									if (pollsRequest.getStatus() == 0) {
										ArrayList<Post> posts = pollsRequest.getPolls();
										if (posts != null && posts.size() > 0) {
											// The polls cursor advances only on a non-empty
											// success, to the creation time of the last poll in
											// the page.
											pollsCursor = posts.get(posts.size()-1).getCreatedAt();
											items.addAll(posts);
											notifyDataSetChanged();
										} else {
											hasMoreItems = false;
										}
									} else {
										Toast.makeText(context, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
									}
								}
							});
							pollsRequest.fetch();
						} else {
							// An unknown filter hides the spinner and leaves loading false.
							holder.progress.setVisibility(View.GONE);
						}
					}
				}
			} else {
				holder.progress.setVisibility(View.GONE);
			}
		}
		return v;
	}

	@Override
	public int getItemViewType(int position) {
		// CHECKIN maps to 2, ANNOUNCEMENT to 0 and POLL to 3, and every other type also maps to 2.
		// For example, a plain status post uses the post layout.
		return items.get(position).getType().equals(PostType.CHECKIN) ? 2 : items.get(position).getType().equals(PostType.ANNOUNCEMENT) ? 0 : items.get(position).getType().equals(PostType.POLL) ? 3 : 2;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public void hideSessionInfo() {
		showSessionInfo = false;
	}

}
