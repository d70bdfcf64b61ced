package com.drarevex.brilatec.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cuubonandroid.sugaredlistanimations.SpeedScrollListener;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.adapter.FindFriendsAdapter;
import com.drarevex.brilatec.android.adapterwithoutanimation.FindFriendsAdapterWithoutAnimation;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.User;
import com.drarevex.brilatec.android.retrofitservices.GetUsersService;
import com.drarevex.brilatec.android.util.UtilFunctions;

import java.util.ArrayList;

/**
 * This a fragment that holds a listview. Each time there is a new
 * search query it will search for people and show the results in the listview.
 *
 */
public class SearchPeopleFragment extends TrackedFragment{

	//adapters
	FindFriendsAdapter adapter=null;
	/**
	 * The naming is reversed from the event fragments. Here `adapter` is the animated one for API
	 * 14 and up, and `adapterWithoutAnimation` is used below it.
	 */
	FindFriendsAdapterWithoutAnimation adapterWithoutAnimation=null;
	//views
	ListView eventsList;
	AutoCompleteTextView autoComplete;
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
		//get the activity
		activity=getActivity();
		// This lets the fragment take part in the activity's options menu.
		setHasOptionsMenu(true);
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
		swipeLayout.setColorSchemeResources(R.color.loader_green,R.color.loader_blue,R.color.loader_red,R.color.loader_orange);

		// Swiping is disabled, so the loader shows only through setRefreshing and there is no
		// refresh listener.
		swipeLayout.setEnabled(false);
		
		//initialize empty views
		emptyTxt=(TextView)v.findViewById(R.id.Text);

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
	GetUsersService searchService;

	/**
	 * Called when there is new query needed to be searched
	 * @param query the search query
	 */
	public void search(String query){
		//check if there is internet connection
		if(isNetworkAvailable()){
			// Both adapters are cleared before each online search. The offline branch then keeps
			// old results only after a search that filled the list.
			adapter=null;
			adapterWithoutAnimation=null;
			closeKeyboard();
			//start loading
			startLoading();
			//create the seach service
			final GetUsersService service=new GetUsersService(activity,query);
			searchService=service;
			//set a listener to indicate when the task is finished
			searchService.setOnTaskFinishedListener(new OnTaskFinishedListener() {

				@Override
				public void onTaskFinishedListener() {
					//ignore results of a search that a newer search replaced
					if(service!=searchService)
						return;
					//stop loading
					stopLoading();
					// stopLoading runs before the attachment check because it touches only
					// swipeLayout. The rest needs resources and is skipped when detached.
					if(getActivity()!=null){
						//check for errors
						if(searchService.getStatusErrorFlag()==0){
							//get the result
							ArrayList<User> usersResult=searchService.getUsers();
							//check
							if(usersResult!=null&&usersResult.size()>0){
								//listview should not be hidden
								eventsList.setVisibility(View.VISIBLE);
								//hide msg
								hideMsg();
								// Below API 14 the adapter that takes no SpeedScrollListener is
								// used.
								if(Build.VERSION.SDK_INT<14){
									//create the adapter
									adapterWithoutAnimation=new FindFriendsAdapterWithoutAnimation(activity, usersResult);
									//set the adapter
									eventsList.setAdapter(adapterWithoutAnimation);
								}
								else{
									//create the adapter
									adapter=new FindFriendsAdapter(activity,listener,usersResult);
									//set the adapter
									eventsList.setAdapter(adapter);
								}
							}
							else{
								//no results msg
								showNoResultsMsg();
							}

						}
						else{
							// A server error gives a toast plus the problem message. An empty
							// result only gives the no-results message.
							Toast.makeText(activity, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
							//show the problem msg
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
			// noInternetMessage always runs offline. The message view is added only when no list
			// from an earlier search remains.
			if(Build.VERSION.SDK_INT<14){
				//if adapter is not null, it will still show old results
				if(adapterWithoutAnimation==null){
					//show no internet message
					showNoInternetMsg();
				}
			}
			else{
				//if adapter is not null, it will still show old results
				if(adapter==null){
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
	@Override
	protected boolean isNetworkAvailable() {
		return UtilFunctions.isNetworkAvailable(activity);
	}

	/**
	 * Shows a no internet connection message
	 */
	@Override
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
	 * Shows the no results message
	 */
	private void showNoResultsMsg(){
		msgLayout.setVisibility(View.VISIBLE);
		emptyTxt.setText(getString(R.string.no_search_people_msg));
		iconTxt.setText(getResources().getString(R.string.icon_search));
		
	}

	/**
	 * Shows the problem message
	 */
	private void showProblemMsg(){
		msgLayout.setVisibility(View.VISIBLE);
		iconTxt.setText(getResources().getString(R.string.icon_frown));
		// This fragment uses the _2 variants of the problem and no-internet strings, not the ones
		// the event fragments use.
		emptyTxt.setText(getString(R.string.problem_msg_2));
	}


	/**
	 * Shows the no internet connection message
	 */
	private void showNoInternetMsg(){
		msgLayout.setVisibility(View.VISIBLE);
		emptyTxt.setText(getString(R.string.no_internet_msg_2));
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
		View view = activity.getWindow().getCurrentFocus();
		// No keyboard is hidden if the service is missing or no view has focus, since a window
		// token is needed.
		if(view!=null&&imm!=null)
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

}
