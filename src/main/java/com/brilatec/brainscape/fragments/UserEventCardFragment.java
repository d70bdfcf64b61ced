/*
 * Shows one user's attendee card for a single event. The layout is built and filled with the name
 * and picture from the User argument, then the card is requested from the server, and title, bio,
 * tags and social links are filled in when it arrives. The event id and name come first from the
 * host activity's intent extras and are overwritten by the EventBasic argument when that is
 * non-null. Message and mention start disabled and are enabled only after a card loads, because
 * their click handlers read the profile field, which stays null until then.
 */
package com.brilatec.brainscape.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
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

import com.brilatec.brainscape.R;
import com.brilatec.brainscape.activities.AddPostActivity;
import com.brilatec.brainscape.activities.EditProfileActivity;
import com.brilatec.brainscape.activities.MessagesActivity;
import com.brilatec.brainscape.application.BrilatecApplication;
import com.brilatec.brainscape.asynctask.OnTaskFinishedListener;
import com.brilatec.brainscape.data.EventBasic;
import com.brilatec.brainscape.data.User;
import com.brilatec.brainscape.data.UserEventCard;
import com.brilatec.brainscape.io.CallFlags;
import com.brilatec.brainscape.retrofitservices.GetUserEventCardService;
import com.brilatec.brainscape.util.ApplicationConstants;
import com.brilatec.brainscape.util.HashtagHelper;
import com.brilatec.brainscape.util.CommonUtils;
import com.brilatec.brainscape.widget.LinkEnabledTextView;
import com.brilatec.brainscape.widget.TextLinkClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class UserEventCardFragment extends TrackedFragment implements ApplicationConstants {
	
	boolean running;
	
	
	BrilatecApplication app;
	Activity activity;
	Resources res;
	
	User user;
	UserEventCard profile;
	/**
	 * usingUserName selects which login check onCreateView applies; isLoggedIn holds the result
	 * and decides which action buttons stay visible.
	 */
	boolean isLoggedIn,usingUserName;
	boolean alive = false;
	
	String eventId, eventName;
	EventBasic event;
	TextView fbLink,twLink,linkedLink;
	ArrayList<String> tags;
	LinearLayout tagsLayout, actionsLayout;
	ProgressBar loader;
	ScrollView parent;
	// User basic
	ImageView userImage;
	TextView userNameTxt, title;
	LinkEnabledTextView userBioTxt;

	TextView messageBtnText, mentionBtnText, editProfileBtnText;
	
	ImageLoader imageDownloader;
	DisplayImageOptions circleOptions;
	/**
	 * Pixel size of the user picture, set in loadViews. It is used both for the requested image
	 * URL and for the rounding radius, so setUserBasicContent must not run before loadViews.
	 */
	int size;
	
	
	/**
	 * Both values are serialized under the same keys that onCreateView reads back.
	 */
	public static UserEventCardFragment newInstance(User user, EventBasic event) {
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

		// activity and res must be set before loadViews, which reads res for the progress bar
		// colour and the picture size.
		activity = getActivity();
		res = activity.getResources();
		app = (BrilatecApplication) activity.getApplicationContext();
		// The views must exist before anything below sets content. This call also creates
		// imageDownloader and circleOptions, which setUserBasicContent needs.
		View v = loadViews();

		if (getArguments().containsKey("user")) {
			user = (User) getArguments().get("user");
			
		}
		// Intent extras act only as a fallback, because a non-null event argument below replaces
		// both the id and the name.
		if (activity.getIntent().getExtras().containsKey("event-id")){
			eventId = activity.getIntent().getExtras().getString("event-id");
			eventName = activity.getIntent().getExtras().getString("event-name");

		}
		
		if(getArguments().containsKey("event-basic")){
			event = (EventBasic) getArguments().getSerializable("event-basic");
			if (event!=null){
				eventId =event.getId();
				eventName=event.getName();
				}
		}
		
		if (user != null) {
			setUserBasicContent(user);
		}

		// An own card hides mention and message and keeps edit profile. Anyone else's card hides
		// edit profile and keeps the other two.
		if (usingUserName) {
			isLoggedIn = ((BrilatecApplication) activity.getApplication())
					.isLoggedInUserName(user.getId());
		} else {
			isLoggedIn = ((BrilatecApplication) activity.getApplication())
					.isLoggedInUser(user.getId());
		}
		if (isLoggedIn) {
			mentionBtnText.setVisibility(View.GONE);
			messageBtnText.setVisibility(View.GONE);
		} else {
			editProfileBtnText.setVisibility(View.GONE);
		}
		// Starts the server load after the basic content from the arguments is already on screen.
		refresh();
		return v;
	}

	/**
	 * Called once with the argument user and again with the user from the loaded card. The picture
	 * is requested at size pixels and rounded by circleOptions.
	 */
	private void setUserBasicContent(User user) {
		imageDownloader.displayImage(user.getLargeImageUrl(size),
				userImage, circleOptions);

		userNameTxt.setText(user.getDisplayName());
	}

	private View loadViews() {
		// Inflated without a parent. onCreateView returns this view as the fragment's root.
		View v = LayoutInflater.from(activity).inflate(R.layout.event_card,
				null);
		loader = (ProgressBar) v.findViewById(R.id.progressbar);

		// On KitKat and later, multiplying by black zeroes the drawable's colour and adding
		// main_blue makes the spinner solid main blue. Older versions multiply the drawable by
		// main_blue instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			loader.getIndeterminateDrawable().setColorFilter(
					new LightingColorFilter(Color.BLACK, res
							.getColor(R.color.main_blue)));
		} else {
			loader.getIndeterminateDrawable().setColorFilter(
					res.getColor(R.color.main_blue), PorterDuff.Mode.MULTIPLY);
		}

		
		parent = (ScrollView) v.findViewById(R.id.parent);
		actionsLayout = (LinearLayout) v.findViewById(R.id.actions_layout);

		tagsLayout = (LinearLayout) v.findViewById(R.id.tags_layout);
		userImage = (ImageView) v.findViewById(R.id.user_image);
		fbLink = (TextView) v.findViewById(R.id.fb_link);
		twLink = (TextView) v.findViewById(R.id.tw_link);
		linkedLink = (TextView) v.findViewById(R.id.linkedin_link);
		// The three social link views share one typeface loaded from an asset font file.
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(),
				"fontawesome-webfont.ttf");
		fbLink.setTypeface(font);
		twLink.setTypeface(font);
		linkedLink.setTypeface(font);

		userNameTxt = (TextView) v.findViewById(R.id.user_name);
		
		title = (TextView) v.findViewById(R.id.title);
		userBioTxt = (LinkEnabledTextView) v.findViewById(R.id.user_bio);
		userBioTxt.setLinkTextColor(getResources().getColor(R.color.green));
		MovementMethod m = userBioTxt.getMovementMethod();
		// LinkMovementMethod is installed only when none is set yet and links are clickable, so
		// that taps on link spans in the bio reach their handlers.
		if ((m == null || !(m instanceof LinkMovementMethod))) {
			if (userBioTxt.getLinksClickable()) {
				userBioTxt.setMovementMethod(LinkMovementMethod.getInstance());
			}
		}
		userBioTxt.setOnLinkClickListener(new TextLinkClickListener() {
			@Override
			public void onTextLinkClick(View textView, String clickedString) {
				try {
					// The link is viewed as written; any failure to open it is ignored, so
					// the tap does nothing.
					if (CommonUtils.isNotNullOrBlank(clickedString)) {
						Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri
								.parse(clickedString));
						startActivity(myIntent);
					}
				} catch (Exception e) {

				}

			}
		});
		userBioTxt.setOnHashtagClickListener(new TextLinkClickListener() {
			@Override
			public void onTextLinkClick(View textView, String clickedString) {
				try{
					// The '#' is stripped before the tag is opened, and any exception is
					// swallowed.
					HashtagHelper.openHashtag(clickedString.replace("#", ""),activity);
				}catch(Exception e){}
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

		// Both buttons stay disabled until refresh gets a card, because their listeners
		// dereference profile.
		disableView(messageBtnText);
		disableView(mentionBtnText);
		messageBtnText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The card must allow messaging and the current user must be permitted to message.
				// Otherwise only a toast appears.
				if (profile.isAllowingMessaging() && profile.isCurrentUserCanMessage()) {
					Intent i = new Intent(activity,
							MessagesActivity.class);
					i.putExtra("event-id", eventId);
					i.putExtra("event-name", eventName);
					i.putExtra("user", user);
					activity.startActivity(i);
	
				} else {
					Toast.makeText(
							activity,
							"Sorry! You can't message " + user.getDisplayName() ,
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		size = (int) res.getDimensionPixelSize(R.dimen.event_card_user_size);

		imageDownloader = ImageLoader.getInstance();

		// The corner radius is half the side, which rounds a square picture into a circle. For
		// example, a size of 96 px gives a radius of 48. Images are cached in memory and on disk,
		// stretched exactly and decoded as RGB_565.
		circleOptions = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(size / 2))
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		return v;
	}
	
	
	/**
	 * The bio view is made visible only for a non-blank bio. Otherwise its visibility is left as
	 * the layout set it.
	 */
	private void updateBio(){
		if (CommonUtils.isNotNullOrBlank(profile.getBio())) {
			userBioTxt.setVisibility(View.VISIBLE);
			userBioTxt.gatherLinksWithoutMentionForText(profile
					.getBio());
		}
	}

	private void updateViews() {

		setUserBasicContent(profile.getUser());
		updateBio();
		// Both blank hides the title line. Title "Developer" with company "Lab" shows "Developer
		// at Lab". When only one is present, that one is shown alone.
		if (CommonUtils.isBlank(profile.getTitle())
				&& CommonUtils.isBlank(profile.getCompany())) {
			title.setVisibility(View.GONE);
		} else {
			if (CommonUtils.isNotNullOrBlank(profile.getTitle())
					&& CommonUtils.isNotNullOrBlank(profile.getCompany())) {
				title.setText(profile.getTitle() + " at "
						+ profile.getCompany());
			} else {
				title.setText(CommonUtils.isNotNullOrBlank(profile.getTitle())
						? profile.getTitle() : profile.getCompany());
			}
		}

		// addTags runs only for a non-empty list and appends rows to tagsLayout each time it is
		// called.
		tags = profile.getTags();
		if (tags.size() > 0){ 
			addTags(); 
		}
		
		// Each social link is shown and wired only when its value is non-blank.
		if (CommonUtils.isNotNullOrBlank(profile.getFacebook())) {
			fbLink.setVisibility(View.VISIBLE);
			fbLink.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					openfb();
					
				}
			});
		}

		if (CommonUtils.isNotNullOrBlank(profile.getTwitter())) {
			twLink.setVisibility(View.VISIBLE);
			twLink.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					opentwitter();
					
				}
			});
		}

		if (CommonUtils.isNotNullOrBlank(profile.getLinkedinAccount())) {
			linkedLink.setVisibility(View.VISIBLE);
			linkedLink.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri
								.parse(profile.getLinkedinAccount()));
						startActivity(myIntent);
					} catch (Exception e) {

					}

					
				}
			});
		}
		
		// The mention listener is attached only when the card belongs to someone else.
		if (!isLoggedIn) {
			setMentionBtnListener();
		}
		
		
	}
	/**
	 * Delegates to HashtagHelper with the stored Twitter value. Any failure is ignored.
	 */
	public void opentwitter() {
		try {
			HashtagHelper.openProfileLink(profile.getTwitter(),activity);
		} catch (Exception e) {

		}
	}

	/**
	 * Opens the stored Facebook value as a URI. Any failure is ignored.
	 */
	public void openfb() {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(profile.getFacebook())));
		} catch (Exception e) {

		}
	}
	/**
	 * Wraps tags into horizontal rows no wider than the display width minus width_50. Each tag is
	 * measured unconstrained and adds its width plus the padding_6 margin to a running total. When
	 * the total reaches the limit, the current row is added and the tag starts a new row. Empty
	 * tag strings are skipped.
	 */
	private void addTags() {

		Display display = activity.getWindowManager().getDefaultDisplay();
		int maxWidth = display.getWidth() - activity.getResources().getDimensionPixelSize(R.dimen.width_50);
		// done with width
		if (tags.size() > 0) {

			LinearLayout llAlso = new LinearLayout(activity);
			LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			parms.bottomMargin =  activity.getResources().getDimensionPixelSize(R.dimen.padding_6);

			llAlso.setLayoutParams(parms);
			llAlso.setOrientation(LinearLayout.HORIZONTAL);

			int widthSoFar = 0;
			for (String tag : tags) {
				if (!tag.equals("")){
				LayoutInflater inflater = LayoutInflater.from(activity);
				TextView tagView = (TextView) inflater.inflate(
						R.layout.tag_textview, null);

				LinearLayout.LayoutParams tagparams = new LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				tagparams.rightMargin =activity.getResources().getDimensionPixelSize(R.dimen.padding_6);

				tagView.setLayoutParams(tagparams);

				tagView.setText(tag);

				// measure(0, 0) passes UNSPECIFIED for both sides, giving the text's natural width
				// before layout.
				tagView.measure(0, 0);

				widthSoFar += tagView.getMeasuredWidth() + activity.getResources().getDimensionPixelSize(R.dimen.padding_6);

				// For example, with a limit of 600 and a margin of 6, widths 250, 250 and 150 give
				// totals 256, 512 and 668. The third tag therefore starts a second row.
				if (widthSoFar >= maxWidth) {
					tagsLayout.addView(llAlso);
					llAlso = new LinearLayout(activity);
					llAlso.setLayoutParams(new LinearLayout.LayoutParams(
							android.view.ViewGroup.LayoutParams.MATCH_PARENT,
							android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
					llAlso.setOrientation(LinearLayout.HORIZONTAL);
					// Replaces the params just set with the shared parms, so every row gets the
					// same bottom margin.
					llAlso.setLayoutParams(parms);
					llAlso.addView(tagView);
					// The new total counts only the tag's width, without its margin.
					widthSoFar = tagView.getMeasuredWidth();

				} else {
					llAlso.addView(tagView);
				}}
			}
			// Adds the last row, which the loop leaves pending.
			tagsLayout.addView(llAlso);
		}

	}
	
	/**
	 * Sets both the enabled state and the appearance from CommonUtils; disableView() undoes
	 * both.
	 */
	private void enableView(View v){
		v.setEnabled(true);
		CommonUtils.showView(v);
	}
	private void disableView(View v){
			v.setEnabled(false);
			CommonUtils.dimView(v);
		
	}
	
	/**
	 * Offline, only noInternetMessage runs and the buttons stay disabled. Otherwise the card is
	 * fetched for the user's id and the event id, and the result is handled in the listener.
	 */
	private void refresh() {
		if (isNetworkAvailable()) {
			final GetUserEventCardService eventCardService = new GetUserEventCardService(
					activity, user.getId(), eventId);
			eventCardService
					.setOnTaskFinishedListener(new OnTaskFinishedListener() {
						@Override
						public void onTaskFinishedListener() {
							// Skips all UI work if the fragment was detached before the task
							// finished.
							if(isAdded()){

							if (loader != null) {
								loader.setVisibility(View.GONE);
							}

							// Flag 0 means success. A null profile then shows a no-data toast.
							// Otherwise user is replaced by the card's user, with the messaging
							// permission copied in, before the views are filled and the buttons
							// enabled.
							if (eventCardService.getStatusErrorFlag() == 0) {

								profile = eventCardService.getUserProfile();
								alive = eventCardService.isAlive();
								if (profile == null) {
									Toast.makeText(activity,
											R.string.no_data_error,
											Toast.LENGTH_SHORT).show();
								} else {
									user = profile.getUser();
									user.setAllowingMessaging(profile
											.isAllowingMessaging());
									updateViews();
									enableView(messageBtnText);
									enableView(mentionBtnText);
								}

							} else {
								// NO_EVENT_CARD means the user has no card for this event.
								// UNAUTHORIZED_FLAG shows the auth message. Every other flag shows
								// the server error message.
								if (eventCardService.getStatusErrorFlag() == CallFlags.NO_EVENT_CARD) {
									Toast.makeText(
											activity,
											"This user didn't rsvp to the event. Attendee Card is available only for attendees",
											Toast.LENGTH_SHORT).show();
								} else {
									if (eventCardService.getStatusErrorFlag() == CallFlags.UNAUTHORIZED_FLAG) {
										Toast.makeText(activity,
												R.string.auth_error_msg,
												Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(activity,
												R.string.server_error_msg,
												Toast.LENGTH_SHORT).show();
									}
								}
							}}

						}
					});

			eventCardService.execute();

		} else {
			noInternetMessage();
		}
	}
	
	private void setMentionBtnListener(){
		mentionBtnText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Prefills the new post with a mention. For example, the username "sam" gives
				// "@sam ". The event is passed along as well.
				String data = "@"+profile.getUser().getUserName() +" ";
				Intent i = new Intent(activity, AddPostActivity.class);
				i.putExtra("text", data);
				i.putExtra("event-basic", event);
				startActivity(i);
				
			}
		});
	}

}
