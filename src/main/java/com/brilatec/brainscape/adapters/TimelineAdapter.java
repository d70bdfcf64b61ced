/*
 * Binds a list of Post objects to timeline rows, choosing a row layout from each post's type and
 * filling in author, time, image, poll results or check-in text. getItemViewType picks the layout.
 * getView inflates it only for a new view and caches its children in a TimelineViewHolder. When
 * the last row of a list of at least eight is bound, getView also requests the next page through
 * TimelineLoader or PollsLoader, as feedType selects, and appends the result to the shared posts
 * list. The hasMore, loading and cursor fields carry this paging state from one call to the next.
 */
package com.brilatec.brainscape.adapters;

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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.brilatec.brainscape.listeners.Listener;
import com.brilatec.brainscape.loaders.PollsLoader;
import com.brilatec.brainscape.loaders.TimelineLoader;
import com.brilatec.brainscape.model.Avatar;
import com.brilatec.brainscape.model.PollOption;
import com.brilatec.brainscape.model.Post;
import com.brilatec.brainscape.model.PostType;
import com.brilatec.brainscape.model.TimeSlot;
import com.brilatec.brainscape.util.CommonUtils;
import com.brilatec.brainscape.util.DateHelper;
import com.brilatec.moneytalks.R;

import java.util.ArrayList;

/*
 * Adapter for the statuses and polls timelines.
 */
public final class TimelineAdapter extends ArrayAdapter<Post> {
    Context context;
    ArrayList<Post> posts;
    /**
     * Event whose label and description head announcement rows and whose title is passed to the
     * page loaders.
     */
    private TimeSlot event;
    int avatarSize;
    Resources resources;
    Typeface iconFont;
    //whether to show a hint next to a status naming the session it was commented on
    private boolean showCommentHint = true;

    ImageLoader imageLoader;
    DisplayImageOptions avatarOptions;
    DisplayImageOptions iconOptions;
    /**
     * Rounded-corner options for the event image on announcement rows; avatarOptions rounds with
     * half the avatar size instead, and iconOptions loads post pictures without rounding.
     */
    DisplayImageOptions coverOptions;

    /**
     * Chooses which loader fetches the next page: "all", "posts" or "polls"; any other value only
     * hides the loading indicator.
     */
    String feedType;
    /**
     * Set to false once a page request succeeds but returns nothing, which stops further page
     * requests.
     */
    boolean hasMore = true;
    /**
     * True while a page request is in flight, so rebinding the last row does not send a second
     * one.
     */
    boolean loading = false;
    /**
     * Paging cursors passed to the loaders and replaced after responses; the constructor sets both
     * from its arguments.
     */
    String postsCursor = "";
    String pollsCursor = "";
    //the search text is only useful when forwarding the user to timeline after searching for a session
    String searchText;

    public TimelineAdapter(Context context, ArrayList<Post> tweets, TimeSlot event, String filterType, String postsCursor, String pollsCursor, String searchText) {
        super(context, 0, tweets);
        resources = context.getResources();
        avatarSize = resources.getDimensionPixelSize(R.dimen.feed_user_iamge_size);
        this.context = context;
        this.searchText = searchText;
        this.feedType = filterType;
        this.pollsCursor = pollsCursor;
        this.postsCursor = postsCursor;
        this.posts = tweets;
        this.event = event;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        iconFont = Typeface.createFromAsset(context.getAssets(),
                "fontawesome-webfont.ttf");
        imageLoader = ImageLoader.getInstance();
        // The corner radius is half of feed_user_iamge_size, which turns a square image of that
        // size into a circle.
        avatarOptions = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(resources.getDimensionPixelSize(R.dimen.feed_user_iamge_size) / 2))
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageOnLoading(R.drawable.event_menu_border_circle)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        coverOptions = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(resources.getDimensionPixelSize(R.dimen.event_cover_image_corner)))
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageOnLoading(R.drawable.send)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        iconOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageOnLoading(R.drawable.send)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).
                        build();
    }

    @Override
    public int getCount() {
        return posts.size();
    }

    /**
     * Assigned in the constructor; getView uses it to inflate rows and poll option views.
     */
    private LayoutInflater inflater;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Post post = posts.get(position);
        int type = getItemViewType(position);
        final TimelineViewHolder holder;
        // A view is inflated only when there is none to recycle; ListView passes back views of the
        // same item view type, so the cached holder fields match the layout.
        if (convertView == null) {

            holder = new TimelineViewHolder();
            // Each layout caches only the child views it uses; holder fields for the other types
            // stay null.
            if (type == 2) {
                convertView = inflater.inflate(R.layout.timeline_announcement_layout,
                        null);
                holder.text = (TextView) convertView
                        .findViewById(R.id.agenda_item3);
                holder.image = (ImageView) convertView.findViewById(R.id.time3);
                holder.commentHint = (TextView) convertView.findViewById(R.id.link_icon);
            } else if (type == 1) {
                convertView = inflater.inflate(R.layout.template_activity,
                        null);
                holder.activityImage = (ImageView) convertView.findViewById(R.id.image);
                holder.activityTitle = (TextView) convertView.findViewById(R.id.image_view);
                holder.activitySubtitle = (TextView) convertView.findViewById(R.id.company2);
                holder.text = (TextView) convertView.findViewById(R.id.login_btn);
            } else if (type == 0) {
                convertView = inflater.inflate(R.layout.tag_textview,
                        null);
                holder.icon = (TextView) convertView
                        .findViewById(R.id.icon_ends2);
                holder.text = (TextView) convertView
                        .findViewById(R.id.agenda_item3);
                holder.icon.setTypeface(iconFont);
                holder.image = (ImageView) convertView.findViewById(R.id.time3);
            } else if (type == 3) {
                convertView = inflater.inflate(R.layout.plus_button_layout,
                        null);
                holder.options = (LinearLayout) convertView.findViewById(R.id.heart);
                holder.question = (TextView) convertView.findViewById(R.id.image_view);
                holder.details = (TextView) convertView.findViewById(R.id.login_btn);
                holder.moreOptions = (TextView) convertView.findViewById(R.id.option_icon);
            }
            // These views are looked up for every layout type, since every row shows a loader,
            // avatar, name and time.
            holder.loader = (ProgressBar) convertView.findViewById(R.id.track_name);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // LightingColorFilter multiplies the colour channels by black, which zeroes them,
                // then adds the orange, so the spinner is drawn solid orange; older versions
                // multiply with the orange instead.
                holder.loader.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(Color.BLACK, resources.getColor(R.color.loader_orange)));
            } else {
                holder.loader.getIndeterminateDrawable().setColorFilter(resources.getColor(R.color.loader_orange), PorterDuff.Mode.MULTIPLY);
            }
            holder.avatar = (ImageView) convertView.findViewById(R.id.agenda_title2);
            holder.name = (TextView) convertView.findViewById(R.id.ends2);
            holder.time = (TextView) convertView.findViewById(R.id.answers);
            convertView.setTag(holder);
        } else {
            holder = (TimelineViewHolder) convertView
                    .getTag();
        }
        if (post != null) {
            //display statuses that has authors only
            final Avatar author = post.getAuthor();
            PostType postType = post.getPostType();

            // A post without an author leaves the row's views as they are.
            if (author != null) {

                holder.time.setText(DateHelper.toRelativeTime(post.getLink()));
                // Announcements are headed by the event's image and description rather than by the
                // author's.
                if (postType.equals(PostType.ANNOUNCEMENT)) {

                    imageLoader.displayImage(event.getLabel(), holder.avatar, coverOptions);
                    holder.name.setText(event.getDescription());


                } else {
                    imageLoader.displayImage(author.getDisplayUrl(), holder.avatar, avatarOptions);
                    // Name and title are HTML-encoded before being wrapped in markup, so a name
                    // such as A<B is shown literally instead of being parsed as a tag.
                    holder.name.setText(Html.fromHtml("<b>" + TextUtils.htmlEncode(author.getName()) + "</b>  <font color=\"#aaaaaa\">@" + TextUtils.htmlEncode(author.getTitle()) + "</font>"));
                }
                if (postType.equals(PostType.POLL)) {
                    // The options container is emptied first, because a recycled row may still
                    // hold the option views of another poll.
                    holder.options.removeAllViews();
                    ArrayList<PollOption> options = post.getComments();
                    int optionsSize = options.size();
                    //at most 3 options are shown
                    if (optionsSize > 3) {
                        // With five options, for example, the more-options marker is shown and
                        // optionsSize drops to 3, so only the first three are drawn.
                        holder.moreOptions.setVisibility(View.VISIBLE);
                        optionsSize = 3;
                    } else {
                        holder.moreOptions.setVisibility(View.GONE);
                    }
                    for (int i = 0; i < optionsSize; i++) {

                        PollOption option = options.get(i);
                        // Each option gets a freshly inflated view, so the layout changes below
                        // never carry over to other rows.
                        View pollResult = inflater.inflate(R.layout.photo_and_share_layout, null);
                        TextView votes = (TextView) pollResult.findViewById(R.id.home_frame);
                        votes.setText(option.getPercentage() + "%");
                        TextView text = (TextView) pollResult.findViewById(R.id.live_flag);
                        text.setText(option.getText());
                        View rendered = pollResult.findViewById(R.id.list);
                        if (option.getPercentage() > 0) {
                            // The bar's width comes from its layout weight: 40 percent becomes
                            // 0.4, with width 0 and height -1 (MATCH_PARENT), sized against the
                            // weights of its parent.
                            float percentage = option.getPercentage() / 100f;
                            rendered.setLayoutParams(new LinearLayout.LayoutParams(0, -1, percentage));
                        } else {
                            // At zero percent no bar is sized; the percentage text is
                            // left-aligned, event_month is moved to the parent's left edge and
                            // event_day is hidden.
                            votes.setGravity(Gravity.LEFT);
                            View event_month = pollResult.findViewById(R.id.event_month);
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) event_month.getLayoutParams();
                            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            event_month.setLayoutParams(params);
                            View event_day = pollResult.findViewById(R.id.event_day);
                            event_day.setVisibility(View.GONE);
                        }
                        TextView isVoted = (TextView) pollResult.findViewById(R.id.live_layout);
                        // Voted and unvoted options differ in icon string and colour, and both are
                        // drawn with the icon font.
                        if (option.isVoted()) {
                            isVoted.setText(resources.getString(R.string.icon_newspaper));
                            isVoted.setTypeface(iconFont);
                            isVoted.setTextColor(resources.getColor(R.color.gray_sep));
                        } else {
                            isVoted.setText(resources.getString(R.string.icon_circle_arrow_left));
                            isVoted.setTextColor(resources.getColor(R.color.common_signin_btn_light_text_pressed));
                            isVoted.setTypeface(iconFont);

                        }

                        holder.options.addView(pollResult);
                    }
                    holder.question.setText(post.getPlaceName());
                    // The details line is hidden when the address is blank, so it takes no space.
                    if (CommonUtils.isBlank(post.getAddress())) {
                        holder.details.setVisibility(View.GONE);
                    } else {
                        holder.details.setText(post.getAddress());
                        holder.details.setVisibility(View.VISIBLE);
                    }

                } else {
                    // The picture is loaded from the summary value when that value is not blank;
                    // otherwise the view is hidden.
                    if (!CommonUtils.isBlank(post.getSummary())) {
                        holder.image.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(post.getSummary(), holder.image, iconOptions);
                    } else {
                        holder.image.setVisibility(View.GONE);
                    }
                    // Announcement rows use the layout whose holder has no comment hint view, so
                    // the hint is only touched for other types; it is hidden first so a recycled
                    // row does not keep an old hint.
                    if (!postType.equals(PostType.ANNOUNCEMENT)) {
                        holder.commentHint.setVisibility(View.GONE);
                        //show the comment hint if not disabled
                        if (showCommentHint) {
                            //handle the comment hint
                            if (CommonUtils.isNotNullOrBlank(post.getTag())) {
                                if (holder.commentHint != null) {
                                    holder.commentHint.setVisibility(View.VISIBLE);
                                    // The tag is shown in bold inside the sentence; a tag of
                                    // Keynote, for example, gives "commented on Keynote session".
                                    holder.commentHint.setText(Html.fromHtml("commented on <b>" + post.getTag() + "</b> session"));

                                }
                            }
                        }
                    }

                    // This runs after the hint logic, so for a check-in with text, its "checked
                    // in" hint replaces any tag hint; when the text is blank, "checked in" becomes
                    // the row text instead.
                    if (postType.equals(PostType.CHECKIN)) {
                        if (CommonUtils.isBlank(post.getText()))
                            holder.text.setText("checked in");
                        else {
                            holder.text.setText(post.getText());
                            holder.commentHint.setText("checked in");
                            holder.commentHint.setVisibility(View.VISIBLE);
                        }
                    } else
                        holder.text.setText(post.getText());

                }
            }

        }
        //only do lazy load once the list holds at least 8 items
        if (getCount() >= 8) {
            // Paging starts only when the last row is bound; with 20 posts, that is position 19.
            if (position == getCount() - 1) {
                if (hasMore) {

                    // The indicator stays visible while a request is in flight, and rebinding the
                    // row does not send another.
                    holder.loader.setVisibility(View.VISIBLE);
                    if (!loading) {

                        if (feedType.equals("all")) {
                            // The flag is set before the request, so a rebind during loading skips
                            // this block.
                            loading = true;
                            final TimelineLoader statusTask = new TimelineLoader(context, event.getTitle(), postsCursor, pollsCursor, false);
                            statusTask.setListener(new Listener() {

                                @Override
                                public void onComplete() {
                                    loading = false;
                                    // Both cursors are replaced from the loader before its status
                                    // is checked, so they change even when the request fails.
                                    postsCursor = statusTask.getPastStatusId();
                                    pollsCursor = statusTask.getPastPollId();

                                    holder.loader.setVisibility(View.GONE);

                                    //check if there are more items

                                    if (statusTask.getStatus() == 0) {

                                        // Status 0 counts as success: new posts are appended to
                                        // the same list the ArrayAdapter holds and the list is
                                        // redrawn, while an empty page sets hasMore to false.
                                        ArrayList<Post> items = statusTask.getStatuses();
                                        if (items != null && items.size() > 0) {
                                            posts.addAll(items);
                                            TimelineAdapter.this.notifyDataSetChanged();
                                        } else {
                                            hasMore = false;
                                        }

                                    } else {
                                        // On failure, hasMore stays true and loading is false
                                        // again, so binding the last row once more retries the
                                        // request.
                                        Toast.makeText(context, R.string.retry_msg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            statusTask.load();


                        } else if (feedType.equals("posts")) {
                            loading = true;
                            // The posts-only feed pages with postsCursor alone and, unlike "all",
                            // may carry the search text as a session id.
                            final TimelineLoader statusTask = new TimelineLoader(context, event.getTitle(), postsCursor, false);
                            statusTask.setListener(new Listener() {

                                @Override
                                public void onComplete() {
                                    loading = false;
                                    postsCursor = statusTask.getPastStatusId();
                                    holder.loader.setVisibility(View.GONE);
                                    //check if there are more items

                                    if (statusTask.getStatus() == 0) {

                                        ArrayList<Post> items = statusTask.getStatuses();
                                        if (items != null && items.size() > 0) {
                                            posts.addAll(items);
                                            TimelineAdapter.this.notifyDataSetChanged();
                                        } else {
                                            hasMore = false;
                                        }

                                    } else {
                                        Toast.makeText(context, R.string.retry_msg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            //attach the searchQuery if not blank (a search was made before forwarding the user to timeline)
                            if (!CommonUtils.isBlank(searchText))
                                statusTask.setSessionId(searchText);
                            statusTask.load();

                        } else if (feedType.equals("polls")) {
                            loading = true;
                            // The polls feed pages with pollsCursor only and starts the request
                            // with sendRequest.
                            final PollsLoader pollsTask = new PollsLoader(context, event.getTitle(), pollsCursor, false);
                            pollsTask.setListener(new Listener() {

                                @Override
                                public void onComplete() {
                                    loading = false;
                                    holder.loader.setVisibility(View.GONE);
                                    //check if there are more items
                                    if (pollsTask.getStatus() == 0) {
                                        ArrayList<Post> items = pollsTask.getPolls();
                                        if (items != null && items.size() > 0) {
                                            // Here the cursor is taken not from the loader but
                                            // from the getLink value of the last poll returned,
                                            // and only when the page is not empty.
                                            Post statusAtBottom = items.get(items.size() - 1);
                                            pollsCursor = statusAtBottom.getLink();
                                            posts.addAll(items);
                                            TimelineAdapter.this.notifyDataSetChanged();
                                        } else {
                                            hasMore = false;
                                        }
                                    } else {
                                        Toast.makeText(context, R.string.retry_msg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            pollsTask.sendRequest();
                        } else
                            holder.loader.setVisibility(View.GONE);
                    }
                }
            } else {
                // Rows other than the last hide the indicator, since a recycled view may have
                // shown it as the previous last row.
                holder.loader.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Four view types, 0 to 3, cover every layout getView inflates; getItemViewType only
        // returns values in this range.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // CHECKIN maps to 2, ANNOUNCEMENT to 0, POLL to 3 and any other type to 2, so a given post
        // type always gets the same layout.
        return posts.get(position).getPostType().equals(PostType.CHECKIN) ? 2 : posts.get(position).getPostType().equals(PostType.ANNOUNCEMENT) ? 0 : posts.get(position).getPostType().equals(PostType.POLL) ? 3 : 2;
    }

    public void disableCommentHint() {
        // Only rows bound after this call lose their hint, since it does not call
        // notifyDataSetChanged.
        showCommentHint = false;
    }
}
