/*
 * Shows one event poll, lets the viewer cast or change a vote, and lets the poll's author delete
 * it while anyone can share it. The poll either arrives as a Post in the intent or is fetched by
 * id with EventPollTask. populatePost fills the header views from `poll` and `eventBasic`, and
 * renderOptions rebuilds one row per option with a percentage bar. The action-bar spinner and
 * delete button exist only after onCreateOptionsMenu, which starts the first reloadPoll; later
 * reloads come from onResume and from each successful vote. Every request reports through a
 * Listener whose onComplete reads getStatus(), where 0 means success.
 */
package com.brilatec.brainscape.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.brilatec.brainscape.application.BrilatecApplication;
import com.brilatec.brainscape.io.CallFlags;
import com.brilatec.brainscape.listeners.Listener;
import com.brilatec.brainscape.loaders.ChoosePollAnswerRequest;
import com.brilatec.brainscape.loaders.DeletePollRequest;
import com.brilatec.brainscape.loaders.EventPollTask;
import com.brilatec.brainscape.model.Avatar;
import com.brilatec.brainscape.model.PollOption;
import com.brilatec.brainscape.model.Post;
import com.brilatec.brainscape.model.TimeSlot;
import com.brilatec.brainscape.util.CommonUtils;
import com.brilatec.brainscape.util.DateHelper;
import com.brilatec.moneytalks.R;

import java.util.ArrayList;

/**
 * Hosts the poll screen on KitkatStatusBarActivity, whose statusBarLayoutParams it applies to the
 * root layout on API 19 and above.
 */
public class TimelinePollActivity extends KitkatStatusBarActivity {
    TextView iconView;
	TextView timeView;
	TextView questionView;
	TextView sourceView;
	TextView authorView;
	
	TextView menuIcon;
	/**
	 * Delete button in the action bar. It is null until onCreateOptionsMenu runs, and populatePost
	 * shows it only when the current user wrote the poll.
	 */
	TextView thumbsUpView;
	
	
	TextView ownerActionsView;
	TextView voteCountView;
	
	TextView descriptionView;
	
	/**
	 * Poll on screen. Every render reads it, and each successful EventPollTask replaces it with
	 * the fetched copy.
	 */
	Post poll;
	private LayoutInflater inflater;
	LinearLayout optionsContainer;
	
	ImageView avatarView;
	ImageView imageView;
	
	
	ImageLoader imageLoader;
	
	DisplayImageOptions avatarOptions;
	DisplayImageOptions imageOptions;
	EventPollTask pollRequest;
	ChoosePollAnswerRequest voteRequest;
	DeletePollRequest deleteRequest;
	
   	
	RelativeLayout rootLayout;
	BrilatecApplication app;
	/**
	 * Event the poll belongs to, passed in as "event-basic". Its title goes with every request and
	 * into the share text, and its description goes into the header line.
	 */
	TimeSlot eventBasic;

	/**
	 * Id and position of the user's current vote, taken from the last render. A non-blank id turns
	 * the next vote into a change of answer.
	 */
	String selectedOptionId;
	int selectedIndex;
	
	/**
	 * One check view per option, in the same order as poll.getComments(), rebuilt on every
	 * renderOptions call.
	 */
	ArrayList<TextView> optionViews;
	
	/**
	 * Action-bar spinner shown during a reload or a vote. It is assigned in onCreateOptionsMenu,
	 * so it is null before the menu exists.
	 */
	ProgressBar loadingBar;	
	ProgressBar deleteProgress;	
	/**
	 * Serves only as a progress indicator for the first load by id.
	 */
	SwipeRefreshLayout swipeRefresh;	
	Typeface iconFont;
	Avatar author;
   
	
	@Override
     public void onConfigurationChanged(Configuration newConfig){
			super.onConfigurationChanged(newConfig);
			// Reapplies the status bar layout params after a configuration change, as onCreate
			// does at its end.
			if(Build.VERSION.SDK_INT >= 19){  
				rootLayout.setLayoutParams(statusBarLayoutParams);
			}
		}
   	@Override
protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				app = (BrilatecApplication)this.getApplicationContext();
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				getSupportActionBar().setTitle("Poll");
  setContentView(R.layout.tag_new_edittext);
		rootLayout = (RelativeLayout)findViewById(R.id.email);
		eventBasic = (TimeSlot) getIntent().getSerializableExtra("event-basic");


		voteCountView = (TextView)findViewById(R.id.speaker_company2);
		iconView = (TextView) findViewById(R.id.icon_comment);
		ownerActionsView = (TextView) findViewById(R.id.title2);
		imageView = (ImageView) findViewById(R.id.time3);
		descriptionView = (TextView) findViewById(R.id.speaker_title2);
		
		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.icon_likes);
		swipeRefresh.setColorSchemeResources(R.color.link_text_material_light, R.color.link_text_material_dark, R.color.loader_green, R.color.loader_blue);
		// Pulling is disabled; startRefreshing and stopRefreshing drive the spinner directly.
		swipeRefresh.setEnabled(false);
		
		iconFont = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
		iconView.setTypeface(iconFont);
		
		
		imageLoader =ImageLoader.getInstance();
		
        // The corner radius is half the avatar size, so a square avatar draws as a circle: a 96 px
        // image gets a 48 px radius. RGB_565 uses two bytes per pixel instead of four.
        avatarOptions = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(resources.getDimensionPixelSize(R.dimen.feed_user_iamge_size) / 2))
        .cacheInMemory(true)
        .cacheOnDisc(true).showImageOnLoading(R.drawable.com_facebook_button_blue_pressed)
        .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).considerExifParams(true)
        .bitmapConfig(Bitmap.Config.RGB_565).build();    
        
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
        .cacheOnDisc(true).showImageOnLoading(R.drawable.send)
        .considerExifParams(true)
        .bitmapConfig(Bitmap.Config.RGB_565).build();

		inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		optionsContainer = (LinearLayout)findViewById(R.id.heart); 
		questionView = (TextView)findViewById(R.id.image_view); 
		sourceView = (TextView)findViewById(R.id.login_btn); 
		avatarView = (ImageView)findViewById(R.id.agenda_title2); 
		authorView = (TextView)findViewById(R.id.ends2); 
		timeView = (TextView)findViewById(R.id.answers); 
		
		
		 // A passed Post is shown at once. Otherwise a poll id triggers a fetch, and since poll is
		 // still null here, the swipe spinner shows progress.
		 Bundle extras = getIntent().getExtras();	
	     if(extras.containsKey("post")){
			poll = (Post) extras.getSerializable("post");
			populatePost();
		}else if(extras.containsKey("poll-id")){
			if(poll != null){
			  loadingBar.setVisibility(View.VISIBLE);
			}else{
			 	startRefreshing();
          }
			pollRequest = new EventPollTask(this, eventBasic.getTitle(), extras.getString("poll-id"));
			pollRequest.setListener(new Listener() {
				
				@Override
				public void onComplete() {
					 if(poll != null){
						  loadingBar.setVisibility(View.GONE);
						  int size = 		optionViews.size();
						  for(int i = 0 ; i < size ; i ++){
						    	   optionViews.get(i).setEnabled(true);
						    }
					}else{
					  stopRefreshing();
                    }
					
					// On status 0 the fetched poll replaces the field and the screen is redrawn;
					// any other status shows a retry message.
					if(pollRequest.getStatus() == 0){
						poll = pollRequest.getPoll();
						populatePost();
						renderOptions();
					}else{
				       Toast.makeText(TimelinePollActivity.this, R.string.retry_msg, Toast.LENGTH_SHORT).show();
                     }
					
				}
			});
			
			pollRequest.sendRequest();
	  }
		

		if(Build.VERSION.SDK_INT >= 19){
		
		rootLayout.setLayoutParams(statusBarLayoutParams);
			
			}	
	}
	/**
	 * Fills the header from `poll` and `eventBasic`, then rebuilds the option rows. It needs poll
	 * set and the views bound in onCreate.
	 */
	final void populatePost(){
	    author = poll.getAuthor();	
	    // thumbsUpView is created with the menu, so on the call from onCreate it is null. The next
	    // populatePost, reached through the reload started in onCreateOptionsMenu, sets its
	    // visibility.
	    if(thumbsUpView != null && 	app.isCurrentUser(author.getId()))thumbsUpView.setVisibility(View.VISIBLE);	
	    // The author doesn't see the actions row and its shadow line; other viewers get the icon
	    // and second title views instead.
	    if(app.isCurrentUser(author.getId())){
	    	findViewById(R.id.actions).setVisibility(View.GONE);	
	    	findViewById(R.id.shadow_line).setVisibility(View.GONE);
	    }else{
	    	iconView.setVisibility(View.VISIBLE);	
	    	ownerActionsView.setVisibility(View.VISIBLE);	

	    }
 		// The caption holds an image URL. When it is present, the image loads into imageView, and
 		// a tap opens the same URL full screen in ImageViewActivity.
 		if(!CommonUtils.isBlank(poll.getCaption())){
 			
			imageView.setVisibility(View.VISIBLE);
 			imageLoader.displayImage(poll.getCaption(), imageView, imageOptions);
 			
 			imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TimelinePollActivity.this, ImageViewActivity.class);
                   intent.putExtra("img_url",poll.getCaption());
                   startActivity(intent);
                  }
                });
 		} else{
 			imageView.setVisibility(View.GONE);
 		}
 		
 		 questionView.setText(poll.getPlaceName());	
 		 
 		// Only exactly one vote uses the singular: 1 gives "1 vote", while 0 and 2 give "0 votes"
 		// and "2 votes".
 		if(poll.getAttendeeCount() == 1){ 
 			 voteCountView.setText(poll.getAttendeeCount() + " vote");
 		}else{
 			voteCountView.setText(poll.getAttendeeCount() + " votes");
 		}
 		 
 		
 		if(CommonUtils.isBlank(poll.getAddress())){
 			sourceView.setVisibility(View.GONE);	
 		}else{
 	 		sourceView.setText(poll.getAddress());	
 	 		sourceView.setVisibility(View.VISIBLE);	
 		}
 		
 		
    	imageLoader.displayImage(author.getDisplayUrl(), avatarView, avatarOptions);
    	
    	// Name and title are HTML-encoded before being wrapped in bold and grey markup, so a
    	// character such as < in a name shows as text instead of being read as a tag.
    	authorView.setText(Html.fromHtml("<b>"+ TextUtils.htmlEncode(String.valueOf(author.getName())) +"</b>  <font color=\"#aaaaaa\">@" + TextUtils.htmlEncode(String.valueOf(author.getTitle())) + "</font>"));
    	 	
    	descriptionView.setText(Html.fromHtml("created a poll in <b>" + TextUtils.htmlEncode(String.valueOf(eventBasic.getDescription())) + "</b>"));
    	// The relative time is derived from poll.getLink() through DateHelper.
    	timeView.setText(DateHelper.toRelativeTime(poll.getLink()));
    	renderOptions();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Sets up three action-bar items (the reload spinner, the author's delete button with its
		// own spinner, and a share button), then starts the first reload.
		getMenuInflater().inflate(R.menu.search_menu, menu);	
	
		android.widget.RelativeLayout mi =  (android.widget.RelativeLayout) MenuItemCompat.getActionView(menu.findItem(R.id.tag_edittext));
		menuIcon = (TextView)mi.findViewById(R.id.done_icon);

		// Only this item's progress bar is used, as loadingBar; its done icon stays hidden.
		menuIcon.setVisibility(View.GONE);

		loadingBar = (ProgressBar)mi.findViewById(R.id.progressBar);
		// MULTIPLY tints the indeterminate drawable with the given colour.
		loadingBar.getIndeterminateDrawable().setColorFilter(resources.getColor(R.color.vpi__bright_foreground_inverse_holo_dark),
	     android.graphics.PorterDuff.Mode.MULTIPLY);

		MenuItem more = menu.findItem(R.id.pick);
		final TextView menuSearch;
		more.setVisible(true);
		
		android.widget.RelativeLayout searchRL =  (android.widget.RelativeLayout) MenuItemCompat.getActionView(more);
		thumbsUpView = (TextView)searchRL.findViewById(R.id.done_icon);
		// Stays hidden until populatePost finds that the current user is the author.
		thumbsUpView.setVisibility(View.GONE);
		thumbsUpView.setText(resources.getString(R.string.icon_thumbs_up));
		thumbsUpView.setTypeface(iconFont);
		thumbsUpView.setOnClickListener(new OnClickListener() {
			   @Override
			    public void onClick(View v) {
			    			
				   // Deleting asks for confirmation first; Cancel only closes the dialog.
				   AlertDialog.Builder builder = new AlertDialog.Builder(TimelinePollActivity.this);
				   builder.setMessage("Are you sure you want to delete this poll?")
				          .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
				              public void onClick(DialogInterface dialog, int id) {	
				            	  // While the delete runs, the button is swapped for its spinner
				            	  // so it can't be tapped twice. Both are swapped back on
				            	  // completion.
				            	  deleteProgress.setVisibility(View.VISIBLE);
				            	  thumbsUpView.setVisibility(View.GONE);
										
										deleteRequest = new DeletePollRequest(TimelinePollActivity.this, eventBasic.getTitle(), poll.getPostId());
										deleteRequest.setListener(new Listener() {
										
											@Override
											public void onComplete() {
								            	  deleteProgress.setVisibility(View.GONE);
								            	  thumbsUpView.setVisibility(View.VISIBLE);

												// On success the caller gets RESULT_OK with the
												// deleted post_id, so it can drop the poll from its
												// list, and this screen closes.
												if(deleteRequest.getStatus() == 0){

						       						Intent result = new Intent();
						    						result.putExtra("post_id", poll.getPostId());
						    						TimelinePollActivity.this.setResult(Activity.RESULT_OK,result );
						    						finish();
												}else{
										       Toast.makeText(TimelinePollActivity.this, R.string.retry_msg, Toast.LENGTH_SHORT).show();
			                                     }
												
											}
										});
										
										deleteRequest.sendRequest();
				              }
				          })
				          .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				              public void onClick(DialogInterface dialog, int id) {
				                   dialog.cancel();
				              }
				          });
				   AlertDialog alertDialog = builder.create();
					 alertDialog.show();
				       }
				    });
		deleteProgress = (ProgressBar)searchRL.findViewById(R.id.progressBar);
		deleteProgress.getIndeterminateDrawable().setColorFilter(resources.getColor(R.color.vpi__bright_foreground_inverse_holo_dark),
	     android.graphics.PorterDuff.Mode.MULTIPLY);

		mi =  (android.widget.RelativeLayout) MenuItemCompat.getActionView(menu.findItem(R.id.template1));

		menuSearch = (TextView)mi.findViewById(R.id.actionbar_menu_icon);
		menuSearch.setText(resources.getString(R.string.icon_save));
		menuSearch.setTypeface(iconFont);
					
		menuSearch.setOnClickListener(new OnClickListener() {
		   @Override
		    public void onClick(View v) {
		    			
				// The share text is built from the event title and the poll's post id, then
				// offered as plain text through the system chooser.
				String url = "Check out this poll http://app.example/event/"+eventBasic.getTitle() + "/polls/" + poll.getPostId();
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT, url);
				sendIntent.setType("text/plain");
				startActivity(Intent.createChooser(sendIntent, "Share"));

		       }
		    });
	
		// The first reload happens here because loadingBar, which reloadPoll shows, has just been
		// assigned.
		reloadPoll();
		return true;
		
	}
    
	@Override
	protected void onResume() {
	super.onResume();
	// loadingBar is set only once the menu is built. A resume before that skips the reload, and
	// onCreateOptionsMenu does it instead.
	if(loadingBar != null)reloadPoll();
	}
	/**
	 * Refetches the current poll by its post id and redraws on success; it does nothing while no
	 * poll is loaded. Callers are the menu setup, onResume and a successful vote.
	 */
	public final void reloadPoll(){
		if(poll != null){

	
		if(poll != null){
		  // poll is known to be non-null here, so progress shows in the action-bar spinner.
		  loadingBar.setVisibility(View.VISIBLE);
		}else{
		 	startRefreshing();
      }
		
		// The listener reads its own request: a reload that answers after a later one started
		// (a vote while the first load is out) would otherwise read the later one's empty answer.
		final EventPollTask request = new EventPollTask(this, eventBasic.getTitle(), poll.getPostId());
		pollRequest = request;
		pollRequest.setListener(new Listener() {
			
			@Override
			public void onComplete() {
				 // Rows disabled during a vote are re-enabled before the status is checked, so
				 // they become tappable even if the reload fails.
				 if(poll != null){
					  loadingBar.setVisibility(View.GONE);
					  
					  int size = 		optionViews.size();
					  for(int i = 0 ; i < size ; i ++){
					    	   optionViews.get(i).setEnabled(true);
					    }
				}else{
				  stopRefreshing();
			    }
				
				if(request.getStatus() == 0){
					
					poll = request.getPoll();
					populatePost();
					renderOptions();
	
				}else{
			       Toast.makeText(TimelinePollActivity.this, R.string.retry_msg, Toast.LENGTH_SHORT).show();
                 }
				
			}
		});
		
	 pollRequest.sendRequest();
	 
		}

	}
	
	   public final void stopRefreshing(){
		   swipeRefresh.setRefreshing(false);
	    }
		  
	   /**
	    * Posting defers setRefreshing(true) to the view's message queue, so it runs after the
	    * current work instead of immediately.
	    */
	   private void startRefreshing() {
			swipeRefresh.post(new Runnable() {
			    @Override
			    public void run() {
			        swipeRefresh.setRefreshing(true);
			    }
			});

	   }
	/**
	 * Rebuilds every option row from poll.getComments(): a check icon, the option text, its
	 * percentage label and a bar whose width follows the percentage.
	 */
	final void renderOptions(){
		// Old rows are removed first so repeated calls don't stack duplicate options.
		optionsContainer.removeAllViews();
		
	    optionViews = new ArrayList<TextView>();
	    
	    final ArrayList<PollOption> options = poll.getComments();
	    
	    int size = options.size();

	    
	    for(int i = 0 ; i < size ; i ++){
	    	final PollOption currOption = options.get(i);
	    	View v = inflater.inflate(R.layout.photo_and_share_layout,null);
		
	    	
	    	final TextView checkView =	(TextView)v.findViewById(R.id.live_layout);
	    	optionViews.add(checkView);
	    	
	    	// The selected option gets the filled icon and grey colour and is remembered as the
	    	// current vote.
	    	if(currOption.isSelected()){
	    		selectedOptionId = currOption.getId();
	    		selectedIndex = i;
	    		
	            
	    		checkView.setText(resources.getString(R.string.icon_newspaper));
	    		
	    		
	    		checkView.setTypeface(iconFont);
	            checkView.setTextColor(resources.getColor(R.color.gray_sep));
	            
	    
	    	}else{
	    		checkView.setText(resources.getString(R.string.icon_circle_arrow_left));
	            checkView.setTextColor(resources.getColor(R.color.common_signin_btn_light_text_pressed));
	    		checkView.setTypeface(iconFont);
	    	}
	    	
            checkView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Tapping the current vote does nothing; tapping any other option casts or
					// changes the vote.
					if(!currOption.isSelected()){
						int size = options.size();
					    for(int i = 0 ; i < size ; i ++){
					    	   // Every row is reset to the unselected icon first. The tapped row
					    	   // is marked selected after the request is sent.
					    	   optionViews.get(i).setText(resources.getString(R.string.icon_circle_arrow_left));
					    	   optionViews.get(i).setTextColor(resources.getColor(R.color.fb_color));
					    		checkView.setTypeface(iconFont);
					           
					    }
					    
						   
						   loadingBar.setVisibility(View.VISIBLE);
						   
							  int size2 = optionViews.size();
							  // All rows stay disabled while the vote is in flight. They are
							  // re-enabled in reloadPoll's completion, or redrawn if the vote fails.
							  for(int i = 0 ; i < size2 ; i ++){
							    	   optionViews.get(i).setEnabled(false);
							    }

						   
						   // Without a previous vote, only the new option id is sent. Otherwise
						   // the old option id goes too, so the vote moves from one option to the
						   // other.
						   if(CommonUtils.isBlank(selectedOptionId)){
							   voteRequest = new ChoosePollAnswerRequest(TimelinePollActivity.this, eventBasic.getTitle(), poll.getPostId(), currOption.getId());   
						   }else{
							   voteRequest = new ChoosePollAnswerRequest(TimelinePollActivity.this, eventBasic.getTitle(), poll.getPostId(), currOption.getId(), selectedOptionId);   
						   }
						
						   voteRequest.setListener(new Listener() {
								
								@Override
								public void onComplete() {
									loadingBar.setVisibility(View.GONE);
									// On failure the rows are redrawn from the unchanged poll,
									// which restores the previous selection and enables the rows
									// again. On success reloadPoll fetches the new counts.
									if(voteRequest.getStatus() != 0)renderOptions();
                                       if(voteRequest.getStatus() == 0){
                                    	   reloadPoll();
                                       }else if (voteRequest.getStatus() ==CallFlags.ONLY_ATTENDEES_POLL_VOTE_ERROR){
                                    	   Toast.makeText(TimelinePollActivity.this, "This is a closed event. Only attendees can vote on polls.", Toast.LENGTH_SHORT).show();
                                       }else{  		
                                    	   Toast.makeText(TimelinePollActivity.this, R.string.retry_msg, Toast.LENGTH_SHORT).show();
					         }
								}
							});
						   voteRequest.sendRequest();
						   
						   // The tapped row shows as selected before the server answers.
						   checkView.setText(resources.getString(R.string.icon_newspaper));
				    		
				    		
				    		checkView.setTypeface(iconFont);
				            checkView.setTextColor(resources.getColor(R.color.gray_sep));
				            
						}
							
					}
					
				});
	    	
	    	
	    	TextView percentItemText = (TextView)v.findViewById(R.id.home_frame);
	    	percentItemText.setText(currOption.getPercent() + "%");
	    	TextView optionText = (TextView)v.findViewById(R.id.live_flag);
	    	optionText.setText(currOption.getText());
	    	View percentView = (View)v.findViewById(R.id.list);
	    	
	    	// Casting before dividing keeps the fraction: 40 percent gives a weight of 0.4f. The
	    	// bar gets width 0, so its width comes from the weight alone.
	    	float weight =  (float)currOption.getPercent()/100;
    	    if(currOption.getPercent() > 0){  
		    	percentView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,weight));
		    	 
		    	// The bar grows horizontally from zero to full width over one second, and
		    	// fillAfter keeps the final size once the animation ends.
		    	ScaleAnimation anim = new ScaleAnimation(
		    	        0f, 1f, // Start and end values for the X axis scaling
		    	        1f, 1f); // Start and end values for the Y axis scaling
		    	anim.setFillAfter(true); // Needed to keep the result of the animation
		    	anim.setDuration(1000);
		    	percentView.startAnimation(anim);
		    	 
    	 }else{
    		// At 0 percent the bar keeps its layout and the label is left-aligned. The event_month
    		// view is pinned to the parent's left and event_day is hidden.
    		percentItemText.setGravity(Gravity.LEFT);
    		View dateMonth =   v.findViewById(R.id.event_month);
    		android.widget.RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) dateMonth.getLayoutParams();
    		para.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    		dateMonth.setLayoutParams(para);
    		
    		View dateDay =   v.findViewById(R.id.event_day);
    		dateDay.setVisibility(View.GONE);
    	 }
	    	optionsContainer.addView(v);
	    }
	}

	
	public void openUser(View v) {
		}

	public void openEvent(View v) {
		
		// Opens the event details screen for this poll's event.
		Intent intent2 = new Intent(TimelinePollActivity.this, EventDetailsActivityNew.class);	
		intent2.putExtra("event-basic", eventBasic);
		TimelinePollActivity.this.startActivity(intent2);
		
	}
	public void mention(View v) {
		
	    // Prefills a new post that mentions the author: a title of "team" gives "@team " with a
	    // trailing space ready for more text.
	    String text = "@"+ author.getTitle() + " ";
		
		Intent intent = new Intent(this, AddPostActivity.class);	
		intent.putExtra("text", text);
		intent.putExtra("event-basic", eventBasic);
		
		this.startActivity(intent);
	}
}
