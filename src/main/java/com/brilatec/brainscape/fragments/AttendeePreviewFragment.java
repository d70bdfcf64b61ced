/*
 * Shows up to five timeline posts for an event as a preview and reports the outcome to its host.
 * The host must implement TimelineLoadedListener, which onAttach checks, and must call setData
 * with the event, optionally passing posts it already has. Without posts, loadTimeline fetches
 * them through TimelineLoader. A non-empty result shows the list and its label; an empty one shows
 * the message layout and calls onPreviewEmpty; a failure shows a see-more control that retries.
 * Taps open the full timeline, a detail screen chosen by post type, or the post composer.
 */
package com.brilatec.brainscape.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brilatec.brainscape.activities.AddPostActivity;
import com.brilatec.brainscape.activities.EventTimelineActivityNew;
import com.brilatec.brainscape.activities.TimelineAnnouncementDetails;
import com.brilatec.brainscape.activities.TimelinePollActivity;
import com.brilatec.brainscape.activities.TimelinePostDetails;
import com.brilatec.brainscape.adapters.TimelineAdapter;
import com.brilatec.brainscape.listeners.Listener;
import com.brilatec.brainscape.loaders.TimelineLoader;
import com.brilatec.brainscape.model.Post;
import com.brilatec.brainscape.model.PostType;
import com.brilatec.brainscape.model.TimeSlot;
import com.brilatec.brainscape.widget.LinearListItemListener;
import com.brilatec.brainscape.widget.LinearListView;
import com.brilatec.moneytalks.R;

import java.util.ArrayList;

public class AttendeePreviewFragment extends Fragment {

    TimelineLoadedListener listener;
    View seeMoreView;
    ProgressBar loader;
    LinearListView listView;
    public LinearLayout timelineLabel;

    ArrayList<Post> items;
    TimelineLoader timelineLoader;
    TimeSlot event;
    TextView foodText, emptyText, speakersNumText, postsText;

    public LinearLayout speakerPager, speakersLayout, speakerMsgLayout;
    TextView speakerIcon;
    Typeface iconTypeface;
    Activity activity;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time, because the listener callbacks are used later without checks.
        if (!(activity instanceof TimelineLoadedListener)) {
            throw new ClassCastException(activity.toString()
                    + " must implemenet TimelinePreviewFragment.OnTimelineLoadedListener");
        }
        listener = (TimelineLoadedListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.event_details_attendee_preview_flow_fragment, container, false);
        activity = getActivity();
        iconTypeface = Typeface.createFromAsset(activity.getAssets(), "fontawesome-webfont.ttf");


        loader = (ProgressBar) view.findViewById(R.id.timeline_header);
        // Same tint logic as the card: black multiply plus orange add on KitKat and later,
        // PorterDuff MULTIPLY before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            loader.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(Color.BLACK, getActivity().getResources().getColor(R.color.loader_orange)));
        } else {
            loader.getIndeterminateDrawable().setColorFilter(getActivity().getResources().getColor(R.color.loader_orange), PorterDuff.Mode.MULTIPLY);
        }
        listView = (LinearListView) view.findViewById(R.id.feed_icon);
        timelineLabel = (LinearLayout) view.findViewById(R.id.timeline_label);
        emptyText = (TextView) view.findViewById(R.id.timeline_empty_layout);
        postsText = (TextView) view.findViewById(R.id.posts_layout);
        seeMoreView = view.findViewById(R.id.speakers_seemore);
        foodText = (TextView) view.findViewById(R.id.speakers_horizontal_layout);
        speakersLayout = (LinearLayout) view.findViewById(R.id.speakers_layout);
        speakerIcon = (TextView) view.findViewById(R.id.speaker_icon);
        speakerIcon.setTypeface(iconTypeface);
        foodText.setTypeface(iconTypeface);
        emptyText.setTypeface(iconTypeface);
        speakerMsgLayout = (LinearLayout) view.findViewById(R.id.speaker_msg_layout);
        speakerPager = (LinearLayout) view.findViewById(R.id.speaker_pager);
        speakersNumText = (TextView) view.findViewById(R.id.speakers_num);
        speakersNumText.setTypeface(iconTypeface);

        speakerMsgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post();

            }
        });

        // The see-more view is shown only after a failed load and serves as the retry control.
        seeMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTimeline();
            }
        });

        timelineLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full timeline opens only once posts are loaded and non-empty, with a custom
                // slide transition.
                if (items != null && items.size() > 0) {
                    Intent k = new Intent(activity, EventTimelineActivityNew.class);
                    k.putExtra("event-basic", event);
                    startActivity(k);
                    activity.overridePendingTransition(R.anim.open_next, R.anim.close_main);
                }
            }
        });

        listView.setLinearListViewListener(new LinearListItemListener() {
            @Override
            public void onItemClick(int position) {
                // Polls and announcements get dedicated screens; every other post type opens
                // TimelinePostDetails. Each receives the post and the event.
                PostType postType = items.get(position).getPostType();
                Intent intent;
                if (postType.equals(PostType.POLL)) {
                    intent = new Intent(getActivity(), TimelinePollActivity.class);
                } else if (postType.equals(PostType.ANNOUNCEMENT)) {
                    intent = new Intent(getActivity(), TimelineAnnouncementDetails.class);
                } else {
                    intent = new Intent(getActivity(), TimelinePostDetails.class);
                }
                intent.putExtra("post", items.get(position));
                intent.putExtra("event-basic", event);
                startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Requires event to be set, which setData does, because the request is built from
     * event.getTitle(). The spinner is shown and the retry control hidden while the request runs.
     * The callback does nothing once the fragment is detached.
     */
    public final void loadTimeline() {
        loader.setVisibility(View.VISIBLE);
        seeMoreView.setVisibility(View.GONE);
        timelineLoader = new TimelineLoader(activity, event.getTitle(), "", 0);

        timelineLoader.setListener(new Listener() {
            @Override
            public void onComplete() {
                if (isAdded()) {
                    loader.setVisibility(View.GONE);
                    if (timelineLoader.getStatus() == 0) {
                        items = timelineLoader.getStatuses();
                        if (items != null && items.size() > 0) {
                            // The host is told first, and then the first posts are rendered.
                            listener.onItemsLoaded(items);
                            listView.setVisibility(View.VISIBLE);
                            timelineLabel.setVisibility(View.VISIBLE);
                            showItems();
                        } else {
                            speakerPager.setVisibility(View.VISIBLE);
                            listener.onPreviewEmpty();
                            speakerMsgLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A failed load leaves items unchanged and re-shows see-more, so a tap
                        // retries through loadTimeline.
                        speakerPager.setVisibility(View.VISIBLE);
                        seeMoreView.setVisibility(View.VISIBLE);
                        foodText.setText(activity.getResources().getString(R.string.icon_food));
                        postsText.setText(getString(R.string.poll_created));
                    }
                }
            }
        });
        timelineLoader.load();
    }

    /**
     * Shows at most five posts: 12 posts show the first 5, and 3 show all 3. The sublist is copied
     * into a new list, so the adapter does not hold a view backed by items.
     */
    final void showItems() {
        speakerPager.setVisibility(View.VISIBLE);
        int size = items.size();
        if (size > 5)
            size = 5;
        ArrayList<Post> newItems = new ArrayList<>(items.subList(0, size));
        TimelineAdapter timelineAdapter = new TimelineAdapter(activity, newItems, event, "", "", "", "");
        listView.setAdapter(timelineAdapter);
    }

    /**
     * A null posts argument keeps any items already stored; only when none exist at all does it
     * fetch. For example, a first call with null loads, and a later call with null after a load
     * reuses the result. It touches views, so it must run after onCreateView.
     */
    public final void setData(TimeSlot s, ArrayList<Post> posts) {
        event = s;
        if (posts != null) {
            items = posts;
        }
        if (items != null) {
            loader.setVisibility(View.GONE);
            if (items.size() > 0) {
                listView.setVisibility(View.VISIBLE);
                timelineLabel.setVisibility(View.VISIBLE);
                showItems();
            } else {
                speakerPager.setVisibility(View.VISIBLE);
                listener.onPreviewEmpty();
                speakerMsgLayout.setVisibility(View.VISIBLE);
            }
        } else {
            loadTimeline();
        }
    }


    /**
     * Opens the post composer for this event with request code 33.
     */
    final void post() {
        Intent k = new Intent(activity, AddPostActivity.class);
        k.putExtra("event-basic", event);
        startActivityForResult(k, 33);
    }
}
