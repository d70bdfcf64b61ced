/*
 * Runs the event home screen: it builds a fading action bar layout around the event content, loads
 * the current event's details and passes them to five preview fragments, and offers a drop-down
 * popup grid of shortcuts to the event's other screens. onCreate starts from the event id and name
 * kept in SessionPrefs. It then fills the event from saved instance state, from a fresh
 * EventDetailsTask request, or from that task's cache, and the restore path and the task's
 * listener both end in showEventDetails. The fragments report their loaded lists back through the
 * loader listener callbacks, and those lists go into the saved state so a recreated screen can
 * return them to the fragments without a new request. The popup, the cover image above the scroll
 * content and the action bar badge share view and animation fields that onCreate and
 * onCreateOptionsMenu set up, so handlers that touch them depend on those methods having run
 * first.
 */
package com.brilatec.brainscape.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.ViewTreeObserver.OnScrollChangedListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.brilatec.brainscape.application.BrilatecApplication;
import com.brilatec.brainscape.fragments.AgendaPreviewFragment2;
import com.brilatec.brainscape.fragments.AttendeePreviewFragment;
import com.brilatec.brainscape.fragments.AttendeesPreviewFragment;
import com.brilatec.brainscape.fragments.EventCardFragment;
import com.brilatec.brainscape.fragments.OnAgendaLoadedListener;
import com.brilatec.brainscape.fragments.OnAttendeesLoadListener;
import com.brilatec.brainscape.fragments.SpeakersLoadedListener;
import com.brilatec.brainscape.fragments.SpeakersPreviewFragment2;
import com.brilatec.brainscape.fragments.TimelineLoadedListener;
import com.brilatec.brainscape.loaders.EventDetailsTask;
import com.brilatec.brainscape.loaders.UserCheckRequest;
import com.brilatec.brainscape.model.Avatar;
import com.brilatec.brainscape.model.AvatarItem;
import com.brilatec.brainscape.model.Booking;
import com.brilatec.brainscape.model.Event2;
import com.brilatec.brainscape.model.GeoPoint;
import com.brilatec.brainscape.model.Post;
import com.brilatec.brainscape.model.Speaker;
import com.brilatec.brainscape.model.TimeSlot;
import com.brilatec.brainscape.network2.ObjectResponse;
import com.brilatec.brainscape.util.ServerDateFormat;
import com.brilatec.brainscape.util.CommonUtils;
import com.brilatec.brainscape.util.SessionPrefs;
import com.brilatec.moneytalks.R;
import com.google.android.gms.maps.model.LatLng;
import com.manuelpeinado.fadingactionbar.FadingActionBarHelper;
import com.manuelpeinado.fadingactionbar.view.ObservableScrollView;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Hosts the preview fragments and also acts as their load listener. Each listener callback only
 * stores the list it receives, and those stored lists are what showEventDetails and
 * onSaveInstanceState pass on.
 */
public class EventDetailsActivityNew extends TrackedSherlockActivity implements
        OnAgendaLoadedListener, OnAttendeesLoadListener, SpeakersLoadedListener,
        TimelineLoadedListener {

    Resources resources;

    /**
     * Feed posts last reported through onItemsLoaded. They are saved under "feed" and handed to
     * feedFragment by showEventDetails, and stay null until reported or restored.
     */
    ArrayList<Post> feedItems;

    /**
     * Speakers last reported through onSpeakersLoaded. The Speakers grid entry sends an empty list
     * instead while this is still null.
     */
    ArrayList<Speaker> speakers;

    /**
     * Attendees last reported through onAttendeesLoaded, saved under "attendees".
     */
    ArrayList<AvatarItem> attendees;

    /**
     * Agenda items last reported through onAgendaLoaded, saved under "agenda".
     */
    ArrayList<Event2> agendaItems;
    /**
     * The five fragment fields below are assigned only in onAttachFragment. They are dereferenced
     * without null checks in onCreate, showEventDetails, onActivityResult and the scroll
     * listeners, so each fragment must be attached before those run.
     */
    AgendaPreviewFragment2 agendaFragment;
    SpeakersPreviewFragment2 speakersFragment;
    AttendeesPreviewFragment attendeesFragment;
    AttendeePreviewFragment feedFragment;
    EventCardFragment infoFragment;
    /**
     * Current user from the application, shown in the popup header with name, handle and avatar.
     */
    Avatar user;
    /**
     * The four slide animations come from two animation resources. Each pair holds separate
     * instances loaded from the same resource, so a listener or fill setting on one does not
     * affect its twin.
     */
    Animation slideUpOutAnimation;
    Animation slideDownInAnimation;
    Animation slideUpInAnimation;
    Animation slideDownOutAnimation;
    View rootView;
    View facebookButtonView;
    BrilatecApplication application;
    FadingActionBarHelper actionBarHelper;
    ScrollView scrollView;
    TextView userNameView;
    TextView userHandleView;
    TextView websiteIconView;
    ImageView avatarView;
    LinearLayout menuContainer;
    LinearLayout websiteLayout;
    String eventId;
    /**
     * Avatar side length in pixels from the width_40 dimension. It sets both the requested image
     * size and the corner radius in avatarOptions.
     */
    int avatarSize;
    DisplayImageOptions avatarOptions;
    /**
     * Drop-down that holds timelineView and the shortcut grid. It is created only when onCreate
     * accepts the event, and it is read by the menu icon, closeMenu and onBackPressed.
     */
    PopupWindow popupWindow;
    /**
     * Built from eventBasic's description and used as the title both in the fading helper and in
     * the support action bar.
     */
    private SpannableString titleText;
    /**
     * Static map image address for the loaded venue, built in showEventDetails.
     */
    String mapUrl;
    ImageView loaderView;
    ImageView mapImageView;
    LinearLayout coverImageLayout;
    LinearLayout videoLayout;
    LinearLayout checkinLayout;
    LinearLayout checkinTextLayout;
    FrameLayout descriptionFrame;
    TextView dateView;
    TextView descriptionView;
    TextView notificationCountView;
    TextView hashtagView;
    TextView checkinIconView;
	TextView messageView;
	TextView progressView;
	TextView eventNameView;
    /**
     * Full event record. It stays null until it is restored, parsed from the task response, or
     * read from the cache file. It is saved under "event-details", and whether that key holds a
     * value decides if onCreate restores state or sends a request.
     */
    Booking eventDetails;
    /**
     * Starts as the SessionPrefs id and name, and is replaced by eventDetails' time slot when
     * showEventDetails runs. Every shortcut reads it at click time and passes it on under
     * "event-basic".
     */
    TimeSlot eventBasic;
    ImageLoader imageLoader;
    View timelineView;
    DisplayImageOptions mapOptions;
    DisplayImageOptions coverOptions;
    /**
     * FontAwesome typeface used to draw the icon glyph strings on the many icon TextViews.
     */
    Typeface iconTypeface;
    LayoutInflater inflater;
    /**
     * The helper's scroll view. The cover image visibility listeners are registered on its view
     * tree observer.
     */
    ObservableScrollView observableScrollView;

    /**
     * Stores each preview fragment as it attaches. Comparing with equals on getClass matches only
     * the exact class, so an instance of a subclass is not stored. A later attach of the same
     * class replaces the earlier reference.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment.getClass().equals(AgendaPreviewFragment2.class)) {
            agendaFragment = (AgendaPreviewFragment2) fragment;
        }
        if (fragment.getClass().equals(SpeakersPreviewFragment2.class)) {
            speakersFragment = (SpeakersPreviewFragment2) fragment;
        }
        if (fragment.getClass().equals(AttendeesPreviewFragment.class)) {
            attendeesFragment = (AttendeesPreviewFragment) fragment;
        }
        if (fragment.getClass().equals(AttendeePreviewFragment.class)) {
            feedFragment = (AttendeePreviewFragment) fragment;
        }
        if (fragment.getClass().equals(EventCardFragment.class)) {
            infoFragment = (EventCardFragment) fragment;
        }
    }

    /**
     * Refreshes the unread badge when the screen returns to the foreground. The null checks cover
     * the first resume, when onCreateOptionsMenu may not have run yet and neither the application
     * field nor the badge view exists. For example, an unread count of 3 shows the badge with the
     * text 3, and 0 hides it.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (application != null && notificationCountView != null) {
            if (application.getUnreadCount() > 0) {
                notificationCountView.setVisibility(View.VISIBLE);
                notificationCountView.setText(application.getUnreadCount() + ""
                );
            } else {
                notificationCountView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inflates the event menu and wires two action views: a notification icon with an unread
     * badge, and a menu icon that toggles the popup grid. The application field is first assigned
     * here, which lets onResume update the badge after this has run.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.event_menu, menu);
        application = (BrilatecApplication) getApplication();
        // The notification layout is the action view of the item with id dimmer, and the popup
        // toggle is the action view of the item with id tag_edittext. Both are used without null
        // checks, so event_menu must give both items action layouts.
        RelativeLayout notificationLayout = (RelativeLayout) MenuItemCompat.getActionView(menu
                .findItem(R.id.dimmer));
        notificationCountView = (TextView) notificationLayout
                .findViewById(R.id.actionbar_notifcation_textview);
        // Same badge rule as in onResume: a positive unread count is shown as text, and zero hides
        // the badge.
        if (application.getUnreadCount() > 0) {
            notificationCountView.setVisibility(View.VISIBLE);
            notificationCountView.setText(application.getUnreadCount() + ""
            );
        } else {
            notificationCountView.setVisibility(View.GONE);
        }
        TextView notificationIconView = (TextView) notificationLayout
                .findViewById(R.id.not_icon);
        notificationIconView.setTypeface(iconTypeface);
        notificationIconView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The intent carries eventBasic as it stands at click time, so after
                // showEventDetails has run it carries the loaded event.
                Intent intent = new Intent(EventDetailsActivityNew.this,
                        NotificationsActivity.class);
                intent.putExtra("event-basic", eventBasic);
                EventDetailsActivityNew.this.startActivity(intent);
            }
        });
        RelativeLayout menuLayout = (RelativeLayout) MenuItemCompat.getActionView(menu
                .findItem(R.id.tag_edittext));
        TextView menuIconView = (TextView) menuLayout
                .findViewById(R.id.actionbar_menu_icon);
        menuIconView.setText(getResources().getString(R.string.icon_ban_circle));
        menuIconView.setTypeface(iconTypeface);
        menuIconView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening first scrolls the popup's own scroll view back to the top so the grid
                // starts at its first row, then anchors the popup under the icon and slides
                // websiteLayout in. Closing goes through closeMenu, which dismisses the popup only
                // after its slide-down finishes.
                if (!popupWindow.isShowing()) {
                    scrollView.scrollTo(0, 0);
                    popupWindow.showAsDropDown(v);
                    websiteLayout.startAnimation(slideUpInAnimation);
                } else {
                    closeMenu();
                }
            }
        });

        return true;
    }

    /**
     * Stores the event record and the four lists under the keys onCreate reads back. onCreate
     * restores anything only when "event-details" is non-null, so lists saved before the event
     * loaded are ignored along with it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("event-details", eventDetails);
        outState.putSerializable("attendees", attendees);
        outState.putSerializable("speakers", speakers);
        outState.putSerializable("agenda", agendaItems);
        outState.putSerializable("feed", feedItems);
    }

    /**
     * Builds the screen and starts loading the event. The order matters: the content view must be
     * set before views are looked up, and the typeface, inflater and image options must exist
     * before buildMenuGrid and the image loads use them. All view setup finishes before
     * showEventDetails can run, because it writes into those views. When SessionPrefs yields no
     * usable title, the final else branch shows a message and finishes the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On API 19 and above, the flags let the layout extend under the status bar while keeping
        // insets stable. They are set before super.onCreate so the first layout already uses them.
        if (Build.VERSION.SDK_INT >= 19) {
            EventDetailsActivityNew.this
                    .getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        // The user check runs only with a network connection and no expired session. Its result
        // sets the profile-updated flag in SessionPrefs, and that flag decides whether the profile
        // prompt is shown.
        if (CommonUtils.isNetworkAvailable(EventDetailsActivityNew.this) && !BrilatecApplication.isSessionExpired()) {
            final UserCheckRequest userCheckRequest = new UserCheckRequest(this);
            userCheckRequest.setListener(new ObjectResponse.OnResponseListener() {

                @Override
                public void onResponse(ObjectResponse response) {
                    // A failed response calls authenticate on the same request object. A
                    // successful one stores whether the response is valid: a valid response stores
                    // true, which hides the prompt the next time the flag is read.
                    if (response.fail()) {
                        userCheckRequest.authenticate();
                    } else {
                        if (response.isValid()) {
                            SessionPrefs.setProfileUpdated(EventDetailsActivityNew.this,true);
                        } else {
                            SessionPrefs.setProfileUpdated(EventDetailsActivityNew.this, false);
                        }
                    }
                }
            });
            userCheckRequest.sendRequest();
        }
        // The starting event is built only from the id and name in SessionPrefs, and the name is
        // set again through setName. Every other field stays as the TimeSlot constructor leaves it
        // until showEventDetails swaps in the loaded time slot.
        eventBasic = new TimeSlot(SessionPrefs.getEventId(EventDetailsActivityNew.this),SessionPrefs.getEventName(EventDetailsActivityNew.this));
        eventBasic.setName(SessionPrefs.getEventName(EventDetailsActivityNew.this));
        user = ((BrilatecApplication) getApplication()).getCurrentUser();
        resources = getResources();
        titleText = new SpannableString(eventBasic.getDescription());
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent so the fading helper can place it as its header view.
        facebookButtonView = inflater.inflate(R.layout.facebook_button_layout,
                null);

        // The helper assembles the root view from the header view, the event_desc_layout content
        // and the not_announce_item layout. It also draws the action bar over a rounded
        // transparent background with a white border.
        actionBarHelper = new FadingActionBarHelper()
                .actionBarBackground(R.drawable.rounded_transparent_with_white_border)
                .headerView(facebookButtonView).actionBarTitleView(titleText)
                .contentLayout(R.layout.event_desc_layout)
                .plusButtonLayout(R.layout.not_announce_item);
        rootView = actionBarHelper.createView(this);
        // the helper names its scroll view fab__scroll_view; this screen looks it up as twitter_icon
        rootView.findViewById(R.id.fab__scroll_view).setId(R.id.twitter_icon);
        // Must precede every activity-level findViewById below, since those views live inside this
        // root.
        setContentView(rootView);
        getSupportActionBar().setTitle(titleText);
        actionBarHelper.initActionBar(this);
        iconTypeface = Typeface.createFromAsset(getAssets(),
                "fontawesome-webfont.ttf");
        imageLoader = ImageLoader
                .getInstance();
        // Map thumbnails are cached in memory and on disk and show the navigation drawable while
        // loading. They are decoded as RGB_565, which takes two bytes per pixel instead of four
        // and has no alpha.
        mapOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisc(true).showImageOnLoading(R.drawable.navigation)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        coverOptions = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(resources.getDimensionPixelSize(R.dimen.event_cover_image_corner)))
                .cacheInMemory(true).cacheOnDisc(true).showImageOnLoading(R.drawable.send)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // The rest of setup runs only for an event with a non-blank title. That title is also the
        // id sent with the details request.
        if (eventBasic != null && CommonUtils.isNotNullOrBlank(eventBasic.getTitle())) {
            // The card fragment gets the basic event at once so it has content before the details
            // arrive. showEventDetails binds it again with the loaded event.
            infoFragment.bindEvent(eventBasic);
            eventId = eventBasic.getTitle();
            avatarSize = resources.getDimensionPixelSize(R.dimen.width_40);
            // The rounded displayer uses half the avatar side as its corner radius. For example,
            // an 80 px side gets a radius of 40, so a square avatar is drawn as a circle.
            avatarOptions = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(avatarSize / 2))
                    .cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
            // The popup fills the screen width and wraps its height around timelineView, which
            // holds the header, the video shortcut and the grid container.
            popupWindow = new PopupWindow(EventDetailsActivityNew.this);
            timelineView = LayoutInflater.from(EventDetailsActivityNew.this).inflate(R.layout.event_details_timeline_layout, null, false);
            popupWindow.setContentView(timelineView);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // These views belong to the popup content, so they are found on timelineView. The
            // views found through the activity's findViewById belong to the main content layout.
            scrollView = (ScrollView) timelineView.findViewById(R.id.tw_icon);
            websiteLayout = (LinearLayout) timelineView.findViewById(R.id.website_layout);
            userNameView = (TextView) timelineView.findViewById(R.id.com_facebook_tooltip_bubble_view_top_pointer);
            userHandleView = (TextView) timelineView.findViewById(R.id.ends2);
            hashtagView = (TextView) timelineView.findViewById(R.id.hash_icon);
            descriptionFrame = (FrameLayout) findViewById(R.id.event_description);
            checkinLayout = (LinearLayout) findViewById(R.id.checkin_layout);
            checkinTextLayout = (LinearLayout) findViewById(R.id.checkin_txt);
            TextView doneIcon = (TextView) findViewById(R.id.done_icon);
            doneIcon.setTypeface(iconTypeface);
            checkinIconView = (TextView) findViewById(R.id.checkin_icon);
            checkinIconView.setTypeface(iconTypeface);
            // In a fresh onCreate eventDetails has not been assigned yet, so the fixed fallback
            // text appears until showEventDetails writes the event's notes. When the record comes
            // from the cache file, those notes hold the hashtag.
            if (eventDetails != null) {
                hashtagView.setText(" " + eventDetails.getNotes());
            } else {
                hashtagView.setText(" phdbscape");
            }
            videoLayout = (LinearLayout) timelineView.findViewById(R.id.video_icon);
            // Opens the same video list as the Videos grid entry, carrying eventBasic as it stands
            // at click time.
            videoLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(EventDetailsActivityNew.this, VideoListActivity.class);
                    intent.putExtra("event-basic", eventBasic);
                    EventDetailsActivityNew.this.startActivity(intent);
                }
            });
            avatarView = (ImageView) timelineView.findViewById(R.id.agenda_title2);
            // user is dereferenced without a check, so this branch needs a current user from the
            // application. The handle is the user's title with an @ prefix, so a title of demo
            // becomes @demo.
            userNameView.setText(user.getName());
            userHandleView.setText("@" + user.getTitle());
            // The image is requested at avatarSize through the user's sized address and drawn with
            // the round avatarOptions.
            imageLoader.displayImage(user.getSizedUrl(avatarSize),
                    avatarView, avatarOptions);
            menuContainer = (LinearLayout) timelineView.findViewById(R.id.hash_layout);
            websiteIconView = (TextView) timelineView.findViewById(R.id.website_icon);
            websiteIconView.setTypeface(iconTypeface);
            // The website icon in the popup acts as a close button.
            websiteIconView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    closeMenu();
                }
            });

            // The slide-down pair is used for closing the popup and hiding the cover image, and
            // the slide-up pair for opening the popup and showing the cover image.
            slideDownInAnimation = AnimationUtils.loadAnimation(this, R.anim.event_slide_down);
            slideDownOutAnimation = AnimationUtils.loadAnimation(this, R.anim.event_slide_down);
            slideUpInAnimation = AnimationUtils.loadAnimation(this, R.anim.event_slide_up);
            slideUpOutAnimation = AnimationUtils.loadAnimation(this, R.anim.event_slide_up);
            coverImageLayout = (LinearLayout) findViewById(R.id.event_image);

            observableScrollView = (ObservableScrollView) rootView
                    .findViewById(R.id.twitter_icon);
            // Both listeners below are registered on this observer, so they run on every layout
            // pass and on every scroll of the content.
            ViewTreeObserver viewTreeObserver = observableScrollView
                    .getViewTreeObserver();
            // On each layout pass the cover image is shown when any part of the feed fragment's
            // speakersLayout is on screen, and hidden otherwise. The visibility checks start an
            // animation only when the state actually changes, not on every pass.
            viewTreeObserver.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

                @SuppressLint("NewApi")
                @Override
                public void onGlobalLayout() {
                    Rect hitRect = new Rect();
                    // getLocalVisibleRect is called twice. Each call refills hitRect, and only the
                    // second call's boolean result picks the branch.
                    feedFragment.speakersLayout.getLocalVisibleRect(hitRect);
                    if (feedFragment.speakersLayout
                            .getLocalVisibleRect(hitRect)) {
                        if (coverImageLayout.getVisibility() == View.GONE) {
                            coverImageLayout.setVisibility(View.VISIBLE);
                            // With fill-after off, the view returns to its laid-out position when
                            // the slide-up ends instead of keeping the animation's last frame.
                            slideUpInAnimation.setFillAfter(false);
                            coverImageLayout.startAnimation(slideUpInAnimation);
                        }
                    } else {
                        if (coverImageLayout.getVisibility() == View.VISIBLE) {
                            coverImageLayout.setVisibility(View.GONE);
                            coverImageLayout.startAnimation(slideDownOutAnimation);
                        }
                    }
                }
            });
            viewTreeObserver
                    .addOnScrollChangedListener(new OnScrollChangedListener() {
                        @Override
                        public void onScrollChanged() {
                            Rect hitRect = new Rect();
                            feedFragment.speakersLayout.getLocalVisibleRect(hitRect);
                            if (feedFragment.speakersLayout.getLocalVisibleRect(hitRect)) {
                                if (coverImageLayout.getVisibility() == View.GONE) {
                                    coverImageLayout.setVisibility(View.VISIBLE);
                                    slideUpInAnimation.setFillAfter(false);
                                    coverImageLayout.startAnimation(slideUpInAnimation);
                                }
                            } else {
                                if (coverImageLayout.getVisibility() == View.VISIBLE) {
                                    coverImageLayout.setVisibility(View.GONE);
                                    coverImageLayout.startAnimation(slideDownOutAnimation);
                                }
                            }
                        }
                    });
            // These views belong to the main content layout. The icon-font typeface is applied to
            // the ones that display glyphs.
            loaderView = (ImageView) findViewById(R.id.loader);
            dateView = (TextView) findViewById(R.id.edit_profile_text);
            descriptionView = (TextView) findViewById(R.id.event_description_card);
            mapImageView = (ImageView) findViewById(R.id.info_event_name);
            messageView = (TextView) findViewById(R.id.message_text);
            progressView = (TextView) findViewById(R.id.progressbar);
            eventNameView = (TextView) findViewById(R.id.event_name);
            eventNameView.setTypeface(iconTypeface);
            messageView.setTypeface(iconTypeface);
            progressView.setTypeface(iconTypeface);
            // Opens a maps app at the venue only when eventBasic has one. The label uses
            // eventBasic's tag, which holds the address when the event comes from the cache file.
            mapImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(eventBasic.getVenue() != null) {
                        LatLng location = eventBasic.getVenue().getLocation();
                        String label = "Event Location:  " + eventBasic.getTag();
                        String uriBegin = "geo:" + location.latitude + "," + location.longitude;
                        String query = location.latitude + "," + location.longitude + "(" + label + ")";
                        String encodedQuery = Uri.encode(query);
                        // For example, latitude 1.5 and longitude 2.5 give geo:1.5,2.5?q= followed
                        // by the URI-encoded text 1.5,2.5(Event Location:  tag), then &z=16 for
                        // the zoom level.
                        String uriString = uriBegin + "?q=" + encodedQuery + "&z=16";
                        Uri uri = Uri.parse(uriString);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                }
            });
            // Needs inflater, iconTypeface, resources and menuContainer, all assigned above.
            buildMenuGrid();
            // The profile prompt frame is shown and made clickable only while the profile-updated
            // flag is false. onActivityResult removes the click handler once an edit sets the
            // flag.
            if(!SessionPrefs.isProfileUpdated(EventDetailsActivityNew.this)) {
                descriptionFrame.setVisibility(View.VISIBLE);
                descriptionFrame.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        editProfile();
                    }
                });
            }
            // Fills the description and dates from the starting eventBasic before any details
            // load. showEventDetails calls it again after the swap.
            bindEventInfo();

            // Restoring is all or nothing on "event-details": without it the lists are not read,
            // and a new request is sent instead.
            if (savedInstanceState != null
                    && savedInstanceState.getSerializable("event-details") != null) {
                if (savedInstanceState.getSerializable("attendees") != null) {
                    attendees = (ArrayList<AvatarItem>) savedInstanceState
                            .getSerializable("attendees");
                }
                if (savedInstanceState.getSerializable("speakers") != null) {
                    speakers = (ArrayList<Speaker>) savedInstanceState
                            .getSerializable("speakers");
                }
                if (savedInstanceState.getSerializable("agenda") != null) {
                    agendaItems = (ArrayList<Event2>) savedInstanceState
                            .getSerializable("agenda");
                }
                if (savedInstanceState.getSerializable("feed") != null) {
                    feedItems = (ArrayList<Post>) savedInstanceState
                            .getSerializable("feed");
                }
                if (savedInstanceState.getSerializable("event-details") != null) {
                    eventDetails = (Booking) savedInstanceState
                            .getSerializable("event-details");
                    // Called only after every list is restored, because it passes those lists to
                    // the fragments.
                    showEventDetails();
                }
            } else {
                // The request asks for the event by eventBasic's title, with cache saving enabled
                // under the EventDetails key.
                final EventDetailsTask task = new EventDetailsTask(EventDetailsActivityNew.this, eventBasic.getTitle());
                task.enableSaveToCache();
                task.setCacheKey("EventDetails");
                task.setListener(new EventDetailsTask.Listener(){


                    @Override
                    public void onPostExecute(ObjectResponse event) {
                        // An expired session sets the application-wide flag, which also stops the
                        // user check on the next onCreate, and shows a short toast. A bad
                        // parameter error shows a long toast. Any other failure changes nothing on
                        // screen.
                        if (event.fail()){
                            if (event.getErrorCode() == ObjectResponse.ERROR_SESSION_EXPIRED){
                                BrilatecApplication.setSessionExpired(true);
                                Toast.makeText(EventDetailsActivityNew.this, R.string.session_expired, Toast.LENGTH_SHORT).show();
                            } else if (event.getErrorCode() == ObjectResponse.ERROR_PROVIDED_PARAMTER) {
                                Toast.makeText(EventDetailsActivityNew.this, R.string.user_name_must_be_between_and_30_characters, Toast.LENGTH_LONG).show();
                            }
                        }else{
                            try {
                                // The response's "event" object is parsed into a Booking and
                                // shown. Any exception from parsing or showing is caught and
                                // dropped, which leaves the screen with the basic event.
                                eventDetails = EventDetailsTask.parseEventDetails(event.getObject().getJSONObject("event"));
                                showEventDetails();
                            } catch (Exception e) {
                                e.getMessage();
                            }
                        }

                    }
                });
                File directory = new File(getCacheDir(), "EventDetails");
                File cacheFile = new File(directory + "cacheFile.srl");
                // Picks one of three sources. With a network connection, a fresh request is sent.
                // Without one, the task is told to serve its cache when the cache file exists.
                // Otherwise the no-internet message is shown.
                if (CommonUtils.isNetworkAvailable(EventDetailsActivityNew.this)) {
                    task.setFromCache(false);
                    task.sendRequest();
                    // While the fresh request is in flight, an existing cache file is also read
                    // here on the main thread. The parsed record goes into eventDetails without
                    // being shown, and the request's listener replaces it when it succeeds.
                    if(cacheFile.exists()) {
                        try {
                            FileInputStream fis = new FileInputStream(cacheFile);
                            String resultsJson;
                            try {
                                // The file holds one serialized String with the response JSON. The
                                // finally block closes the file stream even when readObject
                                // throws.
                                ObjectInputStream ois = new ObjectInputStream(fis);
                                resultsJson = (String) ois.readObject();
                            } finally {
                                fis.close();
                            }
                            ObjectResponse response = new ObjectResponse(resultsJson);
                            JSONObject event = response.getObject().getJSONObject("event");
                            String eventId2 = event.getString("id");
                            String name = event.getString("name");
                            String startStr = event.getString("startDate");
                            String endStr = event.getString("endDate");
                            String timeLabel = event.optString("image").replace("\\/", "/");
                            String dayLabel = event.getString("coverImageThumb").replace("\\/", "/");
                            String subTitle = event.getString("coverImage").replace("\\/", "/");
                            ServerDateFormat format = new ServerDateFormat();
                            Date start = format.parse(startStr);
                            Date end = format.parse(endStr);
                            String tag = event.optString("video");
                            // The cached fields map as follows: image goes to label, coverImage to
                            // timeLabel, coverImageThumb to dayLabel, video to subtitle, and the
                            // location address to tag.
                            TimeSlot e = new TimeSlot(eventId2, name, start, end);
                            e.setId(eventId2);
                            e.setName(name);
                            e.setLabel(timeLabel);
                            e.setTimeLabel(subTitle);
                            e.setDayLabel(dayLabel);
                            e.setSubtitle(tag);
                            JSONObject locationObj = event.optJSONObject("location");
                            if (locationObj != null) {
                                e.setTag(locationObj.optString("address"));
                            }
                            // Both order and going come from rsvp, and the limit comes from
                            // exhibitorsCount. optInt gives 0 for any of these that are missing.
                            e.setOrder(event.optInt("rsvp"));
                            e.setGoing(event.optInt("rsvp"));
                            e.setLimit(event.optInt("exhibitorsCount"));
                            // A venue is set only when both coordinates are numbers. optDouble
                            // gives NaN for a missing value, so a latitude without a longitude
                            // leaves the venue unset.
                            if (locationObj != null) {
                                double lat = locationObj.optDouble("lat");
                                double lng = locationObj.optDouble("long");
                                if (!Double.isNaN(lat) && !Double.isNaN(lng)) {
                                    GeoPoint location = new GeoPoint(lat, lng);
                                    e.setVenue(location);
                                }
                            }
                            String website = event.optString("website");
                            String facebook = event.optString("facebook");
                            String twitter2 = event.optString("twitter");
                            String hashtag = event.optString("hashtag");
                            String info = event.optString("info");
                            JSONObject venueObject = event.optJSONObject("user");
                            // getBoolean throws when isAlive, isTicketed, isEnded, hasAgenda or
                            // hasSpeakers is missing, and the catch below then drops the whole
                            // record. hasSponsors and hasExhibitors use optBoolean, so they fall
                            // back to false.
                            boolean hasQA = event.getBoolean("isAlive");
                            boolean isTicketed = event.getBoolean("isTicketed");
                            boolean isOpen = event.getBoolean("isEnded");
                            boolean hasAgenda = event.getBoolean("hasAgenda");
                            boolean hasSpeakers = event.getBoolean("hasSpeakers");
                            boolean hasSponsors = event.optBoolean("hasSponsors");
                            boolean hasExhibitors = event.optBoolean("hasExhibitors");
                            // The Booking fields map as follows: isEnded goes to paid, website to
                            // guestName, facebook to guestEmail, twitter to phone, hashtag to
                            // notes, info to code, hasSponsors to shared, hasExhibitors to
                            // archived, isAlive to refunded, hasAgenda to verified, and
                            // hasSpeakers to reminded.
                            Booking b = new Booking(e);
                            b.setPaid(isOpen);
                            b.setGuestName(website);
                            b.setGuestEmail(facebook);
                            b.setPhone(twitter2);
                            b.setNotes(hashtag);
                            b.setCode(info);
                            b.setShared(hasSponsors);
                            b.setArchived(hasExhibitors);
                            b.setRefunded(hasQA);
                            b.setVerified(hasAgenda);
                            b.setReminded(hasSpeakers);
                            // Assigned only after every field parsed, so a failure partway leaves
                            // eventDetails unchanged.
                            eventDetails = b;
                        } catch (Exception e){
                            e.getMessage();
                        }
                    }
                }else if(cacheFile.exists()){
                    task.setFromCache(true);
                    task.sendRequest();
                }else{
                    CommonUtils.showNoInternetMessage(EventDetailsActivityNew.this);
                }
            }
        }else{
            // Reached when SessionPrefs holds no usable event title. The screen closes right after
            // the toast.
            Toast.makeText(this, R.string.empty_credentials, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Opens the profile editor with request code 34. onActivityResult uses that code to update the
     * check-in area afterwards.
     */
    public void editProfile(){
        startActivityForResult(new Intent(EventDetailsActivityNew.this, EditProfileActivity.class), 34);
    }

    /**
     * Opens the user's event card, passing the current user and the event as it stands now.
     */
    public void openEventCard(View view){
        Intent intent = new Intent(EventDetailsActivityNew.this, UserEventCardActivity.class);
        intent.putExtra("user", user);
        intent.putExtra("event-basic", eventBasic);
        startActivity(intent);
    }

    /**
     * Shows the event tag in the description view and shows progressView only when the tag is
     * non-blank. When the tag is blank the description view keeps whatever text it had.
     */
    private void bindEventInfo(){
        if (!CommonUtils.isBlank(eventBasic.getTag())){
            progressView.setVisibility(View.VISIBLE);
            descriptionView.setText(eventBasic.getTag());
        }else{
            progressView.setVisibility(View.GONE);
        }
        // The date range and the time range go on two lines of the same view.
        dateView.setText(eventBasic.getDateRangeLabel() + "\n" + eventBasic.getTimeRangeLabel());
    }

    /**
     * Precondition: eventDetails is non-null, and both callers assign it just before the call.
     * When the record carries a time slot, it replaces eventBasic, so the fragments below and
     * every later shortcut use the loaded event.
     */
    final void showEventDetails() {
        if (eventDetails.getTimeSlot() != null) {
            eventBasic = eventDetails.getTimeSlot();
        }
        if (eventDetails != null) {
            hashtagView.setText(" " + eventDetails.getNotes());
        } else {
            hashtagView.setText(" phdbscape");
        }
        SimpleDateFormat monthDateFormat = new SimpleDateFormat("MMM",
                Locale.US);
        String month = monthDateFormat.format(eventBasic
                .getStart());
        SimpleDateFormat weekdayDateFormat = new SimpleDateFormat("d",
                Locale.US);
        String day = weekdayDateFormat.format(eventBasic.getStart());

        // Runs again after the swap so the description and dates reflect the loaded event.
        bindEventInfo();
        // The static map appears only for an event that is not active and has a venue. For
        // latitude 1.5 and longitude 2.5 the address is the static map endpoint with
        // center=1.5,2.5, zoom 15 and a 200x200 size.
        if (!eventBasic.isActive() && eventBasic.getVenue() != null) {
            LatLng location = eventBasic.getVenue().getLocation();
            mapUrl = "http://maps.googleapis.com/maps/api/staticmap?center="
                    + location.latitude + "," + location.longitude
                    + "&zoom=15&size=200x200&sensor=false";
            imageLoader.displayImage(mapUrl, mapImageView,
                    mapOptions);
            mapImageView.setVisibility(View.VISIBLE);
        }
        // The card's post and check-in act on the loaded event (its dates decide check-in).
        infoFragment.bindEvent(eventBasic);
        // The attendees and feed previews always receive data. Speakers are passed only when
        // isReminded is set, and the agenda only when isVerified is set; in a record built from
        // the cache file these hold hasSpeakers and hasAgenda.
        attendeesFragment.setData(eventBasic, attendees);
        if(eventDetails.isReminded()) {
            speakersFragment.setData(eventBasic,
                    speakers);
        }
        if (eventDetails.isVerified()){
        agendaFragment.showAgenda(eventBasic,
                agendaItems);}
        feedFragment.setData(eventBasic, feedItems);
    }

    /**
     * Only successful results are handled. Code 33 comes from post and reloads the feed timeline
     * after hiding the speaker message. Code 34 comes from editProfile.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            if(requestCode == 33){
                feedFragment.speakerMsgLayout.setVisibility(View.GONE);
                feedFragment.loadTimeline();
            }else if(requestCode == 34){
                // Once the profile counts as updated, the prompt stops responding to clicks. The
                // check-in layout is made invisible, which keeps its space, and the check-in text
                // layout is shown in its place.
                if(SessionPrefs.isProfileUpdated(this)) {
                    descriptionFrame.setOnClickListener(null);
                    checkinLayout.setVisibility(View.INVISIBLE);
                    checkinTextLayout.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    /**
     * Each of the four loader callbacks only keeps the list it receives, for onSaveInstanceState
     * and for a later showEventDetails.
     */
    @Override
    public final void onAgendaLoaded(ArrayList<Event2> items) {
        this.agendaItems = items;
    }

    @Override
    public final void onSpeakersLoaded(ArrayList<Speaker> items) {
        this.speakers = items;
    }

    @Override
    public final void onAttendeesLoaded(ArrayList<AvatarItem> items) {
        this.attendees = items;
    }

    @Override
    public final void onItemsLoaded(ArrayList<Post> items) {
        this.feedItems = items;
    }

    /**
     * Opens the post composer for the current event with request code 33, so a successful post
     * reloads the feed preview.
     */
    public void post(View view){
        Intent intent = new Intent(EventDetailsActivityNew.this, AddPostActivity.class);
        intent.putExtra("event-basic", eventBasic);
        startActivityForResult(intent, 33);
    }

    /**
     * Unlike the listeners in onCreate, this passes the scroll view's hit rectangle to
     * getLocalVisibleRect. That call overwrites the rectangle with the visible part of
     * speakersLayout, and only its boolean result is used.
     */
    @Override
    public final void onPreviewEmpty() {
        // Shows the cover image while the feed preview is visible in the scroll view, hides it otherwise
        Rect hitRect = new Rect();
        observableScrollView.getHitRect(hitRect);
        if (feedFragment.speakersLayout.getLocalVisibleRect(hitRect)) {
            if (coverImageLayout.getVisibility() == View.GONE) {
                coverImageLayout.setVisibility(View.VISIBLE);
                slideUpInAnimation.setFillAfter(false);
                coverImageLayout.startAnimation(slideUpInAnimation);
            }
        } else if (coverImageLayout.getVisibility() == View.VISIBLE) {
            coverImageLayout.setVisibility(View.GONE);
            coverImageLayout.startAnimation(slideDownOutAnimation);
        }
    }

    /**
     * Builds twelve shortcut views from the event_menu_activity layout: in each, the about_card
     * text shows the icon glyph and the shadow text shows the label. Every entry except About then
     * opens its screen with the current eventBasic and closes the popup. The views are placed in
     * horizontal rows inside menuContainer.
     */
    private void buildMenuGrid() {
        ArrayList<View> menuList = new ArrayList<>();
        // The About entry keeps the icon and label defined in the layout, because only the other
        // entries overwrite them.
        View aboutView = inflater.inflate(R.layout.event_menu_activity, null);
        TextView aboutIconView = (TextView) aboutView.findViewById(R.id.about_card);
        aboutIconView.setTypeface(iconTypeface);
        aboutView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // About opens no screen. It rebinds the event card with the current event and
                // closes the popup.
                infoFragment.bindEvent(eventBasic);
                closeMenu();
            }
        });
        menuList.add(aboutView);

        View agendaView = inflater.inflate(R.layout.event_menu_activity, null);
        TextView agendaIconView = (TextView) agendaView.findViewById(R.id.about_card);
        agendaIconView.setText(resources.getString(R.string.icon_bullhorn));
        agendaIconView.setTypeface(iconTypeface);
        TextView agendaTextView = (TextView) agendaView.findViewById(R.id.shadow);
        agendaTextView.setText("Agenda");
        agendaView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EventDetailsActivityNew.this,
                        AgendaUsingTabStrip.class);
                intent.putExtra("event-basic", eventBasic);
                EventDetailsActivityNew.this.startActivity(intent);
                closeMenu();
            }
        });
        menuList.add(agendaView);

        View mapView = inflater.inflate(R.layout.event_menu_activity, null);
        TextView mapIconView = (TextView) mapView.findViewById(R.id.about_card);
        mapIconView.setText(resources.getString(R.string.icon_map_marker));
        mapIconView.setTypeface(iconTypeface);
        TextView mapTextView = (TextView) mapView.findViewById(R.id.shadow);
        mapTextView.setText("Speakers");
        mapView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EventDetailsActivityNew.this,
                        SpeakersListActivityNew.class);
                intent.putExtra("event-basic", eventBasic);
                // Passes an empty list while no speakers have been reported, so the extra is
                // present either way.
                intent.putExtra("speakers", speakers != null ? speakers : new ArrayList<Speaker>());
                EventDetailsActivityNew.this.startActivity(intent);
                closeMenu();
            }
        });
        menuList.add(mapView);

        View globeView = inflater.inflate(R.layout.event_menu_activity, null);
        TextView globeIconView = (TextView) globeView.findViewById(R.id.about_card);
        globeIconView.setText(resources.getString(R.string.icon_globe));
        globeIconView.setTypeface(iconTypeface);
        TextView globeTextView = (TextView) globeView.findViewById(R.id.shadow);
        globeTextView.setText("Attendees");
        globeView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EventDetailsActivityNew.this,
                        AttendeesListActivity.class);
                intent.putExtra("event-basic", eventBasic);
                EventDetailsActivityNew.this.startActivity(intent);
                closeMenu();
            }
        });
        menuList.add(globeView);

        View sponsorsView = inflater.inflate(R.layout.event_menu_activity, null);
        TextView sponsorsIconView = (TextView) sponsorsView.findViewById(R.id.about_card);
        sponsorsIconView.setText(resources.getString(R.string.icon_sort_up));
        sponsorsIconView.setTypeface(iconTypeface);
        TextView sponsorsTextView = (TextView) sponsorsView.findViewById(R.id.shadow);
        sponsorsTextView.setText("Sponsors");
        sponsorsView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EventDetailsActivityNew.this,
                        EventSponsorsActivity.class);
                intent.putExtra("event-basic", eventBasic);
                // The sponsors screen gets a true "sponsors" flag and "sponsores" as the caller
                // value, exactly as the code spells it.
                intent.putExtra("sponsors", true);
                intent.putExtra("caller", "sponsores");
                EventDetailsActivityNew.this.startActivity(intent);
                closeMenu();
            }
        });
        menuList.add(sponsorsView);

        View announcementView = inflater.inflate(R.layout.event_menu_activity, null);
        TextView announcementIconView = (TextView) announcementView.findViewById(R.id.about_card);
        announcementIconView.setText(resources.getString(R.string.icon_btc));
        announcementIconView.setTypeface(iconTypeface);
        TextView announcementTextView = (TextView) announcementView.findViewById(R.id.shadow);
        announcementTextView.setText("Announcements");
        announcementView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EventDetailsActivityNew.this,
                        EventAnnouncemetsActivity.class);
                intent.putExtra("event-basic", eventBasic);
                EventDetailsActivityNew.this.startActivity(intent);
                closeMenu();
            }
        });
        menuList.add(announcementView);

        View messagesView = inflater.inflate(R.layout.event_menu_activity, null);
        TextView msgIconView = (TextView) messagesView.findViewById(R.id.about_card);
        msgIconView.setText(resources.getString(R.string.icon_eject));
        msgIconView.setTypeface(iconTypeface);
        TextView msgTextView = (TextView) messagesView.findViewById(R.id.shadow);
        msgTextView.setText("Messages");
        messagesView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EventDetailsActivityNew.this,
                        PrivateMessagesActivity.class);
                intent.putExtra("event-basic", eventBasic);
                EventDetailsActivityNew.this.startActivity(intent);
                closeMenu();
            }
        });
        menuList.add(messagesView);

        View noteView = inflater.inflate(R.layout.event_menu_activity, null);
        TextView notesIconView = (TextView) noteView.findViewById(R.id.about_card);
        notesIconView.setText(resources.getString(R.string.icon_money));
        notesIconView.setTypeface(iconTypeface);
        TextView allNotesTextView = (TextView) noteView.findViewById(R.id.shadow);
        allNotesTextView.setText("Feed");
        noteView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EventDetailsActivityNew.this,
                        EventTimelineActivityNew.class);
                intent.putExtra("event-basic", eventBasic);
                EventDetailsActivityNew.this.startActivity(intent);
                closeMenu();
            }
        });
        menuList.add(noteView);

        View bookingsView = inflater.inflate(R.layout.event_menu_activity, null);
        TextView bookingsIconView = (TextView) bookingsView.findViewById(R.id.about_card);
        bookingsIconView.setText(resources.getString(R.string.icon_bitbucket_square));
        bookingsIconView.setTypeface(iconTypeface);
        TextView bookingsTextView = (TextView) bookingsView.findViewById(R.id.shadow);
        bookingsTextView.setText("Book");
        bookingsView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EventDetailsActivityNew.this,
                        BookingActivity.class);
                intent.putExtra("event-basic", eventBasic);
                EventDetailsActivityNew.this.startActivity(intent);
                closeMenu();
            }
        });
        menuList.add(bookingsView);

        View questionView = inflater.inflate(R.layout.event_menu_activity, null);
        TextView questionIconView = (TextView) questionView.findViewById(R.id.about_card);
        questionIconView.setText(resources.getString(R.string.icon_print));
        questionIconView.setTypeface(iconTypeface);
        TextView questionTextView = (TextView) questionView.findViewById(R.id.shadow);
        questionTextView.setText("Ask the speaker");
        questionView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Questions open only when an event is present, but the popup closes in either
                // case.
                if (eventBasic != null)
                    GenericEventDetailsParser.showQaDetails(
                            EventDetailsActivityNew.this, eventBasic);
                closeMenu();
            }
        });
        menuList.add(questionView);

        View videoView = inflater.inflate(R.layout.event_menu_activity, null);
        TextView videoIconView = (TextView) videoView.findViewById(R.id.about_card);
        videoIconView.setText(resources.getString(R.string.icon_pinterest_sign));
        videoIconView.setTypeface(iconTypeface);
        TextView videoTextView = (TextView) videoView.findViewById(R.id.shadow);
        videoTextView.setText("Videos");
        videoView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EventDetailsActivityNew.this,
                        VideoListActivity.class);
                intent.putExtra("event-basic", eventBasic);
                EventDetailsActivityNew.this.startActivity(intent);
                closeMenu();
            }
        });
        menuList.add(videoView);
        View codeView = inflater.inflate(R.layout.event_menu_activity, null);
        TextView codeIconView = (TextView) codeView.findViewById(R.id.about_card);
        codeIconView.setText(resources.getString(R.string.icon_code));
        codeIconView.setTypeface(iconTypeface);
        TextView codeTextView = (TextView) codeView.findViewById(R.id.shadow);
        codeTextView.setText("Settings");
        codeView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EventDetailsActivityNew.this,
                        SettingActivity.class);
                intent.putExtra("event-basic", eventBasic);
                EventDetailsActivityNew.this.startActivity(intent);
                closeMenu();
            }
        });
        menuList.add(codeView);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // i counts the items placed so far. Any row started before all items are placed is added
        // to menuContainer only when the next row begins, and the last row is added once i reaches
        // the list size.
        int i =0;
        // Lays the menu items out in rows of three
        for (int position = 0; position < menuList
                .size(); position++) {
            View gridView = menuList.get(position);
            // Tracing the twelve items: the first pass adds the row built before the loop, still
            // empty, and starts a new one. Items 3, 6 and 9 each add the filled row before them,
            // and after item 11 i equals 12, so the row holding items 9 to 11 is added.
            if (i%3 == 0) {
                menuContainer.addView(linearLayout);
                linearLayout = new LinearLayout(this);
                linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                i++;
                linearLayout.addView(gridView);
            }else{
                linearLayout.addView(gridView);
                i++;
            }
            if (i == menuList.size()){
                menuContainer.addView(linearLayout);
            }
        }
    }

    /**
     * Slides the popup content down and dismisses the popup only when that animation ends. Each
     * call replaces the animation's listener, so at most one dismiss is pending.
     */
    final void closeMenu() {
        slideDownInAnimation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                popupWindow.dismiss();

            }
        });

        websiteLayout.startAnimation(slideDownInAnimation);

    }

    /**
     * Back first closes an open popup, and leaves the screen only when the popup is not showing.
     */
    @Override
    public void onBackPressed() {
        if (popupWindow.isShowing()) {
            closeMenu();
        } else {
            super.onBackPressed();
        }
    }

}
