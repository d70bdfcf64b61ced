/*
 * Shows one user's attendee card for an event and lets the viewer follow, unfollow or message that
 * user. onCreateView reads the User and event from the arguments and intent, then shows the name
 * and image from that User at once. It then starts refresh, which fetches the full UserEventCard
 * in the background and stores it in profile. When the fetch succeeds, updateViews fills the bio,
 * title, tags and social links, and for another user's card also the common friends, common events
 * and follow state. The follow, unfollow and message handlers share profile and user, and they do
 * nothing useful until profile has been loaded.
 */
package com.drarevex.brilatec.android.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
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
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.activities.AddPostActivity;
import com.drarevex.brilatec.android.activities.EditProfileActivity;
import com.drarevex.brilatec.android.activities.MessagesActivity;
import com.drarevex.brilatec.android.activities.MyProfileActivity;
import com.drarevex.brilatec.android.activities.UserProfileActivity;
import com.drarevex.brilatec.android.application.BrilatecApplication;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.EventBasic;
import com.drarevex.brilatec.android.data.HandshakeStatus;
import com.drarevex.brilatec.android.data.User;
import com.drarevex.brilatec.android.data.UserEventCard;
import com.drarevex.brilatec.android.retrofitservices.FollowService;
import com.drarevex.brilatec.android.retrofitservices.GetUserEventCardService;
import com.drarevex.brilatec.android.retrofitservices.UnFollowService;
import com.drarevex.brilatec.android.util.ApplicationConstants;
import com.drarevex.brilatec.android.util.TwitterUtil;
import com.drarevex.brilatec.android.util.UtilFunctions;
import com.drarevex.brilatec.android.widget.LinkEnabledTextView;
import com.drarevex.brilatec.android.widget.TextLinkClickListener;

import java.util.ArrayList;

/**
 * Keeps every view reference and all loaded card data in fields, because the click listeners and
 * background-task callbacks read them after onCreateView has returned.
 */
public class UserEventCardFragment extends TrackedFragment implements
		ApplicationConstants {

	Activity activity;
	
	TextView title, userNameTxt, eventsLabel, followLabel, handshakeBtnText,
			followBtnText, eventsNamesGallery,fbLink,twLink;

	User loggedin;

	/**
	 * Stays null until refresh's callback stores a successful result, so the click handlers check
	 * it before they use it.
	 */
	UserEventCard profile;

	ImageView userImage;

	Resources res;

	LinearLayout EventsGallery, actionsLayout, followGallery;

	LinkEnabledTextView userBioTxt;

	/**
	 * Starts as the intent's event-id extra and is replaced by the event argument's id when that
	 * argument is non-null.
	 */
	String eventId;

	EventBasic event;
	
	/**
	 * Pixel size of the main user image, set in loadViews; it feeds both the requested image URL
	 * and the rounding radius in circleOptions.
	 */
	int size;

	ScrollView parent;

	DisplayImageOptions circleOptions;

	GetUserEventCardService eventCardService;
	
	FollowService followService;

	UnFollowService unfollowService;

	View followBtnbg, handshakeBtnBg,followSep,eventSep;;

	BrilatecApplication app;

	ProgressBar loader, handshakeProgressBar, followProgressBar;

	/**
	 * isLoggedIn is true when the card shows the signed-in user; usingUserName chooses whether
	 * that check passes the user's id to the name-based or the id-based application lookup.
	 */
	boolean isLoggedIn, running,usingUserName;

	ArrayList<String> tags;

	LinearLayout tagsLayout;
	
	View editProfileBtnText;

	ImageLoader imageDownloader;

	String eventName;

	boolean alive = false;
	
	User user;

	/**
	 * Both values go in as Serializable under the same keys onCreateView reads; a null event is
	 * tolerated because onCreateView checks it before using it.
	 */
	public static UserEventCardFragment newInstance(User user,EventBasic event) {

		UserEventCardFragment f = new UserEventCardFragment();

		Bundle args = new Bundle();
		args.putSerializable("event-basic", event);
		args.putSerializable("user", user);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// These must be set before loadViews, which reads activity and res while it inflates and
		// styles the views.
		activity = getActivity();
		res = activity.getResources();
		app = (BrilatecApplication) activity.getApplicationContext();
		loggedin = app.getLoggedInUser();
		View v = loadViews();

		// The user argument is required in practice, since user.getId() is read a few lines below
		// without a null check.
		if (getArguments().containsKey("user")) {
			user = (User) getArguments().get("user");
		}

		// Assumes the hosting activity's intent carries extras, since getExtras() is dereferenced
		// directly.
		if (activity.getIntent().getExtras().containsKey("event-id")) {
			eventId = activity.getIntent().getExtras().getString("event-id");
			eventName = activity.getIntent().getExtras().getString("event-name");
		}

		// This runs after the intent lookup so that a non-null event argument overrides the
		// intent's event id and name.
		if (getArguments().containsKey("event-basic")) {
			event = (EventBasic) getArguments().getSerializable("event-basic");
			if (event != null) {
				eventId = event.getId();
				eventName = event.getName();
			}
		}

		// Shows the name and image from the passed User right away; the fetched profile's User
		// replaces them later in updateViews.
		if (user != null) {
			setUserBasicContent(user);
		}

		if (usingUserName)
			isLoggedIn = ((BrilatecApplication) activity.getApplication())
					.isLoggedInUserName(user.getId());
		else
			isLoggedIn = ((BrilatecApplication) activity.getApplication())
					.isLoggedInUser(user.getId());

		// On your own card the follow and message actions are hidden; on anyone else's card the
		// edit-profile control is hidden.
		if (isLoggedIn)
			actionsLayout.setVisibility(View.GONE);
		else
			editProfileBtnText.setVisibility(View.GONE);

		// Must come after isLoggedIn is computed, because updateViews, reached from refresh's
		// callback, reads it.
		refresh();
		return v;
	}
	
	/**
	 * Relies on size, imageDownloader and circleOptions, which loadViews sets, so it must not run
	 * before loadViews.
	 */
	private void setUserBasicContent(User user) {
		imageDownloader.displayImage(user.getLargeImageUrl(size), userImage,circleOptions);
		userNameTxt.setText(user.getDisplayName());
	}
	
	/**
	 * Compares by user name: your own card opens MyProfileActivity with no extras, and any other
	 * card opens UserProfileActivity with the User attached.
	 */
	public void profileOnClick() {
		Intent i;
		if(app.isLoggedInUserName(user.getUserName())) {
			i = new Intent(activity,
					MyProfileActivity.class);
		}
		else {
			i = new Intent(activity,
					UserProfileActivity.class);
			i.putExtra("user",user);
		}
		startActivity(i);
	}

	/**
	 * Inflates the card layout, looks up every view and attaches the click handlers; the follow
	 * and handshake buttons start disabled until refresh succeeds.
	 */
	private View loadViews() {

		View v = LayoutInflater.from(activity).inflate(R.layout.event_card,
				null);

		loader = (ProgressBar) v.findViewById(R.id.progressbar);
		loader.getIndeterminateDrawable().setColorFilter(
				res.getColor(R.color.dark_gray), PorterDuff.Mode.MULTIPLY);
		parent = (ScrollView) v.findViewById(R.id.parent);
		actionsLayout = (LinearLayout) v.findViewById(R.id.actions_layout);
		EventsGallery = (LinearLayout) v.findViewById(R.id.events_gallery);
		followGallery = (LinearLayout) v.findViewById(R.id.follow_gallery);
		eventsNamesGallery = (TextView) v
				.findViewById(R.id.events_names_gallery1);
		tagsLayout = (LinearLayout) v.findViewById(R.id.tags_layout);

		handshakeProgressBar = (ProgressBar) v
				.findViewById(R.id.handshake_progressbar);
		followProgressBar = (ProgressBar) v
				.findViewById(R.id.follow_progressbar);
		loader.getIndeterminateDrawable().setColorFilter(
				res.getColor(R.color.dark_gray), PorterDuff.Mode.MULTIPLY);

		eventsLabel = (TextView) v.findViewById(R.id.events_label);
		followLabel = (TextView) v.findViewById(R.id.follow_label);
		
		eventSep = v.findViewById(R.id.events_sep);
		followSep = v.findViewById(R.id.follow_sep);
		
		userImage = (ImageView) v.findViewById(R.id.user_image);
		userImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				profileOnClick();
			}
		});
		
		fbLink = 	(TextView) v.findViewById(R.id.fb_link);
		twLink = 	(TextView) v.findViewById(R.id.tw_link);
		// Both social link views draw their text with this asset font, so their text is shown in
		// that font's glyphs.
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
		fbLink.setTypeface(font);
		twLink.setTypeface(font);
		
		userNameTxt = (TextView) v.findViewById(R.id.user_name);
		title = (TextView) v.findViewById(R.id.title);
		userBioTxt = (LinkEnabledTextView) v.findViewById(R.id.user_bio);
		userBioTxt.setLinkTextColor(res.getColor(R.color.green));
	
		editProfileBtnText = (TextView) v.findViewById(R.id.edit_profile_text);
		editProfileBtnText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,
						EditProfileActivity.class);
				
				startActivity(intent);
			
			}
		});
		
		// Switches to LinkMovementMethod only when it is not already set and links are clickable,
		// so spans in the bio receive taps.
		MovementMethod m = userBioTxt.getMovementMethod();
        if ((m == null || !(m instanceof LinkMovementMethod))
        		&& userBioTxt.getLinksClickable()) {
           userBioTxt.setMovementMethod(LinkMovementMethod.getInstance());
        }
        userBioTxt.setOnLinkClickListener(new TextLinkClickListener() {
			
			@Override
			public void onTextLinkClick(View textView, String clickedString) {
				try {
					if(UtilFunctions.stringIsNotEmpty(clickedString)) {
						// The URL is opened as written. Any exception from startActivity,
						// such as no app handling the URI, is swallowed so a bad link cannot crash
						// the card.
						Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickedString));
						startActivity(myIntent);
					}
				}
				catch(Exception e) {
					
				}
			}
		});
        
        // Removes every '#' from the tapped tag before passing it to TwitterUtil.openHashtag; any
        // exception is ignored.
        userBioTxt.setOnHashtagClickListener(new TextLinkClickListener() {

			@Override
			public void onTextLinkClick(View textView, String clickedString) {
				try {
					TwitterUtil.openHashtag(clickedString.replace("#", ""), activity);
				}
				catch(Exception e) {
					
				}
			}
		});
        
        userNameTxt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				profileOnClick();
			}
		});
		
		handshakeBtnText = (TextView) v.findViewById(R.id.handshake_text);
		followBtnText = (TextView) v.findViewById(R.id.follow_text);
		followBtnbg = v.findViewById(R.id.follow_bg);
		
		// Attached while the button is still enabled, but the disableView calls below leave it
		// disabled until refresh's callback enables it.
		setFollowBtnListener();
		
		handshakeBtnBg = v.findViewById(R.id.handshake_bg);

		disableView(handshakeBtnBg);
		disableView(followBtnbg);
		// The message button opens MessagesActivity with the event and user only when the profile
		// is loaded and both messaging flags are true; in every other case, including before
		// loading ends, it shows a toast.
		handshakeBtnBg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				if (profile != null && profile.isAllowingMessaging() && profile.isCurrentUserCanMessage()) {

					Intent i = new Intent(activity,
							MessagesActivity.class);

					i.putExtra("event-id", eventId);

					i.putExtra("event-name", eventName);

					i.putExtra("user", user);
					
					activity.startActivity(i);
				}
				else {
					Toast.makeText(activity, "Sorry! You can't message " + user.getDisplayName(), Toast.LENGTH_SHORT).show();
				}
			}
		});

		disableView(handshakeBtnBg);
		disableView(followBtnbg);
		
		// image size depends on density
		size = res.getDimensionPixelSize(R.dimen.event_card_user_size);
		
		 // UIL lib  
		imageDownloader = ImageLoader.getInstance();

		// A rounding radius of half the image size turns a square image into a circle; for
		// example, size 96 gives radius 48. The same options are reused for the common-friend
		// thumbnails.
		circleOptions = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(size / 2))
				.cacheInMemory(true) .cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		return v;
	}

	/**
	 * When the bio is empty, the view keeps the visibility set in the layout; otherwise it is
	 * shown with links found, except mentions.
	 */
	private void updateBio() {
		if(UtilFunctions.stringIsNotEmpty(profile.getBio())) {
			userBioTxt.setVisibility(View.VISIBLE);
			userBioTxt.gatherLinksWithoutMentionForText(profile.getBio());
		}
	}

	/**
	 * Requires a non-null profile; refresh calls it only in that case, once per successful fetch.
	 */
	private void updateViews() {
		
		setUserBasicContent(profile.getUser());
		updateBio();

		// With both title and company set, the text reads like "Engineer at Acme". With only one
		// non-empty, that one is shown.
		if (UtilFunctions.stringIsEmpty(profile.getTitle())
				&& UtilFunctions.stringIsEmpty(profile.getCompany()))
			title.setVisibility(View.GONE);
		else if (UtilFunctions.stringIsNotEmpty(profile.getTitle())
				&& UtilFunctions.stringIsNotEmpty(profile.getCompany()))
			title.setText(profile.getTitle() + " at " + profile.getCompany());
		else
			title.setText(UtilFunctions.stringIsNotEmpty(profile.getTitle())
					? profile.getTitle() : profile.getCompany());

		// getTags is assumed to return a non-null list, because its size is read without a check.
		tags = profile.getTags();

		if (tags.size() > 0)
			addTags();

		// Each social link becomes visible and clickable only when its profile value is non-empty.
		if(UtilFunctions.stringIsNotEmpty(profile.getFacebook())) {
			fbLink.setVisibility(View.VISIBLE);
			fbLink.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					openfb();
					
				}
			});
		}
		
		if(UtilFunctions.stringIsNotEmpty(profile.getTwitter())) {
			twLink.setVisibility(View.VISIBLE);
			twLink.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					opentwitter();
					
				}
			});
		}
		
		// Common friends, common events and follow state are filled only for another user's card,
		// where the actions layout stays visible.
		if (!isLoggedIn) {

			loadCommonLayout();
			loadCommonEvents();
			
			updateFollowButton();

		}
	}

	/**
	 * Hands the stored Twitter value to TwitterUtil.openAccount; any failure is ignored so the
	 * card stays open.
	 */
	public void opentwitter() {
		
		try {
			TwitterUtil.openAccount(profile.getTwitter(),activity);
			
		} catch (Exception e) {
		}
	}

	/**
	 * The whole Facebook value is lowercased before it is parsed as a URI, then opened with
	 * ACTION_VIEW; exceptions are ignored.
	 */
	public void openfb() {

		try {

			Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(profile.getFacebook().toLowerCase()));
			startActivity(myIntent);
		}

		catch (Exception e) {

		}

	}

	/**
	 * Shows up to four common events as rounded thumbnails and lists their names in a text view;
	 * with no common events the section stays in its layout state.
	 */
	private void loadCommonEvents() {
		DisplayImageOptions roundesOptions;
		
		ArrayList<EventBasic> events = profile.getCommonEventsList();

		if (events != null && events.size() > 0) {
			EventsGallery.setVisibility(View.VISIBLE);
			eventsLabel.setVisibility(View.VISIBLE);
			eventSep.setVisibility(View.VISIBLE);
			eventsNamesGallery.setVisibility(View.VISIBLE);

			int imageWidth = res
					.getDimensionPixelSize(R.dimen.common_user_image);
			int margin = res.getDimensionPixelSize(R.dimen.padding_6);

			LayoutParams params = new LinearLayout.LayoutParams(imageWidth,
					imageWidth);

			params.setMargins(0, 0, margin, 0);
			params.gravity = Gravity.LEFT;

			// Rounds the corners by the padding_6 margin value and shows a rounded-border
			// placeholder while each event image loads.
			roundesOptions = new DisplayImageOptions.Builder()
					.displayer(new RoundedBitmapDisplayer(margin))
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.showImageOnLoading(R.drawable.event_rounded_border)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			
			// Caps the loop at four: seven common events still produce only four thumbnails and
			// four names.
			int endEvents = events.size();

			if (endEvents > 4)
				endEvents = 4;
			for (int i = 0; i < endEvents; i++) {

				ImageView imageView = new ImageView(activity);
				imageView.setLayoutParams(params);
				imageView.setScaleType(ScaleType.MATRIX);
				
				imageDownloader.displayImage(events.get(i).getImageUrl(), imageView,
						roundesOptions);
				EventsGallery.addView(imageView);

				// Only the last name has no separator; for events A, B and C the text becomes "A,
				// B, C".
				if (i == (endEvents - 1))
					eventsNamesGallery.append(events.get(i).getName());
				else
					eventsNamesGallery.append(events.get(i).getName() + ", ");
			}
		}
	}

	/**
	 * Flows the tags into horizontal rows no wider than the display width minus width_50. Each tag
	 * is measured unconstrained with measure(0, 0), and its width plus the right margin is added
	 * to a running total. When the total reaches maxWidth, the current row is committed and the
	 * tag starts a new one. For example, with maxWidth 600 and tags of 250 px each including the
	 * margin, the totals are 250, then 500, then 750, so the third tag opens a second row.
	 */
	private void addTags() {

		Display display = activity.getWindowManager().getDefaultDisplay();
		int maxWidth = display.getWidth()
				- res.getDimensionPixelSize(R.dimen.width_50);

		if (tags.size() > 0) {
			LinearLayout llAlso = new LinearLayout(activity);
			LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			parms.bottomMargin = res.getDimensionPixelSize(R.dimen.padding_6);

			llAlso.setLayoutParams(parms);
			llAlso.setOrientation(LinearLayout.HORIZONTAL);

			int widthSoFar = 0;

			for (String tag : tags) {

				// Empty tags are skipped and take up no width.
				if (!tag.equals("")) {

					TextView tagView = (TextView) LayoutInflater
							.from(activity).inflate(R.layout.tag_textview, null);

					LinearLayout.LayoutParams tagparams = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					tagparams.rightMargin = res
							.getDimensionPixelSize(R.dimen.padding_6);
					tagView.setLayoutParams(tagparams);
					tagView.setText(tag);
					

					tagView.measure(0, 0);
					widthSoFar += tagView.getMeasuredWidth()
							+ res.getDimensionPixelSize(R.dimen.padding_6);

					if (widthSoFar >= maxWidth) {
						tagsLayout.addView(llAlso);
						llAlso = new LinearLayout(activity);
						llAlso.setLayoutParams(new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT));
						llAlso.setOrientation(LinearLayout.HORIZONTAL);
						// This second call replaces the params set two lines above, so each new
						// row gets the same bottom margin as the first.
						llAlso.setLayoutParams(parms);
						llAlso.addView(tagView);
						// The new row's total restarts at this tag's measured width, without its
						// margin.
						widthSoFar = tagView.getMeasuredWidth();
					} else {
						llAlso.addView(tagView);
					}
				}
			}

			// Commits the last row, which holds the tags that never reached the width limit.
			tagsLayout.addView(llAlso);
		}

	}

	/**
	 * Shows up to six common friends as circular thumbnails, each with the default profile
	 * drawable as background while its image loads.
	 */
	private void loadCommonLayout() {
		int imageWidth = res.getDimensionPixelSize(R.dimen.common_user_image);
		int margin = res.getDimensionPixelSize(R.dimen.padding_6);;
		LayoutParams params = new LinearLayout.LayoutParams(imageWidth,
				imageWidth);

		params.setMargins(0, 0, margin, 0);
		params.gravity = Gravity.CENTER;

		ArrayList<User> users = profile.getCommonFriendsList();

		if (users != null && users.size() > 0) {
			followGallery.setVisibility(View.VISIBLE);
			followLabel.setVisibility(View.VISIBLE);
			followSep.setVisibility(View.VISIBLE);
			
			int end = users.size();

			if (end > 6)
				end = 6;
			for (int i = 0; i < end; i++) {

				ImageView imageView = new ImageView(activity);
				imageView.setLayoutParams(params);
				
				imageView.setScaleType(ScaleType.MATRIX);
				
				imageView.setBackgroundResource(R.drawable.default_profile);
				
				imageDownloader.displayImage(users.get(i).getImageUrl(), imageView,circleOptions);
				
				followGallery.addView(imageView);
			}
		}
	}

	private void updateHandshakeButton() {

		if (profile.getHandshakeStatus().equals(HandshakeStatus.NOT_HANDSHAKED)) {
			enableView(handshakeBtnBg);
			handshakeBtnText.setText("Shake Hands");
		} else if (profile.getHandshakeStatus().equals(
				HandshakeStatus.HANDSHAKED)) {
			handshakeBtnBg.setEnabled(false);
			UtilFunctions.enableView(handshakeBtnBg);
			handshakeBtnText.setText("Shook Hands");
		} else if (profile.getHandshakeStatus().equals(
				HandshakeStatus.REQUEST_RECEIVED)) {
			enableView(handshakeBtnBg);
			handshakeBtnText.setText("Accept Handshake");
		} else if (profile.getHandshakeStatus().equals(
				HandshakeStatus.REQUEST_SENT)) {
			handshakeBtnBg.setEnabled(false);
			handshakeBtnText.setText("Request Pending");
		}
	}

	/**
	 * Sets the text, background and text color for the two follow states; the follow and unfollow
	 * callbacks apply the same values directly.
	 */
	private void updateFollowButton() {
		if (profile.isFollowing()) {
			followBtnText.setText("Following");
			followBtnbg.setBackgroundResource(R.drawable.rounded_with_blue_border);
			followBtnText.setTextColor(res.getColor(R.color.btn_blue));
		} else {
			followBtnText.setText("Follow");
			followBtnbg.setBackgroundResource(R.drawable.twitter_rounded_bk);
			followBtnText.setTextColor(res.getColor(R.color.white));
		}

	}

	/**
	 * Sets the Android enabled flag and also applies UtilFunctions.enableView; disableView mirrors
	 * this.
	 */
	private void enableView(View v) {
		v.setEnabled(true);
		UtilFunctions.enableView(v);
	}

	private void disableView(View v) {
		v.setEnabled(false);
		UtilFunctions.disableView(v);
	}

	/**
	 * Fetches the card for this user and event when a network is available. The callback first
	 * checks isAdded, so it does nothing once the fragment is detached. An error flag of 0 means
	 * success: the fragment stores the profile, updates user and enables both buttons, even when
	 * no profile came back. Two known flags get their own messages, and any other flag shows a
	 * server error.
	 */
	private void refresh() {

		if (isNetworkAvailable()) {

			eventCardService = new GetUserEventCardService(activity,
					user.getId(), eventId);

			eventCardService
					.setOnTaskFinishedListener(new OnTaskFinishedListener() {

						@Override
						public void onTaskFinishedListener() {

							if (isAdded()) {

								if (loader != null)
									loader.setVisibility(View.GONE);

								if (eventCardService.getStatusErrorFlag() == 0) {

									profile = eventCardService.getUserProfile();
									if (profile != null)
										user = profile.getUser();
									alive = eventCardService.isAlive();

									if (profile == null) {
										Toast.makeText(activity,
												R.string.no_data_error,
												Toast.LENGTH_SHORT).show();

									} else {
										updateViews();
									}

									enableView(handshakeBtnBg);
									enableView(followBtnbg);
								} else if (eventCardService.getStatusErrorFlag() == GetUserEventCardService.NO_EVENT_CARD) {
									Toast.makeText(
											activity,
											"This user didn't rsvp to the event. Attendee Card is available only for attendees",
											Toast.LENGTH_SHORT).show();
								} else if (eventCardService
										.getStatusErrorFlag() == GetUserEventCardService.UNAUTHORIZED_FLAG) {
									Toast.makeText(activity,
											R.string.auth_error_msg,
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(activity,
											R.string.server_error_msg,
											Toast.LENGTH_SHORT).show();
								}
							}

						}
					});

			eventCardService.execute();

		} else {
			noInternetMessage();
		}
	}

	private void setMentionBtnListener() {

		followBtnbg.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {

				String data = "@" + profile.getUser().getUserName() + " ";

				Intent i = new Intent(activity,
						AddPostActivity.class);

				i.putExtra("text", data);

				i.putExtra("event-basic", event);
				
				startActivity(i);

			}
		});

	}
	
	/**
	 * Follow button flow: with no network it shows the no-internet message, and before the profile
	 * loads it shows a wait toast. If the user is already followed, a confirmation dialog runs the
	 * unfollow; otherwise FollowService runs with a progress bar shown and the button disabled.
	 */
	private void setFollowBtnListener() {

		followBtnbg.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				if (UtilFunctions.isNetworkAvailable(activity)) {

					if (profile != null) {

						if (profile.getUser().isFollowing()) {

							AlertDialog.Builder builder;

							// The constructor that takes a theme exists only from API 11, so older
							// devices use the default dialog style.
							if (android.os.Build.VERSION.SDK_INT < 11)
								builder = new AlertDialog.Builder(activity);
							else
								builder = new AlertDialog.Builder(activity,
										android.app.AlertDialog.THEME_HOLO_LIGHT);

							builder.setMessage(
									"Are you sure you want to unfollow this user?")
									.setPositiveButton(
											"Unfolllow",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {

													// The service must be stored before performUnfollow,
													// which reads this field.
													unfollowService = new UnFollowService(
															activity,
															user.getId());

													performUnfollow();

												}
											})
									.setNegativeButton(
											"No",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													dialog.cancel();
												}
											});

							AlertDialog alert = builder.create();

							alert.show();
						}

						else {

							followService = new FollowService(activity,
									user.getId());

							followService
									.setOnTaskFinishedListener(new OnTaskFinishedListener() {

										@Override
										public void onTaskFinishedListener() {
											// The button is enabled again whatever the result; the
											// followed state changes only when the error flag is
											// 0.
											enableView(followBtnbg);
											followProgressBar
													.setVisibility(View.GONE);

											if (followService
													.getStatusErrorFlag() == 0) {

												// Marks both the fragment's user and the profile's
												// user as followed, so the next tap takes the
												// unfollow branch.
												user.setFollowing(true);
												profile.getUser().setFollowing(true);

												followBtnText.setText("Following");
												followBtnbg.setBackgroundResource(R.drawable.rounded_with_blue_border);
												followBtnText.setTextColor(res
														.getColor(R.color.btn_blue));

											}

										}

									});

							followProgressBar.setVisibility(View.VISIBLE);

							disableView(followBtnbg);

							followService.execute();
						}
					} else {
						Toast.makeText(activity, res.getString(R.string.data_wait_msg),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					UtilFunctions.noInternetMessage(activity);
				}
			}
		});

	}

	/**
	 * Requires unfollowService to be set already. It shows the progress bar and disables the
	 * button while the request runs, and on success clears the profile user's followed flag and
	 * restores the Follow styling.
	 */
	private void performUnfollow() {

		followProgressBar.setVisibility(View.VISIBLE);

		disableView(followBtnbg);

		unfollowService
				.setOnTaskFinishedListener(new OnTaskFinishedListener() {

					@Override
					public void onTaskFinishedListener() {

						followProgressBar.setVisibility(View.GONE);

						enableView(followBtnbg);

						if (unfollowService.getStatusErrorFlag() == 0) {

							profile.getUser().setFollowing(false);

							followBtnText.setText("Follow");
							followBtnbg.setBackgroundResource(R.drawable.twitter_rounded_bk);
							followBtnText.setTextColor(res
									.getColor(R.color.white));

						}

					}

				});

		unfollowService.execute();

	}

	
}
