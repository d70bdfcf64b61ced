/*
 * Shows a single user's profile screen: a header with avatar, cover, bio, counters and a follow
 * button above a list of that user's activities, with pull-to-refresh for the list. onCreate
 * builds the image options, then init wires the views and reads the launch extras, and then a
 * profile request fills the header when it returns. Activities load through a separate request
 * whose listener swaps in the list adapter and stops the refresh spinner. The profile, user and
 * userID fields are shared by all of these callbacks and may be null or partial until the profile
 * arrives, so every click handler checks them first.
 */
package com.drarevex.brilatec.android.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Intents;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cuubonandroid.sugaredlistanimations.SpeedScrollListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.adapter.FeedsAdapter;
import com.drarevex.brilatec.android.adapterwithoutanimation.FeedsAdapterWithoutAnimation;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.HomeFeeds;
import com.drarevex.brilatec.android.data.User;
import com.drarevex.brilatec.android.data.UserProfile;
import com.drarevex.brilatec.android.retrofitservices.FollowService;
import com.drarevex.brilatec.android.retrofitservices.GetUserActivitiesService;
import com.drarevex.brilatec.android.retrofitservices.GetUserProfileService;
import com.drarevex.brilatec.android.retrofitservices.UnFollowService;
import com.drarevex.brilatec.android.util.ApplicationConstants;
import com.drarevex.brilatec.android.util.TwitterUtil;
import com.drarevex.brilatec.android.util.UtilFunctions;

import java.util.ArrayList;

public class UserProfileActivity extends KitkatStatusBarActivity implements OnClickListener,ApplicationConstants ,SwipeRefreshLayout.OnRefreshListener{
	UserProfile profile;
	ListView activitiesList;
	/**
	 * Used on API 14 and above once activities have loaded; while it stays null the profile
	 * callback treats the feed as not yet started.
	 */
	FeedsAdapter activitiessAdapter=null;
	/**
	 * Holds the one-row placeholder list shown while loading, when empty or on error, and the real
	 * list below API 14.
	 */
	FeedsAdapterWithoutAnimation feedsAdapterWithoutAnimation=null;
	ArrayList<HomeFeeds>userFeeds;
	
	
	TextView userName,displayName,setting;
	TextView textEvents,textFollowers,textFollowing,textHandshakes;
	TextView userBioTxt;
	
	ImageView coverImage,userImage;
	RelativeLayout coverLayout;
	LinearLayout userData;
	LinearLayout lEvents,lFollowers,lFollowing,lHandshaks;
	
	Bundle extras;
	String userID;
	User user;
	
	Button followBtn;
	
	ProgressBar follow_progressBar,bioProgressBar;
	/**
	 * Paging marker copied from the last successful activities response and handed to each adapter
	 * it builds; empty until then.
	 */
	public String sinceActivityId="";
	
	GetUserProfileService getProfileService;
	GetUserActivitiesService feedService;
	FollowService followService;
	UnFollowService unfollowService;
	
	SpeedScrollListener listener;
	SwipeRefreshLayout swipeLayout;
	/**
	 * Becomes true the first time pull-to-refresh is switched on, so the layout is enabled at most
	 * once, after the first load ends or fails for want of a network.
	 */
	boolean enabledPullToRefresh=false;
	
	DisplayImageOptions circleOptions,options;
	ImageLoader imageDownloader ;
	
	/**
	 * Avatar size in pixels; it sets the rounding radius and is passed to the image URL lookup, so
	 * a 96 px size gives a 48 px radius and a round avatar.
	 */
	int width;
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// On KitKat and later the inherited layout params are applied to the root again, because a
		// configuration change does not run onCreate.
		if (Build.VERSION.SDK_INT >= 19) 
		{
			parent.setLayoutParams(params);
		}
	}
	LinearLayout parent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The size must be known before circleOptions is built, since the displayer's radius is
		// derived from it.
		width=res.getDimensionPixelSize(R.dimen.profile_user_iamge_size);
		
		imageDownloader=ImageLoader.getInstance();
		// Avatar style: rounded corners at half the size, stretched to fill exactly, and RGB_565
		// to halve memory per pixel compared with ARGB_8888.
		circleOptions=new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(width/2))
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		// Cover style: no rounding, but a placeholder is shown while the image downloads.
		options=new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.showImageOnLoading(R.drawable.listviewplaceholder)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();

        init();
		
		// Shows the spinner even though init has just disabled swiping, unless init already stopped
		// it for want of a network. Setting refresh state does not depend on the layout being enabled.
		if(!enabledPullToRefresh)
			swipeLayout.setRefreshing(true);
        // The profile is fetched for whatever init put in userID, which for the "user-name" extra
        // is a name rather than an id.
        getProfileService=new GetUserProfileService(this,userID);
        getProfileService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
			public void onTaskFinishedListener() {
				// A flag of 0 means the request succeeded; a successful call can still yield a
				// null profile, which is reported as a server error.
				if(getProfileService.getStatusErrorFlag()==0)
				{
					profile=getProfileService.getUserProfile();
					if(profile==null)
					{
						Toast.makeText(UserProfileActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
					}
					else
					{
						user=profile.getUser();
						// Replaces userID with the server's id, so later follow, unfollow and
						// refresh calls use an id even when the screen opened by name.
						userID=user.getId();
						updateViews();
					}
				}
				else if(getProfileService.getStatusErrorFlag()==GetUserProfileService.UNAUTHORIZED_FLAG)
				{
					Toast.makeText(UserProfileActivity.this, R.string.auth_error_msg, Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(UserProfileActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
				}
				// The spinner is left running when a feed load has already begun, since the feed
				// listener stops it. For example, opened by "user-name", a profile that arrives
				// calls getUserFeeds in updateViews first, an adapter now exists, and the spinner
				// keeps going; if the profile fails, no adapter exists and it stops here.
				if(activitiessAdapter==null && feedsAdapterWithoutAnimation==null)
					swipeLayout.setRefreshing(false);
			}
		});
        getProfileService.execute();
        
        
        // Applies the KitKat layout params after the content view exists, since parent is only
        // found in init.
        if (Build.VERSION.SDK_INT >= 19) 
		{
			parent.setLayoutParams(params);
		}
	}
	
	/**
	 * Must run after the image options exist, because the "user" extra path draws images at once
	 * through setUserData.
	 */
	private void init() {
		setContentView(R.layout.profile_fragment);
		parent=(LinearLayout)findViewById(R.id.viewframelayout);
		// The header is inflated with no parent, so it exists only inside the list and its views
		// are looked up on it, not on the activity.
		View header=LayoutInflater.from(this).inflate(R.layout.user_profile_header, null);
		coverImage=(ImageView)header.findViewById(R.id.cover_image);
		userData=(LinearLayout)header.findViewById(R.id.user_data);
		textEvents=(TextView)header.findViewById(R.id.t_events);
		textFollowers=(TextView)header.findViewById(R.id.t_followers);
		textFollowing=(TextView)header.findViewById(R.id.t_following);
		textHandshakes=(TextView)header.findViewById(R.id.t_Handshakes);
		userBioTxt=(TextView)header.findViewById(R.id.user_bio);
		userImage=(ImageView)header.findViewById(R.id.user_image);
		coverLayout=(RelativeLayout)header.findViewById(R.id.cover_layout);
		setting=(TextView)header.findViewById(R.id.setting);
		activitiesList=(ListView)findViewById(R.id.activities_list);
		
		swipeLayout=(SwipeRefreshLayout)findViewById(R.id.swipeRefresh);
		swipeLayout.setColorSchemeResources(R.color.loader_green,
                R.color.loader_blue,R.color.loader_red,R.color.loader_orange);
		swipeLayout.setOnRefreshListener(this);
        
		displayName=(TextView)header.findViewById(R.id.display_name);
		userName=(TextView)header.findViewById(R.id.user_name);
		followBtn=(Button)header.findViewById(R.id.follow);
		lFollowers=(LinearLayout)header.findViewById(R.id.l_followers);
		lFollowing=(LinearLayout)header.findViewById(R.id.l_following);
		lEvents=(LinearLayout)header.findViewById(R.id.l_events);
		lHandshaks=(LinearLayout)header.findViewById(R.id.l_Handshakes);
		follow_progressBar=(ProgressBar)header.findViewById(R.id.follow_progressBar);
		bioProgressBar=(ProgressBar)header.findViewById(R.id.bio_progressBar);
		
		// Guards against adding a second header if init runs again on a list that already has one.
		if(activitiesList.getHeaderViewsCount()==0)
		{
			activitiesList.addHeaderView(header);
		}
		
		// The same scroll listener is later handed to FeedsAdapter, which lets the adapter read
		// the scroll speed.
		listener=new SpeedScrollListener();
		activitiesList.setOnScrollListener(listener);
		
		// The settings label is drawn with an icon font, so its text shows as an icon glyph.
		Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
		setting.setTypeface(font);
		setting.setOnClickListener(this);
		// The counter tiles open lists of this user and pass the id and display name; before the
		// profile or a "user" extra has set user, they only show a wait message.
		lFollowing.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(user!=null)
				{
					Intent i=new Intent(UserProfileActivity.this,UserFollowingActiviy.class);
			  		i.putExtra("user-id", user.getId());
			  		i.putExtra("user-name", user.getDisplayName());
			  		startActivity(i);
				}
				else
				{
					Toast.makeText(UserProfileActivity.this, R.string.data_wait_msg, Toast.LENGTH_SHORT).show();
				}
			}
		});
		lEvents.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(user!=null)
				{
					Intent i=new Intent(UserProfileActivity.this,UserEventsActivity.class);
			  		i.putExtra("user-id", user.getId());
			  		i.putExtra("user-name", user.getDisplayName());
			  		startActivity(i);
				}
				else
				{
					Toast.makeText(UserProfileActivity.this, R.string.data_wait_msg, Toast.LENGTH_SHORT).show();
				}
			}
		});
		lFollowers.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(user!=null)
				{
					Intent i=new Intent(UserProfileActivity.this,UserFollowersActivity.class);
			  		i.putExtra("user-id", user.getId());
			  		i.putExtra("user-name", user.getDisplayName());
			  		startActivity(i);
				}
				else
				{
					Toast.makeText(UserProfileActivity.this, R.string.data_wait_msg, Toast.LENGTH_SHORT).show();
				}
			}
		});
		lHandshaks.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				handshakesOnClick();
			}
		});
		
		setFollowBtnListener();
		
		extras=getIntent().getExtras();
		
		// Swiping stays off until the first activities load finishes, so a pull cannot start a
		// second request during it.
		swipeLayout.setEnabled(false);
		// Three ways to open the screen: a full User object fills the header at once and loads
		// activities; an id loads activities; a name loads nothing yet, and activities start only
		// after the profile arrives. With none of these keys, userID stays null.
		if(extras.containsKey("user"))
		{
			user=(User)getIntent().getSerializableExtra("user");
			userID=user.getId();
			setUserData();
			getUserFeeds();
		}
		else if(extras.containsKey("user-id"))
		{
			userID=extras.getString("user-id");
			getUserFeeds();
		}
		else if(extras.containsKey("user-name"))
		{
			userID=extras.getString("user-name");
		}
		
	}
	
/**
 * Starts the activities request and, until it returns, shows a list whose only row is null
 * together with a false last flag; without a network the same one-row list gets a true flag and
 * swiping is enabled so the user can retry.
 */
private void getUserFeeds() {
		if(isNetworkAvailable())
		{
			feedService=new GetUserActivitiesService(this,userID);
	    	setFeedLisener();
	    	feedService.execute();

	    	// The list is built after execute is called; the listener runs later on the main
	    	// thread and replaces this adapter when it does.
	    	userFeeds=new ArrayList<HomeFeeds>();
	    	userFeeds.add(null);
			feedsAdapterWithoutAnimation=new FeedsAdapterWithoutAnimation(UserProfileActivity.this,userFeeds,"","","activity",false);
			activitiesList.setAdapter(feedsAdapterWithoutAnimation);
		}
		else
		{
			noInternetMessage();
			// Stops the spinner onCreate started, because no feed listener will run to stop it.
			swipeLayout.setRefreshing(false);
			if(!enabledPullToRefresh)
			{
				swipeLayout.setEnabled(true);
				enabledPullToRefresh=true;
			}
			
			userFeeds=new ArrayList<HomeFeeds>();
	    	userFeeds.add(null);
			feedsAdapterWithoutAnimation=new FeedsAdapterWithoutAnimation(UserProfileActivity.this,userFeeds,"","","activity",true);
			activitiesList.setAdapter(feedsAdapterWithoutAnimation);
		}
	}

	public void handshakesOnClick() {
		if(user!=null)
		{
			Intent intent=new Intent(this,UserHandshakesActivity.class);
			intent.putExtra("user-id", user.getId());
			intent.putExtra("user-name", user.getDisplayName());
			startActivity(intent);
		}
		else
		{
			Toast.makeText(this, R.string.data_wait_msg, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Fills the header from user, so it must run only once user is set.
	 */
	private void setUserData()
	{
		getSupportActionBar().setTitle(user.getDisplayName());
		// A user not followed leaves the button as it is while hidden; updateViews makes it
		// visible before calling here, so the Follow style is applied only once the profile has
		// loaded.
		if(user.isFollowing())
		{
			followBtn.setBackgroundResource(R.drawable.rounded_with_blue_border);
			followBtn.setText("Following");
			followBtn.setTextColor(getResources().getColor(R.color.btn_blue));
			followBtn.setPadding(getResources().getDimensionPixelSize(R.dimen.padding_20), getResources().getDimensionPixelSize(R.dimen.padding_10), getResources().getDimensionPixelSize(R.dimen.padding_20), getResources().getDimensionPixelSize(R.dimen.padding_10));
			followBtn.setVisibility(View.VISIBLE);
		}
		else if(followBtn.getVisibility()==View.VISIBLE)
		{
			followBtn.setBackgroundResource(R.drawable.twitter_rounded_bk);
			followBtn.setText("Follow");
			followBtn.setTextColor(getResources().getColor(R.color.white));
			followBtn.setPadding(getResources().getDimensionPixelSize(R.dimen.padding_20), getResources().getDimensionPixelSize(R.dimen.padding_10), getResources().getDimensionPixelSize(R.dimen.padding_20), getResources().getDimensionPixelSize(R.dimen.padding_10));
		}
		userName.setText("@"+user.getUserName());
		displayName.setText(user.getDisplayName());
		// The size sent with the avatar URL is the same pixel width used for the rounding radius.
		imageDownloader.displayImage(user.getLargeImageUrl(width), userImage,circleOptions);
		imageDownloader.displayImage(user.getCoverImageUrl(), coverImage, options);
	}
	
	/**
	 * Always paired with enableView in a finished-request listener, so the button cannot be tapped
	 * again while a follow or unfollow is still in progress.
	 */
	private void disableView(View v)
	{
		v.setEnabled(false);
		UtilFunctions.disableView(v);
	}
	private void enableView(View v)
	{
		v.setEnabled(true);
		UtilFunctions.enableView(v);
	}
	
	/**
	 * Runs only after a successful profile load, so profile and user are both set here.
	 */
	private void updateViews()
	{
		// Only a screen opened by name has not yet loaded activities, since init had no id for
		// them until the profile supplied one.
		if(extras.containsKey("user-name"))
		{
			getUserFeeds();
		}
		followBtn.setVisibility(View.VISIBLE);
		setUserData();
		// An empty bio hides the field rather than showing a blank line.
		if(UtilFunctions.stringIsEmpty(profile.getBio()))
		{
			userBioTxt.setVisibility(View.GONE);
		}
		else
		{
			userBioTxt.setText(profile.getBio());
		}
		
		
		
		// Counts are joined to an empty string so setText receives text; an int would be taken as
		// a resource id.
		textEvents.setText(""+profile.getNumEvents());
		textFollowers.setText(""+profile.getNumFollowers());
		textFollowing.setText(""+profile.getNumFollowing());
		textHandshakes.setText(""+profile.getNumHandshakes());
	}
	@Override
	public void onClick(View view) 
	{
		// Nothing opens before the profile has loaded, since each menu choice reads from profile.
		if(view.getId()==R.id.setting && profile!=null)
		{
			android.app.AlertDialog.Builder builder;
			// The Holo light theme constructor only exists from Honeycomb, so older devices use
			// the default builder.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) 
			{
				builder = new android.app.AlertDialog.Builder(this);
			} 
			else
			{
				builder = new android.app.AlertDialog.Builder(this,android.app.AlertDialog.THEME_HOLO_LIGHT);
			}
			
			// The menu lists only the links the profile has, so item indexes shift with it: with
			// only Twitter set, 0 opens Twitter, 1 adds the contact and 2 shares; with both links
			// set, the same actions sit at 1, 2 and 3.
			if(UtilFunctions.stringIsNotEmpty(profile.getFacebook()) && UtilFunctions.stringIsNotEmpty(profile.getTwitter()))
			{
				CharSequence[] items={"Facebook","Twitter","Add to contacts","Share"};
				
				builder.setItems(items, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int item) 
				    {
				    	if(item==0)
				    	{
				    		openFacebook();
				    	}
				    	else if(item==1)
				    	{
				    		TwitterUtil.openAccount(profile.getTwitter(), UserProfileActivity.this);
				    	}
				    	else if(item==2)
				    	{
				    		addToContacts();
				    	}
				    	else if(item==3)
				    	{
				    		shareProfile();
				    	}
				    }
				});
			}
			else if(UtilFunctions.stringIsNotEmpty(profile.getFacebook()))
			{
				CharSequence[] items={"Facebook","Add to contacts","Share"};
				
				builder.setItems(items, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int item) 
				    {
				    	if(item==0)
				    	{
				    		openFacebook();
				    	}
				    	else if(item==1)
				    	{
				    		addToContacts();
				    	}
				    	else if(item==2)
				    	{
				    		shareProfile();
				    	}
				    }
				});
			}
			else if(UtilFunctions.stringIsNotEmpty(profile.getTwitter()))
			{
				CharSequence[] items={"Twitter","Add to contacts","Share"};
				
				builder.setItems(items, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int item) 
				    {
				    	if(item==0)
				    	{
				    		TwitterUtil.openAccount(profile.getTwitter(), UserProfileActivity.this);
				    	}
				    	else if(item==1)
				    	{
				    		addToContacts();
				    	}
				    	else if(item==2)
				    	{
				    		shareProfile();
				    	}
				    }
				});
			}
			else
			{
				CharSequence[] items={"Add to contacts","Share"};
				
				builder.setItems(items, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int item) 
				    {
				    	if(item==0)
				    	{
				    		addToContacts();
				    	}
				    	else if(item==1)
				    	{
				    		shareProfile();
				    	}
				    }
				});
			}
			AlertDialog dialog = builder.create();
			// The title bar is removed before show, as window features must be requested before
			// the dialog's content is created.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
			dialog.show();
		}
	}

	private void shareProfile()
	{
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		// The shared text is a fixed sentence followed by a profile link built from the username.
		shareIntent.putExtra(Intent.EXTRA_TEXT, "Check out this profile http://social-app.example/"+profile.getUser().getUserName());
		startActivity(Intent.createChooser(shareIntent, "Share"));
	}
	
	/**
	 * Opens the system's new-contact form filled in but not saved; the user confirms it there.
	 */
	private void addToContacts()
	{
		Intent intent = new Intent(Intent.ACTION_INSERT);
		intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
		intent.putExtra(Intents.Insert.NAME, profile.getUser().getDisplayName());     
		// The notes hold the bio, or nothing if it is empty, then a newline and the profile link;
		// with an empty bio they begin with the newline.
		intent.putExtra(Intents.Insert.NOTES, (UtilFunctions.stringIsEmpty(profile.getBio())?"":profile.getBio())+"\n http://social-app.example/"+profile.getUser().getUserName()); 
		startActivity(intent);
	}
	private void openFacebook()
	{
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		
	    // Any failure in parsing or launching, such as no app being able to open the link, is
	    // swallowed and the tap does nothing.
	    try
	    {
	    	intent.setData(Uri.parse(profile.getFacebook()));
	        startActivity(intent);    	
	    }
	    catch(Exception ex)
	    {
	        return ; 
	    }
		
	}
	/**
	 * Must be called after feedService is replaced and before execute, because the listener reads
	 * results from that same field; onRefresh and getUserFeeds both keep this order.
	 */
	public void setFeedLisener()
	{
		feedService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
			public void onTaskFinishedListener() 
			{
				// Stops the spinner from onCreate or from a pull, whatever the result.
				swipeLayout.setRefreshing(false);
				if(feedService.getStatusErrorFlag()==0)
				{
					userFeeds=feedService.getUserFeeds();
					if(userFeeds!=null && userFeeds.size()>0)
					{
						sinceActivityId=feedService.getSinceActivityId();
						// Below API 14 the non-animated adapter is used; from API 14 FeedsAdapter
						// also gets the scroll listener.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) 
						{
							feedsAdapterWithoutAnimation=new FeedsAdapterWithoutAnimation(UserProfileActivity.this,userFeeds,feedService.getSinceActivityId(),"","activity",false);
                            activitiesList.setAdapter(feedsAdapterWithoutAnimation);
						}
						else
						{
							activitiessAdapter=new FeedsAdapter(UserProfileActivity.this,listener,userFeeds,feedService.getSinceActivityId(),"","activity",false);
							activitiesList.setAdapter(activitiessAdapter);
						}
					}
					else
					{
						// An empty or null result shows the single placeholder row with an
						// empty-state icon and text naming the user, or a generic text if the user
						// is not known yet.
						userFeeds=new ArrayList<HomeFeeds>();
						userFeeds.add(null);
						feedsAdapterWithoutAnimation=new FeedsAdapterWithoutAnimation(UserProfileActivity.this,userFeeds,feedService.getSinceActivityId(),"","activity",true);
						feedsAdapterWithoutAnimation.setEmptyIcon(getString(R.string.icon_meh));
						String text;
						if(user!=null)
							text=user.getDisplayName()+" "+getString(R.string.no_user_activities_msg);
						else
							text="No activities!";
						feedsAdapterWithoutAnimation.setEmptyText(text);
						activitiesList.setAdapter(feedsAdapterWithoutAnimation);
					}
					
				}
				else
				{
					// A failed load shows the same placeholder row with an error icon and also a
					// toast.
					userFeeds=new ArrayList<HomeFeeds>();
					userFeeds.add(null);
					feedsAdapterWithoutAnimation=new FeedsAdapterWithoutAnimation(UserProfileActivity.this,userFeeds,feedService.getSinceActivityId(),"","activity",true);
					feedsAdapterWithoutAnimation.setEmptyIcon(getString(R.string.icon_frown));
					feedsAdapterWithoutAnimation.setEmptyText(getString(R.string.problem_msg));
					activitiesList.setAdapter(feedsAdapterWithoutAnimation);
					Toast.makeText(UserProfileActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
				}
				// Runs on every result, success or failure, so the first load always enables
				// pull-to-refresh.
				if(!enabledPullToRefresh)
	            {
	            	swipeLayout.setEnabled(true);
	            	enabledPullToRefresh=true;
	            }
			}
		});
	}
	
	private void setFollowBtnListener()
	{
		followBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				// The network is checked before anything else, then profile, so without either
				// nothing is sent.
				if(UtilFunctions.isNetworkAvailable(UserProfileActivity.this))
				{
					if(profile!=null)
					{
						// Follow state is read from the profile's user; a followed user is asked
						// to confirm, while follow is sent at once.
						if(profile.getUser().isFollowing())
						{
							AlertDialog.Builder builder;
							
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) 
							{
								builder = new AlertDialog.Builder(UserProfileActivity.this);
							} 
							else
							{
								builder = new AlertDialog.Builder(UserProfileActivity.this,android.app.AlertDialog.THEME_HOLO_LIGHT);
							}
							
							builder.setMessage("Are you sure you want to unfollow this user?")
							       .setPositiveButton("Unfolllow", new DialogInterface.OnClickListener() {
							           public void onClick(DialogInterface dialog, int id)
							           {
							        	   // A new service is created for each confirmation and
							        	   // must exist before performUnfollow, which attaches its
							        	   // listener and runs it.
							        	   unfollowService=new UnFollowService(UserProfileActivity.this,userID);
							        	   performUnfollow();
							           }
							       })
							       .setNegativeButton("No", new DialogInterface.OnClickListener() {
							           public void onClick(DialogInterface dialog, int id) {
							               dialog.cancel();
							           }
							       });
							AlertDialog alert = builder.create();
							alert.show();
						}
						else
						{
							// The button is disabled and the progress bar shown until this
							// listener runs; it enables the button again whether or not the call
							// worked, and a failure leaves the old style in place.
							followService=new FollowService(UserProfileActivity.this,user.getId());
							followService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
								@Override
								public void onTaskFinishedListener() 
								{
									enableView(followBtn);
									follow_progressBar.setVisibility(View.GONE);
									if(followService.getStatusErrorFlag()==0)
									{
										// On success the button takes the same following style
										// setUserData uses, so the header matches what a reload
										// would show.
										user.setFollowing(true);
										profile.getUser().setFollowing(true);
										followBtn.setBackgroundResource(R.drawable.rounded_with_blue_border);
										followBtn.setText("Following");
										followBtn.setTextColor(getResources().getColor(R.color.btn_blue));
										followBtn.setPadding(getResources().getDimensionPixelSize(R.dimen.padding_20), getResources().getDimensionPixelSize(R.dimen.padding_10), getResources().getDimensionPixelSize(R.dimen.padding_20), getResources().getDimensionPixelSize(R.dimen.padding_10));
									}
								}
							});
							follow_progressBar.setVisibility(View.VISIBLE);
							disableView(followBtn);
							followService.execute();
						}
					}
					else
					{
						Toast.makeText(UserProfileActivity.this, getResources().getString(R.string.data_wait_msg), Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					UtilFunctions.noInternetMessage(UserProfileActivity.this);
				}
			}
		});
	}
	
	/**
	 * Expects unfollowService to have just been created; on failure the button is enabled again
	 * but keeps its Following style.
	 */
	private void performUnfollow() {
		follow_progressBar.setVisibility(View.VISIBLE);
		disableView(followBtn);
		unfollowService.setOnTaskFinishedListener(new OnTaskFinishedListener() {	
			@Override
			public void onTaskFinishedListener() {
				follow_progressBar.setVisibility(View.GONE);
				enableView(followBtn);
				if(unfollowService.getStatusErrorFlag()==0)
				{
					// Resets the button to the Follow style used by setUserData for users who are
					// not followed.
					profile.getUser().setFollowing(false);
					
					followBtn.setBackgroundResource(R.drawable.twitter_rounded_bk);
					followBtn.setText("Follow");
					followBtn.setTextColor(getResources().getColor(R.color.white));
					followBtn.setPadding(getResources().getDimensionPixelSize(R.dimen.padding_20), getResources().getDimensionPixelSize(R.dimen.padding_10), getResources().getDimensionPixelSize(R.dimen.padding_20), getResources().getDimensionPixelSize(R.dimen.padding_10));
				}
			}
		});
		unfollowService.execute();
	}
	
	/**
	 * A pull reloads only the activities list, not the header or counters; the feed listener stops
	 * the spinner when the request ends.
	 */
	@Override
	public void onRefresh() 
	{
		feedService=new GetUserActivitiesService(this,userID);
    	setFeedLisener();
    	feedService.execute();
	}


}
