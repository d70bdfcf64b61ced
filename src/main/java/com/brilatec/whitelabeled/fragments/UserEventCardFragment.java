/*
 * Shows one user's attendee card for an event. newInstance packs the user and event into the
 * fragment arguments, and onCreateView inflates and wires the views, shows the name and avatar of
 * the passed user, and decides whether the viewer owns the card. refresh then fetches the full
 * card in the background, and on success the listener stores it in profile and updateViews fills
 * in the bio, title, tags and social links. loadViews must run before anything touches the view
 * fields, size or circleOptions. The message and mention buttons stay disabled until a fetch
 * returns status 0.
 */
package com.brilatec.whitelabeled.fragments;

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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilatec.whitelabeled.R;
import com.brilatec.whitelabeled.activities.AddPostActivity;
import com.brilatec.whitelabeled.activities.EditProfileActivity;
import com.brilatec.whitelabeled.activities.MessagesActivity;
import com.brilatec.whitelabeled.application.BrilatecApplication;
import com.brilatec.whitelabeled.asynctask.OnTaskFinishedListener;
import com.brilatec.whitelabeled.data.EventBasic;
import com.brilatec.whitelabeled.data.User;
import com.brilatec.whitelabeled.data.UserEventCard;
import com.brilatec.whitelabeled.retrofitservices.GetUserEventCardService;
import com.brilatec.whitelabeled.util.ApplicationConstants;
import com.brilatec.whitelabeled.util.TwitterUtil;
import com.brilatec.whitelabeled.util.UtilFunctions;
import com.brilatec.whitelabeled.widget.LinkEnabledTextView;
import com.brilatec.whitelabeled.widget.TextLinkClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class UserEventCardFragment extends TrackedFragment implements
		ApplicationConstants {

	/**
	 * Read from the arguments; when present, its id and name replace the ones taken from the
	 * intent extras.
	 */
	EventBasic event;

	LinearLayout actionsLayout;

	LinearLayout tagsLayout;
	ArrayList<String> tags;
	/**
	 * Null until a fetch succeeds, so the message click handler checks it before reading the
	 * messaging flags.
	 */
	UserEventCard profile;

	int size;
	DisplayImageOptions circleOptions;
	ImageLoader imageDownloader;
	ProgressBar loader;
	boolean alive = false;
	Activity activity;
	boolean isLoggedIn;

	Resources res;

	String eventId;
	String eventName;

	ImageView userImage;
	TextView fbLink, twLink, userNameTxt, title;
	LinkEnabledTextView userBioTxt;
	TextView messageBtnText, mentionBtnText, editProfileBtnText;

	ScrollView parent;

	BrilatecApplication app;

	boolean running;

	User user;

	/**
	 * Picks which login check onCreateView applies to the user's id.
	 */
	boolean usingUserName;
	
	public static UserEventCardFragment newInstance(User user, EventBasic event){
		UserEventCardFragment fragment = new UserEventCardFragment();
		
		Bundle args = new Bundle();
		args.putSerializable("event-basic", event);
		args.putSerializable("user", user);
		fragment.setArguments(args);
		
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		res = activity.getResources();
		app = ((BrilatecApplication) activity.getApplicationContext());
		// Runs first because it sets the view fields, size, imageDownloader and circleOptions,
		// which setUserBasicContent needs.
		View v = loadViews();

		if(getArguments().containsKey("user")) {
			this.user = (User) getArguments().get("user");
		}

		// Intent extras give a fallback event id and name; an event in the arguments overrides
		// them just below.
		if (activity.getIntent().getExtras().containsKey("event-id")) {
			eventId = activity.getIntent().getExtras().getString("event-id");
			eventName = activity.getIntent().getExtras()
					.getString("event-name");
		}

		if (getArguments().containsKey("event-basic")) {
			event = (EventBasic) getArguments().getSerializable("event-basic");
			if (event != null) {
				eventId = event.getId();
				eventName = event.getName();
			}

		}
		
		if (this.user != null) {
			setUserBasicContent(this.user);
		}

		// The viewer owns this card when the application's logged-in check matches this user's id.
		if (usingUserName) {
			isLoggedIn = ((BrilatecApplication) activity.getApplication())
					.isLoggedInUserName(this.user.getId());
		} else {
			isLoggedIn = ((BrilatecApplication) activity.getApplication())
					.isLoggedInUser(this.user.getId());

		}
		// Your own card shows only the edit button, and anyone else's card shows only message and
		// mention.
		if (isLoggedIn) {
			mentionBtnText.setVisibility(View.GONE);
			messageBtnText.setVisibility(View.GONE);
		} else {
			editProfileBtnText.setVisibility(View.GONE);
		}


		refresh();

		return v;
	}

	/**
	 * Called once with the passed user for a quick first paint, and again in updateViews with the
	 * user from the fetched card.
	 */
	private void setUserBasicContent(User user) {
		imageDownloader.displayImage(user.getLargeImageUrl(size), userImage,
				circleOptions);
		userNameTxt.setText(user.getDisplayName());
	}

	private View loadViews() {
		View v = LayoutInflater.from(activity).inflate(
				R.layout.event_card, null);
		loader = (ProgressBar) v.findViewById(R.id.progressbar);
		// Each channel of the LightingColorFilter is color times mul over 255 plus add; the mul
		// has zero RGB, so every spinner pixel takes yellow's RGB while keeping its alpha. Older
		// versions multiply by yellow instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			loader.getIndeterminateDrawable().setColorFilter(
					new LightingColorFilter(0xFF000000,
							res.getColor(R.color.yellow)));
		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			loader.getIndeterminateDrawable().setColorFilter(
					res.getColor(R.color.yellow),
					android.graphics.PorterDuff.Mode.MULTIPLY);
		}
		parent = (ScrollView) v.findViewById(R.id.parent);
		actionsLayout = (LinearLayout) v.findViewById(R.id.actions_layout);
		tagsLayout = (LinearLayout) v.findViewById(R.id.tags_layout);
		userImage = (ImageView) v.findViewById(R.id.user_image);
		fbLink = (TextView) v.findViewById(R.id.fb_link);
		twLink = (TextView) v.findViewById(R.id.tw_link);
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(),
				"fontawesome-webfont.ttf");
		fbLink.setTypeface(font);
		twLink.setTypeface(font);
		userNameTxt = (TextView) v.findViewById(R.id.user_name);
		title = (TextView) v.findViewById(R.id.title);
		userBioTxt = (LinkEnabledTextView) v.findViewById(R.id.user_bio);
        userBioTxt.setLinkTextColor(getResources().getColor(R.color.yellow));
		// Sets a link movement method only when links are clickable and none is set yet, so taps
		// reach the link spans.
		MovementMethod movementMethod = userBioTxt.getMovementMethod();
		if ((movementMethod == null || !(movementMethod instanceof LinkMovementMethod))) {
			if (userBioTxt.getLinksClickable()) {
				userBioTxt.setMovementMethod(LinkMovementMethod.getInstance());
			}
		}
		userBioTxt.setOnLinkClickListener(new TextLinkClickListener() {


			@Override
			public void onTextLinkClick(View textView, String clickedString) {

				// Empty strings are ignored, and a failed launch, such as no app to handle the
				// URI, is swallowed.
				try {
					if(UtilFunctions.stringIsNotEmpty(clickedString)) {
						Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickedString));
						startActivity(myIntent);
					}
				} catch(Exception e) {

				}

			}
		});

		userBioTxt.setOnHashtagClickListener(new TextLinkClickListener() {

			@Override
			public void onTextLinkClick(View view, String clickedString) {
				try {
					// Removes every '#' before opening, so "#android" opens the hashtag "android".
					TwitterUtil.openHashtag(clickedString.replace("#",""), activity);
				} catch(Exception e) {

				}

			}
		});
		messageBtnText = (TextView) v.findViewById(R.id.message_text);
		mentionBtnText = (TextView) v.findViewById(R.id.mention_text);
		editProfileBtnText = (TextView) v.findViewById(R.id.edit_profile_text);
		editProfileBtnText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, EditProfileActivity.class);
				startActivity(intent);
			}
		});
		
		// Kept disabled until refresh gets a successful response and enables them.
		disableView(messageBtnText);
		disableView(mentionBtnText);

		messageBtnText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens messaging only when the card has loaded and both messaging flags allow it;
				// otherwise it shows a toast.
				if(profile != null && profile.isAllowingMessaging() && profile.isCurrentUserCanMessage()) {
					Intent intent = new Intent(activity,
					                           MessagesActivity.class);
					intent.putExtra("event-id", eventId);
					intent.putExtra("event-name", eventName);
					intent.putExtra("user", user);
					activity.startActivity(intent);
				} else {
					Toast.makeText(activity,"Sorry! You can't message " + user.getDisplayName(),Toast.LENGTH_SHORT).show();
				}

			}
		});

		// The avatar's pixel size; a corner radius of half of it makes the image a circle, e.g.
		// 120 px gives radius 60.
		size = res.getDimensionPixelSize(R.dimen.event_card_user_size);

		imageDownloader = ImageLoader.getInstance();
		// RGB_565 uses two bytes per pixel instead of four, which halves the memory each cached
		// avatar takes.
		circleOptions = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(size / 2))
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		return v;
	}

	/**
	 * An empty bio leaves the view at its layout visibility; links are gathered but mentions are
	 * not.
	 */
	private void updateBio() {
		if (UtilFunctions.stringIsNotEmpty(profile.getBio())) {
			userBioTxt.setVisibility(View.VISIBLE);
			userBioTxt.gatherLinksWithoutMentionForText(profile.getBio());
		}
	}

	private void updateViews() {

		setUserBasicContent(profile.getUser());

		updateBio();
		// With both values, the text is "Title at Company". With only one, that one is shown.
		if (UtilFunctions.stringIsEmpty(profile.getTitle())
				&& UtilFunctions.stringIsEmpty(profile.getCompany())) {
			title.setVisibility(View.GONE);
		} else if (UtilFunctions.stringIsNotEmpty(profile.getTitle())
				&& UtilFunctions.stringIsNotEmpty(profile.getCompany())) {
			title.setText(profile.getTitle() + " at " + profile.getCompany());
		} else {
			title.setText(UtilFunctions.stringIsNotEmpty(profile.getTitle()) ? profile.getTitle() : profile.getCompany());
		}

		// Rows are built only when the fetched card has at least one tag.
		tags = profile.getTags();
		if (tags.size() > 0) {
			addTags();
		}

		// Each social icon is shown and made clickable only when the card has a value for it.
		if (UtilFunctions.stringIsNotEmpty(profile.getFacebook())) {
			fbLink.setVisibility(View.VISIBLE);
			fbLink.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openfb();
				}
			});
		}
		if (UtilFunctions.stringIsNotEmpty(profile.getTwitter())) {
			twLink.setVisibility(View.VISIBLE);
			twLink.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					opentwitter();
				}
			});
		}

		// Only cards of other users get a mention action, matching the buttons hidden in
		// onCreateView.
		if (!isLoggedIn) {
			setMentionBtnListener();
		}
	}

	/**
	 * Any failure while opening the account is ignored, so the tap simply does nothing.
	 */
	public void opentwitter() {
		try {
			TwitterUtil.openAccount(profile.getTwitter(), activity);
		} catch (Exception e) {

		}
	}

	/**
	 * The stored Facebook value is parsed as a URI as it is; a bad value is swallowed by the
	 * catch.
	 */
	public void openfb() {
		try {
			Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(profile
					.getFacebook()));
			startActivity(myIntent);
		} catch (Exception e) {

		}
	}

	// Lays the tags out in horizontal rows, starting a new row when the screen width is reached
	private void addTags() {
		Display display = activity.getWindowManager().getDefaultDisplay();
		// The usable row width is the display width minus the width_50 dimension.
		int maxWidth = display.getWidth()
				- activity.getResources().getDimensionPixelSize(
						R.dimen.width_50);
		if (tags.size() > 0) {

			TextView tagView;
			LinearLayout llAlso = new LinearLayout(activity);
			LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			parms.bottomMargin = activity.getResources()
					.getDimensionPixelSize(R.dimen.padding_6);
			llAlso.setLayoutParams(parms);
			llAlso.setOrientation(LinearLayout.HORIZONTAL);
			int widthSoFar = 0;
			LinearLayout.LayoutParams tagparams;
			for (String tag : tags) {
				// Empty tags are skipped and take up no width.
				if (!tag.equals("")) {
					tagView = (TextView) LayoutInflater.from(activity).inflate(
							R.layout.tag_textview, null);
					tagparams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					tagparams.rightMargin = activity.getResources()
							.getDimensionPixelSize(R.dimen.padding_6);
					tagView.setLayoutParams(tagparams);
					tagView.setText(tag);
					// Measuring with unspecified specs gives the tag's natural width before it is
					// attached.
					tagView.measure(0, 0);
					widthSoFar += tagView.getMeasuredWidth()
							+ activity.getResources().getDimensionPixelSize(
									R.dimen.padding_6);
					// Example: with maxWidth 1000 and padding 12, tags of 400 and 400 bring the
					// total to 824; a third tag of 300 makes it 1136, so the row is added and the
					// third tag opens a new row with widthSoFar 300. The first tag of a new row
					// does not count its margin.
					if (widthSoFar >= maxWidth) {
						tagsLayout.addView(llAlso);
						llAlso = new LinearLayout(activity);
						llAlso.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
						llAlso.setOrientation(LinearLayout.HORIZONTAL);
						// Replaces the params set just above, so later rows also get the bottom
						// margin.
						llAlso.setLayoutParams(parms);
						llAlso.addView(tagView);
						widthSoFar = tagView.getMeasuredWidth();
					} else {
						llAlso.addView(tagView);
					}
				}
			}
			// The last row is always added, even when every tag was empty and the row has no
			// children.
			tagsLayout.addView(llAlso);
		}

	}

	/**
	 * Pairs the enabled flag with the matching UtilFunctions helper; disableView does the same in
	 * reverse.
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
	 * Without a network connection only the no-internet message is shown, and the buttons stay
	 * disabled.
	 */
	private void refresh() {

		if (isNetworkAvailable()) {
			final GetUserEventCardService eventCardService = new GetUserEventCardService(
					activity, user.getId(), eventId);
			eventCardService
					.setOnTaskFinishedListener(new OnTaskFinishedListener() {

						@Override
						public void onTaskFinishedListener() {
							// The callback can arrive after the fragment has been detached;
							// skipping it then avoids touching a dead activity.
							if (isAdded()) {
								if (loader != null) {

									loader.setVisibility(ProgressBar.GONE);

								}
								// A status of 0 means success; any other value leads to one of the
								// error toasts below.
								if (eventCardService.getStatusErrorFlag() == 0) {

									profile = eventCardService.getUserProfile();
									if (profile != null) {
										// Replaces the argument user with the fetched one so the
										// message intent carries the allowing-messaging flag.
										user = profile.getUser();
										user.setAllowingMessaging(profile.isAllowingMessaging());
									}
									alive = eventCardService.isAlive();
									if (profile == null) {

										Toast.makeText(activity,
												R.string.no_data_error,
												Toast.LENGTH_SHORT).show();
									} else {
										updateViews();
									}
									// The buttons are enabled even when the card is null, but the
									// message handler still refuses without a profile.
									enableView(messageBtnText);
									enableView(mentionBtnText);
								} else {
									// NO_EVENT_CARD means the user has no card for this event;
									// UNAUTHORIZED_FLAG and any other failure get their own
									// messages.
									if(eventCardService.getStatusErrorFlag() == GetUserEventCardService.NO_EVENT_CARD) {
										Toast.makeText(activity, "This user didn't rsvp to the event. Attendee Card is available only for attendees", Toast.LENGTH_SHORT).show();
									} 
									else if (eventCardService.getStatusErrorFlag() == GetUserEventCardService.UNAUTHORIZED_FLAG) {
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

						}
					});
			eventCardService.execute();

		} else {

			noInternetMessage();

		}

	}

	private void setMentionBtnListener() {
		mentionBtnText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The trailing space lets typing continue after the mention; user name abc gives
				// the draft "@abc ".
				String strMention = "@" + profile.getUser().getUserName() + " ";
				Intent intent = new Intent(activity, AddPostActivity.class);
				intent.putExtra("text", strMention);
				intent.putExtra("event-basic",event);
				startActivity(intent);
			}

		});
	}
}
