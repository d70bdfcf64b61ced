/*
 * Shows one attendee's card for an event. onCreateView inflates the layout and takes the user and
 * event from the fragment arguments, with the event id and name read first from the hosting
 * activity's intent extras. It shows the name and avatar at once and starts an EventCardRequest
 * when a network is available. When that request completes, DataLoadListener stores the card in
 * attendee, swaps in the card's user and calls showInfo to add the bio, title, tags and social
 * links. The small listener classes read this fragment's package-private fields directly. The
 * message and mention views stay disabled until a status-0 load result.
 */
package com.brilatec.moneytalks.fragments;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;


import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.api.EventCardRequest;
import com.brilatec.moneytalks.application.BrilatecApplication;
import com.brilatec.moneytalks.model.Event;
import com.brilatec.moneytalks.model.EventCard;
import com.brilatec.moneytalks.model.User;
import com.brilatec.moneytalks.support.StringUtil;
import com.brilatec.moneytalks.widget.LinkEnabledTextView;

import java.util.ArrayList;

public class AttendeeCardFragment extends TrackedFragment {
    Activity activity;
    Resources resources;
    LinearLayout actionsLayout, tagsLayout;
    ImageView userImage;
    LinkEnabledTextView bioText;
    TextView userName, messageText, mentionText,editProfileText, title, fbLink, twLink;
    ProgressBar progressBar;
    ScrollView scrollView;
    Event eventBasic;

    User user;
    EventCard attendee;
    /**
     * Set from the activity's intent extras first, then overwritten from the "event-basic"
     * argument when it is present and non-null, because that block runs second.
     * MessageClickListener forwards both values.
     */
    String eventId, eventName;
    ArrayList<String> tags;

    /**
     * organizer is filled from the loader in DataLoadListener. isSelf, decided in onCreateView,
     * picks which action views are shown and whether showInfo attaches the mention handler.
     * legacyMode switches that check to an email comparison.
     */
    boolean organizer = false, isSelf, legacyMode;

    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;

    /**
     * Pixel size from the event_card_user_size dimension. It is both the requested photo size and,
     * halved, the corner radius, so a 96px avatar gets radius 48 and renders as a circle.
     */
    int avatarSize;
    BrilatecApplication app;
    /**
     * Blocks clicks and fades the view out. DataLoadListener undoes both with setEnabled(true) and
     * fadeInView after a status-0 result.
     */
    private static void disableView(View view) {
        view.setEnabled(false);
        StringUtil.fadeOutView(view);
    }

    /**
     * Renders the loaded card. DataLoadListener calls it only after checking that attendee is
     * non-null.
     */
    void showInfo() {
        showUser(attendee.getUser());
        if (StringUtil.isValidText(attendee.getBio())) {
            bioText.setVisibility(View.VISIBLE);
            bioText.setTextWithLinks(attendee.getBio());
        }
        // When both are empty the title is hidden. When both are valid it reads "Title at
        // Company", e.g. "Designer at Studio". Otherwise whichever part is valid text is shown
        // alone, and the other part contributes an empty string.
        if(StringUtil.isEmpty(attendee.getTitle()) && StringUtil.isEmpty(attendee.getCompany())) {
            title.setVisibility(View.GONE);
        } else if(StringUtil.isValidText(attendee.getTitle()) && StringUtil.isValidText(attendee.getCompany())){
            title.setText(attendee.getTitle() + " at " + attendee.getCompany());
        } else {
            title.setText((StringUtil.isValidText(attendee.getTitle()) ? attendee.getTitle() : "") + (StringUtil.isValidText(attendee.getCompany()) ? attendee.getCompany() : ""));
        }
        tags = attendee.getTags();
        if (tags.size() > 0) {
            addTagViews();
        }

        if (StringUtil.isValidText(attendee.getFacebookLink())) {
            fbLink.setVisibility(View.VISIBLE);
            fbLink.setOnClickListener(new WebsiteClickListener(this));
        }
        if (StringUtil.isValidText(attendee.getTwitterHandle())) {
            twLink.setVisibility(View.VISIBLE);
            twLink.setOnClickListener(new HandleClickListener(this));
        }

        // Mention is wired only for other users; for the current user the view was already hidden
        // in onCreateView.
        if (!isSelf) {
            mentionText.setOnClickListener(new MentionClickListener(this));
        }

    }

    /**
     * The event and user travel as serializable arguments under "event-basic" and "user", the keys
     * onCreateView reads back. Arguments are kept when the system recreates the fragment.
     */
    public static AttendeeCardFragment newInstance(User user , Event event) {
        AttendeeCardFragment fragment = new AttendeeCardFragment();

        Bundle args = new Bundle();
        args.putSerializable("event-basic",event);
        args.putSerializable("user",user);
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        resources = activity.getResources();
        app = (BrilatecApplication) activity.getApplicationContext();

        View rootview = LayoutInflater.from(activity).inflate(R.layout.event_card, null);

        progressBar = (ProgressBar) rootview.findViewById(R.id.progressbar);
        // On API 19 and later the spinner is tinted with a LightingColorFilter that adds the main
        // color; earlier versions multiply by it with PorterDuff.
        if (Build.VERSION.SDK_INT >= 19) {
            progressBar.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(0xFF000000, resources.getColor(R.color.main_color)));
        } else {
            progressBar.getIndeterminateDrawable().setColorFilter(resources.getColor(R.color.main_color), PorterDuff.Mode.MULTIPLY);
        }
        scrollView = (ScrollView) rootview.findViewById(R.id.parent);
        actionsLayout = (LinearLayout) rootview.findViewById(R.id.actions_layout);
        tagsLayout = (LinearLayout) rootview.findViewById(R.id.tags_layout);
        userImage = (ImageView) rootview.findViewById(R.id.user_image);
        fbLink = (TextView) rootview.findViewById(R.id.fb_link);
        twLink = (TextView) rootview.findViewById(R.id.tw_link);

        Typeface fontFawe = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
        fbLink.setTypeface(fontFawe);
        twLink.setTypeface(fontFawe);

        userName = (TextView) rootview.findViewById(R.id.user_name);
        title = (TextView) rootview.findViewById(R.id.title);
        bioText = (LinkEnabledTextView) rootview.findViewById(R.id.user_bio);
        bioText.setLinkTextColor(getResources().getColor(R.color.main_color));
        // Links in the bio react to taps only with a LinkMovementMethod, so one is installed
        // unless it is already present or links are not clickable.
        MovementMethod m = bioText.getMovementMethod();
        if ((m == null || !(m instanceof LinkMovementMethod)) && bioText.getLinksClickable()) {
            bioText.setMovementMethod(LinkMovementMethod.getInstance());
        }
        bioText.setOnLinkClickListener(new BioLinkListener(this));
        bioText.setOnHashtagClickListener(new HashtagListener(this));

        messageText = (TextView) rootview.findViewById(R.id.message_text);
        mentionText = (TextView) rootview.findViewById(R.id.mention_text);
        editProfileText=(TextView) rootview.findViewById(R.id.edit_profile_text);
        editProfileText.setOnClickListener(new EditProfileClickListener(this));

        // Disabled until the card loads, because the message handler reads attendee, which is null
        // until then.
        disableView(messageText);
        disableView(mentionText);

        messageText.setOnClickListener(new MessageClickListener(this));

        avatarSize = resources.getDimensionPixelSize(R.dimen.event_card_user_size);

        imageLoader = ImageLoader.getInstance();
        // Avatars are cached in memory and on disk, stretched exactly to the view, rotated per
        // EXIF data and decoded as RGB_565 (2 bytes per pixel, no alpha).
        displayOptions = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(avatarSize / 2)).cacheInMemory(true)
                .cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        if (getArguments().containsKey("user")) {
            user = (User) getArguments().get("user");
        }

        if (activity.getIntent().getExtras().containsKey("event-id")) {
            eventId = activity.getIntent().getExtras().getString("event-id");
            eventName = activity.getIntent().getExtras().getString("event-name");
        }

        if (getArguments().containsKey("event-basic")) {
            eventBasic = (Event) getArguments().getSerializable("event-basic");
            if(eventBasic!=null)
            {
                eventId = eventBasic.getId();
                eventName = eventBasic.getName();
            }
        }

        // Shows the passed-in name and photo right away, before the full card arrives.
        // DataLoadListener later replaces user with the card's copy.
        if (user != null) {
            showUser(user);
        }

        // Whether the card belongs to the current user decides whether edit-profile is shown or
        // the mention and message views are.
        if (legacyMode) {
            isSelf = BrilatecApplication.isCurrentUserEmail(user.getId());
        } else {
            isSelf = ((BrilatecApplication) activity.getApplication()).isCurrentUser(user.getId());
        }

        if (isSelf) {
            mentionText.setVisibility(View.GONE);
            messageText.setVisibility(View.GONE);
        }
        else
        {
            editProfileText.setVisibility(View.GONE);
        }

        // The loader is handed to its own listener so the completion callback can read its status
        // and card. Without a network only a toast appears and the buttons stay disabled.
        if (StringUtil.isNetworkAvailable(getActivity())) {
            EventCardRequest loader = new EventCardRequest(activity, user.getId(), eventId);
            loader.setListener(new DataLoadListener(this,loader));
            loader.loadEventCard();
        } else {
            StringUtil.showNoInternetToast(getActivity());
        }

        return rootview;
    }

    final void showUser(User user) {
        imageLoader.displayImage(user.getPhotoUrlOfSize(avatarSize), userImage, displayOptions);
        userName.setText(user.getName());
    }

    /**
     * Wraps tags into horizontal rows that fit the screen width minus the width_50 dimension,
     * adding each finished row to tagsLayout; empty tags are skipped.
     */
    final void addTagViews() {
        int total = 0;
        int width = activity.getWindowManager().getDefaultDisplay().getWidth() - activity.getResources().getDimensionPixelSize(R.dimen.width_50);
        if (tags.size() > 0) {
            LinearLayout layout = new LinearLayout(activity);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = activity.getResources().getDimensionPixelSize(R.dimen.padding_6);
            layout.setLayoutParams(layoutParams);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            for (String tag : tags) {
                if (!tag.equals("")) {
                    TextView tagText = (TextView) LayoutInflater.from(activity).inflate(R.layout.tag_textview, null);
                    LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.rightMargin = activity.getResources().getDimensionPixelSize(R.dimen.padding_6);
                    tagText.setLayoutParams(params);
                    tagText.setText(tag);
                    // measure(0, 0) uses UNSPECIFIED specs, giving the tag's natural width before
                    // it is laid out.
                    tagText.measure(0, 0);
                    total += tagText.getMeasuredWidth() + activity.getResources().getDimensionPixelSize(R.dimen.padding_6);
                    // Example: with usable width 600, margin 12 and tags 250, 250 and 200 wide,
                    // the totals are 262, 524, then 736 >= 600. So the third tag opens a second
                    // row, and total restarts at 200 without its margin.
                    if (total >= width) {
                        // Row is full: start a new row beginning with this tag
                        tagsLayout.addView(layout);
                        layout = new LinearLayout(activity);
                        layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                        layout.setOrientation(LinearLayout.HORIZONTAL);
                        // The new row reuses layoutParams, so it gets the same bottom margin as
                        // the first row.
                        layout.setLayoutParams(layoutParams);
                        layout.addView(tagText);
                        total = tagText.getMeasuredWidth();
                    } else{
                        layout.addView(tagText);
                    }
                }
            }
            // The last row is still pending after the loop and is added here.
            tagsLayout.addView(layout);
        }
    }
}
