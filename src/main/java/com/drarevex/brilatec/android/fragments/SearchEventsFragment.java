package com.drarevex.brilatec.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cuubonandroid.sugaredlistanimations.SpeedScrollListener;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.adapter.EventsAdapter;
import com.drarevex.brilatec.android.adapterwithoutanimation.EventsAdapterWithoutAnimation;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.EventBasic;
import com.drarevex.brilatec.android.retrofitservices.GetEventsService;
import com.drarevex.brilatec.android.util.UtilFunctions;

import java.util.ArrayList;

/**
 * Fragment that shows the results of an events search in a listview
 *
 */
public class SearchEventsFragment extends Fragment{

	//our adapter
	public EventsAdapter eventsAdapter=null;
	/**
	 * Only one adapter is ever set, picked by SDK_INT. Both are cleared at the start of each
	 * online search.
	 */
	public EventsAdapterWithoutAnimation adapter=null;

	//views
	ListView eventsList;
	TextView emptyTxt,iconTxt;
	View msgLayout;
	SwipeRefreshLayout swipeLayout;



	//activity
	Activity activity;

	//scroll listener
	SpeedScrollListener listener;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// This lets the fragment take part in the activity's options menu.
		setHasOptionsMenu(true);
		//get activity
		activity=getActivity();
		//initialize
		View v=init();
		return v;
	}

	/**
	 * Initializes the fragment
	 */
	private View init(){
		View v=LayoutInflater.from(activity).inflate(R.layout.home_fragment, null);

		//initialize listview
		eventsList=(ListView)v.findViewById(R.id.list);

		//initialize swipe layout
		swipeLayout=(SwipeRefreshLayout)v.findViewById(R.id.swipeRefresh);
		// The colours only matter for the loader started by setRefreshing, because swiping is
		// disabled below.
		swipeLayout.setColorSchemeResources(R.color.loader_green,R.color.loader_blue,R.color.loader_red,R.color.loader_orange);
		//disable swiping
		swipeLayout.setEnabled(false);
		//initialize empty views
		emptyTxt=(TextView)v.findViewById(R.id.Text);

		// No click listener here, so retrying means calling search again.
		msgLayout=v.findViewById(R.id.msg_layout);

		iconTxt=(TextView)v.findViewById(R.id.icon);
		Typeface font = Typeface.createFromAsset(activity.getAssets(), "fontawesome-webfont.ttf" );
		iconTxt.setTypeface(font);

		//initialize scroll listener
		listener=new SpeedScrollListener();
		//add scroll listener to listview
		eventsList.setOnScrollListener(listener);
		return v;
	}

	/**
	 * The service of the latest search. Each callback compares its own service with this field so
	 * that results of an older search are ignored.
	 */
	GetEventsService searchService;

	/**
	 * Called when there is new query needed to be searched
	 * @param query the search query
	 */
	public void search(String query){
		//check if there is internet connection
		if(isNetworkAvailable()){
			// Clearing both adapters means an offline search after a failed or empty one shows the
			// no-internet message. After a successful search the old list stays.
			adapter=null;
			eventsAdapter=null;
			closeKeyboard();
			//start loading
			startLoading();
			final GetEventsService service=new GetEventsService(getActivity(),query);
			searchService=service;
			//set a listener to indicate when the task is finished
			searchService.setOnTaskFinishedListener(new OnTaskFinishedListener() {

				@Override
				public void onTaskFinishedListener() {
					// Skips all UI work if the fragment is no longer attached, since getString and
					// getResources would throw, or if a newer search has started.
					if(getActivity()!=null&&service==searchService){
						//stop loading
						stopLoading();
						//check for errors
						if(service.getStatusErrorFlag()==0){
							//get the result
							ArrayList<EventBasic> eventsResult=service.getEventsResult();
							//check
							if(eventsResult!=null&&eventsResult.size()>0){
								//listview should not be hidden
								eventsList.setVisibility(View.VISIBLE);
								//hide msg
								hideMsg();
								// Below API 14 the adapter that takes no SpeedScrollListener is
								// used.
								if(Build.VERSION.SDK_INT<14){
									//create the adapter
									adapter=new EventsAdapterWithoutAnimation(activity, eventsResult,"");
									//set the adapter
									eventsList.setAdapter(adapter);
								}
								else{
									//create the adapter
									eventsAdapter=new EventsAdapter(activity,listener,eventsResult,"");
									//set the adapter
									eventsList.setAdapter(eventsAdapter);
								}
							}
							else{
								//no results message
								showNoEventsMsg();
							}

						}
						else{
							// A server error gives both a short toast and the problem message in
							// place of the list.
							Toast.makeText(activity, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
							//show problem message
							showProblemMsg();
						}
					}

				}
			});
			//execute the search service
			searchService.execute();
		}
		else{
			//no internet connection
			noInternetMessage();
			// The toast above always shows offline. The message view is added only when no adapter
			// is left from a previous search.
			if(Build.VERSION.SDK_INT<14){
				//if adapter is not null, it will still show old results
				if(adapter==null){
					//show no internet message
					showNoInternetMsg();
				}
			}
			else{
				//if adapter is not null, it will still show old results
				if(eventsAdapter==null){
					//show no internet message
					showNoInternetMsg();
				}
			}
		}
	}


	/**
	 * Checks if there is internet connection
	 * @return true if a network connection is available
	 */
	protected boolean isNetworkAvailable() {
		return UtilFunctions.isNetworkAvailable(activity);
	}

	/**
	 * Shows a no internet connection message
	 */
	protected void noInternetMessage(){
		UtilFunctions.noInternetMessage(activity);
	}

	/**
	 * Starts the loading view
	 */
	private void startLoading(){
		//hide the message layout
		hideMsg();
		//hide the list
		eventsList.setVisibility(View.GONE);
		//show the loader
		swipeLayout.post(new Runnable() {

			@Override
			public void run() {
				// The call is posted so the loader starts once the layout has been attached.
				swipeLayout.setRefreshing(true);
			}
		});

	}

	/**
	 * Stops the loading view
	 */
	private void stopLoading(){
		swipeLayout.setRefreshing(false);
	}

	/**
	 * Shows the no events message
	 */
	private void showNoEventsMsg(){
		msgLayout.setVisibility(View.VISIBLE);
		emptyTxt.setText(getString(R.string.no_search_events_msg));
		iconTxt.setText(getResources().getString(R.string.icon_search));
	}

	/**
	 * Shows the problem message
	 */
	private void showProblemMsg(){
		msgLayout.setVisibility(View.VISIBLE);
		iconTxt.setText(getResources().getString(R.string.icon_frown));
		emptyTxt.setText(getString(R.string.problem_msg));
	}


	/**
	 * Shows the no internet connection message
	 */
	private void showNoInternetMsg(){
		msgLayout.setVisibility(View.VISIBLE);
		emptyTxt.setText(getString(R.string.no_internet_msg));
		iconTxt.setText(getResources().getString(R.string.icon_cloud));
	}

	/**
	 * Hides the msg layout
	 */
	private void hideMsg(){
		msgLayout.setVisibility(View.GONE);
	}


	/**
	 * Closes the soft keyboard
	 */
	private void closeKeyboard(){
		//hide keyboard
		InputMethodManager imm = (InputMethodManager)activity.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		//only hide it if a view has focus
		if(imm!=null){
			// getCurrentFocus returns null when no view has focus. With no window token there is
			// no keyboard to hide.
			View view = activity.getWindow().getCurrentFocus();
			if(view!=null)
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}


}
