/*
 * Shows an event attendee card for one user inside a scrolling layout. onCreateView inflates and
 * wires the views in loadViews, fills in the avatar and name from the passed User, and then calls
 * refresh. refresh fetches the full UserEventCard in the background. Its callback stores the
 * result in profile and fills the bio, title, tags and social links through updateViews. The
 * message and mention buttons stay disabled until that fetch succeeds. Which buttons are hidden
 * depends on whether the card belongs to the logged-in user.
 */
package com.brilatec.moneytalks.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.activities.AddPostActivity;
import com.brilatec.moneytalks.activities.EditProfileActivity;
import com.brilatec.moneytalks.activities.MessagesActivity;
import com.brilatec.moneytalks.application.BrilatecApplication;
import com.brilatec.moneytalks.asynctask.OnTaskFinishedListener;
import com.brilatec.moneytalks.data.EventBasic;
import com.brilatec.moneytalks.data.User;
import com.brilatec.moneytalks.data.UserEventCard;
import com.brilatec.moneytalks.io.CallFlags;
import com.brilatec.moneytalks.retrofitservices.GetUserEventCardService;
import com.brilatec.moneytalks.util.ApplicationConstants;
import com.brilatec.moneytalks.support.HashtagUtils;
import com.brilatec.moneytalks.support.StringUtil;
import com.brilatec.moneytalks.widget.LinkEnabledTextView;
import com.brilatec.moneytalks.widget.TextLinkClickListener;

import java.util.ArrayList;

public class UserEventCardFragment extends TrackedFragment implements ApplicationConstants {
		
	boolean alive = false;
	
	/**
	 * Starts as the User from the arguments and is replaced by the profile's user after a
	 * successful fetch.
	 */
	User user;
	Activity activity;
	/**
	 * Pixel diameter of the round avatar, read in loadViews and used both for the image URL and
	 * the rounding radius.
	 */
	int size;
	LinearLayout actionsLayout;
	
	LinearLayout tagsLayout;
	TextView editProfileBtnText;
	boolean usingUserName;
	String eventId;
	String eventName;
	EventBasic event;
	boolean isLoggedIn;
	DisplayImageOptions circleOptions;
	ImageLoader imageDownloader;


	ScrollView parent;
	LinkEnabledTextView userBioTxt;
	/**
	 * Null until refresh succeeds, so click handlers that read it must tolerate or avoid that
	 * state.
	 */
	UserEventCard profile;
	TextView userNameTxt;
	TextView title;
	TextView fbLink;
	TextView twLink;
	TextView messageBtnText;
	TextView mentionBtnText;
	ProgressBar loader;
	ArrayList<String> tags;
	ImageView userImage;
	Resources res;
	BrilatecApplication app;
	boolean running;
	
	/**
	 * Both objects go into the arguments bundle as Serializable under "event-basic" and "user",
	 * the keys onCreateView reads back.
	 */
	public static UserEventCardFragment newInstance(User user,EventBasic event) {
		UserEventCardFragment f = new UserEventCardFragment();		 
	    Bundle b = new Bundle();
	    b.putSerializable("event-basic", event);
	    b.putSerializable("user", user);
	    f.setArguments(b);
	    return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// loadViews must run before setUserBasicContent, because it initialises size,
		// imageDownloader and circleOptions, which the avatar display needs.
		activity = getActivity();		
        res = activity.getResources();
        app = (BrilatecApplication) activity.getApplicationContext();
		View v = loadViews();		
		if(getArguments().containsKey("user")){
			user = (User) getArguments().get("user");
		}
		// Event id and name come first from the hosting activity's intent, but a non-null
		// EventBasic in the arguments overrides both.
		if(activity.getIntent().getExtras().containsKey("event-id")){
			eventId = activity.getIntent().getExtras().getString("event-id");
			eventName = activity.getIntent().getExtras().getString("event-name");
		}
		if(getArguments().containsKey("event-basic")){
			event = (EventBasic) getArguments().getSerializable("event-basic");
			if(event!=null){
				eventId = event.getId();
				eventName = event.getName();
			}
		}
		if(user != null){
			setUserBasicContent(user);		
		}
		if(usingUserName)
		 	isLoggedIn = ((BrilatecApplication)activity.getApplication()).isLoggedInUserName(user.getId());
		else
			isLoggedIn = ((BrilatecApplication)activity.getApplication()).isLoggedInUser(user.getId());
		// The card owner sees only the edit-profile button; anyone else sees message and mention
		// but not edit.
		if(isLoggedIn){
			mentionBtnText.setVisibility(View.GONE);
			messageBtnText.setVisibility(View.GONE);
		}
		else
			editProfileBtnText.setVisibility(View.GONE);
		refresh();
		return v;
	}
	private void setUserBasicContent(User user){
		imageDownloader.displayImage(user.getLargeImageUrl(size),userImage,circleOptions);
		userNameTxt.setText(user.getDisplayName());
	}
	private View loadViews(){
		View v = LayoutInflater.from(activity).inflate(R.layout.event_card, null);
		loader = (ProgressBar) v.findViewById(R.id.progressbar);
		// From KitKat on, a LightingColorFilter with a black multiplier zeroes the spinner's RGB
		// and adds the main colour, so every pixel becomes that colour while keeping its alpha.
		// Older versions tint with a MULTIPLY filter instead.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		loader.getIndeterminateDrawable().setColorFilter(
				new LightingColorFilter(0xFF000000, res.getColor(R.color.main_color)));
		else
		loader.getIndeterminateDrawable().setColorFilter(res.getColor(R.color.main_color), PorterDuff.Mode.MULTIPLY);
		parent = (ScrollView) v.findViewById(R.id.parent);
		actionsLayout = (LinearLayout) v.findViewById(R.id.actions_layout);
		tagsLayout = (LinearLayout) v.findViewById(R.id.tags_layout);
		userImage = (ImageView)v.findViewById(R.id.user_image);
		fbLink = (TextView)v.findViewById(R.id.fb_link);
		twLink = (TextView)v.findViewById(R.id.tw_link);
		// The Font Awesome typeface makes the Facebook and Twitter text views render icon glyphs.
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
		fbLink.setTypeface(font);
		twLink.setTypeface(font);
		userNameTxt = (TextView) v.findViewById(R.id.user_name);
		title = (TextView) v.findViewById(R.id.title);
		userBioTxt = (LinkEnabledTextView) v.findViewById(R.id.user_bio);
		userBioTxt.setLinkTextColor(getResources().getColor(R.color.main_color));
		MovementMethod m = userBioTxt.getMovementMethod();
		// A LinkMovementMethod is installed only when none is present and links are clickable, so
		// that taps on link spans in the bio reach the listeners below.
		if ((m == null || !(m instanceof LinkMovementMethod))) {
			if (userBioTxt.getLinksClickable()) {
				userBioTxt.setMovementMethod(LinkMovementMethod.getInstance());
			}
		}
		userBioTxt.setOnLinkClickListener(new TextLinkClickListener() {
            @Override
            public void onTextLinkClick(View textView, String clickedString) {
                // Any failure, such as startActivity finding no app for the parsed URI, is
                // swallowed so a bad link in a bio cannot crash the screen.
                try {
                    if (StringUtil.isValidText(clickedString)) {
                        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickedString));
                        startActivity(myIntent);
                    }
                } catch (Exception e) {
                }
            }
        });
		userBioTxt.setOnHashtagClickListener(new TextLinkClickListener() {
            @Override
            public void onTextLinkClick(View textView, String clickedString) {
                try {
                    // Every "#" is stripped from the clicked text before it is passed to
                    // HashtagUtils.
                    HashtagUtils.openHashtag(clickedString.replace("#",""), activity);
                } catch (Exception e) {
                }
            }
        });
		messageBtnText = (TextView) v.findViewById(R.id.message_text);
		mentionBtnText = (TextView) v.findViewById(R.id.mention_text);
		editProfileBtnText = (TextView) v.findViewById(R.id.edit_profile_text);
		
		editProfileBtnText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, EditProfileActivity.class);
				startActivity(intent);
			}
		});
		
		// Both buttons start disabled and faded, and are re-enabled only in the success branch of
		// refresh.
		disableView(messageBtnText);
		disableView(mentionBtnText);
		messageBtnText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Messaging opens only when the profile is loaded and both flags allow it. A tap
				// before the fetch completes, or on a user who blocks messages, shows the toast
				// instead.
				if(profile != null && profile.isAllowingMessaging() && profile.isCurrentUserCanMessage()){
					Intent i = new Intent(activity, MessagesActivity.class);
					i.putExtra("event-id", eventId);
					i.putExtra("event-name", eventName);
					i.putExtra("user", user);
					activity.startActivity(i);
				}
				else{
					Toast.makeText(activity, "Sorry! You can't message "+user.getDisplayName(), Toast.LENGTH_SHORT).show();
				}
			}
		});
		size = res.getDimensionPixelSize(R.dimen.event_card_user_size);
		imageDownloader = ImageLoader.getInstance();
		// A corner radius of half the size turns a square image into a circle; for example, size
		// 120 gives radius 60. RGB_565 stores 2 bytes per pixel, and images are cached in memory
		// and on disc.
		circleOptions = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(size/2)).cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		return v;
	}
	
	private void updateBio(){
		// The bio view is made visible only for valid bio text, so an absent bio leaves it as the
		// layout declared it.
		if(StringUtil.isValidText(profile.getBio()))
		{
			userBioTxt.setVisibility(View.VISIBLE);
			userBioTxt.gatherLinksWithoutMentionForText(profile.getBio());
		}
	}
	
	private void updateViews(){
		setUserBasicContent(profile.getUser());
		updateBio();
		// With title "CEO" and company "Acme" the text is "CEO at Acme". When both are empty the
		// view is hidden. Otherwise the two values are joined with no separator.
		if(StringUtil.isEmpty(profile.getTitle()) && StringUtil.isEmpty(profile.getCompany()))
			title.setVisibility(View.GONE);
		else if(StringUtil.isValidText(profile.getTitle()) && StringUtil.isValidText(profile.getCompany()))
			title.setText(profile.getTitle() + " at " + profile.getCompany());
		else title.setText(profile.getTitle() + profile.getCompany());
		tags = profile.getTags();
		// Tags are laid out only when the profile has at least one.
		if(tags.size()>0)
			addTags();
		if(StringUtil.isValidText(profile.getFacebook()))
		{
			fbLink.setVisibility(View.VISIBLE);
			fbLink.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {					
					openfb();
				}
			});
		}
		if(StringUtil.isValidText(profile.getTwitter()))
		{
			twLink.setVisibility(View.VISIBLE);
			twLink.setOnClickListener(new OnClickListener() {
						
					@Override
					public void onClick(View v) {
						opentwitter();
					}
			});
		}
		// The mention listener is attached only for other users, whose mention button stays
		// visible.
		if(!isLoggedIn)
			setMentionBtnListener();
	}		
	public void opentwitter(){
		try{
			HashtagUtils.openTwitterProfile(profile.getTwitter(),activity);
		}catch(Exception e){
			
		}
	}	
	public void openfb(){		
		try{
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(profile.getFacebook())));
		}
		catch(Exception e){}
	}
	private void addTags(){
		Display display = activity.getWindowManager().getDefaultDisplay();
		// The usable row width is the display width minus the width_50 dimension.
		int maxWidth = display.getWidth() - activity.getResources().getDimensionPixelSize(R.dimen.width_50);
		if(tags.size()>0){
			LinearLayout llAlso = new LinearLayout(activity);
			LayoutParams parms = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			parms.bottomMargin = activity.getResources().getDimensionPixelSize(R.dimen.padding_6);
			llAlso.setLayoutParams(parms);			
			llAlso.setOrientation(LinearLayout.HORIZONTAL); 
			// Tags are packed into horizontal rows, and a tag that brings the running width to or
			// past maxWidth starts a new row. For example, with maxWidth 930, padding 18 and tags
			// measuring 400, 300 and 250, the running width goes 418, 736, 1004. The third tag
			// therefore starts row two, and the running width restarts at 250.
			int widthSoFar = 0;
			for(String tag : tags){
				// Empty tag strings are skipped entirely.
				if(!tag.equals("")){
				TextView tagView = (TextView) LayoutInflater.from(activity).inflate(R.layout.tag_textview, null);
			    LinearLayout.LayoutParams tagparams = new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			    tagparams.rightMargin = activity.getResources().getDimensionPixelSize(R.dimen.padding_6);
			    tagView.setLayoutParams(tagparams);
				tagView.setText(tag);
				// Measuring with zero specs (UNSPECIFIED) gives the tag's natural width before it
				// is attached to any parent.
				tagView.measure(0, 0);
				widthSoFar += tagView.getMeasuredWidth()+ activity.getResources().getDimensionPixelSize(R.dimen.padding_6);
				// wrap to a new row once the current one is full
				if (widthSoFar >= maxWidth) {
					// The full row is committed before a fresh one is created for the overflowing
					// tag.
					tagsLayout.addView(llAlso);
					llAlso = new LinearLayout(activity);
					llAlso.setLayoutParams(new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT));
					llAlso.setOrientation(LinearLayout.HORIZONTAL);
					// The second setLayoutParams replaces the one just set, so each new row reuses
					// parms and gets the same bottom margin as the first.
					llAlso.setLayoutParams(parms);
					llAlso.addView(tagView);
					widthSoFar = tagView.getMeasuredWidth();
				} else 					
					llAlso.addView(tagView);
				}
			}
			// The last row is never added inside the loop, so it is committed here, even when it
			// holds no tags.
			tagsLayout.addView(llAlso);
		}
	}	
	private void enableView(View v){
		v.setEnabled(true);
		StringUtil.fadeInView(v);
	}
	private void disableView(View v){
		v.setEnabled(false);
		StringUtil.fadeOutView(v);
	}
	
	/**
	 * Without a network the service is never started, so the message and mention buttons stay
	 * disabled.
	 */
	private void refresh(){
		if(isNetworkAvailable()){
			final GetUserEventCardService eventCardService = new GetUserEventCardService(activity, user.getId(), eventId);
			eventCardService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
				
				@Override
				public void onTaskFinishedListener() {
					// isAdded guards against touching views or the activity after the fragment has
					// been detached while the request was running.
					if(isAdded()){
						if(loader!=null)
							loader.setVisibility(View.GONE);
						// A flag of 0 means success. NO_EVENT_CARD, UNAUTHORIZED_FLAG and any
						// other flag each produce their own toast and leave the buttons disabled.
						if(eventCardService.getStatusErrorFlag()==0){
							profile = eventCardService.getUserProfile();
							if(profile != null){
								user=profile.getUser();
								// The fetched user replaces the one passed in and carries the
								// profile's messaging permission, so later intents send the
								// updated object.
								user.setAllowingMessaging(profile.isAllowingMessaging());
							}
							alive = eventCardService.isAlive();
							if(profile == null){
								Toast.makeText(activity, R.string.no_data_error, Toast.LENGTH_SHORT).show();
							}
							else updateViews();
							// The buttons are enabled even when profile is null. The message
							// handler then falls back to its toast because profile is null.
							enableView(messageBtnText);
							enableView(mentionBtnText);
						} 
						else if(eventCardService.getStatusErrorFlag() == CallFlags.NO_EVENT_CARD)
							Toast.makeText(activity, "This user didn't rsvp to the event. Attendee Card is available only for attendees", Toast.LENGTH_SHORT).show();
						else{
							if(eventCardService.getStatusErrorFlag() == CallFlags.UNAUTHORIZED_FLAG){
								Toast.makeText(activity, R.string.auth_error_msg, Toast.LENGTH_SHORT)
								.show();
							} else {
								Toast.makeText(activity, R.string.server_error_msg, Toast.LENGTH_SHORT)
								.show();
							}
						}
					}
				}
			});
			eventCardService.execute();
		}
		else{
			noInternetMessage();
		}
	}
	
	private void setMentionBtnListener(){
		mentionBtnText.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				// The post text is prefilled as "@" plus the username and a trailing space, so the
				// user can type straight after the mention.
				String data = "@"+profile.getUser().getUserName()+" ";
				Intent i = new Intent(activity, AddPostActivity.class);
				i.putExtra("text", data);
				i.putExtra("event-basic", event);
				startActivity(i);
			}
		});
	}
}
