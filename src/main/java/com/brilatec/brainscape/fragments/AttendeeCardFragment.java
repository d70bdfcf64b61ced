/*
 * Shows one attendee's card for an event. onCreateView binds the user from the arguments right
 * away and decides whether the card belongs to the signed-in user. If a network is available, it
 * then starts an EventCardRequest; the completion callback rebinds the avatar and name from the
 * returned Event's organizer and fills the bio, location, tag rows and link icons. The title and
 * email views start disabled and are re-enabled only after a successful load, so their click
 * handlers can rely on profile being set. showSponsors lays the tags out as rows that wrap at the
 * screen width.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.brilatec.brainscape.activities.AddPostActivity;
import com.brilatec.brainscape.activities.EditProfileActivity;
import com.brilatec.brainscape.activities.MessagesActivity;
import com.brilatec.brainscape.application.BrilatecApplication;
import com.brilatec.brainscape.io.CallFlags;
import com.brilatec.brainscape.listeners.Listener;
import com.brilatec.brainscape.loaders.EventCardRequest;
import com.brilatec.brainscape.model.Avatar;
import com.brilatec.brainscape.model.Event;
import com.brilatec.brainscape.model.TimeSlot;
import com.brilatec.brainscape.util.CommonUtils;
import com.brilatec.brainscape.util.HashtagHelper;
import com.brilatec.brainscape.widget.LinkClickListener;
import com.brilatec.brainscape.widget.LinkEnabledTextView;
import com.brilatec.moneytalks.R;

import java.util.ArrayList;

public class AttendeeCardFragment extends FlurryFragment {
	ScrollView scrollView;
	LinearLayout nameLayout;
	LinearLayout sponsorsLayout;
	ImageView avatar;
	LinkEnabledTextView bioText;
	TextView userNameText;
	TextView locationText;
	TextView titleText;
	TextView emailText;
	TextView companyText;

	TextView saveIcon;
	TextView discardIcon;
	TextView cameraIcon;

	/**
	 * Event returned by the card request; null until a load completes with status 0 and a non-null
	 * profile, and read later by the icon, title and email click handlers.
	 */
	Event profile;
	/**
	 * Filled from the hosting activity's intent extras, then replaced by the title of the
	 * "event-basic" argument when one is present.
	 */
	String eventId;
	Activity activity;
	Resources resources;
	DisplayImageOptions imageOptions;
	Avatar user;
	ArrayList<String> sponsors;
	boolean isLoading = false;
	/**
	 * True when the shown user is the signed-in one; decides whether the company view or the title
	 * and email views stay visible.
	 */
	boolean isOwnProfile;
	ImageLoader imageLoader;
	int avatarSize;
	BrilatecApplication app;
	/**
	 * Chooses which BrilatecApplication check decides isOwnProfile: the username-based one or the
	 * id-based one.
	 */
	boolean useStaticApp;
	ProgressBar loader;
	TimeSlot event;
	String eventName;

	/**
	 * Disables the view and dims it through CommonUtils; a disabled view does not fire its click
	 * listener.
	 */
	private static void disableView(View view) {
		view.setEnabled(false);
		CommonUtils.dimView(view);
	}

	/**
	 * Stores the user and event under "user" and "event-basic", the keys onCreateView reads back;
	 * both go into the bundle as Serializable values.
	 */
	public static AttendeeCardFragment newInstance(Avatar user, TimeSlot event) {
		AttendeeCardFragment fragment = new AttendeeCardFragment();
		Bundle args = new Bundle();
		args.putSerializable("event-basic", event);
		args.putSerializable("user", user);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		activity = (Activity) getActivity();
		resources = activity.getResources();
		app = (BrilatecApplication) activity.getApplicationContext();
		View view = LayoutInflater.from(activity).inflate(R.layout.edit_profile,
				null);
		loader=(ProgressBar)view.findViewById(R.id.user_bio);
		// On KitKat and later the spinner is tinted with a LightingColorFilter that multiplies by
		// black and adds orange, so every pixel becomes flat orange; older versions multiply by
		// orange through a PorterDuff filter instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			loader.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(Color.BLACK, resources.getColor(R.color.loader_orange)));
		} else {
			loader.getIndeterminateDrawable().setColorFilter(resources.getColor(R.color.loader_orange), PorterDuff.Mode.MULTIPLY);
		}
		scrollView = (ScrollView) view.findViewById(R.id.email);
		nameLayout = (LinearLayout) view.findViewById(R.id.display_name);
		sponsorsLayout = (LinearLayout) view.findViewById
				(R.id.com_facebook_usersettingsfragment_profile_name);
		avatar = (ImageView) view.findViewById(R.id.agenda_title2);


		saveIcon = (TextView) view.findViewById(R.id.save);

		discardIcon = (TextView) view.findViewById(R.id.discard);

		cameraIcon = (TextView) view.findViewById(R.id.camera);


		// The three icon views use the Font Awesome font from assets, so their text renders as
		// icon glyphs.
		Typeface iconTypeface = Typeface.createFromAsset(getActivity().getAssets(),
				"fontawesome-webfont.ttf");

		saveIcon.setTypeface(iconTypeface);
		discardIcon.setTypeface(iconTypeface);
		cameraIcon.setTypeface(iconTypeface);

		userNameText = (TextView) view.findViewById(R.id.ends2);
		locationText = (TextView) view.findViewById(R.id.title);
		bioText = (LinkEnabledTextView) view.findViewById
				(R.id.com_facebook_usersettingsfragment_logo_image);

		bioText.setLinkTextColor(getResources().getColor(R.color.gray_sep));
		MovementMethod method = bioText.getMovementMethod();
		// LinkMovementMethod is installed only when links are clickable and no such method is set
		// yet, so taps on link spans in the bio reach the listeners below.
		if ((method == null || !(method instanceof LinkMovementMethod)) && bioText
				.getLinksClickable()) {
			bioText.setMovementMethod(LinkMovementMethod.getInstance());
		}
		bioText.setOnLinkClickListener(new LinkClickListener() {
			@Override
			public void onLinkClick(String link) {
				// Blank links are ignored, the link is parsed as written, and failures to
				// open it are dropped.
				try {
					if (CommonUtils.isNotNullOrBlank(link)) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri
								.parse(link));
						startActivity(intent);
					}
				} catch (Exception e) {

				}
			}
		});
		bioText.setOnHashtagClickListener(new LinkClickListener() {
			@Override
			public void onLinkClick(String link) {
				try {
					// Every '#' is stripped before the tag is opened, so "#java" becomes "java";
					// any exception is swallowed.
					link = link.replace("#", "");
					HashtagHelper.openHashtag(link, activity);
				} catch (Exception e) {

				}
			}
		});
		titleText = (TextView) view.findViewById(R.id.user_title);
		emailText = (TextView) view.findViewById(R.id.user_email);
		companyText = (TextView) view.findViewById(R.id.user_company);
		// Opens profile editing; this view stays visible only on the user's own card.
		companyText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent k = new Intent(activity, EditProfileActivity.class);
				startActivity(k);
			}
		});

		// Both stay disabled until the card loads, so their handlers never run with a null
		// profile.
		disableView(titleText);
		disableView(emailText);
		titleText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Messaging is offered only when the loaded event is both published and free;
				// otherwise a toast names the user.
				if (profile.isPublished() && profile.isFree()) {
					Intent intent = new Intent(activity, MessagesActivity.class);
					intent.putExtra("event-id", eventId);
					intent.putExtra("event-name", eventName);
					intent.putExtra("user", user);
					activity.startActivity(intent);
				} else {
					Toast.makeText(activity,
							"Sorry! You can't message " + user.getName(),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		// The rounded displayer gets half the avatar size as its corner radius, which makes the
		// image a circle; for example, a 96 px size gives radius 48.
		avatarSize = resources.getDimensionPixelSize
				(R.dimen.event_card_user_size);
		imageLoader = ImageLoader.getInstance();
		// Avatars are cached in memory and on disk, stretched to exactly the target size and
		// decoded as RGB_565, which uses two bytes per pixel and has no alpha.
		imageOptions = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(avatarSize / 2)).cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		if (getArguments().containsKey("user")) {
			user = (Avatar) getArguments().get("user");
		}
		if (activity.getIntent().getExtras().containsKey("event-id")) {
			eventId = activity.getIntent().getExtras().getString("event-id");
			eventName = activity.getIntent().getExtras().getString("event-name");
		}

		// When present, the "event-basic" argument wins over the intent extras: its title becomes
		// eventId and its description becomes eventName.
		if (getArguments().containsKey("event-basic")) {
			event = (TimeSlot) getArguments().getSerializable("event-basic");
			if (event != null) {
				eventId = event.getTitle();
				eventName = event.getDescription();
			}
		}
		// Binding now shows the avatar and name before the network load finishes.
		if (user != null) {
			bindUser(user);
		}


		// user must be non-null from here on; both checks and the request below dereference it.
		if (useStaticApp) {
			isOwnProfile = ((BrilatecApplication) activity.getApplication()).isCurrentUsername(user.getId());
		} else {
			isOwnProfile = ((BrilatecApplication) activity.getApplication()).isCurrentUser(user.getId());
		}
		// On the user's own card, the message and post actions are hidden; on anyone else's card,
		// the edit-profile entry is hidden.
		if (isOwnProfile) {
			emailText.setVisibility(View .GONE);
			titleText.setVisibility(View.GONE);
		} else {
			companyText.setVisibility(View.GONE);
		}


		// Without a network, nothing is fetched, and the title and email views stay disabled.
		if (CommonUtils.isNetworkAvailable(getActivity())) {
			final EventCardRequest cardRequest = new EventCardRequest(activity, user.getId(), eventId);
			cardRequest.setListener(new Listener() {
				@Override
				public void onComplete() {
					// The callback can arrive after the fragment has been detached; the isAdded
					// check skips all view and activity work in that case.
					if (isAdded()) {
						if(loader != null) {
							loader.setVisibility(View.GONE);
						}
						// Status 0 is success; NO_EVENT_CARD, UNAUTHORIZED_FLAG and any other
						// status each show their own toast.
						if (cardRequest.getStatus() == 0) {
							profile = cardRequest.getProfile();
							isLoading = cardRequest.isAlive();
							if (profile == null) {
								Toast.makeText(activity, R.string.join_popup_tweet_msg, Toast.LENGTH_SHORT).show();
							} else {
								// The organizer replaces user, so later messaging and posting
								// target the card's owner; its visibility follows the event's
								// published flag.
								user = profile.getOrganizer();
								user.setVisible(profile.isPublished());
								bindUser(profile.getOrganizer());

								if (CommonUtils.isNotNullOrBlank(profile.getUrl())) {
									bioText.setVisibility(View.VISIBLE);
									bioText.setLinkedText(profile.getUrl());

								}
								// Both venue and category blank hides the line; both present gives
								// "Venue at Category", such as "Hall B at Keynote"; otherwise
								// whichever one is non-blank is shown.
								if (CommonUtils.isBlank(profile.getVenue()) && CommonUtils.isBlank(profile.getCategory())) {
									locationText.setVisibility(View.GONE);
								} else if (CommonUtils.isNotNullOrBlank(profile.getVenue()) && CommonUtils.isNotNullOrBlank(profile.getCategory())) {
									locationText.setText(profile.getVenue() + " at " + profile.getCategory());
								} else {
									locationText.setText(CommonUtils.isNotNullOrBlank(profile.getVenue()) ? profile.getVenue() : profile.getCategory());
								}
								sponsors = profile.getTags();
								if (sponsors.size() > 0) {
									showSponsors();
								}

								// Each link icon appears only when its field is non-blank. Failures
								// to open the value are ignored.
								if (CommonUtils.isNotNullOrBlank(profile.getDate())) {
									saveIcon.setVisibility(View.VISIBLE);
									saveIcon.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											try {
												Intent intent = new Intent(Intent.ACTION_VIEW, Uri
														.parse(profile.getDate()));
												startActivity(intent);
											} catch (Exception e) {

											}
										}
									});
								}

								// Unlike the other two icons, this value is handed to
								// HashtagHelper.openProfileLink rather than parsed as a URI.
								if (CommonUtils.isNotNullOrBlank(profile.getTime())) {
									discardIcon.setVisibility(View.VISIBLE);
									discardIcon.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											try {
												HashtagHelper.openProfileLink(profile.getTime(),
														activity);
											} catch (Exception e) {

											}
										}
									});
								}

								if (CommonUtils.isNotNullOrBlank(profile.getTitle())) {
									cameraIcon.setVisibility(View.VISIBLE);
									cameraIcon.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											try {
												Intent intent = new Intent(Intent.ACTION_VIEW, Uri
														.parse(profile.getTitle()));
												startActivity(intent);
											} catch (Exception e) {

											}
										}
									});
								}

								// On other users' cards, email opens the post composer prefilled
								// with "@" plus the organizer's title and a space, together with
								// the event.
								if (!isOwnProfile) {
									emailText.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											String messageText = "@" + profile.getOrganizer().getTitle() + " ";
											Intent intent = new Intent(activity, AddPostActivity.class);
											intent.putExtra("text", messageText);
											intent.putExtra("event-basic", event);
											startActivity(intent);
										}
									});
								}
								// The load succeeded and profile is set, so the deferred actions
								// can be enabled and undimmed.
								titleText.setEnabled(true);
								CommonUtils.showView(titleText);
								emailText.setEnabled(true);
								CommonUtils.showView(emailText);
							}
						} else if (cardRequest.getStatus() == CallFlags.NO_EVENT_CARD) {
							Toast.makeText(
									activity,
									"This user didn't rsvp to the event. Attendee Card is available only for attendees",
									Toast.LENGTH_SHORT).show();
						} else if (cardRequest.getStatus() == CallFlags.UNAUTHORIZED_FLAG) {
							Toast.makeText(activity,
									R.string.auth_error_msg,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(activity,
									R.string.retry_msg,
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
			cardRequest.fetchCard();
		} else {
			CommonUtils.showNoInternetMessage(getActivity());
		}
		return view;

	}

	/**
	 * Depends on imageLoader, imageOptions and avatarSize, which onCreateView sets before its
	 * first call here.
	 */
	final void bindUser(Avatar avatar) {
		imageLoader.displayImage(avatar.getSizedUrl(avatarSize),
				this.avatar, imageOptions);
		userNameText.setText(avatar.getName());
	}

	/**
	 * Available width is the screen width minus width_40. Each non-empty tag's measured width plus
	 * padding_6 is added to a running length. When the length reaches the width, the current row
	 * is committed and the tag starts a new row, with the length reset to that tag's width.
	 * Example: width 600 and tags 250, 250, 120 give lengths 256, 512, then 638; the third tag
	 * begins row two with length 120. The last row is added after the loop.
	 */
	final void showSponsors() {

		int width = activity.getWindowManager().getDefaultDisplay()
				.getWidth()
				- activity.getResources().getDimensionPixelSize
				(R.dimen.width_40);
		int length = 0;
		if (sponsors.size() > 0) {

			LinearLayout linearLayout = new LinearLayout(activity);
			LinearLayout.LayoutParams linearLayoutParams = new LinearLayout
					.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			linearLayoutParams.bottomMargin = activity.getResources()
					.getDimensionPixelSize(R.dimen.padding_6);
			linearLayout.setLayoutParams(linearLayoutParams);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			for (final String sponsorItem : sponsors) {
				if (!sponsorItem.equals("")) {
					final TextView textView = (TextView) LayoutInflater.from
							(activity).inflate(R.layout.sponsors_list_layout,
							null);
					LinearLayout.LayoutParams textViewParams = new
							LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					textViewParams.rightMargin = activity.getResources()
							.getDimensionPixelSize
									(R.dimen.padding_6);
					textView.setLayoutParams(textViewParams);
					textView.setText(sponsorItem);
					// measure(0, 0) passes UNSPECIFIED specs, so the tag reports its natural width
					// before it is attached.
					textView.measure(0, 0);
					length += textView.getMeasuredWidth()
							+ activity.getResources()
							.getDimensionPixelSize(R.dimen
									.padding_6);
					// start a new row once the current one is full
					if (length >= width) {
						this.sponsorsLayout.addView(linearLayout);
						linearLayout = new LinearLayout(activity);
						linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
						linearLayout.setOrientation(LinearLayout
								.HORIZONTAL);
						// Every row ends up with the shared params object that carries the
						// padding_6 bottom margin.
						linearLayout.setLayoutParams(linearLayoutParams);
						linearLayout.addView(textView);
						length = textView.getMeasuredWidth();
					} else {
						linearLayout.addView(textView);
					}
				}
			}
			this.sponsorsLayout.addView(linearLayout);
		}

	}
}
