/*
 * Shows one agenda session of an event and lets the user like it, bookmark it, post about it, add
 * it to the device calendar, and open its speakers and comments. onCreate reads the event and
 * session from the launching intent. init then binds the views, paints the passed-in session
 * through setSessionData, and starts three background fetches whose callbacks refresh the session,
 * list up to five comments and add a row per speaker. The session field is shared state: the
 * session fetch replaces it, and the like and bookmark callbacks update its flags and counts.
 * After a like or bookmark click creates the data intent, leaving by Back or Up returns the
 * current session to the caller as RESULT_OK.
 */
package com.drarevex.brilatec.android.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.EventBasic;
import com.drarevex.brilatec.android.data.EventPostItem;
import com.drarevex.brilatec.android.data.SessionDetails;
import com.drarevex.brilatec.android.data.Speaker;
import com.drarevex.brilatec.android.retrofitservices.AgendaBookmarkSessionService;
import com.drarevex.brilatec.android.retrofitservices.AgendaUnBookmarkSessionService;
import com.drarevex.brilatec.android.retrofitservices.GetEventAgendaSessionCommentsService;
import com.drarevex.brilatec.android.retrofitservices.GetEventAgendaSessionService;
import com.drarevex.brilatec.android.retrofitservices.GetEventAgendaSessionSpeakersService;
import com.drarevex.brilatec.android.retrofitservices.LikeSessionService;
import com.drarevex.brilatec.android.retrofitservices.UnlikeSessionService;
import com.drarevex.brilatec.android.util.ApplicationConstants;
import com.drarevex.brilatec.android.util.DateUtils;
import com.drarevex.brilatec.android.util.UtilFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SessionDetailsActivity extends KitkatStatusBarActivity implements ApplicationConstants {

	TextView name;
	TextView description;
	View track;
	TextView time;
	TextView date;
	TextView location;
	TextView bookmarkAdd;
	TextView bookmarkTxt;
	EventBasic eventBasic;
	/**
	 * Starts as the session passed in the intent and is replaced by the fetched one; every view
	 * update and every request id is read from this field.
	 */
	SessionDetails session;
	
	TextView tv;
	/**
	 * Comes from the action view in onCreateOptionsMenu, so it can still be null when an early
	 * fetch callback runs; the fetch callbacks check for that.
	 */
	ProgressBar progressBar;
	Typeface font ;
	GetEventAgendaSessionService sessionService;
	UnlikeSessionService unlikeService;
	LikeSessionService likeService;
	GetEventAgendaSessionCommentsService commentsService;
	GetEventAgendaSessionSpeakersService speakersService;
	AgendaBookmarkSessionService bookmarService;
	AgendaUnBookmarkSessionService unbookmarService;
	ArrayList<Speaker> speakers;
	/**
	 * Holds every comment returned by the last fetch, although addComments shows at most five of
	 * them.
	 */
	ArrayList<EventPostItem> comments;
	ImageLoader imageLoader;
	DisplayImageOptions circleOptions;
	/**
	 * Display options for the image attached to a comment: rounded corners, as opposed to the
	 * circular crop in circleOptions.
	 */
	DisplayImageOptions Options;
	TextView viewAllComments;
	LayoutInflater inflater;
	FrameLayout bookmarkLayout;
	TextView dateIcon;
	TextView timeIcon;
	TextView likeCount;
	TextView locationIcon;
	TextView likeIcon;
	TextView commentIcon;
	TextView boookmarkIcon;
	TextView speakerLabel;
	LinearLayout speakersLayout;
	LinearLayout commentsLayout;
	RelativeLayout parent;
	/**
	 * Stays null until the user clicks like or bookmark; only a non-null value makes Back or Up
	 * hand the session back to the caller.
	 */
	Intent data;
	
	TextView trackName;

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (Build.VERSION.SDK_INT >= 19) {
			parent.setLayoutParams(params);
		}
	}
	
	/**
	 * Request code for AddPostActivity; onActivityResult matches on it to know that a post
	 * finished.
	 */
	private final static int POST_RESULT_ACTIVITY = 1;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case POST_RESULT_ACTIVITY:
			if (resultCode == RESULT_OK) {
				commentsService = new GetEventAgendaSessionCommentsService(this, eventBasic.getId(),
						session.getId());
				commentsService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
					@Override
					public void onTaskFinishedListener() {
						if(commentsService.getStatusErrorFlag()==0){
							comments = commentsService.getSessionComments();
							if(comments!=null && comments.size()>0){
								addComments(comments);
								commentsLayout.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										openAllComments(v);
									}
								});
							}else{
								commentsLayout.setVisibility(View.GONE);
							}
						}
						if(progressBar!=null){
							progressBar.setVisibility(View.GONE);
						}
					}
				});
				commentsService.execute();
			}
			break;
		}
	}
	
	@Override
    protected void onStart() {
            // Logs an analytics view event. Any exception is swallowed so that analytics can never
            // stop the screen from starting.
            super.onStart();
            try{
            	Map<String, String> articleParams = new HashMap<String, String>();	
        		articleParams.put("Event_Id",  eventBasic.getId());
        		articleParams.put("Session_Id", session.getId());
        		articleParams.put("Session_Name", session.getName());
        		FlurryAgent.logEvent("Session_View", articleParams);
            }catch(Exception e){
            	
            }

    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.session));
		
		// Icon font: the icon TextViews set up in init show glyphs from this face, not ordinary
		// text.
		font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");

		imageLoader = ImageLoader.getInstance();
		// The corner radius is half the avatar dimension, so a square avatar turns into a circle;
		// for an 80 px size the radius is 40. RGB_565 uses two bytes per pixel instead of four, at
		// the cost of alpha.
		circleOptions = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer((int)res.getDimensionPixelSize(R.dimen.feed_user_iamge_size)/2))
				 .cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheOnDisc(true).showImageOnLoading(R.drawable.circle_background)
                 .considerExifParams(true)
                 .bitmapConfig(Bitmap.Config.RGB_565)
                 .build();
		Options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer((int)res.getDimensionPixelSize(R.dimen.event_cover_image_corner)))
				 .cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).showImageOnLoading(R.drawable.rounded_background)
                 .considerExifParams(true)
                 .bitmapConfig(Bitmap.Config.RGB_565)
                 .build();
		setContentView(R.layout.session_details_activity);
		
		parent = (RelativeLayout) findViewById(R.id.parent);
		
		// The launching intent must carry "event-basic" and "session" extras; both are cast
		// without a check and are used at once, so a missing extra fails here.
		Bundle extras = getIntent().getExtras();
		eventBasic = (EventBasic) extras.get("event-basic");
		session = (SessionDetails) extras.get("session");
		Log.i("session", eventBasic.getId());

		// init needs the content view and the session read just above, because it looks up views
		// and issues requests with the session and event ids.
		init();
		
		if (Build.VERSION.SDK_INT >= 19) {
			parent.setLayoutParams(params);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu item's action view carries a done icon, which is hidden here, and a spinner,
		// which is shown and tinted white. The spinner acts as the loading indicator for the
		// fetches and the like and bookmark requests.
		getMenuInflater().inflate(R.menu.menu2, menu);
		MenuItem menuitem = menu.findItem(R.id.item);
		RelativeLayout menuLayout = (RelativeLayout) MenuItemCompat.getActionView(menuitem);
		tv = (TextView) menuLayout.findViewById(R.id.done_icon);
		tv.setVisibility(View.GONE);
		progressBar = (ProgressBar) menuLayout.findViewById(R.id.progressBar);
		progressBar.setVisibility(View.VISIBLE);
		progressBar.getIndeterminateDrawable().setColorFilter(res.getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
		return true;
	}

	/**
	 * Wires the bookmark click, binds the views and paints the session that was passed in, so the
	 * screen has content before any request returns. It then starts the session, comments and
	 * speakers fetches, which run on their own and each hide the spinner when it finishes.
	 */
	private void init() {

		bookmarkTxt = (TextView) findViewById(R.id.bookmark_txt);
		bookmarkAdd = (TextView) findViewById(R.id.icon_bookmark_add);
		
		bookmarkLayout = (FrameLayout) findViewById(R.id.bookmark_layout);
		// Toggles based on the current bookmarked flag. The layout is disabled while a request is
		// running and enabled again in the callback whether the request worked or not; the local
		// state changes only when the status flag is 0.
		bookmarkLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				data = new Intent();
				if(session.isHasBookmarked()){
					progressBar.setVisibility(View.VISIBLE);
					boookmarkIcon.setEnabled(true);
					bookmarkLayout.setEnabled(false);
					unbookmarService = new AgendaUnBookmarkSessionService(SessionDetailsActivity.this, eventBasic.getId(),
							session.getId());
					unbookmarService.setOnTaskFinishedListener(new OnTaskFinishedListener() {

							@Override
							public void onTaskFinishedListener() {
								progressBar.setVisibility(View.GONE);
								boookmarkIcon.setEnabled(true);
								bookmarkLayout.setEnabled(true);
								if(unbookmarService.getStatusErrorFlag()==0){
									session.setHasBookmarked(false);
									boookmarkIcon.setTextColor(res.getColor(R.color.gray_inactive));
									bookmarkAdd.setTextColor(res.getColor(R.color.gray_inactive));
									bookmarkTxt.setTextColor(res.getColor(R.color.gray_inactive));
									bookmarkAdd.setText(res.getString(R.string.icon_plus_sign));
									bookmarkTxt.setText(getString(R.string.added_to_agenda));	
								}else{
									// On failure the flag and the colours stay as they were, so
									// the screen still matches the last known server state.
									Toast.makeText(SessionDetailsActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
								}
							}
					} );
					unbookmarService.execute();
				}else{
					// Only adding a bookmark is logged to analytics; removing one is not.
					Map<String, String> articleParams = new HashMap<String, String>();	
		    		articleParams.put("Session",  session.getName());
		    		articleParams.put("Session_Id",  session.getId());
		    		articleParams.put("Event_Id",  eventBasic.getId());
		    		articleParams.put("Loc", "Session_Details");
		    		FlurryAgent.logEvent("Session_Bookmark", articleParams);
		    		
					progressBar.setVisibility(View.VISIBLE);
					boookmarkIcon.setEnabled(false);
					bookmarkLayout.setEnabled(false);
					Log.i("event id ", eventBasic.getId()+"hey");
					bookmarService = new AgendaBookmarkSessionService(SessionDetailsActivity.this, eventBasic.getId(),
							session.getId());
					bookmarService.setOnTaskFinishedListener(new OnTaskFinishedListener() {

							@Override
							public void onTaskFinishedListener() {
								progressBar.setVisibility(View.GONE);
								boookmarkIcon.setEnabled(true);
								bookmarkLayout.setEnabled(true);
								if(bookmarService.getStatusErrorFlag()==0){
									session.setHasBookmarked(true);
									boookmarkIcon.setTextColor(res.getColor(R.color.green));
									bookmarkAdd.setTextColor(res.getColor(R.color.green));
									bookmarkAdd.setText(res.getString(R.string.icon_ok_sign));
									bookmarkTxt.setText(getString(R.string.added_to_agenda));
									bookmarkTxt.setTextColor(res.getColor(R.color.green));
								}else{
									Toast.makeText(SessionDetailsActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
								}
							}
					} );
					bookmarService.execute();
				}

			}
		});
		track = findViewById(R.id.track);
		trackName = (TextView) findViewById(R.id.track_name);
		speakersLayout = (LinearLayout) findViewById(R.id.speakers_layout);
		commentsLayout = (LinearLayout) findViewById(R.id.comments_layout);
		viewAllComments = (TextView) findViewById(R.id.view_all_comments);
		speakerLabel = (TextView) findViewById(R.id.speaker_label);
		name = (TextView) findViewById(R.id.name);
		description = (TextView) findViewById(R.id.session_description);
		time = (TextView) findViewById(R.id.session_time);
		date = (TextView) findViewById(R.id.session_date);
		location = (TextView) findViewById(R.id.session_location);
		dateIcon = (TextView) findViewById(R.id.icon_date);
		locationIcon = (TextView) findViewById(R.id.icon_loc);
		timeIcon = (TextView) findViewById(R.id.icon_time);
		likeIcon = (TextView) findViewById(R.id.icon_likes);
		commentIcon = (TextView) findViewById(R.id.icon_comment);
		boookmarkIcon = (TextView) findViewById(R.id.icon_bookmark);
		likeCount = (TextView) findViewById(R.id.like_count);
		
		timeIcon.setTypeface(font);
		locationIcon.setTypeface(font);
		dateIcon.setTypeface(font);
		likeIcon.setTypeface(font);
		commentIcon.setTypeface(font);
		boookmarkIcon.setTypeface(font);
		bookmarkAdd.setTypeface(font);
		
		// The track colour code goes through Color.parseColor, which throws
		// IllegalArgumentException for a string it cannot parse, such as an empty one. A session
		// without a track hides the track name label.
		if(session.getTrack()!=null){
			track.setBackgroundColor(Color.parseColor(session.getTrack().getColorCode()));
			trackName.setBackgroundColor(Color.parseColor(session.getTrack().getColorCode()));
			trackName.setText(session.getTrack().getName());
		}else{
			trackName.setVisibility(View.GONE);
		}

		// This must come after the view lookups above, because setSessionData writes into those
		// fields.
		setSessionData();

		if(progressBar!=null){
			progressBar.setVisibility(View.VISIBLE);
		}

		sessionService = new GetEventAgendaSessionService(this, eventBasic.getId(),
				session.getId());
		sessionService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
			@Override
			public void onTaskFinishedListener() {
				// A failed fetch, or a null result, leaves the session that came in the intent on
				// screen. The spinner is hidden in every case.
				if(sessionService.getStatusErrorFlag()==0){
				SessionDetails fetched = sessionService.getSession();
				Log.i("session", (fetched == null) +"test call");
				if(fetched!=null){
					session = fetched;
					setSessionData();
				}
				}
				if(progressBar!=null){
				progressBar.setVisibility(View.GONE);
				}
			}
		});
		sessionService.execute();
		
		commentsService = new GetEventAgendaSessionCommentsService(this, eventBasic.getId(),
				session.getId());
		commentsService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
			@Override
			public void onTaskFinishedListener() {
				if(commentsService.getStatusErrorFlag()==0){
					comments = commentsService.getSessionComments();
					// An empty or null comment list hides the whole comments section. A successful
					// list makes the section open the full timeline when it is tapped.
					if(comments!=null && comments.size()>0){
						addComments(comments);
						commentsLayout.setOnClickListener(new OnClickListener() {
						
							@Override
							public void onClick(View v) {
								openAllComments(v);
							}
						});
					}else{
						commentsLayout.setVisibility(View.GONE);
					}
				}
				if(progressBar!=null){
					progressBar.setVisibility(View.GONE);
				}
			}
		});
		commentsService.execute();
		
		speakersService = new GetEventAgendaSessionSpeakersService(this, eventBasic.getId(),
				session.getId());
		speakersService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
			@Override
			public void onTaskFinishedListener() {
				// The label is singular for exactly one speaker and plural otherwise. An empty or
				// null list hides both the label and the speaker list. A failed fetch leaves the
				// speaker views untouched.
				if(speakersService.getStatusErrorFlag()==0){
				speakers = speakersService.getSessionSpeakers();
				if(speakers!=null && speakers.size()>0){
					
					if(speakers.size()==1){
						speakerLabel.setText(getString(R.string.speaker));
					}else{
						speakerLabel.setText(getString(R.string.speakers));
					}
					
					speakerLabel.setVisibility(View.VISIBLE);
					
					int speakerSize = speakers.size();
					for(int i=0;i<speakerSize;i++){
						final Speaker s = speakers.get(i);
						View v = inflater.inflate(R.layout.session_speaker_item, null);
						ImageView image = (ImageView) v.findViewById(R.id.image);
						imageLoader.displayImage(s.getImageUrl(),image, circleOptions);
						TextView name = (TextView) v.findViewById(R.id.name);
						name.setText( s.getName() );
						TextView title = (TextView) v.findViewById(R.id.speaker_session_title);
						// The company is added only when it is not empty; a title "Engineer" with
						// company "Lab" shows "Engineer at Lab".
						String t = s.getTitle();
						if(!UtilFunctions.stringIsEmpty(s.getCompany())){
							t+= " at " + s.getCompany();
						}
						title.setText( t );
						// s is final so this listener can pass the speaker of its own row to
						// SpeakerDetailsActivity.
						v.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent i = new Intent(SessionDetailsActivity.this,SpeakerDetailsActivity.class);
								i.putExtra("event-basic",eventBasic);
								i.putExtra("speaker",s);
								startActivity(i);
							}
						});
						speakersLayout.addView(v);
					}
					
				}else{
					speakersLayout.setVisibility(View.GONE);
					speakerLabel.setVisibility(View.GONE);
				}
				}
				if(progressBar!=null){
				progressBar.setVisibility(View.GONE);
				}
			}
		});
		speakersService.execute();
	}
	
	/**
	 * Fills the views from the current session. Views hidden here stay hidden on a later call,
	 * because no branch makes them visible again.
	 */
	private void setSessionData(){
		if(session.isHasBookmarked()){
			boookmarkIcon.setTextColor(res.getColor(R.color.green));
			bookmarkAdd.setTextColor(res.getColor(R.color.green));
			bookmarkAdd.setText(res.getString(R.string.icon_ok_sign));
			bookmarkTxt.setText(getString(R.string.added_to_agenda));
			bookmarkTxt.setTextColor(res.getColor(R.color.green));
		}else{
			boookmarkIcon.setTextColor(res.getColor(R.color.gray_inactive));
			bookmarkAdd.setTextColor(res.getColor(R.color.gray_inactive));
			bookmarkAdd.setText(res.getString(R.string.icon_plus_sign));
			bookmarkTxt.setText(getString(R.string.added_to_agenda));
			bookmarkTxt.setTextColor(res.getColor(R.color.gray_inactive));
		}
		name.setText(session.getName());
		// Description and location each set visibility in both branches, so a refreshed session
		// can show a field that an earlier call hid.
		if(!UtilFunctions.stringIsEmpty(session.getDescription())){
			description.setText(session.getDescription());
			description.setVisibility(View.VISIBLE);
		}else{
			description.setVisibility(View.GONE);
		}
		time.setText(session.getTimeFormatted());
		date.setText(session.getDateFormatted());
		if(!UtilFunctions.stringIsEmpty(session.getLocation())){
			location.setText(session.getLocation());
			location.setVisibility(View.VISIBLE);
			locationIcon.setVisibility(View.VISIBLE);
		}else{
			location.setVisibility(View.GONE);
			locationIcon.setVisibility(View.GONE);
		}
		
		updateLikes(session.getLikes());
		// The like colours follow the session's own liked flag, so a refreshed session also
		// corrects the like styling.
		if(session.isHasLiked()){
			likeCount.setTextColor(res.getColor(R.color.gray_active));
			likeIcon.setTextColor(res.getColor(R.color.gray_active));
		}else{
			likeCount.setTextColor(res.getColor(R.color.dark_gray));
			likeIcon.setTextColor(res.getColor(R.color.dark_gray));
		}
		
	}
	
	/**
	 * Adds one inflated timeline row per comment, up to five; with 8 comments the loop runs 5
	 * times.
	 */
	private void addComments(ArrayList<EventPostItem> comments){
		int commentSize = comments.size();
		if(commentSize>5){
			commentSize = 5;
		}
		
		// Clearing all views also removes the "view all" header, so it is added back first to keep
		// it at the top. With no comments the layout is left unchanged.
		if(commentSize>0){
			commentsLayout.setVisibility(View.VISIBLE);
			commentsLayout.removeAllViews();
			commentsLayout.addView(viewAllComments);
		}
		
		for(int i=0;i<commentSize;i++){
			EventPostItem comment = comments.get(i);
			View v = inflater.inflate(R.layout.timeline_post_layout, null); 
			TextView text = (TextView) v.findViewById(R.id.text);
			ImageView image = (ImageView) v.findViewById(R.id.post_image);
			ImageView userImage = (ImageView) v.findViewById(R.id.user_image);
			TextView userName = (TextView) v.findViewById(R.id.user_name);
			TextView time = (TextView) v.findViewById(R.id.time);
			TextView sessionName = (TextView) v.findViewById(R.id.session_name);
			sessionName.setVisibility(View.GONE);
			text.setText(comment.getFeedText());
			imageLoader.displayImage(comment.getOwner().getImageUrl(),userImage, circleOptions);
			// Both names are HTML-escaped before they go through Html.fromHtml, so markup inside a
			// name shows as text. The output is the display name in bold followed by a grey
			// "@username".
			userName.setText(Html.fromHtml("<b>"+ TextUtils.htmlEncode(comment.getOwner().getDisplayName()) + "</b>  <font color=\"#aaaaaa\">@" +TextUtils.htmlEncode(comment.getOwner().getUserName()) + "</font>"));
			// comment.getTime() is turned into a relative phrase by
			// DateUtils.getRelativeTimeSpanStringGMT rather than shown as an absolute date.
			time.setText(DateUtils.getRelativeTimeSpanStringGMT(comment.getTime()));
			if(!UtilFunctions.stringIsEmpty(comment.getImageSmall())){
				image.setVisibility(View.VISIBLE);
				imageLoader.displayImage(comment.getImageSmall(),image, Options);
			}else{
				image.setVisibility(View.GONE);
			}
			commentsLayout.addView(v);
		}
	}
	
	/**
	 * Checks the network before doing anything. The like icon is disabled while the request is
	 * running so a second tap cannot send a second request, and it is enabled again in the
	 * callback whether the request worked or not.
	 */
	public void likeOnClick(View v){
		if(isNetworkAvailable()){
			data = new Intent();
			if (session.isHasLiked()) {
				progressBar.setVisibility(View.VISIBLE);
				disableLike();
				unlikeService = new UnlikeSessionService(this,
						eventBasic.getId(), session.getId());
				unlikeService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
					@Override
					public void onTaskFinishedListener() {
						progressBar.setVisibility(View.GONE);
						enableLike();
						if(unlikeService.getStatusErrorFlag()==0){
							likeCount.setTextColor(res
									.getColor(R.color.dark_gray));
							likeIcon.setTextColor(res
									.getColor(R.color.dark_gray));
							
							// The count shown and the count stored both come from the server reply
							// rather than being decremented locally, so likes made by others in
							// the meantime are reflected.
							updateLikes(unlikeService.getLikesCount());
							
							session.setLikes(unlikeService.getLikesCount());
							session.setHasLiked(false);
						}else{
							Toast.makeText(SessionDetailsActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
						}
						
					}
				});
				unlikeService.execute();
			} else {
				progressBar.setVisibility(View.VISIBLE);
				disableLike();
				likeService = new LikeSessionService(this, eventBasic.getId(),
						session.getId());
				likeService.setOnTaskFinishedListener(new OnTaskFinishedListener()  {
					@Override
					public void onTaskFinishedListener() {
						progressBar.setVisibility(View.GONE);
						enableLike();
						if(likeService.getStatusErrorFlag()==0){
							likeCount.setTextColor(res
									.getColor(R.color.gray_active));
							likeIcon.setTextColor(res
									.getColor(R.color.gray_active));
							
							updateLikes(likeService.getLikesCount());
							
							session.setLikes(likeService.getLikesCount());
							session.setHasLiked(true);
						}else{
							Toast.makeText(SessionDetailsActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
						}
					}
				});
				likeService.execute();
				// Only a like is sent to analytics, after the request has been started; any
				// exception from logging is swallowed.
				try{
	        		Map<String, String> articleParams = new HashMap<String, String>();	
	        		articleParams.put("Session",  session.getName());
	        		articleParams.put("Session_Id",  session.getId());
	        		articleParams.put("Event_Id",  eventBasic.getId());
	        		FlurryAgent.logEvent("Session_Like", articleParams);
	        	}catch(Exception e){
	        		
	        	}
			}
		}else{
			noInternetMessage();
		}
	}
	
	/**
	 * Passes only the session id and name; the timeline screen receives the event object but not
	 * the session object.
	 */
	public void openAllComments(View v){
		Intent intent = new Intent(this,SessionTimeline.class);
		intent.putExtra("event-basic",eventBasic);
		intent.putExtra("session",session.getId());
		intent.putExtra("session-name",session.getName());
		startActivity(intent);
	}
	
	public void post(View v){
		Intent intent = new Intent(this,AddPostActivity.class);
		intent.putExtra("event-basic",eventBasic);
		intent.putExtra("session",session.getId());
		intent.putExtra("session-name",session.getName());
		// A successful post makes onActivityResult fetch the comments again.
		startActivityForResult(intent, POST_RESULT_ACTIVITY);
		try{
    		Map<String, String> articleParams = new HashMap<String, String>();	
    		articleParams.put("Session",  session.getName());
    		articleParams.put("Session_Id",  session.getId());
    		articleParams.put("Event_Id",  eventBasic.getId());
    		FlurryAgent.logEvent("Session_Comment", articleParams);
    	}catch(Exception e){
    		
    	}
	}
	
	/**
	 * Opens the system calendar editor filled with the session's start and end in epoch
	 * milliseconds, its name, description and location. An exception, such as the one thrown when
	 * no app handles the intent, shows a toast instead of crashing.
	 */
	public void addToCalendar(View v){

		try{
		
		Intent i = new Intent(Intent.ACTION_EDIT);
		i.setType("vnd.android.cursor.item/event");
		i.putExtra("beginTime", (long)session.getStartDate().getTime()); 
		i.putExtra("endTime", (long)session.getEndDate().getTime());
		i.putExtra("title", session.getName());
		i.putExtra("description", session.getDescription());
		i.putExtra("eventLocation", session.getLocation());
		startActivity(i);
		
		Map<String, String> articleParams = new HashMap<String, String>();	
		articleParams.put("Session",  session.getName());
		articleParams.put("Session_Id",  session.getId());
		articleParams.put("Event_Id",  eventBasic.getId());
	    FlurryAgent.logEvent("Session_Bookmark",articleParams);
		
		}catch(Exception e){
			 Toast.makeText(this, "Calendar application is not found", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * enableLike and disableLike set the enabled state and also call UtilFunctions, which changes
	 * the icon's look; they are always used as a pair around a like request.
	 */
	private void enableLike(){
		likeIcon.setEnabled(true);
		UtilFunctions.enableView(likeIcon);
	}
	
	private void disableLike(){
		likeIcon.setEnabled(false);
		UtilFunctions.disableView(likeIcon);
	}
	
	/**
	 * Builds the like label: 0 or less gives "Like", 1 gives "1 Like", 3 gives "3 Likes".
	 */
	private void updateLikes(int count){
		if(count>0){
			if (count == 1) {
				likeCount.setText(count + " Like");
			} else {
				likeCount.setText(count + " Likes");
			}
		}else{
			likeCount.setText("Like");
		}
	}

	@Override
	public void onBackPressed() {

		// The session is returned only after a like or bookmark click, because only those clicks
		// create data; a plain visit leaves the result unset.
		if (data != null) {
			data.putExtra("session", session);
			setResult(RESULT_OK, data);
		}
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean r;
		switch (item.getItemId()) {

		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			// Up follows the same rule as Back and closes the screen with finish(); other menu
			// items go to the parent class.
			if (data != null) {
				data.putExtra("session", session);
				setResult(RESULT_OK, data);
			}
			finish();
			r = true;
			break;
		default:
			r = super.onOptionsItemSelected(item);
			break;
		}
		return r;
	}

}
