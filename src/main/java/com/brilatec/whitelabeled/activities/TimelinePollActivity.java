/*
 * Displays one poll belonging to an event and lets the viewer vote on it, share it, mention its
 * owner or delete it when they own it. The poll comes either ready-made in the "post" extra or is
 * fetched by its "poll-id" through GetEventPollQuestionService. Every load ends in setData, which
 * fills the header and calls updateResults to rebuild one row per answer with its icon, percentage
 * and bar. A vote goes through ChooseAnswerService; on success seeResults fetches the poll again,
 * so the counts on screen come from the server rather than being computed locally. The vote
 * progress bar and the trash icon only exist once onCreateOptionsMenu has run, which is why that
 * method and a guarded onResume start the server refreshes.
 */
package com.brilatec.whitelabeled.activities;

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
import android.util.Log;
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

import com.brilatec.whitelabeled.R;
import com.brilatec.whitelabeled.application.BrilatecApplication;
import com.brilatec.whitelabeled.asynctask.OnTaskFinishedListener;
import com.brilatec.whitelabeled.data.EventBasic;
import com.brilatec.whitelabeled.data.EventPostItem;
import com.brilatec.whitelabeled.data.PollAnswer;
import com.brilatec.whitelabeled.data.User;
import com.brilatec.whitelabeled.retrofitservices.ChooseAnswerService;
import com.brilatec.whitelabeled.retrofitservices.DeletePollService;
import com.brilatec.whitelabeled.retrofitservices.GetEventPollQuestionService;
import com.brilatec.whitelabeled.util.ApplicationConstants;
import com.brilatec.whitelabeled.util.DateUtils;
import com.brilatec.whitelabeled.util.UtilFunctions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class TimelinePollActivity extends KitkatStatusBarActivity implements ApplicationConstants 
{
	Typeface font;
	TextView mentionIcon, mentionText,questionText, votesCount, userName, description, feedTime, tv, desc;
	ProgressBar progressBar, deleteProgressBar;
	User owner;
	EventPostItem poll;
	EventBasic event;
	ImageLoader imageLoader;
	DisplayImageOptions roundesOptions;
	DisplayImageOptions Options;
	ImageView userImage, postImage;
	GetEventPollQuestionService getPollQuestionService;
	ChooseAnswerService chooseAnswerService;
	LinearLayout pollOptions;
	private LayoutInflater mInflater;
	/**
	 * Answer icons in the same order as poll.getAnswers(), so index i addresses answer i;
	 * updateResults replaces the list on every rebuild.
	 */
	ArrayList<TextView> answersSelect;
	BrilatecApplication app;
	/**
	 * Id of the answer the viewer has already chosen, recorded by updateResults and passed to
	 * ChooseAnswerService so that a new vote can replace the previous one.
	 */
	String oldOptionId;
	int oldPosition;
	RelativeLayout parent;
	TextView delete;
	DeletePollService deletePollService;
	SwipeRefreshLayout swipeLayout;
	
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig); 
        // On KitKat and newer, params is applied to the root layout again after a configuration
        // change, just as at the end of onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) 
        {
        	parent.setLayoutParams(params);
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
    	app = (BrilatecApplication) getApplicationContext();
    	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    	getSupportActionBar().setTitle("Poll");
     	// The content view must be set before any findViewById call below, or every lookup returns
     	// null.
     	setContentView(R.layout.time_line_poll_details_activity);
     	
     	parent = (RelativeLayout)findViewById(R.id.parent);
    	// The event is needed by every service call, by share and by the "created a poll in" line,
    	// so this extra must be present.
    	event = (EventBasic) getIntent().getSerializableExtra(
				"event-basic");
    	votesCount = (TextView)findViewById(R.id.votes_count);
    	mentionIcon = (TextView)findViewById(R.id.icon_comment);
    	mentionText = (TextView)findViewById(R.id.comment_text);
    	postImage = (ImageView)findViewById(R.id.post_image);
    	desc = (TextView)findViewById(R.id.desc);
    	
    	swipeLayout = (SwipeRefreshLayout)findViewById(R.id.swipeRefresh);
		swipeLayout.setColorSchemeResources(R.color.loader_green, R.color.loader_blue, R.color.loader_red, R.color.loader_orange);
	    // Pull-to-refresh is turned off; the layout serves only as a spinner driven by
	    // startLoading and stopLoading.
	    swipeLayout.setEnabled(false); 
        
	     // Icon characters from string resources such as icon_trash or icon_ok_sign render as
	     // glyphs only with this typeface.
	     font = Typeface.createFromAsset(getAssets(),
	    "fontawesome-webfont.ttf");
	    mentionIcon.setTypeface(font);
	    
    	imageLoader = ImageLoader.getInstance();
    	
		// The rounding radius is half the avatar size, which makes the corners meet as a full
		// circle; for example, an 80 px image gets a 40 px radius.
		roundesOptions = new DisplayImageOptions.Builder()
		       .displayer(new RoundedBitmapDisplayer(res.getDimensionPixelSize(R.dimen.feed_user_iamge_size)/2))
		       .cacheInMemory(true)
	     .cacheOnDisc(true)
	     .showImageOnLoading(R.drawable.circle_background)
	     .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
	     .considerExifParams(true)
	     .bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		Options = new DisplayImageOptions.Builder()
	     .cacheInMemory(true)
	     .cacheOnDisc(true)
	     .showImageOnLoading(R.drawable.rounded_background)
	     .considerExifParams(true)
	     .bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		pollOptions = (LinearLayout) findViewById(R.id.options);
		
		questionText = (TextView) findViewById(R.id.name);
		description = (TextView) findViewById(R.id.description);
		userImage = (ImageView) findViewById(R.id.user_image);
		userName = (TextView) findViewById(R.id.user_name);
		feedTime = (TextView) findViewById(R.id.time);
		Bundle extras = getIntent().getExtras();
		// Extras are assumed to be non-null, and a "post" extra takes precedence over "poll-id".
		if(extras.containsKey("post"))
		{
			poll = (EventPostItem) extras.getSerializable("post");
			setData();
		}
		else if(extras.containsKey("poll-id"))
		{
			// At this point poll has not been assigned, so the swipe spinner is the indicator that
			// gets shown.
			if(poll != null)
			{
				progressBar.setVisibility(View.VISIBLE);
			}
			else
			{
				 startLoading();
			}
			getPollQuestionService = new GetEventPollQuestionService(this, event.getId(), extras.getString("poll-id"));
			getPollQuestionService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
				
				@Override
				public void onTaskFinishedListener() {
					Log.i("POLL", (poll ==null)+"");
					if(poll != null)
					{
						 progressBar.setVisibility(View.GONE);
						 for(int i=0;i<answersSelect.size();i++)
	 					{
	 						answersSelect.get(i).setEnabled(true);
	 					}
					}
					else
					{
						 stopLoading();
					}
					
					// A flag of 0 means success: the fetched poll replaces the field and the
					// screen is rebuilt. Any other value leaves the screen unchanged and shows a
					// toast.
					if(getPollQuestionService.getStatusErrorFlag() == 0)
					{
						poll = getPollQuestionService.getQuestion();
						setData();
						updateResults();
					}
					else
					{
						Toast.makeText(TimelinePollActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
					}
				}
			});
			getPollQuestionService.execute();
		}
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) 
        {
        	parent.setLayoutParams(params);
        }
    }
    
    private void setData() 
    {
    	// The owner decides whether the trash icon, the mention action and the actions row appear.
    	owner = poll.getOwner();
    	// delete stays null until the options menu is built. In that case the seeResults call at
    	// the end of onCreateOptionsMenu runs setData again, and the icon is shown then.
    	if(delete != null && app.isLoggedInUser(owner.getId()))
    		delete.setVisibility(View.VISIBLE);
    	// Owners see no mention or action row, since those actions target the poll owner.
    	if(app.isLoggedInUser(owner.getId()))
    	{
    		findViewById(R.id.actions).setVisibility(View.GONE);
    		findViewById(R.id.shadow_line).setVisibility(View.GONE);
    	}
    	
    	else
    	{
    		mentionIcon.setVisibility(View.VISIBLE);
    		mentionText.setVisibility(View.VISIBLE);
    	}
    	
    	// The image is tappable only when a URL exists; the tap opens it full screen in
    	// ImageViewActivity.
    	if(!UtilFunctions.stringIsEmpty(poll.getImage()))
		{
			postImage.setVisibility(View.VISIBLE);
			imageLoader.displayImage(poll.getImage(), postImage, Options);
			
			postImage.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(TimelinePollActivity.this, ImageViewActivity.class);
					intent.putExtra("img_url", poll.getImage());
					startActivity(intent);
				}
			});
		}
		else
		{
			postImage.setVisibility(View.GONE);
		}
    	
    
    	questionText.setText(poll.getName());
    	// Exactly one vote reads "1 vote"; every other count, 0 included, takes "votes".
    	if(poll.getHitsCount() == 1)
    		votesCount.setText(poll.getHitsCount() +" vote");
    	else
    		votesCount.setText(poll.getHitsCount() +" votes");
    	if (UtilFunctions.stringIsEmpty(poll.getDescription()))
    	{
			description.setVisibility(View.GONE);
		} else 
		{
			description.setText(poll.getDescription());
			description.setVisibility(View.VISIBLE);
		}
    	 
    	
    	     
    	imageLoader.displayImage(owner.getImageUrl(), userImage, roundesOptions);
		// The display name and user name are HTML-escaped before being wrapped in markup, so a
		// character such as < in a name is shown literally instead of being parsed.
		userName.setText(Html.fromHtml("<b>" + TextUtils.htmlEncode(owner.getDisplayName())
				+ "</b>  <font color=\"#90a297\">@" + TextUtils.htmlEncode(owner.getUserName()) +"</font>"));
		
		desc.setText(Html.fromHtml("created a poll in <b>" + event.getName() +"</b>"));
		// The post time is shown as a relative span computed with the GMT-based helper.
		feedTime.setText(DateUtils.getRelativeTimeSpanStringGMT((poll.getTime())));
		
		updateResults();
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.timeline_items_menu, menu);
		// The item and delete_item layouts both contain done_icon and progressBar. Here the first
		// one supplies only the spinner used during votes and reloads, and its icon stays hidden.
		MenuItem menuitem = menu.findItem(R.id.item);
		RelativeLayout menuLayout = (RelativeLayout) MenuItemCompat
				.getActionView(menuitem);
		tv = (TextView) menuLayout.findViewById(R.id.done_icon);
		tv.setVisibility(View.GONE);
		progressBar = (ProgressBar) menuLayout
				.findViewById(R.id.progressBar);
		progressBar.getIndeterminateDrawable().setColorFilter(
				res.getColor(R.color.white), android.graphics.PorterDuff.Mode.MULTIPLY);

		MenuItem deleteitem = menu.findItem(R.id.delete_item);
		deleteitem.setVisible(true);
		RelativeLayout deleteLayout = (RelativeLayout) MenuItemCompat
				.getActionView(deleteitem);
		delete = (TextView) deleteLayout
				.findViewById(R.id.done_icon);
		// The trash icon starts hidden and is shown by setData only when the logged-in user owns
		// the poll.
		delete.setVisibility(View.GONE);
		delete.setText(res.getString(R.string.icon_trash));
		delete.setTypeface(font);
		delete.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v) {
				delete();
			}
		});
		deleteProgressBar = (ProgressBar) deleteLayout
				.findViewById(R.id.progressBar);
		deleteProgressBar.getIndeterminateDrawable().setColorFilter(
				res.getColor(R.color.white), android.graphics.PorterDuff.Mode.MULTIPLY);
		
		MenuItem shareitem = menu.findItem(R.id.share_item);
		RelativeLayout shareLayout = (RelativeLayout) MenuItemCompat
				.getActionView(shareitem);
		TextView share = (TextView) shareLayout
				.findViewById(R.id.actionbar_menu_icon);
		share.setText(res.getString(R.string.icon_share_2));  
		share.setTypeface(font);
		share.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v) {
				share();
				
			}
		});
		
		// The first server refresh starts here because seeResults needs progressBar, which exists
		// only from this point.
		seeResults();
		return true;
	}
    @Override
	protected void onResume() {
		super.onResume();
		// Before the menu has been created progressBar is still null, so the refresh is skipped
		// and left to onCreateOptionsMenu.
		if (progressBar != null)
			seeResults();
	}
	/**
	 * Fetches the current poll again by its id and rebuilds the screen from the reply; it does
	 * nothing while poll is null.
	 */
	public void seeResults() 
	{

		if (poll != null) {
			if(poll != null)
			{
				progressBar.setVisibility(View.VISIBLE);
			}
			else
			{
				startLoading();
			}
			// Each refresh reads its own answer: a vote's refresh may start while this one runs.
			final GetEventPollQuestionService service = new GetEventPollQuestionService(this,
					event.getId(), poll.getId());
			getPollQuestionService = service;
			getPollQuestionService
					.setOnTaskFinishedListener(new OnTaskFinishedListener() {

						@Override
						public void onTaskFinishedListener() {
							Log.i("POLL", (poll ==null)+"");
							 
							// Answer icons that a vote click disabled are re-enabled here,
							// whatever the result of the fetch.
							if(poll != null)
							{
								 progressBar.setVisibility(View.GONE);
								 for(int i=0;i<answersSelect.size();i++)
			 					{
			 						answersSelect.get(i).setEnabled(true);
			 					}
							}
							else
							{
								 stopLoading();
							}
							
							if (service.getStatusErrorFlag() == 0) {
								poll = service.getQuestion();

								setData();
								updateResults();
							} else {
								Toast.makeText(
										TimelinePollActivity.this,
										R.string.server_error_msg,
										Toast.LENGTH_SHORT).show();

							}
						}
					});
			getPollQuestionService.execute();
		}
	}
	public void stopLoading()
	 {
		 swipeLayout.setRefreshing(false);
	 }
	 /**
	  * The call is posted to the view's queue so setRefreshing runs after the layout pass, when
	  * the spinner can actually appear.
	  */
	 public void startLoading()
	 {
		 swipeLayout.post(new Runnable() {
	            @Override
	            public void run() {
	                swipeLayout.setRefreshing(true);
	            }
	        });
	 }
	private void updateResults() {

		// Old rows are removed before new ones are inflated, so repeated calls never duplicate
		// answers.
		pollOptions.removeAllViews();
		answersSelect = new ArrayList<TextView>();
		final ArrayList<PollAnswer> answers = poll.getAnswers();
		for (int i = 0; i < answers.size(); i++) {
			final PollAnswer a = answers.get(i);

			View v = mInflater.inflate(R.layout.poll_option_layout, null);
			final TextView select = (TextView) v
					.findViewById(R.id.option_icon);
			answersSelect.add(select);
			
			// The chosen answer gets the yellow check and is recorded as the previous choice;
			// every other answer gets a grey empty circle.
			if(a.isChosenByMe())
			{
				oldOptionId = a.getId();
				oldPosition = i;
				
				select.setText(res.getString(R.string.icon_ok_sign));
				select.setTypeface(font);
				select.setTextColor(res.getColor(R.color.yellow));
				
			}
			else
			{
				select.setText(res.getString(R.string.icon_circle_blank));
				select.setTextColor(res.getColor(R.color.gray_body));
				select.setTypeface(font);
			}
			
			select.setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View v) {
					// Tapping the answer that is already chosen does nothing, so a vote cannot be
					// withdrawn from this screen.
					if(!a.isChosenByMe())
					{
						for(int i=0;i<answers.size();i++)
						{
							answersSelect.get(i).setText(res.getString(R.string.icon_circle_blank));
							answersSelect.get(i).setTextColor(res.getColor(R.color.gray_body));
							select.setTypeface(font);
						}
						// All answers are disabled until a reply arrives. They are re-enabled by
						// the reload in seeResults, or rebuilt as they were if the vote fails.
						progressBar.setVisibility(View.VISIBLE);
						 for(int i=0;i<answersSelect.size();i++)
						{
							answersSelect.get(i).setEnabled(false);
						}
						
						// With no previous choice only the new answer id is sent; otherwise the
						// old id goes along so the server can move the vote.
						if(UtilFunctions.stringIsEmpty(oldOptionId))
						{
							chooseAnswerService = new ChooseAnswerService(TimelinePollActivity.this, event.getId(), poll.getId(), a.getId());
						}
						else
						{
							chooseAnswerService = new ChooseAnswerService(TimelinePollActivity.this, event.getId(), poll.getId(), a.getId(), oldOptionId);
						}
						
						chooseAnswerService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
							
							@Override
							public void onTaskFinishedListener() {
								progressBar.setVisibility(View.GONE);
								// On success the poll is reloaded to get fresh counts. On the
								// attendee-only error or any other failure, updateResults rebuilds
								// the rows from the unchanged poll, which restores the earlier
								// selection and enables the icons again.
								if(chooseAnswerService.getStatusErrorFlag() == 0)
								{
									seeResults();
								}
								else if(chooseAnswerService.getStatusErrorFlag() == ChooseAnswerService.ONLY_ATTENDEES_POLL_VOTE_ERROR)
								{
									Toast.makeText(TimelinePollActivity.this, "This is a closed event. Only attendees can vote on polls.", Toast.LENGTH_SHORT).show();
									updateResults();
								}
								else
								{
									Toast.makeText(TimelinePollActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
									updateResults();
								}
							}
						});
						chooseAnswerService.execute();
						// The tapped answer is marked as chosen at once, before the server
						// replies.
						select.setText(res.getString(R.string.icon_ok_sign));
						select.setTypeface(font);
						select.setTextColor(res.getColor(R.color.yellow));
					}
				}
			});
		
			TextView optionhits = (TextView) v.findViewById(R.id.option_hits);
			optionhits.setText(a.getPercentage() + "%");
			
			TextView name = (TextView) v.findViewById(R.id.option_name);
	    	name.setText(a.getName());
			
			View poll_result_bar = (View) v.findViewById(R.id.poll_result_bar);
			
		    // The bar gets width 0 and a weight of percentage/100 inside its row; for example, 25%
		    // gives a weight of 0.25.
		    float weight = a.getPercentage()/100f;
		    if(a.getPercentage() > 0)
		    {
		    	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, weight);
				poll_result_bar.setLayoutParams(lp);
				
		    	// The bar grows horizontally from zero to full width over one second. fillAfter
		    	// keeps the end state, so the bar stays full once the animation finishes.
		    	ScaleAnimation scale =new ScaleAnimation(0f, 1f, 1f, 1f);
		        scale.setFillAfter(true);  
		        scale.setDuration(1000);
		        poll_result_bar.startAnimation(scale);
		    }
		    else
		    {
		    	// At 0% the bar is hidden and the percentage label is aligned to the left edge
		    	// instead.
		    	optionhits.setGravity(Gravity.LEFT);
		    	View l = (View)v.findViewById(R.id.l);
		    	RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)l.getLayoutParams();
		    	lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		    	l.setLayoutParams(lp);
		    	
		    	v.findViewById(R.id.bar).setVisibility(View.GONE);
		    }
			pollOptions.addView(v);
			
		}
	}

    public void openUser(View v) 
	{
	}
    public void openEvent(View v)
    {
		// The same event object is passed on under the "event-basic" key that this activity itself
		// reads.
		Intent eventDetailsIntent = new Intent(this, EventDetailsActivityNew.class);
		eventDetailsIntent.putExtra("event-basic", event);
		startActivity(eventDetailsIntent); 
    }
    public void mention(View v)
	{
		// The new post screen opens with "@" plus the owner's user name and a trailing space
		// already filled in.
		String data = "@" + owner.getUserName() + " ";
		Intent i = new Intent(this, AddPostActivity.class);
		i.putExtra("text", data);
		i.putExtra("event-basic", event);
		startActivity(i);
	}
	public void share()
	{
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
	    shareIntent.setType("text/plain");
	    // The shared text ends in a URL built from the event id and the poll id.
	    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Check out this poll http://events.example/event/" + event.getId() + "/polls/" + poll.getId());

	    startActivity(Intent.createChooser(shareIntent, "Share"));
	}
	

	public void delete()
	{
		// Deleting requires confirmation; Cancel only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Are you sure you want to delete this poll?")
				.setPositiveButton("Delete",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// While the request runs, a spinner replaces the trash icon, and
								// the icon comes back once the request finishes.
								deleteProgressBar.setVisibility(View.VISIBLE);
								delete.setVisibility(View.GONE);
								deletePollService = new DeletePollService(TimelinePollActivity.this, event.getId(), poll.getId());
								deletePollService.setOnTaskFinishedListener(new OnTaskFinishedListener() 
								{
										
										@Override
										public void onTaskFinishedListener() {
											deleteProgressBar.setVisibility(View.GONE);
											delete.setVisibility(View.VISIBLE);
											if(deletePollService.getStatusErrorFlag() == 0)
											{
												
												 // On success the deleted poll's id is returned as
												 // "post_id" with RESULT_OK so the calling screen can
												 // drop the item, and this screen closes.
												 Intent data = new Intent();
												 data.putExtra("post_id", poll.getId());
												 setResult(RESULT_OK, data);
												 finish();
											}
											else
											{
												Toast.makeText(TimelinePollActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
											}
										}
									});
									deletePollService.execute();
							}
						})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

}
