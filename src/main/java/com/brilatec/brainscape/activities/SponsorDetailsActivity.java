/*
 * Shows the detail screen for one sponsor, built from the sponsor, event, level and hashtag passed
 * as intent extras. onCreate fills the header, level badge, description and contact row and logs
 * an open event. It then starts an ExhibitorLinksLoader whose callback hands the link list to the
 * inherited showSpeakers. onCreateOptionsMenu wires the call, email and share action icons; the
 * call and email icons report the contact through recordContact before leaving the app. onStart
 * adds a Flurry view event, and every later step reads the sponsor and eventInfo fields set in
 * onCreate.
 */
package com.brilatec.brainscape.activities;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilatec.brainscape.application.BrilatecApplication;
import com.brilatec.brainscape.listeners.Listener;
import com.brilatec.brainscape.listeners.LogTask;
import com.brilatec.brainscape.model.Attachment;
import com.brilatec.brainscape.model.Contact;
import com.brilatec.brainscape.model.Session2;
import com.brilatec.brainscape.model.TimeSlot;
import com.brilatec.brainscape.model.Avatar;
import com.brilatec.brainscape.model.ValueHolder;
import com.brilatec.brainscape.network2.BrilatecClient;
import com.brilatec.brainscape.loaders.ExhibitorLinksLoader;
import com.brilatec.brainscape.util.CommonUtils;
import com.brilatec.brainscape.retrofitinterfaces.GetEventExhibitorsInterface;
import com.brilatec.moneytalks.R;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SponsorDetailsActivity extends SponsorExhibitorDetailsActivity {

	String hashtag;
	TextView titleView;
	TextView subtitleView;
	TextView descriptionView;

	TextView linkView;

	Session2 sponsor;
	TextView showMoreButton;
	View toggleView;
	TextView emailIconView;
	TextView phoneIconView;


	ExhibitorLinksLoader speakersLoader;


	LinearLayout contactLayout;
	TextView emailView;

	/**
	 * Line limit for the description: 6 while collapsed, the full line count once expanded. A
	 * value of 6 or less means collapsed, and a description of 6 or fewer lines sets it to its own
	 * count after first layout.
	 */
	int collapsedLines = 6;

	TextView levelBadge;
	Attachment level;
	ImageView logoView;
	ScrollView scrollView;
	TimeSlot eventInfo;
	Avatar currentUser;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			// Reapplies the inherited contentLayoutParams to the scroll view after a configuration
			// change, as onCreate does, on KitKat and later only.
			scrollView.setLayoutParams(contentLayoutParams);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Any exception here, for example from a null sponsor or event, is ignored so analytics
		// cannot interrupt the screen starting.
		try{
			Map<String,String> params = new HashMap();
			params.put("Event_Id", eventInfo.getTitle());
			params.put("Sponsor_Name", sponsor.getTitle());
			params.put("Sponsor_Id", "" + sponsor.getId());
			FlurryAgent.logEvent("Sponsor_View", params);
		}catch(Exception e){

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// super.onCreate must run first, because it builds iconFont, imageLoader and
		// displayOptions, which are used below.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.speaker_details_layout);
		currentUser = ((BrilatecApplication)getApplication()).getCurrentUser();
		// The sponsor, event and level extras are dereferenced below without null checks, so the
		// caller must supply them; only the hashtag may be absent.
		sponsor = (Session2) getIntent().getSerializableExtra("sponsores");
		eventInfo = (TimeSlot) getIntent().getSerializableExtra("event-basic");
		level = (Attachment) getIntent().getSerializableExtra("level");
		hashtag = getIntent().getStringExtra("hashtag");

		// The event's title is sent as the event id here and in every later log, loader and
		// request call.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("eventId", eventInfo.getTitle());
		params.put("userId", currentUser.getId());
		params.put("sponsorId", sponsor.getId());
		(new LogTask(SponsorDetailsActivity.this, params, "client.android.event.sponsor.open", "sponsor open"))
				.execute();

		getSupportActionBar().setTitle(sponsor.getTitle());
		twitterView = (TextView) findViewById(R.id.twitter);
		logoView = (ImageView) findViewById(R.id.image);
		titleView = (TextView) findViewById(R.id.image_view);
		subtitleView = (TextView) findViewById(R.id.speaker_session_title);
		levelBadge = (TextView) findViewById(R.id.view_all_comments);
		descriptionView = (TextView) findViewById(R.id.view_all);
		toggleView = findViewById(R.id.push_toggle);
		linkView = (TextView) findViewById(R.id.setting_layout);
		contactLayout = (LinearLayout) findViewById(R.id.arrow1);
		emailView = (TextView) findViewById(R.id.arrow2);
		scrollView = (ScrollView) findViewById(R.id.email);
		showMoreButton = (TextView) findViewById(R.id.fb_layout);

		TextView fakeTimelineIcon = (TextView) findViewById(R.id.fab__listview_background);
		fakeTimelineIcon.setTypeface(iconFont);
		speakerContainer = (LinearLayout) findViewById(R.id.arrow4);
		descriptionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: a 10-line description with collapsedLines 6 expands on the first tap
				// (collapsedLines becomes 10, button hidden) and collapses back to 6 on the next
				// tap. A 4-line description already has collapsedLines 4, so a tap leaves it
				// unchanged.
				if(collapsedLines <= 6){
					collapsedLines = descriptionView.getLineCount();
					descriptionView.setMaxLines(collapsedLines);
					showMoreButton.setVisibility(View.GONE);
				}else{
					collapsedLines = 6;
					descriptionView.setMaxLines(collapsedLines);
					showMoreButton.setVisibility(View.VISIBLE);

				}
			}
		});

		// phoneIconView and emailIconView are assigned only in onCreateOptionsMenu. While they are
		// still null these steps are skipped, and the menu items then set their own visibility.
		if (phoneIconView != null && CommonUtils.isNotNullOrBlank(sponsor.getTrack())) {
			phoneIconView.setVisibility(View.VISIBLE);
		}
		if (emailIconView != null && CommonUtils.isNotNullOrBlank(sponsor.getLevel())) {
			emailIconView.setVisibility(View.VISIBLE);
		}
		// The badge background must be a GradientDrawable and level.getUrl() must be a colour
		// string that Color.parseColor accepts, such as "#RRGGBB"; otherwise these lines throw.
		if (CommonUtils.isNotNullOrBlank(level.getName())) {
			levelBadge.setText(level.getName().toUpperCase());
            ((GradientDrawable)levelBadge.getBackground()).setColor(Color.parseColor(level.getUrl()));
        }else{
			levelBadge.setVisibility(View.GONE);
		}

		if (CommonUtils.isNotNullOrBlank(sponsor.getTitle())) {
			titleView.setText(sponsor.getTitle());
		}else{
			titleView.setVisibility(View.GONE);
		}
		if (CommonUtils.isNotNullOrBlank(sponsor.getSpeaker())) {
			subtitleView.setText(sponsor.getSpeaker());
		}else{
			subtitleView.setVisibility(View.GONE);
		}
		// The contact row needs both a room and a start time. Tapping it opens the info popup with
		// the room as its title and the start time as the link the popup opens.
		if (CommonUtils.isNotNullOrBlank(sponsor.getStartTime()) && CommonUtils.isNotNullOrBlank(sponsor.getRoom())) {
			contactLayout.setVisibility(View.VISIBLE);

			emailView.setText(sponsor.getRoom());
			contactLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showInfoPopup(sponsor.getRoom(), sponsor.getStartTime(), eventInfo.getTitle(), sponsor.getId(), "sponsors");
				}
			});
		}
		if (CommonUtils.isNotNullOrBlank(sponsor.getDescription())) {
			descriptionView.setText(CommonUtils.stripHtml(sponsor.getDescription().trim()));
			// The line count is only known after layout, so the check waits for the first global
			// layout.
			descriptionView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {

					ViewTreeObserver obs =  descriptionView.getViewTreeObserver();

					// removeOnGlobalLayoutListener exists from API 16; older versions use the
					// deprecated name. Removing the listener makes the check run once only.
					if(android.os.Build.VERSION.SDK_INT < 16) {obs.removeGlobalOnLayoutListener(this);
					}
					else{obs.removeOnGlobalLayoutListener(this);}


					// Only text longer than 6 lines gets the "show more" button.
					if(descriptionView.getLineCount() >6){
						showMoreButton.setVisibility(View.VISIBLE);
					}else{
						collapsedLines = descriptionView.getLineCount();

					}
				}
			});
		}else{
			descriptionView.setVisibility(View.GONE);
			toggleView.setVisibility(View.GONE);
		}
		if (CommonUtils.isNotNullOrBlank(sponsor.getNotes())) {
			linkView.setText(sponsor.getNotes());
		}else{
			linkView.setVisibility(View.GONE);
		}

		imageLoader.displayImage(sponsor.getLogoUrl(), logoView, displayOptions);
		speakersLoader = new ExhibitorLinksLoader(this, eventInfo.getTitle(), sponsor.getId(), "sponsors");
		speakersLoader.setListener(new Listener() {
            @Override
            public void onComplete() {
                // Status 0 means the load succeeded; any other status only shows a retry toast.
                if (speakersLoader.getStatus() == 0) {
                    speakers = speakersLoader.getLinks();
                    // When present, the sponsor subtitle becomes the first row. showSpeakers draws
                    // getPhone as an icon glyph and opens getEmail as a URL, so the subtitle is
                    // both the text of that row and its link.
                    if (CommonUtils.isNotNullOrBlank(sponsor.getSubtitle())) {
                        Contact o2 = new Contact(0);
                        o2.setPhone(getString(R.string.icon_github_sign));
                        o2.setName(sponsor.getSubtitle());
                        o2.setEmail(sponsor.getSubtitle());
                        speakers.add(0, o2);
                    }
                    // With no links and no subtitle, the links section stays hidden.
                    if(speakers.size()>0){
                        showSpeakers();
                    }
                } else {
                    Toast.makeText(SponsorDetailsActivity.this, R.string.retry_msg, Toast.LENGTH_SHORT).show();
                }

            }
        });
		speakersLoader.load();

		 if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
	         scrollView.setLayoutParams(contentLayoutParams);
	     }
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_skip, menu);
		MenuItem call = menu.findItem(R.id.tag_remove);
		// The phone icon is the TextView inside the action view of this menu item; onCreate's
		// visibility check depends on this field.
		phoneIconView = (TextView)((RelativeLayout) MenuItemCompat.getActionView(call)).findViewById(R.id.actionbar_menu_icon);

		// The call item is shown only when the sponsor's track field, which is dialed below, is
		// non-blank.
		if (call != null && CommonUtils.isNotNullOrBlank(sponsor.getTrack())) {
			call.setVisible(true);
		}else
		{
			call.setVisible(false);

		}
		 phoneIconView.setText(resources.getText(R.string.icon_paper_plane));
		 phoneIconView.setTypeface(iconFont);
		 phoneIconView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// actionTypes[0] is "telephone". The contact is reported before the dialer opens.
				recordContact(actionTypes[0]);
				// ACTION_DIAL opens the dialer with the number filled in; it does not place the
				// call.
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:"+sponsor.getTrack()));
				startActivity(intent);
			}
		});
		MenuItem s = menu.findItem(R.id.download);
		emailIconView = (TextView) ((RelativeLayout) MenuItemCompat.getActionView(s)).findViewById(R.id.actionbar_menu_icon);
				// The email item is shown only when the sponsor's level field, used below as the
				// recipient address, is non-blank.
				if (s != null && CommonUtils.isNotNullOrBlank(sponsor.getLevel())) {
					s.setVisible(true);
				}else{
					s.setVisible(false);
				}
				emailIconView.setText(resources.getText(R.string.icon_eject));
				emailIconView.setTypeface(iconFont);
				emailIconView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						recordContact(actionTypes[1]);
						Intent intent = new Intent(android.content.Intent.ACTION_SEND);
						// createEmailChooser limits the choice to apps that handle mailto. The
						// catch shows a toast when no activity can start.
						intent.setType("message/rfc822");
						intent.putExtra(Intent.EXTRA_EMAIL,
								new String[]{sponsor.getLevel()});
						try {
							startActivity(createEmailChooser(intent, "Send via email"));
						} catch (android.content.ActivityNotFoundException ex) {
							Toast.makeText(SponsorDetailsActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
						}
					}
				});

				MenuItem search = menu.findItem(R.id.template_icon);
						TextView searchIcon = (TextView) ((RelativeLayout) MenuItemCompat.getActionView(search)).findViewById(R.id.actionbar_menu_icon);
						searchIcon.setText(resources.getText(R.string.icon_save));
						searchIcon.setTypeface(iconFont);
						searchIcon.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The sponsor title is the shared name and the event description
								// is the "at" part. The share is logged after the chooser is
								// launched.
								invokeShare(sponsor.getId(),hashtag, sponsor.getTitle(),eventInfo.getDescription(),"sponsors",eventInfo.getTitle());
								HashMap<String, Object> params = new HashMap<String, Object>();
								params.put("eventId", eventInfo.getTitle());
								params.put("userId", currentUser.getId());
								params.put("sponsorId", sponsor.getId());
								(new LogTask(SponsorDetailsActivity.this, params, "client.android.event.sponsor.share", "sponsor share"))
										.execute();

							}
						});


		return true;

	}
	/**
	 * Reports a contact action (a value from actionTypes) for this sponsor to the server. A new
	 * service is created on each call, and the outcome, success or failure, is ignored.
	 */
	final void recordContact(String detail){
		GetEventExhibitorsInterface service = BrilatecClient.createService(GetEventExhibitorsInterface.class,this);
		ValueHolder request = new ValueHolder();
		request.setValue(detail);
		// Retrofit sends only calls that have a callback; nothing is read from the answer.
		service.incrementContact(eventInfo.getTitle(),"sponsors",sponsor.getId(),request, new Callback<Response>() {
			@Override
			public void success(Response result, Response response) {
			}

			@Override
			public void failure(RetrofitError error) {
			}
		});
	}
}
