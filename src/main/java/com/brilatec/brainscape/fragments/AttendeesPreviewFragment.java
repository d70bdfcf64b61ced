/*
 * Shows a short preview of who is attending an event: a count line, a row of round avatar
 * thumbnails, and a tap target that opens the full attendee list. onAttach checks that the host
 * activity implements OnAttendeesLoadListener. onCreateView builds the views and image options.
 * After that, a caller passes the event to setData. If setData gets no attendee list, it fetches
 * one with EventAttendeesTask, reports it to the host and passes it to renderAvatars. The fields
 * eventBasic and attendees are shared by setData, the click handler and renderAvatars.
 */
package com.brilatec.brainscape.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.brilatec.brainscape.activities.AttendeesListActivity;
import com.brilatec.brainscape.listeners.Listener;
import com.brilatec.brainscape.loaders.EventAttendeesTask;
import com.brilatec.brainscape.model.AvatarItem;
import com.brilatec.brainscape.model.TimeSlot;
import com.brilatec.moneytalks.R;

import java.util.ArrayList;

public class AttendeesPreviewFragment extends Fragment {

    Activity hostActivity;
    LinearLayout addPostLayout, avatarsLayout, morePollTextLayout;
    Resources resources;
    LayoutInflater layoutInflater;
    TextView iconText, eventName, morePoll;
    Typeface iconTypeface;
    ArrayList<AvatarItem> attendees;
    TimeSlot eventBasic;
    DisplayImageOptions displayOptions;

    ImageLoader imageLoader;
    OnAttendeesLoadListener listener;
    /**
     * Pixel size of one avatar, read from R.dimen.toggle_width; it is also the requested image
     * size and, halved, the corner radius.
     */
    int avatarSize;
    /**
     * Avatar views this fragment added to avatarsLayout, kept so the next renderAvatars call
     * removes only those and leaves the layout's other children in place.
     */
    ArrayList<View> renderedAvatarViews = new ArrayList<View>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host without the interface is rejected here, so setData can call
        // listener.onAttendeesLoaded without a type check.
        if (!(activity instanceof OnAttendeesLoadListener)) {
            throw new ClassCastException(activity.toString()
                    + " must implemenet EventDetailsAttendeesPreviewFragment.OnAttendeesLoadListener");
        }else{
            listener = (OnAttendeesLoadListener)activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.event_details_actions_layout, container, false);

        // These context-derived objects are captured here, so setData and renderAvatars depend on
        // onCreateView having run first.
        hostActivity = getActivity();
        layoutInflater = (LayoutInflater) hostActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        resources = hostActivity.getResources();
        iconTypeface = Typeface.createFromAsset(hostActivity.getAssets(), "fontawesome-webfont.ttf");
        avatarSize = resources.getDimensionPixelSize(R.dimen.toggle_width);
        imageLoader = ImageLoader.getInstance();

        // A corner radius of half the avatar size turns each square image into a circle. Images
        // are cached in memory and on disc and decoded as RGB_565, and the circle drawable shows
        // while an image loads.
        displayOptions = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(avatarSize/2))
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageOnLoading(R.drawable.event_menu_border_circle)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        addPostLayout = (LinearLayout) view.findViewById(R.id.add_post_layout);
        eventName = (TextView) view.findViewById(R.id.add_post);
        iconText = (TextView) view.findViewById(R.id.icon_date);
        morePollTextLayout = (LinearLayout) view.findViewById(R.id.add_poll_text);
        iconText.setTypeface(iconTypeface);

        morePoll = (TextView) view.findViewById(R.id.add_poll);
        morePoll.setTypeface(iconTypeface);

        avatarsLayout = (LinearLayout) view.findViewById(R.id.add_poll_layout);

        addPostLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens until setData has stored an event and a non-empty attendee list.
                if (eventBasic != null) {
                    if (attendees != null && attendees.size() > 0) {
                        Intent intent = new Intent(hostActivity, AttendeesListActivity.class);
                        // at most 500 attendees are passed through the intent
                        if (attendees.size() <= 500) {
                            intent.putExtra("attendees", attendees);
                        } else {
                            // subList returns a view of the list, so it is copied into a new
                            // ArrayList for the extra; for example, 620 attendees send only the
                            // first 500.
                            intent.putExtra("attendees", new ArrayList<AvatarItem>(attendees.subList(0, 500)));
                        }
                        intent.putExtra("event-basic", eventBasic);
                        startActivity(intent);
                        // The custom transition replaces the default activity animation and has to
                        // follow startActivity directly.
                        hostActivity.overridePendingTransition(R.anim.open_next, R.anim.close_main);
                    }
                }
            }
        });
        return view;
    }

    /**
     * Stores the event, and the attendee list only when it is non-null; a null list keeps any list
     * already held, so a later call cannot discard fetched attendees. Rendering needs onCreateView
     * to have run, since it uses the captured views and the activity.
     */
    public final void setData(TimeSlot event, ArrayList<AvatarItem> attendees) {
        this.eventBasic = event;

        if (attendees != null) {
            this.attendees = attendees;
        }

        // A going count of zero hides the row even when a non-empty list was passed.
        if (event.getGoing() > 0) {
            if(this.attendees !=null){
                if(this.attendees.size() > 0)
                    renderAvatars(this.attendees);
            }else{
                // The request is keyed by the event title, and its result arrives through the
                // Listener callback below.
                final EventAttendeesTask task= new EventAttendeesTask(hostActivity,eventBasic.getTitle());
                task.setListener(new Listener() {
                    @Override
                    public void onComplete() {
                        // The callback touches views and the host listener, so it does nothing
                        // once the fragment is no longer added.
                        if (isAdded()) {
                            // Only status 0 reads the result; any other status leaves the view as
                            // it was.
                            if (task.getStatus() == 0) {
                                AttendeesPreviewFragment.this.attendees = task.getAttendees();
                                if(AttendeesPreviewFragment.this.attendees != null){
                                    // The host is told about the list before rendering, even when
                                    // the list is empty.
                                    listener.onAttendeesLoaded(AttendeesPreviewFragment.this.attendees);
                                    
                                    if(AttendeesPreviewFragment.this.attendees.size() > 0)
                                        renderAvatars(AttendeesPreviewFragment.this.attendees);
                                        
                                }else{
                                	// A null result hides the whole preview row.
                                	addPostLayout.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                });
                task.sendRequest();
            }
        } else {
            addPostLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Sets the count text from eventBasic.getGoing(), not from the list size, then rebuilds up to
     * seven avatar views from the first entries of avatars. Each avatar adds avatarSize plus
     * padding_8 to a running width. An avatar is added only while that total stays below the
     * available width, so narrow screens show fewer avatars.
     */
    final void renderAvatars(ArrayList<AvatarItem> avatars){
        // Available width is the display width minus toggle_width; for example, a 720 px display
        // with a 96 px toggle_width gives 624 px.
        int firstLayoutSize = hostActivity.getWindowManager().getDefaultDisplay()
        .getWidth() - resources.getDimensionPixelSize(R.dimen.toggle_width);
        int avatarsRendered = 0;
        int attendees = avatars.size();
        // The singular wording is used only for exactly one; every other count gets the plural
        // wording.
        if(eventBasic.getGoing()==1){
            eventName.setText(Html.fromHtml("<b>" + eventBasic.getGoing() + "</b> person is attending" ));
        }else{
            eventName.setText(Html.fromHtml("<b>" + eventBasic.getGoing() + "</b> people are attending" ));
        }


        // at most 7 avatars are shown, the rest is hinted by the "more" view
        if(attendees > 7){
            morePollTextLayout.setVisibility(View.VISIBLE);
            morePoll.setVisibility(View.VISIBLE);
            attendees = 7;
        }else{
            morePollTextLayout.setVisibility(View.GONE);
            morePoll.setVisibility(View.GONE);
        }

        // The previous round is removed first, so repeated setData calls do not stack avatars.
        for (View rendered : renderedAvatarViews) {
            avatarsLayout.removeView(rendered);
        }
        renderedAvatarViews.clear();

        if(attendees > 0){
            for(int i = 0;i < attendees ; i++){
                AvatarItem item = avatars.get(i);
                View grid = layoutInflater.inflate(R.layout.announcement_details, null);
                ImageView agendaAvatar = (ImageView) grid.findViewById(R.id.agenda_title2);

                // Each avatar is a fixed square of avatarSize with a padding_4 margin on every
                // side.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(avatarSize, avatarSize);
                params.setMargins(
                        resources.getDimensionPixelSize(R.dimen.padding_4), 
                        resources.getDimensionPixelSize(R.dimen.padding_4), 
                        resources.getDimensionPixelSize(R.dimen.padding_4),
                        resources.getDimensionPixelSize(R.dimen.padding_4));
                agendaAvatar.setLayoutParams(params);

                // The image is requested at avatarSize pixels and drawn with the round displayer
                // from displayOptions. The load starts even for an avatar that the width check
                // then leaves out.
                imageLoader.displayImage(item.getAvatar().getSizedUrl(avatarSize), agendaAvatar, displayOptions);

                // Trace with avatarSize 96 and padding_8 of 16: the totals run 112, 224, up to 784
                // for the seventh avatar. With 624 px available, the first five are added (560),
                // and the sixth (672) is not.
                avatarsRendered+= avatarSize + resources.getDimensionPixelSize(R.dimen.padding_8);
                if(avatarsRendered<firstLayoutSize){
                    avatarsLayout.addView(agendaAvatar);
                    renderedAvatarViews.add(agendaAvatar);
                }  
            }
        }
    }
}
