/*
 * Shows a preview of at most two speakers for an event, fetching the list through SpeakersLoader
 * when none is supplied. onAttach requires the host activity to implement SpeakersLoadedListener,
 * and that listener is told each time a fetch returns a non-empty list. onCreateView must run
 * before setData, because setData and loadSpeakers use the views it looks up. setData also stores
 * the TimeSlot that loadSpeakers and the list-opening click read. Tapping the attendees card
 * fetches again, and tapping the date layout opens SpeakersListActivityNew with the event and the
 * full list.
 */
package com.brilatec.brainscape.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.brilatec.brainscape.activities.SpeakersListActivityNew;
import com.brilatec.brainscape.listeners.Listener;
import com.brilatec.brainscape.loaders.SpeakersLoader;
import com.brilatec.brainscape.model.Speaker;
import com.brilatec.brainscape.model.TimeSlot;
import com.brilatec.moneytalks.R;

import java.util.ArrayList;

public class SpeakersPreviewFragment2 extends Fragment {

    Activity activity;
    LinearLayout dateLayout;
    LayoutInflater inflater;
    Typeface iconFont;
    TextView moreAttendeesText, attendeesText, speakersSection, speaker1Name, speaker2Name, speaker1Role, speaker2Role;
    TextView speaker1Company, speaker2Company, speakersTitle;
    View attendeesCard;
    LinearLayout speakersArrow;
    LinearLayout speaker2Section;
    ProgressBar progress;
    ImageView speaker1Avatar, speaker2Avatar;
    SpeakersLoadedListener listener;
    TimeSlot eventBasic;
    ArrayList<Speaker> speakers;
    SpeakersLoader speakerLoader;
    ImageLoader imageLoader;
    DisplayImageOptions imageOptions;
    int padding;

    /**
     * Rejecting a host that does not implement the callback here means listener is never null
     * later, when loadSpeakers reports a result.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof SpeakersLoadedListener) {
            listener = (SpeakersLoadedListener) activity;
        } else {
            throw new ClassCastException(activity.toString() + " must implemenet SpeakersPreviewFragment.OnSpeakersLoadedListener");
        }
    }


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View root = inflater.inflate(R.layout.event_details_activity, container, false);
        activity = getActivity();
        // The avatar corner radius is half this pixel size, e.g. a padding_50 of 100 px gives 50
        // px corners.
        padding = activity.getResources().getDimensionPixelSize(R.dimen.padding_50);
        imageLoader = ImageLoader.getInstance();
        // RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha; the memory and disc
        // caches let an avatar shown again skip a network fetch.
        imageOptions = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(padding / 2))
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageOnLoading(R.drawable.event_menu_border_circle)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        iconFont = Typeface.createFromAsset(activity.getAssets(), "fontawesome-webfont.ttf");

        progress = (ProgressBar) root.findViewById(R.id.map_image);
        // From API 19 the lighting filter multiplies by black, which zeroes the original colour,
        // then adds orange, so the spinner turns plain orange; older versions multiply the
        // drawable by orange instead.
        if (Build.VERSION.SDK_INT >= 19) {
            progress.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(Color.BLACK, activity.getResources().getColor(R.color.loader_orange)));
        } else {
            progress.getIndeterminateDrawable().setColorFilter(activity.getResources().getColor(R.color.loader_orange), PorterDuff.Mode.MULTIPLY);
        }
        speakersTitle = (TextView) root.findViewById(R.id.event_location);
        dateLayout = (LinearLayout) root.findViewById(R.id.event_date);

        moreAttendeesText = (TextView) root.findViewById(R.id.more_attendees);
        attendeesCard = root.findViewById(R.id.attendees_card);
        attendeesText = (TextView) root.findViewById(R.id.attendees_horizontal_layout);
        attendeesText.setTypeface(iconFont);
        speakersArrow = (LinearLayout) root.findViewById(R.id.network_arrow);
        speaker2Section = (LinearLayout) root.findViewById(R.id.session_date);
        speaker1Avatar = (ImageView) root.findViewById(R.id.reminder_notification);
        speaker2Avatar = (ImageView) root.findViewById(R.id.icon_time);
        speakersSection = (TextView) root.findViewById(R.id.network_layout);
        speaker1Name = (TextView) root.findViewById(R.id.message_enable);
        speaker2Name = (TextView) root.findViewById(R.id.session_time);
        speaker1Role = (TextView) root.findViewById(R.id.throbber);
        speaker2Role = (TextView) root.findViewById(R.id.session_location);
        speaker1Company = (TextView) root.findViewById(R.id.ListView);
        speaker2Company = (TextView) root.findViewById(R.id.bookmark_txt);


        // The card doubles as the retry prompt that loadSpeakers shows when a fetch fails, so
        // tapping it starts a new fetch.
        attendeesCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSpeakers();
            }
        });
        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full list opens only when at least one speaker has been loaded or supplied;
                // otherwise the tap does nothing.
                if (speakers != null && speakers.size() > 0) {
                    Intent intent = new Intent(activity, SpeakersListActivityNew.class);
                    intent.putExtra("event-basic", eventBasic);
                    intent.putExtra("speakers", speakers);
                    startActivity(intent);
                    // The transition must be set straight after startActivity to apply to this
                    // launch.
                    activity.overridePendingTransition(R.anim.open_next, R.anim.close_main);
                }
            }
        });
        activity = getActivity();

        return root;

    }

    /**
     * Hides the arrow and retry card and shows the spinner, then fetches the speakers by event
     * title; eventBasic must already be set through setData. A new loader is created for every
     * call.
     */
    final void loadSpeakers() {
        progress.setVisibility(View.VISIBLE);
        speakersArrow.setVisibility(View.GONE);
        attendeesCard.setVisibility(View.GONE);
        speakerLoader = new SpeakersLoader(activity, eventBasic.getTitle());
        speakerLoader.setListener(new Listener() {
            @Override
            public final void onComplete() {
                // The reply can arrive after the fragment has been detached, and getString and the
                // views need an attached fragment, so the result is dropped then.
                if (isAdded() == false) {
                    return;
                }
                progress.setVisibility(View.GONE);
                // Status 0 is success; any other status shows the card again as a retry prompt.
                if (speakerLoader.getStatus() == 0) {
                    speakers = speakerLoader.getSpeakers();
                    // A successful but empty list leaves the spinner, arrow and card all hidden,
                    // so no retry is offered.
                    if (speakers != null && speakers.size() > 0) {
                        speakersSection.setVisibility(View.VISIBLE);
                        speakersArrow.setVisibility(View.VISIBLE);
                        listener.onSpeakersLoaded(speakers);
                        showSpeakers(speakers);
                        speakersTitle.setText("Speakers (" + speakers.size() + ")");
                    }
                } else {
                    attendeesCard.setVisibility(View.VISIBLE);
                    attendeesText.setText(activity.getResources().getString(R.string.icon_food));
                    moreAttendeesText.setText(getString(R.string.poll_created));
                }
            }
        });
        speakerLoader.requestSpeakers();
    }

    /**
     * Fills the first row from element 0 and the second row from element 1. For example, 5
     * speakers give limit 2 and both rows are filled, while 1 speaker fills only the first row and
     * leaves the second section's visibility unchanged.
     */
    final void showSpeakers(ArrayList<Speaker> speakers) {
        // the preview shows at most two speakers
        int limit = speakers.size();
        if (limit > 2) {
            limit = 2;
        }
        if (limit > 0) {
            Speaker speaker1 = speakers.get(0);
            speaker1Name.setText(speaker1.getFirstName());
            speaker1Role.setText(speaker1.getLastName());
            speaker1Company.setText(speaker1.getCompany());
            imageLoader.displayImage(speaker1.getPhotoUrl(), speaker1Avatar, imageOptions);
            // The second section is made visible only here, so it appears only when a second
            // speaker exists.
            if (limit == 2) {
                speaker2Section.setVisibility(View.VISIBLE);
                Speaker speaker2 = speakers.get(1);
                speaker2Name.setText(speaker2.getFirstName());
                speaker2Role.setText(speaker2.getLastName());
                speaker2Company.setText(speaker2.getCompany());
                imageLoader.displayImage(speaker2.getPhotoUrl(), speaker2Avatar, imageOptions);
            }
        }
    }

    /**
     * A null list keeps any list held from before, and a fetch starts only when no list is held at
     * all. A non-null empty list shows the section and arrow but fills no rows and leaves the
     * title as it was.
     */
    public final void setData(TimeSlot eventBasic, ArrayList<Speaker> speakers) {
        if (speakers != null) {
            this.speakers = speakers;
        }
        this.eventBasic = eventBasic;
        // Showing the date layout makes the tap that opens the full speaker list reachable.
        dateLayout.setVisibility(View.VISIBLE);
        if (this.speakers != null) {
            progress.setVisibility(View.GONE);
            speakersSection.setVisibility(View.VISIBLE);
            speakersArrow.setVisibility(View.VISIBLE);
            if (this.speakers.size() > 0) {
                showSpeakers(this.speakers);
                speakersTitle.setText("Speakers (" + this.speakers.size() + ")");
            }
        } else {
            loadSpeakers();
        }
    }
}
