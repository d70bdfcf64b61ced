/*
 * Feeds an event timeline list. Each EventPostItem is bound into a row layout chosen by
 * getItemViewType: polls expand into inline option rows, and other posts show text, an optional
 * image and a session line. The same items list backs both the ArrayAdapter superclass and
 * getCount, and it grows in place as more pages arrive. When the last row of a list of at least
 * eight is drawn, getView starts a background service picked by the caller string ("all", "posts"
 * or "polls"). Its finish callback advances the since cursors, hides the spinner, and either
 * appends the results or clears the more flag, while isRunning keeps a second request from
 * starting while one is pending.
 */
package com.brilatec.whitelabeled.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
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

import com.brilatec.whitelabeled.R;
import com.brilatec.whitelabeled.asynctask.OnTaskFinishedListener;
import com.brilatec.whitelabeled.data.EventBasic;
import com.brilatec.whitelabeled.data.EventPostItem;
import com.brilatec.whitelabeled.data.EventPostType;
import com.brilatec.whitelabeled.data.PollAnswer;
import com.brilatec.whitelabeled.data.User;
import com.brilatec.whitelabeled.retrofitservices.GetEventPollsService;
import com.brilatec.whitelabeled.retrofitservices.GetEventTimelineService;
import com.brilatec.whitelabeled.util.ApplicationConstants;
import com.brilatec.whitelabeled.util.DateUtils;
import com.brilatec.whitelabeled.util.UtilFunctions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

/**
 * 
 * Event timeline adapter
 */
public class EventActivitiesAdapter extends ArrayAdapter<EventPostItem> implements ApplicationConstants {

    private LayoutInflater mInflater;
    /**
     * The same list object handed to the ArrayAdapter superclass; page callbacks append to it in
     * place, so the caller's list grows too and getCount reads its size.
     */
    private ArrayList<EventPostItem> items;
    /**
     * The event whose id keys every page request and whose cover image and name head announcement
     * rows.
     */
    private EventBasic event;
    String sessionID;
    Typeface font;
    Context context;
    int width;
    ImageLoader imageLoader;
    DisplayImageOptions circleOptions, roundedOptions, Options;
    /**
     * Read at bind time only for rows that are neither announcements nor polls; when false the
     * "commented on" session line stays hidden, though a check-in with text still shows its
     * "checked in" line.
     */
    private boolean showSessionName = true;
    /**
     * Becomes false once a page request returns no items; after that the last row hides the
     * spinner and no further requests start. A failed request leaves it true, so reaching the last
     * row again retries.
     */
    boolean more = true;
    /**
     * Set just before a page request executes and cleared in its finish callback; while true,
     * redrawing the last row shows the spinner but starts nothing new.
     */
    boolean isRunning = false;
    /**
     * Selects which service loads further pages: "all", "posts" or "polls"; any other value
     * disables paging and hides the spinner.
     */
    String caller;
    /**
     * Paging cursors sent with the next request. The "all" and "posts" paths take them from the
     * service's past ids after each request; the "polls" path takes the time of the last poll
     * returned.
     */
    String sinceStatusId = "", sincePollId = "";
    Resources res;

    /**
     * Stores the paging state supplied by the hosting screen and builds the three image option
     * sets once so every bind reuses them. The font asset supplies the icon glyphs used for
     * announcement and poll-choice icons.
     */
    public EventActivitiesAdapter(Context context, int textViewResourceId, ArrayList<EventPostItem> items, EventBasic event,
                                  String caller, String sinceStatusId, String sincePollId, String sessionID) {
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
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        font = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
        imageLoader = ImageLoader.getInstance();

        // The corner radius is half the avatar size, so a square avatar is drawn as a circle; for
        // example, a 96px size gives a 48px radius. Images are cached in memory and on disk and
        // decoded as RGB_565, which takes half the bytes per pixel of ARGB_8888.
        circleOptions = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(res.getDimensionPixelSize(R.dimen.feed_user_iamge_size) / 2)).cacheInMemory(true).cacheOnDisc(true).showImageOnLoading(R.drawable.default_profile)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        // Used for the event cover that replaces the avatar on announcement rows, with corners
        // rounded by the event_cover_image_corner dimension.
        roundedOptions = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(res.getDimensionPixelSize(R.dimen.event_cover_image_corner))).cacheInMemory(true).cacheOnDisc(true).showImageOnLoading(R.drawable.rounded_background)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        // Used for post attachment images: the same caching as above, but no rounding and no
        // forced scale type.
        Options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).showImageOnLoading(R.drawable.rounded_background).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

    }

    /**
     * Rows are recycled per view type, so a reused convertView already has the layout for this
     * position's type and its holder in the tag. Every bind must therefore reset any visibility or
     * text it may have changed for an earlier item.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        final EventPostItem feedItem = items.get(position);
        int viewType = getItemViewType(position);

        // Only a fresh view is inflated; which holder fields get filled depends on the layout, so
        // fields belonging to other layouts stay null for this row.
        if (convertView == null) {

            holder = new ViewHolder();
            if (viewType == 2) {
                convertView = mInflater.inflate(R.layout.timeline_post_layout, null);
                holder.feedText = (TextView) convertView.findViewById(R.id.text);
                holder.postImage = (ImageView) convertView.findViewById(R.id.post_image);
                holder.sessionName = (TextView) convertView.findViewById(R.id.session_name);
            } else if (viewType == 1) {
                convertView = mInflater.inflate(R.layout.timeline_handshake_list_item, null);
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.user2_name = (TextView) convertView.findViewById(R.id.user2_name);
                holder.feedText = (TextView) convertView.findViewById(R.id.description);
            } else if (viewType == 0) {
                convertView = mInflater.inflate(R.layout.timeline_announcement_layout, null);
                holder.announcIcon = (TextView) convertView.findViewById(R.id.announce_icon);
                holder.feedText = (TextView) convertView.findViewById(R.id.text);
                holder.announcIcon.setTypeface(font);
                holder.postImage = (ImageView) convertView.findViewById(R.id.post_image);
            } else if (viewType == 3) {
                convertView = mInflater.inflate(R.layout.polls_list_item, null);
                holder.pollOptions = (LinearLayout) convertView.findViewById(R.id.options);
                holder.questionText = (TextView) convertView.findViewById(R.id.name);
                holder.description = (TextView) convertView.findViewById(R.id.description);
                holder.viewAllPollOptions = (TextView) convertView.findViewById(R.id.view_all);
            }

            // These lookups run for every view type, and the spinner is used right away, so each
            // row layout must contain progressBar1, user_image, user_name and time.
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar1);
            // On API 19 and up, a LightingColorFilter with a black multiplier zeroes each colour
            // channel and then adds yellow, painting the spinner solid yellow; older versions
            // multiply the drawable by yellow instead.
            if (android.os.Build.VERSION.SDK_INT >= 19) {
                holder.progressBar.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(Color.BLACK, res.getColor(R.color.yellow)));
            } else {
                holder.progressBar.getIndeterminateDrawable().setColorFilter(res.getColor(R.color.yellow), PorterDuff.Mode.MULTIPLY);
            }
            holder.userImage = (ImageView) convertView.findViewById(R.id.user_image);
            holder.userName = (TextView) convertView.findViewById(R.id.user_name);
            holder.feedTime = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Content is bound only when both the item and its owner exist; the paging block below
        // runs in every case.
        if (feedItem != null) {
            User user = feedItem.getOwner();
            EventPostType feedType = feedItem.getFeedType();
            if (user != null) {

                holder.feedTime.setText(DateUtils.getRelativeTimeSpanStringGMT(feedItem.getTime()));

                // Announcements are headed by the event itself, not by the posting user.
                if (feedType.equals(EventPostType.ANNOUNCEMENT)) {

                    imageLoader.displayImage(event.getImageUrl(), holder.userImage, roundedOptions);
                    holder.userName.setText(event.getName());

                } else {
                    imageLoader.displayImage(user.getImageUrl(), holder.userImage, circleOptions);
                    // The display name and user name are HTML-encoded before being wrapped in
                    // markup, so characters like < or & in a name show as text instead of being
                    // parsed as tags.
                    holder.userName.setText(Html.fromHtml("<b>" + TextUtils.htmlEncode(user.getDisplayName()) + "</b>  <font color=\"#90a297\">@" + TextUtils.htmlEncode(user.getUserName()) + "</font>"));
                }
                // Poll rows rebuild their option views on every bind, clearing first so a recycled
                // row does not pile up options from earlier polls.
                if (feedType.equals(EventPostType.POLL)) {
                    holder.pollOptions.removeAllViews();
                    ArrayList<PollAnswer> answers = feedItem.getAnswers();
                    int size = answers.size();
                    // At most three options are drawn inline: five answers show the first three
                    // and reveal the view-all link, while three or fewer hide it.
                    if (size > 3) {
                        holder.viewAllPollOptions.setVisibility(View.VISIBLE);
                        size = 3;
                    } else {
                        holder.viewAllPollOptions.setVisibility(View.GONE);
                    }

                    for (int i = 0; i < size; i++) {
                        PollAnswer answer = answers.get(i);
                        View optionView = mInflater.inflate(R.layout.poll_option_layout, null);
                        TextView optionhits = (TextView) optionView.findViewById(R.id.option_hits);
                        optionhits.setText(answer.getPercentage() + "%");
                        TextView name = (TextView) optionView.findViewById(R.id.option_name);
                        name.setText(answer.getName());
                        View poll_result_bar = optionView.findViewById(R.id.poll_result_bar);

                        // The bar gets width 0 and the percentage as a fraction for its
                        // LinearLayout weight; for example, 40% gives weight 0.4.
                        if (answer.getPercentage() > 0) {
                            float weight = answer.getPercentage() / 100.0F;
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.FILL_PARENT, weight);
                            poll_result_bar.setLayoutParams(lp);
                        } else {
                            // With zero percent the bar is hidden, and the percentage text and its
                            // container move to the left edge.
                            optionhits.setGravity(Gravity.LEFT);
                            View optionLayout = optionView.findViewById(R.id.l);
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) optionLayout.getLayoutParams();
                            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            optionLayout.setLayoutParams(lp);
                            optionView.findViewById(R.id.bar).setVisibility(View.GONE);
                        }
                        TextView select = (TextView) optionView.findViewById(R.id.option_icon);
                        // Both icon strings are drawn with the icon font: the chosen answer gets
                        // the checked icon in yellow, others an empty circle in gray.
                        if (answer.isChosenByMe()) {
                            select.setText(res.getString(R.string.icon_ok_sign));
                            select.setTypeface(font);
                            select.setTextColor(res.getColor(R.color.yellow));
                        } else {
                            select.setText(res.getString(R.string.icon_circle_blank));
                            select.setTextColor(res.getColor(R.color.gray_body));
                            select.setTypeface(font);
                        }

                        holder.pollOptions.addView(optionView);

                    }

                    holder.questionText.setText(feedItem.getName());
                    if (UtilFunctions.stringIsEmpty(feedItem.getDescription())) {
                        holder.description.setVisibility(View.GONE);
                    } else {
                        holder.description.setText(feedItem.getDescription());
                        holder.description.setVisibility(View.VISIBLE);
                    }

                } else {
                    // Non-poll rows show the small attachment image only when a URL is present;
                    // otherwise the slot a recycled row may still show is hidden.
                    if (!UtilFunctions.stringIsEmpty(feedItem.getImageSmall())) {
                        holder.postImage.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(feedItem.getImageSmall(), holder.postImage, Options);
                    } else {
                        holder.postImage.setVisibility(View.GONE);
                    }
                    // Only the post layout (view type 2) has a session line, so announcements skip
                    // it. The line is hidden first so a recycled row starts clean, then shown when
                    // enabled and a session name exists.
                    if (!feedType.equals(EventPostType.ANNOUNCEMENT)) {
                        holder.sessionName.setVisibility(View.GONE);
                        if (showSessionName == true && UtilFunctions.stringIsNotEmpty(feedItem.getSessionName()) && holder.sessionName != null) {

                            holder.sessionName.setVisibility(View.VISIBLE);
                            holder.sessionName.setText(Html.fromHtml("commented on <b>" + feedItem.getSessionName() + "</b> session"));
                        }
                    }
                    // A check-in with no text uses "checked in" as the main text. With text, the
                    // message stays the main text and "checked in" replaces the session line,
                    // overriding any "commented on" line set above.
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

        // Load the next page when the last item is shown
        if (getCount() >= 8) {

            // Paging runs only when at least eight items are loaded and this is the last position;
            // for example, with 20 items it fires when position 19 is drawn. Every other row hides
            // its spinner in case a recycled view left it showing.
            if (position == getCount() - 1) {
                if (more == true) {
                    holder.progressBar.setVisibility(View.VISIBLE);

                    // Prevents a second request from starting when the last row is redrawn while a
                    // load is still pending.
                    if (isRunning == false) {
                        if (caller.equals("all")) {
                            isRunning = true;
                            // "all" pages through statuses and polls together, passing both
                            // cursors.
                            final GetEventTimelineService timeLineService = new GetEventTimelineService(context, event.getId(), sinceStatusId, sincePollId, false);
                            final ViewHolder holder1 = holder;
                            timeLineService.setOnTaskFinishedListener(new OnTaskFinishedListener() {

                                public void onTaskFinishedListener() {
                                    // Clears the guard and advances both cursors before checking
                                    // the result, so the cursors move even when the error flag is
                                    // set.
                                    isRunning = false;

                                    sinceStatusId = timeLineService.getSinceStatusIdPast();
                                    sincePollId = timeLineService.getSincePollIdPast();
                                    holder1.progressBar.setVisibility(View.GONE);

                                    // An error flag of 0 means success: a non-empty page is
                                    // appended and the list refreshed, while an empty one ends
                                    // paging by clearing more, and the refresh then lets the last
                                    // row hide its spinner. Any other flag shows a toast and
                                    // leaves more true.
                                    if (timeLineService.getStatusErrorFlag() == 0) {
                                        ArrayList<EventPostItem> resultTimeline = timeLineService.getEventTimeline();
                                        if (resultTimeline != null && resultTimeline.size() > 0) {

                                            items.addAll(resultTimeline);
                                            notifyDataSetChanged();

                                        } else {
                                            more = false;
                                            notifyDataSetChanged();
                                        }
                                    } else {
                                        Toast.makeText(context, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            timeLineService.execute();
                        } else if (caller.equals("posts")) {
                            isRunning = true;
                            // "posts" requests statuses only, using the status cursor; when a
                            // session id is present, it is set on the service before execute.
                            final GetEventTimelineService timeLineService = new GetEventTimelineService(context, event.getId(), sinceStatusId, 1, false);
                            final ViewHolder holder1 = holder;
                            timeLineService.setOnTaskFinishedListener(new OnTaskFinishedListener() {

                                public void onTaskFinishedListener() {

                                    isRunning = false;

                                    sinceStatusId = timeLineService.getSinceStatusIdPast();
                                    holder1.progressBar.setVisibility(View.GONE);

                                    if (timeLineService.getStatusErrorFlag() == 0) {
                                        ArrayList<EventPostItem> resultTimeline = timeLineService.getEventTimeline();
                                        if (resultTimeline != null && resultTimeline.size() > 0) {

                                            items.addAll(resultTimeline);
                                            notifyDataSetChanged();

                                        } else {
                                            more = false;
                                            notifyDataSetChanged();
                                        }
                                    } else {
                                        Toast.makeText(context, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });

                            if (!UtilFunctions.stringIsEmpty(sessionID)) {
                                timeLineService.setSessionId(sessionID);
                            }
                            timeLineService.execute();
                        } else if (caller.equals("polls")) {
                            isRunning = true;
                            // "polls" loads poll questions starting from the poll cursor.
                            final GetEventPollsService pollsService = new GetEventPollsService(context, event.getId(), sincePollId, false);
                            final ViewHolder holder1 = holder;
                            pollsService.setOnTaskFinishedListener(new OnTaskFinishedListener() {

                                public void onTaskFinishedListener() {
                                    isRunning = false;

                                    holder1.progressBar.setVisibility(View.GONE);

                                    if (pollsService.getStatusErrorFlag() == 0) {
                                        ArrayList<EventPostItem> resultTimeline = pollsService.getQuestions();
                                        if (resultTimeline != null && resultTimeline.size() > 0) {
                                            // The poll cursor comes from the time of the last poll
                                            // in the page rather than from the service, and it
                                            // moves only on a successful, non-empty page.
                                            sincePollId = resultTimeline.get(resultTimeline.size() - 1).getTime();
                                            items.addAll(resultTimeline);
                                            notifyDataSetChanged();

                                        } else {
                                            more = false;
                                            notifyDataSetChanged();
                                        }
                                    } else {
                                        Toast.makeText(context, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            pollsService.execute();
                        } else {
                            // An unrecognized caller never loads pages, so the spinner is hidden.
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

    /**
     * Check-ins map to type 2 (the post layout), announcements to 0, polls to 3, and any other
     * post type also to 2.
     */
    @Override
    public int getItemViewType(int position) {
        return (items.get(position).getFeedType().equals(EventPostType.CHECKIN) ? 2 : (items.get(position).getFeedType().equals(EventPostType.ANNOUNCEMENT) ? 0 : (items.get(position).getFeedType().equals(EventPostType.POLL) ? 3 : 2)));
    }

    /**
     * The four types match the four layouts in getView, numbered 0 to 3; ListView requires every
     * value getItemViewType returns to stay below this count.
     */
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    /**
     * Toggles the "commented on" session line; the change applies to rows bound afterwards.
     */
    public void setShowSessionName(boolean showSessionName) {
        this.showSessionName = showSessionName;
    }

    /**
     * Caches child view lookups per inflated row; only the fields for that row's layout plus the
     * common header and spinner fields are filled.
     */
    static class ViewHolder {
        ImageView image;
        TextView name;
        TextView user2_name;
        ImageView userImage;

        ImageView imageIcon;
        TextView feedTime;
        TextView feedText;

        TextView announcIcon;
        TextView description;

        ImageView postImage;

        TextView userName;
        TextView sessionName;
        RelativeLayout map_event_bk_layout;
        ProgressBar progressBar;

        LinearLayout pollOptions;
        TextView questionText;
        TextView viewAllPollOptions;

    }

    /**
     * Reads the live items list, so appended pages are counted as soon as notifyDataSetChanged
     * runs.
     */
    @Override
    public int getCount() {
        return items.size();
    }
}
