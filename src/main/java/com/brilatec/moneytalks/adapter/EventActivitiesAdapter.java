/*
 * Binds an event's timeline items (announcements, check-ins, other posts and polls) to list rows,
 * and loads older items as the list is scrolled. getView picks a row layout from the number that
 * getItemViewType returns. It caches the row's child views in a ViewHolder stored as the row's
 * tag, then fills them from the EventPostItem, showing a poll as up to three inflated option rows.
 * When the last row of a list of at least eight items is bound, it starts a timeline or polls
 * request chosen by caller, passing the since cursors. The callback appends results to the shared
 * items list and refreshes, and the more and isRunning flags stop repeated or further loads.
 */
package com.brilatec.moneytalks.adapter;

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
import com.brilatec.moneytalks.asynctask.OnTaskFinishedListener;
import com.brilatec.moneytalks.data.EventBasic;
import com.brilatec.moneytalks.data.EventPostItem;
import com.brilatec.moneytalks.data.EventPostType;
import com.brilatec.moneytalks.data.PollAnswer;
import com.brilatec.moneytalks.data.User;
import com.brilatec.moneytalks.retrofitservices.GetEventPollsService;
import com.brilatec.moneytalks.retrofitservices.GetEventTimelineService;
import com.brilatec.moneytalks.util.ApplicationConstants;
import com.brilatec.moneytalks.support.DateUtil;
import com.brilatec.moneytalks.support.StringUtil;

import java.util.ArrayList;

public class EventActivitiesAdapter extends ArrayAdapter<EventPostItem> implements ApplicationConstants {

    /**
     * Same list handed to the ArrayAdapter superclass; getView reads from it and the paging
     * callbacks append to it, so getCount grows as pages arrive.
     */
    private ArrayList<EventPostItem> items;
    /**
     * Event whose id is sent with paging requests, and whose image and name stand in for the
     * author on announcement rows.
     */
    private EventBasic event;
    Context context;
    Resources res;
    private LayoutInflater mInflater;
    /**
     * Icon font loaded from the app assets; applied to the announcement icon and the poll
     * selection icons so their string resources render as glyphs.
     */
    Typeface font;
    int width;
    ImageLoader imageLoader;
    /**
     * circleOptions clips avatars to a circle, roundedOptions rounds the event image's corners,
     * and Options loads post images without reshaping; all three cache in memory and on disc.
     */
    DisplayImageOptions circleOptions, roundedOptions, Options;
    /**
     * caller chooses which paging request runs ("all", "posts" or "polls"); any other value hides
     * the spinner without loading. sessionID narrows "posts" paging when it is non-empty.
     */
    String caller, sessionID;
    /**
     * When false, the "commented on ... session" line is not shown; changed through
     * setShowSessionName.
     */
    private boolean showSessionName = true;
    /**
     * more turns false after a page comes back empty and stops further paging; isRunning is true
     * while a request is in flight, so repeated binds of the last row start only one request.
     */
    boolean more = true, isRunning = false;
    /**
     * Paging cursor for statuses, passed to the next request and replaced from the service after
     * each finished "all" or "posts" load.
     */
    String sinceStatusId = "";
    /**
     * Paging cursor for polls; "all" takes it from the service, while "polls" sets it to the time
     * of the last poll received.
     */
    String sincePollId = "";

    /**
     * Stores the paging state given by the caller and builds the image options once, so every
     * getView call reuses them.
     */
    public EventActivitiesAdapter(Context context, int textViewResourceId,
                                  ArrayList<EventPostItem> items, EventBasic event, String caller, String sinceStatusId, String sincePollId, String sessionID) {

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
        this.font = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");

        imageLoader = ImageLoader.getInstance();

        // A corner radius of half the avatar size turns the square image into a circle, e.g. a
        // 48px avatar gets a 24px radius.
        circleOptions = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(res.getDimensionPixelSize(R.dimen.feed_user_iamge_size) / 2)).cacheInMemory(true)
                .cacheOnDisc(true).showImageOnLoading(R.drawable.default_profile).
                        imageScaleType(ImageScaleType.EXACTLY_STRETCHED).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        roundedOptions = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(res.getDimensionPixelSize(R.dimen.event_cover_image_corner))).cacheInMemory(true)
                .cacheOnDisc(true).showImageOnLoading(R.drawable.rounded_background).
                        imageScaleType(ImageScaleType.EXACTLY_STRETCHED).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        Options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true).showImageOnLoading(R.drawable.rounded_background).
                        considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();


    }

    /**
     * Creates or reuses a row, fills it from the item at position, and triggers the next page load
     * when the last row is bound.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final EventPostItem feedItem = items.get(position);
        // A recycled convertView has the same type as rowType, because the list hands back only
        // views of the type getItemViewType reported; that is what makes the tag cast and the
        // per-type holder fields valid.
        int rowType = getItemViewType(position);
        ViewHolder holder;
        // Only a new row inflates a layout and looks up its children; holder fields that the
        // chosen layout does not use stay null.
        if (convertView == null) {
            holder = new ViewHolder();
            if (rowType == 2) {
                // A null parent means the layout_ attributes on the XML root are not applied at
                // inflation.
                convertView = mInflater.inflate(R.layout.timeline_post_layout, null);
                holder.feedText = (TextView) convertView.findViewById(R.id.text);
                holder.postImage = (ImageView) convertView.findViewById(R.id.post_image);
                holder.sessionName = (TextView) convertView.findViewById(R.id.session_name);
            } else if (rowType == 1) {
                //add connection announcemnt
                convertView = mInflater.inflate(R.layout.timeline_handshake_list_item, null);
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.user2_name = (TextView) convertView.findViewById(R.id.user2_name);
                holder.feedText = (TextView) convertView.findViewById(R.id.description);
            } else if (rowType == 0) {
                //add announcemnt
                convertView = mInflater.inflate(R.layout.timeline_announcement_layout, null);
                holder.announcIcon = (TextView) convertView.findViewById(R.id.announce_icon);
                holder.feedText = (TextView) convertView.findViewById(R.id.text);
                // Set once at inflation; the icon font stays on the view when it is recycled.
                holder.announcIcon.setTypeface(font);
                holder.postImage = (ImageView) convertView.findViewById(R.id.post_image);

            } else if (rowType == 3) {
                //polls row layout
                convertView = mInflater.inflate(R.layout.polls_list_item, null);

                holder.pollOptions = (LinearLayout) convertView.findViewById(R.id.options);
                holder.questionText = (TextView) convertView.findViewById(R.id.name);
                holder.description = (TextView) convertView.findViewById(R.id.description);
                holder.viewAllPollOptions = (TextView) convertView.findViewById(R.id.view_all);
            }
            // Every row layout is expected to contain progressBar1, since it is dereferenced right
            // below.
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar1);
            // On KitKat and later, a LightingColorFilter that multiplies by BLACK and adds
            // main_color zeroes the spinner's colour channels and adds main_color, painting it
            // fully in that colour; older versions multiply the drawable by main_color instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                holder.progressBar.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(Color.BLACK, res.getColor(R.color.main_color)));
            else
                holder.progressBar.getIndeterminateDrawable().setColorFilter(res.getColor(R.color.main_color), PorterDuff.Mode.MULTIPLY);
            // Avatar, name and time views are looked up for every layout, because every row type
            // shows an author line.
            holder.userImage = (ImageView) convertView.findViewById(R.id.user_image);
            holder.userName = (TextView) convertView.findViewById(R.id.user_name);
            holder.feedTime = (TextView) convertView.findViewById(R.id.time);
            // The holder is saved as the tag so a recycled row skips the findViewById calls.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Content is bound only when both the item and its owner are present; the paging check
        // below runs either way.
        if (feedItem != null) {
            User user = feedItem.getOwner();
            EventPostType feedType = feedItem.getFeedType();
            if (user != null) {
                holder.feedTime.setText(DateUtil
                        .toRelativeTime(feedItem.getTime()));
                // Announcements are shown as coming from the event: its image with rounded corners
                // and its name.
                if (feedType.equals(EventPostType.ANNOUNCEMENT))
                {
                    imageLoader.displayImage(event.getImageUrl(), holder.userImage,roundedOptions);
                    holder.userName.setText(event.getName());
                }
                else {
                    imageLoader.displayImage(user.getImageUrl(), holder.userImage,circleOptions);
                    // Names are HTML-escaped before being wrapped in markup, so a character such
                    // as < in a name displays literally; the display name is bold and @username
                    // follows in gray.
                    holder.userName.setText(Html.fromHtml("<b>"+TextUtils.htmlEncode(user.getDisplayName())+"</b>  <font color=\"#aaaaaa\">@"+TextUtils.htmlEncode(user.getUserName())+"</font>"));
                }
                if (feedType.equals(EventPostType.POLL)) {


                    // Clears option views left from the poll this recycled row showed before.
                    holder.pollOptions.removeAllViews();
                    ArrayList<PollAnswer> answers = feedItem.getAnswers();
                    final int size = answers.size();
                    int int_size;
                    // At most three options are listed, e.g. 5 answers show the first 3 plus the
                    // view-all label, while 2 answers show both and hide the label.
                    if (size > 3) {
                        holder.viewAllPollOptions.setVisibility(View.VISIBLE);
                        int_size = 3;
                    } else {
                        holder.viewAllPollOptions.setVisibility(View.GONE);
                        int_size = size;
                    }
                    for (int i = 0; i < int_size; i++) {
                        PollAnswer a = answers.get(i);
                        // Each option is a freshly inflated row added to the holder's container.
                        View v = mInflater.inflate(R.layout.poll_option_layout, null);
                        TextView optionhits = (TextView) v.findViewById(R.id.option_hits);
                        optionhits.setText(a.getPercentage() + "%");
                        TextView name = (TextView) v.findViewById(R.id.option_name);
                        name.setText(a.getName());
                        View poll_result_bar = (View) v.findViewById(R.id.poll_result_bar);

                        // A positive percentage becomes the bar's layout weight with zero width,
                        // e.g. 40% gives weight 0.4.
                        if (a.getPercentage() > 0) {
                            float weight = (float) (a.getPercentage() / 100f);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                    0, LinearLayout.LayoutParams.MATCH_PARENT, weight);
                            poll_result_bar.setLayoutParams(lp);
                        } else {
                            // At 0% the bar is hidden, the view l is aligned to the parent's left
                            // edge, and the hit count is left-aligned.
                            optionhits.setGravity(Gravity.LEFT);

                            View l = (View) v.findViewById(R.id.l);

                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) l.getLayoutParams();

                            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                            l.setLayoutParams(lp);

                            v.findViewById(R.id.bar).setVisibility(View.GONE);
                        }
                        TextView select = (TextView) v.findViewById(R.id.option_icon);
                        // Options the current user picked get the check icon in main_color; the
                        // others get the empty circle in gray. Both use the icon font.
                        if (a.isChosenByMe()) {

                            select.setText(res
                                    .getString(R.string.icon_ok_sign));
                            select.setTypeface(font);
                            select.setTextColor(res.getColor(R.color.main_color));
                        } else {

                            select.setText(res
                                    .getString(R.string.icon_circle_blank));
                            select.setTextColor(res.getColor(R.color.gray_body));
                            select.setTypeface(font);
                        }
                        holder.pollOptions.addView(v);
                    }

                    holder.questionText.setText(feedItem.getName());
                    // set description
                    if(StringUtil.isEmpty(feedItem.getDescription())) {
                        holder.description.setVisibility(View.GONE);
                    }else
                    {
                        holder.description.setText(feedItem.getDescription());
                        holder.description.setVisibility(View.VISIBLE);
                    }

                } else {
                    // Post image visibility is set both ways because the view may be recycled from
                    // a row that had an image.
                    if (!StringUtil.isEmpty(feedItem.getImageSmall())) {

                        holder.postImage.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(feedItem.getImageSmall(),
                                holder.postImage, Options);
                    } else {
                       holder.postImage.setVisibility(View.GONE);
                    }
                    if (!feedType.equals(EventPostType.ANNOUNCEMENT)) {
                        // Hidden first so a recycled row loses an old session line; it is shown
                        // again only if the line is enabled, the item names a valid session and
                        // the layout has a sessionName view.
                        holder.sessionName.setVisibility(View.GONE);

                        if (showSessionName)
                            if (StringUtil.isValidText(feedItem.getSessionName()) && holder.sessionName != null) {

                                holder.sessionName
                                        .setVisibility(View.VISIBLE);
                                holder.sessionName.setText(Html.fromHtml("commented on <b>" + feedItem.getSessionName() + "</b> session"));
                            }
                    }
                    // A check-in with no text shows "checked in" as its body; with text, the text
                    // is the body and the session line is reused to say "checked in", replacing
                    // any session label set above.
                    if (feedType.equals(EventPostType.CHECKIN)) {
                        if (StringUtil.isEmpty(feedItem.getFeedText())) {
                            holder.feedText.setText("checked in");
                        } else {
                            holder.feedText.setText(feedItem.getFeedText());
                            holder.sessionName
                                    .setText("checked in");
                            holder.sessionName
                                    .setVisibility(View.VISIBLE);
                        }
                    } else
                        holder.feedText.setText(feedItem.getFeedText());

                }
            }
        }
        // Paging starts only once at least 8 items are listed and the last one is bound, e.g. with
        // 8 items binding position 7 does it, while lists of 7 or fewer never page.
        if (getCount() >= 8) {
            if (position == getCount() - 1) {
                // The spinner stays visible on the last row while more pages may exist, including
                // while a request started by an earlier bind is still running.
                if (more) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                    if (!isRunning) {
                        if (caller.equals("all")) {
                            // Set before execute so that later binds of the last row do not start
                            // a second request.
                            isRunning = true;
                            final GetEventTimelineService timeLineService = new GetEventTimelineService(
                                    context, event.getId(), sinceStatusId, sincePollId, false);
                            // Final copy of holder so the callback can hide the spinner of the row
                            // that started the load.
                            final ViewHolder holder1 = holder;
                            timeLineService
                                    .setOnTaskFinishedListener(new OnTaskFinishedListener() {

                                                                   @Override
                                                                   public void onTaskFinishedListener() {
                                                                       // Both cursors advance from the service before the
                                                                       // outcome is checked, so the next request continues
                                                                       // from them.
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
                                                                           // A non-empty page is appended to the shared list;
                                                                           // an empty or null page ends paging, so the last row
                                                                           // is later rebound with more false and hides its
                                                                           // spinner.
                                                                           if (resultTimeline != null
                                                                                   && resultTimeline.size() > 0) {
                                                                               items
                                                                                       .addAll(resultTimeline);
                                                                               // notifyDataSetChanged makes the list rebind its
                                                                               // rows, so the new last row becomes the next paging
                                                                               // trigger.
                                                                               EventActivitiesAdapter.this
                                                                                       .notifyDataSetChanged();
                                                                           } else {
                                                                               more = false;
                                                                               EventActivitiesAdapter.this
                                                                                       .notifyDataSetChanged();
                                                                           }
                                                                       } else {
                                                                           // On an error flag, more stays true and isRunning is
                                                                           // cleared, so the next bind of the last row tries
                                                                           // again.
                                                                           Toast
                                                                                   .makeText(
                                                                                           context,
                                                                                           R.string.server_error_msg,
                                                                                           Toast.LENGTH_SHORT)
                                                                                   .show();
                                                                       }
                                                                   }
                                                               }

                                    );
                            timeLineService.execute();

                        }

                        else if (caller.equals("posts")) {
                            isRunning = true;
                            // Requests statuses only, passing the status cursor and the fixed
                            // value 1 in the poll cursor's position; only sinceStatusId is
                            // advanced afterwards.
                            final GetEventTimelineService timeLineService = new GetEventTimelineService(
                                    context, event.getId(), sinceStatusId,
                                    1, false);
                            final ViewHolder holder1 = holder;
                            timeLineService
                                    .setOnTaskFinishedListener(new OnTaskFinishedListener() {

                                                                   @Override
                                                                   public void onTaskFinishedListener() {
                                                                       isRunning = false;
                                                                       sinceStatusId = timeLineService
                                                                               .getSinceStatusIdPast();
                                                                       holder1.progressBar
                                                                               .setVisibility(View.GONE);
                                                                       if (timeLineService
                                                                               .getStatusErrorFlag() == 0) {
                                                                           ArrayList<EventPostItem> resultTimeline = timeLineService
                                                                                   .getEventTimeline();
                                                                           if (resultTimeline != null
                                                                                   && resultTimeline.size() > 0) {
                                                                               items
                                                                                       .addAll(resultTimeline);
                                                                               EventActivitiesAdapter.this
                                                                                       .notifyDataSetChanged();
                                                                           } else {
                                                                               more = false;
                                                                               EventActivitiesAdapter.this
                                                                                       .notifyDataSetChanged();
                                                                           }
                                                                       } else {
                                                                           Toast
                                                                                   .makeText(
                                                                                           context,
                                                                                           R.string.server_error_msg,
                                                                                           Toast.LENGTH_SHORT)
                                                                                   .show();
                                                                       }
                                                                   }

                                                               }

                                    );
                            // The session filter is added only when a session id was given, and
                            // before execute, so that it is part of the request.
                            if (!StringUtil.isEmpty(sessionID)) {
                                timeLineService.setSessionId(sessionID);
                            }
                            timeLineService.execute();

                        } else if (caller.equals("polls")) {
                            isRunning = true;
                            // Polls paging uses only sincePollId.
                            final GetEventPollsService pollsService = new GetEventPollsService(
                                    context, event.getId(), sincePollId, false);
                            final ViewHolder holder1 = holder;
                            pollsService
                                    .setOnTaskFinishedListener(new OnTaskFinishedListener() {

                                                                   @Override
                                                                   public void onTaskFinishedListener() {
                                                                       isRunning = false;

                                                                       holder1.progressBar
                                                                               .setVisibility(View.GONE);
                                                                       if (pollsService
                                                                               .getStatusErrorFlag() == 0) {
                                                                           ArrayList<EventPostItem> resultTimeline = pollsService
                                                                                   .getQuestions();
                                                                           if (resultTimeline != null
                                                                                   && resultTimeline.size() > 0) {
                                                                               // The next cursor is the time of the last poll in
                                                                               // this page, read before the page is appended.
                                                                               sincePollId = resultTimeline.get(resultTimeline.size()-1).getTime();
                                                                               items
                                                                                       .addAll(resultTimeline);
                                                                               EventActivitiesAdapter.this
                                                                                       .notifyDataSetChanged();
                                                                           } else {
                                                                               more = false;
                                                                               EventActivitiesAdapter.this
                                                                                       .notifyDataSetChanged();
                                                                           }
                                                                       } else {
                                                                           Toast
                                                                                   .makeText(
                                                                                           context,
                                                                                           R.string.server_error_msg,
                                                                                           Toast.LENGTH_SHORT)
                                                                                   .show();
                                                                       }
                                                                   }

                                                               }

                                    );
                            pollsService.execute();
                        } else {
                            // Callers other than the three known ones cannot page, so the spinner
                            // is hidden.
                            holder.progressBar
                                    .setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Once more is false, the last row hides its spinner.
                    holder.progressBar.setVisibility(View.GONE);
                }
            } else {
                holder.progressBar.setVisibility(View.GONE);

            }
        }


        return convertView;
    }

    /**
     * Per-row cache of child views; only the fields for the inflated layout are set, and the rest
     * stay null.
     */
    static class ViewHolder {
        TextView name, user2_name, description, sessionName, announcIcon, feedText, feedTime, userName, viewAllPollOptions;
        ImageView image, imageIcon, postImage, userImage;
        LinearLayout pollOptions;
        TextView questionText;
        RelativeLayout map_event_bk_layout;
        private ProgressBar progressBar;
    }

    @Override
    public int getCount() {
        // Counts the shared list directly, so items appended by paging are included.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Maps feed types to layout numbers: ANNOUNCEMENT to 0, POLL to 3, and CHECKIN and every
        // other type to 2; getView inflates by these numbers.
        return items.get(position).getFeedType().equals(EventPostType.CHECKIN) ? 2 :
                items.get(position).getFeedType().equals(EventPostType.ANNOUNCEMENT) ? 0 :
                        items.get(position).getFeedType().equals(EventPostType.POLL) ? 3 : 2;

    }


    @Override
    public int getViewTypeCount() {
        // Must exceed every value getItemViewType returns, since the list keeps one recycle pool
        // per type number from 0 to 3.
        return 4;
    }

    /**
     * Takes effect for rows bound afterwards; no refresh is triggered here.
     */
    public void setShowSessionName(boolean showSessionName) {
        this.showSessionName = showSessionName;
    }

}
