/*
 * Lists an event's sponsors or partners grouped by sponsor level, with a search action that
 * filters them by keyword. onCreate fetches the levels first and fetches the sponsors only when
 * that succeeds. setData then builds levelSponsors, a map from level id to that level's sponsors,
 * and binds levelsList and that map to a SponsorLevelsAdapter. The swipe layout serves only as a
 * loading spinner around each request. Searching builds a filtered list and map and swaps in a new
 * adapter, and the search's close button restores the full one.
 */
package com.brilatec.whitelabeled.activities;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.brilatec.whitelabeled.R;
import com.brilatec.whitelabeled.adapter.SponsorLevelsAdapter;
import com.brilatec.whitelabeled.asynctask.OnTaskFinishedListener;
import com.brilatec.whitelabeled.data.EventBasic;
import com.brilatec.whitelabeled.data.Level;
import com.brilatec.whitelabeled.data.Sponsor;
import com.brilatec.whitelabeled.retrofitservices.GetEventSponsorLevelsService;
import com.brilatec.whitelabeled.retrofitservices.GetEventSponsorsService;
import com.brilatec.whitelabeled.util.ApplicationConstants;
import com.brilatec.whitelabeled.util.UtilFunctions;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

public class EventSponsorsActivity extends KitkatStatusBarActivity implements ApplicationConstants {

	
    /**
     * Intent extra naming which list to show; it picks the title and is passed to both services.
     */
    String caller;
    MenuItem searchitem;
	EventBasic eventBasic;
	String eventHashtag;
	SwipeRefreshLayout swipeLayout;
	ListView listview;
	ArrayList<Level> levelsList;
	GetEventSponsorLevelsService levelsService;
	SponsorLevelsAdapter adapter;
	GetEventSponsorsService sponsorsService;
	ArrayList<Sponsor> sponsors;
	/**
	 * Built by setData with one entry per level, keyed by level id in levelsList order; a level
	 * with no sponsors gets an empty list.
	 */
	LinkedHashMap<Integer, ArrayList<Sponsor>> levelSponsors;
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{		
		super.onConfigurationChanged(newConfig);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) 
		{          
			// The inherited params are reapplied after a configuration change on KitKat or later,
			// as onCreate does.
			swipeLayout.setLayoutParams(params); 
		}
	}
	
	/* Log the Flurry event */

		@Override
		protected void onStart()
		{
			super.onStart();
			// A missing event or any Flurry error is swallowed, so analytics errors do not stop
			// the screen from starting.
			try 
			{      
				Map<String, String> articleParams = new HashMap<String, String>();
				articleParams.put("Event_Id", eventBasic.getId());
				FlurryAgent.logEvent("Sponsors_List", articleParams);
				
			}
			catch(Exception fe){}
	    }

	    @Override
	    public boolean onCreateOptionsMenu(Menu menu)
	    {		 
	    	 // Inflate the menu items for use in the action bar
	    	 getMenuInflater().inflate(R.menu.search_menu, menu);
	    	 searchitem=menu.findItem(R.id.menu_search);
	    	 // The search item is shown only once sponsors have loaded; setData also shows it when
	    	 // sponsors arrive after the menu exists, so either order ends with it visible.
	    	 if(sponsors != null && sponsors.size() > 0)
	    	 {
	    		 searchitem.setVisible(true);
	    	 }
	    	 else
	    	 {
	    		 searchitem.setVisible(false);
	    	 }
	    	 final SearchView searchViewActionView = 
	    			 (SearchView)  MenuItemCompat.getActionView(searchitem);
	    	
	    	 searchViewActionView.setQueryHint(getString(R.string.search));
    		 
    		 // These fixed child indices follow the nesting of the support SearchView's own
    		 // layout: frame, edit area, then the row whose child 0 is the text field and child 1
    		 // the close button used below.
    		 LinearLayout searchFrame=(LinearLayout) searchViewActionView.getChildAt(0);
    		 LinearLayout searchEditArea=(LinearLayout) searchFrame.getChildAt(2);
    		 LinearLayout ll=(LinearLayout) searchEditArea.getChildAt(1);
    		 final AutoCompleteTextView autoComplete = (AutoCompleteTextView) ll.getChildAt(0);
    		 autoComplete.setHintTextColor(res.getColor(R.color.white));
    		 autoComplete.setTextColor(res.getColor(R.color.white));
    		 ll.setBackgroundResource(R.drawable.search_edit_text_design);
    		 
	    	 searchViewActionView.setOnQueryTextListener(new SearchView.OnQueryTextListener() 
	    	 {
	            @Override
	            public boolean onQueryTextSubmit(String query) 
	            {
	            	SponsorsSearch(query);
	            	closeKeyboard();
	            	return true;
	                
	            }
	            @Override
	            public boolean onQueryTextChange(String newText) 
	            {  
	            	// Typing does not filter anything; the list changes only on submit.
	            	return true;
	
	            	 
	            }
	     });   
	    	 
	    	 ImageView cancleImageView=(ImageView) ll.getChildAt(1);
	    	 
	    	 cancleImageView.setOnClickListener(new View.OnClickListener() 
	    	 {	
				@Override
				public void onClick(View v) 
				{
					// A tap on close clears any typed text, and a tap with the field already empty
					// collapses the search. In both cases the full, unfiltered levels and map are
					// rebound.
					if(UtilFunctions.stringIsEmpty(autoComplete.getText().toString()))
					{
						searchViewActionView.setIconified(true);
					}
					else
					{
						autoComplete.setText("");
					}
					
					 adapter = new SponsorLevelsAdapter(
							 EventSponsorsActivity.this, 0, levelsList, levelSponsors, eventBasic,eventHashtag);
					 listview.setAdapter(adapter);
				}
			});

		 return super.onCreateOptionsMenu(menu);

	    }
	    
	    /**
	     * Filters sponsors by a case-insensitive substring match on their searchable text, then
	     * regroups the matches by level. Example: with levels A (id 1) and B (id 2), two A
	     * sponsors matching and none from B, resultlevelsList becomes [A, A], then [A] after
	     * deduplication. The map becomes {1: [s1, s2], 2: []}, so only level A is listed.
	     */
	    private void SponsorsSearch(String keyword)
	    {
	    	// Searchable text is compared in lower case, so the keyword must be too
	    	keyword = keyword.toLowerCase();

	    	ArrayList<Sponsor> result = new ArrayList<Sponsor>();
	    	ArrayList<Level> resultlevelsList = new ArrayList<Level>();
	    	LinkedHashMap<Integer, ArrayList<Sponsor>> resultlevelSponsors ;
	    	resultlevelSponsors = new LinkedHashMap<Integer, ArrayList<Sponsor>>();
	    	
	    	
	    	// Needs both sponsors and levelsList loaded; the search item becomes visible only
	    	// after sponsors arrive, and levelsList is set before they are requested.
	    	for(int i = 0; i < sponsors.size(); i++)
	    	{
	    		Sponsor s = sponsors.get(i);
	    		if(s.getSearchableText().toLowerCase().contains(keyword))
	    		{
	    			result.add(s);
	    		}
	    	}
	    	for(int i = 0; i < levelsList.size(); i++)
	    	{
	    		Level l = levelsList.get(i);
	    		ArrayList<Sponsor> levelsponosrsList = new ArrayList<Sponsor>();
	    		
	    		for(int j = 0; j < result.size(); j++)
	    		{
	    			Sponsor s = result.get(j);
	    			if(s.getEventSponsorLevelId() == l.getId()&&s.getSearchableText().toLowerCase().contains(keyword))
	    			{
	    				// A level is added once for each matching sponsor, which is why duplicates
	    				// are removed below.
	    				resultlevelsList.add(l);
	    				levelsponosrsList.add(s);
	    			}
	    		}
	    		// Every level gets a map entry, even when none of its sponsors matched.
	    		resultlevelSponsors.put(l.getId(), levelsponosrsList);
	    	}
	    	// Drop duplicate levels
	    	HashSet hs = new LinkedHashSet();
	    	hs.addAll(resultlevelsList);
	    	resultlevelsList.clear();
	    	resultlevelsList.addAll(hs);
	    	
	    	 // A fresh adapter replaces the current one; levelsList and levelSponsors stay
	    	 // unfiltered for the close button to restore.
	    	 adapter = new SponsorLevelsAdapter(
					 EventSponsorsActivity.this, 0, resultlevelsList, resultlevelSponsors, eventBasic,eventHashtag);
	    	 listview.setAdapter(adapter);
	    	
	    }
		
	public void stopLoading()
	{
		swipeLayout.setRefreshing(false);
	}
	
	public void startLoading()
	{
		// The call goes through the view's message queue rather than running at once, so it also
		// works when made from onCreate before the layout has been drawn.
		swipeLayout.post(new Runnable()
		{
			@Override
			public void run()
			{
				swipeLayout.setRefreshing(true);
			}
		});
	}
	
		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.sponsors_list_layout);
			
			eventBasic = (EventBasic) getIntent().getSerializableExtra("event-basic");
			eventHashtag = getIntent().getStringExtra("hashtag");
        	caller = getIntent().getStringExtra("caller");
        	
            // caller must be present in the intent; any value other than these two keeps the
            // default title.
            if(caller.equals("sponsores"))
            	getSupportActionBar().setTitle("Sponsors");
            else if(caller.equals("partners"))
            	getSupportActionBar().setTitle("Partners");

			getSupportActionBar().setDisplayHomeAsUpEnabled(true);

			swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
			// Pull-to-refresh is disabled; the layout shows the spinner only through startLoading
			// and stopLoading.
			swipeLayout.setEnabled(false);
			swipeLayout.setColorSchemeResources(R.color.loader_green, R.color.loader_blue, R.color.loader_red, R.color.loader_orange);

			listview = (ListView) findViewById(R.id.list);
			
			if(isNetworkAvailable())
			{
				startLoading();
				levelsService = new GetEventSponsorLevelsService(this, eventBasic.getId(),caller);
				
				levelsService.setOnTaskFinishedListener(new OnTaskFinishedListener() 
				{
					@Override
					public void onTaskFinishedListener()
					{
						 // The spinner stops after the levels request and starts again for the
						 // sponsors request.
						 stopLoading();
						 
						if(levelsService.getStatusErrorFlag() == 0)
						{
							// Sponsors are requested only after levels succeed, because setData
							// groups sponsors by levelsList.
							levelsList = levelsService.getSponsoreLevelsResult();
		        				 startLoading();
								 sponsorsService = new GetEventSponsorsService(EventSponsorsActivity.this, eventBasic.getId(),caller);
								sponsorsService
										.setOnTaskFinishedListener(new OnTaskFinishedListener()
										{
											@Override
											public void onTaskFinishedListener() 
											{
												if (sponsorsService.getStatusErrorFlag() == 0) 
												{
													
													sponsors = sponsorsService.getSponsoresResult();
													
													// A null or empty sponsor list leaves the list blank
													// and the search item hidden.
													if (sponsors != null && sponsors.size() > 0) 
													{          
														setData(); 
													}
												}
												else
												{
													Toast.makeText(EventSponsorsActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
												}
												// Runs on both success and error, so the spinner
												// always stops after the sponsors request.
												stopLoading();
											}
										});
								sponsorsService.execute();
						}
						else
						{
							Toast.makeText(EventSponsorsActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
						}
					}
				});
				levelsService.execute();
			}
			else
			{
				noInternetMessage();
			}	
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) 
			{
				swipeLayout.setLayoutParams(params);
			}
		}

		private void setData()
		{
			// searchitem is still null if the options menu has not been created yet;
			// onCreateOptionsMenu then decides its visibility itself.
			if(searchitem!=null)
			{
				searchitem.setVisible(true);
			}

			levelSponsors = new LinkedHashMap<Integer, ArrayList<Sponsor>>();
			// A sponsor whose level id matches no level in levelsList ends up in no group.
			for (int i = 0; i < levelsList.size(); i++) 
			{
				Level l = levelsList.get(i);
				ArrayList<Sponsor> levelsponosrsList = new ArrayList<Sponsor>();
				
				for (int j = 0; j < sponsors.size(); j++)
				{
					Sponsor s = sponsors.get(j);
					if (s.getEventSponsorLevelId() == l.getId())
					{
						levelsponosrsList.add(s);
					}
				}
				levelSponsors.put(l.getId(), levelsponosrsList);
			}

			adapter = new SponsorLevelsAdapter(
					EventSponsorsActivity.this, 0, levelsList, levelSponsors, eventBasic,eventHashtag);
			listview.setAdapter(adapter);
		}

}
